/*
 * Holds one follow-up entry attached to a complaint report: its own id, the owning complaint's id,
 * a chat id, who created it, when, its progress state, a content kind, and text, image, video and
 * log payloads. Image and video payloads are single strings; the two static helpers convert
 * between a list of media paths and that joined form. Type maps the integer codes 1 to 4 to
 * content kinds.
 */
package com.obderel.feedback.bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class AppendReport {
    private static final String TAG = AppendReport.class.getSimpleName();

    private NetworkType mNetworkType = NetworkType.UNKNOWN;
    /**
     * Both ids start at -1 and change only through their setters.
     */
    private long mId = -1L;
    private long mComplainReportId = -1L;
    private String mChatId = "0";
    private CreateType mCreateType = CreateType.USER;
    /**
     * Defaults to the moment the object is constructed, not to when it is stored or sent.
     */
    private Date mCreateTime = new Date(System.currentTimeMillis());
    private State mState = State.CREATING;
    private Type mType = Type.TEXT;
    private String mText = "";
    /**
     * Media paths joined by mediasList2String, for example "a.jpg^|^b.jpg^|^".
     */
    private String mImages = "";
    private String mVideos = "";
    private String mLog = "";

    /**
     * Each element is followed by the ^|^ separator, including the last, so ["a","b"] becomes
     * "a^|^b^|^"; a null list and an empty list both give "", and a null element is written as the
     * text null.
     */
    public static String mediasList2String(List<String> medias) {
        if (medias == null) return "";
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < medias.size(); i++) {
            String media = medias.get(i);
            result.append(media).append("^|^");
        }
        return result.toString();
    }


    /**
     * Splits on the literal ^|^, escaped because ^ and | are regex metacharacters; String.split
     * drops the trailing empty piece, so "a^|^b^|^" gives ["a","b"]. The Arrays.asList result is
     * fixed-size, so add or remove throws, while the null or empty branch returns a growable
     * ArrayList. A path that itself contains ^|^ comes back as several elements.
     */
    public static List<String> mediasString2List(String medias) {
        if (medias == null || medias.isEmpty()) {
            return new ArrayList<>();
        }
        return Arrays.asList(medias.split("\\^\\|\\^"));
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public long getComplainReportId() {
        return mComplainReportId;
    }

    public void setComplainReportId(long complainReportId) {
        mComplainReportId = complainReportId;
    }

    public String getChatId() {
        return mChatId;
    }

    public void setChatId(String chatId) {
        mChatId = chatId;
    }

    public CreateType getCreateType() {
        return mCreateType;
    }

    public void setCreateType(CreateType createType) {
        mCreateType = createType;
    }

    public Date getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(Date createTime) {
        mCreateTime = createTime;
    }

    public State getState() {
        return mState;
    }

    public void setState(State state) {
        mState = state;
    }

    public Type getType() {
        return mType;
    }

    public void setType(Type type) {
        mType = type;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public String getImages() {
        return mImages;
    }

    public void setImages(String images) {
        mImages = images;
    }

    public String getVideos() {
        return mVideos;
    }

    public void setVideos(String videos) {
        mVideos = videos;
    }

    public String getLog() {
        return mLog;
    }

    public void setLog(String log) {
        mLog = log;
    }

    public void setNetworkType(NetworkType type) {
        mNetworkType = type;
    }

    public NetworkType getNetworkType() {
        return mNetworkType;
    }

    @Override
    public String toString() {
        return "AppendReport{" +
                "mId=" + mId +
                ", mComplainReportId=" + mComplainReportId +
                ", mChatId=" + mChatId +
                ", mCreateType=" + mCreateType +
                ", mCreateTime=" + mCreateTime +
                ", mState=" + mState +
                ", mType=" + mType +
                ", mText=" + mText +
                ", mImages=" + mImages +
                ", mVideos=" + mVideos +
                ", mLog=" + mLog +
                ", mNetworkType=" + mNetworkType +
                '}';
    }

    /**
     * Content kind with an integer code separate from ordinal(), so code that stores value is not
     * affected by reordering the constants.
     */
    public enum Type {
        TEXT(1),
        IMAGE(2),
        VIDEO(3),
        LOGS(4);

        public final int value;

        Type(int i) {
            value = i;
        }

        /**
         * Matches value against each constant in turn; any code other than 1 to 4, for example 0,
         * returns null, so callers must handle null.
         */
        public static Type getTypeByValue(int value) {
            if (value == TEXT.value) {
                return TEXT;
            } else if (value == IMAGE.value) {
                return IMAGE;
            } else if (value == VIDEO.value) {
                return VIDEO;
            } else if (value == LOGS.value) {
                return  LOGS;
            }
            return null;
        }
    }
}
