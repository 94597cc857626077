/*
 * Receives the reward info and invite id in its start Intent and lists the reward's book names. A
 * tap opens ConfirmAdressActivity with that book and the invite id. A missing or empty book list
 * shows the no-history view instead of the list.
 */
package com.lannezo.robot.phone.ui.freecartoon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.cartoon.InvitecodeInfoResult;
import com.lannezo.robot.app.util.RecyclerViewWrapper;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;
import com.lannezo.robot.phone.util.AndroidUtil;

/**
 * The books a reward may be taken as: tapping one goes on to the address for it, and a confirmed
 * address closes this list as well.
 */
public class CartoonSelectActivity extends StatActivity {
    /**
     * Both are read back from the Intent in onCreate, from the same param slots that start wrote
     * them to.
     */
    InvitecodeInfoResult rewardInfo;
    int inviteId;

    public static void start(Activity activity, InvitecodeInfoResult rewardInfo, int inviteId) {
        Intent intent = new Intent(activity, CartoonSelectActivity.class);
        AndroidUtil.putSerializableParam1(intent, rewardInfo);
        AndroidUtil.putIntParam1(intent, inviteId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_cartoon);
        rewardInfo = (InvitecodeInfoResult) AndroidUtil.getSerializableParam1(this);
        inviteId = AndroidUtil.getIntParam1(this);
        ((TextView) findViewById(R.id.tv_titlebar_title)).setText("选择绘本");
        // The layout's reward header is hidden on this screen.
        findViewById(R.id.my_reward_head).setVisibility(View.GONE);
        findViewById(R.id.iv_titlebar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_startingline_container);
        // Null reward info, a null book list and an empty one all end here, with the empty view
        // shown and no adapter set up.
        if (rewardInfo == null || rewardInfo.booklist == null || rewardInfo.booklist.isEmpty()) {
            list.setVisibility(View.GONE);
            findViewById(R.id.tv_no_his).setVisibility(View.VISIBLE);
            return;
        }
        // The adapter is not kept in a field; appendPage hands it the whole book list at once.
        new BookAdapter(this, list, new LinearLayoutManager(this)).appendPage(rewardInfo.booklist);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other results leave the list open so another book can be chosen; RESULT_OK is passed on
        // before this screen finishes.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    class BookAdapter extends RecyclerViewWrapper<InvitecodeInfoResult.BookList> {

        public BookAdapter(Context context, RecyclerView recyclerView, RecyclerView.LayoutManager manager) {
            super(context, recyclerView, manager);
        }

        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_apply_cartoon, parent, false)) {
            };
        }

        @Override
        protected void bindItem(RecyclerView.ViewHolder holder, final InvitecodeInfoResult.BookList book) {
            ((TextView) holder.itemView.findViewById(R.id.tv_cartoon_name)).setText(book.name);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chosen book is passed on together with the same inviteId this screen
                    // received.
                    ConfirmAdressActivity.start(CartoonSelectActivity.this, book, inviteId);
                }
            });
        }
    }
}
