/*
 * Shows a monthly reading check-in calendar along with the user's reading goal and month
 * statistics. On every resume it fetches the goal. It then fetches month records one year at a
 * time, from the current year back to 2015, into monthCaches and reachMonths, and finally shows
 * the current month. showMonth fills the statistics views, turns the month's read days into runs
 * of consecutive days, passes read and reached dates to CalendarHelper and points DatePicker2 at
 * the month. The picker then calls back into getDayDrawable for each day's background shape. The
 * navigation handlers parse the header texts "yyyy年M月" and "yyyy年" to move between months and
 * years.
 */
package com.lannezo.robot.phone.ui.mainpage.main.readreport;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.util.Logger;
import com.lannezo.huidu.R;
import com.lannezo.huidu.wxapi.WXEntryActivity;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.ReadMonthResult;
import com.lannezo.robot.app.appbean.cartoon.UserReadGoalResult;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.app.biz.UserManager;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.util.AvatarPicker;
import com.lannezo.robot.phone.util.DateUtils;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.account.qrcode.zxing.QrCodeEncoder;
import com.lannezo.robot.phone.ui.util.ResourceUtils;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;
import com.lannezo.robot.phone.ui.util.DrawableUtils;
import com.google.zxing.WriterException;
import com.test.sign_calender.CalendarHelper;
import com.test.sign_calender.DatePicker2;
import com.test.sign_calender.DatePickerEvents;
import com.test.sign_calender.DayDecor;
import com.test.sign_calender.DayItem;
import com.test.sign_calender.DisplayMode;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReadCalendarActivity extends StatActivity {

    public static final String TAG = "ReadCalendarActivity";

    @Bind(R.id.main_dp)
    DatePicker2 picker;
    @Bind(R.id.tv_readfreq)
    TextView readfreq;
    @Bind(R.id.tv_readtimes)
    TextView readtimes;
    @Bind(R.id.tv_appendnum)
    TextView appendnum;
    @Bind(R.id.tv_titlebar_title)
    TextView title;
    @Bind(R.id.tv_overxprop)
    TextView overxprop;

    @Bind(R.id.tv_read_book_times)
    TextView readGoalTimes;

    @Bind(R.id.tv_booknum)
    TextView booknum;

    @Bind(R.id.btn_edit_goal)
    TextView btn_edit_goal;
    @Bind(R.id.tv_readdays)
    TextView readdays;
    @Bind(R.id.tv_year)
    TextView curMonth;
    @Bind(R.id.read_goal)
    TextView readGoal;
    @Bind(R.id.read_goal2)
    TextView readGoal2;
    @Bind(R.id.tv_invite_code)
    TextView inviteCode;

    @Bind(R.id.share_visiable)
    View shareVisiable;
    @Bind(R.id.qrcode)
    ImageView qrCode;
    @Bind(R.id.tv_share_audio)
    ImageView shareBtn;

    @Bind(R.id.share_layout)
    ScrollView scrollView;

    @Bind(R.id.tv_year_goal) TextView yearGoal;
    @Bind(R.id.month_1) TextView month_1;
    @Bind(R.id.month_2) TextView month_2;
    @Bind(R.id.month_3) TextView month_3;
    @Bind(R.id.month_4) TextView month_4;
    @Bind(R.id.month_5) TextView month_5;
    @Bind(R.id.month_6) TextView month_6;
    @Bind(R.id.month_7) TextView month_7;
    @Bind(R.id.month_8) TextView month_8;
    @Bind(R.id.month_9) TextView month_9;
    @Bind(R.id.month_10) TextView month_10;
    @Bind(R.id.month_11) TextView month_11;
    @Bind(R.id.month_12) TextView month_12;

    @Bind(R.id.iv_1) ImageView isReach_1;
    @Bind(R.id.iv_2) ImageView isReach_2;
    @Bind(R.id.iv_3) ImageView isReach_3;
    @Bind(R.id.iv_4) ImageView isReach_4;
    @Bind(R.id.iv_5) ImageView isReach_5;
    @Bind(R.id.iv_6) ImageView isReach_6;
    @Bind(R.id.iv_7) ImageView isReach_7;
    @Bind(R.id.iv_8) ImageView isReach_8;
    @Bind(R.id.iv_9) ImageView isReach_9;
    @Bind(R.id.iv_10) ImageView isReach_10;
    @Bind(R.id.iv_11) ImageView isReach_11;
    @Bind(R.id.iv_12) ImageView isReach_12;


    /**
     * Filled once by fillMonthList with zero-padded "yyyy-MM" entries, newest first. In this code
     * it is only logged.
     */
    List<ReadMonthResult.MonthsBean> monthList = new ArrayList<>();
    /**
     * Keyed by the year as a string. Each value maps an unpadded month number such as "3" to that
     * month's record. loadYearRecords writes it, and showMonth and onDayPicked read it. The month
     * keys must stay unpadded, because showMonth looks them up with the header's month text.
     */
    Map<String,MonthCache> monthCaches = new HashMap<>();
    /**
     * Keyed by year string. Holds the per-month reached flags from each year's response, which
     * updateMonthIcons uses to mark the twelve tiles.
     */
    Map<String,List<ReadMonthResult.ReachMonthBean>> reachMonths = new HashMap<>();

    /**
     * reachBitmap is decoded on the first reach-mark draw and then reused. dayBitmap is replaced
     * on every day-background draw, because each day may need a different drawable.
     */
    Bitmap reachBitmap;
    Bitmap dayBitmap;


    @OnClick(R.id.iv_titlebar_back)
    public void back() {
        finish();
    }

    /**
     * The header "yyyy年M月" is split into a 4-character year and the month text between "年" and
     * "月". For example, "…年3月" gives month "2". "…年1月" gives "0", which becomes month 12 of the
     * year before. The step is refused when the result falls in 2015, so January of 2016 is the
     * earliest month reachable this way.
     */
    @OnClick(R.id.last_month)
    public void lastMonth() {
        String monthRespresent = curMonth.getText().toString();
        String year = getYearOf(monthRespresent);
        String month = "" + (Integer.valueOf(getMonthOf(monthRespresent)) - 1);
        if (TextUtils.equals(month, "0")) {
            year = "" + (Integer.valueOf(year) - 1);
            month = "12";
        }
        if (!TextUtils.equals("2015", year)) {
            showMonth(year, month);
        } else {
            ToastUtil.show("没有更早的数据了");
        }

    }

    /**
     * Refuses to step past the current year and month. Otherwise month 12 wraps to month 1 of the
     * next year, and the new month is passed to showMonth without zero padding.
     */
    @OnClick(R.id.next_month)
    public void nextMonth() {
        String monthRespresent = curMonth.getText().toString();
        String year = getYearOf(monthRespresent);
        String month = getMonthOf(monthRespresent);
        if (TextUtils.equals(DateUtils.currentMonth(), month)
                && TextUtils.equals(year, DateUtils.currentYear())) {
            ToastUtil.show("已经是当前月了");
            return;
        }
        month = "" + (Integer.valueOf(month) + 1);
        if (TextUtils.equals(month, "13")) {
            year = "" + (Integer.valueOf(year) + 1);
            month = "1";
        }
        showMonth(year, month);
    }

    /**
     * Takes the first four characters. This assumes both the calendar header and yearGoal begin
     * with a 4-digit year.
     */
    private String getYearOf(String monthRespresent) {
        String year = monthRespresent.substring(0, 4);
        return year;
    }

    /**
     * Takes the text from index 5, just after the 4-digit year and the one-character "年", up to
     * the last character "月". For "…年12月" this gives "12". Shorter text throws
     * StringIndexOutOfBoundsException.
     */
    private String getMonthOf(String s) {
        String month = s.substring(5, s.length() - 1);
        return month;
    }

    /**
     * Moves the year grid back one year and repaints its tiles. It stops once 2015 is shown.
     */
    @OnClick(R.id.last_year)
    public void lastYear() {
        String year = getYearOf(yearGoal.getText().toString());
        if(TextUtils.equals(year,"2015")){
            ToastUtil.show("没有更早的数据了");
        }else{
            yearGoal.setText(Integer.valueOf(year)-1+"年");
            updateMonthIcons(""+(Integer.valueOf(year)-1));
        }
    }
    /**
     * Moves the year grid forward one year. It stops at the current year.
     */
    @OnClick(R.id.next_year)
    public void nextYear() {
        String year = getYearOf(yearGoal.getText().toString());
        if(TextUtils.equals(year,DateUtils.currentYear())){
            ToastUtil.show("已经是本年了");
        }else{
            yearGoal.setText(Integer.valueOf(year)+1+"年");
            updateMonthIcons(""+(Integer.valueOf(year)+1));
        }
    }

    /**
     * The year comes from the year grid's header and the month from the tapped tile's text. That
     * text must be an unpadded number to match the month keys in monthCaches.
     */
    @OnClick({R.id.month_1,R.id.month_2,R.id.month_3,R.id.month_4,R.id.month_5
    ,R.id.month_6,R.id.month_7,R.id.month_8,R.id.month_9,R.id.month_10,R.id.month_11,R.id.month_12})
    public void selectMonth(View month){
        String year = getYearOf(yearGoal.getText().toString());
        String monthToShow = ((TextView)month).getText().toString();
        showMonth(year,monthToShow);
    }

    /**
     * ButterKnife.bind must follow setContentView, or the required view lookups fail. The picker
     * stays hidden until the first showMonth makes it visible through setupPicker. The QR image
     * encodes the engine's buy URL at 92dp. A WriterException is only logged, which leaves qrCode
     * empty.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_clock);

        ButterKnife.bind(this);

        picker.setVisibility(View.GONE);
        title.setText("阅读打卡");

        shareBtn.setVisibility(View.GONE);

        String accountId = AppFacade.getEngine().getBuyUrl();
        if (!TextUtils.isEmpty(accountId)) {
            try {
                Bitmap bitmap1 = QrCodeEncoder.createQrCode(accountId, AndroidUtil.dpToPx(this, 92f));
                if (bitmap1 != null) {
                    qrCode.setImageBitmap(bitmap1);
                }
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
        String inviteCode1 = AppFacade.getEngine().getBuyInvitedCode();
        inviteCode.setText(inviteCode1);

        DrawableUtils.setDrawableTint(btn_edit_goal, ResourceUtils.getColor(R.color.white));
        initMonthList();
    }



    /**
     * Drops the references to the two cached bitmaps. They are not recycled here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dayBitmap != null) {
            dayBitmap = null;
        }
        if (reachBitmap != null) {
            reachBitmap = null;
        }
    }

    /**
     * Runs on every resume, including the return from EditGoalActivity. It hides the section that
     * is only shown for sharing and reloads the goal and all years, so edited goals and new
     * records appear.
     */
    @Override
    protected void onResume() {
        super.onResume();
        shareVisiable.setVisibility(View.GONE);
        loadReadGoal();

    }

    private void initMonthList() {
        fillMonthList();
        Logger.debug(TAG,"" + monthList);

    }

    /**
     * For the current year, months count down from the current month to 1. Earlier years count
     * from 12 to 1. The loop ends before 2015. Single-digit months get a "-0" separator, giving
     * "yyyy-MM".
     */
    private void fillMonthList() {
        for ( 	int year = Integer.valueOf(DateUtils.currentYear());year>2015;year--) {
            if(year == Integer.valueOf(DateUtils.currentYear())){
                for (int month = Integer.valueOf(DateUtils.currentMonth()); month > 0; month--) {
                    monthList.add(new ReadMonthResult.MonthsBean(DateUtils.currentYear() + (month < 10 ? "-0" : "-") + month));
                }
            }else{
                for(int month = 12;month > 0;month--){
                    monthList.add(new ReadMonthResult.MonthsBean(year+(month < 10 ? "-0" : "-") + month));
                }
            }
        }
    }

    /**
     * Holds the runs built for the month most recently shown with data. The no-data branch of
     * showMonth does not rebuild it, and getDayDrawable reads it while the picker draws.
     */
    List<CalendarDay> calendarDays;

    /**
     * s is the picker's "year-month-day" string. Everything before the last "-" is the month head,
     * and its two parts are the keys into monthCaches. The day is accepted only if it appears in
     * the month's days list, compared as integers, so "05" matches "5". Only then does the day
     * report open.
     */
    private void onDayPicked(String s) {

        int index = s.lastIndexOf("-");
        String dateHead = s.substring(0,index);
        String[] split = dateHead.split("-");
        if(monthCaches == null || monthCaches.get(split[0]) == null ){
            ToastUtil.show("这天没有阅读记录哟~");
            return;
        }

        ReadMonthResult.MonthsBean monthsBean = monthCaches.get(split[0]).monthsByNum.get(split[1]);
        if(monthsBean == null){
            ToastUtil.show("这天没有阅读记录哟~");
            return;
        }
        boolean hasrecords = false;
        if(DateUtils.isSameMonth(monthsBean.month,dateHead) && monthsBean.days != null){
            for(ReadMonthResult.MonthsBean.DaysBean daysBean:monthsBean.days){
                String dayToCompare = s.substring(s.lastIndexOf("-") + 1);
                if(Integer.valueOf(daysBean.day) == Integer.valueOf(dayToCompare)){
                    hasrecords = true;
                    break;
                }
            }
        }
        if(hasrecords){
            ReadReportDayActivity.start(this, s);
        }else{
            ToastUtil.show(s + "这天没有阅读记录哟~");
        }

    }


    // Number of consecutive days starting at index startIndex (countedDays days already counted)
    private int countStreak(ReadMonthResult.MonthsBean calendarDays, int startIndex, int countedDays,String currentday) {
        // Recursive, and it relies on days being sorted ascending. Example: with days [3,4,5,8],
        // startIndex 0, countedDays 1 and currentday "3", day 4 equals 3+1 and day 5 equals 3+2,
        // but day 8 is not 3+3, so it returns 3. Reaching the end of the list returns the count so
        // far.
        if (startIndex + countedDays == calendarDays.days.size()) {
            return countedDays;
        } else {
            if(Integer.valueOf(currentday) + countedDays ==Integer.valueOf(calendarDays.days.get(startIndex+countedDays).day)){
                return countStreak(calendarDays, startIndex, countedDays + 1,currentday);
            }else{
                return countedDays;
            }
        }
    }

    /**
     * The position of a read day within a run of consecutive read days.
     */
    public enum DayRange {
        start, mid, end
    }

    /**
     * A read day paired with its position and the length of its run. The date is "yyyy-M-d"
     * without padding, matching the strings the picker passes to the decor.
     */
    public static class CalendarDay {
        public DayRange type;
        public int streak;
        public String date;
        public boolean isReach;
        public CalendarDay(DayRange type, int streak, String date,boolean isReach) {
            this.type = type;
            this.streak = streak;
            this.date = date;
            this.isReach = isReach;
        }

        @Override
        public String toString() {
            return type + "  " + streak + "  " + date;
        }
    }

    /**
     * A null range means a standalone circle. The run length picks the colour level: up to 3 days
     * is level 1, 4 to 7 is level 2, 8 to 20 is level 3, and over 20 is level 4. For example, mid
     * with 5 days gives color_level2_mid. The final -1 is reached only for a non-null range
     * outside the three enum values, which cannot happen.
     */
    public int getLevelDrawable(DayRange dayRange, int days) {

        if (dayRange == null) {
            if (days <= 3) {
                return R.drawable.color_level1_circle;
            } else if (3 < days && days <= 7) {
                return R.drawable.color_level2_circle;
            } else if (7 < days && days <= 20) {
                return R.drawable.color_level3_circle;
            } else {
                return R.drawable.color_level4_circle;
            }
        } else {
            if (TextUtils.equals(dayRange.name(), DayRange.start.name())) {
                if (days <= 3) {
                    return R.drawable.color_level1_start;
                } else if (3 < days && days <= 7) {
                    return R.drawable.color_level2_start;
                } else if (7 < days && days <= 20) {
                    return R.drawable.color_level3_start;
                } else {
                    return R.drawable.color_level4_start;
                }
            }
            if (TextUtils.equals(dayRange.name(), DayRange.end.name())) {
                if (days <= 3) {
                    return R.drawable.color_level1_end;
                } else if (3 < days && days <= 7) {
                    return R.drawable.color_level2_end;
                } else if (7 < days && days <= 20) {
                    return R.drawable.color_level3_end;
                } else {
                    return R.drawable.color_level4_end;
                }
            }
            if (TextUtils.equals(dayRange.name(), DayRange.mid.name())) {
                if (days <= 3) {
                    return R.drawable.color_level1_mid;
                } else if (3 < days && days <= 7) {
                    return R.drawable.color_level2_mid;
                } else if (7 < days && days <= 20) {
                    return R.drawable.color_level3_mid;
                } else {
                    return R.drawable.color_level4_mid;
                }
            }
            return -1;
        }
    }

    /**
     * Clears the engine's selected days and the CalendarHelper singleton before launching, so read
     * and reached dates left by an earlier visit are not drawn.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ReadCalendarActivity.class);
        AppFacade.getEngine().setSelectDays("");
        CalendarHelper.getInstance().clear();
        context.startActivity(intent);
    }

    // Loads the records year by year, from the given year back to 2015
    private void loadYearRecords(final int year) {
        // Each year's request starts only from the previous year's success callback, so the years
        // load strictly one after another. Once year drops below 2015, the chain ends: it shows
        // the current year, hides the progress dialog, and displays the current month and its year
        // grid. Any failure calls onLoadFailed, which finishes the activity and stops the chain.
        if(year < 2015){
            yearGoal.setText(DateUtils.currentYear() + "年");
            FragmentFactory.getRegistry().hideAlertDialogSafe();
            showMonth("" + Integer.valueOf(DateUtils.currentYear()), DateUtils.currentMonth());
            updateMonthIcons("" + Integer.valueOf(DateUtils.currentYear()));
        }else{
            CartoonManager.getInstance(this).getMonthreadrecord(year, new AppFacade.SimpleTaskListener<Response<ReadMonthResult>>() {
                @Override
                public void taskOk(String tag, Response<ReadMonthResult> response) {
                    // Rewrites the month from "yyyy-MM" to "yyyy-M" so that date strings and map
                    // keys use unpadded months. For example, a record for month "03" is stored
                    // under key "3". Days are sorted so that countStreak and buildCalendarDays can
                    // walk them in order.
                    if(response.isSuccess() && response.result != null && response.result.months!= null &&response.result.months.isEmpty() == false){
                        HashMap<String,ReadMonthResult.MonthsBean> monthsBeanMap = new HashMap<>();
                        for(ReadMonthResult.MonthsBean monthsBean:response.result.months){
                            String month = monthsBean.month.split("-")[0] + "-" + Integer.valueOf(monthsBean.month.split("-")[1]);
                            monthsBean.month = month;
                            if (monthsBean.days != null) Collections.sort(monthsBean.days, new Comparator<ReadMonthResult.MonthsBean.DaysBean>() {
                                @Override
                                public int compare(ReadMonthResult.MonthsBean.DaysBean daysBean, ReadMonthResult.MonthsBean.DaysBean t1) {
                                   return daysBean.day.compareTo(t1.day);
                                }
                            });
                            monthsBeanMap.put(monthsBean.month.split("-")[1],monthsBean);
                        }
                        MonthCache monthCache = new MonthCache();
                        monthCache.monthsByNum = monthsBeanMap;
                        monthCaches.put(""+year,monthCache);
                    }
                    // The reached-month list is stored for every successful year, even when that
                    // year has no month records.
                    if(response.isSuccess()){
                        reachMonths.put(""+year,response.result.reachmonth);
                    }else{
                        onLoadFailed();
                    }
                    loadYearRecords(year - 1);
                }

                @Override
                public void taskFail(String tag, int errorCode, Object errorMsg) {
                    onLoadFailed();
                }
            });
        }
    }

    /**
     * Shows the progress dialog, which stays up until the whole year chain ends or fails. The
     * goal's readduration is divided by 60 for the minutes shown. Records are only loaded after
     * the goal arrives.
     */
    public void loadReadGoal() {
        FragmentFactory.getRegistry().showProgressBarSafe(this);
        UserManager.getInstance().getReadGoal(new AppFacade.SimpleTaskListener<Response<UserReadGoalResult>>() {
            @Override
            public void taskOk(String tag, Response<UserReadGoalResult> response) {
                if (response.isSuccess()) {
                    readGoalResult = response.result;
                    readGoal.setText(String.format("目标： %s天/月，%s分钟/天", response.result.readdays, response.result.readduration / 60));
                    readGoal2.setText(String.format("阅读超过%s分钟，当天的阅读记录会打勾", response.result.readduration / 60));
                    loadYearRecords(Integer.valueOf(DateUtils.currentYear()));
                } else {
                    onLoadFailed();
                }
            }

            @Override
            public void taskFail(String tag, int errorCode, Object errorMsg) {
                onLoadFailed();
            }
        });
    }

    /**
     * Holds one year's month records, keyed by unpadded month number.
     */
    class MonthCache{
        HashMap<String,ReadMonthResult.MonthsBean> monthsByNum;
    }

    /**
     * Walks the sorted days and tags each one start, mid or end, carrying the length of its run.
     * Example with days [3,4,5,8]: 3 is start with streak 3. 4 is mid, because the run from 3 is
     * not 2 long. 5 is end, because the run from 4 is exactly 2. 8 is the last day and its run
     * from itself is 1, so it is end with streak 1, which getDayDrawable draws as a circle. A
     * month with null days leaves the list empty.
     */
    public void buildCalendarDays(ReadMonthResult.MonthsBean month) {
        calendarDays = new ArrayList<>();
        if(month.days == null){
            return;
        }
        for (int index = 0; index < month.days.size(); index++) {
            String date = month.month + "-" + Integer.valueOf(month.days.get(index).day);
            if (index == 0) {
                int streak = countStreak(month, index, 1,month.days.get(index).day);
                CalendarDay calendarDay = new CalendarDay(DayRange.start, streak, date,month.days.get(index).isreach);
                calendarDays.add(calendarDay);
            } else {

                int lastStreak = calendarDays.get(calendarDays.size() - 1).streak;
                int lastStreak2 = countStreak(month, index - 1, 1,month.days.get(index-1).day);

                // A run of exactly 2 counted from the previous day means the previous day and this
                // one close that run, so this day is its end.
                if (lastStreak2 == 2) {
                    CalendarDay calendarDay = new CalendarDay(DayRange.end, lastStreak, date,month.days.get(index).isreach);
                    calendarDays.add(calendarDay);
                } else {
                    if (index == month.days.size() - 1) {
                        int count2 = countStreak(month, index, 1,month.days.get(index).day);
                        if (count2 == 1) {
                            CalendarDay calendarDay = new CalendarDay(DayRange.end, 1, date,month.days.get(index).isreach);
                            calendarDays.add(calendarDay);
                        } else {
                            CalendarDay calendarDay = new CalendarDay(DayRange.end, lastStreak, date,month.days.get(index).isreach);
                            calendarDays.add(calendarDay);
                        }
                    } else if (TextUtils.equals(DayRange.end.name(), calendarDays.get(calendarDays.size() - 1).type.name()) ||
                            (TextUtils.equals(DayRange.start.name(), calendarDays.get(calendarDays.size() - 1).type.name()) && lastStreak == 1)) {
                        int streak = countStreak(month, index, 1,month.days.get(index).day);
                        CalendarDay calendarDay = new CalendarDay(DayRange.start, streak, date,month.days.get(index).isreach);
                        calendarDays.add(calendarDay);
                    } else {
                        CalendarDay calendarDay = new CalendarDay(DayRange.mid, lastStreak, date,month.days.get(index).isreach);
                        calendarDays.add(calendarDay);
                    }
                }
            }
        }
    }

    /**
     * Fields are parsed as numbers, so the unpadded "yyyy-M-d" dates also parse. The weekday uses
     * the default Calendar time zone.
     */
    public boolean isSunday(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date1 = null;
        try {
            date1 = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date1);
        return calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
    }

    /**
     * Saturday and Sunday are where getDayDrawable breaks a run's shape, treating them as the
     * edges of a calendar row.
     */
    public boolean isSaturday(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date1 = null;
        try {
            date1 = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date1);
        return calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY;
    }

    /**
     * Used by every load step on failure. It hides the dialog, shows the server error and closes
     * the screen.
     */
    public void onLoadFailed() {
        FragmentFactory.getRegistry().hideAlertDialogSafe();
        ToastUtil.show(getString(R.string.server_error));
        finish();
    }


    /**
     * The header text is set first because the month and year handlers parse it later. A year or
     * month with no record shows zeros. The percentages use the default locale, so 0.25 shows as
     * 25%. Read and reached dates go to CalendarHelper before setDate, so the redraw for the new
     * month can use them. The no-data branch leaves the dates CalendarHelper already holds.
     */
    private void showMonth(String year, String month) {
        setupPicker();

        NumberFormat nf = NumberFormat.getPercentInstance();

        curMonth.setText(year + "年" + month + "月");
        MonthCache cache = monthCaches.get(year);
        if(cache == null || cache.monthsByNum.get(month) == null){
            readfreq.setText("0" );
            overxprop.setText("0" );
            appendnum.setText("0");
            readdays.setText("0");
            readtimes.setText("0");
            booknum.setText("0");
            readGoalTimes.setText("0");
        }else{

            ReadMonthResult.MonthsBean monthsBean = cache.monthsByNum.get(month);
            String freqStr = nf.format(monthsBean.readfreq);
            String overPropStr = nf.format(monthsBean.overxprop);

            readfreq.setText(freqStr );
            readGoalTimes.setText("" + monthsBean.reachdays);
            overxprop.setText( overPropStr );
            appendnum.setText("" + monthsBean.appendnum);
            readdays.setText("" + monthsBean.readdays);
            readtimes.setText("" + monthsBean.readtimes);
            booknum.setText("" + monthsBean.booknum);
            buildCalendarDays(monthsBean);
            Logger.debug(TAG,calendarDays + " ");

            List<String> dates = new ArrayList<>();
            List<String> reaches = new ArrayList<>();
            for(CalendarDay calendarDay:calendarDays){
                dates.add(calendarDay.date);
                if(calendarDay.isReach){
                    reaches.add(calendarDay.date);
                }
            }
            CalendarHelper.getInstance().setReadDates(dates);
            CalendarHelper.getInstance().setReachDates(reaches);
        }
        picker.setDate(Integer.valueOf(year),Integer.valueOf(month));
    }

    /**
     * Runs on every showMonth, replacing the decor and the pick listener each time. Today's cell
     * shows "今" instead of its number. The reach mark is drawn at the cell's top-right corner.
     * Each day's background is chosen by getDayDrawable from the date string the picker passes in.
     */
    private void setupPicker() {
        picker.setVisibility(View.VISIBLE);
        picker.setMode(DisplayMode.SINGLE);
        picker.setDPDecor(new DayDecor() {
            @Override
            public void drawDayText(Canvas canvas, int x, float y, Paint dayDrawPaint, DayItem type) {
                canvas.drawText(type.isToday ? "今" : type.dayText, x, y, dayDrawPaint);
            }

            @Override
            public void drawReachMark(Canvas canvas, Rect rect, Paint paint) {
                paint.setColor(Color.RED);
                paint.setAntiAlias(true);
                if (reachBitmap == null) {
                    BitmapDrawable bd = (BitmapDrawable) ResourceUtils.getDrawable(R.drawable.is_reach);
                    reachBitmap = bd.getBitmap();
                }
                canvas.drawBitmap(reachBitmap, rect.right - reachBitmap.getWidth(),
                        rect.top, paint);
            }

            @Override
            public void drawDayBackground(Canvas canvas, Rect rect, Paint paint, String type) {
                paint.setColor(Color.RED);
                paint.setAntiAlias(true);
                int resId = getDayDrawable(type);
                BitmapDrawable bd = (BitmapDrawable) ResourceUtils.getDrawable(resId);
                dayBitmap = bd.getBitmap();
                canvas.drawBitmap(dayBitmap, rect.centerX() - dayBitmap.getWidth() / 2f,
                        rect.centerY() - dayBitmap.getHeight() / 2f, paint);
            }
        });

        picker.setFestivalDisplay(false);
        picker.setHolidayDisplay(false);
        picker.setDeferredDisplay(false);
        picker.setOnDatePickedListener(new DatePickerEvents.OnDatePickedListener() {
            @Override
            public void onDatePicked(String date) {
                onDayPicked(date);
            }
        });

    }

    /**
     * Finds the day's run entry by exact date string, and adjusts the shape where a run crosses a
     * calendar row. A mid day on Saturday gets an end cap, and on Sunday a start cap. A start that
     * is a single day or falls on a Saturday becomes a circle. An end that is a single day or
     * falls on a Sunday also becomes a circle. Dates not in the list get the level 1 circle.
     */
    public int getDayDrawable(String date) {
        CalendarDay targetDay = null;
        for(int i=0;i<calendarDays.size();i++){
            if(TextUtils.equals(calendarDays.get(i).date,date)){
                targetDay = calendarDays.get(i);
                break;
            }
        }
        if (targetDay == null) {
            return R.drawable.color_level1_circle;
        } else if (TextUtils.equals(targetDay.type.name(), DayRange.start.name())) {
            if(targetDay.streak == 1 || isSaturday(date)){
                return getLevelDrawable(null, targetDay.streak);
            }else{
                return getLevelDrawable(DayRange.start, targetDay.streak);
            }
        } else if (TextUtils.equals(targetDay.type.name(), DayRange.mid.name())) {
            if( isSaturday(date)){
                return getLevelDrawable(DayRange.end, targetDay.streak);
            }else if(isSunday(date)){
                return getLevelDrawable(DayRange.start, targetDay.streak);
            }else{
                return getLevelDrawable(DayRange.mid, targetDay.streak);
            }
        } else if (TextUtils.equals(targetDay.type.name(), DayRange.end.name())) {
            if(targetDay.streak == 1 || isSunday(date)){
                return getLevelDrawable(null, targetDay.streak);
            }else{
                return getLevelDrawable(DayRange.end, targetDay.streak);
            }
        } else {
            return getLevelDrawable(DayRange.mid, targetDay.streak);
        }

    }

    /**
     * Set each time the goal loads successfully.
     */
    UserReadGoalResult readGoalResult;

    /**
     * Opens the goal editor. The new goal shows when onResume reloads it.
     */
    @OnClick(R.id.btn_edit_goal)
    public void edtiGoal() {
        EditGoalActivity.launch(this);
    }


    /**
     * All twelve tiles and markers are reset first, so a year with no list, or with months left
     * out, shows nothing marked. Each listed month gets the has_read background, and its marker
     * shows when isreach is true. Month values outside 1 to 12 are ignored. The Jelly Bean
     * requirement comes from View.setBackground.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void updateMonthIcons(String year){
        List<ReadMonthResult.ReachMonthBean> reachMonth = reachMonths.get(year);

        month_1.setBackgroundResource(R.drawable.month_bg);
        month_2.setBackgroundResource(R.drawable.month_bg);
        month_3.setBackgroundResource(R.drawable.month_bg);
        month_4.setBackgroundResource(R.drawable.month_bg);
        month_5.setBackgroundResource(R.drawable.month_bg);
        month_6.setBackgroundResource(R.drawable.month_bg);
        month_7.setBackgroundResource(R.drawable.month_bg);
        month_8.setBackgroundResource(R.drawable.month_bg);
        month_9.setBackgroundResource(R.drawable.month_bg);
        month_10.setBackgroundResource(R.drawable.month_bg);
        month_11.setBackgroundResource(R.drawable.month_bg);
        month_12.setBackgroundResource(R.drawable.month_bg);

        isReach_1.setVisibility(View.GONE);
        isReach_2.setVisibility(View.GONE);
        isReach_3.setVisibility(View.GONE);
        isReach_4.setVisibility(View.GONE);
        isReach_5.setVisibility(View.GONE);
        isReach_6.setVisibility(View.GONE);
        isReach_7.setVisibility(View.GONE);
        isReach_8.setVisibility(View.GONE);
        isReach_9.setVisibility(View.GONE);
        isReach_10.setVisibility(View.GONE);
        isReach_11.setVisibility(View.GONE);
        isReach_12.setVisibility(View.GONE);
        if(reachMonth == null){
            return;
        }

        for(ReadMonthResult.ReachMonthBean reach:reachMonth){
            switch (Integer.valueOf(reach.month)){
                case 1:month_1.setBackground(ResourceUtils.getDrawable(R.drawable.has_read));isReach_1.setVisibility(reach.isreach?View.VISIBLE:View.GONE);break;
                case 2:month_2.setBackground(ResourceUtils.getDrawable(R.drawable.has_read));isReach_2.setVisibility(reach.isreach?View.VISIBLE:View.GONE);break;
                case 3:month_3.setBackground(ResourceUtils.getDrawable(R.drawable.has_read));isReach_3.setVisibility(reach.isreach?View.VISIBLE:View.GONE);break;
                case 4:month_4.setBackground(ResourceUtils.getDrawable(R.drawable.has_read));isReach_4.setVisibility(reach.isreach?View.VISIBLE:View.GONE);break;
                case 5:month_5.setBackground(ResourceUtils.getDrawable(R.drawable.has_read));isReach_5.setVisibility(reach.isreach?View.VISIBLE:View.GONE);break;
                case 6:month_6.setBackground(ResourceUtils.getDrawable(R.drawable.has_read));isReach_6.setVisibility(reach.isreach?View.VISIBLE:View.GONE);break;
                case 7:month_7.setBackground(ResourceUtils.getDrawable(R.drawable.has_read));isReach_7.setVisibility(reach.isreach?View.VISIBLE:View.GONE);break;
                case 8:month_8.setBackground(ResourceUtils.getDrawable(R.drawable.has_read));isReach_8.setVisibility(reach.isreach?View.VISIBLE:View.GONE);break;
                case 9:month_9.setBackground(ResourceUtils.getDrawable(R.drawable.has_read));isReach_9.setVisibility(reach.isreach?View.VISIBLE:View.GONE);break;
                case 10:month_10.setBackground(ResourceUtils.getDrawable(R.drawable.has_read));isReach_10.setVisibility(reach.isreach?View.VISIBLE:View.GONE);break;
                case 11:month_11.setBackground(ResourceUtils.getDrawable(R.drawable.has_read));isReach_11.setVisibility(reach.isreach?View.VISIBLE:View.GONE);break;
                case 12:month_12.setBackground(ResourceUtils.getDrawable(R.drawable.has_read));isReach_12.setVisibility(reach.isreach?View.VISIBLE:View.GONE);break;
                default:break;
            }
        }
    }

    @OnClick(R.id.tv_share_audio)
    public void share() {
        // The hidden section is shown so that it is part of the captured image. The next onResume
        // hides it again.
        shareVisiable.setVisibility(View.VISIBLE);
        // any direction other than FOCUS_DOWN scrolls to the top
        scrollView.fullScroll(0);
        // Waits 150 ms on the engine so the newly shown section and the scroll are laid out before
        // the whole ScrollView is captured. The image is saved with AvatarPicker.saveBitmap and
        // its path passed to shareImage2.
        AppFacade.getEngine().postDelayed(new Runnable() {
            @Override
            public void run() {
                Bitmap b = AndroidUtil.captureViewGroup(scrollView);
                String path = AvatarPicker.saveBitmap(b, 50);
                if (TextUtils.isEmpty(path)) {
                    ToastUtil.show("分享失败。。。");
                }
                WXEntryActivity.shareImage2(ReadCalendarActivity.this, path);
            }
        }, 150L);

    }
}
