/*
 * Shows a child's reading-habit report built from two results handed in by start. It draws an
 * attention score as an animated progress ring, day and book ratios as two donut charts, a radar
 * of five reading subjects with a generated text about balance, and a line chart of appendnum
 * entries for one year. onCreate binds views through the generated binder, sets the ring's target
 * from the attention index and calls populateViews, which fills every view, starts the ring's
 * timer loop and loads the current year's chart. The year arrows change the year text and call
 * loadAppendBooks, which serves a year from appendBookCache or fetches and caches it through
 * CartoonManager. Subject weights, their largest and smallest values and the radar entries live in
 * fields shared by loadLikeSubjects, computeAverage, updateRadarDesc and the radar animation.
 */
package com.lannezo.robot.phone.ui.mainpage.main.readreport;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.util.Logger;
import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.AppendBookResult;
import com.lannezo.robot.app.appbean.cartoon.HabitReportResult;
import com.lannezo.robot.app.appbean.cartoon.ReadReportResult;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.util.DateUtils;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;
import com.lannezo.robot.phone.ui.mainpage.main.view.BGAProgressBar;
import com.github.mikephil.charting.c.g_2;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.c.i;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.ViewPortHandler;

import com.lannezo.robot.phone.ui.util.ResourceUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ReadHabitAnalysisActivity extends StatActivity {
    /**
     * View fields are package-private because the generated ReadHabitAnalysisActivity$$ViewBinder
     * assigns them directly. They are null before ButterKnife.bind runs and after unbind.
     */
    @Bind(R.id.pb_main_demo6)
    BGAProgressBar mChart1;

    /**
     * Target value for the ring. The 39 is only a starting value: onCreate replaces it with
     * attentionindex before populateViews queues the first tick.
     */
    private int maxProgress = 39;
    /**
     * Every message on this handler uses message code 1, so removeMessages(1) in updateProgress
     * and onDestroy cancels all pending ticks.
     */
    ProgressHandler progressHandler = new ProgressHandler();

    /**
     * Built with the no-argument Handler constructor during field initialisation, so it runs on
     * the thread that created the activity. Each message advances the ring by one step.
     */
    private class ProgressHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            updateProgress();
        }
    }

    private void updateProgress() {
        // If the bar is not bound yet, the tick is retried after 400 ms instead of advancing.
        if (mChart1 != null) {
            if (mChart1.getProgress() <= maxProgress) {
                // The next tick is queued before this step is applied, so the ring keeps advancing
                // every 30 ms while its progress has not passed maxProgress.
                progressHandler.sendEmptyMessageDelayed(1, 30);
                // The step is about a twentieth of the target, plus one so it is never zero. For
                // maxProgress 80 the step is 5, so the ring fills in 16 ticks.
                int progress = maxProgress / 20 + 1;

                // Clamps the last step so the bar lands exactly on maxProgress. For example, at 78
                // of 80 with step 5 it adds only 2.
                if (mChart1.getProgress() + progress > maxProgress) {
                    progress = maxProgress - mChart1.getProgress();
                }

                mChart1.setProgress(mChart1.getProgress() + progress);
            } else {
                // Once progress is past the target, pending ticks are dropped and the loop ends.
                progressHandler.removeMessages(1);
            }
        } else {
            progressHandler.sendEmptyMessageDelayed(1, 400);
        }
    }

    @Bind(R.id.chart2)
    PieChart mChart2;
    @Bind(R.id.chart3)
    PieChart mChart3;
    @Bind(R.id.line_chart)
    LineChart mLineChart;
    @Bind(R.id.semi_circle_chart)
    RadarView radarView;
    @Bind(R.id.radar_desc)
    TextView radar_desc;
    @Bind(R.id.tv_centertext)
    TextView centertext;
    @Bind(R.id.habit_num)
    TextView habitNum;
    @Bind(R.id.readrank)
    TextView readRank;
    @Bind(R.id.tv_read_100)
    TextView read100;
    @Bind(R.id.book100)
    TextView book100;
    @Bind(R.id.read_days)
    TextView read_days;
    @Bind(R.id.unread_days)
    TextView unread_days;
    @Bind(R.id.readover_days)
    TextView readover_days;
    @Bind(R.id.unreadover_days)
    TextView unreadover_days;
    @Bind(R.id.cur_month_append)
    TextView cur_month_append;
    @Bind(R.id.cur_month_status)
    TextView cur_month_status;


    @Bind(R.id.total_book)
    TextView total_book;
    @Bind(R.id.tv_art)
    TextView tv_art;
    @Bind(R.id.tv_life_habit)
    TextView tv_life_habit;
    @Bind(R.id.tv_life_bk)
    TextView tv_life_bk;
    @Bind(R.id.tv_social)
    TextView tv_social;
    @Bind(R.id.tv_character)
    TextView tv_character;

    @Bind(R.id.tv_titlebar_title)
    TextView title;
    @Bind(R.id.tv_year)
    TextView curMonth;

    /**
     * Radar entries for the five subjects, built by loadLikeSubjects. The animation's update
     * listener rescales each entry and returns early while this list is null or empty.
     */
    private List<ScaledMeasure> radarDataList;
    /**
     * Weight per subject in allSub order. updateRadarDesc reads it to measure how evenly the
     * subjects are read.
     */
    private Double[] radarWeights;

    // Maps a read count to a weight between 1.5 and 15, growing more slowly as the count rises.
    public static double computeReadWeight(int readTimes) {
        // Each band doubles in width and adds 2 to the weight, so the curve is continuous: 4 gives
        // 5, 12 gives 7, 28 gives 9, 60 gives 11, 124 gives 13 and 252 gives 15. For example, 20
        // gives 7 + 0.125 × 8 = 8.
        if (readTimes <= 0) {
            return 1.5;
        }
        if (readTimes == 1) {
            return 3.5;
        }
        if (readTimes <= 4) {
            return 3.5 + (readTimes - 1) * 0.5;
        }
        if (readTimes <= 12) {
            return 5 + (readTimes - 4) * 0.25;
        }
        if (readTimes <= 28) {
            return 7 + 0.125 * (readTimes - 12);
        }
        if (readTimes <= 60) {
            return 9 + (readTimes - 28) / 16.0;
        }
        if (readTimes <= 124) {
            return 11 + (readTimes - 60) / 32.0;
        }
        if (readTimes <= 252) {
            return 13 + (readTimes - 124) / 64.0;
        }
        return 15;


    }

    @OnClick(R.id.iv_titlebar_back)
    public void back() {
        finish();
    }

    @OnClick(R.id.last_month)
    public void lastMonth() {
        // The year text starts with the four-digit year, so parseYear reads it back before
        // stepping one year down.
        String year = parseYear(curMonth.getText().toString());
        String lastYear = Integer.valueOf(year) - 1 + "";
        // Refuses to go to 2015, so 2016 is the earliest year shown; the text stays as it is and
        // nothing is loaded.
        if (TextUtils.equals("2015", lastYear)) {
            ToastUtil.show("没有更早的数据了");
            return;
        }

        // The label is updated before loading, so it shows the new year while the request is
        // pending, and also if the request fails.
        curMonth.setText(lastYear + "年");
        loadAppendBooks(lastYear);
    }

    @OnClick(R.id.next_month)
    public void nextMonth() {
        String year = parseYear(curMonth.getText().toString());
        // Compares as strings with DateUtils.currentYear(), so the forward arrow stops at the
        // current year.
        if (TextUtils.equals(DateUtils.currentYear(), year)) {
            ToastUtil.show("已经是最后一年了");
            return;
        }

        String nextYear = "" + (Integer.valueOf(year) + 1);
        curMonth.setText(nextYear + "年");
        loadAppendBooks(nextYear);
    }

    private String parseYear(String s) {
        // Requires text of at least four characters; every setText on curMonth writes a year
        // followed by 年, which meets this.
        return s.substring(0, 4);
    }

    public static void start(FragmentActivity from, ReadReportResult data, HabitReportResult habitdata) {
        // Both results travel in the intent as serializable params 1 and 2. onCreate reads them
        // back from the same slots, so the order must match.
        Intent i = new Intent(from, ReadHabitAnalysisActivity.class);
        AndroidUtil.putSerializableParam1(i, data);
        AndroidUtil.putSerializableParam2(i, habitdata);
        from.startActivity(i);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_habit_analysis);
        // Binding must follow setContentView and come before populateViews, because the views are
        // reachable only through the bound fields.
        ButterKnife.bind(this);
        ReadReportResult data = (ReadReportResult) AndroidUtil.getSerializableParam1(this);
        HabitReportResult habdata = (HabitReportResult) AndroidUtil.getSerializableParam2(this);

        // Set before populateViews queues the first tick, so the ring never animates towards the
        // default 39.
        maxProgress = habdata.attentionindex;
        populateViews(data, habdata);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued ticks so updateProgress stops rescheduling itself once the activity is
        // gone.
        if(progressHandler!=null){
            progressHandler.removeMessages(1);
        }
    }

    private void populateViews(ReadReportResult data, HabitReportResult habdata) {
        title.setText("习惯分析");
        mChart1.setReachedColor(ResourceUtils.getColor(R.color.circle_concentration));
        ((FrameLayout.LayoutParams) tv_social.getLayoutParams()).setMargins(AndroidUtil.dpToPx(this, 90), 0, 0, AndroidUtil.dpToPx(this, 23));

        // Default-locale percent format with no fraction digits, so 0.4 shows as 40%. It is used
        // for the two ratios and the rank.
        NumberFormat percent = NumberFormat.getPercentInstance();
        // First tick comes after 400 ms; from then on updateProgress reschedules itself every 30
        // ms.
        progressHandler.sendEmptyMessageDelayed(1, 400);

        String desc;
        // Attention bands are up to 59, 60 to 75, 76 to 85, and above 85. The label goes under the
        // score in the centre text, with the score line at twice normal size.
        if (habdata.attentionindex <= 59) {
            desc = "专注力不足";
        } else if (60 <= habdata.attentionindex && habdata.attentionindex <= 75) {
            desc = "专注力一般";
        } else if (75 < habdata.attentionindex && habdata.attentionindex <= 85) {
            desc = "专注力较好";
        } else {
            desc = "专注力极好";
        }
        centertext.setText(buildTwoLineSpan(habdata.attentionindex + "\n", desc, 2));

        habitNum.setText(data.habitindex + "");
        total_book.setText(habdata.booknum + "");
        // Both counts are cast to double first, so with owndays 0 the division gives NaN or
        // infinity instead of throwing. The check below then replaces that result with 0.
        double readdd = (double) habdata.readdays / habdata.owndays;
        if (habdata.owndays == 0) {
            readdd = 0;
        }
        read100.setText(percent.format(readdd));
        // Same guard for readoverxnum over booknum; for example, 6 of 24 books shows 25%.
        double read100dd = (double) habdata.readoverxnum / habdata.booknum;
        if (habdata.booknum == 0) {
            read100dd = 0;
        }
        book100.setText(percent.format(read100dd));
        read_days.setText(String.format("已阅读  %s天", habdata.readdays + ""));
        // The unread figures are differences from the totals, so they stay non-negative only while
        // readdays ≤ owndays and readoverxnum ≤ booknum.
        unread_days.setText(String.format("未阅读  %s天", (habdata.owndays - habdata.readdays) + ""));
        readover_days.setText(String.format("阅读超3次  %s本", habdata.readoverxnum + ""));
        unreadover_days.setText(String.format("阅读未超3次  %s本", (habdata.booknum - habdata.readoverxnum) + ""));

        // Formats with a US decimal point so Double.valueOf can parse the text in any device
        // locale. habitrank is first cut to two decimals: 0.8567 becomes 0.86, which is then shown
        // as 86%.
        DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
        Double v = Double.valueOf(df.format(data.habitrank));

        String vv = percent.format(v);
        readRank.setText((vv));

        // Each donut gets the reached count, the total and hole radius 60. The centre text shows
        // the total with its unit above a caption.
        setupDonutChart(mChart2, ResourceUtils.getColor(R.color.circle_habitfirst_1),
                ResourceUtils.getColor(R.color.circle_habitfirst_2), habdata.readdays, habdata.owndays, 60, habdata.owndays + "天", String.format("您已拥有%s", AppFacade.getEngine().getProductName()));
        setupDonutChart(mChart3, ResourceUtils.getColor(R.color.circle_habitsecond_1),
                ResourceUtils.getColor(R.color.circle_habitsecond_2), habdata.readoverxnum, habdata.booknum, 60, habdata.booknum + "册", "您现拥有绘本");
        // Fills the subject labels, the radar and its description before the line chart is loaded.
        loadLikeSubjects(data.likesubject);

        // Loads the current year, which is also the upper bound that nextMonth enforces.
        loadAppendBooks(DateUtils.currentYear());
        curMonth.setText(DateUtils.currentYear() + "年");
    }

    /**
     * Maps a year string to the entries returned for it. Years with no entries are stored as an
     * empty list so they are not fetched again. Failed requests leave no entry, so that year is
     * retried on the next visit.
     */
    HashMap<String, List<AppendBookResult.AppendBook>> appendBookCache = new HashMap<>();

    /**
     * Draws one year's entries as one point per item, at x = position + 1 with appendnum as y. A
     * null or empty list draws twelve zero points instead.
     */
    private void setupLineChart(LineChart mLineChart, List<AppendBookResult.AppendBook> data) {
        mLineChart.getDescription().b(false);
        mLineChart.setDrawGridBackground(true);
        mLineChart.setGridBackgroundColor(ResourceUtils.getColor(R.color.book_bg));
        mLineChart.setTouchEnabled(false); // 设置触摸
        mLineChart.setDragEnabled(true); // 设置拖动
        mLineChart.setScaleEnabled(true); // 设置缩放
        mLineChart.setPinchZoom(false);
        mLineChart.b(70f, 40f, 35f, 40f);// 偏移量
        mLineChart.getLegend().b(false);
        mLineChart.getAxisRight().b(false);// 隐藏右边的刻度尺

        i leftAxis = mLineChart.getAxisLeft();

        leftAxis.b(true);
        leftAxis.a(i.b_2.OUTSIDE_CHART);
        leftAxis.d(10f);
        leftAxis.e(0f);
        leftAxis.a(false);

        leftAxis.b(Color.WHITE);
        leftAxis.e(getResources().getColor(R.color.cartoon_gray));
        g_2 limitLine = new g_2(5f, "");
        limitLine.a(1f);
        limitLine.a(5f, 2f, 0f);
        limitLine.a(Color.WHITE);
        limitLine.e(Color.WHITE);
        limitLine.a(g_2.a_2.RIGHT_BOTTOM);// 标签位置
        limitLine.d(10f);// 设置标签大小
        leftAxis.a(limitLine);

        XAxis xAxis = mLineChart.getXAxis();
        xAxis.b(true);
        xAxis.a(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.c(true);
        xAxis.d(10f);// 坐标轴字体大小
        xAxis.a(Color.WHITE);
        xAxis.b(Color.WHITE);
        xAxis.e(getResources().getColor(R.color.cartoon_gray));

        mLineChart.a(360);

        ArrayList<Entry> values = new ArrayList<>();
        // Shows a blank label for negative values and a whole number otherwise, since the counts
        // are integers.
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float v, AxisBase axis) {
                if (v < 0)
                    return "";
                else
                    return (int) v + "";
            }
        });
        // Placeholder case: twelve points at y 0 keep the chart's shape when a year has no
        // entries.
        if (data == null || data.isEmpty()) {
            leftAxis.c(2);
            xAxis.c(10);
            leftAxis.a(6f);
            int count = 12;
            for (int i = 0; i < count; i++) {
                values.add(new Entry(i + 1, 0));
            }
        } else {
            xAxis.c(data.size() - 2);
            leftAxis.s();
            // max starts at 2 and only grows, so the label count computed below is never less than
            // 1.
            int max = 2;
            for (int i = 0; i < data.size(); i++) {
                if (data != null && i < data.size()) {
                    values.add(new Entry(i + 1, data.get(i).appendnum));
                }
                if (data.get(i).appendnum >= max) {
                    max = data.get(i).appendnum;
                }
            }
            // One label per unit up to max 8, then capped at 6. For example, max 2 gives 1, max 5
            // gives 4, max 8 gives 7, and max 9 or more gives 6.
            int labelCount = max - 2 <= 6 ? max - 1 : 6;
            leftAxis.c(labelCount);
        }

        // When the chart already holds data from an earlier year, the first set takes the new
        // values in place. Otherwise a new styled set is built and attached.
        if (mLineChart.getData() != null &&
                ((com.github.mikephil.charting.data.LineData) mLineChart.getData()).d() > 0) {
            com.github.mikephil.charting.data.LineDataSet setChart = (com.github.mikephil.charting.data.LineDataSet) ((com.github.mikephil.charting.data.LineData) mLineChart.getData()).a(0);
            setChart.b(values);// set新数据
            ((com.github.mikephil.charting.data.LineData) mLineChart.getData()).b();
            mLineChart.h();
        } else {

            com.github.mikephil.charting.data.LineDataSet lineDataSet = new com.github.mikephil.charting.data.LineDataSet(values, "DataSet 1");
            // Point labels are shown as whole numbers.
            lineDataSet.setValueFormatter(new com.github.mikephil.charting.formatter.IValueFormatter() {
                @Override
                public String getFormattedValue(float v, Entry baseEntry, int i, ViewPortHandler viewPortHandler) {
                    return (int) v + "";
                }
            });
            lineDataSet.b(false);
            lineDataSet.a(10f, 0f, 0f);
            lineDataSet.b(10f, 5f, 0f);
            lineDataSet.b(Color.WHITE);
            lineDataSet.g(Color.WHITE);
            lineDataSet.f(1.0f);// 设置线宽
            lineDataSet.e(3f);// 设置点的大小
            lineDataSet.c(false);
            lineDataSet.a(9f);// 设置数据字体大小
            lineDataSet.d(true);
            lineDataSet.c(1f);
            lineDataSet.a(new DashPathEffect(new float[]{10, 5}, 0f));
            lineDataSet.b(15f);
            lineDataSet.c(Color.WHITE);
            if (com.github.mikephil.charting.utils.Utils.d() >= 18) {
                // drawables only supported on api level 18 and above
                Drawable drawable = ResourceUtils.getDrawable(R.drawable.fade_red);
                lineDataSet.a(drawable);
            } else {
                lineDataSet.h(Color.WHITE);
            }

            ArrayList<com.github.mikephil.charting.interfaces.datasets.ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(lineDataSet);
            com.github.mikephil.charting.data.LineData lineData = new com.github.mikephil.charting.data.LineData(dataSets);
            mLineChart.setData(lineData);
        }
    }

    /**
     * Splits the ring into the share x1/x2 in color1 and the rest in color2; for example, 12 of 30
     * days gives 0.4 and 0.6. With x2 = 0 it uses 0 and 1, so the ring is all color2 and nothing
     * is divided by zero.
     */
    private void setupPieChart(PieChart chart, int x1, int x2, int color1, int color2) {
        ArrayList<PieEntry> entries = new ArrayList<>();
        if (x2 == 0) {
            entries.add(new PieEntry(0, ""));
            entries.add(new PieEntry(1, ""));
        } else {
            entries.add(new PieEntry((float) x1 / x2, ""));
            entries.add(new PieEntry((float) (x2 - x1) / x2, ""));
        }

        PieDataSet dataSet = new PieDataSet(entries, "Election Results");
        dataSet.b(false);
        dataSet.e(0f);
        dataSet.a(new com.github.mikephil.charting.i.e_2(0f, 40f));
        dataSet.f(5f);

        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(color1);
        colors.add(color2);


        // Colours are applied in entry order, so color1 always marks the x1 share.
        dataSet.a(colors);
        PieData pieData = new PieData(dataSet);
        pieData.a(new com.github.mikephil.charting.d.g_2());
        pieData.a(11f);
        pieData.a(false);
        pieData.b(Color.WHITE);
        chart.setData(pieData);

        chart.a(null);

        chart.invalidate();
    }

    /**
     * Styles the donut, then has setupPieChart set its data. The arguments are passed on in a
     * different order: x1, x2, color1, color2.
     */
    private void setupDonutChart(PieChart mChart1, int color1, int color2, int x1, int x2, float radius, String count, String desc) {
        mChart1.setUsePercentValues(false);// 不显示百分比
        mChart1.getDescription().b(false);// 设置描述
        mChart1.c(5f, 10f, 5f, 5f);// 设置图表的偏移量
        mChart1.setDragDecelerationFrictionCoef(0.95f);
        // The centre text puts the total, such as a day count with 天, at four times size over the
        // caption at twice size. count already ends in a newline, so an empty line separates the
        // two.
        mChart1.setCenterText(buildTwoLineSpan(count + "\n", desc, 4f, 2));
        mChart1.setCenterTextSize(4f);
        mChart1.setDrawHoleEnabled(true);// 圆洞
        mChart1.setHoleColor(Color.WHITE);// 洞
        mChart1.setTransparentCircleColor(Color.WHITE);// 洞与饼图之间的透明圆环
        mChart1.setTransparentCircleAlpha(110);// 透明圆环透明度
        mChart1.setHoleRadius(radius);// 洞的半径
        mChart1.setTransparentCircleRadius(radius);
        mChart1.setDrawSliceText(false);// 隐藏图上的标签

        mChart1.getLegend().b(false);// 标签描述

        mChart1.setDrawCenterText(true);
        mChart1.setRotationAngle(-90);// 旋转角度
        mChart1.setRotationEnabled(false);// 是否可以旋转
        mChart1.setHighlightPerTapEnabled(false);

        // The listener does nothing; highlighting on tap is already turned off above.
        mChart1.setOnChartValueSelectedListener(new com.github.mikephil.charting.listener.OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, Highlight highlight) {
            }

            @Override
            public void onNothingSelected() {

            }
        });
        setupPieChart(mChart1, x1, x2, color1, color2);
        mChart1.a(1400, com.github.mikephil.charting.animation.Easing.EasingOption.EaseInOutQuad);// 设置动画
    }

    /**
     * Chooses the balance text. averageDeviation also refreshes maxValue and minValue through
     * computeAverage, so the name lookups below must come after that call.
     */
    private void updateRadarDesc(HashMap<Double, String> nameMap) {
        String desc = "宝宝的阅读主题分布非常均衡，这对宝宝的语言能力、学习能力、逻辑思维能力都会有非常好的帮助，爸爸妈妈要继续引导宝宝坚持多元+均衡阅读的良好习惯哦！";
        Double[] radarArray = radarWeights;
        double averageDeviation = averageDeviation(radarArray);
        // A mean absolute deviation above 1 counts as uneven. For example, weights 1.5, 1.5, 1.5,
        // 1.5 and 8 average 2.8 and deviate by 2.08, which selects the text for the strongest
        // subject with the weakest one filled in.
        if (averageDeviation > 1) {
            // Both values are keys of nameMap, since radarWeights holds the same weights. When two
            // subjects have equal weights, the name found is the one later in allSub.
            String maxValueName = nameMap.get(maxValue);
            String minValueName = nameMap.get(minValue);


            // Each case names the top subject and fills its %s slot with the weakest one.
            // Html.fromHtml below turns the font tags into colour.
            switch (maxValueName) {
                case "性格培养":
                    desc = "宝宝在<font color=\"#ff5533\">“性格培养”</font>主题方面的阅读量突出，这可以帮助宝宝更好地认识自己的情感、情绪，并很好地感受别人的情绪表达，这可以帮助宝宝更顺利地脱离自我中心，更好地融入群体、团队，给宝宝好性格，好未来；但是，宝宝最近在" + "<font color=\"#ff5533\">“%s”</font>主题方面的阅读量偏少，爸爸妈妈要逐渐引导宝宝建立起多元+均衡阅读的习惯才更好哦！";
                    desc = String.format(desc, minValueName);
                    break;
                case "生活习惯":
                    desc = "宝宝在<font color=\"#ff5533\">“生活习惯”</font>主题方面的阅读量突出，这可以帮助宝宝建立起更好更有规律的生活习惯，提升宝宝的自理能力，从而让宝宝更加自信；而且，如果宝宝在“生活习惯”方面的发展优于同龄宝宝，说明宝宝的整体发展都是不错的；但是，宝宝最近在" + "<font color=\"#ff5533\">“%s”</font>主题方面的阅读量偏少，爸爸妈妈要逐渐引导宝宝建立起多元+均衡阅读的习惯才更好哦！";
                    desc = String.format(desc, minValueName);
                    break;
                case "社会交往":
                    desc = "宝宝在<font color=\"#ff5533\">“社会交往”</font>主题方面的阅读量突出，这可以帮助宝宝更好地认识自己与别人，帮助宝宝更顺利地脱离以自我为中心，建立起更有效的人际交往关系；而且，如果宝宝表现出对“社会交往”方面的偏好，说明宝宝有人际交往的意愿和天赋哦；但是，宝宝最近在" + "<font color=\"#ff5533\">“%s”</font>主题方面的阅读量偏少，爸爸妈妈要逐渐引导宝宝建立起多元+均衡阅读的习惯才更好哦！";
                    desc = String.format(desc, minValueName);
                    break;
                case "科普百科":
                    desc = "宝宝在<font color=\"#ff5533\">“科普百科”</font>主题方面的阅读量突出，这可以帮助宝宝充分开发左脑潜能，帮助宝宝更好地认知世界、探索未知，而且如果宝宝更喜欢“科普百科”方面的绘本，说明宝宝有小小科学家的天赋哦；但是，宝宝最近在" + "<font color=\"#ff5533\">“%s”</font>主题方面的阅读量偏少，爸爸妈妈要逐渐引导宝宝建立起多元+均衡阅读的习惯才更好哦！";
                    desc = String.format(desc, minValueName);
                    break;
                case "艺术启蒙":
                    desc = "宝宝在<font color=\"#ff5533\">“艺术启蒙”</font>主题方面的阅读量突出，这可以帮助宝宝充分开发右脑潜能，提升宝宝的艺术审美和艺术创造能力，而且，如果宝宝更喜欢“艺术启蒙”方面的绘本，说明宝宝有小小艺术家的天赋哦；但是，宝宝最近在" + "<font color=\"#ff5533\">“%s”</font>主题方面的阅读量偏少，爸爸妈妈要逐渐引导宝宝建立起多元+均衡阅读的习惯才更好哦！";
                    desc = String.format(desc, minValueName);
                    break;
            }


        } else {
            // An even spread where the largest weight is 1.5 means no subject was read, so the
            // general invitation replaces the balanced text. Any other even spread keeps the
            // default.
            if (maxValue <= 1.5) {
                desc = String.format("我们提倡宝宝进行多元+均衡的早期阅读，多元+均衡阅读记录会直观反映宝宝的主题阅读分布情况，%s喊你读绘本\u55bd！",
                        AppFacade.getEngine().getProductName());
            }
        }
        radar_desc.setText((Html.fromHtml(desc)));
    }

    /**
     * The three-argument form leaves the second line at normal size.
     */
    private SpannableString buildTwoLineSpan(String line1, String line2, float line1Scale) {
        return buildTwoLineSpan(line1, line2, line1Scale, 1.0f);
    }

    /**
     * The first pair of spans covers only line1. The second pair starts at the joining newline and
     * runs to the end, scaling the caption by line2Scale and turning it grey.
     */
    private SpannableString buildTwoLineSpan(String line1, String line2, float line1Scale, float line2Scale) {
        SpannableString text = new SpannableString(line1 + "\n" + line2);
        text.setSpan(new RelativeSizeSpan(line1Scale), 0, line1.length(), 0);
        text.setSpan(new StyleSpan(Typeface.NORMAL), 0, line1.length(), 0);
        text.setSpan(new RelativeSizeSpan(line2Scale), line1.length(), text.length(), 0);
        text.setSpan(new ForegroundColorSpan(Color.GRAY), line1.length(), text.length(), 0);
        return text;
    }

    /**
     * Turns the server's subject list into counts for five fixed subjects and writes them into the
     * five labels. It then scores each subject for the radar and the description.
     */
    private void loadLikeSubjects(List<ReadReportResult.LikeSubject> subjects) {
        // A null list is treated as empty, so all five subjects get 0 and the lowest weight.
        if (subjects == null) {
            subjects = new ArrayList<>();
        }
        radarDataList = new ArrayList<>();
        final String[] allSub = new String[]{"性格培养", "科普百科", "艺术启蒙", "生活习惯", "社会交往"};

        HashMap<String, Integer> dd = new HashMap<>();
        for (String s : allSub) {
            dd.put(s, 0);
        }

        for (ReadReportResult.LikeSubject subject : subjects) {
            // A listed subject with 0 reads counts as 1, and this changes the caller's object.
            // Subjects not in allSub are ignored, and a repeated subject keeps its last count.
            if (subject.times == 0) {
                subject.times = 1;
            }
            if (dd.containsKey(subject.subject)) {
                dd.put(subject.subject, subject.times);
            }
        }

        tv_art.setText(dd.get("艺术启蒙") + "");
        tv_life_bk.setText(dd.get("科普百科") + "");
        tv_life_habit.setText(dd.get("生活习惯") + "");
        tv_social.setText(dd.get("社会交往") + "");
        tv_character.setText(dd.get("性格培养") + "");

        int i = 0;
        HashMap<Double, String> nameMap = new HashMap<>();
        radarWeights = new Double[allSub.length];
        for (String name : allSub) {
            int times = dd.get(name);


            double quanzhong = computeReadWeight(times);

            // Converts the weight to a percent of the top weight 15: a weight of 8 gives about
            // 53.3, and 15 or more gives 100.
            double result = quanzhong >= 15 ? 100 : (double) (quanzhong / 15f) * 100;

            Logger.debug("sssssss", "领域：" + name + ";读书次数：" + times + ";计算读书权值:" + quanzhong + ";权值百分比:" + result + ";计算耗时:");

            // The index is appended to the name so every radar entry label differs.
            radarDataList.add(new ScaledMeasure(name + i, result));
            // Keyed by weight, so subjects with the same weight share one entry and the later
            // subject in allSub wins.
            nameMap.put(quanzhong, name);
            radarWeights[i] = quanzhong;
            i++;
        }

        radarView.setDataList(radarDataList);
        // With reverse true the shape grows past full size and then settles back.
        animateRadar(radarView, true, null, 1500);
        updateRadarDesc(nameMap);
    }

    /**
     * Largest and smallest subject weights, set by computeAverage. 1.5 is the lowest weight
     * computeReadWeight returns.
     */
    private Double maxValue = 1.5;
    private Double minValue = 1.5;

    /**
     * Mean absolute deviation from the average. For example, weights 3.5, 3.5, 5, 5, 5 average 4.4
     * and deviate by 0.72, which counts as balanced.
     */
    public double averageDeviation(Double[] as) {
        double average = computeAverage(as);
        double res = 0D;
        for (int i = 0; i < as.length; i++) {
            res += Math.abs(as[i] - average);
        }
        res /= as.length;
        return res;
    }


    // Also records the largest and smallest value in maxValue and minValue.
    public double computeAverage(Double[] as) {
        double sum = 0;
        for (int i = 0; i < as.length; i++) {
            sum += as[i];
            // The first element seeds both extremes, so values left from an earlier call do not
            // carry over.
            if (i == 0) {
                maxValue = as[i];
                minValue = as[i];
            } else {
                maxValue = Math.max(maxValue, as[i]);
                minValue = Math.min(minValue, as[i]);
            }
        }
        return sum / as.length;
    }


    public void animateRadar(final View view, final boolean reverse, final Runnable runnable, int animationDuration) {
        // Values run from 0 to 1.4 when reverse is true and from 1 to 0 otherwise. The update
        // listener applies each value to every entry's scale.
        ObjectAnimator hheda = ObjectAnimator.ofFloat(view, "heheda", reverse ? 0F : 1f, reverse ? 1.4f : 0f).setDuration(animationDuration);
        hheda.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (null == radarDataList) {
                    return;
                }

                if (radarDataList.isEmpty()) {
                    return;
                }

                for (ScaledMeasure measure : radarDataList) {
                    float value = (float) animation.getAnimatedValue();

                    // Mirrors values past 1.2, so the scale rises to 1.2 and falls back, ending at
                    // 2.4 − 1.4 = 1.0, which is full size.
                    if (reverse && value > 1.2f) {
                        value = 2.4f - value;
                    }
                    measure.setScale(value);
                }
                // Both redraw requests are made; postInvalidate also works from a non-main thread.
                view.postInvalidate();
                view.invalidate();
            }
        });

        hheda.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Optional callback after the last frame; loadLikeSubjects passes null.
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
        hheda.start();
    }

    public void loadAppendBooks(final String year) {
        // Cached years, including empty ones, are redrawn at once with no request and no progress
        // dialog.
        if (appendBookCache.get(year) != null) {
            setupLineChart(mLineChart, appendBookCache.get(year));
            return;
        }
        // The progress dialog is shown only for real requests, and both the response path and the
        // failure path hide it.
        FragmentFactory.getRegistry().showProgressBarSafe(this);
        CartoonManager.getInstance().getAppendbookreport(year, new AppFacade.SimpleTaskListener() {
            public void handleResponse(String taskName, Response<AppendBookResult> data) {
                FragmentFactory.getRegistry().hideAlertDialogSafe();
                // On success the list, or an empty list when the server sends none, is cached
                // before drawing, so returning to this year skips the request.
                if (data.isSuccess()) {
                    if (data.result.appendbooks == null || data.result.appendbooks.isEmpty()) {
                        appendBookCache.put(year, new ArrayList<AppendBookResult.AppendBook>());
                    } else {
                        appendBookCache.put(year, data.result.appendbooks);
                    }
                    setupLineChart(mLineChart, appendBookCache.get(year));
                    // The total and status text come from this response. A failed response only
                    // shows a toast and caches nothing.
                    cur_month_append.setText(data.result.appendnum + "");
                    cur_month_status.setText(data.result.desc);

                } else {
                    ToastUtil.show("服务器异常,请稍后重试");
                }
            }

            @Override
            public void taskFail(String taskName, int resultCode, Object data) {
                FragmentFactory.getRegistry().hideAlertDialogSafe();
                ToastUtil.show("网络异常,请稍后重试");
            }

            @Override
            public void taskOk(String taskName, Object data) {
                // Successful tasks are routed to handleResponse with an unchecked cast of the
                // result to Response.
                handleResponse(taskName, (Response) data);
            }
        });

    }


}
