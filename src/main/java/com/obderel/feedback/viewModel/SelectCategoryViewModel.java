/*
 * Keeps the category selection state for a screen, seeded with the last chosen problem type.
 */
package com.obderel.feedback.viewModel;

import androidx.lifecycle.ViewModel;

import com.obderel.feedback.bean.ProblemType;
import com.obderel.feedback.uistate.SelectCategoryActivityState;

public class SelectCategoryViewModel extends ViewModel {
  private SelectCategoryActivityState mSelectCategoryState;


  /**
   * Each call replaces any earlier state with a new one.
   */
  public SelectCategoryActivityState getAndInitSelectCategoryState(ProblemType lastProblemType) {
    mSelectCategoryState = new SelectCategoryActivityState(lastProblemType);
    return mSelectCategoryState;
  }

  /**
   * Returns null until getAndInitSelectCategoryState has run.
   */
  public SelectCategoryActivityState getSelectCategoryState() {
    return mSelectCategoryState;
  }
}
