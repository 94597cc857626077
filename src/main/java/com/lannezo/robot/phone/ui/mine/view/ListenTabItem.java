/*
 * Builds a tab item from the item_listen_tab layout, which holds an icon and a label. The
 * constructor reads the icon resource from styled attribute index 0 and the label text from index
 * 1, then applies both. Afterwards setIcon can swap the icon, and the getters return the stored
 * icon id and the current label.
 */
package com.lannezo.robot.phone.ui.mine.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannezo.huidu.R;

import com.lannezo.robot.phone.ui.util.ResourceUtils;

public class ListenTabItem extends LinearLayout {

    private final int iconResId;
    private ImageView iconView;
    private TextView nameView;

    public ListenTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.item_listen_tab, this, true);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListenTabItem);
        // The default of -1 marks a missing attribute, and setIcon treats that value as "no icon".
        iconResId = a.getResourceId(0, -1);
        String subjectStr = a.getString(1);
        this.iconView = (ImageView) findViewById(R.id.iv_img_item);
        // This call must come after iconView is looked up, or setIcon would dereference a null
        // field.
        setIcon(iconResId);
        nameView = (TextView) findViewById(R.id.tv_name_item);
        nameView.setText(subjectStr);
        // The recycle call must stay after every read from a, because a recycled TypedArray must
        // not be read again.
        a.recycle();
    }

    public int getIcon_id() {
        return iconResId;
    }


    public String getSubText() {
        return nameView.getText().toString();
    }

    /**
     * Shows the given drawable; -1 hides the icon.
     */
    public void setIcon(int resId) {
        if (resId == -1) {
            iconView.setVisibility(GONE);
        } else {
            iconView.setImageDrawable(ResourceUtils.getDrawable(resId));
        }
    }


}
