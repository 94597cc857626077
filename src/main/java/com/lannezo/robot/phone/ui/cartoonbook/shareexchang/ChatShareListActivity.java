/*
 * Lets the user pick up to nine shared picture books from two tabs and returns them to the caller
 * as the activity result. initViews fires one network load per tab, and each reply is cached in
 * booksByUserId but shown in the grid only if it belongs to the tab held in selectedUserId.
 * Switching tabs or toggling the filter rebuilds the grid from that cache through refreshBookList;
 * with the filter on, books whose bookid is in both tabs' lists are hidden. Tapping a cell toggles
 * it in selectedBooks, which drives the send button's look, and finishSelect packs that list into
 * the result intent.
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
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.util.Logger;
import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.base.Request;
import com.lannezo.robot.app.appbean.base.ResponseList;
import com.lannezo.robot.app.appbean.cartoon.FollowAction;
import com.lannezo.robot.app.appbean.cartoon.MyBookResult;
import com.lannezo.robot.app.biz.UserManager;
import com.lannezo.robot.app.util.RecyclerViewWrapper;
import com.lannezo.robot.phone.business.data.catoonbook.SelectBookData;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.util.JsonHelper;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 * 这是聊天页面 启动的 分享绘本的列表
 */
public class ChatShareListActivity extends StatActivity {


    @Bind(R.id.iv_titlebar_back)
    ImageView ivBack;

    @Bind(R.id.tv_titlebar_title)
    TextView tvTitle;

    @Bind(R.id.tv_buy_book)
    TextView ringhtTV;

    @Bind(R.id.no_books)
    FrameLayout noBooks;

    @Bind(R.id.rv_cartoon_grid)
    RecyclerView rvCartoonGrid;
    @Bind(R.id.support_book)
    TextView supportBtn;
    @Bind(R.id.un_support_myrecord)
    TextView cartoonRecord;

    @Bind(R.id.left_text_image)
    ImageView rightIcon;

    ShareAdapter adapter;


    Drawable selectedTabDrawable;
    Drawable normalTabDrawable;




    String TAG  ="ChatShareListActivity";

    int myUserId;
    boolean filterOn  =false;
    List<MyBookResult.Book> selectedBooks =new ArrayList<>();

    List<MyBookResult.Book> allBooks,myBooks,commonBooks ;

    /*
     * null 代表 "我的分享" 列表; 不是 null 时, 是 myUserId 对应 用户 的分享列表;
     * */
    public Integer selectedUserId =null;


    /*
     * 键 是 用户 id, null 键 对应 "我的分享" 列表
     * */
    HashMap<Integer ,  List<MyBookResult.Book>> booksByUserId  =new HashMap<>();

    /**
     * The id and both names travel as intent extras read back in initViews and loadShareList; the
     * result comes back to act under request code 1001.
     */
    public static void start(Activity act , int myId , String myName ,String friendName){
        Intent intent =new Intent(act, ChatShareListActivity.class);
        AndroidUtil.putIntParam1(intent ,myId);
        AndroidUtil.putStringParam1(intent ,myName);
        AndroidUtil.putStringParam2(intent ,friendName);
        act.startActivityForResult(intent ,1001);
    }


    /**
     * A null targetId requests the "我的分享" list. isFresh decides whether the reply replaces or
     * extends both the grid and the cached list.
     */
    private void loadShareList(final Integer targetId , String bookid , int userpackid, final boolean isFresh) {
         FragmentFactory.getRegistry().showProgressBarSafe(this);

        // The second string extra is sent as the target's name only for a non-null target; the
        // null tab sends no name.
        String targetName =targetId==null?null: AndroidUtil.getStringParam2(ChatShareListActivity.this);

        UserManager.getInstance().BookShareList(targetId,targetName, new AppFacade.TaskListener() {
            public void onError() {
                FragmentFactory.getRegistry().hideAlertDialogSafe();
                ToastUtil.show("网络异常, 请稍后重试");

                // A failed fresh load empties the grid and resets paging, so items left from the
                // previously shown tab do not linger.
                if (isFresh) {
                    adapter.resetPageIndex();
                    adapter.clearItems();
                }
            }

            public void onSuccess(String tag, Request request, ResponseList resp) {
                if (resp.isSuccess() && resp.result != null) {
                    ArrayList<MyBookResult.Book> books = new ArrayList<>();
                    // Each result element goes through a JSON round trip so it becomes a typed
                    // Book whatever generic form the response list holds.
                    for (int i = 0; i < resp.result.size(); i++) {
                        Object b2 = resp.result.get(i);
                        String json2 = JsonHelper.toJson(b2);
                        MyBookResult.Book b3 = JsonHelper.fromJson(json2, new TypeToken<MyBookResult.Book>() {
                        }.getType());
                        books.add(b3);
                    }

                    // The user id comes from the request's own action data, so each reply is
                    // matched to the tab it was sent for even when both loads are in flight; this
                    // cast assumes the request carries a FollowAction.
                    FollowAction userData =( FollowAction) request.actiondata;
                    Integer userId  =userData.targetid;


                    // Null-safe comparison: a reply for the tab that is not selected is cached
                    // below but never added to the grid.
                    if(userId==null?selectedUserId==null:userId.equals(selectedUserId)){
                        adapter.updateFooterItems(books, isFresh);
                    }

                    FragmentFactory.getRegistry().hideAlertDialogSafe();


                    // An empty list is still cached below, so a later refreshBookList sees it as
                    // empty and reloads.
                    if(books.isEmpty()){
                        ToastUtil.show("数据异常,正在紧急修复...请稍后..");
                    }


                    // The lookup maps a null id to the engine's user id, while put below keys by
                    // userId as is. For a non-fresh null-target reply, an existing list under the
                    // engine's id is extended; otherwise the books are stored under null.
                    List<MyBookResult.Book> data   =booksByUserId.get(userId==null?AppFacade.getEngine().getUserId():userId);
                    // A non-empty cached list is appended to unless this is a fresh load;
                    // otherwise this reply becomes the entry under userId.
                    if (!isFresh&&data!=null&&!data.isEmpty()) {
                        data.addAll(books);
                    }else{
                        booksByUserId.put(userId ,books);
                    }

                   // The progress dialog is hidden a second time once lists are cached under both
                   // the engine's user id and myUserId.
                   if(booksByUserId.get(AppFacade.getEngine().getUserId())!=null
                           &&booksByUserId.get(myUserId)!=null){

                       FragmentFactory.getRegistry().hideAlertDialogSafe();
                   }


                } else {
                    onError();
                }

            }

            // A transport failure only hides the progress dialog; there is no toast and the grid
            // keeps its items.
            public void onFail(String tag, Request request, int code, Object raw) {
                FragmentFactory.getRegistry().hideAlertDialogSafe();
            }

            // Both task callbacks cast their untyped arguments and forward them to the typed
            // handlers above.
            @Override
            public void taskFail(String tag, Object request, int code, Object raw) {
                onFail(tag, (Request) request, code, raw);
            }

            @Override
            public void taskOk(String tag, Object request, Object result) {
                onSuccess(tag, (Request) request, (ResponseList) result);
            }
        });



    }

    private void initViews() {

        // myUserId must be read before the loads below, because the second load targets it.
        myUserId  =AndroidUtil.getIntParam1(ChatShareListActivity.this);


        rightIcon.setImageResource(R.drawable.un_filter_share);
        rightIcon.setVisibility(View.VISIBLE);


        // The send button starts gray with the plain label; the cell click handler changes it once
        // something is selected.
        ringhtTV.setText("发送");
        ringhtTV.setVisibility(View.VISIBLE);
        ringhtTV.setTextColor(getResources().getColor(R.color.white));

        ringhtTV.setBackgroundResource(R.drawable.gray);
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setText("分享列表");

        // The adapter is created before the loads start, because their callbacks write into it;
        // the grid has 3 columns.
        adapter = new ShareAdapter(this, rvCartoonGrid, new GridLayoutManager(this, 3));


        // The tab underline drawables are loaded once here, and refrashView gives them bounds
        // before each use.
        selectedTabDrawable =getResources().getDrawable(R.drawable.book_shlef_select_tab);
        normalTabDrawable =getResources().getDrawable(R.drawable.book_shlef_normal_tab);


        // 我的分享 列表
        loadShareList(selectedUserId,null,0,false);
        // myUserId 对应 用户 的 分享列表
        loadShareList(myUserId,null,0,false);


        supportBtn.setText("我的分享");
        // The second tab is labelled with the first string extra followed by "的分享".
        cartoonRecord.setText(AndroidUtil.getStringParam1(this)+"的分享");


    }

    /**
     * 将一个list均分成n个list,主要通过偏移量来实现的
     *
     * @param source 要拆分的 list
     * @param n 拆分的 份数
     */
    public <T> List<List<T>> splitList(List<T> source, int n) {

        // Parts differ in size by at most one, and the first size % n parts take one extra item.
        // Example: 45 items with n = 2 gives remainder 1 and quotient 22, so the parts are
        // subList(0,23) and subList(23,45). The parts are subList views backed by source. An n of
        // 0 throws ArithmeticException.
        List<List<T>> result = new ArrayList<>();

        //(先计算出余数)
        int remaider = source.size() % n;

        //然后是商
        int number = source.size() / n;

        //偏移量
        int offset = 0;
        for (int i = 0; i < n; i++) {
            List<T> value = null;
            if (remaider > 0) {
                value = source.subList(i * number + offset, (i + 1) * number + offset + 1);
                remaider--;
                offset++;
            } else {
                value = source.subList(i * number + offset, (i + 1) * number + offset);
            }
            result.add(value);
        }
        return result;

    }




    /**
     * Rebuilds the grid for selectedUserId from the cache only. If that list is missing or empty,
     * it reloads both tabs instead and returns.
     */
    public void refreshBookList(){
        adapter.clearItems();
        adapter.resetPageIndex();

        List<MyBookResult.Book> totalBooks =booksByUserId.get(selectedUserId);

        if(totalBooks!=null&& !totalBooks.isEmpty()){


        }else{
            // Both reloads are fresh, so each reply replaces its cached list, and only the reply
            // matching the selected tab repopulates the grid.
            loadShareList(myUserId,null,0,true);
            loadShareList(null,null,0,true);
            return;
        }

        List<MyBookResult.Book> data  =new ArrayList<>();


        if(filterOn){

            // The base list is the snapshot taken by filter() for the current tab, either allBooks
            // or myBooks, and falls back to the live cached list when that snapshot is null.
            List<MyBookResult.Book> totalBooks2 = selectedUserId==null?(allBooks!=null?allBooks:totalBooks) : (myBooks!=null?myBooks:totalBooks);

            // A book is kept unless its bookid, compared with ==, matches one in commonBooks; with
            // an empty commonBooks every book is kept.
            for(MyBookResult.Book book : totalBooks2){
                boolean add  =true;
                for(MyBookResult.Book b2 : commonBooks){
                    if(book.bookid==b2.bookid){

                        add =false;
                        break;
                    }
                }
                if(add) {
                    data.add(book);
                }

            }

        }else{
            // Unfiltered, the grid reads the cached list object itself.
            data  =booksByUserId.get(selectedUserId);
        }


        // Under 20 books go in with one replacing update. Otherwise the list is split into size/20
        // parts; for example, 45 books give 2 parts of 23 and 22. Only the first part replaces the
        // grid, and the rest are appended.
        if(data.size()/20==0){
            adapter.updateItems(data,true);
        }else{
            List<List<MyBookResult.Book>> splitDatas  =splitList(data,data.size()/20);

            for(int i=0;i<splitDatas.size();i++){
                List<MyBookResult.Book> d3   =splitDatas.get(i);
                boolean refresh  =false;
                if(i==0){
                    refresh =true;
                }
                adapter.updateItems(d3,refresh);
            }

        }

    }

    @OnClick(R.id.iv_titlebar_back)
    public void back() {
        // Back closes the screen without calling setResult.
        finish();
    }

    @OnClick({R.id.support_book, R.id.un_support_myrecord})
    public void refrashView(View view){

        // setCompoundDrawables draws by the drawable's bounds, so the bounds are set to the
        // intrinsic minimum size before either tab uses the drawables.
        selectedTabDrawable.setBounds(0,0, selectedTabDrawable.getMinimumWidth(),selectedTabDrawable.getMinimumHeight());
        normalTabDrawable.setBounds(0,0, normalTabDrawable.getMinimumWidth(),normalTabDrawable.getMinimumHeight());


        // -1 stays only if the clicked view matches neither case; that value never equals a null
        // selection, so the grid is refreshed.
        Integer tempUserId =-1;

        switch (view.getId()) {
            case R.id.support_book : {
                supportBtn.setCompoundDrawables(null,null,null, selectedTabDrawable);
                supportBtn.setTextColor(getResources().getColor(R.color.tag_black));
                cartoonRecord.setCompoundDrawables(null,null,null,normalTabDrawable);
                cartoonRecord.setTextColor(getResources().getColor(R.color.normal_black));

                tempUserId =null;

            }
            break;
            case R.id.un_support_myrecord :{
                supportBtn.setCompoundDrawables(null,null,null,normalTabDrawable);
                supportBtn.setTextColor(getResources().getColor(R.color.normal_black));
                cartoonRecord.setCompoundDrawables(null,null,null, selectedTabDrawable);
                cartoonRecord.setTextColor(getResources().getColor(R.color.tag_black));
                tempUserId =myUserId;

            }


            break;
        }


        // Tapping the tab that is already selected only logs and returns, leaving the grid and
        // scroll position untouched.
        if(tempUserId==null?selectedUserId==null:tempUserId.equals(selectedUserId)){
            Logger.debug(TAG ,"反复 点击 了 一个 按钮 ");
            return;
        }else{
            selectedUserId =tempUserId;
            refreshBookList();

        }

    }

    @OnClick(R.id.left_text_image)
    public void filter(){
        // The icon reflects the new state, and both cached lists are snapshotted so
        // refreshBookList filters against this moment's data.
        filterOn = !filterOn;

        rightIcon.setImageResource(filterOn?R.drawable.filter_share:R.drawable.un_filter_share);

        allBooks   =booksByUserId.get(null);
        myBooks   =booksByUserId.get(myUserId);

        commonBooks =new ArrayList<>();

        // If either tab's list is not cached yet, commonBooks stays empty and the filter hides
        // nothing. A book is added once for each matching bookid in myBooks, but duplicates do not
        // change which books are hidden.
        if(myBooks!=null&& allBooks !=null){
            for(MyBookResult.Book book : allBooks){
                for(MyBookResult.Book b2 : myBooks){
                    if(book.bookid==b2.bookid){
                        commonBooks.add(book);
                    }
                }
            }
        }


        refreshBookList();

    }



    @OnClick(R.id.tv_buy_book)
    public void finishSelect() {
        // The launching intent is reused as the result carrier. The selection is stored under
        // "SELECTCARTOON", and -1 is the value of Activity.RESULT_OK. An empty selection is
        // returned as well.
        Intent intent = getIntent();
        SelectBookData data=new SelectBookData();
        data.bookData =selectedBooks;
        intent.putExtra("SELECTCARTOON", data);
        setResult(-1, intent);
        Logger.debug(TAG ,""+selectedBooks);
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_share);
        // Binding must come before initViews, which writes to the bound fields straight away.
        ButterKnife.bind(this);
        initViews();
    }


    /**
     * As an inner class, the adapter reads and updates the activity's selectedBooks and send
     * button directly from cell clicks.
     */
    public class ShareAdapter extends RecyclerViewWrapper<MyBookResult.Book> {

        public ShareAdapter(Context context, RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager) {
            super(context, recyclerView, layoutManager);
        }

        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {
            // The view is inflated with attachToRoot false because the RecyclerView attaches the
            // holder's view itself.
            View view = LayoutInflater.from(context).inflate(R.layout.item_book_shelf, parent, false);
            return new ViewHolder(view);
        }

        @Override
        protected void bindItem(RecyclerView.ViewHolder holder, final MyBookResult.Book book) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            loadImage(book.image, viewHolder.ivImgItem,R.drawable.bg_cartoon_real_demo);

            Logger.debug(TAG ,""+selectedBooks);

            loadThumbnail(book.image, viewHolder.ivImgItem,R.drawable.bg_cartoon_real_demo);

            // Holders are recycled, so the overlay is reset from selectedBooks on every bind;
            // contains relies on Book's equals.
            if(selectedBooks.contains(book)){

                viewHolder.trab_select.setVisibility(View.VISIBLE);
                viewHolder.ivSelectFlag.setImageResource(R.drawable.select);
            }else{
                viewHolder.trab_select.setVisibility(View.GONE);
            }
            viewHolder.tvNameItem.setText(TextUtils.isEmpty(book.name) ? "" : book.name);
            viewHolder.ivImgItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Deselecting keeps the overlay visible but switches it to the unselected
                    // icon, matching the default state the holder constructor sets.
                    if(selectedBooks.contains(book)){
                        selectedBooks.remove(book);

                        viewHolder.trab_select.setVisibility(View.VISIBLE);
                        viewHolder.ivSelectFlag.setImageResource(R.drawable.un_select);

                    }else{
                        // Nine books is the cap: the tenth tap shows a toast and returns before
                        // anything changes, including the send button.
                        if(selectedBooks.size()==9){

                            ToastUtil.show("最多选择9本");
                            return;
                        }
                        viewHolder.trab_select.setVisibility(View.VISIBLE);
                        viewHolder.ivSelectFlag.setImageResource(R.drawable.select);
                        selectedBooks.add(book);


                    }


                    // With three books selected, for example, the button turns orange and reads
                    // "(3)发送"; emptying the selection restores gray and "发送".
                    if(selectedBooks==null||selectedBooks.isEmpty()){
                        ringhtTV.setBackgroundResource(R.drawable.gray);

                    }else{
                        ringhtTV.setBackgroundResource(R.drawable.orange);

                    }

                    ringhtTV.setText((selectedBooks==null||selectedBooks.isEmpty())?"发送":String.format("(%s)发送",selectedBooks.size()+""));

                }
            });


            // The read count is shown only when it is positive, and is hidden otherwise so a
            // recycled holder does not show a previous book's count.
            if(book.readtimes>0){
                viewHolder.tvReadTimes.setText(book.readtimes+"次");
                viewHolder.tvReadTimes.setVisibility(View.VISIBLE);
            }else {
                viewHolder.tvReadTimes.setVisibility(View.GONE);
            }

        }


        class ViewHolder extends RecyclerView.ViewHolder {

            @Bind(R.id.iv_tip_need_record)
            ImageView tipNeedRecord;

            @Bind(R.id.tv_name_item)
            TextView tvNameItem;
            @Bind(R.id.tv_tran_bg)
            TextView tvTranBg;

            @Bind(R.id.iv_img_item)
            ImageView ivImgItem;

            @Bind(R.id.fra_tran_bg)
            FrameLayout trab_layout;

            @Bind(R.id.fra_select)
            FrameLayout trab_select;

            @Bind(R.id.iv_select)
            ImageView ivSelectFlag;

            @Bind(R.id.tv_read_books)
            TextView tvReadTimes;
            /**
             * Binding happens first, then the holder's default look is set: transparent frame
             * hidden, selection overlay shown with the unselected icon. bindItem then overrides
             * the overlay's visibility per book.
             */
            ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
                trab_layout.setVisibility(View.GONE);
                trab_select.setVisibility(View.VISIBLE);
                ivSelectFlag.setImageResource(R.drawable.un_select);
            }
        }

    }
}
