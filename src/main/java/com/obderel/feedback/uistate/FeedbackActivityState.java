/*
 * Holds the editable state of a feedback form. Each field lives in a MutableLiveData that both
 * LiveData observers and data binding read. Setters return early on an unchanged value, then write
 * the LiveData and call notifyPropertyChanged with the BR id of the matching @Bindable getter,
 * which is sometimes a derived name such as problemTypeName or frequencyName. Some setters cascade
 * into others: a new problem type, or turning off app selection, resets the chosen app. Image and
 * video changes replace the list with a fresh copy, and phone and email edits are also saved to
 * shared preferences.
 */
package com.obderel.feedback.uistate;

import android.content.SharedPreferences;

import androidx.databinding.Bindable;
import androidx.lifecycle.MutableLiveData;

import com.obderel.feedback.BR;
import com.obderel.feedback.FeedbackApplication;
import com.obderel.feedback.UserInfoLivePreferenceKt;
import com.obderel.feedback.bean.AppInfo;
import com.obderel.feedback.bean.FeedbackType;
import com.obderel.feedback.bean.Frequency;
import com.obderel.feedback.bean.NetworkType;
import com.obderel.feedback.bean.ProblemType;
import com.obderel.feedback.bean.UserInfo;
import com.obderel.feedback.util.OLogger;
import com.obderel.feedback.util.Util;

import java.util.ArrayList;
import java.util.List;

import os.teatracker.TeaAgent;

/**
 * The constructor and getProblemTypeName both go through FeedbackApplication.getInstance(), one
 * for preferences and the other for string resources.
 */
public class FeedbackActivityState extends BaseActivityState {
    /**
     * Preference store that user info is loaded from at construction and that setPhone and
     * setEmail write back to.
     */
    private SharedPreferences mSharedPreferences;

    private final MutableLiveData<Boolean> mHasReportList = new MutableLiveData<>(false);

    private final MutableLiveData<Boolean> mIsSendReady = new MutableLiveData<>(false);

    // 起因
    private final MutableLiveData<ProblemType> mProblemType = new MutableLiveData<>(ProblemType.UNKNOWN);
    // 是否选中了应用问题
    private final MutableLiveData<Boolean> mNeedSelectApp = new MutableLiveData<>(false);
    // 问题应用
    private final MutableLiveData<AppInfo> mProblemApp = new MutableLiveData<>(new AppInfo());
    // 问题类型
    private final MutableLiveData<FeedbackType> mFeedbackType = new MutableLiveData<>(FeedbackType.Exception);
    // 出现频率
    private final MutableLiveData<Boolean> mNeedSelectFrequency = new MutableLiveData<>(true);

    /**
     * Starts at ONCE while frequency selection starts enabled; turning selection off switches it
     * to UNKNOWN.
     */
    private final MutableLiveData<Frequency> mFrequency = new MutableLiveData<>(Frequency.ONCE);

    // 问题描述
    private final MutableLiveData<String> mDescription = new MutableLiveData<>("");

    // 图片列表
    private final MutableLiveData<List<String>> mImages = new MutableLiveData<>(new ArrayList<>());

    // 视频列表
    private final MutableLiveData<List<String>> mVideos = new MutableLiveData<>(new ArrayList<>());

    // 用户信息
    private final MutableLiveData<UserInfo> mUserInfo;

    /**
     * Read from TeaAgent once, when the state is created; later changes arrive only through
     * setDeviceId.
     */
    private final MutableLiveData<String> mDeviceId = new MutableLiveData<>(TeaAgent.getDeviceId());

    /**
     * True when the value Util.getProperty returns for persist.logd.logpersistd is longer than one
     * character; evaluated once at construction.
     */
    private final MutableLiveData<Boolean> mLogPersistEnable = new MutableLiveData<>(Util.getProperty("persist.logd.logpersistd").length() > 1);
    private final MutableLiveData<NetworkType> mNetworkType = new MutableLiveData<>(NetworkType.UNKNOWN);

    /**
     * Plain field with no LiveData or binding notification, so readers must pull it with
     * getRealTimeLog.
     */
    private String mRealTimeLog;

    /**
     * The video limits are plain ints that send no notification; each setter clamps a negative
     * value to 0.
     */
    private int mMaxNumOfVideo = 1;

    /**
     * 2 * 60 * 1000 = 120000, which is two minutes when read as milliseconds.
     */
    private int mMaxTimeOfVideo = 2 * 60 * 1000;

    /**
     * 100 * 1024 * 1024 = 104857600, which is 100 MiB when read as bytes.
     */
    private int mMaxSizeOfVideo = 100 * 1024 * 1024;

    // 构造函数，初始化用户信息
    public FeedbackActivityState(){
        super();
        // The preferences must be fetched before mUserInfo is built, since the initial UserInfo is
        // read from them; mUserInfo is final, so this is its only assignment.
        mSharedPreferences = UserInfoLivePreferenceKt.getUserInfoPreferences(FeedbackApplication.getInstance());
        mUserInfo = new MutableLiveData<>(UserInfoLivePreferenceKt.getValueFromPreferences(mSharedPreferences));
    }

    public MutableLiveData<NetworkType> getNetworkType() {
        return mNetworkType;
    }

    public void setNetworkType(NetworkType networkType) {
        if (networkType.equals(mNetworkType.getValue())){
            return;
        }
        mNetworkType.setValue(networkType);
    }

    public int getMaxNumOfVideo() {
        return mMaxNumOfVideo;
    }

    public void setMaxNumOfVideo(int maxNumOfVideo) {
        // Example: setMaxNumOfVideo(-3) stores 0, and setMaxNumOfVideo(2) stores 2.
        mMaxNumOfVideo = Math.max(0, maxNumOfVideo);
    }

    public int getMaxTimeOfVideo() {
        return mMaxTimeOfVideo;
    }

    public void setMaxTimeOfVideo(int maxTimeOfVideo) {
        mMaxTimeOfVideo = Math.max(0, maxTimeOfVideo);
    }

    public int getMaxSizeOfVideo() {
        return mMaxSizeOfVideo;
    }

    public void setMaxSizeOfVideo(int maxSizeOfVideo) {
        this.mMaxSizeOfVideo = Math.max(0, maxSizeOfVideo);
    }

    /**
     * These accessors hand out the same LiveData holders the bindable getters read. Calling
     * setValue on them directly skips the early-return checks, notifyPropertyChanged and the
     * cascading resets that the setters below perform.
     */
    public MutableLiveData<Boolean> getHasReportListLiveData() {
        return mHasReportList;
    }

    public MutableLiveData<Boolean> getIsSendReadyLiveData() {
        return mIsSendReady;
    }

    public MutableLiveData<ProblemType> getProblemTypeLiveData() {
        return mProblemType;
    }

    public MutableLiveData<Boolean> getNeedSelectAppLiveData() {
        return mNeedSelectApp;
    }

    public MutableLiveData<AppInfo> getProblemAppLiveData(){
        return mProblemApp;
    }

    public MutableLiveData<FeedbackType> getFeedbackTypeLiveData(){
        return mFeedbackType;
    }

    public MutableLiveData<Boolean> getNeedSelectFrequencyLiveData() {
        return mNeedSelectFrequency;
    }

    public MutableLiveData<Frequency> getFrequencyLiveData(){
        return mFrequency;
    }

    public MutableLiveData<String> getDescriptionLiveData(){
        return mDescription;
    }

    public MutableLiveData<List<String>> getImagesLiveData(){
        return mImages;
    }

    public MutableLiveData<List<String>> getVideosLiveData(){
        return mVideos;
    }

    public MutableLiveData<UserInfo> getUserInfoLiveData(){
        return mUserInfo;
    }

    public MutableLiveData<String> getDeviceIdLiveData(){
        return mDeviceId;
    }

    public MutableLiveData<Boolean> getLogPersistEnableLiveData() { return mLogPersistEnable; }

    @Bindable
    public boolean getHasReportList() {
        // Boolean.TRUE.equals maps a null LiveData value to false, so binding always gets a
        // primitive.
        return Boolean.TRUE.equals(mHasReportList.getValue());
    }

    public void setHasReportList(boolean hasReportList) {
        // Compares against the same null-as-false reading, so setting false while the holder is
        // null is a no-op.
        if (hasReportList == Boolean.TRUE.equals(mHasReportList.getValue())) {
            return;
        }
        mHasReportList.setValue(hasReportList);
        notifyPropertyChanged(BR.hasReportList);
    }

    @Bindable
    public boolean getIsSendReady() {
        return Boolean.TRUE.equals(mIsSendReady.getValue());
    }

    public void setIsSendReady(boolean isSendReady) {
        if (isSendReady == Boolean.TRUE.equals(mIsSendReady.getValue())) {
            return;
        }
        mIsSendReady.setValue(isSendReady);
        notifyPropertyChanged(BR.isSendReady);
    }

    @Bindable
    public String getProblemTypeName(){
        if(mProblemType.getValue() == null){
            return "";
        }

        // Resolves the enum's string resource id through the application's resources.
        return FeedbackApplication.getInstance().getString(mProblemType.getValue().rId);
    }

    public ProblemType getProblemType() {
        return mProblemType.getValue();
    }

    public void setProblemType(ProblemType type){
        // Enum constants are compared by identity; an unchanged type skips both the notification
        // and the app reset.
        if(type == mProblemType.getValue()){
            return;
        }

        mProblemType.setValue(type);
        // The bindable exposed for the type is its display name, which is why the problemTypeName
        // id is notified.
        notifyPropertyChanged(BR.problemTypeName);

        // Clears the chosen app after every type change; setProblemApp notifies problemAppName
        // only if the empty AppInfo differs from the current one.
        setProblemApp(new AppInfo());
    }

    @Bindable
    public boolean getNeedSelectApp() {
        return Boolean.TRUE.equals(mNeedSelectApp.getValue());
    }

    public void setNeedSelectApp(boolean needSelectApp){
        if(needSelectApp == Boolean.TRUE.equals(mNeedSelectApp.getValue()) ){
            return;
        }

        mNeedSelectApp.setValue(needSelectApp);
        notifyPropertyChanged(BR.needSelectApp);

        // Only turning selection off clears the app; turning it on keeps whatever was chosen.
        if(!needSelectApp){
            setProblemApp(new AppInfo());
        }
    }

    @Bindable
    public String getProblemAppName(){
        if(mProblemApp.getValue() == null){
            return "";
        }

        return mProblemApp.getValue().getName();
    }

    public AppInfo getProblemApp() {
        return mProblemApp.getValue();
    }

    /**
     * A preset package list on the problem type overrides the user's pick. Example: the user chose
     * an app with package p.x and the type's list is [p.a, p.b], so the result is p.a. With an
     * empty list the result is p.x, and with no app and no preset it is "".
     */
    public String getProblemPackageName(){
        String packageName = "";
        if( mProblemApp.getValue() != null){
            packageName = mProblemApp.getValue().getPackageName();
        }

        // 有预设的packageName则需要替换用户选择的app包名
        if( null != mProblemType.getValue()){
            List<String> preSetPackageList = mProblemType.getValue().packageNameList;
            if(!preSetPackageList.isEmpty()){
                packageName = preSetPackageList.get(0);
            }
        }

        return packageName;
    }


    public void setProblemApp(AppInfo app){
        // Relies on AppInfo.equals; an equal app causes no LiveData update and no notification.
        if (app.equals(mProblemApp.getValue())) {
            return;
        }

        mProblemApp.setValue(app);
        notifyPropertyChanged(BR.problemAppName);
    }

    @Bindable
    public FeedbackType getFeedbackType() {
        return mFeedbackType.getValue();
    }

    public void setFeedbackType(FeedbackType type){
        if(type == mFeedbackType.getValue()){
            return;
        }

        mFeedbackType.setValue(type);
        notifyPropertyChanged(BR.feedbackType);
    }

    @Bindable
    public boolean getNeedSelectFrequency() {
        return Boolean.TRUE.equals(mNeedSelectFrequency.getValue());
    }

    public void setNeedSelectFrequency(boolean needSelectFrequency){
        if(needSelectFrequency == Boolean.TRUE.equals(mNeedSelectFrequency.getValue())){
            return;
        }

        mNeedSelectFrequency.setValue(needSelectFrequency);
        notifyPropertyChanged(BR.needSelectFrequency);

        // Turning frequency selection off forces Frequency.UNKNOWN, which notifies frequencyName
        // if the value was different; turning it on leaves the frequency as it is.
        if(!needSelectFrequency){
            setFrequency(Frequency.UNKNOWN);
        }
    }

    @Bindable
    public String getFrequencyName(){
        if(mFrequency.getValue() == null){
            return "";
        }

        // Shows the enum's description field directly, not a string resource.
        return mFrequency.getValue().description;
    }

    public Frequency getFrequency() {
        return mFrequency.getValue();
    }

    public void setFrequency(Frequency frequency){
        if(frequency == mFrequency.getValue()){
            return;
        }

        mFrequency.setValue(frequency);
        notifyPropertyChanged(BR.frequencyName);
    }

    @Bindable
    public String getDescription(){
        if(mDescription.getValue() == null){
            return "";
        }

        return mDescription.getValue();
    }

    public void setDescription(String description){
        if(description.equals(mDescription.getValue())){
            return;
        }

        mDescription.setValue(description);
        notifyPropertyChanged(BR.description);
    }

    public List<String> getImages(){
        return mImages.getValue();
    }

    /**
     * Copies the current list, appends all given paths, then posts the new list so observers
     * receive a fresh instance. Example: [a] plus [b, c] gives [a, b, c]. Duplicates are kept, so
     * callers can check containImage first. Only the LiveData updates; no binding id is notified.
     */
    public void addImage(List<String> images){
        List<String> temp = new ArrayList<>();
        if(mImages.getValue() != null){
            temp.addAll(mImages.getValue());
        }

        temp.addAll(images);
        mImages.setValue(temp);
    }

    public void removeImage(int position){
        List<String> temp = new ArrayList<>();
        if(mImages.getValue() != null){
            temp.addAll(mImages.getValue());
        }

        // An out-of-range position leaves the contents unchanged, yet a new list is still posted
        // and observers still fire. Example: with two images, position 2 or -1 removes nothing.
        if(position >=0 && position < temp.size()){
            temp.remove(position);
        }

        mImages.setValue(temp);
    }

    public boolean containImage(String imagePath){
        List<String> images = mImages.getValue();
        if(images == null){
            return false;
        }

        // Linear scan using equals; returns false when the holder has no list.
        for(int i=0;i<images.size();i++){
            if(imagePath.equals(images.get(i))){
                return true;
            }
        }

        return false;
    }

    public List<String> getVideos(){
        return mVideos.getValue();
    }

    public void addVideo(String video){
        List<String> temp = new ArrayList<>();
        if(mVideos.getValue() != null){
            temp.addAll(mVideos.getValue());
        }

        // Appends one path per call; limits such as mMaxNumOfVideo are not checked here.
        temp.add(video);
        mVideos.setValue(temp);
    }

    public void removeVideo(int position){
        List<String> temp = new ArrayList<>();
        if(mVideos.getValue() != null){
            temp.addAll(mVideos.getValue());
        }

        // Same bounds rule as removeImage: an invalid position still posts an unchanged copy.
        if(position >=0 && position < temp.size()){
            temp.remove(position);
        }

        mVideos.setValue(temp);
    }

    public boolean containVideo(String videoPath){
        List<String> videos = mVideos.getValue();
        if(videos == null){
            return false;
        }

        for(int i=0;i<videos.size();i++){
            if(videoPath.equals(videos.get(i))){
                return true;
            }
        }

        return false;
    }

    @Bindable
    public String getPhone(){
        if(mUserInfo.getValue() == null){
            return "";
        }

        return mUserInfo.getValue().getPhone();
    }

    public void setPhone(String phone){
        if(mUserInfo.getValue()!=null && phone.equals(mUserInfo.getValue().getPhone())) {
            return;
        }

        // Updates the UserInfo object in place without setValue, so observers of the user-info
        // LiveData are not triggered. Only the phone binding is notified, and then the value is
        // persisted.
        mUserInfo.getValue().setPhone(phone);
        notifyPropertyChanged(BR.phone);
        // 同步保存到sp中
        UserInfoLivePreferenceKt.savePhone(mSharedPreferences,phone);
    }

    @Bindable
    public String getEmail(){
        if(mUserInfo.getValue() == null){
            return "";
        }

        return mUserInfo.getValue().getEmail();
    }

    public void setEmail(String email){
        if(mUserInfo.getValue()!=null && email.equals(mUserInfo.getValue().getEmail()) ) {
            return;
        }

        // Same in-place update and preference save as setPhone, applied to the email.
        mUserInfo.getValue().setEmail(email);
        notifyPropertyChanged(BR.email);
        // 同步保存sp
        UserInfoLivePreferenceKt.saveEmail(mSharedPreferences,email);
    }

    // 设备id
    public String getDeviceId() {
        if (mDeviceId.getValue() == null) {
            return "";
        }

        return mDeviceId.getValue();
    }

    public void setDeviceId(String deviceId) {
        if (mDeviceId.getValue() != null && deviceId.equals(mDeviceId.getValue())) {
            return;
        }

        // Device id changes reach LiveData observers only; no binding id is notified.
        mDeviceId.setValue(deviceId);
    }

    public void clear(){

    }

    public String getRealTimeLog() {
        return mRealTimeLog;
    }

    public void setRealTimeLog(String realTimeLog) {
        this.mRealTimeLog = realTimeLog;
    }

    // logPersist属性
    @Bindable
    public Boolean getLogPersistEnable() { return mLogPersistEnable.getValue(); }

    public void setLogPersistEnable(Boolean logPersistEnable) {
        // Logs every call before the unchanged check, including calls that change nothing.
        OLogger.d("com.obderel.feedback", "setLogPersistEnable: " + logPersistEnable);
        if (logPersistEnable == mLogPersistEnable.getValue()) {
            return;
        }
        mLogPersistEnable.setValue(logPersistEnable);
        notifyPropertyChanged(BR.logPersistEnable);
    }
}
