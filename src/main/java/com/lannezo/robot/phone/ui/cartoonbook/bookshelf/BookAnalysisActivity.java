/*
 * Builds a picture-book analysis screen from two sources: a habit report fetched asynchronously
 * and a read report taken straight from the engine. onCreate binds views, sets the buy QR code and
 * invite code, then calls requestHabitReport. A successful response goes to bindHabitResult, which
 * fills counters and pie charts, then calls showReadReport to build the topic radar and its
 * description, and finally starts a Handler loop that steps the progress bar toward rearIndex. The
 * fields radarItems, readWeights, maxValue, minValue and rearIndex carry state between these
 * steps. Any failure shows a toast and finishes the activity.
 */
package com.lannezo.robot.phone.ui.cartoonbook.bookshelf;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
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
import com.lannezo.robot.app.appbean.cartoon.HabitAnasResult;
import com.lannezo.robot.app.appbean.cartoon.ReadReportResult;
import com.lannezo.robot.app.biz.UserManager;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.util.AvatarPicker;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.account.qrcode.zxing.QrCodeEncoder;
import com.lannezo.robot.phone.ui.cartoonbook.CartoonRecommendListActivity;
import com.lannezo.robot.phone.ui.cartoonbook.CartoonRecordActivity;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;
import com.lannezo.robot.phone.ui.mainpage.main.readreport.RadarView;
import com.lannezo.robot.phone.ui.mainpage.main.readreport.ReadHabitAnalysisActivity;
import com.lannezo.robot.phone.ui.mainpage.main.readreport.ScaledMeasure;
import com.lannezo.robot.phone.ui.mainpage.main.view.BGAProgressBar;
import com.lannezo.robot.phone.ui.util.DrawableUtils;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.d.g_2;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.zxing.WriterException;

import com.lannezo.robot.phone.ui.util.ResourceUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookAnalysisActivity extends StatActivity {

    @Bind(R.id.chart1)
    PieChart mChart1;
    @Bind(R.id.chart2)
    PieChart mChart2;
    @Bind(R.id.pb_main_demo6)
    BGAProgressBar BGAP;
    @Bind(R.id.tv_centertext)
    TextView centertext;
    @Bind(R.id.tv_titlebar_title)
    TextView title;
    @Bind(R.id.tv_share_audio)
    View sahre;
    @Bind(R.id.scrollView)
    ScrollView scrollView;
    @Bind(R.id.tv_invite_code)
    TextView inviteCode;
    @Bind(R.id.share_visiable)
    View shareVisiable;
    @Bind(R.id.qrcode)
    ImageView qrCode;
    @Bind(R.id.btn_record)
    TextView btn_record;
    @Bind(R.id.share_gone)
    View shareGone;
    @Bind(R.id.book_sum)
    TextView bookSum;
    @Bind(R.id.book_like)
    TextView bookLike;
    @Bind(R.id.defeat_parent)
    TextView dfParent;
    @Bind(R.id.book_likes)
    TextView bookLike2;
    @Bind(R.id.book_unlike)
    TextView bookunLike;
    @Bind(R.id.semi_circle_chart)
    RadarView radarView;
    /**
     * Replaced on each showReadReport call. The radar animation listener reads the same list and
     * scales each entry in place.
     */
    private List<ScaledMeasure> radarItems;
    /**
     * Holds one weight per topic, in the order of the fixed topic array in showReadReport.
     * deviation reads it to decide whether reading is uneven.
     */
    private List<Double> readWeights = new ArrayList<>();
    @Bind(R.id.likes_cover)
    ImageView likes_cover;
    @Bind(R.id.likes_name)
    TextView likes_name;
    @Bind(R.id.likes_desc)
    TextView likes_desc;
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
    @Bind(R.id.radar_desc)
    TextView radar_desc;
    /**
     * Target score for the progress bar. It stays at 50 until bindHabitResult copies the server's
     * rearindex into it.
     */
    private int rearIndex = 50;
    /**
     * Overwritten by average() as a side effect, so they hold the largest and smallest weights
     * only after deviation has run on readWeights.
     */
    private Double maxValue = 1.5,minValue = 1.5;
    /**
     * Its messages use what 1, and onDestroy removes them so the progress loop stops with the
     * activity.
     */
    ProgressHandler handler = new ProgressHandler();


    private SpannableString buildSizedText(String pre, String mid, String end, String endline, float scale) {
        // The text is pre, newline, mid plus end, newline, endline. The span starts just after
        // pre's newline and covers mid only, e.g. pre of 7 characters and mid "72" enlarges
        // indices 8 to 10.
        SpannableString msp = new SpannableString(pre + "\n" + mid + end + "\n" + endline);
        //按比例放大中间一段文字
        msp.setSpan(new RelativeSizeSpan(scale), pre.length() + 1, (pre.length() + 1 + mid.length()), 0);
        return msp;
    }

    /**
     * Needs no extras. All data is fetched once the activity starts.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, BookAnalysisActivity.class);
        context.startActivity(intent);
    }

    /**
     * Counts reads for the five fixed topics, shows them in the five text views, converts each
     * count to a radar percentage, then animates the radar and writes its description.
     */
    private void showReadReport(ReadReportResult bookInfoResult) {
        if (bookInfoResult == null) {
            ToastUtil.show("数据异常");
            finish();
            return;
        }
        // A null list becomes empty, so every topic count stays 0 rather than failing the loop.
        if (bookInfoResult.likesubject == null) {
            bookInfoResult.likesubject = new ArrayList<>();
        }
        radarItems = new ArrayList<>();
        readWeights = new ArrayList<>();
        HashMap<String, Integer> count = new HashMap<>();
        int cc = 0;
        // The order here sets the order of radarItems, readWeights and the cc index appended to
        // each label.
        String[] sub = {"性格培养", "科普百科", "艺术启蒙", "生活习惯", "社会交往"};
        for (String su : sub) {
            count.put(su, 0);
        }
        for (ReadReportResult.LikeSubject subject : bookInfoResult.likesubject) {
            // A listed subject with times 0 counts as 1, while a topic absent from the list stays
            // 0. Subjects outside the five are ignored, and a repeated subject keeps its last
            // times value.
            if (subject.times == 0)
                subject.times = 1;
            if (count.containsKey(subject.subject)) {
                count.put(subject.subject, subject.times);
            }
        }
        tv_art.setText("" + count.get("艺术启蒙"));
        tv_life_bk.setText("" + count.get("科普百科"));
        tv_life_habit.setText("" + count.get("生活习惯"));
        tv_social.setText("" + count.get("社会交往"));
        tv_character.setText("" + count.get("性格培养"));

        // Maps each weight back to its topic so the largest and smallest weights can be named.
        // Topics with equal weights share a key, and the later topic in sub overwrites the earlier
        // one.
        HashMap<Double, String> tempList = new HashMap<>();
        for (String subject : sub) {
            int times = count.get(subject);
            // The percentage is linear up to a weight of 15, e.g. weight 6 gives 100 * 6 / 15 =
            // 40.
            double dd = ReadHabitAnalysisActivity.computeReadWeight(times);
            // a weight of 15 or more fills the radar axis completely
            double curpercent = dd >= 15 ? 100 : 100 * (dd / 15);
            Logger.debug("sssssss", "领域：" + subject + ";读书次数：" + times + ";计算读书权值:" + dd + ";权值百分比:" + curpercent + ";计算耗时:");
            // The index is appended to the label, so the first topic becomes "性格培养0".
            radarItems.add(new ScaledMeasure(subject + cc, curpercent));
            tempList.put(dd, subject);
            readWeights.add(dd);
            cc++;
        }

        radarView.setDataList(radarItems);
        // Starts the scale-up animation after setDataList, so the listener has the new items to
        // scale.
        animateRadar(radarView, true, null, 1500);

        showRadarDescription(tempList);
    }

    /**
     * Configures chart display, then delegates to setPieData. Note the argument reorder: time and
     * all become the filled and total counts, and the two colors go to the two slices.
     */
    private void setupPieChart(PieChart mChart, int runningColor, int endColor, int time, int all) {
        mChart.setUsePercentValues(false);
        mChart.getDescription().b(false);
        mChart.setCenterTextSize(4f);
        mChart.setDrawHoleEnabled(false);
        mChart.setHoleColor(Color.WHITE);
        mChart.setDrawSliceText(false);
        mChart.getLegend().b(false);
        mChart.setDrawCenterText(false);
        // The rotation angle of -90 is the same position as 270.
        mChart.setRotationAngle(-90);
        mChart.setRotationEnabled(false);
        mChart.setHighlightPerTapEnabled(false);

        // Taps are already disabled by the line above, and both selection callbacks do nothing.
        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, Highlight highlight) {
            }

            @Override
            public void onNothingSelected() {
            }
        });
        setPieData(mChart, time, all, runningColor, endColor);
    }


    /**
     * Picks one of three texts. An uneven distribution names the strongest topic and the weakest
     * one. An even one with a low top weight invites the child to read. Any other case keeps the
     * default praise for balanced reading.
     */
    private void showRadarDescription(HashMap<Double, String> tempList) {
        String desc = "宝宝的阅读主题分布非常均衡，这对宝宝的语言能力、学习能力、逻辑思维能力都会有非常好的帮助，爸爸妈妈要继续引导宝宝坚持多元+均衡阅读的良好习惯哦！";
        // deviation is the mean absolute difference from the mean. For weights 0, 0, 0, 0 and 5
        // the mean is 1 and the result is (1+1+1+1+4)/5 = 1.6, which is above 1 and so counts as
        // uneven. It also refreshes maxValue and minValue, which the next two lookups depend on.
        if (deviation(readWeights.toArray(new Double[0])) > 1) {
            String max = tempList.get(maxValue);
            String min = tempList.get(minValue);
            // The five cases cover the five topics in sub. For any other topic name, desc keeps
            // its default text.
            switch (max) {
                case "社会交往":
                    desc = String.format("宝宝在<font color=\"#ff5533\">“社会交往”</font>主题方面的阅读量突出，这可以帮助宝宝更好地认识自己与别人，帮助宝宝更顺利地脱离以自我为中心，建立起更有效的人际交往关系；而且，如果宝宝表现出对“社会交往”方面的偏好，说明宝宝有人际交往的意愿和天赋哦；但是，宝宝最近在<font color=\"#ff5533\">“%s”</font>主题方面的阅读量偏少，爸爸妈妈要逐渐引导宝宝建立起多元+均衡阅读的习惯才更好哦！", min);
                    break;
                case "生活习惯":
                    desc = String.format("宝宝在<font color=\"#ff5533\">“生活习惯”</font>主题方面的阅读量突出，这可以帮助宝宝建立起更好更有规律的生活习惯，提升宝宝的自理能力，从而让宝宝更加自信；而且，如果宝宝在“生活习惯”方面的发展优于同龄宝宝，说明宝宝的整体发展都是不错的；但是，宝宝最近在<font color=\"#ff5533\">“%s”</font>主题方面的阅读量偏少，爸爸妈妈要逐渐引导宝宝建立起多元+均衡阅读的习惯才更好哦！", min);
                    break;
                case "艺术启蒙":
                    desc = String.format("宝宝在<font color=\"#ff5533\">“艺术启蒙”</font>主题方面的阅读量突出，这可以帮助宝宝充分开发右脑潜能，提升宝宝的艺术审美和艺术创造能力，而且，如果宝宝更喜欢“艺术启蒙”方面的绘本，说明宝宝有小小艺术家的天赋哦；但是，宝宝最近在<font color=\"#ff5533\">“%s”</font>主题方面的阅读量偏少，爸爸妈妈要逐渐引导宝宝建立起多元+均衡阅读的习惯才更好哦！", min);
                    break;
                case "科普百科":
                    desc = String.format("宝宝在<font color=\"#ff5533\">“科普百科”</font>主题方面的阅读量突出，这可以帮助宝宝充分开发左脑潜能，帮助宝宝更好地认知世界、探索未知，而且如果宝宝更喜欢“科普百科”方面的绘本，说明宝宝有小小科学家的天赋哦；但是，宝宝最近在<font color=\"#ff5533\">“%s”</font>主题方面的阅读量偏少，爸爸妈妈要逐渐引导宝宝建立起多元+均衡阅读的习惯才更好哦！", min);
                    break;
                case "性格培养":
                    desc = String.format("宝宝在<font color=\"#ff5533\">“性格培养”</font>主题方面的阅读量突出，这可以帮助宝宝更好地认识自己的情感、情绪，并很好地感受别人的情绪表达，这可以帮助宝宝更顺利地脱离自我中心，更好地融入群体、团队，给宝宝好性格，好未来；但是，宝宝最近在<font color=\"#ff5533\">“%s”</font>主题方面的阅读量偏少，爸爸妈妈要逐渐引导宝宝建立起多元+均衡阅读的习惯才更好哦！", min);
                    break;
            }

        } else {
            // Only reached when the deviation is 1 or less. maxValue was set by the same deviation
            // call.
            if (maxValue <= 1.5) {
                desc = String.format("我们提倡宝宝进行多元+均衡的早期阅读，多元+均衡阅读记录会直观反映宝宝的主题阅读分布情况，%s喊你读绘本喽！", AppFacade.getEngine().getProductName());
            }
        }
        // Html.fromHtml renders the font color tags inside the chosen template.
        radar_desc.setText(Html.fromHtml(desc));
    }

    /**
     * Shows a progress indicator first. The success path hides it in bindHabitResult, and
     * onRequestFailed hides it on failure.
     */
    private void requestHabitReport() {
        FragmentFactory.getRegistry().showProgressBarSafe(this);
        UserManager.getInstance().getHabitReport(new AppFacade.SimpleTaskListener() {
            public void onHabitReport(String uniqueFlag, Response<HabitAnasResult> bookInfoResultResponse) {
                if (bookInfoResultResponse.isSuccess()) {
                    bindHabitResult(bookInfoResultResponse.result);
                } else {
                    onRequestFailed();
                }
            }

            @Override
            public void taskFail(String uniqueFlag, int errCode, Object bookInfoResultResponse) {
                onRequestFailed();
            }

            // The result arrives untyped and is cast to the habit report response before dispatch.
            // An unsuccessful response follows the same path as taskFail.
            @Override
            public void taskOk(String uniqueFlag, Object data) {
                Response<HabitAnasResult> response = (Response<HabitAnasResult>) data;
                onHabitReport(uniqueFlag, response);
            }
        });
    }

    /**
     * Creates two slices as fractions of allChapter, e.g. 3 liked of 12 read gives 0.25 and 0.75.
     * When allChapter is 0, the slices are 0 and 1, so the whole pie shows the second color.
     */
    private void setPieData(PieChart mChart, int isEnd, int allChapter, int runningColor, int enfColor) {
        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
        if (allChapter == 0) {
            entries.add(new PieEntry(0, ""));
            entries.add(new PieEntry(1, ""));
        } else {
            entries.add(new PieEntry(isEnd / (float) allChapter, ""));
            entries.add(new PieEntry((allChapter - isEnd) / (float) allChapter, ""));
        }

        PieDataSet dataSet = new PieDataSet(entries, "Election Results");
        dataSet.b(false);
        dataSet.e(0f);

        dataSet.a(new com.github.mikephil.charting.i.e_2(0f, 40f));
        dataSet.f(5f);
        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(runningColor);
        colors.add(enfColor);
        dataSet.a(colors);
        PieData data = new PieData(dataSet);
        data.a(new g_2());
        data.a(11f);
        data.a(false);
        data.b(Color.WHITE);
        mChart.setData(data);
        mChart.a(null);
        mChart.invalidate();
    }

    @OnClick(R.id.iv_titlebar_back)
    public void back() {
        finish();
    }

    /**
     * All three list entries share this handler, and the clicked view's ID tells
     * CartoonRecommendListActivity which list to open.
     */
    @OnClick({R.id.book_buy_list, R.id.book_like_list, R.id.book_unlike_list})
    public void goBookList(View view) {
        CartoonRecommendListActivity.startByIndex(this, view.getId());
    }

    /**
     * Reads book, which bindHabitResult sets from the first entry of booklist.
     */
    @OnClick(R.id.btn_record)
    public void goRecord() {
        CartoonRecordActivity.start(this, book.url, book.id);
    }

    HabitAnasResult.Book book;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_analysis);
        // Must follow setContentView so the IDs resolve against this layout, and must come before
        // the first use of any bound field below.
        ButterKnife.bind(this);
        title.setText("绘本分析");
        // The share view starts hidden.
        sahre.setVisibility(View.GONE);

        DrawableUtils.setDrawableStroke(btn_record, ResourceUtils.getColor(R.color.book_tags));

        String shareurl = AppFacade.getEngine().getBuyUrl();
        if (!TextUtils.isEmpty(shareurl)) {
            try {
                // The QR code is drawn 92 dp wide. If encoding throws, the trace is printed and
                // the image view keeps whatever it held before.
                Bitmap bit = QrCodeEncoder.createQrCode(shareurl, AndroidUtil.dpToPx(this, 92f));
                if (bit != null)
                    qrCode.setImageBitmap(bit);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
        String name = AppFacade.getEngine().getBuyInvitedCode();
        inviteCode.setText(name);
        // Called last, so every view is bound before the asynchronous callbacks try to fill them.
        requestHabitReport();
    }

    @OnClick(R.id.tv_share_audio)
    public void share() {
        // Before capture, the scroll view is moved and one view group is swapped for the other, so
        // the screenshot shows the share-only views.
        scrollView.fullScroll(0);
        shareGone.setVisibility(View.GONE);
        shareVisiable.setVisibility(View.VISIBLE);
        // The 150 ms delay gives the visibility change time to apply before the scroll view is
        // drawn into a bitmap.
        AppFacade.getEngine().postDelayed(new Runnable() {
            @Override
            public void run() {
                String _path = AvatarPicker.saveBitmap(AndroidUtil.captureViewGroup(scrollView), 50);
                if (TextUtils.isEmpty(_path)) {
                    ToastUtil.show("分享失败。。。");
                }
                WXEntryActivity.shareImage2(BookAnalysisActivity.this, _path);
            }
        }, 150);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeMessages(1);
        }
    }

    /**
     * Undoes the visibility swap from share, so the normal layout shows again when the user
     * returns after sharing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        shareGone.setVisibility(View.VISIBLE);
        shareVisiable.setVisibility(View.GONE);
    }

    /**
     * Hides the progress indicator, reports a server error, and closes the screen. It serves both
     * the failure callback and an unsuccessful response.
     */
    public void onRequestFailed() {
        FragmentFactory.getRegistry().hideAlertDialogSafe();
        ToastUtil.show(getString(R.string.server_error));
        finish();
    }

    public void animateRadar(final View view, final boolean show, final Runnable endAction, int duration) {
        // When showing, the value runs from 0 to 1.4. When hiding, it runs from 1 to 0. The
        // scaling itself happens in the update listener below.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "heheda", show ? 0 : 1, show ? 1.4f : 0).setDuration(duration);
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // Scaling is skipped when no radar items exist yet, which keeps the listener safe
                // if it runs before showReadReport.
                if (radarItems != null) {
                    if (radarItems.isEmpty())
                        return;
                    for (ScaledMeasure axis : radarItems) {
                        float value = (float) animator.getAnimatedValue();
                        // overshoot up to 1.2, then settle back towards 1.0
                        if (show && value > 1.2f) {
                            // The value is folded back past 1.2, e.g. 1.3 becomes 1.1 and 1.4
                            // becomes 1.0, so the scale ends at 1.
                            value = 2.4f - value;
                        }
                        axis.setScale(value);
                    }

                    // Both redraw calls follow each frame's scale change so the radar repaints
                    // with the new values.
                    view.postInvalidate();
                    view.invalidate();
                }
            }
        });
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (endAction != null) {
                    endAction.run();
                }
            }
        });
        objectAnimator.start();
    }

    /**
     * Only a non-empty booklist is used. Anything else shows a "no records" toast and closes the
     * activity. The first book fills the favourite card and becomes the target of goRecord.
     */
    public void bindHabitResult(HabitAnasResult resultinfo) {
        if (resultinfo != null && resultinfo.booklist != null && !resultinfo.booklist.isEmpty()) {
            rearIndex = resultinfo.rearindex;
            book = resultinfo.booklist.get(0);
            NumberFormat percentFormat = NumberFormat.getPercentInstance();
            bookSum.setText(resultinfo.readbooks + "");
            bookLike.setText(resultinfo.likebooks + "");
            bookLike2.setText(resultinfo.likebooks + "");
            // The percent formatter uses the default locale, and the last character is dropped,
            // e.g. 0.85 formats as "85%" and becomes "85" when the sign comes last.
            String defeatParent = percentFormat.format(resultinfo.dfparentratio);
            dfParent.setText(defeatParent.substring(0, defeatParent.length() - 1));
            bookunLike.setText((resultinfo.readbooks - resultinfo.likebooks) + "");
            // Both counts are 1, so the first slice fills the whole chart in one color.
            setupPieChart(mChart1, -678365, -678365, 1, 1);
            // The liked share of all read books is drawn in translucent green, and the rest is
            // drawn fully transparent.
            setupPieChart(mChart2, Color.argb(230, 80, 227, 194), Color.argb(0, 255, 255, 255), resultinfo.likebooks, resultinfo.readbooks);
            mChart2.a(400, Easing.EasingOption.EaseInOutQuad);
            // Score bands: below 50, 50 to 70, above 70 up to 85, and above 85. For example, 72
            // maps to "很专业".
            String desc = resultinfo.rearindex < 50 ? "急需提升" : (50 <= resultinfo.rearindex && resultinfo.rearindex <= 70 ? "有待提高" : (70 < resultinfo.rearindex && resultinfo.rearindex <= 85 ? "很专业" : "堪称专家"));
            centertext.setText(buildSizedText("育儿专业指数\n", resultinfo.rearindex + "", "分\n", desc, 5));
            AppFacade.getImageLoader(this).load(resultinfo.booklist.get(0).image).into(likes_cover);
            likes_name.setText(resultinfo.booklist.get(0).name);
            SpannableString span = new SpannableString("拥有" + resultinfo.booklist.get(0).owndays + "天  共读了" + resultinfo.booklist.get(0).readtimes + "次");
            ForegroundColorSpan foregroundColor = new ForegroundColorSpan(ResourceUtils.getColor(R.color.book_tags));
            ForegroundColorSpan foregroundColor1 = new ForegroundColorSpan(ResourceUtils.getColor(R.color.book_tags));
            // The text starts with the two-character "拥有", so the day count begins at index 2.
            int start1 = 2;
            int end1 = start1 + resultinfo.booklist.get(0).owndays.length();
            span.setSpan(foregroundColor, start1, end1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // The text "天  共读了" is six characters, two of them spaces, so start2 is the first
            // digit of readtimes. end2 excludes the closing "次", e.g. owndays "30" and readtimes
            // 12 color indices 2 to 4 and 10 to 12.
            int start2 = end1 + 6;
            int end2 = span.length() - 1;
            span.setSpan(foregroundColor1, start2, end2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            likes_desc.setText(span);
            // The read report comes synchronously from the engine. A null report makes
            // showReadReport toast and finish.
            showReadReport(AppFacade.getEngine().getReadReport());
            FragmentFactory.getRegistry().hideAlertDialogSafe();
            // Starts the progress bar loop after 400 ms, by which time rearIndex already holds the
            // server score.
            handler.sendEmptyMessageDelayed(1, 400);
        } else {
            ToastUtil.show("暂无记录,无法进行分析");
            finish();
        }
    }


    /**
     * Each message of any type triggers one step of the progress bar.
     */
    private class ProgressHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            updateProgress();
        }
    }

    /**
     * Each step reschedules itself 30 ms later while progress is at or below rearIndex. If the bar
     * is not bound yet, it retries after 400 ms instead.
     */
    private void updateProgress() {
        if (BGAP != null) {
            // step towards the target by about a twentieth of it every 30 ms
            if (BGAP.getProgress() <= rearIndex) {
                handler.sendEmptyMessageDelayed(1, 30);
                // The step is rearIndex / 20 + 1 and is capped so progress never passes rearIndex,
                // e.g. a target of 80 gives steps of 5, reaching 80 after 16 steps.
                int aa = rearIndex / 20;
                aa = aa + 1;
                if (BGAP.getProgress() + aa > rearIndex)
                    aa = rearIndex - BGAP.getProgress();
                BGAP.setProgress(BGAP.getProgress() + aa);
            } else {
                handler.removeMessages(1);
                return;
            }
        } else {
            handler.sendEmptyMessageDelayed(1, 400);
        }
    }

    /**
     * Returns the mean and, as a side effect, stores the largest and smallest entries in maxValue
     * and minValue. An empty array returns NaN.
     */
    public double average(Double[] data) {
        double sum = 0;
        for (int i = 0; i < data.length; i++) {
            sum += data[i];
            if (i == 0) {
                maxValue = data[i];
                minValue = data[i];
            } else {
                maxValue = Math.max(maxValue, data[i]);
                minValue = Math.min(minValue, data[i]);
            }
        }
        return sum / data.length;
    }

    public double deviation(Double[] data) {
        double deviation = 0;
        double average = average(data);
        for (int i = 0; i < data.length; i++) {
            // Absolute differences are summed here rather than squares, so the result is a mean
            // absolute deviation, not a standard deviation.
            deviation += Math.abs(data[i] - average);
        }
        return deviation / data.length;
    }

}
