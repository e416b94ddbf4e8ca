/*
 * Implements the selected-frequency binding with dirty flags. Setters and invalidateAll set bits
 * and request a rebind; executeBindings later copies and clears the bits and, if either known bit
 * is set, writes the frequency into itemSubtitle. The constructor maps the views into six slots
 * and marks everything dirty, so the first pass always sets the text.
 */
package com.obderel.feedback.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.obderel.feedback.R;
import com.obderel.oui.text.OBaseTextView;

public class ViewSelectFrequencyBindingImpl extends ViewSelectFrequencyBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // The listed IDs go to slots 2 to 5 of the bindings array. Slot 0 is the root and slot 1
        // is itemSubtitle; neither is listed here, and the casts in the private constructor match
        // this numbering.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.right_container, 2);
        sViewsWithIds.put(R.id.item_image, 3);
        sViewsWithIds.put(R.id.mid_container, 4);
        sViewsWithIds.put(R.id.item_title, 5);
    }

    @NonNull
    private final RelativeLayout mboundView0;

    /**
     * Bit 0x1 marks a new selected frequency and bit 0x2 a full invalidation. The initial value of
     * -1 has all bits set until the constructor's invalidateAll replaces it with 0x2.
     */
    private long mDirtyFlags = -1L;

    public ViewSelectFrequencyBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ViewSelectFrequencyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ImageView) bindings[3], (OBaseTextView) bindings[1],
                (OBaseTextView) bindings[5], (LinearLayout) bindings[4], (LinearLayout) bindings[2]);
        this.itemSubtitle.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 13 is the only variable ID this binding accepts; any other ID leaves the binding
        // unchanged and returns false.
        if (13 == variableId) {
            setSelectedFrequency((String) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setSelectedFrequency(@Nullable String SelectedFrequency) {
        this.mSelectedFrequency = SelectedFrequency;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and zeroing under the lock means that a setter running during the update
            // sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String selectedFrequency = mSelectedFrequency;
        // The mask 0x3 covers both bits. For example, flags of 0x1 after setSelectedFrequency and
        // 0x2 after invalidateAll both give a non-zero result, so the subtitle text is reset in
        // either case.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.itemSubtitle, selectedFrequency);
        }
    }
}
