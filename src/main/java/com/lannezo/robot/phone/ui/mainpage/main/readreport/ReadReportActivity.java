/*
 * Shows the user's reading history as a paged list, five entries per request. onCreate sets the
 * layout, binds the views and only then runs initView, which builds a ReadreportAdapter and gives
 * it a page listener. Each page request calls loadReadReport, which fetches records through
 * UserManager, turns every raw result element into a ReadreportBean and appends them as one page.
 * Each row shows its day, how many books were read and a horizontal strip of covers with their
 * reading time spans; tapping a cover opens that book's detail page.
 */
package com.lannezo.robot.phone.ui.mainpage.main.readreport;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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

import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.base.ResponseList;
import com.lannezo.robot.app.appbean.cartoon.CartoonSetRecommend;
import com.lannezo.robot.app.appbean.cartoon.ReadreportBean;
import com.lannezo.robot.app.biz.UserManager;
import com.lannezo.robot.app.util.RecyclerViewWrapper;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.DateUtils;
import com.lannezo.robot.phone.util.JsonHelper;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.cartoonbook.CartoonDetailActivity;
import com.lannezo.robot.phone.ui.cartoonbook.view.HorizontalPickerView;
import com.lannezo.robot.phone.ui.cartoonbook.view.widget.InflatingListAdapter;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读记录
 */
public class ReadReportActivity extends StatActivity {



    @Bind(R.id.rv_base_item_list)
    RecyclerView rvBaseItemList;
    @Bind(R.id.tv_titlebar_title)
    TextView title;
    @Bind(R.id.new_title)
    View titlebar;
    /**
     * Created in initView, so it is only usable after onCreate has run; the loadReadReport
     * callbacks append pages to it.
     */
    ReadreportAdapter adapter;

    private void initView() {
        titlebar.setVisibility(View.VISIBLE);
        title.setText("阅读记录");
        adapter = new ReadreportAdapter(this, rvBaseItemList, new LinearLayoutManager(this));
        adapter.setPageListener(new RecyclerViewWrapper.OnPageLoadListener() {
            @Override
            public void onPageLoad(int pageSize, int pageIndex) {
                // The listener passes (pageSize, pageIndex) but loadReadReport takes (pageIndex,
                // pageSize), the order getReadReport2 expects.
                loadReadReport(pageIndex, pageSize);

            }
        });
    }


    class ReadreportAdapter extends RecyclerViewWrapper<ReadreportBean> {

        private Context context6;

        public ReadreportAdapter(Context context, RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager) {
            super(context, recyclerView, layoutManager);
            // Replaces the inherited page size, so every request asks for 5 entries.
            pageSize = 5;
            context6 = context;
        }

        /**
         * Fills a row's horizontal picker with one cover per record; each cover shows its reading
         * span and opens its book when tapped.
         */
        private void bindPicker(HorizontalPickerView pickerView, final List<CartoonSetRecommend> recommends) {
            pickerView.setAdapter(new InflatingListAdapter<CartoonSetRecommend>(context6, recommends, R.layout.item_report_image) {
                @Override
                @NonNull
                public View getItemView(final int position, View covertView) {
                    ImageView ivFrontImg = (ImageView) covertView.findViewById(R.id.iv_img_item);
                    // Falls back to the demo drawable when the image fails to load; every image
                    // URL gets the same fixed query string appended.
                    AppFacade.getImageLoader(ReadreportAdapter.this.context).load(recommends.get(position).image+"?imageView2/0/w/240").error(R.drawable.bg_cartoon_real_demo).into(ivFrontImg);
                    TextView readDura = (TextView) covertView.findViewById(R.id.tv_read_dura);
                    readDura.setVisibility(View.VISIBLE);
                    // readtime is in milliseconds and readduration in seconds, so the end is
                    // readtime + readduration * 1000L, and the long literal keeps the product from
                    // overflowing int. A start of 09:05 with 600 seconds shows "09:05-09:15".
                    readDura.setText(DateUtils.formatMillisWith(recommends.get(position).readtime, "HH:mm") + "-" + DateUtils.formatMillisWith(recommends.get(position).readtime + recommends.get(position).readduration * 1000L, "HH:mm"));

                    ivFrontImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // position is final, so each listener opens the book at the position
                            // its cover was bound for.
                            CartoonDetailActivity.startDetailById(ReadreportAdapter.this.context, recommends.get(position).bookid, recommends.get(position).image);
                        }
                    });
                    return covertView;
                }
            });
        }

        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {
            View view = LayoutInflater.from(context6).inflate(R.layout.item_new_read_report, parent, false);
            return new ViewHolder(view);

        }

        @Override
        protected void bindItem(RecyclerView.ViewHolder holder2, ReadreportBean bean) {

            ViewHolder viewholdy = (ViewHolder) holder2;
            viewholdy.readDate.setText(bean.day);
            // A null readrecord counts as zero books; a list of three records gives 共阅读了3本书.
            viewholdy.readSum.setText(String.format("共阅读了%s本书", bean.readrecord == null ? "0" : "" + bean.readrecord.size()));
            bindPicker(viewholdy.list, bean.readrecord);

        }

        class ViewHolder extends RecyclerView.ViewHolder {

             @Bind(R.id.read_date)
             TextView readDate ;

            @Bind(R.id.read_book_sum)
             TextView readSum ;

            @Bind(R.id.recy_cartoon_set)
             HorizontalPickerView list ;

            ViewHolder(View itemView) {
                super(itemView);
                // Fields are bound first, so list is no longer null when disableSnap is called on
                // it.
                ButterKnife.bind(this, itemView);
                list.disableSnap();
            }
        }
    }

    private void loadReadReport(final int pageIndex, int pageSize) {
        UserManager.getInstance().getReadReport2(pageIndex, pageSize, new AppFacade.SimpleTaskListener<ResponseList>() {
            @Override
            public void taskOk(String tag, ResponseList data) {
                handleResult(tag, data);
            }
            private void handleResult(String tag, ResponseList data) {

                if (data.isSuccess()) {
                    ArrayList<ReadreportBean> bookList=new ArrayList<>();
                    // Each raw result element goes out to JSON and back to become a typed
                    // ReadreportBean; an empty result still appends an empty page.
                    for(int i =0;i<data.result.size();i++){
                        String s = JsonHelper.toJson(data.result.get(i));
                        ReadreportBean  book= JsonHelper.fromJson(s,new TypeToken<ReadreportBean>() {}.getType());
                        bookList.add(book);
                    }
                    adapter.appendPage(bookList);
                } else {
                    // A failed response shows the same toast as a task failure and appends
                    // nothing.
                    ToastUtil.show("数据异常");
                    fileList();
                }
            }

            @Override
            public void taskFail(String tag, int code, Object msg) {
                ToastUtil.show("数据异常");
                fileList();
            }


        });
    }





    /**
     * Launches this screen from any Context; the intent carries no extras.
     */
    public static void start(final Context context) {
        Intent intent = new Intent(context, ReadReportActivity.class);
        context.startActivity(intent);
    }
    @OnClick(R.id.iv_titlebar_back)
    public void goBack(View v) {
        finish();
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_base_item_list);
        // Must run before initView, which reads titlebar, title and rvBaseItemList.
        ButterKnife.bind(this);
        initView();

    }
}
