/*
 * Lists the recordings made for one book and lets the user choose which one is current. The book
 * detail comes from the activity's first serializable parameter. CartoonManager.getAudioAuthors
 * returns the recordings: a first entry owned by the user goes to the header row through
 * bindRecommend, and the rest go to the MyListView RecyclerView. The lazy loadData sets up paged
 * loading, onResume calls refresh to reload everything, and skipRefresh keeps both from loading on
 * the same show. Tapping the header or a row goes through setAsCurrent, a confirm dialog and
 * pushRecommend, which finishes the activity with RESULT_OK.
 */
package com.lannezo.robot.phone.ui.cartoonbook.anchor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.lannezo.util.Logger;
import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.AudioAuthorsResult;
import com.lannezo.robot.app.appbean.cartoon.BookDetailResult;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.app.util.RecyclerViewWrapper;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.util.DateUtils;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.dialog.DialogHelper;
import com.lannezo.robot.phone.ui.mainpage.main.base.LazyLoadFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class BookAnchorFragment extends LazyLoadFragment {

    /**
     * The user's own recording taken off the head of a result; while it is null bindRecommend
     * hides the header row, and refresh resets it before each request.
     */
    AudioAuthorsResult.Recommend recommend;
    /**
     * Wraps rvBaseItemList; refresh replaces its items and the paged loader appends to them.
     */
    MyListView listView;

    @Bind(R.id.rv_base_item_list)
    RecyclerView rvBaseItemList;

    @Bind(R.id.title_bar_baselist)
    View ltTitle;

    @Bind(R.id.iv_titlebar_right_icon)
    ImageView ivTitlebarRightIcon;

    @Bind(R.id.tv_titlebar_title)
    TextView tvTitlebarTitle;

    @Bind(R.id.iv_titlebar_back)
    ImageView ivBack;

    @Bind(R.id.rl_my_recordbook)
    View rlmyrecordbook;
    @Bind(R.id.tv_my_record)
    View tvmyrecord;
    @Bind(R.id.tv_record_time)
    TextView myRecordtime;
    @Bind(R.id.tv_listentimes)
    TextView myListentimes;
    @Bind(R.id.iv_anchor_head)
    ImageView myHead;
    @Bind(R.id.iv_anchor_head_v)
    ImageView myHeadHeadV;
    @Bind(R.id.tv_anchor_name)
    TextView myName;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_base_item_list, container, false);
        // Binding must come before initViews, which uses the bound title views.
        ButterKnife.bind(this, v);
        initViews();
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields, so late network callbacks reach bindRecommend with null views
        // and return early.
        ButterKnife.unbind(this);
    }
    private BookDetailResult bookDetail;

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment resumes; right after loadData, skipRefresh turns this
        // call into a no-op.
        refresh();
    }
    private void initViews() {
        // The book detail passed as the activity's first serializable parameter; its name titles
        // the bar and its bookid keys every request, so it must be present.
        bookDetail = (BookDetailResult) AndroidUtil.getSerializableParam1(getActivity());
        ivBack.setVisibility(View.VISIBLE);
        ltTitle.setVisibility(View.VISIBLE);
        tvTitlebarTitle.setText(bookDetail.name);

        listView = new MyListView(getContext(), rvBaseItemList, new LinearLayoutManager(getContext()));

    }

    private void bindRecommend() {
        // Bound views are null once the view has been destroyed.
        if (rlmyrecordbook == null) {
            return;
        }
        if (recommend == null) {
            rlmyrecordbook.setVisibility(View.GONE);
            tvmyrecord.setVisibility(View.GONE);
            return;
        } else {
            rlmyrecordbook.setVisibility(View.VISIBLE);
            tvmyrecord.setVisibility(View.VISIBLE);
        }

        // Status 1 marks the current recording and puts a badge to the right of the name; the else
        // branch clears it because the view keeps drawables set earlier.
        if (1 == recommend.status) {
            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.bg_isnow_version);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            myName.setCompoundDrawables(null, null, drawable, null);
        } else {
            myName.setCompoundDrawables(null, null, null, null);
        }
        // Appending "" turns the count into text before it reaches setText.
        myListentimes.setText(recommend.playtimes + "");
        myName.setText(recommend.author);
        myRecordtime.setText(DateUtils.formatMillisWith(recommend.time, "yyyy.MM.dd"));
        myHeadHeadV.setVisibility(recommend.authenticate == 1 ? View.VISIBLE : View.GONE);
        // Loads the avatar cropped to a circle through Glide's bitmap pool, falling back to
        // anchor_head when the load fails; list rows use the same chain.
        AppFacade.getImageLoader(getActivity()).load(recommend.image + "?imageView2/0/w/120")
                .centerCrop().error(R.drawable.anchor_head)
                .bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(getActivity()).getBitmapPool())})
                .into(myHead);

    }

    // Set by the lazy load so that the onResume right after it does not load the list a second time.
    int skipRefresh = 0;

    @Override
    protected void loadData() {
        Logger.debug("BookAnchorFragment", "lazyLoad");
        skipRefresh = 1;
        FragmentFactory.getRegistry().showProgressBarSafe(getContext());
        // Requests go out only when the wrapper asks for a page; page 0 is the first, and each
        // reply is appended rather than replacing the list.
        listView.setPageListener(new RecyclerViewWrapper.OnPageLoadListener() {
            @Override
            public void onPageLoad(int count, final int page) {
                CartoonManager.getInstance(getContext()).getAudioAuthors(bookDetail.bookid + "", new AppFacade.SimpleTaskListener() {
                    @SuppressLint("LongLogTag")
                    public void handleAudioAuthors(String tag, Response<AudioAuthorsResult> result) {
                        // A missing or empty result leaves the list unchanged and toasts the
                        // response's desc text; bindRecommend still runs so the header matches
                        // recommend.
                        if (result.result == null || result.result.audiolist.size() <= 0) {
                            ToastUtil.show(result.desc);
                            Logger.error("BookAnchorFragment", result.toString());
                        } else {
                            // On the first page the user's own recording comes first and is shown separately
                            if (page == 0) {
                                // Only the first entry is checked: [own, A, B] puts own in the
                                // header and appends [A, B], while [A, own] appends both
                                // unchanged.
                                if (result.result.audiolist.get(0).owner == 1) {
                                    recommend = result.result.audiolist.get(0);
                                    result.result.audiolist.remove(0);
                                }
                            }
                            listView.appendPage(result.result.audiolist);
                        }
                        bindRecommend();

                        FragmentFactory.getRegistry().hideAlertDialogSafe();
                    }

                    @Override
                    public void taskFail(String tag, int code, Object result) {
                        // A failed page leaves recommend and the header as they were, unlike the
                        // failure path in refresh.
                        FragmentFactory.getRegistry().hideAlertDialogSafe();
                        ToastUtil.show("load data failed");
                    }

                    @Override
                    @SuppressLint("LongLogTag")
                    public void taskOk(String tag, Object result) {
                        // The raw Response is cast unchecked into the typed handler.
                        handleAudioAuthors(tag, (Response) result);
                    }
                });

            }
        });
    }

    @OnClick(R.id.iv_titlebar_back)
    public void back() {
        getActivity().finish();
    }

    @OnClick(R.id.rl_my_recordbook)
    public void gotoAnchor() {
        // The header row is hidden while recommend is null, so this runs only when an own
        // recording has been loaded.
        setAsCurrent(recommend, bookDetail.bookid);
    }

    public void setAsCurrent(final AudioAuthorsResult.Recommend recommend, final int bookId) {
        // Choosing the recording that is already current only shows a toast; otherwise a confirm
        // dialog runs pushRecommend on confirm and does nothing on cancel.
        if (recommend.status == 1) {
            ToastUtil.show("已经是当前版本了,不要重复设置");
        } else {
            FragmentFactory.getRegistry().showTwoButtonDialogWithFlag(getActivity(), "设置", "设置", "取消", "要把这个录音设置为当前录音吗?", new DialogHelper.ConfirmListener() {
                        @Override
                        public void onConfirm(boolean shouldNoShowAgain) {
                            pushRecommend(recommend, bookId);
                        }

                        @Override
                        public void onCancel(boolean shouldNoShowAgain) {

                        }
                    }
                    , true);
        }
    }

    public void refresh() {
        // The flag is consumed once: the first resume after loadData skips, and later resumes
        // reload.
        if (skipRefresh == 1) {
            skipRefresh = 0;
        } else {
            Logger.debug("BookAnchorFragment", "refrash");
            FragmentFactory.getRegistry().showProgressBarSafe(getContext());
            // Cleared before the request, so a failed or empty reply hides the header instead of
            // showing an old recording.
            recommend = null;
            CartoonManager.getInstance(getContext()).getAudioAuthors(bookDetail.bookid + "", new AppFacade.SimpleTaskListener() {
                @SuppressLint("LongLogTag")
                public void handleAudioAuthors(String tag, Response<AudioAuthorsResult> result) {
                    if (result.result == null || result.result.audiolist.size() <= 0) {
                        ToastUtil.show(result.desc);
                        Logger.error("BookAnchorFragment", result.toString());
                    } else {

                        // Same split as in loadData, but the remaining entries replace the list
                        // through updateItems instead of being appended.
                        if (result.result.audiolist.get(0).owner == 1) {
                            recommend = result.result.audiolist.get(0);
                            result.result.audiolist.remove(0);
                        }
                        listView.updateItems(result.result.audiolist, true);
                    }
                    bindRecommend();

                    FragmentFactory.getRegistry().hideAlertDialogSafe();
                }

                @Override
                public void taskFail(String tag, int code, Object result) {
                    // recommend is already null here, so this hides the header row.
                    bindRecommend();
                    FragmentFactory.getRegistry().hideAlertDialogSafe();
                    ToastUtil.show("load data failed");
                }

                @Override
                @SuppressLint("LongLogTag")
                public void taskOk(String tag, Object result) {
                    handleAudioAuthors(tag, (Response) result);
                }
            });

        }
    }


    public void pushRecommend(AudioAuthorsResult.Recommend recommend, int id) {
        FragmentFactory.getRegistry().showProgressBarSafe(getActivity());
        // recommend.id is the recording to make current and id is the book; the first runnable
        // closes the dialog, and the second sets RESULT_OK on the host activity and finishes it.
        CartoonManager.getInstance().pushAudio(recommend.id, id, new Runnable() {
            @Override
            public void run() {
                FragmentFactory.getRegistry().hideAlertDialogSafe();
            }
        }, new Runnable() {
            @Override
            public void run() {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        });
    }

    /**
     * Adapts the recording list to rvBaseItemList through RecyclerViewWrapper, inflating
     * item_list_other_anchor rows and filling them in bindItem.
     */
    class MyListView extends RecyclerViewWrapper<AudioAuthorsResult.Recommend> {
        private Context context;

        public MyListView(Context c, RecyclerView view, RecyclerView.LayoutManager layoutManager) {
            super(c, view, layoutManager);
            context = c;
        }

        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {
            View root = LayoutInflater.from(BookAnchorFragment.this.getContext()).inflate(R.layout.item_list_other_anchor, parent, false);
            return new ViewHolder(root);
        }

        @Override
        protected void bindItem(RecyclerView.ViewHolder holder, final AudioAuthorsResult.Recommend recommend) {
            ViewHolder h = (ViewHolder) holder;
            // A null or empty author shows a fixed placeholder name instead of a blank label.
            h.tvanchorname.setText(TextUtils.isEmpty(recommend.author) ? "火星用户" : recommend.author);
            if (1 == recommend.status) {
                Drawable drawable = BookAnchorFragment.this.getActivity().getResources().getDrawable(R.drawable.bg_isnow_version);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                h.tvanchorname.setCompoundDrawables(null, null, drawable, null);
            } else {
                h.tvanchorname.setCompoundDrawables(null, null, null, null);
            }
            AppFacade.getImageLoader(BookAnchorFragment.this.getActivity()).load(recommend.image + "?imageView2/0/w/120")
                    .centerCrop().error(R.drawable.anchor_head)
                    .bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(BookAnchorFragment.this.getActivity()).getBitmapPool())})
                    .into(h.anchorHead);
            h.anchorHeadV.setVisibility(recommend.authenticate == 1 ? View.VISIBLE : View.GONE);
            h.tvlistentimes.setText(recommend.playtimes + "");
            // time is epoch milliseconds, formatted in the device's default time zone; for
            // example, 0 gives 1970.01.01 in UTC.
            h.tvrecordtime.setText(new SimpleDateFormat("yyyy.MM.dd").format(new Date(recommend.time)));

            // The listener is replaced on every bind, so on a recycled holder a tap acts on the
            // item now shown.
            h.otherAnchor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setAsCurrent(recommend, bookDetail.bookid);
                }
            });
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            @Bind(R.id.tv_anchor_name)
            TextView tvanchorname;

            @Bind(R.id.tv_listentimes)
            TextView tvlistentimes;

            @Bind(R.id.tv_record_time)
            TextView tvrecordtime;

            @Bind(R.id.ll_other_anchor)
            View otherAnchor;

            @Bind(R.id.iv_anchor_head)
            ImageView anchorHead;

            @Bind(R.id.iv_anchor_head_v)
            ImageView anchorHeadV;

            ViewHolder(View view) {
                super(view);
                // Binding once here lets bindItem reuse the holder's fields each time the holder
                // is recycled.
                ButterKnife.bind(this, view);
            }
        }
    }

}
