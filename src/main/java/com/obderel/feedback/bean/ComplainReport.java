/*
 * Carries one user complaint: its classification (feedback type code, problem category, module,
 * frequency code), description, attached media and logs, contact details, network type, a notice
 * flag, and a trace token with its file list. It travels between Android components as a
 * Parcelable, where the Parcel constructor must read values in exactly the order writeToParcel
 * writes them. Media fields use the ^|^ joined string produced and parsed by the two static
 * helpers. Instances sort newest first by creation time.
 */
package com.obderel.feedback.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class ComplainReport implements Parcelable, Comparable<ComplainReport> {
    /**
     * Integer carried through the parcel; this class gives it no meaning beyond the default 0.
     */
    private int mNoticeState = 0;
    private NetworkType mNetworkType = NetworkType.UNKNOWN;
    /**
     * The local id starts at -1, the report id, problem and contact strings start at the text
     * UNKNOWN, and media and log strings start empty.
     */
    private long mId = -1L;
    private String mReportId = "UNKNOWN";
    private CreateType mCreateType = CreateType.USER;
    private State mState = State.CREATING; /// 状态.
    private Date mCreateTime = new Date(System.currentTimeMillis()); /// 创建时间.
    private int mFeedbackType = 0; /// 反馈类型.
    private String mProblemType = "UNKNOWN"; /// 二级问题类别.
    private String mProblemApp = "UNKNOWN"; /// 问题模块.
    private String mProblemDescription = "UNKNOWN"; /// 问题描述.
    private int mProblemFrequency = -1; /// 问题频率.
    private String mImages = ""; /// 图片.
    private String mVideos = ""; /// 视频.
    private String mUserPhone = "UNKNOWN"; /// 联系手机.
    private String mUserEmail = "UNKNOWN"; /// 联系邮箱.
    private String mRealTimeLog = ""; /// 实时日志.
    private String mAttachment = ""; /// 附件.
    private String mTraceToken = ""; /// trace token of the app that triggered the report.
    private String mCustomFiles = ""; /// files listed by that app, same format as mImages.

    /**
     * Sets the same defaults the field initializers give; the Parcel constructor calls this first,
     * so fields that are not in the parcel keep these values.
     */
    public ComplainReport() {
        mState = State.CREATING;
        mCreateType = CreateType.USER;
        mNetworkType = NetworkType.UNKNOWN;
    }

    /**
     * Reads the 17 values in writeToParcel's order; any change in order or type on one side shifts
     * every later field. mState, mCreateType and mCreateTime are not in the parcel, so an
     * unparcelled copy has CREATING, USER and a creation time equal to when it was unparcelled.
     */
    public ComplainReport(Parcel in) {
        this();
        mId = in.readLong();
        mReportId = in.readString();
        mFeedbackType = in.readInt();
        mProblemType = in.readString();
        mProblemApp = in.readString();
        mProblemDescription = in.readString();
        mProblemFrequency = in.readInt();
        mImages = in.readString();
        mVideos = in.readString();
        mUserPhone = in.readString();
        mUserEmail = in.readString();
        mRealTimeLog = in.readString();
        mAttachment = in.readString();
        // The network type travels as its enum name; valueOf throws IllegalArgumentException if
        // the name is not a constant of NetworkType, for example after a constant is renamed
        // between writer and reader.
        mNetworkType = NetworkType.valueOf(in.readString());
        mNoticeState = in.readInt();
        mTraceToken = in.readString();
        mCustomFiles = in.readString();
    }

    /**
     * Lets the Android framework rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<ComplainReport> CREATOR = new Creator<ComplainReport>() {
        @Override
        public ComplainReport createFromParcel(Parcel in) {
            return new ComplainReport(in);
        }

        @Override
        public ComplainReport[] newArray(int size) {
            return new ComplainReport[size];
        }
    };

    /**
     * 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order here is the read order in the Parcel constructor; a new field has to go in the
     * same position in both. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(mId);
        parcel.writeString(mReportId);
        parcel.writeInt(mFeedbackType);
        parcel.writeString(mProblemType);
        parcel.writeString(mProblemApp);
        parcel.writeString(mProblemDescription);
        parcel.writeInt(mProblemFrequency);
        parcel.writeString(mImages);
        parcel.writeString(mVideos);
        parcel.writeString(mUserPhone);
        parcel.writeString(mUserEmail);
        parcel.writeString(mRealTimeLog);
        parcel.writeString(mAttachment);
        // name() throws NullPointerException if mNetworkType was set to null.
        parcel.writeString(mNetworkType.name());
        parcel.writeInt(mNoticeState);
        parcel.writeString(mTraceToken);
        parcel.writeString(mCustomFiles);
    }

    /**
     * Same encoding as AppendReport.mediasList2String: every path is followed by ^|^, so ["x","y"]
     * gives "x^|^y^|^", and null gives "".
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
     * Inverse of mediasList2String; split drops the trailing empty piece, and a non-empty input
     * yields a fixed-size list.
     */
    public static List<String> mediasString2List(String medias) {
        if (medias == null || medias.isEmpty()) {
            return new ArrayList<>();
        }
        return Arrays.asList(medias.split("\\^\\|\\^"));
    }

    /**
     * Compares the decimal strings of the two epoch-millisecond times with the argument first, so
     * newer reports sort before older ones: this at 1700000000000 and another at 1700000000500
     * gives a positive result, placing this after another. String order matches numeric order only
     * while both values have the same number of digits, and a null create time on either side
     * throws NullPointerException.
     */
    @Override
    public int compareTo(ComplainReport another) {
        return String.valueOf(another.mCreateTime.getTime())
                .compareToIgnoreCase(String.valueOf(mCreateTime.getTime()));
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public String getReportId() {
        return mReportId;
    }

    public void setReportId(String reportId) {
        mReportId = reportId;
    }

    public CreateType getCreateType() {
        return mCreateType;
    }

    public void setCreateType(CreateType createType) {
        mCreateType = createType;
    }

    public State getState() {
        return mState;
    }

    public void setState(State state) {
        mState = state;
    }

    public Date getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(Date createTime) {
        mCreateTime = createTime;
    }

    public int getFeedbackType() {
        return mFeedbackType;
    }

    public void setFeedbackType(int feedbackType) {
        mFeedbackType = feedbackType;
    }

    public String getProblemType() {
        return mProblemType;
    }

    public void setProblemType(String problemType) {
        mProblemType = problemType;
    }

    public String getProblemApp() {
        return mProblemApp;
    }

    public void setProblemApp(String problemApp) {
        mProblemApp = problemApp;
    }

    public String getProblemDescription() {
        return mProblemDescription;
    }

    public void setProblemDescription(String problemDescription) {
        mProblemDescription = problemDescription;
    }

    public int getProblemFrequency() {
        return mProblemFrequency;
    }

    public void setProblemFrequency(int problemFrequency) {
        mProblemFrequency = problemFrequency;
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

    public String getUserPhone() {
        return mUserPhone;
    }

    public void setUserPhone(String userPhone) {
        mUserPhone = userPhone;
    }

    public String getUserEmail() {
        return mUserEmail;
    }

    public void setUserEmail(String userEmail) {
        mUserEmail = userEmail;
    }

    public String getRealTimeLog() {
        return mRealTimeLog;
    }

    public void setRealTimeLog(String realTimeLog) {
        mRealTimeLog = realTimeLog;
    }

    public String getAttachment() {
        return mAttachment;
    }

    public void setAttachment(String attachment) {
        mAttachment = attachment;
    }

    public void setNetworkType(NetworkType type) {
        mNetworkType = type;
    }

    public NetworkType getNetworkType() {
        return mNetworkType;
    }

    public int getNoticeState() {
        return mNoticeState;
    }

    public void setNoticeState(int noticeState) {
        mNoticeState = noticeState;
    }

    public String getTraceToken() {
        return mTraceToken;
    }

    public void setTraceToken(String traceToken) {
        mTraceToken = traceToken;
    }

    public String getCustomFiles() {
        return mCustomFiles;
    }

    public void setCustomFiles(String customFiles) {
        mCustomFiles = customFiles;
    }

    @Override
    public String toString() {
        return "ComplainReport{" +
                "mId=" + mId +
                ", mReportId=" + mReportId +
                ", mCreateType=" + mCreateType +
                ", mState=" + mState +
                ", mCreateTime=" + mCreateTime +
                ", mFeedbackType=" + mFeedbackType +
                ", mProblemType=" + mProblemType +
                ", mProblemApp=" + mProblemApp +
                ", mProblemDescription=" + mProblemDescription +
                ", mProblemFrequency=" + mProblemFrequency +
                ", mImages=" + mImages +
                ", mVideos=" + mVideos +
                ", mUserPhone=" + mUserPhone +
                ", mUserEmail=" + mUserEmail +
                ", mRealTimeLog=" + mRealTimeLog +
                ", mAttachment=" + mAttachment +
                ", mNetworkType=" + mNetworkType +
                ", mNoticeState=" + mNoticeState +
                '}';
    }
}
