/*
 * Shows an organisation's home page: a header with profile, rules, follow and call buttons and a
 * strip of shared books, above a list of share records, each with a date and a book picker.
 * onCreate binds views and builds the adapter with the header. Loading starts only through the
 * adapter's page listener, which calls loadHomePage. loadHomePage fetches by the host id from the
 * launch intent, replaces the list and rebinds the header from the result stored in homePage. The
 * two static helpers bind pickers for the header strip and for each row.
 */
package com.lannezo.robot.phone.ui.cartoonbook.shareexchang;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.OrgHomePageResult;
import com.lannezo.robot.app.appbean.cartoon.ShareListResult;
import com.lannezo.robot.app.appbean.orgbean.OrgInfoResult;
import com.lannezo.robot.app.biz.UserManager;
import com.lannezo.robot.app.util.RecyclerViewWrapper;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.util.DateUtils;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.cartoonbook.CartoonDetailActivity;
import com.lannezo.robot.phone.ui.cartoonbook.view.HorizontalPickerView;
import com.lannezo.robot.phone.ui.cartoonbook.view.widget.InflatingListAdapter;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;

import java.util.List;
import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class OrgHomePageActivity extends StatActivity {

    @Bind(R.id.tv_titlebar_title)
    TextView tvTitle;
    @Bind(R.id.iv_titlebar_back)
    ImageView ivBack;

    @Bind(R.id.list_item)
    RecyclerView list;

    /**
     * Null until a fetch returns a result. bindHeaderViews and the listeners it installs read it
     * without null checks, so they must only run after loadHomePage has set it.
     */
    OrgHomePageResult homePage;
    /**
     * Inflated once and kept as the adapter's header. bindHeaderViews looks up its children again
     * on every call.
     */
    View headerView;
    OrgShareAdapter adapter;

    private void initAdapter() {

        tvTitle.setText("机构主页");

        adapter = new OrgShareAdapter(this, list , new LinearLayoutManager(this));
        // Inflated with a null parent, so layout params declared on the layout's root are not
        // applied.
        headerView = LayoutInflater.from(this).inflate(R.layout.item_org_homepage_head,null);
        adapter.addHeaderView(headerView);

        // Every page request ignores pageSize and pageIndex and refetches the whole home page.
        // The listing is replaced, not appended.
        adapter.setPageListener(new RecyclerViewWrapper.OnPageLoadListener() {
            @Override
            public void onPageLoad(int pageSize, int pageIndex) {
                loadHomePage();
            }
        });

    }

    /**
     * Runs after every fetch and after every follow toggle, so it must tolerate repeated calls.
     * The rule rows are cleared before being re-added, and each listener replaces the previous
     * one.
     */
    private void bindHeaderViews() {

        HorizontalPickerView booklist = (HorizontalPickerView) headerView.findViewById(R.id.recy_cartoon_set);
        View rulesLabel = headerView.findViewById(R.id.tv_2);
        LinearLayout rules = (LinearLayout) headerView.findViewById(R.id.org_rule_layout);

        ImageView icon = (ImageView) headerView.findViewById(R.id.user_head) ;
        TextView name = (TextView) headerView.findViewById(R.id.user_name) ;
        TextView place = (TextView) headerView.findViewById(R.id.user_location) ;

        TextView desc = (TextView) headerView.findViewById(R.id.user_desc) ;

        TextView sum = (TextView) headerView.findViewById(R.id.own_books) ;
        TextView follows = (TextView) headerView.findViewById(R.id.follows) ;

        ImageView follow = (ImageView) headerView.findViewById(R.id.btn_follow) ;
        ImageView chat = (ImageView) headerView.findViewById(R.id.btn_chat) ;

        // Null and empty rule lists are treated alike: both the label and the container are
        // hidden.
        if (homePage.rules == null || homePage.rules.isEmpty()){
            rulesLabel.setVisibility(View.GONE);
            rules.setVisibility(View.GONE);
        } else {
            // Without this, each rebind would append a second copy of every rule row.
            rules.removeAllViews();
            for (OrgInfoResult.Rule item: homePage.rules) {
                View view =  LayoutInflater.from(this).inflate(R.layout.item_rule_text, null);
                TextView text = (TextView) view.findViewById(R.id.text);
                // The unit suffix depends on the rule name. For example, name 最少绘本数 with value 5
                // gives "最少绘本数:5本", and 收书折扣 with 8 gives "收书折扣:8折". Any other rule prints just
                // name:value.
                if (TextUtils.equals(item.name, "最少绘本数")){
                    text.setText(item.name + ":" + item.value + "本");
                } else if (TextUtils.equals(item.name,"收书折扣")){
                    text.setText(item.name + ":" + item.value + "折");
                }else{
                    text.setText(item.name + ":" + item.value);
                }

                rules.addView(view);
            }
        }
        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current flag is passed in before any change. The local flag is flipped only
                // on a successful response, and the header is then rebound so the button image
                // matches.
                UserManager.getInstance().addFollow(
                        homePage.isfollow,
                        true,
                        homePage.userid,
                        null,
                        new AppFacade.SimpleTaskListener<Response>() {
                            @Override
                            public void taskOk(String tag, Response response) {
                                if (response.isSuccess()) {
                                    homePage.isfollow = ! homePage.isfollow;
                                    // The message is chosen from the already-flipped flag, so true
                                    // here means a follow just succeeded.
                                    ToastUtil.show(homePage.isfollow ? "关注成功" : "取消关注成功");
                                    bindHeaderViews();
                                }else {
                                    ToastUtil.show(homePage.isfollow ? "关注失败" : "取消关注失败,请稍后重试");
                                }
                            }

                            @Override
                            public void taskFail(String tag, int exeption, Object error) {
                                // This branch runs before any flip, so a true flag means an
                                // unfollow was attempted.
                                ToastUtil.show(homePage.isfollow ? "取消关注失败,请稍后重试" : "关注失败");
                            }
                        }
                );
            }
        });


        headerView.findViewById(R.id.btn_layout).setVisibility(View.VISIBLE);
        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty number and a lone "-" both count as no phone. Any other value opens a
                // confirm dialog whose positive button dials it with ACTION_CALL.
                if (!TextUtils.isEmpty(homePage.telephone) && !TextUtils.equals(homePage.telephone, "-")){
                    ToastUtil.showDialog(OrgHomePageActivity.this, "确定要拨出 " + homePage.telephone,null,new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + homePage.telephone));
                            startActivity(intent);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }, "确定", "取消", true);
                }else {
                    ToastUtil.show("此机构没有留下电话..");
                }
            }
        });

        name.setText(homePage.name);
        // Distance is read only when an address exists. Integer division picks the unit. For
        // example, 2500 gives 2500/1000 = 2, shown as "2公里". For 800, 800/1000 = 0, so the raw
        // distance value is shown with 米.
        String locationString = TextUtils.isEmpty(homePage.address) ? "未知领域" : "" + homePage.address + ",距您" + (homePage.distance.intValue()/1000 !=0 ? (homePage.distance.intValue()/1000 + "公里") : (homePage.distance + "米")) ;
        place.setText(locationString);
        desc.setText(TextUtils.isEmpty(homePage.desc) ? "这家伙很懒,什么都没说.." : homePage.desc);
        desc.setGravity(Gravity.CENTER);

        sum.setText("" + homePage.booknum);
        follows.setText("" + homePage.followees);

        // Chosen on every bind, so the image follows the isfollow flag after a toggle.
        follow.setImageResource(homePage.isfollow ? R.drawable.homepage_cancle_follow : R.drawable.homepage_follow);

        // The avatar is cropped to a circle using Glide's shared bitmap pool; anchor_head is shown
        // if loading fails.
        AppFacade.getImageLoader(OrgHomePageActivity.this)
                .load(homePage.image)
                .error(R.drawable.anchor_head)
                .bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get((Context) this).getBitmapPool())})
                .into(icon);

        bindSharedBooks(this, booklist, homePage.booklist);

    }

    /**
     * The list is replaced only on a successful response. The header is rebound from the result
     * whenever one is present.
     */
    public void loadHomePage() {
        // The host id is read from the launch intent through getStringParam1, so the activity
        // relies on the caller having set that parameter.
        String hostId = AndroidUtil.getStringParam1(this);
        UserManager.getInstance().getOrgHomePage(hostId, new AppFacade.SimpleTaskListener<Response<OrgHomePageResult>>() {
            @Override
            public void taskOk(String key, Response<OrgHomePageResult> response) {
                // A failed fetch (taskFail) changes nothing. An unsuccessful response with a
                // result still refreshes the header but leaves the list as it was.
                if (response.isSuccess()) {
                    // The whole share list is swapped in and then redrawn; no paging offset is
                    // applied.
                    adapter.replacePage(response.result.sharelist);
                    adapter.reload();
                }
                if (response.result != null) {
                    homePage = response.result;
                    bindHeaderViews();
                }
            }

            @Override
            public void taskFail(String key, int exeption, Object error) {
            }
        });


    }

    /**
     * Reached through the debounced listener that the binder attaches to the back button.
     */
    @OnClick(R.id.iv_titlebar_back)
    public void back(){
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_homepage);
        // Must precede the next two lines: ivBack, tvTitle and list stay null until bind fills
        // them.
        ButterKnife.bind(this);
        ivBack.setVisibility(View.VISIBLE);
        initAdapter();
    }

    /**
     * The header's strip of the books shared, each under its name. The personal page's header uses
     * it too.
     */
    static void bindSharedBooks(final Context context, HorizontalPickerView booklist, final List<ShareListResult.Recommend> books) {
        // Items index straight into books, so the list must not change while the strip shows it.
        booklist.setAdapter(new InflatingListAdapter<ShareListResult.Recommend>(context, books, R.layout.item_image) {
            @NonNull
            @Override
            public View getItemView(final int index, View itemView) {
                // The cover and name views come from item_image, which this strip inflates for
                // each book.
                ImageView film = (ImageView) itemView.findViewById(R.id.iv_img_item);
                TextView tvName = (TextView) itemView.findViewById(R.id.tv_name_item);
                tvName.setText(books.get(index).name);
                tvName.setVisibility(View.VISIBLE);
                // Each cover URL gets the same fixed query suffix appended before loading, with a
                // placeholder drawable on error.
                AppFacade.getImageLoader(context)
                        .load(books.get(index).image + "?imageView2/0/w/240")
                        .error(R.drawable.bg_cartoon_real_demo)
                        .into(film);

                return itemView;
            }
        });
        booklist.setOnSelectedListener(new HorizontalPickerView.OnSelectedListener() {
            @Override
            public void onSelected(int index) {
                // Only a positive bookid opens the detail screen. Zero or negative ids show a
                // toast naming the product instead.
                if (books.get(index).bookid > 0) {
                    CartoonDetailActivity.startDetailById(context, books.get(index).bookid, books.get(index).image);
                } else {
                    ToastUtil.show(String.format("这本是%s暂不支持的哟..", AppFacade.getEngine().getProductName()));
                }
            }
        });
    }

    /**
     * A fresh adapter is set on each bind, because recycled rows must show a different
     * record's books. The personal page's shares use it too.
     */
    static void bindBookPicker(final Context context, HorizontalPickerView booklist, final List<ShareListResult.Recommend> recommends) {

        // Unlike bindSharedBooks, this uses item_report_image, shows no names and sets no picker
        // selection listener. Taps are handled by each cover's own click listener.
        booklist.setAdapter(new InflatingListAdapter<ShareListResult.Recommend>(context, recommends, R.layout.item_report_image) {
            @NonNull
            @Override
            public View getItemView(final int index, View itemView) {
                ImageView film = (ImageView) itemView.findViewById(R.id.iv_img_item);
                AppFacade.getImageLoader(context)
                        .load(recommends.get(index).image + "?imageView2/0/w/240")
                        .error(R.drawable.bg_cartoon_real_demo)
                        .into(film);

                film.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the detail screen without the bookid > 0 check that
                        // bindSharedBooks applies.
                        CartoonDetailActivity.startDetailById(context, recommends.get(index).bookid, recommends.get(index).image);
                    }
                });

                return itemView;
            }
        });


    }

    /**
     * Builds the share rows below the header; the header itself and paging are managed by
     * RecyclerViewWrapper.
     */
    class OrgShareAdapter extends RecyclerViewWrapper<OrgHomePageResult.Recommend>{

        /**
         * Kept so rows can be inflated and pickers bound against the activity context.
         */
        private Context mContext;

        public OrgShareAdapter(Context context, RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager) {
            super(context, recyclerView, layoutManager);
            this.mContext = context;
        }

        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {
            // Inflating with the parent but attachToRoot false keeps the row's layout params and
            // leaves attaching to RecyclerView.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_new_read_report, parent, false);
            return new ViewHolder(view);
        }

        @Override
        protected void bindItem(RecyclerView.ViewHolder holder, OrgHomePageResult.Recommend item) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // item.time is formatted with DateUtils using the yyyy.MM.dd pattern.
            viewHolder.readDate.setText(DateUtils.formatMillisWith(item.time, "yyyy.MM.dd"));
            // The count view is hidden on every bind, so no row on this page ever shows it.
            viewHolder.readSum.setVisibility(View.GONE);

            // Rebinds the picker with this record's books, replacing whatever a recycled row
            // showed before.
            bindBookPicker(mContext, viewHolder.list, item.booklist);
        }

        /**
         * Its three fields are filled by the ViewHolder binder when the constructor calls
         * ButterKnife.bind.
         */
        class ViewHolder extends RecyclerView.ViewHolder{
            @Bind(R.id.recy_cartoon_set)
            HorizontalPickerView list;
            @Bind(R.id.read_book_sum)
            TextView readSum;
            @Bind(R.id.read_date)
            TextView readDate;

            ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                // Must come after bind, since list is null until bind fills it.
                list.disableSnap();
            }
        }
    }

}
