/*
 * Holds the concrete binding for the report viewer layout, whose views are collected into an
 * 18-slot array by mapBindings. The static table assigns each of the seventeen view IDs a slot
 * from 1 to 17, slot 0 is the root RelativeLayout, and the private constructor passes those slots
 * to the superclass fields by casting. Construction ends with invalidateAll, which sets the dirty
 * flag and requests a rebind; executeBindings then reads the flag and clears it under the same
 * lock. The layout watches no observable fields, so the dirty flag is the only state these methods
 * share.
 */
package com.obderel.feedback.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.obderel.feedback.R;

public class ActivityReportViewerBindingImpl extends ActivityReportViewerBinding {

    /**
     * No included layouts are merged into this one, so mapBindings receives null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each value is the array slot mapBindings stores the view under, and it must match the
        // cast the private constructor applies to that slot; for example, R.id.add_image_view goes
        // to slot 15, which is passed first to the superclass as a TextImageView.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_bar, 1);
        sViewsWithIds.put(R.id.view_main, 2);
        sViewsWithIds.put(R.id.list_linear, 3);
        sViewsWithIds.put(R.id.append_report_list, 4);
        sViewsWithIds.put(R.id.report_resend_or_submit, 5);
        sViewsWithIds.put(R.id.bottom_send_linear_line, 6);
        sViewsWithIds.put(R.id.input_shadow, 7);
        sViewsWithIds.put(R.id.send_relative, 8);
        sViewsWithIds.put(R.id.add_other, 9);
        sViewsWithIds.put(R.id.edit_content, 10);
        sViewsWithIds.put(R.id.mask_bottom, 11);
        sViewsWithIds.put(R.id.mask_top, 12);
        sViewsWithIds.put(R.id.send_button, 13);
        sViewsWithIds.put(R.id.bottom_add_relative, 14);
        sViewsWithIds.put(R.id.add_image_view, 15);
        sViewsWithIds.put(R.id.add_video_view, 16);
        sViewsWithIds.put(R.id.add_logs_view, 17);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    /**
     * The 18 is the array length: slot 0 for the root plus the seventeen mapped IDs, so adding an
     * ID to the table means raising this count.
     */
    public ActivityReportViewerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private ActivityReportViewerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass constructor's parameter order, not slot order, and the
        // leading 0 is the number of observable fields tracked; a mismatched slot gives a
        // ClassCastException or puts the wrong view in a field.
        super(bindingComponent, root, 0
            , (com.obderel.feedback.widget.TextImageView) bindings[15]
            , (com.obderel.feedback.widget.TextImageView) bindings[17]
            , (android.widget.ImageView) bindings[9]
            , (com.obderel.feedback.widget.TextImageView) bindings[16]
            , (android.widget.ListView) bindings[4]
            , (android.widget.RelativeLayout) bindings[14]
            , (com.obderel.oui.divider.ODivider) bindings[6]
            , (com.obderel.oui.searchbar.OSearchBar) bindings[10]
            , (android.view.View) bindings[7]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[12]
            , (com.obderel.oui.button.OButton) bindings[5]
            , (com.obderel.oui.button.OButton) bindings[13]
            , (android.widget.RelativeLayout) bindings[8]
            , (com.obderel.feedback.widget.FeedbackTitleBar) bindings[1]
            , (android.widget.RelativeLayout) bindings[2]
            );
        // Slot 0 is the root view itself, and its tag is cleared once mapping has used it.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding as the root's tag so the binding can be looked up again from the
        // view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones start value with a single bit, so hasPendingBindings
                // reports true until executeBindings clears it.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag counts as pending, and it is read under the lock that invalidateAll
            // and executeBindings also take.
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
        // With a local field count of 0, no field change is ever reported as needing a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and resetting under one lock means an invalidateAll call on another thread lands
        // either before the reset or after it, leaving a fresh flag for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
