/*
 * Compound view that pairs a text label with an image, both inflated from one layout into this
 * LinearLayout. Optional XML attributes set the label and the image; each is applied only when
 * present, so otherwise the layout's own content remains.
 */
package com.obderel.feedback.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obderel.feedback.R;

public class TextImageView extends LinearLayout {
    private TextView mTv;
    private ImageView mBtn;
    public TextImageView(Context context) {
        this(context, null);
    }

    public TextImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true the layout's views become children of this view, so findViewById
        // below finds them.
        LayoutInflater.from(context).inflate(R.layout.view_text_image, this, true);
        mTv = findViewById(R.id.text_view);
        mBtn = findViewById(R.id.image_view);
        // When built in code with the one-argument constructor, attrs is null and no attributes
        // are read.
        if(attrs!=null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TextImageView);

            CharSequence text = array.getText(1);
            if(text!=null) {
                mTv.setText(text);
            }
            Drawable drawable = array.getDrawable(0);
            if(drawable!=null) {
                mBtn.setImageDrawable(drawable);
            }

            array.recycle();
        }
    }
}
