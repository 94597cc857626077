/*
 * Shows and edits the user's reading goal through a wheel of four stage labels and three seek bars
 * for books to add, minutes and days. onCreate binds and styles the views, then loadReadGoal
 * fetches the saved goal and turns its numbers into 0-100 bar progress and label text. Choosing a
 * preset stage moves all three bars through applyStage, while dragging a bar switches the wheel to
 * its fourth item. Either one sets hasUnsavedChanges, which back checks before leaving. submit
 * reads the figures back from the labels, not the bars, and sends them with the selected wheel
 * item.
 */
package com.lannezo.robot.phone.ui.mainpage.main.readreport;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.UserReadGoalResult;
import com.lannezo.robot.app.biz.UserManager;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.cartoonbook.bookshelf.view.WheelView;
import com.lannezo.robot.phone.ui.dialog.DialogHelper;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;
import com.lannezo.robot.phone.ui.util.DrawableUtils;

import com.lannezo.robot.phone.ui.util.ResourceUtils;

import java.util.Arrays;

public class EditGoalActivity extends StatActivity implements SeekBar.OnSeekBarChangeListener {
    @Bind(R.id.read_goal)
    WheelView readGoal;
    @Bind(R.id.seek_bar_add_books)
    SeekBar addBooksBar;
    @Bind(R.id.seek_bar_read_hours)
    SeekBar readHoursBar;
    @Bind(R.id.seek_bar_read_days)
    SeekBar readDaysbar;
    @Bind(R.id.tv_read_hours_goal)
    TextView hoursGoal;

    @Bind(R.id.tv_read_add_book_goal)
    TextView addBooksGoal;
    @Bind(R.id.tv_read_days_goal)
    TextView daysGoal;
    @Bind(R.id.tv_titlebar_title)
    TextView title;
    /**
     * Position last passed to applyStage; -1 matches no position, so the first call always
     * applies.
     */
    int currentStage = -1;
    private enum GoalStage{
        start(0, 0, 10),
        build(30, 12, 20),
        stable(65,20, 30);

        int daysProgress;
        int hoursProgress;
        int booksProgress;

        /**
         * Arguments come in days, books, hours order, unlike the fields: build(30, 12, 20) gives
         * days 30, books 12 and hours 20, which the labels show as 15 days, 8 books and 20
         * minutes.
         */
        GoalStage(int daysProgress, int booksProgress, int hoursProgress) {
            this.daysProgress = daysProgress;
            this.hoursProgress = hoursProgress;
            this.booksProgress = booksProgress;
        }
    }

    @Bind(R.id.btn_save_change)
    TextView btn_save_change;

    /**
     * Moves all three bars to a preset when the wheel position changes. Cases 2, 3 and 4 pick
     * start, build and stable; any other position only updates currentStage.
     */
    private void applyStage(int position) {
        if(currentStage == position){
            return;
        }
        currentStage = position;
        switch (position){
            case 2:
                // These setProgress calls run outside a touch drag, so onProgressChanged just
                // refreshes the labels and leaves the wheel where it is.
                this.addBooksBar.setProgress(GoalStage.start.booksProgress);
                this.readHoursBar.setProgress(GoalStage.start.hoursProgress);
                this.readDaysbar.setProgress(GoalStage.start.daysProgress);
                break;
            case 3:
                this.addBooksBar.setProgress(GoalStage.build.booksProgress);
                this.readHoursBar.setProgress(GoalStage.build.hoursProgress);
                this.readDaysbar.setProgress(GoalStage.build.daysProgress);
                break;
            case 4:
                this.addBooksBar.setProgress(GoalStage.stable.booksProgress);
                this.readHoursBar.setProgress(GoalStage.stable.hoursProgress);
                this.readDaysbar.setProgress(GoalStage.stable.daysProgress);
                break;
            default:
                break;
        }
    }

    /**
     * Starts this screen with no extras; its data comes from loadReadGoal.
     */
    public static void launch(Activity activity){
        Intent intent = new Intent(activity, EditGoalActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Rebuilds a layered progress drawable, tinting the progress layer in the book_tags color and
     * the secondary progress layer in a fixed grey, while other layers keep their look. A drawable
     * that isn't layered is left alone, but the thumb is replaced in every case.
     */
    private void styleSeekBar(SeekBar seekBar){
        Drawable d = seekBar.getProgressDrawable();
        if(d instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable)d;
            int num = layerDrawable.getNumberOfLayers();
            Drawable[] drawables = new Drawable[num];
            for (int i = 0; i < num; ++i) {
                Drawable drawable = layerDrawable.getDrawable(i);
                switch (layerDrawable.getId(i)){
                    case android.R.id.progress:
                        drawable = tintDrawable(drawable, ResourceUtils.getColor(R.color.book_tags));
                        break;
                    case android.R.id.secondaryProgress:
                        drawable = tintDrawable(drawable, 0xFFCCCCCC);
                        break;
                }
                drawables[i] = drawable;
            }
            LayerDrawable layerDrawable1 = new LayerDrawable(drawables);
            for(int i = 0; i < num; ++i) {
                // Ids are copied so the bar can still find its progress layers by id. Above SDK
                // 23, gravity, size and insets are copied as well; otherwise the new layers keep
                // LayerDrawable defaults.
                layerDrawable1.setId(i, layerDrawable.getId(i));
                if(Build.VERSION.SDK_INT > 23){
                    layerDrawable1.setLayerGravity(i, layerDrawable.getLayerGravity(i));
                    layerDrawable1.setLayerWidth(i,layerDrawable.getLayerWidth(i));
                    layerDrawable1.setLayerHeight(i,layerDrawable.getLayerHeight(i));
                    layerDrawable1.setLayerInsetLeft(i,layerDrawable.getLayerInsetLeft(i));
                    layerDrawable1.setLayerInsetRight(i,layerDrawable.getLayerInsetRight(i));
                    layerDrawable1.setLayerInsetTop(i,layerDrawable.getLayerInsetTop(i));
                    layerDrawable1.setLayerInsetBottom(i,layerDrawable.getLayerInsetBottom(i));
                    layerDrawable1.setLayerInsetStart(i,layerDrawable.getLayerInsetStart(i));
                    layerDrawable1.setLayerInsetEnd(i,layerDrawable.getLayerInsetEnd(i));
                }
            }
            seekBar.setProgressDrawable(layerDrawable1);
        }
        seekBar.setThumb(ResourceUtils.getDrawable(R.drawable.goal_thumb));
    }

    /**
     * Fetches the saved goal asynchronously while a progress indicator shows. On success it sets
     * the wheel from the stage text, and a type matching no case leaves the wheel untouched. It
     * then inverts the onProgressChanged formulas to place each bar. A failed response or a failed
     * task shows an error and closes the screen.
     */
    private void loadReadGoal() {
        FragmentFactory.getRegistry().showProgressBarSafe(this);
        UserManager.getInstance().getReadGoal(new AppFacade.SimpleTaskListener<Response<UserReadGoalResult>>() {
            @Override
            public void taskOk(String taskID, Response<UserReadGoalResult> userReadGoalResultResponse) {
                if (userReadGoalResultResponse.isSuccess()) {
                    switch(userReadGoalResultResponse.result.type){
                        case "起步期":
                            readGoal.setSeletion(0);
                            break;
                        case "建立期":
                            readGoal.setSeletion(1);
                            break;
                        case "稳定期":
                            readGoal.setSeletion(2);
                            break;
                        case "自定义":
                            readGoal.setSeletion(3);
                            break;
                    }
                    // setProgress fires onProgressChanged, which writes truncated labels; the
                    // setText lines below overwrite them with the exact server figures, so this
                    // order matters. For example, 15 readdays gives progress 500/17 = 29, which
                    // alone would read back as 14 days.
                    addBooksBar.setProgress((int)((userReadGoalResultResponse.result.appendbooks - 5) * 100 /25f));
                    // readduration is divided by 60 here and in the minutes label; 1200 gives 20
                    // minutes and progress 20.
                    readHoursBar.setProgress((int)((userReadGoalResultResponse.result.readduration / 60 - 10) * 100 /50f));
                    readDaysbar.setProgress((int)((userReadGoalResultResponse.result.readdays - 10) * 100 /17f));
                    addBooksGoal.setText(userReadGoalResultResponse.result.appendbooks + "本");
                    hoursGoal.setText(userReadGoalResultResponse.result.readduration / 60 + "分钟");
                    daysGoal.setText(userReadGoalResultResponse.result.readdays + "天");
                    FragmentFactory.getRegistry().hideAlertDialogSafe();
                }else{
                    showErrorAndFinish();
                }
            }


            @Override
            public void taskFail(String taskId, int error, Object userData) {
                showErrorAndFinish();
            }
        });
    }

    /**
     * Wraps the drawable so DrawableCompat can tint it on older platforms, and mutates it so the
     * tint doesn't spread to other drawables that share its state.
     */
    public Drawable tintDrawable(@NonNull Drawable drawable, @ColorInt int color) {
        drawable = DrawableCompat.wrap(drawable);
        if(drawable != null) {
            drawable = drawable.mutate();
            DrawableCompat.setTint(drawable, color);
        }
        return drawable;
    }

    /**
     * Failure path for loading: dismisses the loading dialog, shows the server error text and
     * closes the screen.
     */
    public void showErrorAndFinish(){
        FragmentFactory.getRegistry().hideAlertDialogSafe();
        ToastUtil.show(getString(R.string.server_error));
        finish();
    }

    /**
     * Leaves at once when nothing has changed. Otherwise it asks first: confirming finishes, and
     * cancelling keeps the screen open.
     */
    @OnClick(R.id.iv_titlebar_back)
    public void back(){
        if(hasUnsavedChanges) {
            FragmentFactory.getRegistry().showTwoButtonDialogWithFlag(this, "提示", "确定", "取消", "您有修改还没有保存,确定要退出吗?", new DialogHelper.ConfirmListener() {
                @Override
                public void onConfirm(boolean positive) {
                    EditGoalActivity.this.finish();
                }

                @Override
                public void onCancel(boolean negative) {

                }
            }, true);
        }else {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, and binding must come before every field
        // access below.
        setContentView(R.layout.activity_edit_goal);
        ButterKnife.bind(this);
        title.setText("阅读目标");
        readGoal.setOffset(2);
        readGoal.setItems(Arrays.asList("起步期", "建立期", "稳定期", "自定义"));
        readGoal.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // Any selection counts as an unsaved change, whether or not applyStage moves the
                // bars.
                applyStage(selectedIndex);
                hasUnsavedChanges = true;
            }
        });
        addBooksBar.setOnSeekBarChangeListener(this);
        readHoursBar.setOnSeekBarChangeListener(this);
        readDaysbar.setOnSeekBarChangeListener(this);
        DrawableUtils.setDrawableColor(btn_save_change, ResourceUtils.getColor(R.color.book_tags));
        styleSeekBar(addBooksBar);
        styleSeekBar(readHoursBar);
        styleSeekBar(readDaysbar);
        // Loading comes last, so the listeners and styled bars are in place when the fetched
        // values arrive.
        loadReadGoal();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        butterknife.ButterKnife.unbind(this);
    }

    /**
     * Set by wheel selections and by user drags; back reads it to decide whether to confirm.
     */
    boolean hasUnsavedChanges = false;

    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch, which tells a finger drag
     * apart from progress set in code.
     */
    boolean isSeekBarTracking = false;
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // A drag marks the goal as changed and puts the wheel on index 3, its fourth item.
        if(isSeekBarTracking){
            hasUnsavedChanges = true;
            readGoal.setSeletion(3);
        }
        // Progress 0-100 maps onto 5-30 books, 10-60 minutes and 10-27 days
        switch (seekBar.getId()){
            case R.id.seek_bar_add_books:
                // Example: progress 100 gives 30 books and progress 0 gives 5.
                this.addBooksGoal.setText( ((int)(5 + 25 * (progress / 100f))) + "本");
                break;
            case R.id.seek_bar_read_hours:
                this.hoursGoal.setText((int)(10 + 50 * (progress / 100f)) + "分钟");
                break;
            case R.id.seek_bar_read_days:
                // The cast truncates: progress 50 gives 18.5, shown as 18 days.
                this.daysGoal.setText((int)(10 + 17 * (progress / 100f)) + "天");
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isSeekBarTracking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isSeekBarTracking = false;
    }

    @OnClick(R.id.btn_save_change)
    public void submit(){
        UserManager.getInstance().submitGoalChange(readGoal.getSeletedItem(), addBooksGoal.getText().toString().substring(0, addBooksGoal.getText().toString().length() - 1),
                hoursGoal.getText().toString().substring(0, hoursGoal.getText().toString().length() - 2),
                daysGoal.getText().toString().substring(0, daysGoal.getText().toString().length() - 1),
                new AppFacade.SimpleTaskListener<Response>() {
                    @Override
                    public void taskOk(String taskID, Response response) {
                        if(response.isSuccess()){
                            ToastUtil.show("目标调整成功");
                            finish();
                        }else{
                            ToastUtil.show("调整失败,请稍后");
                        }
                    }

                    @Override
                    public void taskFail(String taskId, int error, Object userData) {
                        ToastUtil.show("网络异常");
                    }
                });
    }
}
