/*
 * TextView that cuts long text to a set number of lines and appends a styled tip that can expand
 * it, and optionally a second tip that folds it again. A collapsed setText waits for a layout, the
 * first time through a pre-draw listener and through a global-layout listener if still unlaid,
 * then translateText cuts inside the last shown line, adds an ellipsis and space padding and hands
 * off to addTip. An expanded setText pads the full text and goes straight to addTip. Tapping the
 * tip toggles isExpand and re-enters setText with the stored full text.
 */
package com.obderel.feedback.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatTextView;

import com.obderel.feedback.R;

public class SExpandableTextView extends AppCompatTextView {

    /**
     * The full text, fed back to setText on each toggle, so the shortened string on screen is
     * never used as the source.
     */
    private CharSequence mOriginalText;
    private boolean isExpand = false;//default false
    /**
     * Set once the first pre-draw pass has run; after that collapsed text is formatted at once
     * instead of waiting for a draw.
     */
    private boolean flag = false;
    private int mShowMaxLine = 3;

    public SExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            // Attributes are read by index into the styleable array; without attrs the tip fields
            // keep false, 0 or null.
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SExpandableTextView);
            /**
             * get attrs
             */
            mShowMaxLine = array.getInt(3, MAX_LINE);
            mTipGravity = array.getInt(7, END);
            mTipColor = array.getColor(6, TIP_COLOR);
            mTipClickable = array.getBoolean(5, false);
            mFoldText = array.getString(1);
            mExpandText = array.getString(0);
            isShowTipAfterExpand = array.getBoolean(4, false);
            isSetParentClick = array.getBoolean(2,false);
            array.recycle();
        }
        // Only the expand text gets an empty default; the fold text stays null when its attribute
        // is absent.
        if (mExpandText == null) {
            mExpandText = "";
        }

    }

    public SExpandableTextView(Context context) {
        this(context, null);
    }

    private ExpandSpan mSpan = new ExpandSpan();


    public SExpandableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void setText(final CharSequence text, final BufferType type) {
        // Empty text or 0 max lines is shown as-is with no tip. A call from the superclass
        // constructor arrives before field initializers run, while mShowMaxLine is still 0, so it
        // also takes this path.
        if (TextUtils.isEmpty(text) || mShowMaxLine == 0) {
            super.setText(text, type);
        } else {
            if (isExpand) {
                // Width left on a line after the tip addTip will append: the fold text when a tip
                // follows the expanded text, otherwise the expand text.
                float remainWidth = getWidth() - getPaddingLeft() - getPaddingRight() - getTextWidth(isShowTipAfterExpand ? mFoldText : mExpandText);
                // Pads the stored full text, not the text argument.
                CharSequence tempSequence = generateNewCharSequence(mOriginalText, type, remainWidth - 14f);
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(tempSequence);
                addTip(stringBuilder, type);
            } else {
                if (!flag) {
                    // Defers the first collapse until just before drawing, when the view has a
                    // width and a layout; the listener removes itself so it fires once.
                    this.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                        @Override
                        public boolean onPreDraw() {
                            SExpandableTextView view = SExpandableTextView.this;
                            view.getViewTreeObserver().removeOnPreDrawListener(this);
                            flag = true;
                            formatText(text, type);
                            return true;
                        }
                    });
                } else {
                    formatText(text, type);
                }
            }
        }

    }

    /**
     * Lays out origin to find its last line width, then appends spaces, each counted at the
     * measured width of one space, until that width reaches maxWidth; a 100 px last line, 10 px
     * spaces and maxWidth 130 give three spaces. The result is a plain String, so spans on origin
     * are dropped.
     */
    private CharSequence generateNewCharSequence(CharSequence origin, BufferType type, float maxWidth) {
        // Set only to obtain a layout; callers replace the text afterwards.
        super.setText(origin, type);
        Layout newlayout = getLayout();
        float width = newlayout.getLineWidth(newlayout.getLineCount() - 1);
        float ease = getTextWidth(" ");
        StringBuilder originBuilder = new StringBuilder(origin);
        for (; width < maxWidth; width += ease) {
            originBuilder.append(" ");
        }
        return originBuilder.toString();
    }

    private void addTip(SpannableStringBuilder stringBuilder, BufferType type) {
        // setMovementMethod re-enters setText with the shortened text; the full text stays the original.
        CharSequence originalText = mOriginalText;
        // A collapsed view always gets the expand tip; an expanded one gets the fold tip only when
        // isShowTipAfterExpand is set, otherwise the padded text shows alone.
        if (!isExpand || isShowTipAfterExpand) {
            // add tip
            if (mTipGravity == END) {
                stringBuilder.append("");
            } else {
                // Any gravity other than END puts the tip on its own line.
                stringBuilder.append("\n");
            }

            int tipLength = 0;
            if (!isExpand) {
                // The two leading spaces fall outside tipLength, so the spans cover only the tip
                // text.
                stringBuilder.append("  ").append(mExpandText);
                tipLength = mExpandText.length();
            } else {
                stringBuilder.append(mFoldText);
                tipLength = mFoldText.length();
            }

            // The click, color and bold spans all cover the last tipLength characters, exactly the
            // appended tip.
            if (mTipClickable) {
                // add click span
                stringBuilder.setSpan(mSpan, stringBuilder.length() - tipLength, stringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                if(isSetParentClick){
                    // In parent-click mode the view also gives up clicks, focus and long clicks.
                    this.setMovementMethod(MyLinkMovementMethod.getInstance());
                    this.setClickable(false);
                    this.setFocusable(false);
                    this.setLongClickable(false);
                }else{
                    this.setMovementMethod(LinkMovementMethod.getInstance());
                }


            } else {
                // Without mTipClickable the span is still attached, but ExpandSpan.onClick ignores
                // taps, so the tip is styled only.
                stringBuilder.setSpan(mSpan, stringBuilder.length() - tipLength, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                this.setMovementMethod(LinkMovementMethod.getInstance());
            }

            stringBuilder.setSpan(new ForegroundColorSpan(mTipColor), stringBuilder.length() - tipLength, stringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // set tip bold
            stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), stringBuilder.length() - tipLength, stringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        mOriginalText = originalText;
        super.setText(stringBuilder, type);
    }

    /**
     * Stores the original text, lays it out and shortens it to the max show lines
     * once a layout is available.
     *
     * @param text
     * @param type
     */

    private void formatText(CharSequence text, final BufferType type) {
        mOriginalText = text;
        Layout layout = getLayout();

        // Re-lays out only when there is no layout or it holds other text, so the line positions
        // used later match mOriginalText.
        if (layout == null || !layout.getText().equals(mOriginalText)) {
            super.setText(mOriginalText, type);
            layout = getLayout();
        }

        if (layout == null) {
            // Still no layout: waits for the next global layout and removes the listener after one
            // call.
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    translateText(getLayout(), type);
                }

            });
        } else {
            translateText(layout, type);
        }
    }

    private void translateText(Layout layout, BufferType type) {
        if (layout == null) return;
        // Text that fits in mShowMaxLine lines is left full, with no tip.
        if (layout.getLineCount() > mShowMaxLine) {
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
            // Index of the last line that stays visible; the cut is made inside it.
            int lineStart = layout.getLineStart(mShowMaxLine - 1);
            int lineEnd = layout.getLineVisibleEnd(mShowMaxLine - 1);
            TextPaint paint = getPaint();
            int tipLength = 0;
            StringBuilder builder = new StringBuilder(ELLIPSIZE_END);

            if (mTipGravity == END) {
                builder.append("  ").append(mExpandText);
                // breakText counts the characters from lineStart that fit in the width of the
                // ellipsis plus tip, and one more is added; if that string measures 60 px and the
                // characters are 10 px each, 6 fit, tipLength is 7 and lineEnd moves back 7.
                tipLength = paint.breakText(mOriginalText, lineStart, lineEnd, false, paint.measureText(builder.toString()), null) + 1;
                lineEnd = lineEnd - tipLength;

                // adjust lineEnd to the width actually left on the line
                float tipWidth = getTextWidth(ELLIPSIZE_END.concat(mExpandText));

                // Pixel width left for text on the last line once the ellipsis and expand text are
                // reserved.
                float pureCharSequenceWidth = getWidth() - getPaddingLeft() - getPaddingRight() - tipWidth;

                if (lineEnd - lineStart > 0) {
                    // Moves lineEnd forward one character at a time while the right edge of the
                    // character before it stays inside that width; every exit backs off two
                    // characters, whether it overran the width, met a newline or ran past the
                    // text's end.
                    for (; ; ) {
                        try {
                            float lastWidth = layout.getPrimaryHorizontal(lineEnd - 1) + getTextWidth(mOriginalText.subSequence(lineEnd - 1, lineEnd).toString());
                            if (lastWidth < pureCharSequenceWidth) {
                                lineEnd++;
                                if (mOriginalText.subSequence(lineEnd - 2, lineEnd - 1).toString().equals("\n")) {
                                    lineEnd -= 2;
                                    break;
                                }
                            } else {
                                lineEnd -= 2;
                                break;
                            }
                        } catch (StringIndexOutOfBoundsException e) {
                            lineEnd -= 2;
                            break;
                        }
                    }
                }
            } else {
                tipLength = paint.breakText(mOriginalText, lineStart, lineEnd, false, paint.measureText(builder.toString()), null) + 1;
                lineEnd = lineEnd - tipLength;
            }
            // Keeps everything before the cut, then adds the ellipsis and pads with spaces before
            // addTip appends the tip.
            CharSequence content = mOriginalText.subSequence(0, lineEnd);
            // The target width reserves 1.2 times the ellipsis-plus-tip width.
            float oldWidth = getWidth() - getPaddingLeft() - getPaddingRight() - getTextWidth(ELLIPSIZE_END.concat(mExpandText))*1.2f;
            CharSequence newContent = generateNewCharSequence(content+"...", type, oldWidth);

            stringBuilder.append(newContent);
            addTip(stringBuilder, type);
        }


    }

    private float getTextWidth(String text) {
        Paint paint = getPaint();
        return paint.measureText(text);
    }

    private boolean mTipClickable;
    private int mTipColor;
    private int mTipGravity;
    private String mExpandText, mFoldText;
    private boolean isShowTipAfterExpand;
    private boolean isSetParentClick;

    /**
     * Click target over the tip; it checks the same mTipClickable as addTip and draws in mTipColor
     * without underline.
     */
    private class ExpandSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            if (mTipClickable) {
                // Re-enters the overriding setText through TextView's one-argument setText with
                // the full text, so the collapsed or expanded path runs again.
                isExpand = !isExpand;
                setText(mOriginalText);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(mTipColor);
            ds.setUnderlineText(false);
        }

    }

    /**
     * Tip gravity
     */
    private static final int END = 0;

    /**
     * Default tip color
     */
    private static final int TIP_COLOR = -1;

    /**
     * After 'show mMaxShowLines', String '...' at end
     */
    private static final String ELLIPSIZE_END = "...";

    /**
     * The default number of max show lines. If attr not set, then will use this
     */
    private static final int MAX_LINE = 3;
}
