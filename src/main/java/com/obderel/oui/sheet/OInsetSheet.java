package com.obderel.oui.sheet;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Sheet dialog: a rounded panel at the bottom of the screen with a header and a content container.
 * A tap beside the panel cancels the sheet when it is cancelable.
 */
public class OInsetSheet extends Dialog {
    public enum PanelWidth {
        /** As wide as the screen. */
        BOARD_WIDTH,
        /** At most 360 dp wide, centred. */
        NARROW_WIDTH
    }

    private static final int NARROW_WIDTH_DP = 360;

    private final LinearLayout panel;
    private final FrameLayout headerContainer;
    private final FrameLayout contentContainer;
    private boolean cancelable = true;

    public OInsetSheet(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        FrameLayout root = new FrameLayout(context);
        root.setOnClickListener(v -> {
            if (cancelable) {
                cancel();
            }
        });
        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setClickable(true);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(24 * density);
        panel.setBackground(background);
        int inset = Math.round(12 * density);
        panel.setPadding(0, inset, 0, inset);
        headerContainer = new FrameLayout(context);
        panel.addView(headerContainer);
        contentContainer = new FrameLayout(context);
        panel.addView(contentContainer);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.setMargins(inset, inset, inset, inset);
        root.addView(panel, params);
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public ViewGroup getContentContainer() {
        return contentContainer;
    }

    public void setRootWidth(PanelWidth width) {
        ViewGroup.LayoutParams params = panel.getLayoutParams();
        if (width == PanelWidth.NARROW_WIDTH) {
            android.util.DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            params.width = Math.min(Math.round(NARROW_WIDTH_DP * metrics.density), metrics.widthPixels);
        } else {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        panel.setLayoutParams(params);
    }

    public void setHeaderView(View view) {
        headerContainer.removeAllViews();
        headerContainer.addView(view);
    }

    public void setContainerView(View view) {
        contentContainer.removeAllViews();
        contentContainer.addView(view);
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        cancelable = flag;
    }
}
