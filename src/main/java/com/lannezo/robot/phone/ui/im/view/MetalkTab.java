/*
 * Tab item that inflates layout_metalk into itself and fills its icon and title from TabView XML
 * attributes. The one- and two-argument constructors chain into the three-argument one, which
 * inflates the layout, finds the child views, then applies the icon and the title. A missing icon
 * or an empty title hides that child instead of leaving it blank.
 */
package com.lannezo.robot.phone.ui.im.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannezo.huidu.R;

public class MetalkTab extends RelativeLayout {

    private TextView titleView;
    private ImageView iconView;

    public MetalkTab(Context context) {
        this(context, null);
    }

    public MetalkTab(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MetalkTab(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.layout_metalk, this, true);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TabView);
        // Yields -1 when the attribute is unset, and setIcon hides the icon for that value.
        int icId = ta.getResourceId(0, -1);
        String title = ta.getString(1);
        titleView = (TextView) findViewById(R.id.tv_tab);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        setIcon(icId);
        setTab(title);
        ta.recycle();
    }

    public String getText() {
        // Surrounding whitespace is trimmed, so a title of "  Home " returns "Home".
        String str = titleView.getText().toString();
        return str.trim();
    }

    public void setIcon(int id) {
        if (iconView == null) return;
        // INVISIBLE keeps the icon's space in the layout. Visibility is not reset when a valid id
        // is set, so a hidden icon stays hidden after a later call.
        if (id < 0) {
            iconView.setVisibility(INVISIBLE);
            return;
        }
        iconView.setImageResource(id);
    }

    public void setTab(String tab) {
        if (titleView == null) return;
        // A null or empty title hides the text view but keeps its space.
        if (tab == null || "".equals(tab)) {
            titleView.setVisibility(INVISIBLE);
            return;
        }
        titleView.setText(tab);
    }
}
