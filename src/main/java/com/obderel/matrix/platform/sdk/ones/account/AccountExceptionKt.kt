@file:JvmName("AccountExceptionKt")

package com.obderel.matrix.platform.sdk.ones.account

/**
 * 错误码定义
 * */

/**
 * 未知错误
 * */
const val ERROR_UNKNOWN = -1

/**
 * 正常
 * */
const val ERROR_OK = 0

/**
 * SDK未初始化
 * */
const val ACCOUNT_ERROR_NOT_INIT = 1001

/**
 * 初始化超时
 * */
const val ACCOUNT_ERROR_INIT_TIMEOUT = 1002
