/*
 * Declares the data-binding holder for the view_select_frequency layout: five typed views plus one
 * bindable String, the selected frequency, which a subclass pushes into the views. Every inflate
 * and bind overload ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with this
 * layout's ID. The overloads that take no component pass DataBindingUtil.getDefaultComponent().
 * Callers set the frequency through the abstract setter and read it back through the getter.
 */
package com.obderel.feedback.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obderel.feedback.R;
import com.obderel.oui.text.OBaseTextView;

public abstract class ViewSelectFrequencyBinding extends ViewDataBinding {
    @NonNull
    public final ImageView itemImage;

    @NonNull
    public final OBaseTextView itemSubtitle;

    @NonNull
    public final OBaseTextView itemTitle;

    @NonNull
    public final LinearLayout midContainer;

    @NonNull
    public final LinearLayout rightContainer;

    /**
     * Backing field for the bindable variable. It is written by the setter, and
     * getSelectedFrequency returns the last value set, or null until one is set.
     */
    @Bindable
    protected String mSelectedFrequency;

    protected ViewSelectFrequencyBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                         ImageView itemImage, OBaseTextView itemSubtitle, OBaseTextView itemTitle,
                                         LinearLayout midContainer, LinearLayout rightContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.itemImage = itemImage;
        this.itemSubtitle = itemSubtitle;
        this.itemTitle = itemTitle;
        this.midContainer = midContainer;
        this.rightContainer = rightContainer;
    }

    /**
     * Implemented by ViewSelectFrequencyBindingImpl, which stores the value, marks it dirty and
     * schedules a rebind rather than updating the views immediately.
     */
    public abstract void setSelectedFrequency(@Nullable String SelectedFrequency);

    @Nullable
    public String getSelectedFrequency() {
        return mSelectedFrequency;
    }

    @NonNull
    public static ViewSelectFrequencyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                     boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ViewSelectFrequencyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                     boolean attachToRoot, @Nullable Object component) {
        // The cast relies on the library returning a subclass of this type, such as
        // ViewSelectFrequencyBindingImpl, for this layout ID.
        return ((ViewSelectFrequencyBinding) ViewDataBinding.inflateInternal(inflater, R.layout.view_select_frequency,
                root, attachToRoot, component));
    }

    @NonNull
    public static ViewSelectFrequencyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ViewSelectFrequencyBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ((ViewSelectFrequencyBinding) ViewDataBinding.inflateInternal(inflater, R.layout.view_select_frequency,
                null, false, component));
    }

    /**
     * Wraps an existing view tree, using the default component just as the inflate overloads do.
     */
    public static ViewSelectFrequencyBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ViewSelectFrequencyBinding bind(@NonNull View view, @Nullable Object component) {
        return (ViewSelectFrequencyBinding) bind(component, view, R.layout.view_select_frequency);
    }
}
