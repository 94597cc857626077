/*
 * A TextView that styles itself as a small centered label with the bg_command background, white
 * text and an 11sp size. Both shorter constructors chain to the three-argument one, so the styling
 * runs for instances built in code and for those inflated from XML.
 */
package com.lannezo.robot.phone.ui.cartoonbook.booklist.decor;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.lannezo.huidu.R;
import com.lannezo.robot.phone.ui.util.ResourceUtils;

public class CommandLabelView extends TextView {
    public CommandLabelView(Context context) {
        this(context, null);
    }

    public CommandLabelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommandLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundResource(R.drawable.bg_command);
        setTextColor(ResourceUtils.getColor(R.color.white));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
    }
}
