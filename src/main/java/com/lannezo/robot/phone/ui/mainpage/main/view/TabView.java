/*
 * Builds its two children in code: a vertical, centred, clickable column holding an ImageView and
 * an 11 sp TextView. The tabIcon and tabTitle attributes fill them when present, and setIcon and
 * setTab replace them later. setSelected on the tab is passed down to both children, so the icon's
 * selector and the title's colour list follow select and unselect.
 */
package com.lannezo.robot.phone.ui.mainpage.main.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannezo.huidu.R;

/**
 * One button of the home screen's bottom bar: an icon above a title, both taken from the TabView
 * attributes and replaced later by TabItem. select() and unselect() set the selected state, which
 * the icon selectors (ic_*_selector) show.
 */
public class TabView extends LinearLayout {

    private ImageView iconView;
    private TextView titleView;

    public TabView(Context context) {
        this(context, null);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Being clickable makes the tab take the touch itself, so a click listener on the tab
        // fires for taps on either the icon or the title.
        setClickable(true);

        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        titleView.setGravity(Gravity.CENTER);
        // the title takes the accent colour while the tab is selected
        titleView.setTextColor(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[0]},
                new int[]{getResources().getColor(R.color.titlebar_bg), getResources().getColor(R.color.dark_gray)}));
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TabView);
        int icon = ta.getResourceId(R.styleable.TabView_tabIcon, 0);
        String title = ta.getString(R.styleable.TabView_tabTitle);
        // recycle hands the TypedArray back to the system, so both values are copied into locals
        // before it.
        ta.recycle();
        // A resource id of 0 means the attribute was absent, so the icon is left unset rather than
        // given an invalid id.
        if (icon != 0) {
            setIcon(icon);
        }
        if (title != null) {
            setTab(title);
        }
    }

    public void setTab(String title) {
        titleView.setText(title);
    }

    public void setIcon(int iconRes) {
        iconView.setImageResource(iconRes);
    }

    /**
     * Marks this tab as the current one; the selected state reaches the icon and the title.
     */
    public void select() {
        setSelected(true);
    }

    public void unselect() {
        setSelected(false);
    }
}
