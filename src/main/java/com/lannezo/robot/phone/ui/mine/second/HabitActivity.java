/*
 * Shows the baby's habit alarms in a list, opens EditHabitActivity to add or edit one, and
 * switches an alarm on or off. onCreate binds the views, builds the adapter over the alarms list
 * and calls loadHabits. loadHabits asks the content manager for the alarms, and the answer comes
 * back through taskOk or taskFail. A successful response goes through dispatchResponse to
 * onHabitLoaded, which stores the do-not-disturb window on the engine, sorts the list by time and
 * refreshes the adapter. The adapter reads the shared alarms field directly, and returning from
 * the editor triggers a reload.
 */
package com.lannezo.robot.phone.ui.mine.second;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.util.Logger;
import com.lannezo.huidu.R;
import com.lannezo.robot.app.api.ApiAction;
import com.lannezo.robot.app.appbean.alarm.AlarmBean;
import com.lannezo.robot.app.appbean.alarm.GetAlarmResult;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.account.login.LoginActivity;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.dialog.DialogHelper;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;
import com.lannezo.robot.phone.ui.mine.third.EditHabitActivity;
import com.lannezo.robot.phone.ui.mine.view.SwitcherView;

import com.lannezo.robot.phone.ui.util.ResourceUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class HabitActivity extends StatActivity implements AppFacade.SimpleTaskListener {

    /**
     * Created in initView; refreshList notifies it each time alarms is replaced.
     */
    private HabitAdapter adapter;

    /**
     * Backing list for the adapter. It starts empty in initAlarms and is replaced, never appended
     * to, by each successful load.
     */
    private List<AlarmBean> alarms;

    //服务器上已经同步的alarm
    private int offset = 0;


    @Bind(R.id.im_title_leftbtn)
    ImageView imTitleLeftbtn;
    @Bind(R.id.tv_title_name)
    TextView tvTitleName;
    @Bind(R.id.im_title_rightbtn)
    ImageView imTitleRightbtn;
    @Bind(R.id.btn_add_habit)
    ImageView btnAddHabit;
    @Bind(R.id.rv_habit_container)
    RecyclerView rvHabitContainer;

    @OnClick(R.id.im_title_leftbtn)
    public void back(View view){
        this.finish();
    }


    /**
     * Opens the editor with no alarm and request code 0, which onActivityResult answers with a
     * reload.
     */
    @OnClick(R.id.btn_add_habit)
    public void addHabit(View view){
        if(canEdit()){
            openEditHabit(null,0);
        }
    }

    /**
     * Only acts while offset is zero or below. loadHabits sets offset to 0 while the request is
     * issued and to alarms.size() right after. When it acts, it sends the user to the login screen
     * and closes this activity.
     */
    private void showLoadError() {
        if(offset <= 0){
            ToastUtil.show("闹钟信息获取出现错误,请重新登陆");
            logInfo("闹钟信息获取出现错误,请重新登陆");
            LoginActivity.start(this);
            finish();
        }
    }

    /**
     * Pushes one changed alarm through the content manager. The list is not reloaded here, so the
     * row keeps showing the locally changed bean.
     */
    private void updateHabit(AlarmBean alarmBean) {

        AppFacade.getContentManager().updateBabyHabitInfo(true, null, alarmBean);
    }

    /**
     * The bean goes under the "data" extra, and it is null for a new habit. Request code 0 is used
     * for add and 1 for edit, and both lead to a reload in onActivityResult.
     */
    private void openEditHabit(AlarmBean alarmBean, int requestCode) {
        Intent intent = new Intent(this, EditHabitActivity.class);
        intent.putExtra("data", alarmBean);
        startActivityForResult(intent,requestCode);
    }

    /**
     * Uses the bound views, so it must run after ButterKnife.bind. It attaches a default, vertical
     * LinearLayoutManager and an adapter that counts the alarms field.
     */
    private void initView(){
        imTitleRightbtn.setVisibility(View.GONE);
        tvTitleName.setText("习惯管理");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvHabitContainer.setLayoutManager(layoutManager);
        adapter = new HabitAdapter(this);
        rvHabitContainer.setAdapter(adapter);

    }

    /**
     * Handles a response that arrived but is not successful. Like the other handlers, it ignores
     * any task other than GetBabyHabitInfo; it hides the progress dialog and shows the server's
     * desc text.
     */
    private void onHabitFail(String taskName, Response<?> response) {
        if (TextUtils.equals(taskName, ApiAction.GetBabyHabitInfo.getUrl())) {
            FragmentFactory.getRegistry().hideAlertDialogSafe();
            logInfo(taskName + "获取闹钟信息失败，业务出错：" + response.desc);
            ToastUtil.show("获取闹钟信息失败，业务出错：" + response.desc);
        }
    }

    /**
     * For GetBabyHabitInfo, a null result, a null list, or an empty list while offset is 0 all end
     * in showLoadError; any other list becomes the new alarms.
     */
    private void onHabitLoaded(String taskName, Response<?> response) {
        if (TextUtils.equals(taskName, ApiAction.GetBabyHabitInfo.getUrl())) {
            FragmentFactory.getRegistry().hideAlertDialogSafe();
            logWarn(taskName + "获取闹钟信息成功");
            GetAlarmResult results = (GetAlarmResult) response.result;
            if (results == null) {
                showLoadError();
                return;
            }
            //赋值 静默时间，用于免打扰和设置闹钟的提示
            AppFacade.getEngine().setDisturbStartTime(results.starttime);
            AppFacade.getEngine().setDisturbEndTime(results.endtime);
            // The values just stored are fed back together with the engine's current open flag, so
            // the engine's no-ring window matches the server's start and end times.
            AppFacade.getEngine().setNoRingTime(AppFacade.getEngine().getDisturbStartTime(), AppFacade.getEngine().getDisturbEndTime(), AppFacade.getEngine().isDisturbOpen());


            // The alarms field is replaced by the server list when it is non-empty or alarms were
            // shown before; otherwise it goes to showLoadError.
            if (results.clocklist != null && (results.clocklist.size() > 0 || offset > 0)) {
                // The server's list object itself becomes the backing list; nothing is merged with
                // earlier alarms.
                this.alarms = results.clocklist;
                //对数据集合根据时间排序
                Collections.sort(alarms, new TimeComparator());
                this.refreshList();
            } else {
                showLoadError();
                return;
            }
        }
    }

    /**
     * Gives getItemCount a list to size before the first load answers, because it calls
     * alarms.size() without a null check.
     */
    private void initAlarms() {
        alarms = new ArrayList<>();
    }

    /**
     * Resets offset to 0, shows a progress bar that the result handlers hide, and requests up to
     * 20 alarms starting at offset. Afterwards offset takes the current list size, which
     * showLoadError checks.
     */
    private void loadHabits() {
        logWarn("从服务器上拉取数据");
        offset = 0;
        FragmentFactory.getRegistry().showProgressBarSafe(this);
        AppFacade.getContentManager().getBabyHabitInfo(offset, 20, this);
        offset = alarms.size();
    }

    private void refreshList() {
        adapter.notifyDataSetChanged();

    }

    /**
     * Adapter over the outer alarms field. Rows alternate between two layouts by position parity,
     * and each bound row attaches its own row-tap and switch listeners for the alarm at that
     * position.
     */
    class HabitAdapter extends RecyclerView.Adapter {

        private final Context context;

        public class HabitViewHolder extends RecyclerView.ViewHolder {

            private TextView nameText;

            private TextView iconText;

            private ImageView iconImage;

            private TextView timeText;

            private LinearLayout areaLayout;

            private SwitcherView switchView;

            /**
             * Looks up the row's child views once, so bind can reuse them each time the holder is
             * recycled.
             */
            public HabitViewHolder(View view) {
                super(view);
                nameText = (TextView) view.findViewById(R.id.tv_habit_name);
                iconText = (TextView) view.findViewById(R.id.tv_habit_icon);
                iconImage = (ImageView) view.findViewById(R.id.iv_habit_icon);
                timeText = (TextView) view.findViewById(R.id.tv_habit_time);
                areaLayout = (LinearLayout) view.findViewById(R.id.rl_area);
                switchView = (SwitcherView) view.findViewById(R.id.sv_habit_onoff);
            }

            /**
             * 显示 icon图片  屏蔽文字显示    显示名字标签
             * @param drawable
             */
            private void showIcon(Drawable drawable) {
                iconImage.setVisibility(View.VISIBLE);
                iconText.setVisibility(View.GONE);

                iconImage.setImageDrawable(drawable);
                nameText.setVisibility(View.VISIBLE);
            }

            /**
             * Fills the row from alarms.get(index). Types 1 to 5 show a fixed drawable next to the
             * name label. Any other type hides the image and the name and shows the name as icon
             * text, cut to its first four characters plus "..." when it has five or more; for
             * example, a seven-character name shows four characters and then the dots.
             */
            public void bind(int index) {
                final AlarmBean alarm = alarms.get(index);
                logWarn(index + "位置 填充的数据 ："+alarm.toString());
                nameText.setText(alarm.name);
                timeText.setText(alarm.time);
                //根据类型设置icon
                switch (alarm.type) {
                    case 1:
                        showIcon(ResourceUtils.getDrawable(R.drawable.ic_habit_sun));
                        break;
                    case 2:
                        showIcon(ResourceUtils.getDrawable(R.drawable.ic_habit_moon));
                        break;
                    case 3:
                        showIcon(ResourceUtils.getDrawable(R.drawable.ic_habit_read));
                        break;
                    case 4:
                        showIcon(ResourceUtils.getDrawable(R.drawable.ic_habit_seelp_story));
                        break;
                    case 5:
                        showIcon(ResourceUtils.getDrawable(R.drawable.ic_habit_morn));
                        break;

                    default:
                        iconImage.setVisibility(View.GONE);
                        nameText.setVisibility(View.GONE);
                        iconText.setVisibility(View.VISIBLE);
                        //对字符进行切割，用作 icon 。。
                        if (alarm.name.length() >= 5) {
                            String sub = alarm.name.substring(0, 4);
                            String result = sub + "...";
                            iconText.setText(result);
                        } else {
                            iconText.setText(alarm.name);
                        }
                        break;
                }

                // An isvalid of 0 means off; any other value shows the switch as on.
                switchView.setChecked(alarm.isvalid == 0 ? false : true);
                // Tapping the row opens the editor for this alarm with request code 1.
                areaLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if(canEdit()){
                            openEditHabit(alarm,1);

                        }
                    }
                });
                switchView.setClickPerform(canEdit());
                // Copies the switch's checked state into isvalid as 1 or 0. It then either saves
                // at once or first checks the alarm time against the do-not-disturb window.
                switchView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if(canEdit()){
                            alarm.isvalid = switchView.isChecked() ? 1 : 0;
                            String time = EditHabitActivity.formatTime(alarm);
                            Logger.warn(logTag,"  time  : －－＞"+time);
                            //如果闹钟处于打开状态，且设置的时间点在免打扰的区间，显示 弹出框
                            if(TextUtils.isEmpty(time)||time.split(":").length != 2 || alarm.isvalid != 1){
                                updateHabit(alarm);
                            } else {
                                String[] timeSplit = time.split(":");
                                // The engine's stored window is applied again before the check, so
                                // isNoRingTime uses the latest start and end times.
                                AppFacade.getEngine().setNoRingTime(AppFacade.getEngine().getDisturbStartTime(), AppFacade.getEngine().getDisturbEndTime(), AppFacade.getEngine().isDisturbOpen());

                                // Integer.valueOf parses each part, so both must be plain digits.
                                if(AppFacade.getEngine().isNoRingTime(Integer.valueOf(timeSplit[0]),Integer.valueOf(timeSplit[1])) ){
                                    // The message shows the window's start and end and the device
                                    // type. Only the confirm callback saves, so cancelling leaves
                                    // the bean with its new isvalid value unsaved.
                                    FragmentFactory.getRegistry().showConfirmDialog(HabitActivity.this, "提示","我知道了", "因为您设置的闹钟时间点在免打扰期间（" + AppFacade.getEngine().getDisturbStartTime() + "-" + AppFacade.getEngine().getDisturbEndTime() + String.format("），%s端闹钟不会按时响起。您可以调整闹钟时间或免打扰时段。",AppFacade.getEngine().getDeviceType()), new DialogHelper.ConfirmListener() {
                                        @Override
                                        public void onConfirm(boolean positive) {
                                            updateHabit(alarm);

                                        }

                                        @Override
                                        public void onCancel(boolean negative) {

                                        }
                                    });
                                } else {
                                    updateHabit(alarm);
                                }
                            }
                        }

                    }
                });
            }
        }

        public HabitAdapter(Context context) {
            super();
            this.context = context;
        }

        /**
         * viewType comes from getItemViewType. A value of 0, for even positions, inflates the
         * right-hand layout, and 1, for odd positions, inflates the left-hand one; so position 0
         * is right, 1 is left and 2 is right again.
         */
        public HabitViewHolder createHolder(ViewGroup parent, int viewType){
            int layoutId = viewType != 0 ? R.layout.item_habit_alarm_left : R.layout.item_habit_alarm_right;
            return new HabitViewHolder(View.inflate(context, layoutId, null));
        }

        public void bindHolder(HabitViewHolder holder, int position){
            holder.bind(position);
        }

        @Override
        public int getItemViewType(int position) {
            return position %2;
        }

        @Override
        public int getItemCount() {
            return alarms.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((HabitViewHolder) holder, position);

        }
    }

    /**
     * Returns true, so the add button, the row tap and the switch, which all check it, are always
     * allowed to edit.
     */
    private boolean canEdit() {
        return true;
    }
    /**
     * Gates both log helpers below.
     */
    private boolean logEnabled = true;
    private String logTag = "HabitPart";
    /**
     * Writes at error level, not info; null or empty text is dropped.
     */
    protected void logInfo(String txt) {
        if (logEnabled && !TextUtils.isEmpty(txt))
            Logger.error(logTag, txt);
    }
    protected void logWarn(String txt) {
        if (logEnabled && !TextUtils.isEmpty(txt))
            Logger.warn(logTag, txt);
    }
    /**
     * Views are bound before initView uses them, and alarms gets its empty list before loadHabits
     * starts the request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_habit);
        ButterKnife.bind(this);
        initView();
        initAlarms();
        loadHabits();
    }

    /**
     * A resultCode of 1 skips the reload. Any other result for request 0 or 1 reloads from the
     * server, including RESULT_CANCELED, which is 0, and RESULT_OK, which is -1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode ==1){
            return;
        }
        switch (requestCode){
            case 0:
            case 1:

                //重新拉取
                loadHabits();
                break;
        }

    }

    /**
     * Splits a delivered Response by isSuccess; failures reported by status code are handled
     * separately in taskFail.
     */
    public void dispatchResponse(String taskName, Response<?> response) {
        if (response.isSuccess()) {
            onHabitLoaded(taskName, response);
        } else {
            onHabitFail(taskName, response);
        }
    }

    @Override
    public void taskFail(String taskName, int statusCode, Object errorResponse) {
        if (TextUtils.equals(taskName, ApiAction.GetBabyHabitInfo.getUrl())) {
            FragmentFactory.getRegistry().hideAlertDialogSafe();
            logInfo(taskName + "获取闹钟信息失败，网络出错：" + statusCode);
            ToastUtil.show("获取闹钟信息失败，网络出错：" + statusCode);
        }
    }

    @Override
    public void taskOk(String taskName, Object response) {
        dispatchResponse(taskName, (Response<?>) response);
    }

    /**
     * Raw Comparator used by Collections.sort on alarms. It orders alarms by their time text read
     * as a 12-hour clock with AM or PM.
     */
    class TimeComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareTime((AlarmBean) lhs, (AlarmBean) rhs);
        }

        /**
         * 时间从小到大正序排序
         *
         * **/

        public int compareTime(AlarmBean alarmBean1, AlarmBean alarmBean2) {
            // "K:mm a" in Locale.US reads hours 0 to 11 plus AM or PM, so "7:05 AM" sorts before
            // "1:10 PM". If either text fails to parse, the error is logged and the pair counts as
            // equal.
            SimpleDateFormat format = new SimpleDateFormat("K:mm a", Locale.US);
            try {
                return format.parse(alarmBean1.time).compareTo(format.parse(alarmBean2.time));
            } catch (ParseException e) {
                e.printStackTrace();
                logInfo("比较时间出现错误");
            }

            return 0;

        }


    }
}
