/*
 * TextClock that changes the advance width of chosen characters while drawing each glyph at full
 * size. setText stores the unformatted text and buffer type, then re-renders. When the target set
 * is non-empty, each occurrence of each target character gets a span: it reports its measured
 * width times mRatio and draws the glyph shifted to stay centred in that width. Changing the
 * ratio, targets, size, typeface or line spacing re-renders from the stored text.
 */
package com.obderel.oui.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.widget.TextClock;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class OTextClock extends TextClock {
    // Use concurrent sets, supporting thread safety, no need for additional synchronization
    private final Set<Character> mTargetCharacters = ConcurrentHashMap.newKeySet();
    /**
     * Width multiplier for target characters: 0.5 halves their advance and 1.0 leaves it
     * unchanged.
     */
    private volatile float mRatio = 1.0f; // Ratio
    /**
     * Kept unformatted so each re-render starts from plain text rather than from text that already
     * has spans.
     */
    private volatile CharSequence mOriginalText = ""; // Original text
    private volatile TextView.BufferType mOriginalBufferType = TextView.BufferType.NORMAL; // Original buffer type

    public OTextClock(Context context) {
        super(context);
    }

    public OTextClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OTextClock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        mOriginalText = text;
        mOriginalBufferType = type;

        applyTextWithFormatting();
    }

    private void applyTextWithFormatting() {
        // Null or empty text is stored but never passed to the superclass, so the view keeps
        // showing what it last displayed.
        if (mOriginalText != null && mOriginalText.length() > 0) {
            if (isFormattingEnabled()) {
                CharSequence formattedText = applyCustomCharacterSpacing(mOriginalText);
                super.setText(formattedText, mOriginalBufferType);
            } else {
                super.setText(mOriginalText, mOriginalBufferType);
            }
            invalidate();
        }
    }

    private CharSequence applyCustomCharacterSpacing(CharSequence text) {
        // toString() discards any spans already on the incoming text, leaving only the spans added
        // below.
        String textStr = text.toString();
        SpannableString spannableString = new SpannableString(textStr);

        // Create a copy according to thread safe set to avoid concurrent modification issues
        Set<Character> targetChars = new HashSet<>(mTargetCharacters);
        // The ratio is read once, so every span in one pass uses the same value even if setRatio
        // runs meanwhile.
        float currentRatio = mRatio;

        for (Character c : targetChars) {
            char targetChar = c;
            // For "12:30" with target ':', the first search finds index 2, giving span [2,3). The
            // next search starts at 3 and returns -1.
            int index = textStr.indexOf(targetChar);
            while (index >= 0) {
                // Each occurrence gets its own span instance, because a span caches the width it
                // first measured.
                spannableString.setSpan(new CustomCharacterSpan(currentRatio),
                        index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                index = textStr.indexOf(targetChar, index + 1);
            }
        }

        return spannableString;
    }

    public void setRatio(float ratio) {
        mRatio = ratio;
        applyTextWithFormatting();
    }

    public void setTargetCharacters(char[] characters) {
        // Clear the existing set,then add a new element
        mTargetCharacters.clear();

        if (characters != null) {
            for (char c : characters) {
                mTargetCharacters.add(c);
            }
        }

        applyTextWithFormatting();
    }

    private boolean isFormattingEnabled() {
        return !mTargetCharacters.isEmpty();
    }

    /**
     * Size and typeface change the measured glyph width, and the old spans have cached the old
     * width, so re-rendering creates fresh spans.
     */
    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        applyTextWithFormatting();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        applyTextWithFormatting();
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);
        applyTextWithFormatting();
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        super.setTypeface(tf, style);
        applyTextWithFormatting();
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        applyTextWithFormatting();
    }

    /**
     * Custom Character Span: Supports left/center/right alignment mode
     */
    private static class CustomCharacterSpan extends ReplacementSpan {
        /**
         * Multiplier applied to the measured glyph width.
         */
        private final float widthScale;
        /**
         * Set by whichever of getSize or draw runs first, using the paint passed in; later paint
         * changes are not picked up by this span.
         */
        private float originalWidth = -1; // Initialized as -1 to indicate "not calculated"

        public CustomCharacterSpan(float widthScale) {
            this.widthScale = widthScale;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // Lazy computation of original width
            if (originalWidth < 0) {
                originalWidth = paint.measureText(text, start, end);
            }
            // The result is truncated toward zero: a width of 10.6 at scale 0.5 gives 5.3,
            // reported as 5.
            return (int) (originalWidth * widthScale);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            // Ensure that width has been calculated
            if (originalWidth < 0) {
                originalWidth = paint.measureText(text, start, end);
            }

            // Only the reserved slot is scaled; the glyph itself is drawn at its original width.
            float finalWidth = originalWidth * widthScale;
            // With width 20 and ratio 0.5, the slot is 10, so the centred draw starts 5 px to the
            // left of x and the glyph spills 5 px into each neighbour.
            float adjustedX = calculateOffsetX(x, originalWidth, finalWidth);

            canvas.drawText(text, start, end, adjustedX, y, paint);
        }

        private float calculateOffsetX(float x, float originalWidth, float scaledWidth) {
            // getTextAlignment always returns ALIGN_CENTER, so the centre branch is the one taken.
            Layout.Alignment alignment = getTextAlignment();

            switch (alignment) {
                case ALIGN_CENTER:// Center alignment
                    // With a ratio above 1, scaledWidth exceeds originalWidth, so the glyph moves
                    // right to sit in the middle of the wider slot.
                    return x - (originalWidth - scaledWidth) / 2;
                case ALIGN_OPPOSITE: // Right alignment
                    // Aligns the glyph's right edge with the slot's right edge: width 20 and slot
                    // 10 start the draw 10 px left of x.
                    return x - (originalWidth - scaledWidth);
                case ALIGN_NORMAL: // Left alignment
                default:
                    return x; // Default to left alignment use original x coordinates
            }
        }

        private Layout.Alignment getTextAlignment() {
            return Layout.Alignment.ALIGN_CENTER;
        }
    }
}
