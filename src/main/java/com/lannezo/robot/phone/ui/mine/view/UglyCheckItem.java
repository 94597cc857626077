/*
 * Shows a row with a name and a check icon, where the icon is visible only while the item is
 * checked. Initial name and checked state come from XML attributes read through the WeekItem
 * styleable. Each tap on the row toggles the state.
 */
package com.lannezo.robot.phone.ui.mine.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannezo.huidu.R;
import com.lannezo.util.Logger;

public class UglyCheckItem extends RelativeLayout implements View.OnClickListener {
    private boolean checked;
    private final String name;
    private ImageView checkIcon;
    private TextView nameView;

    public UglyCheckItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_ugly_check, this, true);
        // With attachToRoot true, inflate returns this layout itself, so a tap anywhere on the row
        // calls onClick.
        view.setOnClickListener(this);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WeekItem);

        // Index 1 and index 0 are positions inside the WeekItem styleable array; a missing checked
        // attribute defaults to false.
        name = typedArray.getString(1);
        checked = typedArray.getBoolean(0, false);

        checkIcon = (ImageView) findViewById(R.id.im);
        checkIcon.setVisibility(checked ? VISIBLE : GONE);
        nameView = (TextView) findViewById(R.id.text);
        nameView.setText(name);

        // The TypedArray must be recycled only after every read above.
        typedArray.recycle();
    }

    public void toggle() {
        // The logged value is the state before the flip.
        Logger.debug("HabitPart", "Check :" + isChecked());
        checked = !checked;
        checkIcon.setVisibility(checked ? VISIBLE : GONE);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        checkIcon.setVisibility(this.checked ? VISIBLE : GONE);
    }

    public boolean isChecked() {
        return checked;
    }

    public String getName() {
        return name;
    }

    @Override
    public void onClick(View v) {
        toggle();
    }

    /**
     * A null or empty name is ignored; the name field stays as read from XML, so getName does not
     * reflect this call.
     */
    public void setName(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        nameView.setText(name);
    }
}
