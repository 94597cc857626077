/*
 * Shows a child's reading report page: a header with totals and rank, a six-month line chart, the
 * latest reading record and a short "starting line" audio list. onCreateView inflates and binds
 * the layout, registers on the event bus and calls initTitleBar, which sets up the views and
 * starts a chain of requests. The shared taskCallback sends each response to handleSuccess or
 * handleFailure by URL: read report, then habit report, then read record, and each step starts the
 * next whether it succeeded or not. isDestroyed, set in onDestroyView, stops late callbacks from
 * touching released views. onActivityResult handles scan, photo and upload results, and
 * refreshList reacts to upload events while isUploading is set.
 */
package com.lannezo.robot.phone.ui.mainpage.main.readreport;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.util.Logger;
import com.lannezo.huidu.R;
import com.lannezo.imlib.MsgBean;
import com.lannezo.robot.app.api.ApiAction;
import com.lannezo.robot.app.appbean.base.BaseResponse;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.base.ResponseList;
import com.lannezo.robot.app.appbean.cartoon.BookDetailResult;
import com.lannezo.robot.app.appbean.cartoon.BookQueryResult;
import com.lannezo.robot.app.appbean.cartoon.CartoonSetRecommend;
import com.lannezo.robot.app.appbean.cartoon.HabitReportResult;
import com.lannezo.robot.app.appbean.cartoon.ReadReportResult;
import com.lannezo.robot.app.appbean.cartoon.ReadreportBean;
import com.lannezo.robot.app.appbean.cartoon.StartingLineResult;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.app.biz.UserManager;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.util.DateUtils;
import com.lannezo.robot.phone.util.JsonHelper;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.MainActivity;
import com.lannezo.robot.phone.ui.util.ResourceUtils;
import com.lannezo.robot.phone.ui.cartoonbook.CartoonDetailActivity;
import com.lannezo.robot.phone.ui.cartoonbook.ContinuityScan.ContinutyScanActivity;
import com.lannezo.robot.phone.ui.cartoonbook.UploadAudioEvent;
import com.lannezo.robot.phone.ui.cartoonbook.bookshelf.BookShelfActivity;
import com.lannezo.robot.phone.ui.cartoonbook.shareexchang.ShareExchangBookActivity;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.dialog.DialogHelper;
import com.lannezo.robot.phone.ui.freecartoon.ShareInviteActivity;
import com.lannezo.robot.phone.ui.isbn.IsbnLookupHelper;
import com.lannezo.robot.phone.ui.mainpage.main.base.LazyLoadFragment;
import com.lannezo.robot.phone.ui.mine.view.OptionItem;
import com.lannezo.robot.phone.ui.coversearch.CartoonSearchHelper;
import com.lannezo.robot.phone.ui.startingline.StartingLineListActivity;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Subscribe;

import java.io.ByteArrayOutputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReadReportFragment extends LazyLoadFragment {

    public static final int[] chartOffsets = {0, 0, 0, 0, 0, 0, 3, 6, 12, 18, 24, 30, 34, 38, 42, 47, 50, 53, 56, 58,
            60, 63, 66, 69, 72, 75, 78, 81, 84, 87, 90, 93, 96, 99, 102, 105, 108, 111, 114, 117, 120, 123, 126, 129,
            132, 135, 138, 141, 144, 147, 150, 153, 156, 159, 162, 165, 168, 171, 174, 177, 180, 183, 186, 189, 192,
            195, 198, 201, 204, 207, 210, 213, 216, 219, 222, 225, 228, 231, 234, 237, 240, 243, 246, 249, 252, 255,
            258, 261, 264, 267, 270, 273, 276, 279, 282, 285, 288, 291, 294, 297, 300};
    /**
     * Cached from the starting-line request and passed to StartingLineListActivity. It stays null
     * until that request succeeds.
     */
    StartingLineResult startingLineResult;
    /**
     * The read-habit button opens the analysis screen only once both readResult and habitResult
     * are non-null, which means the first two requests of the chain must have succeeded.
     */
    ReadReportResult readResult;
    HabitReportResult habitResult;
    /**
     * Keys are the chart x positions 1f to 6f written by setupLineChart, and a later call
     * overwrites them. The axis formatter reads them only for a debug log.
     */
    HashMap<Float, String> monthLabels = new HashMap<>();
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:

                    // The dialog is shown only when IsbnLookupHelper's stored activity is
                    // MainActivity. Confirming opens the bookshelf with its flag set to true, and
                    // any other host gets a toast instead.
                    if (IsbnLookupHelper.getInstance(getActivity()).activity instanceof MainActivity) {
                        FragmentFactory.getRegistry().showTwoButtonDialogWithFlag(IsbnLookupHelper.getInstance(getActivity()).activity,
                                "提示", "去查看", "不了,谢谢", "您制作了一个绘本,快去 书架 ->拍图自制 去查看吧", new DialogHelper.ConfirmListener() {
                                    @Override
                                    public void onConfirm(boolean isCancel) {
                                        BookShelfActivity.startWithFlag(IsbnLookupHelper.getInstance(getActivity()).activity, true);
                                    }

                                    @Override
                                    public void onCancel(boolean isClose) {

                                    }
                                }, true);
                    } else {
                        ToastUtil.show("您制作了一个绘本,快去 书架 -> 我的定制 去查看吧");
                    }

                    break;
            }
        }
    };
    /**
     * Shared by the read report, habit report and read record requests, so every response passes
     * through dispatchResponse and is told apart by its URL.
     */
    AppFacade.SimpleTaskListener taskCallback = new AppFacade.SimpleTaskListener() {
        public void onResponse(String url, final BaseResponse baseResponse) {
            dispatchResponse(url, baseResponse);
        }

        @Override
        public void taskFail(String requestUrl, int errCode, Object errDesc) {
            Logger.error(ReadReportFragment.class.getSimpleName(), "网络检测不良");
            ToastUtil.show("网络连接出现问题，请检查网络连接");
        }

        @Override
        public void taskOk(String requestUrl, Object o) {
            // Assumes the manager always delivers a BaseResponse. Any other payload type throws
            // ClassCastException.
            BaseResponse baseResponse = (BaseResponse) o;
            onResponse(requestUrl, baseResponse);
        }
    };
    boolean hasPendingLoad = false;
    /**
     * Only onDestroyView sets this to true, and nothing in this class resets it. Posted tasks and
     * network callbacks check it before they touch views.
     */
    private boolean isDestroyed = false;
    /**
     * startUploadWait sets this flag. Either refreshList or the 3-second timeout clears it,
     * whichever runs first.
     */
    boolean isUploading = false;
    /**
     * Created in initTitleBar, so showGuide and clickKnown depend on onCreateView having run
     * first.
     */
    h.a.a.a_2 guide;
    @Bind(R.id.read_book_sum)
    TextView bookSum;
    @Bind(R.id.view_head)
    View container;
    @Bind(R.id.read_date)
    TextView readDate;
    @Bind(R.id.read_his)
    ImageView readHis;
    @Bind(R.id.report_books)
    LinearLayout reportLayout;
    @Bind(R.id.tv_share_audio)
    ImageView rightIcon;
    @Bind(R.id.scroll_view)
    ScrollView scrollView;
    @Bind(R.id.tv_title)
    TextView tvReadReportTitle;
    @Bind(R.id.btn_left)
    TextView tv_left;
    /**
     * The fields from here down to lineChart are assigned by bindViews from the fragment's own
     * layout.
     */
    TextView moreFavouriteText;
    ImageView noPieDataImage;
    ImageView backgroundImage;
    RelativeLayout headLayout;
    View recommendView;
    TextView recommendTitleText;
    TextView readTimesText;
    TextView readDaysText;
    TextView readTimeText;
    TextView recommendDescText;
    TextView readBooksText;
    ImageView recommendImage;
    OptionItem recommendOption;
    OptionItem readRecordOption;
    View readRunView;
    ImageView playImage;
    View reportChartView;
    LinearLayout nameLayout;
    ImageView semiCircleBgImage;
    RelativeLayout bottomLayout;
    /**
     * 阅读报告的头部布局
     */
    RelativeLayout headerLayout;
    /**
     * 行板线图  MPAndroidChart
     */
    LineChart lineChart;
    /**
     * Formats readrank as a percentage, so a rank of 0.853 shows as "85%" in an English locale,
     * because the percent instance rounds to whole percents.
     */
    NumberFormat percentFormat = NumberFormat.getPercentInstance();

    /**
     * Must run before readBooksText is used, because bindViews assigns it. The thin font is loaded
     * from the app assets on every call.
     */
    private void initViews(View view) {
        bindViews(view);
        Typeface fontLight = Typeface.createFromAsset(AppFacade
                .getEngine()
                .getContext()
                .getAssets(), "HelveticaLT35Thin.ttf");

        readBooksText.setTypeface(fontLight);
    }

    private void playStartingLine(View v, boolean isPlayAuto) {
        // A null url means no particular episode is selected.
        openStartingLineList(v, isPlayAuto, null);
    }

    private void openStartingLineList(View v, boolean isPlayAuto, String url) {
        // startingLineResult may still be null if the starting-line request has not returned yet.
        StartingLineListActivity.start(getActivity(), isPlayAuto, url, startingLineResult);
    }

    private void showReadReport(ReadReportResult result) {
        // The title is a ButterKnife field, so it is null after onDestroyView. This check keeps a
        // late response from touching released views.
        if (tvReadReportTitle == null) {
            Logger.error("ReadReportFragment", "tvReadReportTitle is null...");
            return;
        }
        if (result.totalread != null) {
            AppFacade.getEngine().setBabyReadTotalTimes(result.totalread.readbooks.intValue());
        }
        tvReadReportTitle.setText(result.name + "的阅读报告");
        readRecordOption.setSubjectText("阅读记录");

        if (result.totalread != null) {
            // Counts are capped for display. For example, readbooks 12000 shows "9999+", while 420
            // shows "420".
            readBooksText.setText(result.totalread.readbooks.intValue() > 9999 ? "9999+" : result.totalread.readbooks + "");
            // Only the capped text carries the 次 suffix. A count of 10000 shows "9999+ 次", and 37
            // shows just "37".
            readTimesText.setText(result.totalread.readtimes.intValue() > 9999 ? "9999+ 次"
                    : result.totalread.readtimes + "");
        }

        // readrank is a top-level field, but it is shown only when totalread is present.
        if (result.totalread != null) {
            readTimeText.setText(percentFormat.format(result.readrank));
            readDaysText.setText(result.totalread.readdays + "");
        }
    }

    /**
     * A null record returns at once and leaves the record views hidden or as they were. Otherwise
     * at most four rows are filled, while bookSum reports the full count.
     */
    private void showReadRecord(ReadreportBean readRecord) {
        if (readRecord == null) {
            return;
        }
        readRecordOption.setVisibility(View.VISIBLE);
        readDate.setVisibility(View.VISIBLE);
        reportLayout.setVisibility(View.VISIBLE);
        bookSum.setVisibility(View.VISIBLE);
        bookSum.setText("共阅读了" + readRecord.readrecord.size() + "本");
        readDate.setText(readRecord.day);
        for (int i = 0; i < readRecord.readrecord.size() && i < 4; i++) {
            // Assumes reportLayout has at least min(size, 4) children. Fewer children would make
            // getChildAt return null.
            reportLayout.getChildAt(i).setVisibility(View.VISIBLE);
            ImageView imageView = (ImageView) reportLayout.getChildAt(i).findViewById(R.id.iv_img_item);
            AppFacade.getImageLoader(getActivity()).load(readRecord.readrecord.get(i).image).into(imageView);
            TextView textView = (TextView) reportLayout.getChildAt(i).findViewById(R.id.tv_name_item);
            TextView timeTextView = (TextView) reportLayout.getChildAt(i).findViewById(R.id.tv_read_dura);
            timeTextView.setVisibility(View.VISIBLE);
            // The end time is readtime plus readduration seconds converted to milliseconds. For
            // example, a start at 09:00 with readduration 600 shows "09:00-09:10", both times
            // formatted with the pattern HH:mm.
            timeTextView.setText(DateUtils.formatMillisWith(readRecord.readrecord.get(i).readtime, "HH:mm") + "-" + DateUtils.formatMillisWith(readRecord.readrecord.get(i).readtime + (readRecord.readrecord.get(i).readduration * 1000L), "HH:mm"));
            textView.setText(readRecord.readrecord.get(i).name);
            textView.setVisibility(View.VISIBLE);
            // The listener below casts this tag to CartoonSetRecommend, so readrecord items must
            // be of that type or the click throws.
            reportLayout.getChildAt(i).setTag(readRecord.readrecord.get(i));
            reportLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CartoonSetRecommend bookinfo = (CartoonSetRecommend) v.getTag();
                    CartoonDetailActivity.startDetailById(getActivity(), bookinfo.bookid, bookinfo.image);
                }
            });
        }

    }

    /**
     * Requires appendBooks to hold at least six entries, one per x position from 1 to 6 with
     * appendnum as y. If the chart already has data, only the first data set's values are
     * replaced. Otherwise a new styled cubic data set is built.
     */
    private void setupLineChart(LineChart lineChart, List<ReadReportResult.AppendBooks> appendBooks) {

        lineChart.getDescription().b(false);
        lineChart.setDrawGridBackground(false);
        lineChart.setTouchEnabled(false);
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);
        lineChart.setPinchZoom(false);
        lineChart.b(0, 40, 0, 0);
        XAxis xAxis = lineChart.getXAxis();
        xAxis.b(false);
        xAxis.c(5);
        xAxis.a(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.c(true);
        xAxis.d(10);
        xAxis.a(Color.WHITE);
        xAxis.b(Color.WHITE);
        xAxis.e(Color.WHITE);
        // Always returns an empty string, so no x-axis labels are drawn. The month text is only
        // logged.
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                Logger.debug("ReadReportFragment", monthLabels.get(value) + "");
                return "";
            }
        });
        lineChart.getAxisLeft().e(120);

        lineChart.getLegend().b(false);
        lineChart.getAxisLeft().b(false);
        lineChart.getAxisRight().b(false);
        lineChart.a(0);

        ArrayList<Entry> values = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            // For example, the first month becomes key 1f, and its appendnum becomes the y value
            // of Entry(1f, appendnum).
            monthLabels.put((float) i + 1, appendBooks.get(i).month);
            values.add(new Entry((float) i + 1, appendBooks.get(i).appendnum.intValue()));
        }

        // This path runs when the chart received data on an earlier call. It keeps the existing
        // styling and swaps in the new points.
        if (lineChart.getData() != null &&
                lineChart.getData().d() > 0) {
            LineDataSet set1 = (LineDataSet) lineChart.getData().a(0);
            set1.b(values);
            lineChart.getData().b();
            lineChart.h();
        } else {
            LineDataSet set1;
            set1 = new LineDataSet(values, "DataSet 1");
            set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            set1.b(false);
            set1.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    // pad the first and the last label so they are not cut off at the chart edges
                    return entry.i() == 1 ? "    " + ((int) value) : entry.i() == 6 ? ((int) value) + "    " : "" + ((int) value);
                }
            });
            set1.a(10f, 0f, 0f);
            set1.b(10f, 5f, 0f);
            set1.b(ResourceUtils.getColor(R.color.book_tags));
            set1.g(ResourceUtils.getColor(R.color.circle_line));
            set1.f(1f);
            set1.e(4f);
            set1.c(false);
            set1.a(9f);
            set1.c(1f);
            // Draws a dash pattern of 10 pixels on and 5 off, starting at phase 0.
            set1.a(new DashPathEffect(new float[]{10, 5}, 0));
            set1.b(15f);


            set1.c(Color.WHITE);

            // draw points as solid circles
            set1.d(true);

            // set the filled area
            if (Utils.d() >= 18) {

                set1.a(ResourceUtils.getDrawable(R.drawable.fade_green));
            } else {
                set1.h(Color.WHITE);
            }

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1); // add the datasets

            // create a data object with the datasets
            LineData data = new LineData(dataSets);
            // set data
            lineChart.setData(data);
        }
    }

    /**
     * Success goes to handleSuccess and anything else to handleFailure. Both keep the request
     * chain moving.
     */
    private void dispatchResponse(String url, BaseResponse baseResponse) {
        if (baseResponse.isSuccess()) {
            handleSuccess(url, baseResponse);
        } else {
            handleFailure(url, baseResponse);
        }
    }

    /**
     * The chart is shown at once when hasRead is true. A show is also posted after 500 ms in every
     * case, so it becomes visible even when hasRead is false.
     */
    private void showReportChart(boolean hasRead) {
        try {
            if (hasRead) {
                reportChartView.setVisibility(View.VISIBLE);
            }
            AppFacade.getEngine().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs on a later message, so it assumes reportChartView is still assigned
                    // when the task fires.
                    reportChartView.setVisibility(View.VISIBLE);
                }
            }, 500);
        } catch (Exception e) {
            Logger.error("ReadReportFragment", e.getMessage());
            e.printStackTrace();
            ToastUtil.show("Exception");
        }
    }

    /**
     * Looks up the non-ButterKnife views and attaches click handlers for play, reading calendar,
     * habit analysis, reading record, invite and book exchange. It must run before any method that
     * uses these fields.
     */
    private void bindViews(View view) {
        readRecordOption = (OptionItem) view.findViewById(R.id.option_read_record);
        readRecordOption.hideMoreIcon();
        moreFavouriteText = (TextView) view.findViewById(R.id.tv_more_favourite);
        noPieDataImage = (ImageView) view.findViewById(R.id.iv_no_pie_data);
        backgroundImage = (ImageView) view.findViewById(R.id.imv_bg);
        headLayout = (RelativeLayout) view.findViewById(R.id.head_read_report);
        recommendView = view.findViewById(R.id.recomm);
        recommendTitleText = (TextView) view.findViewById(R.id.tv_recommend_today_title);
        readTimesText = (TextView) view.findViewById(R.id.tv_read_times);
        readDaysText = (TextView) view.findViewById(R.id.read_days);
        readTimeText = (TextView) view.findViewById(R.id.tv_read_time);
        recommendDescText = (TextView) view.findViewById(R.id.tv_recommend_today_desc);
        readBooksText = (TextView) view.findViewById(R.id.tv_read_books);
        recommendImage = (ImageView) view.findViewById(R.id.tv_recommend_today_img);
        recommendOption = (OptionItem) view.findViewById(R.id.option_recommend);
        readRunView = view.findViewById(R.id.read_run);
        playImage = (ImageView) view.findViewById(R.id.iv_play);
        reportChartView = view.findViewById(R.id.report_chart);
        playImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing true asks the list screen to start playing automatically.
                playStartingLine(v, true);
            }

        });
        nameLayout = (LinearLayout) view.findViewById(R.id.ll_name_layout);
        semiCircleBgImage = (ImageView) view.findViewById(R.id.semi_circle_chart_bg);
        bottomLayout = (RelativeLayout) view.findViewById(R.id.read_report_bottom);
        lineChart = (LineChart) view.findViewById(R.id.line_chart);

        TextView readHabit = (TextView) view.findViewById(R.id.read_habit);
        TextView readClock = (TextView) view.findViewById(R.id.read_clock);
        TextView bookRecommend = (TextView) view.findViewById(R.id.book_recommend);
        TextView bookShareExchang = (TextView) view.findViewById(R.id.book_share_exchang);
        readClock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openReadCalendar();
            }

        });

        readHabit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until both the read report and the habit report have succeeded, this tap does
                // nothing.
                if (readResult == null || habitResult == null) {
                    return;
                }
                ReadHabitAnalysisActivity.start(getActivity(), readResult, habitResult);
            }
        });

        readRecordOption.setmInfoOnclic(new View.OnClickListener(){

            @Override public void onClick(View v) {
                ReadReportActivity.start(getActivity());
            }
        });

        bookRecommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShareInvite();
            }
        });

        bookShareExchang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareExchangBookActivity.start(getActivity());
            }
        });


    }

    /**
     * This is the success side of the chain. A read report is stored and followed by the habit
     * request, a habit report is stored and followed by the read record request, and a read record
     * ends the chain.
     */
    private void handleSuccess(String url, BaseResponse baseResponse) {
        if (TextUtils.equals(url, ApiAction.READ_REPORT.getUrl())) {
            Logger.debug("ReadReportFragment", "阅读记录...get data is sucess");
            // The unchecked cast relies on the READ_REPORT URL always delivering a Response of
            // ReadReportResult.
            onReadReportResult((Response<ReadReportResult>) baseResponse);
            requestHabitReport();
        } else if (TextUtils.equals(url, ApiAction.HABIT_REPORT.getUrl())) {
            Logger.debug("ReadReportFragment", "习惯记录...get data is sucess");
            habitResult = ((Response<HabitReportResult>) baseResponse).result;
            requestReadRecord();
        } else if (TextUtils.equals(url, ApiAction.READRECORD2.getUrl())) {
            Logger.debug("ReadReportFragment", "阅读记录.2..get data is sucess");
            ReadreportBean readRecord = null;

            // Each item is turned back into JSON and parsed as a ReadreportBean, so only the last
            // one survives. An empty list leaves readRecord null, and showReadRecord then returns
            // without changes.
            for (int i = 0; i < ((ResponseList) baseResponse).result.size(); i++) {
                readRecord = JsonHelper.fromJson(JsonHelper.toJson(((ResponseList) baseResponse).result.get(i)),
                        new TypeToken<ReadreportBean>() {
                        }.getType());
            }

            showReadRecord(readRecord);


        }
    }

    /**
     * The steps run in a fixed order. The host must be MainActivity because of the cast, initViews
     * must come before showReportChart and initRecommend, which use views from bindViews, and the
     * request chain starts last.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initTitleBar(View view) {

        // Replaces the ButterKnife-bound view_head with the host activity's container, which
        // showGuide then uses as the guide's root.
        container = ((MainActivity) getActivity()).getContainer();
        guide = new h.a.a.a_2(getActivity());
        tvReadReportTitle.setTextColor(Color.rgb(255, 255, 255));
        rightIcon.setVisibility(View.VISIBLE);
        tv_left.setVisibility(View.VISIBLE);
        tv_left.setText("书架");


        headerLayout = (RelativeLayout) view.findViewById(R.id.view_head);
        headerLayout.setBackgroundColor(getResources().getColor(R.color.titlebar_bg1));
        // The second call wins, so the header ends up fully transparent with alpha 0.
        headerLayout.setBackgroundColor(Color.argb(0, 255, 255, 255));
        if (Build.VERSION.SDK_INT > 19) {
            headerLayout.setElevation(1f);
        }
        initViews(view);

        showReportChart(true);
        rightIcon.setImageResource(R.drawable.qr_scan);
        initRecommend(view);
        requestReadReport(0);
    }

    /**
     * A server-side failure still moves on to the next request, so one failed report does not
     * block the ones after it. A read record failure only logs and leaves the record views
     * unchanged.
     */
    private void handleFailure(String url, BaseResponse baseResponse) {
        if (TextUtils.equals(url, ApiAction.READ_REPORT.getUrl())) {
            Logger.debug("ReadReportFragment", "阅读记录...get data is Fail");
            requestHabitReport();
        } else if (TextUtils.equals(url, ApiAction.HABIT_REPORT.getUrl())) {
            Logger.debug("ReadReportFragment", "习惯记录...get data is Fail");
            requestReadRecord();
        } else if (TextUtils.equals(url, ApiAction.READRECORD2.getUrl())) {
            Logger.debug("ReadReportFragment", "阅读记录.2..get data is Fail");
        }
    }

    /**
     * Hides the more icon on the recommend option and makes it open the list without autoplay. It
     * then requests the starting lines, showing read_run on success and hiding it on failure.
     */
    private void initRecommend(View view) {

        ((OptionItem) readRunView.findViewById(R.id.option_recommend)).hideMoreIcon();
        ((OptionItem) readRunView.findViewById(R.id.option_recommend)).setmInfoOnclic(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                playStartingLine(v, false);
            }
        });
        // Uses its own listener instead of taskCallback, so this request runs apart from the
        // report chain.
        CartoonManager.getInstance().getStartingLine(0, 20, new AppFacade.SimpleTaskListener() {
            @Override
            public void taskOk(String url, Object obj) {
                onStartingLineResult(url, (Response<StartingLineResult>) obj);
            }

            public void onStartingLineResult(String url, Response<StartingLineResult> result) {
                if (result.isSuccess()) {
                    if (readRunView == null) {
                        return;
                    }
                    // read_run shows the programme on success and is hidden on failure.
                    readRunView.setVisibility(View.VISIBLE);
                    // The result is cached before the destroyed check, so it is kept even after
                    // the view is gone, but no rows are inflated into a released layout.
                    startingLineResult = result.result;
                    if (isDestroyed) {
                        return;
                    }
                    fillStartingLines();
                } else {
                    hideReadRunView();
                }
            }

            private void hideReadRunView() {
                if (readRunView != null) {
                    readRunView.setVisibility(View.GONE);
                } else {
                    Logger.error("ReadReportFragment", "th read_run  is null ...  ");
                }
            }

            @Override
            public void taskFail(String url, int i, Object obj) {
                hideReadRunView();
            }
        });
    }

    private void openReadCalendar() {

        ReadCalendarActivity.start(getActivity());
    }

    /**
     * Posting with zero delay defers the check until the current message finishes. Because the
     * guide is marked as shown before showGuide runs, it appears at most once for each state that
     * isShowGuider tracks.
     */
    private void showGuideDelayed() {
        AppFacade.getEngine().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AppFacade.getEngine().isShowGuider(ReadReportFragment.this.getActivity())) {
                    return;
                }
                AppFacade.getEngine().setShowGuider(ReadReportFragment.this.getActivity());
                showGuide();
            }
        }, 0);
    }

    private void requestHabitReport() {
        CartoonManager.getInstance().getHabitReport(taskCallback);
    }

    /**
     * Does nothing on a missing or empty list. Otherwise it appends up to three rows to nameLayout
     * without removing earlier ones, and each row opens the list with autoplay at that episode's
     * url.
     */
    private void fillStartingLines() {
        if (startingLineResult == null || startingLineResult.audiolist == null || startingLineResult.audiolist.isEmpty()) {
            return;
        }

        for (int i = 0; i < startingLineResult.audiolist.size() && i < 3; i++) {
            final StartingLineResult.AudiolInfo audio = startingLineResult.audiolist.get(i);
            View musicInfo = LayoutInflater.from(getActivity()).inflate(R.layout.item_starting_line_name, null, false);
            TextView musicDateText = (TextView) musicInfo.findViewById(R.id.tv_music_date);
            TextView musicNameText = (TextView) musicInfo.findViewById(R.id.tv_music_name);
            musicInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openStartingLineList(v, true, audio.url);
                }
            });
            // The first row uses the highlight colour book_tags, and the others use
            // support_classify_color.
            musicDateText.setTextColor(i == 0 ? ResourceUtils.getColor(R.color.book_tags) : ResourceUtils.getColor(R.color.support_classify_color));
            musicNameText.setTextColor(i == 0 ? ResourceUtils.getColor(R.color.book_tags) : ResourceUtils.getColor(R.color.support_classify_color));
            musicNameText.setText(audio.name);
            ((ImageView) musicInfo.findViewById(R.id.imv_seperator)).setImageResource(i == 0 ? R.drawable.line_1 : i == 2 ? R.drawable.line_3 : R.drawable.line_2);
            // The episode label is built from the id, so id 12 shows "第12期".
            musicDateText.setText("第" + startingLineResult.audiolist.get(i).id + "期");
            nameLayout.addView(musicInfo);
        }
    }

    @Override
    protected void loadData() {
        AppFacade.getEngine().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed) {
                    return;
                }

            }
        }, 100);
    }

    /**
     * Results come back through taskCallback, and its success or failure handling then starts the
     * habit report request.
     */
    public void requestReadReport(final int startTime) {
        CartoonManager.getInstance(getContext()).getReadReport(0, 20, taskCallback);
    }

    /**
     * After onDestroyView this returns before touching any view. Otherwise the report is cached,
     * shared with the engine, and then drawn into the chart and the header texts.
     */
    public void onReadReportResult(Response<ReadReportResult> result) {
        if (isDestroyed) {
            Logger.debug("ReadReportFragment", "getReadReport fail... isDestroy is true...");
            return;
        }
        readResult = result.result;
        AppFacade.getEngine().setReadReport(readResult);
        // setupLineChart reads six appendbooks entries, so a response with fewer than six makes it
        // throw.
        setupLineChart(lineChart, result.result.appendbooks);
        showReadReport(result.result);
    }

    void openShareInvite() {
        ShareInviteActivity.start(getActivity());
    }

    /**
     * The ViewBinder calls this from btn_left clicks, and those clicks are debounced.
     */
    @OnClick({R.id.btn_left})
    public void bookShelf(View view) {
        BookShelfActivity.start(getActivity());
    }

    /**
     * Called with null from the iv_known click listener that showGuide attaches.
     */
    public void clickKnown(View view) {
        if (guide.c()) {
            if (guide.f()) {
                guide.g();
                return;
            }
        }
        guide.i();
    }

    /**
     * Reached from a rightIcon click through the ViewBinder, and from the guide's callback in
     * showGuide. The scanner is started without a request code, so it sends no result back here.
     */
    @OnClick({R.id.tv_share_audio})
    void continutyScan() {

        Intent intent = new Intent(getActivity(), ContinutyScanActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * Builds the guide on container and anchors it to rightIcon with the info_known layout. 100 ms
     * after guide.h(), a click listener is attached to iv_known in the view returned by guide.d(),
     * but only when that view is not null.
     */
    public void showGuide() {
        guide.a(container)
                .b(false)
                .a(true)
                .a(rightIcon,
                        R.layout.info_known,
                        new h.a.a.b.b_2(45f),
                        new h.a.a.c.b_2())
                .a(new h.a.a.a.a_2.d_2() {
                    @Override
                    public void a() {
                        continutyScan();
                    }
                });
        guide.h();
        AppFacade.getEngine().postDelayed(new Runnable() {
            @Override
            public void run() {
                View v = guide.d();
                if (v != null) {
                    ((ImageView) v.findViewById(R.id.iv_known)).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            clickKnown(null);
                        }
                    });
                }
            }
        }, 100);
    }

    /**
     * Runs the parent's lazy-load logic first, then schedules the one-time guide check.
     */
    @Override
    public void tryLoadData() {
        super.tryLoadData();
        showGuideDelayed();

    }

    @Override
    protected void onUserInvisible() {
        super.onUserInvisible();
    }

    /**
     * Shows a progress bar and waits up to 3 seconds for an UploadAudioEvent. If the event arrives
     * after 1 second, refreshList clears isUploading, so the timeout task finds the flag false and
     * does nothing.
     */
    public void startUploadWait() {
        Logger.debug("shareDialog", "is already start upload ,please wait");
        isUploading = true;
        FragmentFactory.getRegistry().showProgressBarSafe(getActivity());
        AppFacade.getEngine().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isUploading) {
                    Logger.debug("shareDialog", "wait time out , will  stop wait");
                    isUploading = false;
                    FragmentFactory.getRegistry().hideAlertDialogSafe();

                }
            }
        }, 3000);
    }

    /**
     * The last request of the chain. Its success parses the record and shows it, and its failure
     * only logs.
     */
    public void requestReadRecord() {
        UserManager.getInstance().getReadReport2(0, 1, taskCallback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The progress bar is shown only for an OK result of a request code handled below.
        if (Activity.RESULT_OK == resultCode && (requestCode == 50502 || requestCode == 0x804 || requestCode == 0x801 || requestCode == 1001)) {
            FragmentFactory.getRegistry().showProgressBarSafe(getActivity());
        }
        Logger.debug("ReadReportFragment", "onActivityResult");
        switch (requestCode) {

            case 50502:
                if (Activity.RESULT_OK == resultCode) {
                    // The dialog or toast is deferred 200 ms through the handler instead of being
                    // shown here.
                    handler.sendEmptyMessageDelayed(1001, 200);
                }
                break;
            case 0x804:
                if (Activity.RESULT_OK == resultCode) {
                    String isbnCode = data.getStringExtra("qr_result");
                    // Accepts only numeric strings of length 10 or 13. A 13-digit code is looked
                    // up, while a 12-digit code or one with letters hides the progress bar and
                    // toasts.
                    if (!TextUtils.isEmpty(isbnCode) && (isbnCode.length() == 10 || isbnCode.length() == 13) && AndroidUtil.isNumeric(isbnCode)) {
                        Logger.debug("ReadReportFragment", "get isbn result " + isbnCode);
                        IsbnLookupHelper.getInstance(getActivity()).queryIsbn(isbnCode);
                    } else {
                        FragmentFactory.getRegistry().hideAlertDialogSafe();
                        ToastUtil.show("条形码识别异常");
                    }

                }
                break;

            case 0x801:
                if (Activity.RESULT_OK == resultCode) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // The bitmap in the "data" extra is compressed as JPEG at quality 100. It
                        // is then Base64-encoded with DEFAULT flags, which adds line breaks, and
                        // sent for cover recognition.
                        Bitmap bm = bundle.getParcelable("data");
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        String encodeByte = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                        CartoonSearchHelper.getInstance(getActivity()).recognizeCover(encodeByte, true);
                    } else {
                        FragmentFactory.getRegistry().hideAlertDialogSafe();
                    }
                }
                break;
            // This request code is unrelated to the handler's message code 1001, despite the
            // shared number.
            case 1001:
                Logger.debug("shareDialog", "  bookshelfFragment");
                if (Activity.RESULT_OK == resultCode) {
                    startUploadWait();
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ButterKnife.bind must run before initTitleBar, because that method uses the @Bind fields
        // straight away.
        View view = inflater.inflate(R.layout.fragment_read_report, container, false);
        ButterKnife.bind(this, view);
        // Registering here lets refreshList receive UploadAudioEvent. onDestroy unregisters it.
        AppFacade.getEngine().getBus().register(this);
        initTitleBar(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppFacade.getEngine().getBus().unregister(this);
    }

    @Override
    public void onDestroyView() {
        // unbind nulls the @Bind fields, and isDestroyed is set afterwards so pending callbacks
        // stop touching views.
        super.onDestroyView();
        Logger.debug("ReadReportFragment", "onDestroyView: ");
        ButterKnife.unbind(this);
        isDestroyed = true;
    }

    @Subscribe
    public void refreshList(UploadAudioEvent uploadAudioEvent) {
        FragmentFactory.getRegistry().hideAlertDialogSafe();
        if (isUploading) {
            isUploading = false;
            if (TextUtils.isEmpty(AppFacade.getEngine().getLastRealCartoon())) {
                return;
            }
            BookQueryResult.Book queryBook = null;
            try {
                queryBook = JsonHelper.fromJsonSafe(AppFacade.getEngine().getLastRealCartoon(), BookQueryResult.Book.class);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error("shareDialog", " get bookdetaile error ,please check double");
            }
            if (queryBook == null) {
                return;
            }
            BookDetailResult bookDetailResult = new BookDetailResult(queryBook);
            DialogHelper.showPushRecordDialog(getActivity(), bookDetailResult, queryBook.image, uploadAudioEvent);
        }
        Logger.debug("shareDialog", "upload Sucess " + isUploading + "  otherAnchorFragment");
    }

    /**
     * toString uses string concatenation, so a null msg renders as "null" instead of throwing.
     */
    public static class MessageHolder {
        public MsgBean msg;

        @Override
        public String toString() {
            return msg + "";
        }
    }

}
