/*
 * Extends the settings row so that its trailing slot holds an OSwitch inside a small centered
 * container, replacing the parent's SettingsTrailingView. The row itself is not clickable and only
 * the switch takes touches. Check changes pass through one internal listener to whichever listener
 * is currently registered.
 */
package com.obderel.oui.lisitem

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import com.obderel.common.oui.R
import com.obderel.oui.oswitch.OSwitch
import kotlin.math.roundToInt

open class OListItemSwitch constructor(
    context: Context, attrs: AttributeSet? = null
) : OListItemSettings(context, attrs) {
    /**
     * Target for relayed check changes; while it is null, changes are dropped.
     */
    private var mOnCheckedChangeListener: CompoundButton.OnCheckedChangeListener? = null
    val switch: OSwitch

    init {
        setClickable(false)
        switch = OSwitch(context).apply {
            setClickable(true)
            // Attached once, so later registrations only swap mOnCheckedChangeListener and never
            // replace the switch's own listener.
            setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    mOnCheckedChangeListener?.onCheckedChanged(buttonView, isChecked)
                }
            })
        }
        val switchContainer: LinearLayout = LinearLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER
                // Uses 4dp with the system display metrics, e.g. 11px at density 2.75.
                leftMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 4F, Resources.getSystem().getDisplayMetrics()
                ).roundToInt()
                rightMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 4F, Resources.getSystem().getDisplayMetrics()
                ).roundToInt()
            }
            // The switch is added with this same params object, so it also gets the centered
            // gravity and the 4dp margins.
            addView(switch, layoutParams)
        }
        // Replaces the trailing view that OListItemSettings' init installed earlier; assigning
        // trailingTextString later puts the settings trailing view back.
        setTrailingView(switchContainer)
    }

    override fun inflateContent() {
        LayoutInflater.from(context).inflate(R.layout.o_listitem_switch, this)
    }

    fun setOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener?) {
        mOnCheckedChangeListener = listener
    }

    fun setChecked(checked: Boolean) {
        switch.isChecked = checked
    }

    val isChecked: Boolean
        get() = switch.isChecked

    override val isPressable: Boolean
        get() = false

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Keeps the switch fully opaque whatever alpha the parent's enabled handling applies;
        // setListItemSettingsEnabled also reaches this override.
        switch.setAlpha(1f)
    }
}
