/*
 * Tracks an app picker: the candidate apps, the app selected when the state was created, and the
 * current selection. Both selections start as the same object, and only the current one can
 * change, so the last one stays as it was at construction.
 */
package com.obderel.feedback.uistate;

import com.obderel.feedback.bean.AppInfo;

import java.util.List;

public class SelectAppActivityState {

    private List<AppInfo> mApps;

    private AppInfo mLastSelectedApp;

    private AppInfo mCurSelectedApp;

    public SelectAppActivityState(List<AppInfo> appInfos,AppInfo selectedApp){
        mApps = appInfos;
        mLastSelectedApp = selectedApp;
        mCurSelectedApp = selectedApp;
    }

    public List<AppInfo> getAppList(){
        return mApps;
    }

    public AppInfo getLastSelectedApp() {
        return mLastSelectedApp;
    }

    public AppInfo getCurSelectedApp() {
        return mCurSelectedApp;
    }

    public void setCurSelectedApp(AppInfo curSelectedApp) {
        this.mCurSelectedApp = curSelectedApp;
    }
}
