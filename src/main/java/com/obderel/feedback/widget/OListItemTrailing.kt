/*
 * List item that places an inflated trailing layout on the item and exposes that layout's subTitle
 * text view and its text. The binding is created in init, which runs once after the super
 * constructor, so both constructors set the trailing view before any accessor can be called.
 */
package com.obderel.feedback.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.obderel.feedback.databinding.ViewListItemTrailingBinding
import com.obderel.oui.lisitem.OListItemGeneral
import com.obderel.oui.text.OBaseTextView

class OListItemTrailing : OListItemGeneral {

    private val trailingBinding: ViewListItemTrailingBinding

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    init {
        trailingBinding = ViewListItemTrailingBinding.inflate(LayoutInflater.from(context))
        this.setTrailingView(trailingBinding.root)
    }

    fun getTrailingSubTitle(): OBaseTextView {
        return trailingBinding.subTitle
    }

    fun getTrailingSubTitleText(): CharSequence? {
        return trailingBinding.subTitle.text
    }

    fun setTrailingSubTitleText(str: CharSequence?) {
        trailingBinding.subTitle.text = str
    }
}
