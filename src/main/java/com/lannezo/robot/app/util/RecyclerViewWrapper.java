/*
 * Drives a paged list in a RecyclerView. A DataAdapter renders items through abstract bind and
 * view-holder hooks, a HeaderFooterAdapter wraps it for header and footer views, and an
 * EndlessScrollListener asks the registered OnPageLoadListener for the next page when the list end
 * is reached. Callers hand each received page to appendPage or replacePage. These append it to the
 * list shared by the wrapper and DataAdapter and record its size and the page count, and those two
 * values decide whether another request is made.
 */
package com.lannezo.robot.app.util;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lannezo.util.Logger;
import com.lannezo.robot.app.util.recyleview.EndlessScrollListener;
import com.lannezo.robot.app.util.recyleview.HeaderFooterAdapter;
import com.lannezo.robot.app.util.recyleview.HeaderSpanSizeLookup;
import com.lannezo.robot.app.util.recyleview.LoadingFooter;
import com.lannezo.robot.app.util.recyleview.RecyclerViewStateUtils;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public abstract class RecyclerViewWrapper<T> {
    /**
     * Static, so every instance shares one page size; it is passed to each request and tells a
     * full page from the last, short one.
     */
    public static int pageSize = 20;
    protected Context context;
    DataAdapter adapter;
    private HeaderFooterAdapter headerAdapter;
    LoadingFooter footerWrapper;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;
    private EndlessScrollListener scrollListener;
    /**
     * Same list object that DataAdapter holds, so changes here show in the adapter after a notify.
     */
    private List<T> items = new ArrayList<>();
    /**
     * Size of the most recent page; 0 after setLoadComplete, which blocks further requests until a
     * page arrives.
     */
    private int lastPageSize = 0;
    /**
     * Count of pages received, sent as the index of the next page to request; after one page it is
     * 1.
     */
    private int pageIndex = 0;
    public interface OnPageLoadListener {
        void onPageLoad(int pageSize, int pageIndex);
    }
    String footerText = "在" + AppFacade.getEngine().getProductName() + "上读过的书会自动加到书架";

    public RecyclerViewWrapper(Context context, RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
        scrollListener = new EndlessScrollListener() {
            @Override
            public void onLoadNextPage(View view) {
                super.onLoadNextPage(view);
                Logger.debug("RecyclerViewWraper", "onLoadNextPage: ");
                // A request is already in flight, so a second one is not started.
                if (RecyclerViewStateUtils.getFooterViewState(RecyclerViewWrapper.this.recyclerView) == LoadingFooter.State.Loading) {
                    Logger.debug("@PageLoader", "the state is Loading, just wait..");
                    return;
                }
                // Only a full page, or a first page of pageSize + 1 items, suggests more data.
                // With pageSize 20, a last page of 13 ends loading, while a first page of 20
                // requests page index 1.
                if (lastPageSize != pageSize
                        && !(pageIndex == 1 && lastPageSize == pageSize + 1)) {

                    // When enableNoMoreData was called, this branch does nothing, not even the
                    // toast.
                    if (!noMoreData) {
                        ToastUtil.show("没有更多数据了");
                        return;
                    }
                } else {
                    // The footer goes to Loading before the request, so scroll events during it
                    // return early above.
                    RecyclerViewStateUtils.setFooterViewState(context, RecyclerViewWrapper.this.recyclerView, pageSize, LoadingFooter.State.Loading, null);
                    if (pageListener != null) {
                        Logger.debug("RecyclerViewWraper", "" + pageListener);
                        pageListener.onPageLoad(pageSize, pageIndex);
                        return;
                    }
                    // With no listener registered, the footer is set to the end state instead.
                    RecyclerViewStateUtils.setFooterViewState(context, RecyclerViewWrapper.this.recyclerView, pageSize, LoadingFooter.State.TheEnd, null);
                }
            }
        };
        init();
    }

    private void init() {
        adapter = new DataAdapter(items);
        headerAdapter = new HeaderFooterAdapter(adapter);
        // Set before the grid lookup below, which reads the adapter back from the RecyclerView and
        // casts it to HeaderFooterAdapter.
        recyclerView.setAdapter(headerAdapter);

        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup(
                    (HeaderFooterAdapter) recyclerView.getAdapter(),
                    gridLayoutManager.getSpanCount()));
        }

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);
    }

    private void initFooter() {
        // Creates the constant footer showing footerText; updateItems calls this once each time a
        // subclass sets the loading flag.
        footerWrapper = new LoadingFooter(context);

        footerWrapper.setState(LoadingFooter.State.Constant);
        footerWrapper.getmLoadingText().setText(footerText);

        headerAdapter.addFooterView(footerWrapper);
    }


    public void removeItem(int position) {
        Logger.debug("RecyclerViewWraper", "content :\u3000" + position);
        // Out-of-range positions, including negatives, are ignored.
        if (position < items.size() && position >= 0) {
            items.remove(position);
        }
    }

    protected abstract void bindItem(RecyclerView.ViewHolder holder, T content);

    protected abstract RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent);

    protected void onPostBind(RecyclerView.ViewHolder holder, List<T> items, int position) {
    }

    /**
     * set headerview to recyclerview
     */
    public void addHeaderView(View headerView) {
        if (headerView != null)
            Logger.debug("setHeaderView", headerView.getParent() + "");
        if (headerView == null || headerView.getParent() != null) {
            Logger.info("setHeaderView", "headerview  is null or headerview is already has a parent ...");
            return;
        }
        // Adds only when no header exists yet or getHeaderView() equals the given view, so a
        // different second header is refused.
        if (headerAdapter.getHeaderViewsCount() == 0 || headerAdapter.getHeaderView().equals(headerView))
            headerAdapter.addHeaderView(headerView);
    }

    private OnPageLoadListener pageListener;


    public void setPageListener(OnPageLoadListener pageListener) {
        this.pageListener = pageListener;
        // Requests a page at once with the current size and index, e.g. (20, 0) on a fresh
        // wrapper, so the listener must not be null.
        pageListener.onPageLoad(pageSize, pageIndex);
    }

    /**
     * 加载图片
     */
    protected void loadImage(String path, ImageView img, int def) {
        Logger.debug("img", "url:" + path);
        // Appends a fixed width query to the URL and rounds corners with radius 15; the
        // placeholder resource shows until the image loads.
        Glide.with(context).load(path + "?imageView2/0/w/240")
                .bitmapTransform(new RoundedCornersTransformation(Glide.get(context).getBitmapPool(), 15, 0))
                .placeholder(def).into(img);
    }

    protected void loadThumbnail(String path, ImageView img, int def) {
        Logger.debug("img", "url:" + path);
        // Like loadImage, with a smaller width in the query and corner radius 5.
        Glide.with(context).load(path + "?imageView2/0/w/120")
                .bitmapTransform(new RoundedCornersTransformation(Glide.get(context).getBitmapPool(), 5, 0))
                .placeholder(def).into(img);
    }

    protected void loadImageNoTransform(String path, ImageView img, int def) {
        Logger.debug("img", "url:" + path);
        Glide.with(context).load(path + "?imageView2/0/w/240")
                .placeholder(def).into(img);
    }


    /*
    ----------------- footerview begin
     */

    public void appendItems(List<T> items) {
        // A null list adds nothing but still refreshes; page counters are untouched, so this does
        // not affect when the next page is requested.
        if(items!=null){
            this.items.addAll(items);
        }
        headerAdapter.notifyDataSetChanged();
    }

    public void replacePage(List<T> items) {
        updateFooterItems(items, false);
    }

    public void appendPage(List<T> items) {
        updateItems(items, false);
    }
    public void reload() {
        // Clears the last page size without marking the end, so scrolling stops requesting pages
        // until another page is delivered.
        setLoadComplete(true);
    }

    public void updateFooterItems(List<T> items, boolean clear) {
        if (clear) this.items.clear();
        // items must be non-null; addItems appends to the shared list and notifies only the inner
        // adapter.
        adapter.addItems(items);
        // Removes the current footer view before the new page is counted.
        headerAdapter.removeView(headerAdapter.getFooterView());

        // Recorded for the scroll listener: a page shorter than pageSize ends loading.
        lastPageSize = items.size();
        pageIndex++;
    }

    public void updateItems(List<T> items, boolean clear) {
        if (clear) this.items.clear();
        adapter.addItems(items);
        // Consumes the subclass's loading flag so the constant footer is added only once per
        // setting.
        if (loading) {
            loading = false;
            initFooter();
        }

        // A constant footer keeps its text; any other footer, such as a Loading one, goes back to
        // Normal.
        if (!isFooterConstant()) {
            RecyclerViewStateUtils.setFooterState(recyclerView, LoadingFooter.State.Normal);
        }

        lastPageSize = items.size();
        pageIndex++;
    }

    private boolean isFooterConstant() {
        LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);
        Logger.debug("RecyclerViewWraper", "isFooterConstant: " + state.name());
        return state == LoadingFooter.State.Constant;
    }

    public void setLoadComplete(boolean hasNext) {
        // Zeroing the page size stops scroll-end requests; hasNext false also shows the end
        // footer.
        lastPageSize = 0;
        if (!hasNext) {
            RecyclerViewStateUtils.setFooterViewState(context, recyclerView, pageSize, LoadingFooter.State.TheEnd, null);
        }
    }

    protected boolean loading = false;

    public boolean hasPageListener() {
        return pageListener != null;
    }

    public void clearItems() {
        items.clear();
        // Only the index resets; lastPageSize keeps its old value, so the next request still
        // depends on the last page's size.
        pageIndex = 0;
        headerAdapter.notifyDataSetChanged();
    }

    public void addFooterView(View footerView) {
        if (footerView != null)
            Logger.debug("setHeaderView", footerView.getParent() + "");
        if (footerView == null || footerView.getParent() != null) {
            Logger.info("setHeaderView", "headerview  is null or headerview is already has a parent ...");
            return;
        }
        headerAdapter.addFooterView(footerView);
    }

    /**
     * 判断是否添加了headview
     */
    public void addHeaderViewChecked(View headerView) {
        if (headerView != null)
            Logger.debug("setHeaderView", headerView.getParent() + "");
        if (headerView == null || headerView.getParent() != null) {
            Logger.info("setHeaderView", "headerview  is null or headerview is already has a parent ...");
            return;
        }
        if (headerAdapter.getHeaderViewsCount() == 0 || headerAdapter.getHeaderView().equals(headerView))
            headerAdapter.addHeaderView(headerView);
    }

    public void removeHeaderView(View headerView) {
        if (headerView != null)
            Logger.debug("setHeaderView", headerView.getParent() + "");
        // Removes each header equal to the given view; a view that is not a header is left alone.
        for (View view : headerAdapter.getHeaderViews()) {
            if (view.equals(headerView)) {
                Logger.debug("removehead", "success");
                headerAdapter.removeHeaderView(headerView);
            }
        }
    }

    public boolean isEmpty() {
        // Counts data items only; headers and footers do not make the list non-empty.
        return adapter == null || adapter.getItemCount() <= 0;
    }

    public DataAdapter getAdapter() {
        return adapter;
    }

    public void resetPageIndex() {
        pageIndex = 0;
    }

    private boolean noMoreData = false;

    public void enableNoMoreData() {
        noMoreData = true;
    }

    public void disableNoMoreData() {
        noMoreData = false;
    }

    /**
     * Holds the items it renders; setItems swaps its reference, after which the wrapper's own
     * methods still act on the original list.
     */
    public class DataAdapter extends RecyclerView.Adapter {
        protected List<T> items;

        public DataAdapter(List<T> items) {
            this.items = items;
        }

        private void addItems(List<T> items) {
            int lastP = this.items.size();
            // addAll returns false for an empty page, so nothing is notified then.
            if (this.items.addAll(items)) {
                notifyDataSetChanged();
                notifyItemRangeInserted(lastP, items.size());
            }
        }

        public List<T> getItems() {
            return items;
        }

        public void setItems(List<T> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem(holder, items.get(position));
            // onPostBind runs after bindItem and receives the whole list and the position.
            onPostBind(holder, items, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType is ignored, so every row uses one holder type.
            return onCreateViewHolder2(parent);
        }
    }

    /*
           ----------------- footerview end
     */
}
