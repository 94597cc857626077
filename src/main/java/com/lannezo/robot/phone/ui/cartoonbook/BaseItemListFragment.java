/*
 * Shows a titled list of recommended books in a RecyclerView. The back icon finishes the activity,
 * and the search icon logs a statistics event and opens book search. onCreateView inflates the
 * layout, binds the views and builds the inner MyListView wrapper, which inflates rows and fills
 * them with cover, name, intro, new badge, tags and a recording marker. loadData is empty, so rows
 * arrive only when a caller passes them to updateBookList after onCreateView. Tapping a row logs
 * an event and opens a book-set list or a detail page, and the row button sends the book.
 */
package com.lannezo.robot.phone.ui.cartoonbook;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.util.Logger;
import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.cartoon.BookRecommendResult;
import com.lannezo.robot.app.util.RecyclerViewWrapper;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.cartoonbook.booklist.decor.CommandLabelView;
import com.lannezo.robot.phone.ui.cartoonbook.search.SearchCartoonActivity;
import com.lannezo.robot.phone.ui.cartoonbook.view.TagsContainerLayout;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.mainpage.main.base.LazyLoadFragment;
import com.lannezo.robot.phone.ui.util.ResourceUtils;
import com.lannezo.robot.sdk.stats.StatisticsManager;

import java.util.HashMap;
import java.util.List;

public class BaseItemListFragment extends LazyLoadFragment {

    @Bind(R.id.rv_base_item_list)
    RecyclerView rvBaseItemList;
    @Bind(R.id.iv_titlebar_right_icon)
    ImageView ivTitlebarRightIcon;
    @Bind(R.id.tv_titlebar_title)
    TextView tvTitlebarTitle;
    @Bind(R.id.iv_titlebar_back)
    ImageView ivBack;

    /**
     * Created in onCreateView from rvBaseItemList and null before that, so updateBookList can only
     * be called once the view exists.
     */
    MyListView listView;

    private void initListView() {
        listView = new MyListView(getContext(), rvBaseItemList, new LinearLayoutManager(getContext()));
    }

    @Override
    protected void loadData() {
    }

    /**
     * A null list only ends the loading state and keeps the rows already shown. When isSub is
     * true, clearItems runs before appendItems, so the list then holds just this page instead of
     * adding it after the earlier rows.
     */
    public void updateBookList(List<BookRecommendResult.Recommend> recommendList, boolean isSub) {
        if (null == recommendList) {
            listView.setLoadComplete(true);
            return;
        }
        if (isSub) {
            listView.clearItems();
        }
        // Loading is marked complete before the append on both the null and the non-null path.
        listView.setLoadComplete(true);
        listView.appendItems(recommendList);
    }

    @OnClick(R.id.iv_titlebar_back)
    public void goBack(View view) {
        getActivity().finish();
    }

    @OnClick(R.id.iv_titlebar_right_icon)
    public void gotoSearch(View view) {
        // The event map holds exactly two keys, the tap time and the user's phone number, sent
        // under the event name bssearch before search opens.
        String nowTime = ToastUtil.formatTime(System.currentTimeMillis());
        String phoneNum = AppFacade.getEngine().getUserPhone();
        HashMap<String, String> contents = new HashMap<>();
        contents.put("ClickTime",nowTime);
        contents.put("PhoneNumber",phoneNum);
        StatisticsManager.getInstance().onEventWithMap(getActivity(),"bssearch",contents);
        SearchCartoonActivity.start(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_item_list, container, false);

        // Binding must come first because initListView reads rvBaseItemList.
        ButterKnife.bind(this, view);

        initListView();


        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pairs with ButterKnife.bind in onCreateView. From here until the view is created again,
        // the four view fields are null.
        ButterKnife.unbind(this);
    }

    /**
     * Adapts BookRecommendResult.Recommend items to item_cartoon_list rows through the
     * RecyclerViewWrapper hooks onCreateViewHolder2 and bindItem.
     */
    class MyListView extends RecyclerViewWrapper<BookRecommendResult.Recommend> {

        /**
         * Context passed at construction, used to build the tag label views.
         */
        private Context context2;

        public MyListView(Context context, RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager) {
            super(context, recyclerView, layoutManager);

            context2 = context;
        }

        private void fillTags(TagsContainerLayout ll_tags_list, String tags) {

            // One LayoutParams instance, with a right margin read from dimen_5dp, is shared by
            // every label in the row.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            int px = (int) ResourceUtils.getDimension(R.dimen.dimen_5dp);

            params.setMargins(0,0,px,0);


            // Old labels are removed first because a recycled row still carries the tags of the
            // item it showed before.
            ll_tags_list.removeAllViews();

            if (!TextUtils.isEmpty(tags)) {
                // String.split drops trailing empty entries, so "a,b," gives two labels. An empty
                // middle entry, as in "a,,b", still adds an empty label.
                String[] tagsList = tags.split(",");
                // Input made only of commas, such as ",,", splits to an empty array and adds
                // nothing.
                if (tagsList.length <= 0) return;
                for (String tagsInfo: tagsList) {
                    CommandLabelView labelView = new CommandLabelView(context2);
                    labelView.setText(tagsInfo);
                    ll_tags_list.addView(labelView);
                    // Setting the params after addView replaces the default params that addView
                    // assigned.
                    labelView.setLayoutParams(params);
                }
            }
        }


        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            View item = LayoutInflater.from(BaseItemListFragment.this.getContext()).inflate(R.layout.item_cartoon_list, parent, false);
            return new ViewHolder(item);
        }

        @Override
        protected void bindItem(RecyclerView.ViewHolder holder, final BookRecommendResult.Recommend recommend) {

            // The cast expects a holder made by onCreateViewHolder2.
            ViewHolder vh = (ViewHolder) holder;

            loadThumbnail(recommend.image, vh.ivImgItem, R.drawable.bg_cartoon_real_demo);

            vh.tvNameItem.setText(recommend.name);
            vh.tvNameItem1.setText(recommend.briefintro);
            // The badge shows only when isnew equals 1. Any other value uses GONE, so the badge
            // takes no space.
            vh.ivNew.setVisibility(recommend.isnew == 1 ? View.VISIBLE: View.GONE);

            fillTags(vh.ll_tags_list ,recommend.tags);

            // The need_record icon appears right of the name only for a book without a system
            // recording that is not a cartoon set. The else branch clears the icon, which a
            // recycled row may still hold.
            if (!recommend.hasSystemRecord() && recommend.contenttype != BookRecommendResult.ContentType.cartoonset.getType()) {
                Logger.info("BaseItemListFragment","fillData: no audio");
                Drawable img = BaseItemListFragment.this.getActivity().getResources().getDrawable(R.drawable.need_record);
                // setCompoundDrawables draws by the drawable's bounds, so they are set to its
                // minimum size. Without bounds the icon would have zero size.
                img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                vh.tvNameItem.setCompoundDrawables(null, null, img, null);
            } else {
                vh.tvNameItem.setCompoundDrawables(null, null, null, null);
            }

            // Listeners are replaced on every bind, so each one acts on the item the row shows
            // now, captured as the final recommend.
            vh.tvBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.show("send");
                    CartoonSender.getInstance().sendCartoon(recommend, BaseItemListFragment.this.getActivity());
                }
            });

            vh.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String nowTime = ToastUtil.formatTime(System.currentTimeMillis());
                    String phoneNum = AppFacade.getEngine().getUserPhone();
                    HashMap<String, String> contents = new HashMap<>();
                    contents.put("ClickTime",nowTime);
                    contents.put("PhoneNumber",phoneNum);
                    contents.put("BookName", recommend.name);
                    StatisticsManager.getInstance().onEventWithMap(BaseItemListFragment.this.getContext(),"DetailsFromBooklist", contents);

                    // A bookid of zero or less is filled from id; for example, bookid 0 and id 42
                    // give 42. The item itself is changed, so later taps reuse the value.
                    if (recommend.bookid <= 0 ) {
                        recommend.bookid = recommend.id;
                    }

                    // Progress is shown before either page starts.
                    FragmentFactory.getRegistry().showProgressDialogOrBar(BaseItemListFragment.this.getContext(), false);
                    // Cartoon sets open the set list by bookid, and every other content type opens
                    // the detail page.
                    if (recommend.contenttype == BookRecommendResult.ContentType.cartoonset.getType()) {
                        CartoonSetListActivity.startWithId(BaseItemListFragment.this.getContext(), CartoonSetListActivity.PageType.cartoontype, recommend.bookid);
                    } else {
                        CartoonDetailActivity.startDetailWithSource(BaseItemListFragment.this.getContext(),
                                recommend.bookid,
                                recommend.image,
                                "从支持书单进入");
                    }
                }
            });
        }

        class ViewHolder extends RecyclerView.ViewHolder {


            @Bind(R.id.iv_img_item)
            ImageView ivImgItem;
            @Bind(R.id.tv_name_item)
            TextView tvNameItem;
            @Bind(R.id.tv_name_item_1)
            TextView tvNameItem1;
            @Bind(R.id.tv_btn)
            TextView tvBtn;
            @Bind(R.id.rl_cartoon_recommend)
            View layout;
            @Bind(R.id.ll_tags_list)
            TagsContainerLayout ll_tags_list;
            @Bind(R.id.iv_new_lable)
            ImageView ivNew;

            ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                // Limits the tag strip to one line. This must follow ButterKnife.bind, which fills
                // ll_tags_list.
                ll_tags_list.setContainerLines(1);
            }
        }
    }
}
