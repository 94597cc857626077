/*
 * Shows a paged, recyclable list of recommended books in one of two modes, chosen in initView from
 * the activity's int parameter. Browse mode shows a banner, main and sub tag pickers and an age
 * filter. List mode shows the buy, like or unlike list with no filters. A picker or age change
 * calls refreshList, which goes through loadData to either loadBookRecommend or queryBooksByTag,
 * and their callbacks fill SelecBookAdapter. Later pages come from the page listener installed by
 * the lazy-load hook. The fields mainTag, subTag, age and subTags are shared between the pickers
 * and the tag query.
 */
package com.lannezo.robot.phone.ui.cartoonbook;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.lannezo.kepler.KeplerSdk;
import com.lannezo.util.Logger;
import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.base.Request;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.BookRecommendResult;
import com.lannezo.robot.app.appbean.cartoon.BookSetResust;
import com.lannezo.robot.app.appbean.cartoon.BookTagsResult;
import com.lannezo.robot.app.appbean.cartoon.CartoonSetRecommend;
import com.lannezo.robot.app.appbean.cartoon.MyBookResult;
import com.lannezo.robot.app.biz.AccountManager;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.app.util.RecyclerViewWrapper;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.core.AppFacade.SimpleTaskListener;
import com.lannezo.robot.phone.core.AppFacade.TaskListener;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.util.DateUtils;
import com.lannezo.robot.phone.util.JsonHelper;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.dialog.DialogHelper;
import com.lannezo.robot.phone.ui.mainpage.main.base.LazyLoadFragment;
import com.lannezo.robot.phone.ui.cartoonbook.search.SearchCartoonActivity;
import com.lannezo.robot.phone.ui.cartoonbook.view.HorizontalPickerView;
import com.lannezo.robot.phone.ui.cartoonbook.view.TagsContainerLayout;
import com.lannezo.robot.phone.ui.cartoonbook.view.widget.InflatingListAdapter;
import com.lannezo.robot.phone.ui.cartoonbook.view.widget.TagBookAdapter;
import com.lannezo.robot.phone.ui.mine.second.YZActivity;
import com.lannezo.robot.phone.ui.util.DialogUtil;
import com.lannezo.robot.phone.ui.util.DrawableUtils;
import com.lannezo.robot.sdk.stats.StatisticsManager;

import com.lannezo.robot.phone.ui.util.ResourceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CartoonRecommendListFragment extends LazyLoadFragment {


    @Bind(R.id.rv_base_item_list)
    RecyclerView rvBaseItemList;
    /**
     * Created in initView and used by every loader callback, by refreshList and by the paging
     * hook. Those paths assume initView has already run.
     */
    SelecBookAdapter adapter;
    @Bind(R.id.iv_titlebar_right_icon)
    ImageView ivTitlebarRightIcon;
    @Bind(R.id.tv_titlebar_title)
    TextView tvTitlebarTitle;
    @Bind(R.id.iv_titlebar_back)
    ImageView ivBack;
    @Bind(R.id.tv_titlebar_left)
    TextView left;
    @Bind(R.id.title_bar_baselist)
    View title;
    @Bind(R.id.ll_support_classify)
    LinearLayout supportClassify;
    @Bind(R.id.maintag_picker)
    HorizontalPickerView mainPicker;

    /**
     * mainTag and subTag are the filters sent to queryBookByTag. selectSubTag compares its tag
     * with subTag to skip reloads, and queryBooksByTag rewrites the all-tag value to null.
     */
    String mainTag;
    String subTag;
    /**
     * The URL opened in YZActivity when the left title-bar text is clicked.
     */
    private static String shopUrl = "https://h5.youzan.com/v2/feature/FEATURE_ID";

    /**
     * Type codes passed to getMyBook: the like list uses LIKE_TYPE, and any other non-buy list
     * uses UNLIKE_TYPE.
     */
    public static final Integer LIKE_TYPE = 3;
    public static final Integer UNLIKE_TYPE = 4;
    @Bind(R.id.subtag_picker)
    RecyclerView subPicker;

    /**
     * Only the names of the constants are used, as values of listType. This class assigns booklist
     * and supportcartoon.
     */
    public enum ListType {
        course, supportcartoon, booklist
    }

    /**
     * Set to booklist in list mode and to supportcartoon in showRecommendPage. loadData routes to
     * loadBookRecommend only when it equals booklist.
     */
    private String listType;
    @Bind(R.id.tv_book_tag_age)
    TextView bookTagAge;
    /**
     * Kept in a field so the popup's own click listener can dismiss it.
     */
    PopupWindow ageDialog;
    /**
     * Age filter sent to queryBookByTag. It holds a digit string, or null after the all-ages
     * choice, which sends no age.
     */
    String age;

    {
        // Clamps the baby's age in years to a range of 2 to 6 as a string. For example, 1 year
        // gives "2", 4 years gives "4" and 7 years gives "6".
        age = DateUtils.getAge(AccountManager.getInstance().getBabyInfo().birthday).years <= 2 ?
                2 + "" : (DateUtils.getAge(AccountManager.getInstance().getBabyInfo().birthday).years < 6 ? DateUtils.getAge(AccountManager.getInstance().getBabyInfo().birthday).years + "" : 6 + "");
    }

    /**
     * Holds the current main tag's sub tag list, with "全部" prepended by addAllTag. selectSubTag
     * reads entries from it by position.
     */
    List<String> subTags = null;
    TagBookAdapter subTagAdapter = null;

    /**
     * Selects a sub tag by position, scrolls the sub picker so that tag sits 50 pixels from its
     * start, and reloads only when the tag changed.
     */
    private void selectSubTag(int position) {
        // An out-of-range position is ignored. For example, with an empty list, position 0 returns
        // here without loading.
        if (position >= subTags.size()) {
            return;
        }
        String tempsubTag = subTags.get(position);
        if (subPicker == null) {
            return;
        }
        // This guard is what makes the call from highlightMainTag during initTagPickers do
        // nothing, because the sub adapter is created only afterwards.
        if (subTagAdapter == null) return;
        ((LinearLayoutManager) subPicker.getLayoutManager()).scrollToPositionWithOffset(position, 50);

        // Tapping the current tag does nothing. Because queryBooksByTag turns "全部" into null,
        // selecting "全部" again compares "全部" with null and reloads.
        if (!TextUtils.equals(subTag, tempsubTag)) {
            Logger.debug("CartoonListFragment", "get data .. page .. subtag " + " tempsubTag" + tempsubTag + " " + subTag);

            // subTag must be set before refreshList, because queryBooksByTag reads the field
            // rather than a parameter.
            this.subTag = tempsubTag;

            refreshList();
        }
    }

    /**
     * Single entry point for every load, used by refreshList with page 0 and by the page listener
     * with later pages. isClear is passed through to the adapter update.
     */
    private void loadData(int page, int pageSize, boolean isClear) {
        Logger.debug("CartoonListFragment", "get data .. page .. getData");
        if (TextUtils.equals(listType, ListType.booklist.name())) {
            loadBookRecommend(page, pageSize, isClear);
            return;
        }
        queryBooksByTag(page, pageSize, isClear);
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_book_list, container, false);
        // Views are bound before initView, because initView and everything it calls touch the
        // bound fields.
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    // Colors the selected main tag and resets the sub tag selection
    private void highlightMainTag(int position, final InflatingListAdapter mainAdapter) {
        // The picker's first child is taken as the container of one item view per adapter entry,
        // so child i matches adapter item i.
        ViewGroup layout = (ViewGroup) mainPicker.getChildAt(0);
        for (int i = 0; i < mainAdapter.getCount(); i++) {
            TextView tv_book_tag = (TextView) layout.getChildAt(i).findViewById(R.id.tv_book_tag);
            View iv_book_tags = layout.getChildAt(i).findViewById(R.id.iv_book_tags);
            // A missing tag text view ends the whole method, so selectSubTag(0) below is skipped
            // too.
            if (tv_book_tag == null) return;
            boolean isColor = false;
            if (i == position) {
                tv_book_tag.setTextColor(ResourceUtils.getColor(R.color.book_tags));
                isColor = true;
            } else {
                tv_book_tag.setTextColor(ResourceUtils.getColor(R.color.dark_gray));
                isColor = false;
            }

            // The selected tag's indicator is tinted with the tag color and all others with white,
            // mirroring the text colors above.
            DrawableUtils.setDrawableColor(iv_book_tags, isColor ? ResourceUtils.getColor(R.color.book_tags) :
                    ResourceUtils.getColor(R.color.white));
        }
        // Resets to the first sub tag, normally "全部". This reloads only if that differs from the
        // current subTag.
        selectSubTag(0);
    }

    private void initView() {
        adapter = new SelecBookAdapter(getActivity(), rvBaseItemList, new LinearLayoutManager(getContext()));
        title.setVisibility(View.VISIBLE);
        // Any value other than -1 means list mode, where the filter widgets and banner are hidden
        // and the title follows the list id.
        if (AndroidUtil.getIntParam1(getActivity()) != -1) {
            listType = ListType.booklist.name();
            ivBack.setVisibility(View.VISIBLE);
            left.setVisibility(View.GONE);
            supportClassify.setVisibility(View.GONE);
            ivTitlebarRightIcon.setVisibility(View.GONE);
            bookTagAge.setVisibility(View.GONE);
            tvTitlebarTitle.setText(getResources().getString(R.string.support_book));
            convenientBanner.setVisibility(View.GONE);
            // Only the three list ids replace the title. Any other value keeps the support_book
            // title set above.
            switch (AndroidUtil.getIntParam1(getActivity())) {
                case R.id.book_buy_list:
                    tvTitlebarTitle.setText("推荐购买列表");
                    break;
                case R.id.book_like_list:
                    tvTitlebarTitle.setText("喜欢的图书列表");
                    break;
                case R.id.book_unlike_list:
                    tvTitlebarTitle.setText("不喜欢的图书列表");
                    break;
            }
        } else {
            showRecommendPage();
        }
    }

    /**
     * The buy list comes from bookRecommend. Every other list id goes to getMyBook, with the like
     * type for the like list and the unlike type otherwise. Both callbacks hide the progress
     * dialog shown by refreshList, on success and on failure.
     */
    private void loadBookRecommend(final int page, final int pageSize, final boolean isClear) {
        if (AndroidUtil.getIntParam1(getActivity()) == R.id.book_buy_list) {
            CartoonManager.getInstance().bookRecommend(page, pageSize, new SimpleTaskListener<Response<BookRecommendResult>>() {
                @Override
                public void taskOk(String url, Response<BookRecommendResult> response) {
                    // A non-empty page replaces the items when isClear is set or the page is 0,
                    // and appends otherwise. An empty or missing result calls
                    // setLoadComplete(false) and shows a toast.
                    if (response.result != null && response.result.booklist.size() > 0) {
                        adapter.updateItems(response.result.booklist, isClear || page == 0);
                        // Fewer than 20 items, the page size refreshList uses, is only logged
                        // here.
                        if (response.result.booklist.size() < 20) {
                            Logger.debug("CartoonListFragment", response.result.booklist.size() + "");
                        }
                    } else {
                        Logger.error("CartoonListFragment", response.toString());
                        adapter.setLoadComplete(false);
                        ToastUtil.show("没有推荐内容。");
                    }
                    FragmentFactory.getRegistry().hideAlertDialogSafe();
                }

                @Override
                public void taskFail(String key, int errorCode, Object userData) {
                    ToastUtil.show("load data failed");
                    FragmentFactory.getRegistry().hideAlertDialogSafe();
                }
            });
        } else {
            CartoonManager.getInstance().getMyBook(AndroidUtil.getIntParam1(getActivity()) == R.id.book_like_list ? LIKE_TYPE : UNLIKE_TYPE, page, pageSize, new TaskListener<Request, Response<MyBookResult>>() {
                @Override
                public void taskFail(String key, Request request, int errorCode, Object userData) {
                    ToastUtil.show("load data failed");
                    FragmentFactory.getRegistry().hideAlertDialogSafe();
                }

                @Override
                public void taskOk(String key, Request request, Response<MyBookResult> response) {
                    if (response.result != null && response.result.booklist.size() > 0) {
                        // Each MyBookResult.Book is wrapped in a BookRecommendResult.Recommend, so
                        // the adapter handles one item type for every list.
                        ArrayList<BookRecommendResult.Recommend> arrayList = new ArrayList<>();
                        for (MyBookResult.Book book : response.result.booklist) {
                            arrayList.add(new BookRecommendResult.Recommend(book));
                        }
                        adapter.updateItems(arrayList, isClear || page == 0);
                        if (response.result.booklist.size() < 20) {
                            Logger.debug("CartoonListFragment", response.result.booklist.size() + "");
                        }
                    } else {
                        Logger.error("CartoonListFragment", response.toString());
                        adapter.setLoadComplete(false);
                        ToastUtil.show("没有推荐内容。");
                    }
                    FragmentFactory.getRegistry().hideAlertDialogSafe();
                }
            });
        }
    }

    /**
     * Browse-mode query that filters by mainTag, subTag and age, with the same empty-result and
     * dialog handling as the list loaders.
     */
    private void queryBooksByTag(final int page, final int pageSize, final boolean isClear) {
        Logger.debug("CartoonListFragment", "get data .. page " + page + " pageSize " + pageSize + " isClear " + isClear);
        // "全部" means no sub tag filter. The field itself is set to null, which is what lets
        // selectSubTag later treat "全部" as a change.
        if (TextUtils.equals(subTag, "全部")) {
            subTag = null;
        }
        // A null age, set by the all-ages popup choice, queries without an age filter.
        CartoonManager.getInstance(getContext()).queryBookByTag(mainTag, subTag, age, page, pageSize, new SimpleTaskListener<Response<BookRecommendResult>>() {
            @Override
            @SuppressLint("LongLogTag")
            public void taskOk(String key, Response<BookRecommendResult> response) {
                if (response.result != null && response.result.booklist.size() > 0) {
                    adapter.updateItems(response.result.booklist, isClear || page == 0);
                    if (response.result.booklist.size() < 20) {
                        Logger.debug("CartoonListFragment", response.result.booklist.size() + "");
                    }
                } else {
                    Logger.error("CartoonListFragment", response.toString());
                    adapter.setLoadComplete(false);
                    ToastUtil.show("没有推荐内容。");
                }
                FragmentFactory.getRegistry().hideAlertDialogSafe();
            }

            @Override
            public void taskFail(String key, int errorCode, Object userData) {
                FragmentFactory.getRegistry().hideAlertDialogSafe();
                ToastUtil.show("load data failed");
            }
        });
    }


    /**
     * Sets up browse mode. The tag pickers are built before the banner, and their setup can
     * already start the first list load.
     */
    private void showRecommendPage() {
        listType = ListType.supportcartoon.name();
        ivBack.setVisibility(View.GONE);
        left.setVisibility(View.GONE);
        // Made visible here, but initBanner hides it again when the tag data has no activity
        // images.
        convenientBanner.setVisibility(View.VISIBLE);
        left.setText("书城");
        left.setCompoundDrawables(null, null, null, null);
        supportClassify.setVisibility(View.VISIBLE);
        ivTitlebarRightIcon.setVisibility(View.VISIBLE);

        bookTagAge.setVisibility(View.VISIBLE);
        bookTagAge.setText(age + "岁");
        tvTitlebarTitle.setText(getResources().getString(R.string.support_book));

        initTagPickers();
        initBanner();
    }

    @Bind(R.id.iv_bg)
    ConvenientBanner<String> convenientBanner;

    /**
     * Builds the banner from the activity entries of the stored main book tags JSON. It returns
     * early if the JSON does not parse, which leaves the banner visible and empty.
     */
    private void initBanner() {
        List<String> listUrl = new ArrayList<>();
        BookTagsResult bookTagsResult = JsonHelper.fromJsonSafe(AppFacade.getEngine().getMainBookTags(), BookTagsResult.class);
        if (bookTagsResult == null) return;
        final List<BookTagsResult.Activitys> activitys = bookTagsResult.activity;
        for (BookTagsResult.Activitys activity : activitys) {
            listUrl.add(activity.image);
        }
        // With no image URLs the banner is hidden, but pages and auto-turning are still set up
        // below.
        convenientBanner.setVisibility(listUrl.isEmpty() ? View.GONE : View.VISIBLE);
        convenientBanner.setPages(new CBViewHolderCreator<CartoonDetailActivity.BannerImageHolder>() {
            @Override
            public CartoonDetailActivity.BannerImageHolder createHolder() {
                return new CartoonDetailActivity.BannerImageHolder();
            }
        }, listUrl).setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                //设置指示器的方向
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);

        //设置轮播时间
        convenientBanner.startTurning(4000);
        // The clicked index is used directly in activitys, which works because listUrl was filled
        // in the same order.
        convenientBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int i) {
                CartoonSetListActivity.startWithId(getActivity(),
                        CartoonSetListActivity.PageType.activitytype,
                        activitys.get(i).id);
            }
        });
    }

    /**
     * Builds the main and sub tag pickers from the stored tags JSON. If tags or questions are
     * missing or empty, nothing is set up and no initial load happens from here.
     */
    private void initTagPickers() {
        BookTagsResult bookTagsResult = JsonHelper.fromJsonSafe(AppFacade.getEngine().getMainBookTags(), BookTagsResult.class);
        if (bookTagsResult == null || bookTagsResult.tags == null || bookTagsResult.questions == null || bookTagsResult.tags.isEmpty() || bookTagsResult.questions.isEmpty())
            return;
        Logger.debug("CartoonListFragment", bookTagsResult.tags + "  ");
        // Each main picker item shows the maintag text of its tag entry.
        final InflatingListAdapter<BookTagsResult.Tags> mainAdapter = new InflatingListAdapter<BookTagsResult.Tags>(getContext(), bookTagsResult.tags, R.layout.item_main_tag_book) {
            @Override
            @NonNull
            public View getItemView(int i, View convertview) {
                TextView tv_book_tag = (TextView) convertview.findViewById(R.id.tv_book_tag);
                tv_book_tag.setText(((BookTagsResult.Tags) getItem(i)).maintag);
                return convertview;
            }
        };

        // subTags refers to the parsed first tag's own list, so addAllTag inserts "全部" into that
        // list.
        subTags = bookTagsResult.tags.get(0).subtag;
        addAllTag();
        mainPicker.setAdapter(mainAdapter);

        // This call colors the first main tag, but its selectSubTag(0) returns early because
        // subTagAdapter is still null. mainTag is therefore assigned only afterwards.
        highlightMainTag(0, mainAdapter);
        //初始化 mainpickerview
        mainTag = bookTagsResult.tags.get(0).maintag;
        mainPicker.setOnSelectedListener(new HorizontalPickerView.OnSelectedListener() {
            @Override
            public void onSelected(int index) {
                // The JSON is parsed again, so each selection gets a fresh sub tag list. addAllTag
                // then prepends "全部" to that copy and not to the list shown earlier.
                BookTagsResult bookTagsResult = JsonHelper.fromJsonSafe(AppFacade.getEngine().getMainBookTags(), BookTagsResult.class);
                // An index beyond the parsed tags is ignored, leaving the current filters
                // unchanged.
                if (index >= bookTagsResult.tags.size()) return;
                subTags = bookTagsResult.tags.get(index).subtag;
                mainTag = bookTagsResult.tags.get(index).maintag;
                subTags = bookTagsResult.tags.get(index).subtag;
                addAllTag();
                // The sub adapter gets the new list and position 0 before highlightMainTag calls
                // selectSubTag(0). That call reloads when the current subTag differs from the new
                // first tag, for example null against "全部". With an empty sub tag list, nothing
                // reloads.
                if (subTagAdapter != null) {
                    subTagAdapter.setTags(subTags);
                    subTagAdapter.setSelectedPosition(0);
                }
                highlightMainTag(index, mainAdapter);
            }
        });

        // The sub tag picker scrolls horizontally. selectSubTag scrolls it with the same
        // LinearLayoutManager.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        subPicker.setLayoutManager(layoutManager);
        subTagAdapter = new TagBookAdapter(getContext(), subTags);
        subTagAdapter.setOnTagClickListener(new TagBookAdapter.OnTagClickListener() {
            @Override
            public void onTagClick(View view, int position) {
                selectSubTag(position);
            }
        });
        // After the adapter is set, the following selectSubTag(0) is the first call that passes
        // the null guards, so it triggers the initial browse-mode load.
        subPicker.setAdapter(subTagAdapter);

        //初始化 subpickerview
        selectSubTag(0);
    }


    /**
     * Prepends "全部" once. For example, ["a","b"] becomes ["全部","a","b"], and a second call leaves
     * it unchanged. Null or empty lists stay as they are.
     */
    private void addAllTag() {
        if (subTags == null || subTags.isEmpty() || TextUtils.equals("全部", subTags.get(0))) {
            return;
        }
        subTags.add(0, "全部");
    }

    /**
     * Restarts the list from the first page. It shows the progress dialog that the load callbacks
     * hide, clears the items at once, and requests page 0 with 20 items and isClear true.
     */
    private void refreshList() {
        Logger.debug("CartoonListFragment", "get data .. page .. refrashView");
        FragmentFactory.getRegistry().showProgressDialogOrBar(getContext(), false);
        adapter.clearItems();
        loadData(0, 20, true);
    }

    /**
     * Lazy-load hook that only registers the paging listener. The hasPageListener guard keeps
     * repeated lazy loads from adding listeners. The listener gives (pageSize, page), which is
     * reordered for loadData, and appends without clearing.
     */
    @Override
    protected void loadData() {
        if (adapter.hasPageListener()) return;
        adapter.setPageListener(new RecyclerViewWrapper.OnPageLoadListener() {
            @Override
            public void onPageLoad(int pageSize, int page) {
                Logger.debug("CartoonListFragment", "get data .. page .. lazyLoad");
                loadData(page, pageSize, false);
            }
        });
    }

    @OnClick(R.id.iv_titlebar_back)
    public void back() {
        // Closes the host activity, which shows the back arrow only in list mode.
        getActivity().finish();
    }

    @OnClick(R.id.tv_titlebar_left)
    public void goShopping() {
        YZActivity.start(getActivity(), shopUrl);
    }

    /**
     * Records a "bssearch" statistics event with the click time and the user's phone number, then
     * opens the search screen.
     */
    @OnClick(R.id.iv_titlebar_right_icon)
    public void gotoSearch(View view) {
        String time = ToastUtil.formatTime(System.currentTimeMillis());
        String phoneNumber = AppFacade.getEngine().getUserPhone();
        HashMap<String, String> map = new HashMap<>();
        map.put("ClickTime", time);
        map.put("PhoneNumber", phoneNumber);
        StatisticsManager.getInstance().onEventWithMap(getActivity(), "bssearch", map);
        SearchCartoonActivity.start(getContext());
    }

    /**
     * Opens the age popup anchored on the age label. Each choice dismisses the popup, updates age
     * and the label, then reloads the list.
     */
    @OnClick(R.id.tv_book_tag_age)
    public void showChangeCurentAge(View view) {
        ArrayList<Integer> mList = new ArrayList<>();
        mList.add(R.id.all_age);
        mList.add(R.id.two_age);
        mList.add(R.id.three_age);
        mList.add(R.id.four_age);
        mList.add(R.id.five_age);
        mList.add(R.id.six_age);
        // The anchor is the age label itself, so its text is updated directly in the listener.
        final TextView ageView = (TextView) view;
        ageDialog = DialogUtil.getInstance().
                showPopup(view, getActivity(), R.layout.item_popwindow_baby_age, new View.OnClickListener() {
                    @Override
                    public void onClick(View convertView) {
                        ageDialog.dismiss();
                        TextView tv = (TextView) convertView;
                        switch (convertView.getId()) {
                            case R.id.two_age:
                                age = 2 + "";
                                ageView.setText("2岁");
                                break;
                            case R.id.three_age:
                            case R.id.four_age:
                            case R.id.five_age:
                                // These labels start with one digit, so the first character is the
                                // age. For example, "4岁" gives age "4".
                                age = tv.getText().toString().substring(0, 1);
                                ageView.setText(tv.getText().toString());
                                break;
                            case R.id.six_age:
                                age = "6";
                                ageView.setText(6 + "岁");
                                break;
                            case R.id.all_age:
                                ageView.setText(tv.getText().toString());
                                // A null age removes the age filter from queryBookByTag.
                                age = null;
                                break;
                            default:
                                break;
                        }
                        // Runs for every click in the popup, including ids not matched above, and
                        // always reloads from page 0.
                        refreshList();
                    }
                }, null, mList, 1000 + 3, WindowManager.LayoutParams.WRAP_CONTENT, true);
    }


    /**
     * Recycler adapter for recommendation rows. It creates row holders, binds each Recommend, and
     * expands cartoon sets in place. The expanded state is stored on the item, so it survives when
     * views are recycled.
     */
    class SelecBookAdapter extends RecyclerViewWrapper<BookRecommendResult.Recommend> {

        private Context context3;

        public SelecBookAdapter(Context context, RecyclerView rv, RecyclerView.LayoutManager layoutManager) {
            super(context, rv, layoutManager);
            context3 = context;
        }

        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {
            // Inflates the row layout without attaching it. The ViewHolder constructor binds its
            // views.
            View view = LayoutInflater.from(CartoonRecommendListFragment.this.getContext())
                    .inflate(R.layout.item_cartoon_new_list, parent, false);
            return new ViewHolder(view);
        }

        /**
         * Fills the horizontal set picker with the books of an expanded set. Each picker item
         * loads its book image with a fixed query suffix and a fallback drawable. Selecting one
         * opens that book's detail page.
         */
        private void setSetPicker(HorizontalPickerView recyCartoonSet, final List<CartoonSetRecommend> booklist) {
            recyCartoonSet.setAdapter(new InflatingListAdapter<CartoonSetRecommend>(CartoonRecommendListFragment.this.getContext(), booklist, R.layout.item_image) {
                @Override
                @NonNull
                public View getItemView(int i, View convertview) {
                    ImageView imageView = (ImageView) convertview.findViewById(R.id.iv_img_item);
                    AppFacade.getImageLoader(SelecBookAdapter.this.context)
                            .load(booklist.get(i).image + "?imageView2/0/w/240")
                            .error(R.drawable.bg_cartoon_real_demo)
                            .into(imageView);
                    return convertview;
                }
            });
            recyCartoonSet.setOnSelectedListener(new HorizontalPickerView.OnSelectedListener() {
                @Override
                public void onSelected(int index) {
                    CartoonDetailActivity.startDetailById(CartoonRecommendListFragment.this.getActivity(), booklist.get(index).bookid,
                            booklist.get(index).image);
                }
            });
        }

        /**
         * Rebuilds the tag chips from a comma-separated string. It clears first because holders
         * are reused between items. For example, "3,推荐度 8分" gives two chips.
         */
        private void fillTags(TagsContainerLayout container, String data) {
            container.removeAllViews();
            if (TextUtils.isEmpty(data)) return;
            String[] datas = data.split(",");
            // split drops trailing empty strings, so input made only of commas yields no tags.
            if (datas.length <= 0) return;
            for (String tag : datas) {
                LinearLayout view = (LinearLayout) LayoutInflater.from(CartoonRecommendListFragment.this.getActivity()).inflate(R.layout.item_tag_text, null, false);
                view.setBackgroundResource(R.drawable.shape_universal5);
                view.setPadding(AndroidUtil.dpToPx(CartoonRecommendListFragment.this.getActivity(), 7.0f), AndroidUtil.dpToPx(CartoonRecommendListFragment.this.getActivity(), 2.0f),
                        AndroidUtil.dpToPx(CartoonRecommendListFragment.this.getActivity(), 7.0f), AndroidUtil.dpToPx(CartoonRecommendListFragment.this.getActivity(), 2.0f));

                // Each chip gets the same padding, tag-colored background and 9sp text.
                DrawableUtils.setDrawableColor(view, ResourceUtils.getColor(R.color.book_tags));
                TextView tageText = (TextView) view.findViewById(R.id.tv_book_tag);
                tageText.setText(tag);
                tageText.setTextSize(9.0f);
                container.addView(view);
            }
        }

        @Override
        protected void bindItem(RecyclerView.ViewHolder holder1, final BookRecommendResult.Recommend item) {
            final ViewHolder holder = (ViewHolder) holder1;
            loadImageNoTransform(item.image, holder.ivImgItem, R.drawable.bg_cartoon_real_demo);

            holder.tvNameItem.setText("《" + item.name + "》");
            holder.tvAuthor.setText(item.author);
            holder.tvNameItem1.setText(item.briefintro);
            // The score is appended as an extra comma-separated entry, so fillTags shows it as a
            // final chip after the age tags.
            String speed = ",推荐度 " + item.score + "分";

            // Items without a positive bookid take their id. This changes the item itself, so
            // later navigation uses the id.
            if (item.bookid <= 0) {
                item.bookid = item.id;
            }

            holder.recommend.setVisibility(item.isrecommend ? View.VISIBLE : View.GONE);
            fillTags(holder.ll_tags_list, item.age + speed);
            // Visibility follows item.showSet, so an expanded set stays expanded when its row is
            // bound again.
            holder.vertical_line.setVisibility(item.showSet ? View.VISIBLE : View.GONE);
            {
                //set picker
                holder.linearLayout.setVisibility(item.showSet ? View.VISIBLE : View.GONE);
            }
            updateSetMark(item, holder);

            holder.ivImgItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For a set, the first tap fetches its books through loadBookSet. Later taps
                    // reuse the cached item.booklist and toggle the expansion. Other items open
                    // the detail page.
                    if (item.contenttype == BookRecommendResult.ContentType.cartoonset.getType()) {//套装
                        if (item.booklist == null || item.booklist.isEmpty()) {
                            loadBookSet(item, holder);
                        } else {
                            setSetPicker(holder.list, item.booklist);

                            item.showSet = !item.showSet;
                            updateSetMark(item, holder);
                            holder.vertical_line.setVisibility(item.showSet ? View.VISIBLE : View.GONE);
                            //set picker
                            holder.linearLayout.setVisibility(item.showSet ? View.VISIBLE : View.GONE);
                        }
                    } else {
                        CartoonDetailActivity.startDetailWithSource(CartoonRecommendListFragment.this.getContext(), item.bookid, item.image, "从支持书单进入");
                    }
                }
            });
            AndroidUtil.getIntParam1(CartoonRecommendListFragment.this.getActivity());
            holder.buyBook.setVisibility(View.GONE);
            holder.buyBook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buyBook(item);
                }
            });

            // A tap on the row body records a "DetailsFromBooklist" event with time, phone number
            // and book name. It then opens the set list for sets and the detail page otherwise.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //日志
                    String time = ToastUtil.formatTime(System.currentTimeMillis());
                    String phoneNumber = AppFacade.getEngine().getUserPhone();
                    HashMap<String, String> map = new HashMap<>();
                    map.put("ClickTime", time);
                    map.put("PhoneNumber", phoneNumber);
                    map.put("BookName", item.name);
                    StatisticsManager.getInstance().onEventWithMap(CartoonRecommendListFragment.this.getContext(), "DetailsFromBooklist", map);

                    if (item.contenttype == BookRecommendResult.ContentType.cartoonset.getType()) {
                        CartoonSetListActivity.startWithId(CartoonRecommendListFragment.this.getContext(), CartoonSetListActivity.PageType.cartoontype, item.bookid);
                    } else {
                        CartoonDetailActivity.startDetailWithSource(CartoonRecommendListFragment.this.getContext(), item.bookid, item.image, "从支持书单进入");
                    }
                }
            });
        }

        /**
         * With no buyurl, the book name is searched through KeplerSdk. Otherwise a two-button
         * dialog opens: confirm shows buyurl in YZActivity, and cancel does the same KeplerSdk
         * search.
         */
        public void buyBook(final BookRecommendResult.Recommend book) {
            if (TextUtils.isEmpty(book.buyurl)) {
                KeplerSdk.openSearchPage(book.name);
                return;
            }
            FragmentFactory.getRegistry().showTwoButtonDialogWithFlag(context, "提示", "自营", "京东", "您可以通过以下渠道购买这本书",
                    new DialogHelper.ConfirmListener() {
                        @Override
                        public void onConfirm(boolean isFromUser) {
                            Intent intent = new Intent(SelecBookAdapter.this.context, YZActivity.class);
                            AndroidUtil.putStringParam1(intent, book.buyurl);
                            CartoonRecommendListFragment.this.startActivity(intent);
                        }

                        @Override
                        public void onCancel(boolean isFromUser) {
                            KeplerSdk.openSearchPage(book.name);
                        }
                    }, true);
        }

        /**
         * Fetches a set's books by item.id under a progress bar and caches them on the item, so
         * later taps skip the network. On success it fills the picker and toggles the expansion
         * like the cached path in bindItem.
         */
        public void loadBookSet(final BookRecommendResult.Recommend item, final ViewHolder holder) {
            FragmentFactory.getRegistry().showProgressBarSafe(CartoonRecommendListFragment.this.getActivity());
            CartoonManager.getInstance().getBookSet(item.id, null, new SimpleTaskListener<Response<BookSetResust>>() {
                @Override
                public void taskOk(String url, Response<BookSetResust> response) {
                    FragmentFactory.getRegistry().hideAlertDialogSafe();
                    // The progress bar is hidden before the result is checked. A response that is
                    // not a success shows its desc text and leaves the row unchanged.
                    if (response.isSuccess()) {
                        item.booklist = response.result.booklist;
                        setSetPicker(holder.list, item.booklist);

                        item.showSet = !item.showSet;
                        updateSetMark(item, holder);
                        holder.vertical_line.setVisibility(item.showSet ? View.VISIBLE : View.GONE);
                        //set picker
                        holder.linearLayout.setVisibility(item.showSet ? View.VISIBLE : View.GONE);
                    } else
                        ToastUtil.show(response.desc);
                }

                @Override
                public void taskFail(String key, int errorCode, Object userData) {
                    FragmentFactory.getRegistry().hideAlertDialogSafe();
                    // A network failure only shows a toast, and the set stays collapsed.
                    ToastUtil.show("网络连接异常, 请检查网络");
                }
            });
        }

        /**
         * Set rows show the add mark and a leading icon chosen by showSet. Other rows make the
         * mark INVISIBLE, which keeps its space, and clear the icon, which a recycled set row may
         * have left.
         */
        public void updateSetMark(BookRecommendResult.Recommend item, ViewHolder holder) {
            if (item.contenttype == BookRecommendResult.ContentType.cartoonset.getType()) {//套装
                holder.addMark.setVisibility(View.VISIBLE);
                Drawable drawable = ResourceUtils.getDrawable(item.showSet ? R.drawable.cartoon_set_ver : R.drawable.cartoon_set_hor);
                // setCompoundDrawables draws nothing without bounds, so the drawable's minimum
                // size is applied first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置边界
                holder.tvNameItem.setCompoundDrawables(drawable, null, null, null);
            } else {
                holder.addMark.setVisibility(View.INVISIBLE);
                holder.tvNameItem.setCompoundDrawables(null, null, null, null);
            }
        }

        /**
         * Row holder whose fields are filled by ButterKnife in the constructor.
         */
        class ViewHolder extends RecyclerView.ViewHolder {


            @Bind(R.id.iv_img_item)
            ImageView ivImgItem;
            @Bind(R.id.add_mark)
            ImageView addMark;
            @Bind(R.id.iv_buy_book)
            ImageView buyBook;
            @Bind(R.id.iv_img_recommnd)
            ImageView recommend;
            @Bind(R.id.tv_name_item)
            TextView tvNameItem;
            @Bind(R.id.tv_book_author)
            TextView tvAuthor;
            @Bind(R.id.tv_name_item_1)
            TextView tvNameItem1;
            @Bind(R.id.rl_audo_label)
            View layout;
            @Bind(R.id.ll_tags_list)
            TagsContainerLayout ll_tags_list;
            @Bind(R.id.recy_cartoon_set)
            HorizontalPickerView list;
            @Bind(R.id.vertical_line)
            View vertical_line;
            @Bind(R.id.recy_cartoon_set_layout)
            LinearLayout linearLayout;

            ViewHolder(View view) {
                super(view);
                // Binding must come first, because the two lines below use the bound tag container
                // and set picker.
                ButterKnife.bind(this, view);
                // Tag chips are limited to one line, and snapping is turned off for the set
                // picker.
                ll_tags_list.setContainerLines(1);
                list.disableSnap();
            }
        }

    }
}
