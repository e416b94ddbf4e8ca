package com.obderel.oui.forms;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obderel.common.oui.R;

/**
 * Text field with an error line below it. Hint and max length come from the attributes oui_hint and
 * oui_maxLength. Text past the max length is kept and reported to the exceed listener; the error
 * line hides once the text fits again.
 */
public class OInputView extends LinearLayout {
    public interface OnTextExceedLengthListener {
        void onTextExceedLength(CharSequence text);
    }

    public interface OnTextUpdateListener {
        void onTextUpdate(CharSequence text);
    }

    private final EditText vInput;
    private final TextView vErrorTip;
    private final int maxLength;
    private OnTextExceedLengthListener exceedLengthListener;
    private OnTextUpdateListener textUpdateListener;

    public OInputView(Context context) {
        this(context, null);
    }

    public OInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        vInput = new EditText(context);
        vInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(vInput, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        vErrorTip = new TextView(context);
        vErrorTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        vErrorTip.setTextColor(context.getColor(R.color.oui_b_red_7));
        vErrorTip.setVisibility(GONE);
        addView(vErrorTip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OInputView);
        vInput.setHint(a.getString(R.styleable.OInputView_oui_hint));
        maxLength = a.getInt(R.styleable.OInputView_oui_maxLength, 0);
        a.recycle();

        vInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (maxLength > 0 && s.length() > maxLength) {
                    if (exceedLengthListener != null) {
                        exceedLengthListener.onTextExceedLength(s);
                    }
                } else {
                    vErrorTip.setVisibility(GONE);
                }
                if (textUpdateListener != null) {
                    textUpdateListener.onTextUpdate(s);
                }
            }
        });
    }

    public EditText getVInput() {
        return vInput;
    }

    /**
     * The current text as a String, so it compares equal to a String of the same characters.
     */
    public CharSequence getText() {
        return vInput.getText().toString();
    }

    public void setText(CharSequence text) {
        vInput.setText(text);
    }

    public void setErrorTip(String tip) {
        vErrorTip.setText(tip);
        vErrorTip.setVisibility(VISIBLE);
    }

    public void setOnTextExceedLengthListener(OnTextExceedLengthListener listener) {
        exceedLengthListener = listener;
    }

    public void onTextUpdate(OnTextUpdateListener listener) {
        textUpdateListener = listener;
    }

    public void addTextChangedListener(TextWatcher watcher) {
        vInput.addTextChangedListener(watcher);
    }
}
