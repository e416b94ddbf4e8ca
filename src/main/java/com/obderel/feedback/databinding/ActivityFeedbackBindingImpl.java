/*
 * Binds a FeedbackActivityState to the feedback screen: it shows or hides the app and frequency
 * selectors, checks the log-persist switch, and checks the issue or suggestion radio from the
 * state's feedback type. Replacing the state, or any observed property change on it, only raises
 * bits in mDirtyFlags and requests a rebind. executeBindings later snapshots and clears those
 * bits, reads just the state properties whose bits are set and writes just the affected views.
 * After construction every read and write of mDirtyFlags is under the instance lock, so bits
 * raised during a bind are kept for the next one.
 */
package com.obderel.feedback.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;

import com.obderel.feedback.R;
import com.obderel.feedback.bean.FeedbackType;
import com.obderel.feedback.uistate.FeedbackActivityState;
import com.obderel.feedback.widget.FeedbackTitleBar;
import com.obderel.feedback.widget.ListContentItemCustom;
import com.obderel.feedback.widget.OListItemTrailing;
import com.obderel.oui.checkbox.OCheckBox;
import com.obderel.oui.forms.OInputView;
import com.obderel.oui.sectiontitlebar.OSectionTitleBar;
import com.obderel.oui.text.OBaseTextView;

public class ActivityFeedbackBindingImpl extends ActivityFeedbackBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes ;
    @Nullable
    private static final SparseIntArray sViewsWithIds ;
    static {
        sIncludes = null;
        // Maps each id'd view to its slot in the bindings array, covering slots 6 to 21; slots 0
        // to 5 are not listed here and hold the root and the five views whose tags the constructor
        // clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.view_main, 6);
        sViewsWithIds.put(R.id.feedback_container, 7);
        sViewsWithIds.put(R.id.item_select_category, 8);
        sViewsWithIds.put(R.id.et_problem_description, 9);
        sViewsWithIds.put(R.id.tv_problem_description_tips, 10);
        sViewsWithIds.put(R.id.add_picture_title, 11);
        sViewsWithIds.put(R.id.image_item_custom_gird, 12);
        sViewsWithIds.put(R.id.add_video_title, 13);
        sViewsWithIds.put(R.id.video_item_custom_gird, 14);
        sViewsWithIds.put(R.id.video_tips, 15);
        sViewsWithIds.put(R.id.plan_caption_switch, 16);
        sViewsWithIds.put(R.id.user_info_phone, 17);
        sViewsWithIds.put(R.id.user_info_email, 18);
        sViewsWithIds.put(R.id.friendly_tips, 19);
        sViewsWithIds.put(R.id.device_id_tips, 20);
        sViewsWithIds.put(R.id.title_bar, 21);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;

    /**
     * Bit layout: 0x1 the state object, 0x2 needSelectApp, 0x4 feedbackType, 0x8 logPersistEnable,
     * 0x10 needSelectFrequency, 0x20 full invalidation. Starting at -1 keeps every bit set until
     * the constructor's invalidateAll narrows the value to 0x20.
     */
    private long mDirtyFlags = -1L;

    public ActivityFeedbackBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 22 is the slot count: slot 0 for the root through slot 21 for the title bar.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private ActivityFeedbackBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field is observed: the state, which setState registers under local field id 0.
        super(bindingComponent, root, 1
            , (OSectionTitleBar) bindings[11]
            , (OSectionTitleBar) bindings[13]
            , (OBaseTextView) bindings[20]
            , (OInputView) bindings[9]
            , (LinearLayout) bindings[7]
            , (OBaseTextView) bindings[19]
            , (ListContentItemCustom) bindings[12]
            , (OListItemTrailing) bindings[1]
            , (OListItemTrailing) bindings[8]
            , (OListItemTrailing) bindings[5]
            , (Switch) bindings[4]
            , (OSectionTitleBar) bindings[16]
            , (OCheckBox) bindings[2]
            , (OCheckBox) bindings[3]
            , (FeedbackTitleBar) bindings[21]
            , (OBaseTextView) bindings[10]
            , (OInputView) bindings[18]
            , (OInputView) bindings[17]
            , (ListContentItemCustom) bindings[14]
            , (OBaseTextView) bindings[15]
            , (NestedScrollView) bindings[6]
            );
        this.itemSelectApp.setTag(null);
        this.itemSelectIssueFrequency.setTag(null);
        this.logPersistEnable.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.radioIssue.setTag(null);
        this.radioSuggestion.setTag(null);
        setRootTag(root);
        // Schedules the first bind so the views reflect the state, or its absence, from the start.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 alone refreshes every view, because each mask tested in executeBindings
                // includes it.
                mDirtyFlags = 0x20L;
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
        // Id 14 is the only variable this layout accepts; it routes to setState, which announces
        // the same id through notifyPropertyChanged. Any other id returns false.
        if (14 == variableId) {
            setState((FeedbackActivityState) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setState(@Nullable FeedbackActivityState State) {
        // Moves observation to the new state at local field 0 so its property changes reach
        // onFieldChange; 0x1 appears in every mask, so all four outputs are recomputed.
        updateRegistration(0, State);
        this.mState = State;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeState((FeedbackActivityState) object, fieldId);
        }
        return false;
    }
    /**
     * Turns a property change on the observed state into one dirty bit: field 0 marks the whole
     * state, while 8, 3, 7 and 9 mark needSelectApp, feedbackType, logPersistEnable and
     * needSelectFrequency. For example, fieldId 8 sets 0x2, which only the 0x23 tests match, so
     * only itemSelectApp's visibility is redone. An unknown field id returns false and leaves the
     * flags unchanged.
     */
    private boolean onChangeState(FeedbackActivityState State, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 8) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 3) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 7) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 9) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Snapshot and clear under the lock, so a change raised during this pass sets fresh bits
        // for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int uiStateNeedSelectAppViewGONEViewVISIBLE = 0;
        FeedbackType stateFeedbackType = null;
        boolean stateNeedSelectApp = false;
        Boolean stateLogPersistEnable = null;
        boolean stateLogPersistEnableBoolean = false;
        boolean stateFeedbackTypeException = false;
        int uiStateNeedSelectFrequencyViewGONEViewVISIBLE = 0;
        boolean stateNeedSelectFrequency = false;
        boolean stateFeedbackTypeSuggestion = false;
        // Every read below tolerates a null state: the defaults give two unchecked radios, both
        // selectors GONE and an unchecked switch.
        FeedbackActivityState state = mState;

        // 0x3f covers all six flag bits.
        if ((dirtyFlags & 0x3fL) != 0) {


                // 0x25 is state, feedbackType and invalidate; a feedback type that is neither
                // Exception nor Suggestion, or null, leaves both booleans false.
                if ((dirtyFlags & 0x25L) != 0) {

                        if (state != null) {
                            // read state.feedbackType
                            stateFeedbackType = state.getFeedbackType();
                        }

                        // read state.feedbackType == FeedbackType.Exception
                        stateFeedbackTypeException = (stateFeedbackType) == (FeedbackType.Exception);
                        // read state.feedbackType == FeedbackType.Suggestion
                        stateFeedbackTypeSuggestion = (stateFeedbackType) == (FeedbackType.Suggestion);
                }
                // 0x23 is state, needSelectApp and invalidate; needSelectApp true gives
                // View.VISIBLE, false gives View.GONE, which also removes the selector from
                // layout.
                if ((dirtyFlags & 0x23L) != 0) {

                        if (state != null) {
                            // read state.needSelectApp
                            stateNeedSelectApp = state.getNeedSelectApp();
                        }
                    if ((dirtyFlags & 0x23L) != 0) {
                        if (stateNeedSelectApp) {
                                dirtyFlags |= 0x80L;
                        }
                        else {
                                dirtyFlags |= 0x40L;
                        }
                    }

                        // read state.needSelectApp ? View.VISIBLE : View.GONE
                        uiStateNeedSelectAppViewGONEViewVISIBLE = ((stateNeedSelectApp) ? (View.VISIBLE) : (View.GONE));
                }
                // 0x31 is state, needSelectFrequency and invalidate, with the same VISIBLE or GONE
                // choice for the frequency selector.
                if ((dirtyFlags & 0x31L) != 0) {

                        if (state != null) {
                            // read state.needSelectFrequency
                            stateNeedSelectFrequency = state.getNeedSelectFrequency();
                        }
                    if ((dirtyFlags & 0x31L) != 0) {
                        if (stateNeedSelectFrequency) {
                                dirtyFlags |= 0x200L;
                        }
                        else {
                                dirtyFlags |= 0x100L;
                        }
                    }

                        // read state.needSelectFrequency ? View.VISIBLE : View.GONE
                        uiStateNeedSelectFrequencyViewGONEViewVISIBLE = ((stateNeedSelectFrequency) ? (View.VISIBLE) : (View.GONE));
                }
                // 0x29 is state, logPersistEnable and invalidate; safeUnbox turns a null Boolean
                // into false instead of throwing.
                if ((dirtyFlags & 0x29L) != 0) {

                        if (state != null) {
                            // read state.logPersistEnable
                            stateLogPersistEnable = state.getLogPersistEnable();
                        }

                        // read safeUnbox(state.logPersistEnable)
                        stateLogPersistEnableBoolean = ViewDataBinding.safeUnbox(stateLogPersistEnable);
                }
        }
        // Each view is written only when one of its own bits is set; for example, a lone
        // logPersistEnable change leaves dirtyFlags at 0x8, so only the switch is touched.
        if ((dirtyFlags & 0x23L) != 0) {

            this.itemSelectApp.setVisibility(uiStateNeedSelectAppViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            this.itemSelectIssueFrequency.setVisibility(uiStateNeedSelectFrequencyViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x29L) != 0) {

            // The adapter changes the checked state only when it differs from the current one.
            CompoundButtonBindingAdapter.setChecked(this.logPersistEnable, stateLogPersistEnableBoolean);
        }
        if ((dirtyFlags & 0x25L) != 0) {

            // Both radios come from the same feedbackType read, so at most one of them is checked.
            this.radioIssue.setChecked(stateFeedbackTypeException);
            this.radioSuggestion.setChecked(stateFeedbackTypeSuggestion);
        }
    }
}
