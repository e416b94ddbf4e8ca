package com.obderel.oui.forms

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.obderel.common.oui.R

/**
 * Text field with an error line below it. Hint and max length come from the attributes oui_hint and
 * oui_maxLength. Text past the max length is kept and reported to the exceed listener; the error
 * line hides once the text fits again.
 */
class OInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    fun interface OnTextExceedLengthListener {
        fun onTextExceedLength(text: CharSequence)
    }

    fun interface OnTextUpdateListener {
        fun onTextUpdate(text: CharSequence)
    }

    /**
     * Callers read it both as `vInput` and through [getVInput]; a field and a function give both.
     */
    @JvmField
    val vInput = EditText(context)
    private val vErrorTip = TextView(context)
    private val maxLength: Int
    private var exceedLengthListener: OnTextExceedLengthListener? = null
    private var textUpdateListener: OnTextUpdateListener? = null

    /**
     * [getText] and [setText] as a property, for callers that use `text`.
     */
    var text: CharSequence?
        @JvmName("getTextProp") get() = getText()
        @JvmName("setTextProp") set(value) = setText(value)

    init {
        orientation = VERTICAL
        vInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        addView(vInput, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        vErrorTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        vErrorTip.setTextColor(context.getColor(R.color.oui_b_red_7))
        vErrorTip.visibility = GONE
        addView(vErrorTip, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        val a = context.obtainStyledAttributes(attrs, R.styleable.OInputView)
        vInput.hint = a.getString(R.styleable.OInputView_oui_hint)
        maxLength = a.getInt(R.styleable.OInputView_oui_maxLength, 0)
        a.recycle()

        vInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                if (maxLength > 0 && s.length > maxLength) {
                    exceedLengthListener?.onTextExceedLength(s)
                } else {
                    vErrorTip.visibility = GONE
                }
                textUpdateListener?.onTextUpdate(s)
            }
        })
    }

    fun getVInput(): EditText = vInput

    /**
     * The current text as a String, so it compares equal to a String of the same characters.
     */
    fun getText(): CharSequence = vInput.text.toString()

    fun setText(text: CharSequence?) {
        vInput.setText(text)
    }

    fun setErrorTip(tip: String?) {
        vErrorTip.text = tip
        vErrorTip.visibility = VISIBLE
    }

    fun setOnTextExceedLengthListener(listener: OnTextExceedLengthListener?) {
        exceedLengthListener = listener
    }

    fun onTextUpdate(listener: OnTextUpdateListener?) {
        textUpdateListener = listener
    }

    fun addTextChangedListener(watcher: TextWatcher) {
        vInput.addTextChangedListener(watcher)
    }
}
