/*
 * Shows the baby's course screen. A custom scroll view is given the age from the server, and
 * accept, the IntFilter method this activity hands to it, may open the matching course book.
 * onCreate binds the views, loads seven sound samples into a SoundPool and then calls setupPage,
 * which sets the title and starts loadCourses. The load result fills course and age, which
 * openCourseBook and accept both read.
 */
package com.lannezo.robot.phone.ui.mine.second;

import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.util.DialogUtil2;
import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.course.GetCourseResult;
import com.lannezo.robot.app.biz.AccountManager;
import com.lannezo.robot.app.util.StatusBarUtils;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.cartoonbook.bookshelf.SupporbookActivity;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;
import com.lannezo.robot.phone.ui.mine.view.IntFilter;
import com.lannezo.robot.phone.ui.mine.view.MyScrollView;

public class MyCourseActivity extends StatActivity implements IntFilter {

    int pageStart = 1;
    int pageLimit = 11;

    @Bind(R.id.scroll_tree)
    MyScrollView scrollView;
    GetCourseResult course = null;
    @Bind(R.id.tv_title)
    TextView title;
    /**
     * Sample ids returned by soundPool.load in onCreate.
     */
    int soundDo, soundRe, soundMi, soundFa, soundSo, soundLa, soundXi;
    private SoundPool soundPool;
    DialogUtil2 toast;

    private void setupPage() {
       title.setText(AndroidUtil.getStringParam1(this));
        birthday = AppFacade.getAccountManager().getBabyInfo().birthday;
        loadCourses(0);
    }

    long birthday;
    String age;

    /**
     * Picks one course content id from the loaded list by age and opens it in SupporbookActivity.
     * An age starting with "0岁" or "1岁" takes the first course. A year count up to 6 takes the
     * course whose age text equals age exactly; the last match wins, and no match leaves the id
     * null. Older ages take the last course; for example, "7岁2个月" gives year 7 and the last entry.
     */
    private void openCourseBook() {

        Intent intent = new Intent(this, SupporbookActivity.class);
        if(course == null || TextUtils.isEmpty(course.age) || course.courses == null || course.courses.isEmpty()){
            ToastUtil.show("暂无数据，请重新加载");
            return;
        }

        String contenId = null;

        if (!TextUtils.isEmpty(age) && course.courses != null && !course.courses.isEmpty()
                && (age.startsWith("0岁") || age.startsWith("1岁"))) {
            //1岁内 显示 第一个 卡片
            contenId = course.courses.get(0).contentid;
        } else if (Integer.valueOf(age.split("岁")[0]) <= 6) {
            //遍历 匹配
            for (GetCourseResult.Recommend recommend : course.courses) {
                if (TextUtils.equals(recommend.age, age)) {
                    contenId = recommend.contentid;
                }
            }
        } else {
            //大于6岁，显示最后一个
            contenId = course.courses.get(course.courses.size() - 1).contentid;
        }


        AndroidUtil.putStringParam1(intent, contenId);
        AndroidUtil.putStringParam2(intent, "本月课程");
        startActivity(intent);
    }

    /**
     * Requests courses from startIndex with a limit of 60. On success it stores the result and its
     * age and passes the age to the scroll view; otherwise it shows a retry toast.
     */
    private void loadCourses(int startIndex) {
        AccountManager.getInstance().getMycourse(startIndex, 60, new AppFacade.SimpleTaskListener() {
            public void onCourseLoaded(String taskName, Response<GetCourseResult> response) {
                if (response.isSuccess()) {
                    course = response.result;
                    age = course.age;
                    scrollView.setAge(course.age);
                } else {
                    ToastUtil.show("网络加载失败，请稍后重试");
                }
            }

            @Override
            public void taskFail(String taskName, int statusCode, Object errorResponse) {
                ToastUtil.show("网络加载失败，请稍后重试");
            }

            @SuppressWarnings("unchecked")
            @Override
            public void taskOk(String taskName, Object response) {
                onCourseLoaded(taskName, (Response<GetCourseResult>) response);
            }
        });
    }

    /**
     * Chooses from age which index opens the course book. Ages 6岁3个月 to 6岁7个月 use 3, and 6岁8个月 to
     * 6岁11个月 use 7, 6, 2 and 5 in turn. Otherwise a year count of 6 or less uses 3 and a higher
     * one uses 5; for example, "4岁1个月" gives year 4, so only i == 3 opens it. It returns false in
     * every case.
     */
    @Override
    public boolean accept(int i) {
        //对触发动作经行过滤
        boolean triger = false;
        switch (age) {
            case "6岁3个月":

                triger = (i == 3);
                break;
            case "6岁4个月":
                triger = (i == 3);
                break;
            case "6岁5个月":
                triger = (i == 3);
                break;
            case "6岁6个月":
                triger = (i == 3);
                break;
            case "6岁7个月":
                triger = (i == 3);
                break;
            case "6岁8个月":
                triger = (i == 7);
                break;
            case "6岁9个月":
                triger = (i == 6);
                break;
            case "6岁10个月":
                triger = (i == 2);
                break;
            case "6岁11个月":
                triger = (i == 5);
                break;
            default:
                int year = Integer.valueOf(age.split("岁")[0]);
                triger = year <= 6 ? (i == 3) : (i == 5);
                break;
        }

        if (triger) {
            openCourseBook();
        }
        return false;
    }

    @OnClick(R.id.im_title_leftbtn)
    public void back(){
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_course);
        ButterKnife.bind(this);

        StatusBarUtils.setStatusBarDarkMode(true, this);

        scrollView.setOnclick(this);


        toast = DialogUtil2.makeText(this, "", DialogUtil2.longDuration);
        // Up to 10 simultaneous streams on the system audio stream; the third argument is the
        // sample-rate converter quality.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        soundDo = soundPool.load(this, R.raw.dao, 1);
        soundRe = soundPool.load(this, R.raw.ruai, 1);
        soundMi = soundPool.load(this, R.raw.mi, 1);
        soundFa = soundPool.load(this, R.raw.fa, 1);
        soundSo = soundPool.load(this, R.raw.sao, 1);
        soundLa = soundPool.load(this, R.raw.la, 1);
        soundXi = soundPool.load(this, R.raw.xi, 1);

        // Runs last because it writes the bound title and starts the load whose result calls
        // scrollView.setAge.
        setupPage();
    }
}
