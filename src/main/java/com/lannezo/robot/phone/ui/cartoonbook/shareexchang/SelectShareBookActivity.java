/*
 * Shows the user's picture books in a three-column grid under two tabs, lets the user pick up to
 * 12, and passes the picks on to ShareMomentsActivity. Tab clicks go through refrashView, which
 * either replays a tab's cached books into the adapter in chunks or calls loadBooks. loadBooks
 * fetches one page from CartoonManager, files it in booksByTab under the requested status, and
 * shows it only if that status is still the current tab. The adapter's page listener calls
 * loadBooks for later pages, and item clicks change selectedBooks, whose size drives the title-bar
 * share icon and count.
 */
package com.lannezo.robot.phone.ui.cartoonbook.shareexchang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.util.Logger;
import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.base.Request;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.MyBookAction;
import com.lannezo.robot.app.appbean.cartoon.MyBookResult;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.app.util.RecyclerViewWrapper;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.business.data.catoonbook.SelectBookData;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectShareBookActivity extends StatActivity {

    @Bind(R.id.tv_titlebar_title)
    TextView tvTitle;
    @Bind(R.id.iv_titlebar_back)
    ImageView ivBack;
    @Bind(R.id.no_books)
    FrameLayout noBooks;
    @Bind(R.id.rv_cartoon_grid)
    RecyclerView rvCartoonGrid;
    @Bind(R.id.support_book)
    TextView supportBtn;
    @Bind(R.id.un_support_myrecord)
    TextView cartoonRecord;
    @Bind(R.id.iv_titlebar_right_icon)
    ImageView rightIcon;
    @Bind(R.id.tv_titlebar_right_text)
    TextView selectSum;

    /**
     * Created in initViews with a three-column grid. It holds only what is on screen, while
     * booksByTab keeps the full list for each tab.
     */
    ShareAdapter adapter;

    String tag = SelectShareBookActivity.class.getSimpleName();
    /**
     * Books picked for sharing, in click order. The item click handler caps the list at 12, and
     * shareMoments passes it on.
     */
    List<MyBookResult.Book> selectedBooks = new ArrayList<>();

    /**
     * Each tab id is both the status sent to getMyBook and the key into booksByTab.
     */
    public static final Integer supportTabType = 1;              // 支持
    public Integer currentTab = supportTabType;

    public static final Integer recordTabType = 3;

    //各 TAB 数据缓存
    HashMap<Integer, List<MyBookResult.Book>> booksByTab = new HashMap<>();

    /**
     * Loaded once in initViews and reused on every tab click: the select drawable goes under the
     * active tab and the normal drawable under the other.
     */
    Drawable selectTabDrawable;
    Drawable normalTabDrawable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_share);
        ButterKnife.bind(this);
        initViews();
    }


    @OnClick({R.id.support_book, R.id.un_support_myrecord})
    //刷新数据
    public void refrashView(View view) {
        // setCompoundDrawables draws using each drawable's own bounds, so the bounds are set to
        // the drawable's minimum size before the drawables are attached.
        selectTabDrawable.setBounds(0, 0, selectTabDrawable.getMinimumWidth(), selectTabDrawable.getMinimumHeight());
        normalTabDrawable.setBounds(0, 0, normalTabDrawable.getMinimumWidth(), normalTabDrawable.getMinimumHeight());
        int type = -1;
        switch (view.getId()) {
            case R.id.support_book:
                supportBtn.setCompoundDrawables(null, null, null, selectTabDrawable);
                supportBtn.setTextColor(this.getResources().getColor(R.color.tag_black));
                cartoonRecord.setCompoundDrawables(null, null, null, normalTabDrawable);
                cartoonRecord.setTextColor(this.getResources().getColor(R.color.normal_black));
                type = supportTabType;
                break;
            case R.id.un_support_myrecord:
                supportBtn.setCompoundDrawables(null, null, null, normalTabDrawable);
                supportBtn.setTextColor(this.getResources().getColor(R.color.normal_black));
                cartoonRecord.setCompoundDrawables(null, null, null, selectTabDrawable);
                cartoonRecord.setTextColor(this.getResources().getColor(R.color.tag_black));
                type = recordTabType;
                break;
        }
        // The tab colours are already repainted above, but a click on the tab already shown stops
        // here without reloading. Because currentTab starts as the support tab, a first click on
        // that tab stops here too.
        if (currentTab == type) {
            Logger.debug(tag, "反复 点击 了 一个 按钮 ");
            return;
        }
        currentTab = type;

        // The grid is emptied and its paging restarted before either the cache replay or the
        // network load fills it again.
        adapter.clearItems();
        //重置page index
        adapter.resetPageIndex();
        //有缓存  直接返回
        if (booksByTab.get(currentTab) != null && !booksByTab.get(currentTab).isEmpty()) {
            //将缓存的list 按照pageSize 拆分
            List<MyBookResult.Book> cacheTabBooks = booksByTab.get(currentTab);
            // Fewer than 20 cached books are shown in one reset call; for example, 15 books give
            // 15 / 20 = 0 and go straight to updateItems.
            if (cacheTabBooks.size() / 20 == 0) {
                adapter.updateItems(cacheTabBooks, true);
                return;
            }
            // The second argument is a chunk count, size / 20, not a chunk size. Only the first
            // chunk resets the adapter; the rest are appended in order.
            List<List<MyBookResult.Book>> splitList = splitList(cacheTabBooks, cacheTabBooks.size() / 20);

            for (int i = 0; i < splitList.size(); i++) {
                adapter.updateItems(splitList.get(i), i == 0);
            }
            return;
        }
        // There is no cache for this tab, so its first page (index 0) is requested and shown with
        // a reset when it arrives.
        loadBooks(currentTab, 0, true);

    }

    //拆分list  数据分页使用
    public <T> List<List<T>> splitList(List<T> list, int pageSize) {

        // Cuts the list into pageSize consecutive pieces, so pageSize is a piece count and, as a
        // divisor, must be at least 1. Each piece holds size / pageSize items, and the first size
        // % pageSize pieces get one extra item. lastEndIndex counts the extras handed out so far
        // and shifts later start and end indexes. The pieces are subList views of the list.
        List<List<T>> listArray = new ArrayList<List<T>>();
        int remaider = list.size() % pageSize;
        List<T> subList;
        int lastEndIndex = 0;
        for (int i = 0; i < pageSize; i++) {
            if (remaider > 0) {
                // With 45 items and pageSize 2 the base size is 22 and the remainder 1, so i = 0
                // takes subList(0, 23) and lastEndIndex becomes 1.
                subList = list.subList(i * (list.size() / pageSize) + lastEndIndex, (i + 1) * (list.size() / pageSize) + 1 + lastEndIndex);
                lastEndIndex = lastEndIndex + 1;
                remaider--;
            } else {
                // Continuing the example, i = 1 takes subList(22 + 1, 44 + 1), which ends exactly
                // at the list's size.
                subList = list.subList(i * (list.size() / pageSize) + lastEndIndex, (i + 1) * (list.size() / pageSize) + lastEndIndex);
            }
            listArray.add(subList);
        }
        return listArray;
    }

    private void initViews() {

        rightIcon.setImageResource(R.drawable.share_moments_next);

        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setText("选择绘本");
        //用来描头部 item  标识分享的按钮颜色

        selectSum.setTextColor(getResources().getColor(R.color.cartoon_gray));
        ((RelativeLayout.LayoutParams) selectSum.getLayoutParams()).rightMargin = 10;
        rightIcon.setPadding(0, rightIcon.getPaddingTop(), rightIcon.getPaddingRight(), rightIcon.getPaddingBottom());

        //recyclerView
        adapter = new ShareAdapter(this, rvCartoonGrid, new GridLayoutManager(this, 3));

        selectTabDrawable = getResources().getDrawable(R.drawable.book_shlef_select_tab);
        normalTabDrawable = getResources().getDrawable(R.drawable.book_shlef_normal_tab);

        // The wrapper calls this when it needs another page. The page is loaded for whichever tab
        // is current at that moment and is appended without resetting the grid.
        adapter.setPageListener(new RecyclerViewWrapper.OnPageLoadListener() {
            @Override
            public void onPageLoad(int pageSize, int pageIndex) {
                //这里加载数据
                loadBooks(currentTab, pageIndex, false);
            }
        });
    }

    @OnClick(R.id.iv_titlebar_back)
    public void back() {
        this.finish();
    }


    /**
     * status is the tab id sent as the request's status. isReset decides whether the adapter
     * replaces its items or appends to them when the page is shown.
     */
    private void loadBooks(int status, int pageIndex, boolean isReset) {

        CartoonManager.getInstance().getMyBook(status, pageIndex, RecyclerViewWrapper.pageSize, new AppFacade.TaskListener<Request, Response<MyBookResult>>() {
            @Override
            public void taskOk(String method, Request request, Response<MyBookResult> rsp) {
                noBooks.setVisibility(View.GONE);
                FragmentFactory.getRegistry().hideAlertDialogSafe();


                // The cache key is read back from the request's MyBookAction, so a reply is filed
                // under the tab it was requested for even if the user switched tabs in the
                // meantime.
                if (rsp.isSuccess() && request.actiondata != null && ((MyBookAction) request.actiondata).status != null) {
                    Integer typeStatus = ((MyBookAction) request.actiondata).status;
                    List<MyBookResult.Book> books = booksByTab.get(typeStatus);
                    // The first page for a tab stores the response's list itself as that tab's
                    // cache; later pages are appended to that same list.
                    if (books == null || books.isEmpty()) {
                        booksByTab.put(typeStatus, rsp.result.booklist);
                    } else {
                        books.addAll(rsp.result.booklist);
                    }
                    Logger.debug(tag, "" + (booksByTab.get(currentTab) == null ? 0 : booksByTab.get(currentTab).size()));
                }

                // A reply for a tab the user has since left is cached above but not drawn into the
                // grid.
                if (rsp.isSuccess() && status == currentTab) {
                    adapter.updateItems(rsp.result.booklist, isReset);
                }
            }

            @Override
            public void taskFail(String method, Request request, int code, Object errormsg) {
                // A failed call only hides the dialog and changes neither the cache nor the
                // adapter.
                FragmentFactory.getRegistry().hideAlertDialogSafe();
            }
        });


    }


    /**
     * The activity supplies item creation and binding to RecyclerViewWrapper. Item clicks change
     * the outer selectedBooks, rightIcon and selectSum.
     */
    public class ShareAdapter extends RecyclerViewWrapper<MyBookResult.Book> {
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {
            return new ViewHolder(LayoutInflater.from(context).inflate(
                    R.layout.item_book_shelf, parent, false));
        }

        public ShareAdapter(Context context, RecyclerView recyclerView, RecyclerView.LayoutManager manager) {
            super(context, recyclerView, manager);
        }

        @Override
        protected void bindItem(RecyclerView.ViewHolder viewHolder, final MyBookResult.Book book) {
            // Runs for each book shown. The selection flag is read from selectedBooks, so a
            // recycled holder shows the right state for its new book.
            final ViewHolder holder = (ViewHolder) viewHolder;


            loadImage(book.image, holder.ivImgItem, R.drawable.bg_cartoon_real_demo);
            Logger.debug(tag, "" + selectedBooks);

            loadThumbnail(book.image, holder.ivImgItem, R.drawable.bg_cartoon_real_demo);
            holder.ivSelectFlag.setImageResource(selectedBooks != null && selectedBooks.contains(book) ? R.drawable.select : R.drawable.un_select);
            holder.tvNameItem.setText(TextUtils.isEmpty((book.name)) ? "" : book.name);


            //初始化 事件
            holder.ivImgItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // contains and remove use Book's equals, so selection follows whatever
                    // equality that class defines.
                    if (selectedBooks.contains(book)) {
                        selectedBooks.remove(book);
                        holder.trab_select.setVisibility(View.VISIBLE);
                        holder.ivSelectFlag.setImageResource(R.drawable.un_select);
                        if (selectedBooks.size() != 0) {
                            rightIcon.setVisibility(View.VISIBLE);
                            selectSum.setVisibility(View.VISIBLE);
                        } else {
                            rightIcon.setVisibility(View.GONE);
                            selectSum.setVisibility(View.GONE);
                        }

                    } else {
                        // The cap is checked before adding, so a 13th pick shows a toast and
                        // leaves both the selection and the cell unchanged.
                        if (selectedBooks.size() == 12) {
                            ToastUtil.show("最多选择12本");
                            return;
                        }
                        holder.trab_select.setVisibility(View.VISIBLE);
                        holder.ivSelectFlag.setImageResource(R.drawable.select);
                        selectedBooks.add(book);
                        if (selectedBooks.size() != 0) {
                            rightIcon.setVisibility(View.VISIBLE);
                            selectSum.setVisibility(View.VISIBLE);
                        } else {
                            rightIcon.setVisibility(View.GONE);
                            selectSum.setVisibility(View.GONE);
                        }
                    }
                    // The count is written as, for example, (3) after three picks, and it is
                    // refreshed after both adds and removes.
                    selectSum.setText(String.format("(%s)", selectedBooks == null ? "0" : "" + selectedBooks.size()));
                }
            });
            holder.tvReadTimes.setVisibility(View.GONE);
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.iv_img_item)
            ImageView ivImgItem;            //图片
            @Bind(R.id.tv_name_item)
            TextView tvNameItem;          //title
            @Bind(R.id.tv_tran_bg)
            TextView tvTranBg;

            @Bind(R.id.tv_read_books)
            TextView tvReadTimes;          //阅读次数
            @Bind(R.id.iv_tip_need_record)
            ImageView tipNeedRecord;    //需要录音图标
            @Bind(R.id.fra_tran_bg)
            FrameLayout trab_layout;
            @Bind(R.id.fra_select)
            FrameLayout trab_select;
            @Bind(R.id.iv_select)
            ImageView ivSelectFlag;


            /**
             * Binding must run first so the fields are set. Each cell then starts with trab_layout
             * hidden, trab_select shown and the unselected flag; bindItem then sets the flag from
             * selectedBooks.
             */
            ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                trab_layout.setVisibility(View.GONE);
                trab_select.setVisibility(View.VISIBLE);
                ivSelectFlag.setImageResource(R.drawable.un_select);

            }
        }
    }


    @OnClick(R.id.iv_titlebar_right_icon)
    public void shareMoments() {
        SelectBookData data = new SelectBookData();
        data.bookData = selectedBooks;
        ShareMomentsActivity.launch(this, data);

    }


    /**
     * Opens this screen with request code 1002, so its result returns to the caller's
     * onActivityResult.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SelectShareBookActivity.class);
        activity.startActivityForResult(intent, 1002);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for request 1001 removes the item at the returned position and
        // animates its removal. A position of -1, the default when the extra is missing, is
        // ignored.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            int position = data.getIntExtra("position", -1);
            if (position != -1) {
                adapter.removeItem(position);
                adapter.getAdapter().notifyItemRemoved(position);

            }
        } else if (requestCode == 1003 && resultCode == RESULT_OK) {
            // A successful result for request 1003 closes this screen as well.
            this.finish();
        }
    }

}
