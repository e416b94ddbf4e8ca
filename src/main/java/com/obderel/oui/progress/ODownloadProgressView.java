package com.obderel.oui.progress;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Round progress mark: state 0 (in progress) spins, any other state shows it full. Size 0, 1 and 2
 * give 16, 20 and 24 dp.
 */
public class ODownloadProgressView extends ProgressBar {
    public static final int STATE_PROGRESS = 0;
    private static final int[] SIZES_DP = {16, 20, 24};

    private int sizeDp = SIZES_DP[0];

    public ODownloadProgressView(Context context) {
        this(context, null);
    }

    public ODownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCurrentState(STATE_PROGRESS);
    }

    public void setSize(int size) {
        sizeDp = SIZES_DP[Math.max(0, Math.min(size, SIZES_DP.length - 1))];
        requestLayout();
    }

    public void setCurrentState(int state) {
        setIndeterminate(state == STATE_PROGRESS);
        setProgress(getMax());
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int px = Math.round(sizeDp * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(px, widthMeasureSpec), resolveSize(px, heightMeasureSpec));
    }
}
