/*
 * Shows recommended picture books for a child aged two to six, chosen by year and month. initView
 * sets a starting age from the account's baby info and builds the adapter with a banner header.
 * loadBabyPlans then requests the plans, and on success onPlansLoaded reads them from
 * AppPreferences as one JSON list of twelve monthly entries per year. A banner swipe or a
 * confirmed wheel choice gives an index from 0 to 59, which selectMonth turns into an age before
 * showing that month's books. selectedAge is the shared state that the banner and the wheel use to
 * open on the current month.
 */
package com.lannezo.robot.phone.ui.cartoonbook.bookshelf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.util.Logger;
import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.BabyPlanResult;
import com.lannezo.robot.app.appbean.info.bean.BabyInfo;
import com.lannezo.robot.app.biz.UserManager;
import com.lannezo.robot.app.util.RecyclerViewWrapper;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.facade.engine.AppPreferences;
import com.lannezo.robot.phone.util.DateUtils;
import com.lannezo.robot.phone.util.JsonHelper;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.cartoonbook.CartoonDetailActivity;
import com.lannezo.robot.phone.ui.cartoonbook.bookshelf.view.WheelView;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;
import com.lannezo.robot.phone.ui.util.DialogUtil;
import com.google.gson.reflect.TypeToken;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.Arrays;
import java.util.List;

/**
 * 带读的书推荐
 */
public class BabyPlayActivity extends StatActivity {
    static final String TAG = "BabyPlayActivity";
    @Bind(R.id.recylerview)
    RecyclerView list;

    PlansBookAdapter plansAdapter;
    MZBannerView bannerView;

    @Bind(R.id.tv_titlebar_title)
    TextView title;
    @Bind(R.id.baby_age)
    TextView babyAge;
    DateUtils.Age selectedAge;

    /**
     * Captured when the activity is constructed, before loading starts. onPlansLoaded compares it
     * with the stored time to decide whether to rebuild the banner.
     */
    long planVersion = AppFacade.getEngine().getBabyPlansTime();

    private BabyPlanResult.Recommend getRecommendForAge(DateUtils.Age age) {
        AppPreferences preferences = AppFacade.getEngine();
        // Years are clamped to the stored range 2 to 6, so an 8-year-old reads the year-6 list and
        // a 1-year-old reads the year-2 list.
        int year = age.years < 2 ? 2 : age.years > 6 ? 6 : age.years;
        String json = preferences.getBabyPlans(year); //得到对应年龄段的书单列表
        List<BabyPlanResult.Recommend> plans = JsonHelper.fromJson(json, new TypeToken<List<BabyPlanResult.Recommend>>() {
        }.getType());

        // Months run from 1 to 12, and 13 or more is rejected. The check comes after parsing, so
        // the JSON is read even for a rejected age.
        if (age.months > 12) {
            Logger.error(TAG, "data error ... baby age is error ..");
            return null;
        }

        // Each year's list must hold exactly twelve entries, one per month; for 4 years 3 months,
        // the entry at index 2 is returned. Any other size is logged and yields null, which the
        // callers turn into a toast.
        if (plans.size() == 12) {
            return plans.get(age.months - 1);
        } else {
            Logger.error(TAG, "data error .. baby read plans'size is not 12 months ...please check ... " + plans.size() + "  " + plans);
            return null;
        }

    }

    private void initView() {
        title.setText("推荐宝宝读的书");
        BabyInfo info = AppFacade.getAccountManager().getBabyInfo();
        // Without baby info, the screen starts at 2 years 1 month, the first month that has data.
        selectedAge = info == null ? new DateUtils.Age(2, 1, 0) : DateUtils.getAge(info.birthday);
        // Ages outside the data range are pinned to the nearer end: under two becomes 2y1m and
        // over six becomes 6y12m. This keeps the index formulas in setupBanner and selectAge
        // within 0 to 59.
        if (selectedAge.years < 2) {
            selectedAge.years = 2;
            selectedAge.months = 1;
        }
        if (selectedAge.years > 6) {
            selectedAge.years = 6;
            selectedAge.months = 12;
        }
        babyAge.setText(" 选择年龄 ");
        plansAdapter = new PlansBookAdapter(this, this.list, new LinearLayoutManager(this));

        View view = LayoutInflater.from(this).inflate(R.layout.item_read_plans_head, null);
        bannerView = (MZBannerView) view.findViewById(R.id.my_banner);
        bannerView.setIndicatorVisible(false);
        plansAdapter.addHeaderView(view);
        // When no banner image JSON is stored yet, the banner stays empty until onPlansLoaded sees
        // a changed plans time.
        if (!TextUtils.isEmpty(AppFacade.getEngine().getBabyPlansImage())) {
            setupBanner();
        }
    }

    /**
     * pos is a banner page or wheel index: 0 gives 2y1m, 13 gives 3y2m, 59 gives 6y12m.
     */
    private void selectMonth(int pos) {
        int year = pos / 12;
        int m = pos % 12 + 1;
        DateUtils.Age age = new DateUtils.Age(year + 2, m, 0);
        this.selectedAge = age;
        showRecommend(getRecommendForAge(age));
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, BabyPlayActivity.class));
    }

    /**
     * Each holder keeps the ImageView it inflated in createView, which must run before onBind for
     * that holder.
     */
    public class BannerImageHolder implements MZViewHolder<String> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.age_banner_item, null);
            imageView = (ImageView) view.findViewById(R.id.remote_item_image);
            return view;
        }

        @Override
        public void onBind(Context context, int position, String data) {
            // Each page's data is one image string from the stored list; a failed load shows
            // bg_cartoonbook_loading.
            AppFacade.getImageLoader(context).load(data).error(R.drawable.bg_cartoonbook_loading).into(imageView);
        }
    }

    private void showRecommend(BabyPlanResult.Recommend recomment) {
        if (recomment == null) {
            ToastUtil.show("没有此月数据");
            return;
        }

        Logger.debug(TAG, "" + recomment);
        plansAdapter.updateFooterItems(recomment.booklist, true);
        plansAdapter.enableNoMoreData();
    }

    private void loadBabyPlans() {
        UserManager.getInstance().getBabyPlans(new AppFacade.SimpleTaskListener() {
            // The result object is not read; onPlansLoaded takes the plans from AppPreferences
            // instead.
            public void onBabyPlansResult(String taskId, Response<BabyPlanResult> result) {
                onPlansLoaded();
            }

            @Override
            public void taskOk(String taskId, Object obj) {
                // taskOk receives an untyped object and casts it here, so a result of another type
                // would throw ClassCastException at this line.
                onBabyPlansResult(taskId, (Response<BabyPlanResult>) obj);
            }

            // A failed request does nothing, which leaves the screen as initView set it up.
            @Override
            public void taskFail(String taskId, int errorCode, Object obj) {
            }
        });
    }

    private void onPlansLoaded() {
        // If the selected month's data is missing or malformed, the screen shows a toast and
        // closes, because there is no list to show.
        BabyPlanResult.Recommend recommend = getRecommendForAge(selectedAge);
        if (recommend == null) {
            ToastUtil.show("数据异常,紧急修复中...");
            finish();
            return;
        }
        if (planVersion != AppFacade.getEngine().getBabyPlansTime()) {
            setupBanner();
        }
        showRecommend(recommend);
    }

    private void setupBanner() {
        Logger.debug(TAG, "setBanner ");
        List<String> banners = JsonHelper.fromJson(AppFacade.getEngine().getBabyPlansImage(), new TypeToken<List<String>>() {
        }.getType());

        bannerView.setPages(banners, new MZHolderCreator<BannerImageHolder>() {
            @Override
            public BannerImageHolder createViewHolder() {
                return new BannerImageHolder();
            }
        });
        // The page index mirrors selectMonth: (years minus 2) times 12, plus months, minus 1, with
        // year 6 and over fixed at a base of 48. For example, 3 years 2 months gives 12 + 2 - 1 =
        // 13, and 6 years 12 months gives 48 + 12 - 1 = 59, the last page.
        int currentIndex = selectedAge.months;
        if (selectedAge.years <= 2) {
            currentIndex = selectedAge.months;
        } else {
            currentIndex = selectedAge.years >= 6 ? 48 : (selectedAge.years - 2) * 12;
            currentIndex += selectedAge.months;
        }
        currentIndex--;
        // The jump is not animated and happens before the listener below is added, so it does not
        // reach selectMonth through that listener.
        bannerView.getViewPager().setCurrentItem(currentIndex, false);
        bannerView.addPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Every page selection loads that page's month, including one set by the wheel's
                // confirm button.
                selectMonth(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @OnClick(R.id.iv_titlebar_back)
    public void back() {
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_plan);
        // Binding must come before initView, which writes to title, babyAge and list.
        // loadBabyPlans comes last because its result reads selectedAge and bannerView, which
        // initView sets.
        ButterKnife.bind(this);
        initView();
        loadBabyPlans();
    }

    View wheelContainer;
    WheelView wheelView;
    /**
     * There are 60 labels, and label i matches selectMonth(i). Index 11, "3岁", maps to 2y12m, and
     * the last index, 59, "7岁", maps to 6y12m.
     */
    String[] ageItems = new String[]{"2岁 1个月", "2岁 2个月", "2岁 3个月", "2岁 4个月", "2岁 5个月", "2岁 6个月", "2岁 7个月", "2岁 8个月", "2岁 9个月", "2岁 10个月", "2岁 11个月"
            , "3岁", "3岁 1个月", "3岁 2个月", "3岁 3个月", "3岁 4个月", "3岁 5个月", "3岁 6个月", "3岁 7个月", "3岁 8个月", "3岁 9个月", "3岁 10个月", "3岁 11个月"
            , "4岁", "4岁 1个月", "4岁 2个月", "4岁 3个月", "4岁 4个月", "4岁 5个月", "4岁 6个月", "4岁 7个月", "4岁 8个月", "4岁 9个月", "4岁 10个月", "4岁 11个月"
            , "5岁", "5岁 1个月", "5岁 2个月", "5岁 3个月", "5岁 4个月", "5岁 5个月", "5岁 6个月", "5岁 7个月", "5岁 8个月", "5岁 9个月", "5岁 10个月", "5岁 11个月"
            , "6岁", "6岁 1个月", "6岁 2个月", "6岁 3个月", "6岁 4个月", "6岁 5个月", "6岁 6个月", "6岁 7个月", "6岁 8个月", "6岁 9个月", "6岁 10个月", "6岁 11个月"
            , "7岁"};
    PopupWindow popupWindow;

    @OnClick(R.id.baby_age)
    public void selectAge(View v) {
        // The wheel and its buttons are built on the first tap only and reused on later taps.
        if (wheelContainer == null) {
            wheelContainer = LayoutInflater.from(this).inflate(R.layout.wheel_view, null);
            wheelView = (WheelView) wheelContainer.findViewById(R.id.wheel_view_wv);
            wheelView.setOffset(2);
            wheelView.setItems(Arrays.asList(ageItems));
            wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    // Scrolling the wheel only logs; the choice takes effect on confirm.
                    Logger.debug(TAG, "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
                }
            });
            // Both buttons read popupWindow when tapped, so they dismiss the popup shown by the
            // latest selectAge call.
            wheelContainer.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                }
            });
            wheelContainer.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                    // A wheel index equals the banner page index for the same month, so the banner
                    // moves to that month before selectMonth loads it.
                    int pos = wheelView.getSeletedIndex();
                    bannerView.getViewPager().setCurrentItem(pos, false);
                    selectMonth(pos);
                }
            });
        }
        int year = selectedAge.years, m = selectedAge.months;
        // This is the same mapping as in setupBanner, so the wheel opens on the current month; 6
        // years 12 months lands on index 59, the last label.
        int currentIndex = year <= 2 ? m - 1 :
                ((year >= 6 ? 48 : (year - 2) * 12) + m - 1);
        wheelView.setSeletion(currentIndex);
        popupWindow = DialogUtil.getInstance().showBottomPopup(this, v, wheelContainer, true);
    }

    /**
     * Lists the selected month's books. Each row shows the cover, name and read count, plus a tag
     * that is visible only when isadd is true, and a tap on the row opens the book's detail page.
     */
    class PlansBookAdapter extends RecyclerViewWrapper<BabyPlanResult.BookRecommend> {

        public PlansBookAdapter(Context context, RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager) {
            super(context, recyclerView, layoutManager);
        }

        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) { //创建一个新的ViewHolder来管理Item的视图
            View root = LayoutInflater.from(this.context).inflate(R.layout.item_baby_plan, parent, false);
            return new ViewHolder(root);
        }

        @Override
        protected void bindItem(RecyclerView.ViewHolder rawHolder, final BabyPlanResult.BookRecommend book) {
            ViewHolder holder = (ViewHolder) rawHolder;
            // A fixed query suffix is appended to the cover address, and bg_cartoon_real_demo
            // shows until the image loads.
            AppFacade.getImageLoader(context).load(book.image + "?imageView2/0/w/120")
                    .placeholder(R.drawable.bg_cartoon_real_demo).into(holder.image);
            holder.name.setText(book.name);
            holder.isOwner.setVisibility(book.isadd ? View.VISIBLE : View.GONE);
            holder.readTimes.setText(book.readtimes + "次");

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures the book from this bind; when the row is recycled, its
                    // next bind sets a new listener.
                    CartoonDetailActivity.startDetailById(context, book.bookid, book.image);
                }
            });
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.iv_img_item)
            ImageView image;

            @Bind(R.id.tv_name_item)
            TextView name;

            @Bind(R.id.tv_read_times)
            TextView readTimes;


            @Bind(R.id.tv_is_had)
            TextView isOwner;


            public ViewHolder(View itemView) {
                super(itemView);
                // Fills the four fields through the ViewHolder binder, so the item layout must
                // contain all four ids.
                ButterKnife.bind(this, itemView);
            }
        }
    }


}
