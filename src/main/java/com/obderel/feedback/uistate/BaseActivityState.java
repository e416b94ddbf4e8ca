package com.obderel.feedback.uistate;

import androidx.databinding.BaseObservable;

/**
 * 状态数据的基类
 */
public abstract class BaseActivityState extends BaseObservable {

}
