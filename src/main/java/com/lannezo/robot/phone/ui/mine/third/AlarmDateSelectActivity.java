/*
 * Lets the user pick which weekdays an alarm repeats on, using seven check items where index 0 is
 * Monday and index 6 is Sunday. On creation it binds the views and puts the check items into a
 * list in order. It then reads a repeat label from the "week_extra" intent extra and checks the
 * matching days. On leaving, it turns the checked days back into a label and returns it as
 * "return_extra". selectByRepeatText parses the same label forms that buildRepeatText writes, so a
 * returned value can be passed back in.
 */
package com.lannezo.robot.phone.ui.mine.third;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.huidu.R;
import com.lannezo.robot.app.util.StatusBarUtils;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;
import com.lannezo.robot.phone.ui.mine.view.UglyCheckItem;

import java.util.ArrayList;
import java.util.List;

public class AlarmDateSelectActivity extends StatActivity {

    @Bind(R.id.iv_titlebar_back)
    ImageView ivTitlebarBack;
    @Bind(R.id.iv_titlebar_right_icon)
    ImageView ivTitlebarRightIcon;
    @Bind(R.id.tv_titlebar_title)
    TextView tvTitlebarTitle;

    private ArrayList<UglyCheckItem> items;
    @Bind(R.id.ugly0)
    UglyCheckItem ugly0;
    @Bind(R.id.ugly1)
    UglyCheckItem ugly1;
    @Bind(R.id.ugly2)
    UglyCheckItem ugly2;
    @Bind(R.id.ugly3)
    UglyCheckItem ugly3;
    @Bind(R.id.ugly4)
    UglyCheckItem ugly4;
    @Bind(R.id.ugly5)
    UglyCheckItem ugly5;
    @Bind(R.id.ugly6)
    UglyCheckItem ugly6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_date_select);
        // Binding must happen before initCheckItems, which copies the bound fields into the list,
        // and loadWeekExtra must come after it because it indexes that list.
        ButterKnife.bind(this);
        StatusBarUtils.setStatusBarDarkMode(true, this);
        initTitleBar();
        initCheckItems();
        loadWeekExtra();
    }

    @OnClick(R.id.iv_titlebar_back)
    public void back(View view) {
        Intent intent = new Intent();
        intent.putExtra("return_extra", buildRepeatText());
        // Result code 0 carries the label; the missing-input path in selectByRepeatText finishes
        // with code 1 and no data instead.
        setResult(0, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Routing the system back action through back means leaving by either path returns the
        // current selection.
        back(null);
    }

    private String buildRepeatText() {
        List<Integer> normalDays = new ArrayList<>();
        List<Integer> offDays = new ArrayList<>();

        // indices 0-4 are Monday to Friday, 5-6 are Saturday and Sunday
        boolean isOffAll = true;
        boolean issNormalAll = true;
        for (int i = 0; i < 7; i++) {
            UglyCheckItem item = items.get(i);
            if (i >= 5) {
                if (item.isChecked()) {
                    offDays.add(i);
                } else {
                    isOffAll = false;
                }
            } else {
                if (item.isChecked()) {
                    normalDays.add(i);
                } else {
                    issNormalAll = false;
                }

            }
        }

        // Checked sets map to labels as follows: all seven give "每天"; only indices 5 and 6 give
        // "周末"; exactly 0-4 give "工作日"; none give "不重复". Any other set, for example 0-4 plus 5,
        // falls through to the joined form "星期一/二/三/四/五/六".
        if (isOffAll && issNormalAll) {
            return "每天";
        } else if (isOffAll && normalDays.size() <= 0) {
            return "周末";
        } else if (issNormalAll && offDays.size() <= 0) {
            return "工作日";
        } else if (normalDays.size() <= 0 && offDays.size() <= 0) {
            return "不重复";
        } else {
            StringBuilder builder = new StringBuilder("星期");
            for (Integer normalDay : normalDays) {
                switch (normalDay) {
                    case 0:
                        builder.append("一/");
                        break;
                    case 1:
                        builder.append("二/");
                        break;
                    case 2:
                        builder.append("三/");
                        break;
                    case 3:
                        builder.append("四/");
                        break;
                    case 4:
                        builder.append("五/");
                        break;
                }
            }
            for (Integer offDay : offDays) {
                switch (offDay) {
                    case 5:
                        builder.append("六/");
                        break;
                    case 6:
                        builder.append("日/");
                        break;
                }
            }
            // Removes the slash after the last day; this branch is only reached with at least one
            // day checked, so a slash always exists here.
            builder.deleteCharAt(builder.lastIndexOf("/"));
            return builder.toString();
        }
    }

    private void loadWeekExtra() {
        String weekdays = getIntent().getStringExtra("week_extra");
        selectByRepeatText(weekdays);
    }

    private void selectByRepeatText(String week) {
        // With no label, the screen closes at once with result 1, even while still inside
        // onCreate.
        if (TextUtils.isEmpty(week)) {
            setResult(1);
            finish();
            return;
        }

        Integer[] days = null;
        switch (week) {
            case "每天":
                setAllChecked(true);
                return;
            case "不重复":
                setAllChecked(false);
                return;
            case "工作日":
                days = new Integer[]{0, 1, 2, 3, 4};
                break;
            case "周末":
                days = new Integer[]{5, 6};
                break;
            // Free-form labels are parsed by looking for each day character anywhere in the
            // string, so order and separators do not matter; "星期二/四" yields indices 1 and 3.
            default:
                List<Integer> ds = new ArrayList<>();
                if (week.contains("一")) {
                    ds.add(0);
                }
                if (week.contains("二")) {
                    ds.add(1);
                }
                if (week.contains("三")) {
                    ds.add(2);
                }
                if (week.contains("四")) {
                    ds.add(3);
                }
                if (week.contains("五")) {
                    ds.add(4);
                }
                if (week.contains("六")) {
                    ds.add(5);
                }
                if (week.contains("日")) {
                    ds.add(6);
                }
                days = ds.toArray(new Integer[ds.size()]);
        }
        checkDays(days);
    }

    private void setAllChecked(boolean isChecked) {
        for (UglyCheckItem item : items) {
            item.setChecked(isChecked);
        }
    }

    /**
     * Only sets the listed items to checked and never clears the others; each value must be 0-6 or
     * items.get throws.
     */
    private void checkDays(Integer... days) {
        for (int day : days) {
            items.get(day).setChecked(true);
        }
    }

    private void initTitleBar() {
        tvTitlebarTitle.setText("重复周期");
        ivTitlebarRightIcon.setVisibility(View.GONE);
    }

    private void initCheckItems() {
        items = new ArrayList<>();
        items.add(ugly0);
        items.add(ugly1);
        items.add(ugly2);
        items.add(ugly3);
        items.add(ugly4);
        items.add(ugly5);
        items.add(ugly6);
    }

}
