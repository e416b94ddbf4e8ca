package com.obderel.oui.popover;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Popup panel with an arrow, shown next to an anchor view. It is measured when built, so its size
 * is known before it shows. A touch outside closes it.
 */
public class OPopover extends android.widget.PopupWindow {
    private final OPopoverLayout popoverView;

    private OPopover(Context context, View content) {
        super(context);
        popoverView = new OPopoverLayout(context);
        popoverView.addView(content);
        popoverView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        setContentView(popoverView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public View getPopoverView() {
        return popoverView;
    }

    public int getMeasuredWidth() {
        return popoverView.getMeasuredWidth();
    }

    public int getMeasuredHeight() {
        return popoverView.getMeasuredHeight();
    }

    /**
     * Shows the popover below (gravity BOTTOM) or above (TOP) the anchor, moved by the offsets; with
     * isMiddle it is centred on the anchor first. The arrow points at the anchor's centre, moved by
     * arrowOffset.
     */
    public void show(View anchor, int gravity, boolean isMiddle, float arrowOffset, int xOffset, int yOffset) {
        int x = xOffset;
        if (isMiddle) {
            x += (anchor.getWidth() - getMeasuredWidth()) / 2;
        }
        boolean below = (gravity & Gravity.VERTICAL_GRAVITY_MASK) != Gravity.TOP;
        popoverView.setArrow(below, anchor.getWidth() / 2f - x + arrowOffset);
        int y = below ? yOffset : yOffset - anchor.getHeight() - getMeasuredHeight();
        showAsDropDown(anchor, x, y, Gravity.TOP | Gravity.START);
    }

    public static class Builder {
        private final Context context;
        private View view;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public OPopover build() {
            return new OPopover(context, view);
        }
    }
}
