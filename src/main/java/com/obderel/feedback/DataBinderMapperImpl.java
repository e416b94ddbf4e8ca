/*
 * Maps this module's eight data-binding layouts to their binding classes. A static table turns
 * each layout resource id into a local constant from 1 to 8. getDataBinder switches on that
 * constant, then checks the root view's tag string before building the matching binding.
 * getLayoutId and convertBrIdToString go the other way, from tag to resource id and from property
 * id to name, through two nested holder classes. collectDependencies names the one other mapper
 * this one relies on.
 */
package com.obderel.feedback;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obderel.feedback.databinding.ActivityFeedbackBindingImpl;
import com.obderel.feedback.databinding.ActivityRealTimeCollectingBindingImpl;
import com.obderel.feedback.databinding.ActivityReportListBindingImpl;
import com.obderel.feedback.databinding.ActivityReportViewerBindingImpl;
import com.obderel.feedback.databinding.ActivitySelectAppBindingImpl;
import com.obderel.feedback.databinding.ActivitySelectCategoryBindingImpl;
import com.obderel.feedback.databinding.ActivitySelectFrequencyBindingImpl;
import com.obderel.feedback.databinding.ViewSelectFrequencyBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYFEEDBACK = 1;

  private static final int LAYOUT_ACTIVITYREALTIMECOLLECTING = 2;

  private static final int LAYOUT_ACTIVITYREPORTLIST = 3;

  private static final int LAYOUT_ACTIVITYREPORTVIEWER = 4;

  private static final int LAYOUT_ACTIVITYSELECTAPP = 5;

  private static final int LAYOUT_ACTIVITYSELECTCATEGORY = 6;

  private static final int LAYOUT_ACTIVITYSELECTFREQUENCY = 7;

  private static final int LAYOUT_VIEWSELECTFREQUENCY = 8;

  /**
   * Resource id to local constant, sized for the eight entries; local constants start at 1 because
   * a lookup miss returns 0.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(8);

  static {
    // Each pair links a layout resource to its case in the switch below, so adding a layout needs
    // both a put here and a case there.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obderel.feedback.R.layout.activity_feedback, LAYOUT_ACTIVITYFEEDBACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obderel.feedback.R.layout.activity_real_time_collecting, LAYOUT_ACTIVITYREALTIMECOLLECTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obderel.feedback.R.layout.activity_report_list, LAYOUT_ACTIVITYREPORTLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obderel.feedback.R.layout.activity_report_viewer, LAYOUT_ACTIVITYREPORTVIEWER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obderel.feedback.R.layout.activity_select_app, LAYOUT_ACTIVITYSELECTAPP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obderel.feedback.R.layout.activity_select_category, LAYOUT_ACTIVITYSELECTCATEGORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obderel.feedback.R.layout.activity_select_frequency, LAYOUT_ACTIVITYSELECTFREQUENCY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.obderel.feedback.R.layout.view_select_frequency, LAYOUT_VIEWSELECTFREQUENCY);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a layout id not in the table, so foreign layouts skip the
    // switch and reach the null at the end.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose root has no tag can't be checked, so this throws instead of returning
      // null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYFEEDBACK: {
          // The tag must match exactly, e.g. "layout/activity_feedback_0"; a tag naming another
          // layout raises IllegalArgumentException rather than building the wrong binding.
          if ("layout/activity_feedback_0".equals(tag)) {
            return new ActivityFeedbackBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_feedback is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYREALTIMECOLLECTING: {
          if ("layout/activity_real_time_collecting_0".equals(tag)) {
            return new ActivityRealTimeCollectingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_real_time_collecting is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYREPORTLIST: {
          if ("layout/activity_report_list_0".equals(tag)) {
            return new ActivityReportListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_report_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYREPORTVIEWER: {
          if ("layout/activity_report_viewer_0".equals(tag)) {
            return new ActivityReportViewerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_report_viewer is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSELECTAPP: {
          if ("layout/activity_select_app_0".equals(tag)) {
            return new ActivitySelectAppBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_select_app is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSELECTCATEGORY: {
          if ("layout/activity_select_category_0".equals(tag)) {
            return new ActivitySelectCategoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_select_category is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSELECTFREQUENCY: {
          if ("layout/activity_select_frequency_0".equals(tag)) {
            return new ActivitySelectFrequencyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_select_frequency is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWSELECTFREQUENCY: {
          if ("layout/view_select_frequency_0".equals(tag)) {
            return new ViewSelectFrequencyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_select_frequency is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is not one of the eight known layouts, since every case returns
    // or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array has no root view to inspect, so null is returned before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only the first view's tag is checked, and no binding is built here for any layout, so even a
    // tagged known layout ends at the null below.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // 0 means no match, both for a null tag and for an unknown one.
    if (tag == null) {
      return 0;
    }
    // e.g. "layout/activity_feedback_0" gives R.layout.activity_feedback, while an unknown tag
    // gives null here, which the next line turns into 0 instead of unboxing it.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get yields null for ids outside 0 to 14, e.g. 13 gives "selected_frequency" and
    // 15 gives null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The single dependency is the androidx base-adapters mapper; a new list and mapper are built
    // on each call.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Nested holder, so its table is filled on first use by convertBrIdToString rather than when the
   * outer class loads; keys must match the constants in BR.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(15);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "description");
      sKeys.put(2, "email");
      sKeys.put(3, "feedbackType");
      sKeys.put(4, "frequencyName");
      sKeys.put(5, "hasReportList");
      sKeys.put(6, "isSendReady");
      sKeys.put(7, "logPersistEnable");
      sKeys.put(8, "needSelectApp");
      sKeys.put(9, "needSelectFrequency");
      sKeys.put(10, "phone");
      sKeys.put(11, "problemAppName");
      sKeys.put(12, "problemTypeName");
      sKeys.put(13, "selected_frequency");
      sKeys.put(14, "state");
    }
  }

  /**
   * Tag to layout id entries; each tag string must equal the one checked in getDataBinder's
   * matching case.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(8);

    static {
      sKeys.put("layout/activity_feedback_0", com.obderel.feedback.R.layout.activity_feedback);
      sKeys.put("layout/activity_real_time_collecting_0", com.obderel.feedback.R.layout.activity_real_time_collecting);
      sKeys.put("layout/activity_report_list_0", com.obderel.feedback.R.layout.activity_report_list);
      sKeys.put("layout/activity_report_viewer_0", com.obderel.feedback.R.layout.activity_report_viewer);
      sKeys.put("layout/activity_select_app_0", com.obderel.feedback.R.layout.activity_select_app);
      sKeys.put("layout/activity_select_category_0", com.obderel.feedback.R.layout.activity_select_category);
      sKeys.put("layout/activity_select_frequency_0", com.obderel.feedback.R.layout.activity_select_frequency);
      sKeys.put("layout/view_select_frequency_0", com.obderel.feedback.R.layout.view_select_frequency);
    }
  }
}
