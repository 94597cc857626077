/*
 * A base fragment that shows a paged, swipe-menu list of the user's audios of one status, fetched
 * from CartoonManager. onCreateView binds the views and calls setupList, which wraps the
 * RecyclerView in MyListView and installs a page listener; each page request calls
 * audio4UserSearch with the subclass's getAudioType and appends the returned audios. When a row is
 * bound, the subclass's bindItem runs first to set up the row's buttons and actions, then the
 * shared thumbnail, name, description and update time are filled in. Subclasses call removeItem to
 * drop a row after a server change succeeds.
 */
package com.lannezo.robot.phone.ui.cartoonbook.draft;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.SearchAudioResult;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.app.util.RecyclerViewWrapper;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.ui.dialog.DialogHelper;
import com.lannezo.robot.phone.util.DateUtils;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.util.ToastUtil;
import com.tubb.smrv.SwipeMenuRecyclerView;


public abstract class BaseDraftItemListFragment extends Fragment {

    /**
     * Swipe-menu RecyclerView from the fragment layout; it is only set between ButterKnife.bind in
     * onCreateView and unbind in onDestroyView.
     */
    @Bind(R.id.listView) SwipeMenuRecyclerView listView;

    /**
     * Assigned in setupList, so it is null until the view has been created.
     */
    protected CartoonManager cartoonManager;

    /**
     * Status value sent as the audio type filter on every page query.
     */
    protected abstract int getAudioType();

    /**
     * Removes the audio from the wrapper's data, then notifies the adapter at the holder's adapter
     * position, so only that row leaves the screen instead of the whole list being rebound.
     */
    protected void removeItem(MyListView.ViewHolder viewHolder) {
        myListView.removeItem(viewHolder.getAdapterPosition());
        myListView.getAdapter().notifyItemRemoved(viewHolder.getAdapterPosition());
    }

    /**
     * Runs from MyListView.bindItem each time a row is bound or rebound, before the shared fields
     * are set, so listeners set here capture the audio passed for that binding.
     */
    protected abstract void bindItem(MyListView.ViewHolder viewHolder, SearchAudioResult.Audio audio);

    MyListView myListView;

    /**
     * Each call builds a new MyListView and page listener on the same RecyclerView, which is how
     * DraftFragment rebuilds the list after an upload event.
     */
    public void setupList() {
        cartoonManager = CartoonManager.getInstance(getContext());

        myListView = new MyListView(getContext(), listView, new LinearLayoutManager(getContext()));

        listView.setCloseInterpolator(new BounceInterpolator());
        listView.setOpenInterpolator(new BounceInterpolator());
        myListView.setPageListener(new RecyclerViewWrapper.OnPageLoadListener() {
            @Override
            public void onPageLoad(int pageSize, int pageIndex) {
                // The progress bar stays up until either callback hides it.
                DialogHelper.getInstance().showProgressBarSafe(getContext());
                cartoonManager.audio4UserSearch(pageIndex, pageSize, getAudioType(), new AppFacade.SimpleTaskListener() {
                    @Override
                    public void taskOk(String task, Object data) {
                        onSuccess(task, (Response) data);
                    }

                    @Override
                    public void taskFail(String task, int errcoe, Object data) {
                        ToastUtil.show("get content failed");
                        DialogHelper.getInstance().hideAlertDialogSafe();
                    }

                    public void onSuccess(String task, Response<SearchAudioResult> response) {
                        // A null result or an empty audio list appends nothing, so rows loaded
                        // from earlier pages stay as they are.
                        if (response.result != null && !AndroidUtil.isEmptyList(response.result.audiolist)) {
                            myListView.appendPage(response.result.audiolist);
                        }
                        DialogHelper.getInstance().hideAlertDialogSafe();
                    }
                });
            }
        });

    }

    /**
     * Adapter wrapper that inflates swipe rows from item_swipe_list_view and binds
     * SearchAudioResult.Audio items into them.
     */
    class MyListView extends RecyclerViewWrapper<SearchAudioResult.Audio> {

        public MyListView(Context context, RecyclerView rv, RecyclerView.LayoutManager lm) {
            super(context, rv, lm);
        }

        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_swipe_list_view, parent, false);
            return new ViewHolder(view);
        }

        /**
         * ButterKnife.bind in the constructor fills these fields from the row view through the
         * matching view binder.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            @Bind(R.id.iv_img_item) ImageView ivImgItem;
            @Bind(R.id.tv_name_item) TextView tvNameItem;
            @Bind(R.id.tv_name_item_1) TextView tvNameItem1;
            @Bind(R.id.iv_cartoon_play) ImageView ivCartoonPlay;
            @Bind(R.id.tv_btn) TextView tvBtn;
            @Bind(R.id.iv_delete) ImageView ivDelete;
            @Bind(R.id.tv_delete) TextView tvDelete;
            @Bind(R.id.tv_update_time) TextView tvUpdateTime;

            @Bind(R.id.smContentView) View layout;

            ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }

        @Override
        protected void bindItem(RecyclerView.ViewHolder h, SearchAudioResult.Audio data) {
            ViewHolder viewHolder = (ViewHolder) h;
            BaseDraftItemListFragment.this.bindItem(viewHolder, data);
            // bg_cartoon_real_demo is passed as the fallback drawable for the audio's image.
            loadThumbnail(data.image, viewHolder.ivImgItem, R.drawable.bg_cartoon_real_demo);
            viewHolder.ivCartoonPlay.setVisibility(View.VISIBLE);
            viewHolder.tvNameItem.setText(data.name);
            viewHolder.tvNameItem1.setText(data.description);
            viewHolder.tvUpdateTime.setVisibility(View.VISIBLE);
            // The "MM-dd HH:mm" pattern prints, for example, a time on the fifth of March at 14:07
            // as 03-05 14:07.
            viewHolder.tvUpdateTime.setText(DateUtils.formatMillisWith(data.updatetime, "MM-dd HH:mm"));
        }


    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_swipe_item_list, container, false);
        ButterKnife.bind(this, view);
        // setupList runs after bind because it reads listView.
        setupList();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears listView, so the list must not be touched after the view is gone.
        ButterKnife.unbind(this);
    }
}
