/*
 * Concrete binding for the real-time collecting screen: it maps the six id'd views into bindings
 * slots and passes them to the parent constructor, but declares no variables and observes nothing.
 * Its dirty-flag bookkeeping therefore only records whether a first bind is pending, and
 * executeBindings clears that flag without writing to any view.
 */
package com.obderel.feedback.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obderel.feedback.R;
import com.obderel.feedback.widget.FeedbackTitleBar;
import com.obderel.oui.button.OButton;
import com.obderel.oui.lisitem.OListItemGeneral;
import com.obderel.oui.text.OBaseTextView;

public class ActivityRealTimeCollectingBindingImpl extends ActivityRealTimeCollectingBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes ;
    @Nullable
    private static final SparseIntArray sViewsWithIds ;
    static {
        sIncludes = null;
        // Slots 1 to 6 by view id; slot 0 is the root, captured separately as mboundView0.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_bar, 1);
        sViewsWithIds.put(R.id.view_main, 2);
        sViewsWithIds.put(R.id.collecting_timer, 3);
        sViewsWithIds.put(R.id.logcat_collecting_prompt, 4);
        sViewsWithIds.put(R.id.logcat_collect_drop, 5);
        sViewsWithIds.put(R.id.logcat_collect_finish, 6);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;

    /**
     * Starts with every bit set; the constructor's invalidateAll narrows it to the one bit, 0x1.
     */
    private long mDirtyFlags = -1L;

    public ActivityRealTimeCollectingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 slots: the root plus the six mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityRealTimeCollectingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, so no observable object is registered and onFieldChange has nothing
        // to handle.
        super(bindingComponent, root, 0
            , (OListItemGeneral) bindings[3]
            , (OButton) bindings[5]
            , (OButton) bindings[6]
            , (OBaseTextView) bindings[4]
            , (FeedbackTitleBar) bindings[1]
            , (RelativeLayout) bindings[2]
            );
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No cases: with no observed fields every change report returns false.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clears the pending flag under the lock so hasPendingBindings turns false; with no
        // expressions, nothing is written to the views.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
