/*
 * Builds a settings-style row from layout_mine_item_option, with an icon, a subject, a
 * description, info text, a "more" arrow, two red-point markers and a switch. The constructor
 * reads the styled attributes once and uses them to set text, colour and which children are
 * visible. The public setters then change single children. A click on the switch flips its state
 * and passes the new value to whichever SwitcherListener is registered at that moment.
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

import com.lannezo.robot.phone.ui.util.ResourceUtils;

public class OptionItem extends RelativeLayout {

    private final int iconResId;
    private ImageView iconView;
    private TextView subjectText;
    private final TextView subjectDescText;
    private final ImageView moreIcon;
    private final TextView infoText;
    private final ImageView redPointIcon;
    private final ImageView redRightPointIcon;
    private final SwitcherView switcher;
    private SwitcherListener switcherListener;

    public OptionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_mine_item_option, this, true);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OptionItem);
        // If the attribute is missing, the -1 default makes the block below hide the icon view.
        iconResId = a.getResourceId(1, -1);
        String subjectStr = a.getString(3);
        String subjectDesc = a.getString(5);
        // Falls back to mine_text_color when no colour attribute is given.
        int textColor = a.getColor(4, getResources().getColor(R.color.mine_text_color));
        String infoStr = a.getString(2);
        // All three flags default to false, so the info text and the switch start hidden and the
        // more arrow starts shown.
        boolean showInfoText = a.getBoolean(0, false);
        boolean hideMoreIcon = a.getBoolean(7, false);
        boolean isSwitcher = a.getBoolean(6, false);
        // hideMoreIcon looks up iv_more by itself, so it works here even though moreIcon is only
        // assigned further down.
        if (hideMoreIcon) {
            hideMoreIcon();
        }
        this.iconView = (ImageView) findViewById(R.id.iv_icon);
        if (iconResId == -1) {
            iconView.setVisibility(GONE);
        } else {
            iconView.setImageResource(iconResId);
        }

        subjectText = (TextView) findViewById(R.id.tv_subject);
        subjectDescText = (TextView) findViewById(R.id.tv_subject_desc);
        subjectDescText.setText(subjectDesc);
        subjectText.setText(subjectStr);
        subjectText.setTextColor(textColor);
        infoText = (TextView) findViewById(R.id.tv_info);
        // The text is set even while the view is hidden, and setInfoText does not change
        // visibility.
        infoText.setVisibility(showInfoText ? VISIBLE : GONE);
        infoText.setText(infoStr);


        moreIcon = (ImageView) findViewById(R.id.iv_more);
        redPointIcon = (ImageView) findViewById(R.id.iv_red_point);
        redRightPointIcon = findViewById(R.id.iv_red_point_right);

        switcher = (SwitcherView) findViewById(R.id.sv_habit_onoff);
        switcher.setVisibility(isSwitcher ? VISIBLE : GONE);

        // Toggle the switch and notify the listener with the new state
        switcher.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is flipped before the listener runs, so an unchecked switch becomes
                // checked and the listener gets onSwitched(true). The listener field is read at
                // click time, so a listener set after construction still receives the call.
                switcher.setChecked(!switcher.isChecked());
                if (switcherListener != null) {
                    switcherListener.onSwitched(switcher.isChecked());
                }
            }
        });
        // The recycle call must stay after the last read from a.
        a.recycle();
    }

    public void hideMoreIcon() {
        findViewById(R.id.iv_more).setVisibility(GONE);
    }

    public int getIcon_id() {
        return iconResId;
    }

    public String getInfoText() {
        // The text is trimmed, so "  on " comes back as "on".
        return infoText.getText().toString().trim();
    }

    public String getSubText() {
        return subjectText.getText().toString().trim();
    }

    public boolean getSwitcherChecked() {
        return switcher.isChecked();
    }

    public void setIcon(int resId) {
        // Only the drawable is replaced, so an icon the constructor hid stays GONE.
        iconView.setImageDrawable(ResourceUtils.getDrawable(resId));
    }

    public void setIndicatorImg(int res_id) {
        // Only the image is changed, so a more arrow that was hidden stays hidden.
        moreIcon.setImageResource(res_id);
    }

    public void setInfoText(String infoText) {
        this.infoText.setText(infoText);
    }


    public void setOnSwitcherListener(SwitcherListener l) {
        switcherListener = l;
    }

    public void setShowRedPoint(boolean bool) {
        redPointIcon.setVisibility(bool ? VISIBLE : GONE);
    }

    public void setShowRedRightPoint(boolean bool) {
        redRightPointIcon.setVisibility(bool ? VISIBLE : GONE);
    }

    public void setSubjectText(String subjectText) {
        this.subjectText.setText(subjectText);
    }

    /**
     * Expects a View visibility constant: VISIBLE, INVISIBLE or GONE.
     */
    public void setSwitchVisiable(int visiable) {
        switcher.setVisibility(visiable);
    }

    public void setSwitcherChecked(boolean checked__) {
        // This does not call switcherListener, because only the click handler does.
        switcher.setChecked(checked__);
    }

    /**
     * Sets the click listener on the info text, only when it has text.
     */
    public void setmInfoOnclic(OnClickListener l) {
        // The check runs once, at call time. If the text is empty then, no listener is attached,
        // and setting text later does not attach one.
        if (infoText != null && !TextUtils.isEmpty(infoText.getText()))
        infoText.setOnClickListener(l);
    }


    /**
     * Receives the switch state after each click on the switch.
     */
    public interface SwitcherListener {
        public void onSwitched(boolean checked);
    }

}
