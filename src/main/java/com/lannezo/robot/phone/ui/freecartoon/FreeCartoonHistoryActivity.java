/*
 * Shows a read-only list of past free picture-book applications handed over by the caller. start
 * puts an ApplyHistoryResult into the launching intent. onCreate binds the views, reads that
 * object back, then fills a RecyclerView through HistoryAdapter. When there is no history object,
 * or its orderlist is empty, it hides the list and shows the empty-state text instead. Each row
 * shows the book name with its quantity and the date.
 */
package com.lannezo.robot.phone.ui.freecartoon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.cartoon.ApplyHistoryResult;
import com.lannezo.robot.app.util.RecyclerViewWrapper;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.util.DateUtils;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;

import java.util.List;

public class FreeCartoonHistoryActivity extends StatActivity {
    @Bind(R.id.rv_startingline_container)
    RecyclerView list;
    @Bind(R.id.tv_titlebar_title)
    TextView title;
    @Bind(R.id.tv_no_his)
    TextView nomore;
    /**
     * Set by onRightClick2 from the intent extra; finishWithResult treats null as "no history".
     */
    ApplyHistoryResult historyResult;

    HistoryAdapter adapter;

    class HistoryAdapter extends RecyclerViewWrapper<ApplyHistoryResult.Cartoons> {

        public HistoryAdapter(Context context, RecyclerView recyclerView, RecyclerView.LayoutManager manager) {
            super(context, recyclerView, manager);
        }

        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_apply_cartoon, parent, false);
            return new HistoryViewHolder(row);
        }

        @Override
        protected void bindItem(RecyclerView.ViewHolder holder, ApplyHistoryResult.Cartoons reward) {
            HistoryViewHolder itemHolder = (HistoryViewHolder) holder;
            // Appends a coloured quantity suffix through Html.fromHtml; for name "A" and quantity
            // 2 the row reads "A x2套", with " x2套" in #80d9c9.
            itemHolder.nameView.setText(Html.fromHtml(reward.name + "<font color=\"#80d9c9\"> x" + reward.quantity + "套</font>"));
            itemHolder.dateView.setText(DateUtils.formatMillisWith(reward.time,"yyyy.MM.dd"));
        }

        // The separator is shown only where the time differs from the previous item
        @Override
        protected void onPostBind(RecyclerView.ViewHolder holder, List<ApplyHistoryResult.Cartoons> items, int position) {
            HistoryViewHolder itemHolder = (HistoryViewHolder) holder;
            // For times [t1, t1, t2] the separators come out hidden, hidden, visible. Every branch
            // sets the visibility explicitly because recycled holders keep whatever state they had
            // last.
            if(position == 0)
                itemHolder.separatorView.setVisibility(View.GONE);
            else {
                if (items.get(position - 1).time != items.get(position).time)
                    itemHolder.separatorView.setVisibility(View.VISIBLE);
                else
                    itemHolder.separatorView.setVisibility(View.GONE);
            }
        }

        class HistoryViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;
            TextView dateView;
            View separatorView;

            public HistoryViewHolder(View itemView) {
                super(itemView);
                this.nameView = (TextView) itemView.findViewById(R.id.tv_cartoon_name);
                this.dateView = (TextView) itemView.findViewById(R.id.tv_cartoon_date);
                this.separatorView = itemView.findViewById(R.id.seperator);
            }
        }
    }

    /**
     * Stores history in the intent through AndroidUtil so that onRightClick2 can read it back once
     * the activity starts.
     */
    public static void start(Context context,ApplyHistoryResult history) {
        Intent starter = new Intent(context, FreeCartoonHistoryActivity.class);
        AndroidUtil.putSerializableParam1(starter,history);

        context.startActivity(starter);
    }

    private void finishWithResult() {
        title.setText("申请记录");
        // The title and adapter are set up before either empty check, so every path below leaves
        // them initialized.
        adapter = new HistoryAdapter(this, list, new LinearLayoutManager(this));

        if(historyResult == null){
            list.setVisibility(View.GONE);
            nomore.setVisibility(View.VISIBLE);
            return;
        }

        // The orderlist is handed to the adapter before it is tested; the test below only decides
        // whether the list or the empty-state text is visible.
        adapter.appendPage(historyResult.orderlist);

        if(historyResult.orderlist == null || historyResult.orderlist.isEmpty()){
            list.setVisibility(View.GONE);
            nomore.setVisibility(View.VISIBLE);
            return;
        }

        list.setVisibility(View.VISIBLE);
        nomore.setVisibility(View.GONE);
    }
    private void onRightClick2() {
        historyResult = (ApplyHistoryResult) AndroidUtil.getSerializableParam1(this);
    }

    @OnClick(R.id.iv_titlebar_back)
    public void back() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_cartoon);
        ButterKnife.bind(this);
        // The order matters here. Views must be bound before finishWithResult touches list, title
        // and nomore. The extra must also be read before finishWithResult inspects historyResult.
        onRightClick2();
        finishWithResult();
    }
}
