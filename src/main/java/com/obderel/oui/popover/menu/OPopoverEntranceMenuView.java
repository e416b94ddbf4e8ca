package com.obderel.oui.popover.menu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obderel.common.oui.R;

/**
 * Vertical menu of entries for a popover; a tap on an entry calls its listener.
 */
public class OPopoverEntranceMenuView extends LinearLayout {
    public interface OnItemClickListener {
        /**
         * @param extra the entry's id, or its position when it has none
         */
        void onItemClick(View view, int extra);
    }

    public OPopoverEntranceMenuView(Context context) {
        this(context, null);
    }

    public OPopoverEntranceMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public static class Builder {
        private final OPopoverEntranceMenuView menu;

        public Builder(Context context) {
            menu = new OPopoverEntranceMenuView(context);
        }

        /**
         * Adds an entry: optional start icon (with tint) and end icon, title, optional subtitle on a
         * second line, optional id handed to the listener, and whether it shows as selected.
         */
        public Builder addPopoverItem(Drawable icon, ColorStateList iconTint, Drawable endIcon, String title,
                                      String subTitle, Integer id, boolean selected, OnItemClickListener listener) {
            Context context = menu.getContext();
            TextView item = new TextView(context);
            item.setText(TextUtils.isEmpty(subTitle) ? title : title + "\n" + subTitle);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            item.setTextColor(context.getColor(R.color.oui_text_1));
            item.setGravity(Gravity.CENTER_VERTICAL);
            int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);
            item.setPadding(pad, pad * 3 / 4, pad, pad * 3 / 4);
            item.setMinHeight(pad * 3);
            item.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, endIcon, null);
            item.setCompoundDrawablePadding(pad / 2);
            item.setCompoundDrawableTintList(iconTint);
            item.setSelected(selected);
            int extra = id != null ? id : menu.getChildCount();
            item.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(v, extra);
                }
            });
            menu.addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            return this;
        }

        public OPopoverEntranceMenuView build() {
            return menu;
        }
    }
}
