package com.obderel.oui.toast;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Message box laid over the activity's window. It hides after the duration in ms;
 * {@link Integer#MAX_VALUE} keeps it until {@link #cancel()}. A modal toast takes all touches of the
 * window while shown.
 */
public class OToast {
    private static final int DEFAULT_DURATION_MS = 2000;

    private final Activity activity;
    private final FrameLayout overlay;
    private final LinearLayout box;
    private final Runnable hide = this::cancel;
    private int duration = DEFAULT_DURATION_MS;

    public OToast(Context context, String text, int gravity, boolean modal) {
        activity = findActivity(context);
        float density = context.getResources().getDisplayMetrics().density;
        overlay = new FrameLayout(context);
        if (modal) {
            overlay.setClickable(true);
        }
        box = new LinearLayout(context);
        box.setGravity(Gravity.CENTER_VERTICAL);
        int pad = Math.round(12 * density);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(pad);
        box.setBackground(background);
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(0xFFFFFFFF);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        box.addView(textView);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity | Gravity.CENTER_HORIZONTAL);
        int margin = Math.round(64 * density);
        params.setMargins(pad, margin, pad, margin);
        overlay.addView(box, params);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Shows a spinning progress mark before the text.
     */
    public void enableProgressbar() {
        ProgressBar progressBar = new ProgressBar(box.getContext());
        int size = Math.round(20 * box.getResources().getDisplayMetrics().density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.setMarginEnd(size / 2);
        box.addView(progressBar, 0, params);
    }

    public void show() {
        if (overlay.getParent() != null) {
            return;
        }
        ((ViewGroup) activity.getWindow().getDecorView()).addView(overlay,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (duration != Integer.MAX_VALUE) {
            overlay.postDelayed(hide, duration);
        }
    }

    public void cancel() {
        overlay.removeCallbacks(hide);
        if (overlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
    }

    private static Activity findActivity(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }
}
