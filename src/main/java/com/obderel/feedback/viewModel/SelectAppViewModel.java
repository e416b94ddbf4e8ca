/*
 * Lists the apps that have a launcher entry so the user can pick one, and publishes the list as
 * LiveData state together with the last selected app. The list is built from the package manager's
 * launcher activities, filtered by system or third-party kind, reduced to one entry per package,
 * and sorted by label for the default locale. Only apps whose name contains the current filter
 * text are kept. getSelectAppActivityState must run before init or reset, which post into its
 * LiveData.
 */
package com.obderel.feedback.viewModel;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.obderel.feedback.FeedbackApplication;
import com.obderel.feedback.bean.AppInfo;
import com.obderel.feedback.uistate.SelectAppActivityState;

import java.text.Collator;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class SelectAppViewModel extends ViewModel {

  private static final String TAG = SelectAppViewModel.class.getSimpleName();
  private MutableLiveData<SelectAppActivityState> mSelectAppActivityState;
  /**
   * Used only when getAppList runs, so a new filter shows up only after the next init or reset.
   */
  private String filter = "";



  /**
   * A null filter would make the contains call in getAppList throw NullPointerException.
   */
  public void setFilter(String text){
    filter = text;
  }


  public MutableLiveData<SelectAppActivityState> getSelectAppActivityState() {
    if (mSelectAppActivityState == null) {
      mSelectAppActivityState = new MutableLiveData<>();
    }
    return mSelectAppActivityState;
  }

  /**
   * Keeps an existing value, so a later change of filter or app type has no effect here; use reset
   * for that.
   */
  public void initSelectAppActivityState(AppInfo lastSelectedApp, AppType appType) {
    if (mSelectAppActivityState == null) {
      throw new AssertionError();
    }
    if (mSelectAppActivityState.getValue() != null) {
      return;
    }
    List<AppInfo> appList = getAppList(appType);

    SelectAppActivityState state = new SelectAppActivityState(appList, lastSelectedApp);
    mSelectAppActivityState.postValue(state);
  }

  public void resetSelectAppActivityState(AppInfo lastSelectedApp, AppType appType) {
    if (mSelectAppActivityState == null) {
      throw new AssertionError();
    }

    List<AppInfo> appList = getAppList(appType);

    SelectAppActivityState state = new SelectAppActivityState(appList, lastSelectedApp);
    mSelectAppActivityState.postValue(state);
  }

  /**
   * Builds the list in stages: the launcher query, the kind filter with package de-duplication,
   * the label sort, conversion to AppInfo with icon and name, and finally the text filter.
   */
  private List<AppInfo> getAppList(AppType appType) {
    PackageManager pm = FeedbackApplication.getInstance().getPackageManager();
    List<ApplicationInfo> appLists = new ArrayList<>();
    List<AppInfo> result = new ArrayList<>();
    Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
    List<ResolveInfo> activities;
    activities = pm.queryIntentActivities(mainIntent, 0);
    // An app with several launcher activities resolves more than once, so this set keeps one entry
    // per packageName.
    Set<String> addEdApps = new HashSet<>();
    for (ResolveInfo resolveInfo : activities) {
      ApplicationInfo applicationInfo = resolveInfo.activityInfo.applicationInfo;
      boolean isSystemApp = (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
      // SYSTEM skips apps without FLAG_SYSTEM and THIRD_PARTY skips apps with it. ALL meets
      // neither condition, so only duplicate packages are skipped.
      if ((appType == AppType.SYSTEM && !isSystemApp) ||
         (appType == AppType.THIRD_PARTY && isSystemApp) ||
         addEdApps.contains(applicationInfo.packageName)) {
        continue;
      }
      addEdApps.add(applicationInfo.packageName);
      appLists.add(applicationInfo);
    }

    // The collator compares labels by the rules of the device's default locale rather than by raw
    // character codes.
    Collator cmp = Collator.getInstance(Locale.getDefault());
    appLists.sort((first, second) -> cmp.compare(first.loadLabel(pm).toString(),
       second.loadLabel(pm).toString()));

    for (ApplicationInfo applicationInfo : appLists) {
      AppInfo app = new AppInfo();
      app.setIcon(applicationInfo.loadIcon(pm));
      app.setName(applicationInfo.loadLabel(pm).toString());
      app.setPackageName(applicationInfo.packageName);

      result.add(app);
    }


    // The match is a case-sensitive substring test on the loaded label. Example: with filter
    // "Cam", "Camera" is kept and "camera" is removed.
    result.removeIf(app -> !app.getName().contains(filter));
    return result;
  }

  /**
   * Chooses which apps getAppList keeps according to the FLAG_SYSTEM bit.
   */
  public enum AppType {
    SYSTEM, THIRD_PARTY, ALL
  }
}
