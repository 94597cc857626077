/*
 * Edits the do-not-disturb period: an on/off switch plus start and end times in HH:mm form, read
 * from and written back to the engine returned by AppFacade.getEngine. Any edit goes through
 * markChanged, which sets hasChanges and shows the confirm button. commitChange stores the values,
 * uploads them with updateBabyHabitInfo, and on success runs checkAlarmConflict against the alarm
 * list passed in through start. Leaving with unsaved changes, by the title back button or the back
 * key, first asks whether to commit or discard them.
 */
package com.lannezo.robot.phone.ui.mine.third;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.util.Logger;
import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.alarm.AlarmBean;
import com.lannezo.robot.app.appbean.alarm.GetAlarmResult;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.dialog.DialogHelper;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;
import com.lannezo.robot.phone.ui.mine.view.OptionItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DisturbActivity extends StatActivity {

    @Bind(R.id.option_disturb_starttime)
    OptionItem startTime;
    @Bind(R.id.option_disturb_endtime)
    OptionItem endTime;
    @Bind(R.id.btn_disturb_swicher)
    OptionItem disturbSwicher;
    @Bind(R.id.im_title_rightbtn)
    ImageView ringhtBtn;
    @Bind(R.id.tv_title_name)
    TextView title;
    @Bind(R.id.hinttype)
    TextView hinttype;

    /**
     * Replaced by showTimePicker on each tap of a time row; the listener built there dismisses
     * this same field.
     */
    TimePickerDialog timePickerDialog;
    /**
     * Alarm list supplied through start; it is only read when checking for conflicts after a
     * successful commit.
     */
    GetAlarmResult alarmResult;
    boolean disturbEnabled;
    boolean hasChanges = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disturb);
        ButterKnife.bind(this);
        initContent();
    }

    private void initContent() {
        title.setText("设置免打扰");
        hinttype.setText(String.format("开启免打扰后，%s将不会主动发出声音", AppFacade.getEngine().getProductName()));
        alarmResult = (GetAlarmResult) AndroidUtil.getSerializableParam1(this);
        ringhtBtn.setImageResource(R.drawable.btn_new_mine_habit_sure);
        ringhtBtn.setVisibility(View.GONE);
        startTime.setInfoText(AppFacade.getEngine().getDisturbStartTime());
        endTime.setInfoText(AppFacade.getEngine().getDisturbEndTime());
        disturbEnabled = AppFacade.getEngine().isDisturbOpen();
        // The switch state is set before the listener is attached, so restoring the stored state
        // does not count as a change.
        disturbSwicher.setSwitcherChecked(AppFacade.getEngine().isDisturbOpen());
        disturbSwicher.setOnSwitcherListener(new OptionItem.SwitcherListener() {
            @Override
            public void onSwitched(boolean isChecked) {
                disturbEnabled = isChecked;
                markChanged();
            }
        });
    }

    /**
     * Packs the alarm list into the intent, and initContent later unpacks it with
     * getSerializableParam1.
     */
    public static void start(Context context, GetAlarmResult alarmResult) {
        Intent intent = new Intent(context, DisturbActivity.class);
        AndroidUtil.putSerializableParam1(intent, alarmResult);
        context.startActivity(intent);
    }

    @OnClick({R.id.option_disturb_starttime, R.id.option_disturb_endtime})
    public void showDatePicker(View v) {
        OptionItem timeItem = (OptionItem) v;
        // showTimePicker must run first, because it is what assigns timePickerDialog before show
        // is called.
        showTimePicker(timeItem.getInfoText(), timeItem);
        timePickerDialog.show();
    }

    private void showTimePicker(String timeInfo, final OptionItem timeItem) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.US);
        Date date = null;
        try {
            // If the row text does not parse as HH:mm, the stack trace is printed and the picker
            // opens at the current clock time; only the hour and minute are taken from the parsed
            // date.
            date = format.parse(timeInfo);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }

        final int hour = calendar.get(Calendar.HOUR_OF_DAY);
        final int minute = calendar.get(Calendar.MINUTE);
        timePickerDialog = new TimePickerDialog(this,
                R.style.ThemeDialog,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timeDlg, int hourOfDay, int homtinute) {
                        // hour and minute are the values the picker opened with, so confirming
                        // without moving it leaves hasChanges alone.
                        if (hour != hourOfDay || minute != homtinute) {
                            markChanged();
                        }
                        String format;
                        // Pads each part to two digits by choosing a pattern: 7 and 5 use
                        // "0%d:0%d" and give "07:05", while 14 and 30 use "%d:%d" and give
                        // "14:30". This keeps the HH:mm form that showTimePicker parses the next
                        // time.
                        if (hourOfDay < 10 && homtinute < 10) {
                            format = "0%d:0%d";
                        } else if (hourOfDay < 10 && homtinute >= 10) {
                            format = "0%d:%d";
                        } else if (hourOfDay >= 10 && homtinute < 10) {
                            format = "%d:0%d";
                        } else {
                            format = "%d:%d";
                        }
                        timeItem.setInfoText(String.format(format, hourOfDay, homtinute));
                        timePickerDialog.dismiss();
                    }
                },
                hour,
                minute,
                true);
    }

    // Warns once if any active alarm falls inside the do-not-disturb period, otherwise closes
    private void checkAlarmConflict() {
        boolean hasConflict = false;
        if (disturbEnabled) {
            for (AlarmBean alarmBean : alarmResult.clocklist) {
                String time = EditHabitActivity.formatTime(alarmBean);
                // An alarm counts only if isvalid is 1 and its formatted time splits into exactly
                // an hour and a minute, which are then checked against the engine's no-ring range.
                if (alarmBean.isvalid == 1 && !TextUtils.isEmpty(time)
                        && time.split(":").length == 2 && disturbEnabled
                        && AppFacade.getEngine().isNoRingTime(Integer.valueOf(time.split(":")[0]), Integer.valueOf(time.split(":")[1]))) {
                    Logger.debug("DisturbActivity", time + "-->" + alarmBean.time);
                    hasConflict = true;
                }
            }
        }
        if (hasConflict) {
            FragmentFactory.getRegistry().showConfirmDialog(this,
                    "提示",
                    "我知道了",
                    String.format("因为您设置的免打扰时间和闹钟时间重复，%s端闹钟不会按时响起。您可以调整闹钟时间或免打扰时段", AppFacade.getEngine().getProductName()),
                    new DialogHelper.ConfirmListener() {
                        @Override
                        public void onConfirm(boolean flag) {
                            finish();
                        }

                        // Dismissing the warning without confirming leaves the screen open.
                        @Override
                        public void onCancel(boolean flag) {

                        }
                    });
            return;
        }
        finish();
    }

    @OnClick(R.id.im_title_leftbtn)
    public void back() {
        confirmExit();
    }

    private void markChanged() {
        hasChanges = true;
        ringhtBtn.setVisibility(View.VISIBLE);
    }

    private void confirmExit() {
        if (hasChanges) {
            // Confirming commits and leaves closing to the commit's success path; cancelling
            // discards the edits by closing without saving.
            FragmentFactory.getRegistry().showTwoButtonDialogWithFlag(this,
                    "提示",
                    "确定",
                    "取消",
                    "您已修改免打扰设置，确认后立即生效",
                    new DialogHelper.ConfirmListener() {
                        @Override
                        public void onConfirm(boolean flag) {
                            commitChange();
                        }

                        @Override
                        public void onCancel(boolean flag) {
                            finish();
                        }
                    }, true);
        } else {
            finish();
        }
    }

    @OnClick(R.id.im_title_rightbtn)
    public void commitChange() {
        FragmentFactory.getRegistry().showProgressBarSafe(this);
        // The times and the switch are stored first, then read back from the engine for
        // setNoRingTime, so the no-ring range matches what was just stored.
        AppFacade.getEngine().setDisturbEndTime(endTime.getInfoText());
        AppFacade.getEngine().setDisturbStartTime(startTime.getInfoText());
        AppFacade.getEngine().setDisturbOpen(disturbEnabled);
        AppFacade.getEngine().setNoRingTime(AppFacade.getEngine().getDisturbStartTime(), AppFacade.getEngine().getDisturbEndTime(), AppFacade.getEngine().isDisturbOpen());
        // The upload result decides what happens next. Success shows a toast and runs the conflict
        // check, which closes the screen. A failed response or a network failure hides the
        // progress dialog and keeps the screen open for another try.
        AppFacade.getContentManager().updateBabyHabitInfo(true, new AppFacade.SimpleTaskListener() {
            public void onTaskResult(String tag, Response<?> rsp) {
                FragmentFactory.getRegistry().hideAlertDialogSafe();
                if (rsp.isSuccess()) {
                    ToastUtil.show("修改成功");
                    checkAlarmConflict();
                } else {
                    ToastUtil.show("提交失败，请重试");
                }
            }

            @Override
            public void taskOk(String tag, Object data) {
                // The task data is treated as a Response, and the success check happens in
                // onTaskResult.
                onTaskResult(tag, (Response<?>) data);
            }

            @Override
            public void taskFail(String tag, int errcode, Object data) {
                FragmentFactory.getRegistry().hideAlertDialogSafe();
                ToastUtil.show("网络异常，请重试");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so that the change prompt in confirmExit runs instead of the
        // default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
