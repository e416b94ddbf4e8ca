/*
 * Reports a mailbox failure together with an integer error code. Callers read the code through
 * getCode and compare it with the constants in ErrorCode. The constructor folds the code and the
 * message into the exception text, so the code also shows up in logs that keep only the message.
 */
package com.valvatec.azerothprivacy.mailbox.exception;

public class AzerothMailboxServerException extends AzerothMailboxException {

    /**
     * Error code values kept as plain int constants numbered 1 to 14 without gaps. Nothing here
     * checks that a received code is one of them.
     */
    public static class ErrorCode {

        /**
         * redis内部错误
         */
        public static final int REDIS_INTERNAL_ERROR = 1;

        /**
         * mysql内部错误
         */
        public static final int MYSQL_INTERNAL_ERROR = 2;

        /**
         * 重复注册
         */
        public static final int DUPLICATED_REGISTRATION = 3;

        /**
         * uid已经被锁
         */
        public static final int UID_LOCKED = 4;

        /**
         * 认证失败
         */
        public static final int AUTHENTICATE_FAILED = 5;

        /**
         * 注册 entropy 不存在
         */
        public static final int ENROLL_ENTROPY_NOT_FOUND = 6;

        /**
         * 随机数重复
         */
        public static final int NONCE_DUPLICATED = 7;

        /**
         * 非法的uid
         */
        public static final int INVALID_USER_ID = 8;

        /**
         * 非法的请求参数
         */
        public static final int INVALID_REQUEST_PARAMETER = 9;

        /**
         * 未注册
         */
        public static final int NOT_REGISTERED = 10;

        /**
         * 请求过期
         */
        public static final int REQUEST_IS_EXPIRED = 11;

        /**
         * 验签失败
         */
        public static final int SIGNATURE_VERIFY_FAILED = 12;

        /**
         * OTSK过期
         */
        public static final int OTSK_IS_EXPIRED = 13;

        /**
         * File authentication error
         */
        public static final int FILE_AUTH_ERROR = 14;
    }

    public int getCode() {
        return code;
    }

    private final int code;

    /**
     * With errCode 10 and errMsg "none", the message reads "code: 10, msg: none". A null errMsg
     * appears as the text null.
     */
    public AzerothMailboxServerException(int errCode, String errMsg) {
        super("code: " + errCode + ", " + "msg: " + errMsg);
        this.code = errCode;
    }
}
