/*
 * Shows the user's collected picture books in a swipe-menu list, fetched page by page through
 * CartoonManager and rebuilt from page 0 on every onResume. The inner CollectBookAdapter draws
 * each Recommend row (cover, title, brief, comma-separated tags, set marker) and wires its clicks:
 * open a detail or set screen, buy, delete, or toggle an inline strip of a set's books. Expanded
 * state is kept in each Recommend's showSet and booklist fields, so recycled rows redraw from the
 * model rather than from the view. ButterKnife.bind in onCreate must run before initList, which
 * reads the bound views.
 */
package com.lannezo.robot.phone.ui.mine.second;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.huidu.R;
import com.lannezo.kepler.KeplerSdk;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.BookRecommendResult;
import com.lannezo.robot.app.appbean.cartoon.BookSetResust;
import com.lannezo.robot.app.appbean.cartoon.CartoonSetRecommend;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.app.util.RecyclerViewWrapper;
import com.lannezo.robot.app.util.StatusBarUtils;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.cartoonbook.CartoonDetailActivity;
import com.lannezo.robot.phone.ui.cartoonbook.CartoonSetListActivity;
import com.lannezo.robot.phone.ui.cartoonbook.view.HorizontalPickerView;
import com.lannezo.robot.phone.ui.cartoonbook.view.TagsContainerLayout;
import com.lannezo.robot.phone.ui.cartoonbook.view.widget.InflatingListAdapter;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.dialog.DialogHelper;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;
import com.lannezo.robot.phone.ui.util.DrawableUtils;
import com.lannezo.robot.sdk.stats.StatisticsManager;
import com.tubb.smrv.SwipeMenuRecyclerView;
import com.lannezo.robot.phone.ui.util.ResourceUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Holds the adapter and the bound views. It connects page loading, deletion and row removal
 * through loadCollectBooks and removeItem.
 */
public class CollectionBookActivity extends StatActivity {

    @Bind(R.id.title_bar_baselist)
    View titleLayout;

    @Bind(R.id.tv_titlebar_title)
    TextView text;

    @Bind(R.id.listView)
    SwipeMenuRecyclerView list;
    /**
     * Created in initList; onResume and loadCollectBooks both use it, so it must exist before the
     * first onResume.
     */
    CollectBookAdapter adapter;

    @Bind(R.id.no_collect)
    LinearLayout noCollect;

    /**
     * Sets the title, builds the adapter over the bound list with a vertical LinearLayoutManager,
     * and gives the swipe menu a bouncing open and close animation.
     */
    private void initList() {
        text.setText("收藏的绘本");
        adapter = new CollectBookAdapter(this, list, new LinearLayoutManager(this));
        list.setCloseInterpolator(new BounceInterpolator());
        list.setOpenInterpolator(new BounceInterpolator());
        // Further pages arrive through this callback with the wrapper's own size and index, and
        // feed the same loadCollectBooks used by onResume.
        adapter.setPageListener(new RecyclerViewWrapper.OnPageLoadListener() {
            @Override
            public void onPageLoad(int pageSize, int pageIndex) {
                // the first page is loaded from onResume
                if(pageIndex != 0){
                    loadCollectBooks(pageSize, pageIndex);
                }

            }
        });
    }


    /**
     * The generated binder attaches this to the back icon's click.
     */
    @OnClick(R.id.iv_titlebar_back)
    public void back() {
        this.finish();
    }

    /**
     * Called from bindItem before the row click handler is set there, so the empty
     * listener on layout here is replaced for every row.
     */
    private void bindItemActions(final CollectBookAdapter.ViewHolder viewHolder,
                                 final BookRecommendResult.Recommend recommend) {
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Labels the row's delete action; tapping ivDelete calls delCollectBook with the book's
        // id.
        viewHolder.tvDelete.setText("撤销");
        viewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // recommend.bookid has already fallen back to recommend.id in bindItem, so a row
                // whose bookid was not positive still deletes with a usable id.
                CartoonManager.getInstance().delCollectBook(recommend.bookid,
                        new AppFacade.SimpleTaskListener() {
                            public void handleResponse(String id, Response result) {
                                // The row is removed only on a successful response; taskFail does
                                // nothing, so the row stays after a network error.
                                if (result.isSuccess()) {
                                    removeItem(viewHolder);
                                }
                            }

                            @Override
                            public void taskFail(String taskId, int errorCode, Object result) {

                            }

                            @Override
                            public void taskOk(String taskId, Object result) {
                                handleResponse(taskId, (Response) result);
                            }
                        });
            }
        });

    }




    /**
     * The order matters: the layout must be set before ButterKnife.bind finds views, and bind must
     * finish before titleLayout and initList use the fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_swipe_item_list);
        StatusBarUtils.setStatusBarDarkMode(true, this);
        ButterKnife.bind(this);
        titleLayout.setVisibility(View.VISIBLE);
        initList();
    }

    /**
     * Clears every row and reloads page 0 with 20 items, so each return to this screen shows the
     * current collection, including books removed elsewhere.
     */
    @Override
    protected void onResume() {
        super.onResume();
        adapter.clearItems();
        loadCollectBooks(20, 0);
    }

    /**
     * A RecyclerViewWrapper over Recommend items; the wrapper calls onCreateViewHolder2 and
     * bindItem and reports page loads to the listener set in initList.
     */
    class CollectBookAdapter extends RecyclerViewWrapper<BookRecommendResult.Recommend> {
        public CollectBookAdapter(Context context, RecyclerView listView, RecyclerView.LayoutManager layoutManager) {
            super(context, listView, layoutManager);
        }

        /**
         * Fills a row's horizontal picker with one cover per book in the set; picking a cover
         * opens that book's detail.
         */
        private void bindCartoonSets(HorizontalPickerView list, final List<CartoonSetRecommend> sets) {
            list.setAdapter(new InflatingListAdapter<CartoonSetRecommend>(CollectionBookActivity.this, sets, R.layout.item_image) {
                @Override
                @NonNull
                public View getItemView(int i, View convertView) {
                    ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_img_item);
                    // The image is read from sets at position i; the same list is indexed in
                    // onSelected, so both must stay the same list for the picker's lifetime.
                    final String image = sets.get(i).image;
                    // A fixed query suffix is appended to every cover URL, and the demo drawable
                    // shows if loading fails.
                    AppFacade.getImageLoader(CollectBookAdapter.this.context)
                            .load(image + "?imageView2/0/w/240")
                            .error(R.drawable.bg_cartoon_real_demo)
                            .into(imageView);
                    return convertView;
                }
            });

            list.setOnSelectedListener(new HorizontalPickerView.OnSelectedListener() {
                @Override
                public void onSelected(int position) {
                    CartoonDetailActivity.startDetailById(CollectionBookActivity.this,
                            sets.get(position).bookid, sets.get(position).image);
                }
            });
        }

        /**
         * Rebuilds the tag row from a comma-separated string, one inflated chip per piece. For
         * example, age "3-6" with score 8 gives "3-6,推荐度 8分", which becomes two chips.
         */
        @SuppressLint("NewApi")
        private void addTags(TagsContainerLayout layout, String contents) {
            // Old chips are removed first because holders are recycled; otherwise tags from an
            // earlier row would pile up.
            layout.removeAllViews();
            if (!TextUtils.isEmpty(contents)) {
                String[] tags = contents.split(",");
                // A string made only of commas, such as ",,", splits to an empty array because
                // trailing empty pieces are dropped, so no chips are added.
                if (tags.length <= 0) {
                    return;
                }
                // Each chip gets 7dp of horizontal and 2dp of vertical padding; the text size 9 is
                // in sp, since TextView.setTextSize(float) uses sp.
                int textSize = 9;
                int dp = 7;
                int dp1 = 2;
                int color = R.color.book_tags;
                for (String tag : tags) {
                    LinearLayout book_tags = (LinearLayout) LayoutInflater.from(CollectionBookActivity.this).inflate(R.layout.item_tag_text, null, false);
                    book_tags.setBackgroundResource(R.drawable.tags_titlecolor_corner_bg);
                    // The shared rounded background is tinted with the book_tags color for each
                    // chip.
                    DrawableUtils.setDrawableColor(book_tags, ResourceUtils.getColor(color));
                    book_tags.setPadding(AndroidUtil.dpToPx(getApplication(), dp), AndroidUtil.dpToPx(getApplication(), dp1), AndroidUtil.dpToPx(getApplication(), dp), AndroidUtil.dpToPx(getApplication(), dp1));
                    TextView v = (TextView) book_tags.findViewById(R.id.tv_book_tag);
                    v.setText(tag);
                    v.setTextSize(textSize);
                    layout.addView(book_tags);
                }
            }
        }

        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {
            View view;
            // Inflating with the parent but not attaching lets the RecyclerView add the row itself
            // while the row keeps its layout params.
            view = LayoutInflater.from(CollectionBookActivity.this).inflate(R.layout.item_swipe_collect_view, parent, false);
            return new ViewHolder(view);
        }

        @Override
        protected void bindItem(RecyclerView.ViewHolder holder, final BookRecommendResult.Recommend recommend) {
            // The cast holds because onCreateViewHolder2 only ever creates this ViewHolder.
            final ViewHolder viewHolder = (ViewHolder) holder;
            // A non-positive bookid is replaced by id in the model itself, so the delete, detail
            // and set requests made later from this row all see the fallback.
            if (recommend.bookid <= 0) {
                recommend.bookid = recommend.id;
            }
            viewHolder.reCommend.setVisibility(recommend.isrecommend?View.VISIBLE:View.GONE);
            // Runs before the row click listener below is set, which overrides the empty one set
            // there.
            bindItemActions(viewHolder, recommend);
            loadImageNoTransform(recommend.image, viewHolder.ivImgItem, R.drawable.bg_cartoon_real_demo);

            viewHolder.tvNameItem.setText("《" + recommend.name + "》");
            viewHolder.tvNameItem1.setText(recommend.briefintro);

            String text = ",推荐度 " + recommend.score + "分";
            // The age and the score suffix end up as separate chips, because addTags splits on the
            // leading comma of the suffix.
            addTags(viewHolder.ll_tags_list, recommend.age+text);
            // Visibility is restored from recommend.showSet on every bind, so a recycled holder
            // shows the expanded or collapsed state of its new item, not of its old one.
            viewHolder.vertical_line.setVisibility(recommend.showSet ? View.VISIBLE : View.GONE);
            viewHolder.linearLayout.setVisibility(recommend.showSet ? View.VISIBLE : View.GONE );
            // Only set-type items get the add mark and a left drawable beside the title; all other
            // items hide the mark but keep its space, and clear the drawable.
            if (recommend.contenttype == BookRecommendResult.ContentType.cartoonset.getType()) {
                viewHolder.addMark.setVisibility(View.VISIBLE);

                Drawable left_drawable = (recommend.showSet ? getResources().getDrawable(R.drawable.cartoon_set_ver) : getResources().getDrawable(R.drawable.cartoon_set_hor));
                // setCompoundDrawables draws with the bounds set on the drawable, so without
                // setBounds the icon would have no size and would not show.
                left_drawable.setBounds(0, 0, left_drawable.getMinimumWidth(), left_drawable.getMinimumHeight());

                viewHolder.tvNameItem.setCompoundDrawables(left_drawable,null,null,null);
            } else {
                viewHolder.addMark.setVisibility(View.INVISIBLE);
                viewHolder.tvNameItem.setCompoundDrawables(null,null,null,null);
            }

            // For a set, the first tap with no cached booklist fetches it through loadCartoonSets.
            // Later taps reuse the cached list, flip showSet and redraw the marker and strip.
            viewHolder.ivImgItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (recommend.contenttype == BookRecommendResult.ContentType.cartoonset.getType()) {
                        if (recommend.booklist != null && !recommend.booklist.isEmpty()) {
                            bindCartoonSets(viewHolder.list, recommend.booklist);
                            recommend.showSet = !recommend.showSet;
                            updateSetMark(recommend, viewHolder);
                            viewHolder.vertical_line.setVisibility(recommend.showSet ? View.VISIBLE : View.GONE);
                            viewHolder.linearLayout.setVisibility(recommend.showSet ? View.VISIBLE : View.GONE);
                        } else {
                            loadCartoonSets(recommend, viewHolder);
                        }
                    } else {
                        // A single book opens its detail screen, with a fixed source label passed
                        // to it.
                        CartoonDetailActivity.startDetailWithSource(CollectionBookActivity.this,
                                recommend.bookid, recommend.image,"从支持书单进入");
                    }
                }
            });

            viewHolder.buyBook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    purchaseBook(recommend);
                }
            });
            //查看详情
            viewHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String click_time = ToastUtil.formatTime(System.currentTimeMillis());
                    String phone_num = AppFacade.getEngine().getUserPhone();
                    HashMap<String, String> map = new HashMap<>();
                    map.put("ClickTime", click_time);
                    map.put("PhoneNumber", phone_num);
                    map.put("BookName", recommend.name);
                    StatisticsManager.getInstance().onEventWithMap(CollectionBookActivity.this, "DetailsFromBooklist", map);
                    // This repeats the bookid fallback from bindItem, so the id is checked again
                    // at click time.
                    if (recommend.bookid <= 0) {
                        recommend.bookid = recommend.id;
                    }
                    if (recommend.contenttype == BookRecommendResult.ContentType.cartoonset.getType()) {
                        CartoonSetListActivity.startWithId(CollectionBookActivity.this,
                                CartoonSetListActivity.PageType.cartoontype, recommend.bookid);
                    } else {
                        CartoonDetailActivity.startDetailWithSource(CollectionBookActivity.this,
                                recommend.bookid, recommend.image,"从支持书单进入");
                    }
                }
            });
        }

        /**
         * With no buy URL it goes straight to a search by book name. Otherwise a two-button dialog
         * appears: confirm opens YZActivity with the URL, and cancel falls back to the same
         * search.
         */
        public void purchaseBook(final BookRecommendResult.Recommend recommend) {
            if (TextUtils.isEmpty(recommend.buyurl)) {
                KeplerSdk.openSearchPage(recommend.name);
            } else {
                FragmentFactory.getRegistry().showTwoButtonDialogWithFlag(this.context, "提示", "自营", "京东", "您可以通过以下渠道购买这本书", new DialogHelper.ConfirmListener() {
                    @Override
                    public void onConfirm(boolean checkFlag) {
                        Intent intent = new Intent(CollectBookAdapter.this.context, YZActivity.class);
                        AndroidUtil.putStringParam1(intent, recommend.buyurl);
                        CollectionBookActivity.this.startActivity(intent);
                    }

                    @Override
                    public void onCancel(boolean checkFlag) {
                        KeplerSdk.openSearchPage(recommend.name);
                    }
                }, true);
            }
        }

        /**
         * Same logic as the cartoonset branch in bindItem; keep both in step. The
         * vertical drawable means the set is expanded, the horizontal one that it is collapsed.
         */
        public void updateSetMark(BookRecommendResult.Recommend recommend, ViewHolder viewHolder) {
            if (recommend.contenttype == BookRecommendResult.ContentType.cartoonset.getType()) {
                viewHolder.addMark.setVisibility(View.VISIBLE);
                Drawable left_drawable = (recommend.showSet ? getResources().getDrawable(R.drawable.cartoon_set_ver) : getResources().getDrawable(R.drawable.cartoon_set_hor));
                left_drawable.setBounds(0, 0, left_drawable.getMinimumWidth(), left_drawable.getMinimumHeight());
                viewHolder.tvNameItem.setCompoundDrawables(left_drawable,null,null,null);
            } else {
                viewHolder.addMark.setVisibility(View.INVISIBLE);
                viewHolder.tvNameItem.setCompoundDrawables(null,null,null,null);
            }
        }

        /**
         * Fetches a set's books for a row that has none cached. A progress indicator shows until
         * either callback runs.
         */
        public void loadCartoonSets(final BookRecommendResult.Recommend recommend, final ViewHolder viewHolder) {
            FragmentFactory.getRegistry().showProgressBarSafe(CollectionBookActivity.this);
            CartoonManager.getInstance().getBookSet(recommend.bookid, null,
                    new AppFacade.SimpleTaskListener() {
                        public void handleResponse(String id, Response<BookSetResust> result) {
                            FragmentFactory.getRegistry().hideAlertDialogSafe();
                            if (result.isSuccess()) {
                                // Storing the list on the model makes the next tap on this row
                                // take the cached branch in bindItem instead of calling here
                                // again.
                                recommend.booklist = result.result.booklist;
                                bindCartoonSets(viewHolder.list, recommend.booklist);
                                // showSet is flipped only on success, so a failed fetch leaves the
                                // row collapsed and shows the server's desc or a network message.
                                recommend.showSet = !recommend.showSet;
                                updateSetMark(recommend, viewHolder);
                                viewHolder.vertical_line.setVisibility(recommend.showSet ? View.VISIBLE : View.GONE);
                                viewHolder.linearLayout.setVisibility(recommend.showSet ? View.VISIBLE : View.GONE);
                            } else {
                                ToastUtil.show(result.desc);
                            }
                        }

                        @Override
                        public void taskFail(String taskId, int errorCode, Object result) {
                            FragmentFactory.getRegistry().hideAlertDialogSafe();
                            ToastUtil.show("网络连接异常, 请检查网络");
                        }

                        @Override
                        public void taskOk(String taskId, Object result) {
                            handleResponse(taskId, (Response) result);
                        }
                    });
        }

        /**
         * Views of one collected-book row, filled by the generated ViewHolder binder.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            @Bind(R.id.iv_img_item)
            ImageView ivImgItem;

            @Bind(R.id.add_mark)
            ImageView addMark;

            @Bind(R.id.iv_img_recommnd)
            View reCommend;

            @Bind(R.id.iv_buy_book)
            ImageView buyBook;
            @Bind(R.id.tv_name_item)
            TextView tvNameItem;
            @Bind(R.id.tv_name_item_1)
            TextView tvNameItem1;
            @Bind(R.id.recy_cartoon_set)
            HorizontalPickerView list;

            @Bind(R.id.ll_tags_list)
            TagsContainerLayout ll_tags_list;

            @Bind(R.id.iv_delete)
            ImageView ivDelete;
            @Bind(R.id.tv_delete)
            TextView tvDelete;
            @Bind(R.id.rl_audo_label)
            View layout;

            @Bind(R.id.vertical_line)
            View vertical_line;

            @Bind(R.id.recy_cartoon_set_layout)
            LinearLayout linearLayout;

            /**
             * Setup that runs once per holder rather than on every bind: the tag container is
             * limited to one line and snapping is turned off on the set picker.
             */
            ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
                ll_tags_list.setContainerLines(1);
                list.disableSnap();
            }
        }
    }


    /**
     * Requests one page (the call takes index before size) with a progress indicator. A success
     * with a non-null result replaces that page in the adapter and shows the list; a null result
     * shows the empty view instead.
     */
    public void loadCollectBooks(int pageSize, int pageIndex) {
        FragmentFactory.getRegistry().showProgressBarSafe(this);
        CartoonManager.getInstance().getCollectBook(pageIndex, pageSize,
                new AppFacade.SimpleTaskListener() {

                    public void handleResponse(String id, Response<BookRecommendResult> result) {
                        // When isSuccess is false, the list and empty view keep their current
                        // visibility and only the progress indicator is hidden.
                        if(result.isSuccess()){
                            if(result.result != null){
                                noCollect.setVisibility(View.GONE);
                                list.setVisibility(View.VISIBLE);
                                adapter.replacePage(result.result.booklist);
                            }else{
                                noCollect.setVisibility(View.VISIBLE);
                                list.setVisibility(View.GONE);
                            }

                        }
                        FragmentFactory.getRegistry().hideAlertDialogSafe();
                    }

                    @Override
                    public void taskFail(String taskId, int errorCode, Object result) {
                        FragmentFactory.getRegistry().hideAlertDialogSafe();
                    }

                    @Override
                    public void taskOk(String taskId, Object result) {
                        handleResponse(taskId, (Response) result);
                    }
                });
    }

    /**
     * Takes the row's position from its holder, removes that item from the wrapper, then tells the
     * inner adapter that a row was removed.
     */
    protected void removeItem(CollectionBookActivity.CollectBookAdapter.ViewHolder viewHolder) {
        adapter.removeItem(viewHolder.getAdapterPosition());
        adapter.getAdapter().notifyItemRemoved(viewHolder.getAdapterPosition());
    }
}
