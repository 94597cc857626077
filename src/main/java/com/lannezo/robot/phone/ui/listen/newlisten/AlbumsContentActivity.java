/*
 * Shows the albums of one category as a paged list and opens an album's detail screen on click.
 * start() puts the title and category ID into the intent. onCreate binds views, initializes the
 * shared AlbumMangger, reads both values back and builds the adapter, whose page listener fetches
 * each page from the server. Server results replace the page, and an empty list switches to the
 * no-content view. The search button opens SearchAlbumActivity with the category ID as its
 * keyword.
 */
package com.lannezo.robot.phone.ui.listen.newlisten;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.album.FavAlbumList;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.biz.AlbumMangger;
import com.lannezo.robot.app.util.RecyclerViewWrapper;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.listen.AlbumDetailActivity;
import com.lannezo.robot.phone.ui.listen.SearchAlbumActivity;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;
import com.lannezo.robot.phone.ui.util.DrawableUtils;
import com.lannezo.xmlylib.bean.AlbumBean;

import com.lannezo.robot.phone.ui.util.ResourceUtils;

public class AlbumsContentActivity extends StatActivity {

    private static final String TAG = "AlbumsContentActivity";


    @Bind(R.id.rv_msg_container)
    RecyclerView rvAdlumContainer;

    @Bind(R.id.tv_titlebar_title)
    TextView tvTitleName;
    @Bind(R.id.iv_titlebar_right_icon)
    ImageView searchButoon;
    @Bind(R.id.layout_push)
    LinearLayout layout_push;
    @Bind(R.id.layout_collect)
    LinearLayout layout_collect;
    @Bind(R.id.layout_no_content)
    View noConeten;
    ALbumsAdapter albumsAdapter;
    AlbumMangger albumManager;
    /**
     * Read from the intent's second param; used as the server category, the search keyword and the
     * detail screen's source.
     */
    String categoryId;

    @OnClick(R.id.iv_titlebar_back)
    public void back() {
        finish();
    }


    @OnClick(R.id.iv_titlebar_right_icon)
    public void goSearch() {
        SearchAlbumActivity.startWithKeyword(AlbumsContentActivity.this, categoryId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.content_dubacontent);
        // Must run after setContentView so the bound views exist for initTitle and initViews.
        ButterKnife.bind(this);
        albumManager = AlbumMangger.getInstance();
        albumManager.init(this, "YOUR_APP_KEY");
        initTitle();
        initViews();
    }

    private void initTitle() {
        // Param 1 holds the title text and param 2 the ID, as written by start().
        String parm1 = AndroidUtil.getStringParam1(this);
        categoryId = AndroidUtil.getStringParam2(this);
        tvTitleName.setText(parm1);
    }


    /**
     * bindId becomes the category ID and dupabangName the title text.
     */
    public static void start(Context context, String bindId, String dupabangName) {
        Intent intent = new Intent(context, AlbumsContentActivity.class);
        AndroidUtil.putStringParam1(intent, dupabangName);
        AndroidUtil.putStringParam2(intent, bindId);
        context.startActivity(intent);
    }

    private void initViews() {
        searchButoon.setVisibility(View.VISIBLE);

        /** 设置描边 */
        DrawableUtils.setDrawableStroke(layout_collect, ResourceUtils.getColor(R.color.book_tags));
        DrawableUtils.setDrawableStroke(layout_push, ResourceUtils.getColor(R.color.book_tags));

        albumsAdapter = new ALbumsAdapter(this, rvAdlumContainer, new LinearLayoutManager(this));

        // Called per page with its index and size; the response arrives through taskOk or
        // taskFail.
        albumsAdapter.setPageListener(new RecyclerViewWrapper.OnPageLoadListener() {
            @Override
            public void onPageLoad(int page, int pageSize) {
                albumManager.getAlbumFromServer(categoryId, page, pageSize, new AppFacade.SimpleTaskListener() {


                    public void handleAlbumResponse(String tag, Response<FavAlbumList> response) {

                        // A failed response shows its desc in a toast. A success with a result
                        // replaces the page and, if that page holds 1 to 19 albums, also calls
                        // reload; a null result calls reload alone. Either way the list stays if
                        // the adapter then has items; otherwise the list is hidden and the
                        // no-content view shown. Example: a page of 5 albums replaces the page and
                        // triggers reload, while a page of 20 only replaces it.
                        if (response.isSuccess()) {

                            if (null != response.result) {
                                albumsAdapter.replacePage(response.result.albums);

                                if (null != response.result.albums && !response.result.albums.isEmpty() && response.result.albums.size() < 20) {
                                    albumsAdapter.reload();
                                }
                                if (0 != albumsAdapter.getAdapter().getItemCount()) {
                                    return;
                                }
                            } else {
                                albumsAdapter.reload();
                                if (0 != albumsAdapter.getAdapter().getItemCount()) {
                                    return;
                                }
                            }


                            rvAdlumContainer.setVisibility(View.GONE);
                            noConeten.setVisibility(View.VISIBLE);
                        } else {

                            ToastUtil.show(response.desc);
                        }
                    }

                    /**
                     * 出错时提示错误信息
                     * @param taskTag
                     * @param errorCode
                     * @param error
                     */
                    @Override
                    public void taskFail(String taskTag, int errorCode, Object error) {
                        // Shows the error's string form, or "null" when the error object is null.
                        ToastUtil.show(error + "");
                    }

                    @Override
                    public void taskOk(String tag, Object response) {
                        // Unchecked cast: the listener relies on the server task producing a
                        // Response<FavAlbumList>.
                        handleAlbumResponse(tag, (Response<FavAlbumList>) response);
                    }
                });

            }
        });

    }






    /**
     * Binds FavAlbumList.Recommend items to album rows of the album_content layout, with the track
     * section always hidden.
     */
    class ALbumsAdapter extends RecyclerViewWrapper<FavAlbumList.Recommend> {


        public ALbumsAdapter(Context context, RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager) {
            super(context, recyclerView, layoutManager);
        }

        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {
            View view = View.inflate(context, R.layout.album_content, null);

            return new AlbumViewHolder(view);
        }

        @Override
        protected void bindItem(RecyclerView.ViewHolder holder, final FavAlbumList.Recommend recommend) {
            final AlbumViewHolder albumViewHolder = (AlbumViewHolder) holder;
            albumViewHolder.trackLayout.setVisibility(View.GONE);
            albumViewHolder.albumLayout.setVisibility(View.VISIBLE);
            loadThumbnail(recommend.image, albumViewHolder.albbumImage, R.drawable.ablum_normal);

            albumViewHolder.albumName.setText(recommend.name);

            albumViewHolder.intro.setText("共 " + recommend.sum + " 首");

            albumViewHolder.albumLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Builds a detail-screen AlbumBean from the recommend's image, ID, description
                    // and name with provider 0, and passes the category ID as source.
                    AlbumBean albumBean = new AlbumBean();
                    albumBean.setIcon(recommend.image);
                    albumBean.setAlbumID(recommend.albumid);
                    albumBean.setAlbumDesc(recommend.desc);
                    albumBean.setIcon(recommend.image);
                    albumBean.setAlbumTitle(recommend.name);
                    albumBean.setProvider(0);


                    AlbumDetailActivity.start(context, albumBean, AlbumsContentActivity.this.categoryId);
                }
            });


        }


        /**
         * ButterKnife fills these views in the constructor through the generated binder.
         */
        class AlbumViewHolder extends RecyclerView.ViewHolder {


            @Bind(R.id.track_layout)
            View trackLayout;
            @Bind(R.id.rl_album)
            View albumLayout;
            @Bind(R.id.adlumname)
            TextView albumName;
            @Bind(R.id.intro)
            TextView intro;
            //专辑封面
            @Bind(R.id.image_album)
            ImageView albbumImage;

            public AlbumViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);


            }
        }
    }


}
