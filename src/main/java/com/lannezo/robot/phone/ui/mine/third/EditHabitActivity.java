/*
 * Shows one habit alarm for viewing or editing, or a blank one for adding, and saves it through
 * the content manager. onCreate reads the alarm from the "data" extra, lays out the screen by
 * alarm type and builds the rename dialog and the time picker. Edits in the rows change only the
 * displayed texts and call markChanged, which reveals the confirm button. sure copies those texts
 * back into the alarm and registers or updates it, warning first if the time falls in the engine's
 * no-ring period. Results return through taskOk or taskFail, and a successful save finishes the
 * screen.
 */
package com.lannezo.robot.phone.ui.mine.third;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.util.Logger;
import com.lannezo.huidu.R;
import com.lannezo.robot.app.api.ApiAction;
import com.lannezo.robot.app.appbean.alarm.AlarmBean;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.util.StatusBarUtils;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.MediaPlayerManager;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.dialog.DialogHelper;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;
import com.lannezo.robot.phone.ui.mine.view.DialogUtils;
import com.lannezo.robot.phone.ui.mine.view.OptionItem;

import com.lannezo.robot.phone.ui.util.ResourceUtils;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Acts as the listener for register and update calls; delHabit passes its own listener instead.
 */
public class EditHabitActivity extends StatActivity implements AppFacade.SimpleTaskListener {

    @Bind(R.id.im_title_leftbtn)
    ImageView imTitleLeftbtn;
    @Bind(R.id.tv_title_name)
    TextView tvTitleName;
    @Bind(R.id.im_title_rightbtn)
    ImageView imTitleRightbtn;
    @Bind(R.id.tv_edit_habit_name)
    TextView tvEditHabitName;
    @Bind(R.id.iv_edit_habit_edit)
    ImageView ivEditHabitEdit;
    @Bind(R.id.rl_edit_habit_top)
    RelativeLayout rlEditHabitTop;
    @Bind(R.id.option_habit_time)
    OptionItem optionHabitTime;
    @Bind(R.id.option_habit_repeat)
    OptionItem optionHabitRepeat;
    @Bind(R.id.option_habit_bell)
    OptionItem optionHabitBell;
    @Bind(R.id.btn_habit_delete)
    Button btnHabitDelete;
    @Bind(R.id.option_habit_story_duration)
    OptionItem optionHabitStoryDuration;
    @Bind(R.id.option_switch)
    OptionItem btnswitch;
    private static String TAG = "EditHabitActivity";
    /**
     * Null when no alarm was passed in, meaning the screen adds a new habit; sure then creates the
     * bean.
     */
    private AlarmBean alarm = null;
    private boolean logEnabled = true;
    /**
     * Built in initDialogs; editName uses both, so it depends on onCreate having run that step.
     */
    private Dialog dialog;
    private EditText habitNameEdit;
    /**
     * Built once with the time known at creation, so its starting hour and minute do not follow
     * later picks.
     */
    private TimePickerDialog timePicker;
    /**
     * True while a bell sample plays; set by playAudio and cleared on completion, by stopAndReset
     * and in onCreate.
     */
    private boolean busy;
    /**
     * Created lazily; go through getPlayer so it is never null.
     */
    private MediaPlayerManager player;

    /**
     * Returns the position of id, or 0 when it is absent or null, so the first choice is
     * preselected; an empty duration text selects index 0.
     */
    private int indexOf(String[] ls, String id) {
        for (int i = 0; i < ls.length; i++) {
            if (ls[i].equals(id)) {
                return i;
            }
        }
        return 0;
    }

    private MediaPlayerManager getPlayer() {
        if (player == null) {
            player = MediaPlayerManager.getInstance(this);
        }
        return player;
    }

    /**
     * Turns a 12-hour "K:mm a" string into 24-hour "HH:mm": "7:05 PM" gives "19:05". Since K runs
     * 0–11, "00:00 PM" parses as noon and gives "12:00". An unparsable string is logged and the
     * result is null, which sure treats as having no time.
     */
    public static String formatTime(AlarmBean a) {
        Date date = null;
        String formatDate = null;
        SimpleDateFormat df = new SimpleDateFormat("K:mm a", Locale.US);
        try {
            date = df.parse(a.time);
        } catch (ParseException e1) {
            Logger.info(TAG, "闹钟初始时间转化错误");
            e1.printStackTrace();
        }
        // The parser is fixed to Locale.US so the AM/PM markers match; the output uses the default
        // locale.
        DateFormat sdf = new SimpleDateFormat("HH:mm");
        if (date != null) {
            formatDate = sdf.format(date);
        }
        return formatDate;
    }

    /**
     * Logs only when logging is enabled and the message is non-empty; logWarn follows the same
     * rule.
     */
    protected void logInfo(String msg) {
        if (logEnabled) {
            if (!TextUtils.isEmpty(msg)) {
                Logger.info(TAG, msg);
            }
        }
    }

    /**
     * Releases the player before finishing so a sample does not keep playing. Back passes
     * RESULT_FIRST_USER; a successful save or delete passes RESULT_CANCELED.
     */
    private void finishWithResult(final int ret) {
        stopPlayer();
        setResult(ret);
        finish();
    }

    /**
     * Used for built-in types: it sets the header background, hides delete and puts the type's
     * label in the bell row.
     */
    private void showHabitStyle(Drawable backgroudnImg, String content) {
        rlEditHabitTop.setBackground(backgroudnImg);
        btnHabitDelete.setVisibility(View.GONE);
        optionHabitBell.setInfoText(content);
    }

    private void logTaskError(String tag, int errorCode, String desc) {
        logInfo(tag + " : " + desc + " : " + errorCode);
        showToast(desc);
    }

    private void clearBusy() {
        busy = false;
    }

    /**
     * Closes the progress dialog shown by sure before branching, whatever the outcome.
     */
    public void onTaskResult(String taskName, Response<?> response) {
        FragmentFactory.getRegistry().hideAlertDialogSafe();
        if (response.isSuccess()) {
            onSaveSucceeded(taskName, response);
        } else {
            onSaveFailed(taskName, response);
        }
    }

    /**
     * Reacts only to the register and update tasks by showing the server's description.
     */
    private void onSaveFailed(String taskName, Response<?> response) {
        if (TextUtils.equals(taskName, ApiAction.RegBabyHabitInfo.getUrl()) //
                || TextUtils.equals(taskName, ApiAction.UpdateBabyHabitInfo.getUrl())) {
            logTaskError(taskName, -1, response.desc);
        }
    }

    protected void logWarn(String msg) {
        if (logEnabled) {
            if (!TextUtils.isEmpty(msg)) {
                Logger.warn(TAG, msg);
            }
        }
    }

    private void setBusy() {
        busy = true;
    }

    /**
     * Plays a file from the app's assets. busy is set only after play starts, so after an
     * IOException it stays false and the next tap tries again.
     */
    private void playAudio(String musicName) {
        AssetFileDescriptor i;
        try {
            i = getAssets().openFd(musicName);
            getPlayer().setAssetFileDescriptor(i);
            getPlayer().play("");
            setBusy();
        } catch (IOException e) {
            e.printStackTrace();
            logInfo("" + e);
        }
    }

    /**
     * The back arrow and the system back key both end here without saving.
     */
    @OnClick(R.id.im_title_leftbtn)
    public void back() {
        stopPlayer();
        finishWithResult(RESULT_FIRST_USER);
    }

    private void onSaveSucceeded(String taskName, Response<?> response) {
        if (TextUtils.equals(taskName, ApiAction.RegBabyHabitInfo.getUrl()) //
                || TextUtils.equals(taskName, ApiAction.UpdateBabyHabitInfo.getUrl())) {
            finishWithResult(RESULT_CANCELED);
        }
    }

    @OnClick(R.id.btn_habit_delete)
    public void delHabit(View v) {
        // Needs an alarm with a positive id. The button is shown only for custom habits.
        if (null != alarm && alarm.id > 0) {
            FragmentFactory.getRegistry().showProgressBarSafe(this);
            // This delete uses its own listener, so its result never reaches onTaskResult. Success
            // finishes with RESULT_CANCELED; failure keeps the screen open and shows a toast.
            AppFacade.getContentManager().delBabyHabitInfo(new AppFacade.SimpleTaskListener() {
                @Override
                public void taskOk(String taskName, Object obj) {
                    Response<?> response = (Response<?>) obj;
                    FragmentFactory.getRegistry().hideAlertDialogSafe();
                    if (response.isSuccess()) {
                        logWarn("删除成功");
                        finishWithResult(RESULT_CANCELED);
                    } else {
                        logWarn(response.desc);
                        showToast(response.desc);
                    }
                }

                @Override
                public void taskFail(String taskName, int statusCode, Object obj) {
                    FragmentFactory.getRegistry().hideAlertDialogSafe();
                    logInfo(taskName + "  删除失败" + " : " + statusCode);
                    showToast("删除失败");
                }
            }, alarm);
        }
    }

    private void stopPlayer() {
        getPlayer().release();
    }

    /**
     * Handles failures of register and update started with this listener, showing a fixed
     * network-error message and logging the status code.
     */
    @Override
    public void taskFail(String taskName, int statusCode, Object obj) {
        FragmentFactory.getRegistry().hideAlertDialogSafe();
        if (TextUtils.equals(taskName, ApiAction.RegBabyHabitInfo.getUrl()) //
                || TextUtils.equals(taskName, ApiAction.UpdateBabyHabitInfo.getUrl())) {
            logTaskError(taskName, statusCode, "网络出错");
        }
    }

    private void showToast(String text) {
        ToastUtil.show(text);
    }

    private boolean isBusy() {
        return busy;
    }

    /**
     * The result arrives as Object and is cast to Response before dispatch.
     */
    @Override
    public void taskOk(String taskName, Object obj) {
        onTaskResult(taskName, (Response<?>) obj);
    }

    @OnClick(R.id.iv_edit_habit_edit)
    public void editName(View v) {
        habitNameEdit.setText(tvEditHabitName.getText().toString().trim());
        dialog.show();
    }

    /**
     * Only the result code is checked. The repeat text comes back in "return_extra"; with null
     * data the row is left as it was and no change is marked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
        case RESULT_CANCELED:
            if (null != data) {
                markChanged();
                String str = data.getStringExtra("return_extra");
                optionHabitRepeat.setInfoText(str);
            }
            break;
        }
    }

    /**
     * needReg chooses between register and update; passing this routes the outcome to taskOk or
     * taskFail.
     */
    private void submitHabit() {
        if (alarm.needReg) {
            AppFacade.getContentManager().regBabyHabitInfo(true, this, alarm);
        } else {
            AppFacade.getContentManager().updateBabyHabitInfo(true, this, alarm);
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Tapping the bell row starts the sample when idle and stops it while it plays.
     */
    @OnClick(R.id.option_habit_bell)
    public void onBellSelect(View v) {
        if (!isBusy()) {
            playBellForType();
        } else {
            stopAndReset();
        }
    }

    /**
     * Views are bound before anything touches them. The alarm is read before bindHabitViews and
     * initTimePicker, which both branch on it being null. The completion listener clears busy when
     * a sample ends on its own.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_habit);
        StatusBarUtils.setStatusBarDarkMode(true, this);
        ButterKnife.bind(this);
        getPlayer().setCompletionListener(new MediaPlayerManager.CompletionListener() {
            @Override
            public void onCompletion2() {
                clearBusy();
            }
        });
        clearBusy();
        // 加载数据
        readAlarmFromIntent();
        // 设置习惯（依赖是alarm）
        bindHabitViews();
        // 初始化dialog
        initDialogs();
    }

    /**
     * Offers four fixed durations with the current one preselected; only a different pick updates
     * the row and marks a change.
     */
    @OnClick(R.id.option_habit_story_duration)
    public void onDurationSelect(View v) {
        final String currentDuration = optionHabitStoryDuration.getInfoText();
        final String[] items = new String[] { "20分钟", "半小时", "一小时", "手动关闭" };
        new AlertDialog.Builder(this).setTitle("睡眠定时").setIcon(android.R.drawable.ic_dialog_info)
                .setSingleChoiceItems(items, indexOf(items, currentDuration), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!TextUtils.equals(currentDuration, items[which])) {
                            markChanged();
                            optionHabitStoryDuration.setInfoText(items[which]);
                        }
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Opens the day selector with request code 1 and passes the current repeat text;
     * onActivityResult reads the answer.
     */
    @OnClick(R.id.option_habit_repeat)
    public void setFre(View v) {
        Intent in = new Intent(this, AlarmDateSelectActivity.class);
        in.putExtra("week_extra", optionHabitRepeat.getInfoText());
        in.putExtra("week_extra", optionHabitRepeat.getInfoText());
        startActivityForResult(in, 1);
    }

    @OnClick(R.id.option_habit_time)
    public void setTime(View v) {
        timePicker.show();
    }

    /**
     * A new alarm is created as type 0, enabled, and registered at once, without the no-ring
     * check. In both branches the name is read only while the name view is visible, so hidden-name
     * types keep their stored name.
     */
    @OnClick(R.id.im_title_rightbtn)
    public void sure(View v) {
        FragmentFactory.getRegistry().showProgressBarSafe(this);
        if (null == alarm) {
            logWarn("添加新的习惯");
            alarm = new AlarmBean();
            alarm.type = 0;
            alarm.isvalid = 1;
            alarm.name = View.VISIBLE == tvEditHabitName.getVisibility() ? tvEditHabitName.getText().toString().trim() : alarm.name;
            alarm.audio = optionHabitBell.getInfoText();
            alarm.time = optionHabitTime.getInfoText();
            alarm.clockcycle = optionHabitRepeat.getInfoText();
            AppFacade.getContentManager().regBabyHabitInfo(true, this, alarm);
        } else {
            alarm.name = View.VISIBLE == tvEditHabitName.getVisibility() ? tvEditHabitName.getText().toString().trim() : alarm.name;
            alarm.audio = optionHabitBell.getInfoText();
            alarm.time = optionHabitTime.getInfoText();
            alarm.clockcycle = optionHabitRepeat.getInfoText();
            // Only types 4 and 5 show the duration row, so only they store its text in
            // description.
            if (alarm.type == 4 || alarm.type == 5) {
                alarm.description = optionHabitStoryDuration.getInfoText();
            }
            // Example: "10:30 PM" becomes "22:30" and is split into 22 and 30 for the no-ring
            // check. A null or malformed time, or a disabled alarm, skips the check and submits.
            String time = formatTime(alarm);
            Logger.warn(TAG, "  time  : －－＞" + time);
            if (!TextUtils.isEmpty(time) && time.split(":").length == 2 && alarm.isvalid == 1) {
                String[] times = time.split(":");
                // Reapplies the engine's own no-ring start, end and on/off values before
                // isNoRingTime is asked.
                AppFacade.getEngine().setNoRingTime(AppFacade.getEngine().getDisturbStartTime(), AppFacade.getEngine().getDisturbEndTime(), AppFacade.getEngine().isDisturbOpen());
                if (AppFacade.getEngine().isNoRingTime(Integer.valueOf(times[0]), Integer.valueOf(times[1]))) {
                    // Inside the window the user sees the period and the product name, and the
                    // habit is saved only on confirm; cancel saves nothing. The return skips the
                    // submit below.
                    FragmentFactory.getRegistry().showConfirmDialog(this, "提示", "我知道了",
                            "因为您设置的闹钟时间点在免打扰期间（" + AppFacade.getEngine().getDisturbStartTime() + "-" + AppFacade.getEngine().getDisturbEndTime() + String.format("），%s端闹钟不会按时响起。您可以调整闹钟时间或免打扰时段。", AppFacade.getEngine().getProductName()),
                            new DialogHelper.ConfirmListener() {
                                @Override
                                public void onConfirm(boolean isChecked) {
                                    submitHabit();
                                }

                                @Override
                                public void onCancel(boolean isChecked) {
                                }
                            });
                    return;
                }
            }
            submitHabit();
        }
    }

    /**
     * Stops playback and clears busy so the next bell tap plays again.
     */
    private void stopAndReset() {
        getPlayer().stop();
        clearBusy();
    }

    /**
     * The confirm button rejects an empty name with a toast and leaves the dialog open. It marks a
     * change only when the trimmed name differs.
     */
    private void initDialogs() {
        dialog = DialogUtils.createEditDialog(this);
        habitNameEdit = (EditText) dialog.findViewById(R.id.et_text);
        dialog.findViewById(R.id.btn_dialog_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String oldName = tvEditHabitName.getText().toString().trim();
                String newName = habitNameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(newName)) {
                    showToast("昵称不能为空");
                } else {
                    if (!TextUtils.equals(oldName, newName)) {
                        markChanged();
                        tvEditHabitName.setText(newName);
                    }
                    dialog.dismiss();
                }
            }
        });
        // 时间选择器
        initTimePicker();
    }

    /**
     * For existing habits the confirm button starts hidden and appears after the first real edit.
     */
    private void markChanged() {
        imTitleRightbtn.setVisibility(View.VISIBLE);
    }

    /**
     * With no alarm this is the add screen: name edit and confirm visible, delete hidden. Types 1
     * to 5 are built-in styles with the name hidden. Any other type, including 0 set by sure, is
     * custom: the name shows and can be edited, and delete shows.
     */
    private void bindHabitViews() {
        tvTitleName.setText("查看习惯");
        imTitleRightbtn.setImageResource(R.drawable.btn_new_mine_habit_sure);
        imTitleRightbtn.setVisibility(View.GONE);
        optionHabitBell.setIndicatorImg(R.drawable.ic_try_bell);
        if (alarm == null) {
            tvTitleName.setText("添加习惯");
            ivEditHabitEdit.setVisibility(View.VISIBLE);
            btnHabitDelete.setVisibility(View.GONE);
            imTitleRightbtn.setVisibility(View.VISIBLE);
            optionHabitBell.setInfoText("默认铃声");
        } else {
            switch (alarm.type) {
            case 1:
                tvEditHabitName.setVisibility(View.GONE);
                showHabitStyle(ResourceUtils.getDrawable(R.drawable.bg_habit_wake), "早上好");
                break;
            case 2:
                tvEditHabitName.setVisibility(View.GONE);
                tvEditHabitName.setTextColor(0xffffffff);
                showHabitStyle(ResourceUtils.getDrawable(R.drawable.bg_habit_sleep), "摇篮曲");
                break;
            case 3:
                tvEditHabitName.setVisibility(View.GONE);
                showHabitStyle(ResourceUtils.getDrawable(R.drawable.bg_habit_read), "阅读提醒");
                break;
            case 4:
                tvEditHabitName.setVisibility(View.GONE);
                showHabitStyle(ResourceUtils.getDrawable(R.drawable.bg_habit_bedtime), "睡前故事");
                break;
            case 5:
                tvEditHabitName.setVisibility(View.GONE);
                showHabitStyle(ResourceUtils.getDrawable(R.drawable.bg_habit_morn), "清晨时光");
                break;
            default:
                tvEditHabitName.setVisibility(View.VISIBLE);
                tvEditHabitName.setText(alarm.name);
                rlEditHabitTop.setBackground(ResourceUtils.getDrawable(R.drawable.bg_habit_selfmake));
                btnHabitDelete.setVisibility(View.VISIBLE);
                optionHabitBell.setInfoText("默认铃声");
                ivEditHabitEdit.setVisibility(View.VISIBLE);
                break;
            }
            // Types 4 and 5 replace the bell row with the duration row, filled from description.
            if (alarm.type == 5 || alarm.type == 4) {
                optionHabitBell.setVisibility(View.GONE);
                optionHabitStoryDuration.setVisibility(View.VISIBLE);
                optionHabitStoryDuration.setInfoText(alarm.description);
            }
            optionHabitTime.setInfoText(alarm.time);
            optionHabitRepeat.setInfoText(alarm.clockcycle);
            // Any non-zero isvalid counts as on. A toggle writes 1 or 0 into the alarm at once but
            // reaches the server only on the next save.
            btnswitch.setSwitcherChecked(alarm.isvalid == 0 ? false : true);
            btnswitch.setOnSwitcherListener(new OptionItem.SwitcherListener() {
                @Override
                public void onSwitched(boolean isChecked) {
                    alarm.isvalid = isChecked ? 1 : 0;
                    markChanged();
                }
            });
        }
    }

    /**
     * Starts the picker at the alarm's time, or at the current time when there is no alarm or
     * parsing fails. For a new habit the current time is also written to the time row, since
     * bindHabitViews fills it only for an existing alarm.
     */
    private void initTimePicker() {
        Date date;
        SimpleDateFormat formatterAmPm = new SimpleDateFormat("K:mm a", Locale.US);
        if (null != alarm) {
            try {
                date = formatterAmPm.parse(alarm.time);
            } catch (ParseException e) {
                logInfo("闹钟初始时间转化错误");
                date = new Date(System.currentTimeMillis());
                e.printStackTrace();
            }
        } else {
            date = new Date(System.currentTimeMillis());
            optionHabitTime.setInfoText(formatterAmPm.format(date));
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // HOUR_OF_DAY gives 0–23, which fits the picker's 24-hour mode set by the last argument.
        final int hour = calendar.get(Calendar.HOUR_OF_DAY);
        final int minute = calendar.get(Calendar.MINUTE);
        logWarn("Time Picker : " + formatterAmPm.format(date));
        timePicker = new TimePickerDialog(this, R.style.ThemeDialog, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute_) {
                // Compared with the time the picker was built with, not with the last pick.
                if (hour != hourOfDay || minute != minute_) {
                    markChanged();
                }
                String format;
                // Converts back to the "K:mm a" form that formatTime parses: 13:05 gives "01:05
                // PM", 12:00 gives "00:00 PM" and 0:07 gives "00:07 AM".
                if (hourOfDay < 12) {
                    format = "AM";
                } else {
                    format = "PM";
                }
                if (hourOfDay >= 12) {
                    hourOfDay %= 12;
                }
                String timeFormat;
                // The four formats pad hour and minute to two digits each.
                if (hourOfDay < 10 && minute_ < 10) {
                    timeFormat = "0%d:0%d %s";
                } else if (hourOfDay < 10 && minute_ >= 10) {
                    timeFormat = "0%d:%d %s";
                } else if (hourOfDay >= 10 && minute_ < 10) {
                    timeFormat = "%d:0%d %s";
                } else {
                    timeFormat = "%d:%d %s";
                }
                optionHabitTime.setInfoText(String.format(timeFormat, hourOfDay, minute_, format));
                timePicker.dismiss();
            }
        }, hour, minute, true);
    }

    /**
     * A missing "data" extra leaves alarm null, which selects add mode everywhere.
     */
    private void readAlarmFromIntent() {
        alarm = (AlarmBean) getIntent().getSerializableExtra("data");
    }

    /**
     * Types 1, 2 and 3 get their own sample, while no alarm and any other type use custom.mp3.
     * Type 4 plays nothing and leaves busy false.
     */
    private void playBellForType() {
        String bellFile = "custom.mp3";
        if (alarm != null) {
            switch (alarm.type) {
            case 1:
                bellFile = "wake.mp3";
                break;
            case 2:
                bellFile = "sleep.mp3";
                break;
            case 3:
                bellFile = "read.mp3";
                break;
            case 4:/* 睡前故事 没有铃声 */
                return;
            default:
                break;
            }
        }
        playAudio(bellFile);
    }
}
