/*
 * Lists the books read on one day in pages, fetching each page for a time window that covers that
 * day. onCreateView inflates the shared list layout, binds the views and runs initView, whose page
 * listener calls loadReport. loadReport works out the window, sets the title and asks
 * CartoonManager for that page of records, then appends any successful result to BookAdapter. Each
 * row shows cover, name, intro, read date and duration, and a tap logs a statistics event before
 * opening the book's detail page; onDestroyView unbinds the views.
 */
package com.lannezo.robot.phone.ui.mainpage.main.readreport;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.util.Logger;
import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.DayReadReportResult;
import com.lannezo.robot.app.appbean.cartoon.HomePageResult;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.app.util.RecyclerViewWrapper;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.util.DateUtils;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.cartoonbook.CartoonDetailActivity;
import com.lannezo.robot.sdk.stats.StatisticsManager;

import java.util.HashMap;

/**
 * Lists the books read on the day given by AndroidUtil.getStringParam1, with that date as the title.
 */
public class ReportListFragment extends Fragment {


    @Bind(R.id.rv_base_item_list)
    RecyclerView rvBaseItemList;
    @Bind(R.id.title_bar_baselist)
    View titeleBar;
    @Bind(R.id.tv_titlebar_title)
    TextView titele;

    private BookAdapter adapter;

    private void initView() {
        titeleBar.setVisibility(View.VISIBLE);
        adapter = new BookAdapter(getContext(), rvBaseItemList, new LinearLayoutManager(getContext()));
        adapter.setPageListener(new RecyclerViewWrapper.OnPageLoadListener() {
            @Override
            public void onPageLoad(int pageSize, int pageIndex) {
                // The listener hands over pageSize first, while loadReport takes pageIndex first.
                loadReport(pageIndex, pageSize);
            }
        });
    }

    public void loadReport(int pageIndex, int pageSize) {
        // date is expected as yyyy-MM-dd; the day starts at its local midnight.
        String date = AndroidUtil.getStringParam1(getActivity());
        long begin = DateUtils.parseDateMillis(date);
        // The title is reset to the same day on every page load.
        titele.setText(DateUtils.formatMillisWith(begin,"yyyy年 M月 d日"));

        long end;
        // Today's window ends at the current time, so no future hours are queried; any other day
        // spans 86,400,000 ms, 24 hours from its midnight.
        if (TextUtils.equals(date, DateUtils.todayDate())) {
                end = System.currentTimeMillis();
        } else {
            end = DateUtils.parseDateMillis(date) + 86400000L;
        }

        CartoonManager.getInstance().getDayReadrecord(DateUtils.parseDateMillis(date) , end, pageIndex, pageSize, new AppFacade.SimpleTaskListener<Response<DayReadReportResult>>() {
            @Override
            public void taskOk(String tag, Response<DayReadReportResult> data) {
                handleResult(tag, data);
            }

            private void handleResult(String tag, Response<DayReadReportResult> data) {
                // A failed response and a task failure both leave the list unchanged, with no
                // message shown.
                if (data.isSuccess()) {
                    adapter.appendPage(data.result.readrecord);
                }
            }

            @Override
            public void taskFail(String tag, int errorCode, Object msg) {
            }

        });
    }


    @OnClick(R.id.iv_titlebar_back)
    public void back() {
        // Finishes the host activity, not just this fragment.
        getActivity().finish();
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_item_list, container, false);
        // Binding must come before initView, which reads titeleBar and rvBaseItemList.
        ButterKnife.bind(this, view);
        Logger.debug("ReportListFragment", "onCreateView: ");
        initView();
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields once the fragment's view is gone.
        ButterKnife.unbind(this);
    }


    class BookAdapter extends RecyclerViewWrapper<HomePageResult.Book> {
        /**
         * Leaves the inherited page size unchanged, unlike the five that ReadReportActivity sets.
         */
        public BookAdapter(Context context, RecyclerView rv, RecyclerView.LayoutManager lm) {
            super(context, rv, lm);
        }


        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {
            View view = LayoutInflater.from(ReportListFragment.this.getContext())
                    .inflate(R.layout.item_report_list, parent, false);
            return new ViewHolder(view);
        }

        @Override
        protected void bindItem(RecyclerView.ViewHolder holder2, final HomePageResult.Book book) {
            ViewHolder viewholdy = (ViewHolder) holder2;
            loadThumbnail(book.image, viewholdy.ivImgItem, R.drawable.bg_cartoon_real_demo);
            viewholdy.tvNameItem.setText(book.name);
            viewholdy.tvNameItem1.setText(book.briefintro);
            viewholdy.tvUpdateTime.setText(DateUtils.formatMillisWith(book.readtime, "yyyy年M月d日"));
            // readduration is in seconds and is split into minutes and remaining seconds: 125
            // gives 2分5秒.
            String durationStr = book.readduration / 60 + "分" + book.readduration % 60 + "秒";
            viewholdy.tvDuration.setText(durationStr);
            viewholdy.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // 增加统计事件
                    // 为这些事件新增一条记录：从报告页面进入（报告页面中的点击时间，电话号码，书籍名称）
                    String time = ToastUtil.formatTime(System.currentTimeMillis());
                    String pn = AppFacade.getEngine().getUserPhone();

                    HashMap<String, String> map = new HashMap<>();
                    map.put("ClickTime", time);
                    map.put("PhoneNumber", pn);
                    map.put("BookName", book.name);

                    // The event is recorded before the detail page is started, with click time,
                    // phone number and book name as its values.
                    StatisticsManager.getInstance().onEventWithMap(ReportListFragment.this.getContext(), "DetailsFromReportRecord", map);

                    CartoonDetailActivity.startDetailWithSource(ReportListFragment.this.getContext(), book.bookid,book.image, "从报告页面进入");
                }
            });
            Logger.debug("ReportListFragment", "fillData: ");
        }
    }

    /**
     * Static, so it holds no reference to the fragment; ButterKnife fills its view fields from the
     * row view.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.iv_img_item)
        ImageView ivImgItem;
        @Bind(R.id.tv_name_item)
        TextView tvNameItem;
        @Bind(R.id.tv_name_item_1)
        TextView tvNameItem1;
        @Bind(R.id.tv_duration)
        TextView tvDuration;
        @Bind(R.id.tv_update_time)
        TextView tvUpdateTime;
        /**
         * Refers to the same view passed to the constructor, which bindItem uses to attach the row
         * click.
         */
        private View itemView;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.itemView = itemView;

        }
    }
}
