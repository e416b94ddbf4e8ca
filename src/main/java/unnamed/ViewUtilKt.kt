/*
 * Reads and writes named visual properties of Android views for animation code, keyed by the
 * propertyName strings of AnimationProperty's float and int entries. getPropertyValue checks float
 * entries first, then int entries, then falls back to a reflected "get" method. setPropertyValue
 * and setColorPropertyValue work the other way, writing through View setters, the background
 * drawable or layout params, with a reflected "set" method for unmatched names. Reflection
 * failures are printed or logged, never thrown. isValidColorValue checks the four 8-bit channels
 * of an ARGB int.
 */
package unnamed

import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obderel.common.oea.foundation.animation.token.AnimationProperty

/**
 * A name that matches a float entry returns the view's current value boxed as Any. Colors are read
 * from the background drawable or the TextView, WIDTH and HEIGHT come from the last layout pass,
 * and a name no enum entry matches goes to reflection.
 */
fun View.getPropertyValue(propertyName: String): Any? {
    // Try generic float properties first
    for (floatProperty in AnimationProperty.FloatProperty.values()) {
        if (floatProperty.propertyName == propertyName) {
            when (floatProperty) {
                AnimationProperty.FloatProperty.X -> return x
                AnimationProperty.FloatProperty.Y -> return y
                AnimationProperty.FloatProperty.SCALE_X -> return scaleX
                AnimationProperty.FloatProperty.SCALE_Y -> return scaleY
                AnimationProperty.FloatProperty.ROTATION -> return rotation
                AnimationProperty.FloatProperty.TRANSLATION_X -> return translationX
                AnimationProperty.FloatProperty.TRANSLATION_Y -> return translationY
                AnimationProperty.FloatProperty.ROTATION_X -> return rotationX
                AnimationProperty.FloatProperty.ROTATION_Y -> return rotationY
                AnimationProperty.FloatProperty.ALPHA -> return alpha
                else -> return Unit
            }
        }
    }

    // Handle specific int properties (like colors and dimensions)
    for (intProperty in AnimationProperty.IntProperty.values()) {
        if (intProperty.propertyName == propertyName) {
            when (intProperty) {
                // Only a ColorDrawable exposes a single color, so gradient, image or shape
                // backgrounds yield null here.
                AnimationProperty.IntProperty.BACKGROUND_COLOR -> return (background as? ColorDrawable)?.color
                AnimationProperty.IntProperty.TEXT_COLOR -> {
                    if (this is TextView) {
                        // defaultColor ignores state-specific colors such as pressed or focused
                        // ones in the ColorStateList.
                        return this.textColors.defaultColor
                    }
                    return null
                }
                AnimationProperty.IntProperty.STROKE_COLOR -> {
                    // A ShapeDrawable draws with one Paint, so its style tells stroke from fill: a
                    // STROKE-style shape returns null for FILL_COLOR and a FILL-style shape
                    // returns null for STROKE_COLOR.
                    return if (background is ShapeDrawable && (background as ShapeDrawable).paint.style == Paint.Style.STROKE) {
                        (background as ShapeDrawable).paint.color
                    } else {
                        null
                    }
                }
                AnimationProperty.IntProperty.FILL_COLOR -> {
                    return if (background is ShapeDrawable && (background as ShapeDrawable).paint.style == Paint.Style.FILL) {
                        (background as ShapeDrawable).paint.color
                    } else {
                        null
                    }
                }
                AnimationProperty.IntProperty.WIDTH -> return this.width
                AnimationProperty.IntProperty.HEIGHT -> return this.height
            }
        }
    }

    // Fallback: Try to get property via reflection
    try {
        // For example "elevation" becomes "getElevation", looked up as a public no-argument
        // method. Any failure prints a stack trace and falls through to null.
        val getterName = buildMethodName(propertyName)
        val getter = javaClass.getMethod(getterName)
        return getter.invoke(this)
    } catch (e: NoSuchMethodException) {
        e.printStackTrace()
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return null // Property not found
}

/**
 * Unlike setPropertyValue, this creates a ShapeDrawable when a stroke or fill color is set on a
 * view without one.
 */
fun View.setColorPropertyValue(propertyName: String, value: Int) {
    Log.d("AnimationManager", "Setting $propertyName to $value")
    val intProperty = AnimationProperty.IntProperty.values().firstOrNull { it.propertyName == propertyName }

    if(intProperty == null){
        try {
            // The setter is looked up with a primitive int parameter, so a name "foo" resolves
            // only to setFoo(int), not setFoo(Integer).
            val setterName = "set${propertyName.replaceFirstChar { char -> char.uppercaseChar() }}"
            val setter = javaClass.getMethod(setterName, Integer.TYPE)
            setter?.invoke(this, value)
        } catch (e: NoSuchMethodException) {
            Log.w("AnimationManager", "No method found to set $propertyName: ${e.message}")
        } catch (e: Exception) {
            Log.e("AnimationManager", "Error setting $propertyName: ${e.message}", e)
        }
    }else{
        // WIDTH, HEIGHT and any other int entries reach the empty else branch and change nothing.
        when(intProperty){
            AnimationProperty.IntProperty.BACKGROUND_COLOR -> setBackgroundColor(value)
            AnimationProperty.IntProperty.TEXT_COLOR -> {
                if (this is TextView) {
                    this.setTextColor(value)
                } else {
                    Log.w("AnimationManager", "Cannot set textColor on non - TextView view.")
                }
            }
            AnimationProperty.IntProperty.STROKE_COLOR -> {
                if (this.background !is ShapeDrawable) {
                    // Any other background, including a ColorDrawable, is replaced by a rectangle
                    // shape. The stroke width is then fixed at 5 pixels on every call.
                    this.background = ShapeDrawable(RectShape())
                }
                (this.background as ShapeDrawable).paint.style = Paint.Style.STROKE
                (this.background as ShapeDrawable).paint.strokeWidth = 5f
                (this.background as ShapeDrawable).paint.color = value
                // Changing the Paint does not notify the view, so it must be invalidated to redraw
                // with the new color.
                this.invalidate()
            }
            AnimationProperty.IntProperty.FILL_COLOR -> {
                if (this.background !is ShapeDrawable) {
                    this.background = ShapeDrawable(RectShape())
                }
                (this.background as ShapeDrawable).paint.style = Paint.Style.FILL
                (this.background as ShapeDrawable).paint.color = value
                this.invalidate()
            }
            else -> {

            }
        }
    }

}

/**
 * Names are matched in order against literal float names, then int entry names, then a reflected
 * setter. A value of the wrong type for a matched name is ignored silently: a Double 0.5 for
 * "alpha" changes nothing, because only Float passes.
 */
fun View.setPropertyValue(propertyName: String, value: Any) {
    // Handle float properties
    if (propertyName == "x") {
        if (value is Float) {
            this.x = value
        }
    } else if (propertyName == "y") {
        if (value is Float) {
            this.y = value
        }
    } else if (propertyName == "alpha") {
        if (value is Float) {
            this.alpha = value
        }
    } else if (propertyName == "rotation") {
        if (value is Float) {
            this.rotation = value
        }
    } else if (propertyName == "scaleX") {
        if (value is Float) {
            this.scaleX = value
        }
    } else if (propertyName == "scaleY") {
        if (value is Float) {
            this.scaleY = value
        }
    } else if (propertyName == "translationX") {
        if (value is Float) {
            this.translationX = value
        }
    } else if (propertyName == "translationY") {
        if (value is Float) {
            this.translationY = value
        }
    } else if (propertyName == "rotationX") {
        if (value is Float) {
            this.rotationX = value
        }
    } else if (propertyName == "rotationY") {
        if (value is Float) {
            this.rotationY = value
        }
    } else if (propertyName == "scale") {
        // Special case: "scale" maps to both scaleX and scaleY
        if (value is Float) {
            // "scale" has no getter counterpart in getPropertyValue. It writes both axes, so 1.5f
            // gives scaleX = scaleY = 1.5.
            this.scaleX = value
            this.scaleY = value
        }
    }
    // Handle int properties
    else if (propertyName == AnimationProperty.IntProperty.BACKGROUND_COLOR.propertyName) {
        if (value is Int) {
            this.setBackgroundColor(value)
        }
    } else if (propertyName == AnimationProperty.IntProperty.TEXT_COLOR.propertyName) {
        if (this is TextView && value is Int) {
            this.setTextColor(value)
        }
    } else if (propertyName == AnimationProperty.IntProperty.STROKE_COLOR.propertyName) {
        if (value is Int) {
            val background = this.background
            // Only an existing ShapeDrawable with the matching paint style is recolored. Otherwise
            // the call does nothing.
            if (background is ShapeDrawable && background.paint.style == Paint.Style.STROKE) {
                background.paint.color = value
                this.invalidate()
            }
        }
    } else if (propertyName == AnimationProperty.IntProperty.FILL_COLOR.propertyName) {
        if (value is Int) {
            val background = this.background
            if (background is ShapeDrawable && background.paint.style == Paint.Style.FILL) {
                background.paint.color = value
                this.invalidate()
            }
        }
    } else if (propertyName == AnimationProperty.IntProperty.WIDTH.propertyName) {
        if (value is Int) {
            val layoutParams = this.layoutParams
            // The type check also filters out a null layoutParams, which a view has before it is
            // attached to a parent.
            if (layoutParams is ViewGroup.LayoutParams) {
                // Values of zero or less become 0: -5 gives 0, and so do MATCH_PARENT (-1) and
                // WRAP_CONTENT (-2).
                layoutParams.width = if (value > 0) value else 0
                // The params are reassigned and then requestLayout is called, so the new size is
                // measured in the next layout pass.
                this.layoutParams = layoutParams
                this.requestLayout()
            }
        }
    } else if (propertyName == AnimationProperty.IntProperty.HEIGHT.propertyName) {
        if (value is Int) {
            val layoutParams = this.layoutParams
            if (layoutParams is ViewGroup.LayoutParams) {
                layoutParams.height = if (value > 0) value else 0
                this.layoutParams = layoutParams
                this.requestLayout()
            }
        }
    }
    // Fallback: Try to set property via reflection
    else {
        try {
            val setterName = buildSetterMethodName(propertyName)
            // Kotlin boxes value as Any, so value::class.java would be java.lang.Integer, which
            // does not match a setter taking a primitive int. The primitive TYPE is used instead,
            // so "elevation" with 4f resolves setElevation(float).
            val valueClass = when (value) {
                is Int -> Integer.TYPE
                is Float -> java.lang.Float.TYPE
                is Boolean -> java.lang.Boolean.TYPE
                else -> value::class.java
            }
            val method = this.javaClass.getMethod(setterName, valueClass)
            method.invoke(this, value)
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

// Helper functions to build method names for the reflection fallback
private fun buildMethodName(propertyName: String): String {
    // The first character is uppercased and the rest kept as is: "translationZ" becomes
    // "getTranslationZ".
    return if (propertyName.isNotEmpty()) {
        "get" + propertyName[0].uppercaseChar() + propertyName.substring(1)
    } else {
        propertyName
    }
}

private fun buildSetterMethodName(propertyName: String): String {
    // Same scheme as buildMethodName with a "set" prefix: "elevation" becomes "setElevation".
    return if (propertyName.isNotEmpty()) {
        "set" + propertyName[0].uppercaseChar() + propertyName.substring(1)
    } else {
        propertyName
    }
}

fun Int.isValidColorValue(): Boolean {
    return try {
        // Check if the color has valid alpha, red, green, blue components
        val alpha = Color.alpha(this)
        val red = Color.red(this)
        val green = Color.green(this)
        val blue = Color.blue(this)

        // Check if the color values are within valid ranges (0-255)
        alpha in 0..255 && red in 0..255 && green in 0..255 && blue in 0..255
    } catch (e: Exception) {
        false
    }
}
