/*
 * Extension functions that build widgets and attach them to an OCTitleBar. Each create helper
 * inflates one button layout through createButton and returns it without attaching it. Each add
 * helper creates an ImageView or OButton, sets its image or text, then passes it to addLeftView or
 * addRightView. It returns the widget so the caller can keep configuring it.
 */
package com.obderel.oui.titlebar.optimize

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import com.obderel.common.oui.R
import com.obderel.oui.button.OButton

fun OCTitleBar.createNeutralButton(context: Context): OButton = createButton(
    context,
    R.layout.o_widget_titlebar_button_neutral
)

fun OCTitleBar.createPrimaryLightButton(context: Context): OButton = createButton(
    context,
    R.layout.o_widget_titlebar_primarylight_button
)

fun OCTitleBar.createTransButton(context: Context): OButton = createButton(
    context,
    R.layout.o_widget_titlebar_trans_button
)

fun OCTitleBar.createTransIconButton(context: Context): OButton = createButton(
    context,
    R.layout.o_widget_titlebar_trans_icon_button
)

fun OCTitleBar.createPrimaryButton(context: Context): OButton = createButton(
    context,
    R.layout.o_widget_titlebar_primary_button
    )

/**
 * Passing this as parent with attachToRoot false builds the layout params from the title bar but
 * leaves placement to the add helpers. A root that is not an OButton throws ClassCastException.
 */
fun OCTitleBar.createButton(context: Context, @LayoutRes layoutResId: Int): OButton =
    LayoutInflater.from(context)
        .inflate(layoutResId, this, false)
        .let { it as OButton }

/**
 * The ImageView is built from the title bar's own context.
 */
fun OCTitleBar.addLeftImageView(@DrawableRes drawableId: Int): ImageView = ImageView(context).also {
    it.setImageResource(drawableId)
    addLeftView(it)
}

fun OCTitleBar.addRightImageView(@DrawableRes drawableId: Int): ImageView = ImageView(context).also {
    it.setImageResource(drawableId)
    addRightView(it)
}

// style 0 is the neutral button, anything else the primary light one
fun OCTitleBar.addRightButton(style: Int, @StringRes stringId: Int): OButton {
    val button = when (style) {
        0 -> createNeutralButton(context)
        1 -> createPrimaryLightButton(context)
        else -> createPrimaryLightButton(context)
    }.also {
        it.setText(stringId)
        addRightView(it)
    }

    return button
}

fun OCTitleBar.addRightTransButton(@DrawableRes drawableId: Int): OButton =
    createTransIconButton(context).also {
        // The icon comes from a drawable resource and is set before the button is added to the
        // right side.
        it.setButtonSourceBitmap(drawableId)
        addRightView(it)
    }
