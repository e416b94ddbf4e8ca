package com.obderel.feedback.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obderel.feedback.R;
import com.obderel.feedback.util.InvokeApi;

/**
 * Base list row with left icon, middle title/summary and right containers. init runs from the
 * constructor, so subclass overrides of getDefault*Layout and initRightWidget run before subclass
 * field initializers.
 */
public abstract class ListContentItem extends RelativeLayout {
    protected ImageView mIcon;

    /**
     * Title view for list item.
     */
    protected TextView mTitle;

    /**
     * Summary text view which may have any additional info about title.
     */
    protected TextView mSummary;

    /**
     * Container for the left-aligned views, if any.
     */
    protected FrameLayout mLeftContainer;

    /**
     * Container with title and summary.
     */
    protected LinearLayout mMidContainer;

    /**
     * Container for right-aligned views.
     */
    protected LinearLayout mRightContainer;

    /**
     * Resource id for the explanation of why this item is disabled.
     */
    protected int mDisableReasonStringId;

    /**
     * Whether this item reacts to changes of its pressed state.
     */
    protected boolean mPressable;

    /**
     * Toast for explaining why the item is disabled.
     */
    protected Toast mToast;

    /**
     * Whether this item includes a custom midView layout.
     */
    protected boolean mIsCustomMidView;

    /**
     * Whether this item include a custom rightView layout.
     */
    protected boolean mIsCustomRightView;

    public ListContentItem(Context context) {
        this(context, null);
    }

    public ListContentItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListContentItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    protected void init(Context context, AttributeSet attrs, int defStyleAttr) {
        setGravity(RelativeLayout.CENTER_VERTICAL);

        LayoutInflater inflater = LayoutInflater.from(context);
        View more = inflater.inflate(R.layout.list_content_item_layout, this, true);
        mLeftContainer = (FrameLayout) more.findViewById(R.id.left_container);
        mMidContainer = (LinearLayout) more.findViewById(R.id.mid_container);
        mRightContainer = (LinearLayout) more.findViewById(R.id.right_container);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListContentItem,
                defStyleAttr, 0);
        // Indexes are positions within R.styleable.ListContentItem, so reordering that declaration
        // shifts them.
        int iconId = a.getResourceId(4, -1);
        String title = a.getString(6);
        String summary = a.getString(5);
        mPressable = a.getBoolean(3, true);
        int midLayoutId = a.getResourceId(1, -1);
        int rightLayoutId = a.getResourceId(2,
                -1);
        // -1 means the attribute is unset. Any positive resource id counts as a custom layout.
        mIsCustomRightView = rightLayoutId > 0;
        mIsCustomMidView =  midLayoutId > 0;

        int leftLayoutId = getDefaultLeftLayout();
        // A custom mid layout skips initMidWidget, leaving mTitle and mSummary null, so setTitle
        // and setSummary then do nothing.
        if (mIsCustomMidView) {
            midLayoutId = midLayoutId;
        } else {
            midLayoutId = getDefaultMidLayout();
        }

        if (mIsCustomRightView) {
            rightLayoutId = rightLayoutId;
        } else {
            rightLayoutId = getDefaultRightLayout();
        }

        // Add specific layouts for each container.
        inflateView(leftLayoutId, mLeftContainer, inflater);
        // An id of 0 or below inflates nothing into the container.
        inflateView(midLayoutId, mMidContainer, inflater);
        inflateView(rightLayoutId, mRightContainer, inflater);

        // Create the views
        initViews();

        // Recycle the TypedArray
        a.recycle();

        // Set the title and summary
        setTitle(title);
        // An empty summary hides the summary view.
        setSummary(summary);

        // Set icon.
        setIcon(iconId);
    }

    protected void inflateView(int layoutId, ViewGroup container, LayoutInflater inflater) {
        if (layoutId > 0) {
            inflater.inflate(layoutId, container);
        }
    }

    private void initViews() {
        initLeftWidget();
        if (!mIsCustomMidView) {
            initMidWidget();
        }
        if (!mIsCustomRightView) {
            initRightWidget();
        }
    }

    protected void initLeftWidget() {
        mIcon = (ImageView) findViewById(R.id.left_icon);
    }

    protected void initMidWidget() {
        mTitle = (TextView) findViewById(R.id.item_title);
        mSummary = (TextView) findViewById(R.id.item_summary);
    }

    protected abstract void initRightWidget();

    /**
     * Sets the title for the list item.
     */
    public void setTitle(CharSequence title) {
        if (mTitle != null) {
            mTitle.setText(title);
        }
    }

    /**
     * Set summary for the list item.
     */
    public void setSummary(CharSequence summary) {
        if (mSummary != null) {
            mSummary.setText(summary);
            mSummary.setVisibility(TextUtils.isEmpty(summary) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Sets the icon resource for the list item icon.
     */
    public void setIcon(int iconId) {
        // A non-positive id, including the -1 default, hides the left container.
        if (iconId > 0 && mIcon != null) {
            mIcon.setImageResource(iconId);
        }
        setLeftContainerVisible(iconId > 0);
    }

    /**
     * Sets the icon drawable for the list item icon.
     */
    public void setIcon(Drawable icon) {
        if (mIcon != null) {
            mIcon.setImageDrawable(icon);
        }
        setLeftContainerVisible(icon != null);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting keeps children from receiving touches while the item is disabled and has a
        // reason to show.
        return shouldHandleDisabledTouchEvent(ev) || super.onInterceptTouchEvent(ev);
    }

    /**
     * Shows toast that explains why this list item is disabled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (shouldHandleDisabledTouchEvent(event)) {
            // Only ACTION_UP shows the toast, once per tap. Where the toast has a view, no new
            // toast is made while the previous one is still visible; otherwise it is replaced.
            if (event.getAction() == MotionEvent.ACTION_UP && mDisableReasonStringId > 0) {
                View toastView = mToast == null ? null : mToast.getView();
                if (toastView == null || toastView.getWindowVisibility() != VISIBLE) {
                    if (mToast != null) {
                        mToast.cancel();
                    }
                    mToast = Toast.makeText(getContext(), mDisableReasonStringId,
                            Toast.LENGTH_LONG);
                    mToast.show();
                }
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    protected boolean shouldHandleDisabledTouchEvent(MotionEvent event) {
        // Only disabled items with a reason string consume touches. All others get normal
        // handling.
        boolean shouldHandle = !isEnabled() && mDisableReasonStringId > 0;
        if (shouldHandle) {
            Rect hitRect = new Rect();
            getGlobalVisibleRect(hitRect);
            // Only touches inside the visible part of the item count.
            return hitRect.contains((int) event.getRawX(), (int) event.getRawY());
        } else {
            return false;
        }
    }

    /**
     * Controls the visibility of the left container. If visible, the mid container
     * has no left padding, otherwise it gets the flexible space as left padding.
     */
    public void setLeftContainerVisible(boolean visible) {
        // When visible, the mid container sits right of the left one with no left padding. When
        // hidden, it aligns to the parent's left with flexible_space as padding.
        mLeftContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mMidContainer
                .getLayoutParams();

        if (visible) {
            // Without removeRule, ALIGN_PARENT_LEFT from an earlier hidden state would stay
            // alongside RIGHT_OF.
            param.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            param.addRule(RelativeLayout.RIGHT_OF, R.id.left_container);
        } else {
            param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        mMidContainer.setLayoutParams(param);

        int flexibleSpace = getResources().getDimensionPixelSize(R.dimen.flexible_space);
        int leftPadding = visible ? 0
                : flexibleSpace;
        setMidContentPaddingLeft(leftPadding);
    }

    protected void setMidContentPaddingLeft(int left) {
        mMidContainer.setPadding(left, mMidContainer.getPaddingTop(),
                mMidContainer.getPaddingRight(), mMidContainer.getPaddingBottom());
    }

    protected int getDefaultLeftLayout() {
        return R.layout.list_content_left_image_view;
    }

    protected abstract int getDefaultRightLayout();

    protected int getDefaultMidLayout() {
        return R.layout.list_content_mid_primary_2line;
    }

    @Override
    public void setPressed(boolean pressed) {
        // Non-pressable items ignore every pressed-state change.
        if (!mPressable) {
            return;
        }

        // A press is dropped only when the item is neither clickable nor long-clickable and sits
        // outside a scrolling container. Releasing the press always passes through.
        boolean hasBackground = pressed && !isClickable() && !isLongClickable();
        final boolean isScrollingContainer = InvokeApi.xView.isInScrollingContainer(this);

        if (!hasBackground || isScrollingContainer) {
            super.setPressed(pressed);
        }
    }
}
