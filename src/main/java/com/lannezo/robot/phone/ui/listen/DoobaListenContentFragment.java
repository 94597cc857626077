/*
 * Drives the listening home page: onCreateView inflates the layout, binds views, requests
 * recommended albums, sets up the title bar and walks the view tree to register tab icons. When
 * the album request succeeds, the banner is filled with album images and four labels show the
 * currently playing track per category; banner clicks read the shared albums list by page
 * position. Click handlers open category, collection, search and timed collection screens, and a
 * help button shows a popup that renders a tall drawable as a stack of strips at most 3000 px
 * high. Those strips are kept in bitmaps, reused while the list is non-empty, and recycled in
 * onDestroy. tryLoadData shows an upgrade prompt whenever the engine's version check against 0.6.0
 * returns false.
 */
package com.lannezo.robot.phone.ui.listen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.util.Logger;
import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.account.PushStoryMsg;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.RecalAlbumResult;
import com.lannezo.robot.app.biz.AlbumMangger;
import com.lannezo.robot.app.biz.UserManager;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.cartoonbook.search.XEditText;
import com.lannezo.robot.phone.ui.listen.newlisten.AlbumsContentActivity;
import com.lannezo.robot.phone.ui.listen.newlisten.CollectionContentActivity;
import com.lannezo.robot.phone.ui.mainpage.main.base.LazyLoadFragment;
import com.lannezo.robot.phone.ui.mainpage.main.view.ExpandAnimator;
import com.lannezo.robot.phone.ui.mine.view.ListenTabItem;
import com.lannezo.robot.phone.ui.startingline.StartingLineListActivity;
import com.lannezo.robot.phone.ui.util.DialogUtil;
import com.lannezo.xmlylib.ContentCatalog;
import com.lannezo.xmlylib.bean.AlbumBean;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import com.lannezo.robot.phone.ui.util.ResourceUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * loadData is left empty; all loading starts from onCreateView, and tryLoadData only runs the
 * version check.
 */
public class DoobaListenContentFragment extends LazyLoadFragment {

    /**
     * Bound fields must stay non-private with ids matching the generated binder, which assigns
     * them directly and throws if an id is absent.
     */
    @Bind(R.id.iv_titlebar_back)
    ImageView ivback;
    @Bind(R.id.tv_titlebar_right_text)
    View text;
    @Bind(R.id.tv_cartoon_search)
    TextView tv_title;
    @Bind(R.id.et_cartoon_search)
    XEditText et_title;

    @Bind(R.id.my_banner)
    MZBannerView mMZBannerView;
    @Bind(R.id.all_listen_tab_layout)
    LinearLayout allLayout;
    @Bind(R.id.tv_cur_story_track)
    TextView curStory;
    @Bind(R.id.tv_cur_song_track)
    TextView curSong;
    @Bind(R.id.tv_cur_chinese_track)
    TextView curChinese;
    @Bind(R.id.tv_cur_english_track)
    TextView curEnglish;
    @Bind(R.id.musiclist)
    TextView musiclist;

    /**
     * Holds the strips made by splitBitmap; while non-empty, renderLongImage reuses them instead
     * of decoding again, and recycleBitmaps empties it.
     */
    List<Bitmap> bitmaps = new ArrayList<>();

    // 递归查找所有ListenTabItem并设置其图标
    private void setTabIcons(View v) {
        // Only ViewGroups are searched; a ListenTabItem is handled itself and its children are not
        // visited, and plain leaf views are skipped.
        if (v instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) v;
            if (v instanceof ListenTabItem) {
                ListenTabItem listenTabItem = (ListenTabItem) v;
                int id = v.getId();
                Logger.info("DoobaListenContentFragment", listenTabItem.getSubText() + "  id  " + id + "  " + listenTabItem.getIcon_id());
                String idName = "listen_icon";
                // Passes the item's own icon id to the inherited registerAttr under the attribute
                // name listen_icon.
                registerAttr(v, idName, listenTabItem.getIcon_id());
            } else {
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    setTabIcons(viewGroup.getChildAt(i));
                }
            }
        }
    }

    /**
     * When strips are already cached, they are added as fresh ImageViews and the stream is not
     * read; otherwise the whole image is decoded, split and cached in bitmaps, then added.
     */
    private void renderLongImage(InputStream inputStream, LinearLayout linearLayout) {
        if (addBitmapViews(linearLayout)) {
            return;
        }
        BitmapRegionDecoder decoder = null;
        try {
            decoder = BitmapRegionDecoder.newInstance(inputStream, true);
            int w = decoder.getWidth();
            int h = decoder.getHeight();

            Rect splitRect = new Rect();
            // The region covers the full image bounds, so this decodes the entire picture into one
            // bitmap before splitting.
            splitRect.set(0, 0, w, h);
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bitmap = decoder.decodeRegion(splitRect, options);
            bitmaps = splitBitmap(bitmap);
            addBitmapViews(linearLayout);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The decoder is released once decoding is done; the decoded bitmap does not depend on
            // it.
            if (decoder != null) {
                decoder.recycle();
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Adds one new ImageView per cached strip, in order, so the strips stack back into the
     * original picture; adjustViewBounds keeps each strip's aspect ratio. Returns true only if at
     * least one strip was added.
     */
    private boolean addBitmapViews(LinearLayout linearLayout) {
        if (!bitmaps.isEmpty()) {
            for (Bitmap bit : bitmaps) {
                Logger.info("DoobaListenContent", bitmaps.size() + " size ");
                ImageView imageView = new ImageView(getActivity());
                imageView.setAdjustViewBounds(true);
                imageView.setImageBitmap(bit);
                linearLayout.addView(imageView);
            }
            return true;
        }
        return false;
    }

    /**
     * Cuts the bitmap into full-width horizontal strips 3000 px high, the last holding the
     * remainder. Example: height 7000 gives 3 strips starting at y 0, 3000 and 6000, with heights
     * 3000, 3000 and 1000.
     */
    public static ArrayList splitBitmap(Bitmap bitmap) {
        //将长图切割成等份切图
        ArrayList<Bitmap> bitmapList = new ArrayList<>();
        //原bitmap的高度
        int totalHeight = bitmap.getHeight();
        int totalWidth = bitmap.getWidth();
        int eachHeight = 3000;
        //计算出将长图分成了几份
        int pieceCount = 0;
        // Ceiling division: 6000 gives exactly 2 pieces, 6001 gives 3.
        if (totalHeight % eachHeight == 0) {
            pieceCount = totalHeight / eachHeight;
        } else {
            pieceCount = totalHeight / eachHeight + 1;
        }

        // At 3000 px or less, including height 0, the list holds the source bitmap itself rather
        // than a copy.
        if (totalHeight > eachHeight) {
            for (int i = 0; i < pieceCount; i++) {
                Bitmap bitmap_item;

                // Every strip but the last is a full 3000 px; the last takes totalHeight minus the
                // rows already used.
                if (i != pieceCount - 1) {
                    bitmap_item = Bitmap.createBitmap(bitmap, 0, i * eachHeight, totalWidth, eachHeight);
                } else {
                    bitmap_item = Bitmap.createBitmap(bitmap, 0, i * eachHeight, totalWidth, totalHeight - i * eachHeight);
                }

                bitmapList.add(bitmap_item);
            }
        } else {
            bitmapList.add(bitmap);
        }

        return bitmapList;
    }

    /**
     * Recycles every cached strip and empties the list, so a later renderLongImage would decode
     * again from its stream.
     */
    private void recycleBitmaps() {
        if (bitmaps != null && !bitmaps.isEmpty()) {
            for (Bitmap bitmap : bitmaps) {
                bitmap.recycle();
            }
            bitmaps.clear();
        }
    }

    /**
     * taskOk casts its data to a Response and passes it to handleResult; a successful response
     * goes to showAlbums, while an unsuccessful one or taskFail shows the server-error toast.
     */
    private void loadAlbums() {

        UserManager.getInstance().getReAalbum(new AppFacade.SimpleTaskListener() {

            public void handleResult(String taskId, Response<RecalAlbumResult> rsp) {

                if (rsp.isSuccess()) {
                    showAlbums(rsp);
                } else {
                    showServerError();
                }
            }

            @Override
            public void taskFail(String taskId, int errorCode, Object data) {
                showServerError();
            }

            @Override
            public void taskOk(String taskId, Object data) {
                handleResult(taskId, (Response) data);
            }
        });
    }

    private void setupTitleBar() {
        et_title.setVisibility(View.GONE);
        tv_title.setHint(" 请输入要搜索的内容");
        tv_title.setVisibility(View.VISIBLE);
        ivback.setVisibility(View.GONE);
        text.setVisibility(View.GONE);
        musiclist.setText(String.format("%s歌单", AppFacade.getEngine().getProductName()));
    }

    /**
     * Filled by showAlbums and read by BannerImageHolder clicks; banner page i corresponds to
     * albums.get(i) because both come from the same list in the same order.
     */
    public List<RecalAlbumResult.Albums> albums;

    public void showAlbums(Response<RecalAlbumResult> listenResponse) {
        // A null result leaves the banner and the track labels as they were.
        if (listenResponse.result == null) {
            return;
        }

        albums = listenResponse.result.albums;

        List<String> images = new ArrayList<>();

        // Image URLs are collected in album order, which keeps banner positions aligned with the
        // albums list.
        for (RecalAlbumResult.Albums albums : listenResponse.result.albums) {
            images.add(albums.image);
        }


        //设置数据，这里可以是网络数据
        mMZBannerView.setPages(images, new MZHolderCreator() {
            @Override
            public MZViewHolder createViewHolder() {
                return new BannerImageHolder();
            }
        });

        //开始轮播
        mMZBannerView.start();

        // Each label is filled only if the engine has a current track for that album type.
        showTrackName(AlbumMangger.AlbumType.Story, curStory);
        showTrackName(AlbumMangger.AlbumType.Songs, curSong);
        showTrackName(AlbumMangger.AlbumType.English, curEnglish);
        showTrackName(AlbumMangger.AlbumType.Chinese, curChinese);

    }

    /**
     * Looks up the playing message by the type number converted to a string; a null message or
     * empty trackName leaves the label's existing text, and otherwise the name is padded with two
     * spaces on each side.
     */
    public void showTrackName(AlbumMangger.AlbumType albumType, TextView textView) {
        PushStoryMsg storyMsg = AppFacade.getEngine().getPlayNowMsg(albumType.type + "");
        if (storyMsg != null && !TextUtils.isEmpty(storyMsg.trackName)) {
            textView.setText("  " + storyMsg.trackName + "  ");
        }
    }

    /**
     * banner左右显示的图片
     */
    public class BannerImageHolder implements MZViewHolder<String> {
        /**
         * Holds the view inflated by createView so that onBind can load into it.
         */
        private ImageView bannerImage;

        /**
         * Inflates the banner page without a parent and keeps its image view; onBind uses that
         * reference, so createView must run on the same holder first.
         */
        @Override
        public View createView(Context context) {
            //返回页面布局
            View view = LayoutInflater.from(context).inflate(R.layout.remote_banner_item, null);
            bannerImage = (ImageView) view.findViewById(R.id.remote_item_image);
            return view;
        }

        @Override
        public void onBind(Context context, final int position, String data) {
            // The click listener is set again on every bind, so it always uses the position of the
            // page currently shown.
            AppFacade.getImageLoader(context).load(data).into(bannerImage);
            bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds an AlbumBean from the album at the clicked position, with provider 0,
                    // and passes the album's categoryid separately to the detail screen.
                    AlbumBean albumBean = new AlbumBean();
                    albumBean.setAlbumTitle(albums.get(position).name);
                    albumBean.setAlbumID(albums.get(position).albumid + "");
                    albumBean.setAlbumDesc(albums.get(position).desc);
                    albumBean.setProvider(0);
                    AlbumDetailActivity.start(getActivity(), albumBean, albums.get(position).categoryid);
                }
            });
        }
    }

    /**
     * ButterKnife.bind must come before loadAlbums, setupTitleBar and setTabIcons, because all
     * three use the bound fields or the inflated tree.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = inflater.inflate(R.layout.activity_dubacontent, container, false);

        ButterKnife.bind(this, view);

        loadAlbums();

        setupTitleBar();

        setTabIcons(view);

        return view;
    }

    /**
     * Frees the help-image strips; views added from them earlier hold recycled bitmaps after this.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        recycleBitmaps();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.info("DoobaListenContent", "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info("DoobaListenContent", "onResume");
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.info("DoobaListenContent", "onStop");
    }

    /**
     * Adjusts the popup content to show a scroll view with an empty title instead of the web view
     * and share button, then renders the collect_imv drawable into imv_contents as stacked strips.
     */
    @OnClick(R.id.imv_readtips)
    public void readTips(View view) {

        showWebDialog(view, new StartingLineListActivity.ViewInitializer() {
            @Override
            public void initView(View contentView) {
                contentView.findViewById(R.id.btn_web_share).setVisibility(View.INVISIBLE);
                contentView.findViewById(R.id.web_view).setVisibility(View.GONE);
                contentView.findViewById(R.id.scroll_view).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.title_web).setVisibility(View.VISIBLE);
                ((TextView) contentView.findViewById(R.id.title_web)).setText("");
                LinearLayout fatherView = (LinearLayout) contentView.findViewById(R.id.imv_contents);

                // The drawable is drawn to a bitmap and written out as a JPEG stream, because
                // renderLongImage decodes from a stream.
                InputStream inputStream = drawableToStream(ResourceUtils.getDrawable(R.drawable.collect_imv));
                renderLongImage(inputStream, fatherView);
            }
        });

    }

    /**
     * Set by showWebDialog so that the close button's handler can dismiss the popup it belongs to.
     */
    PopupWindow popupWindow;

    /**
     * Wraps the caller's StartingLineListActivity.ViewInitializer in the
     * DialogUtil.ViewInitializer the popup helper expects; a null initializer leaves the content
     * view as inflated.
     */
    public void showWebDialog(View view, final StartingLineListActivity.ViewInitializer initializer) {
        ArrayList<Integer> els = new ArrayList<>();
        els.add(R.id.btn_web_close);
        popupWindow = DialogUtil.getInstance().showPopupWithCallback(view, getActivity(),
                R.layout.content_startinglinewebview, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only btn_web_close is handled; it is also the single id passed in els.
                        switch (v.getId()) {
                            case R.id.btn_web_close:
                                popupWindow.dismiss();
                                break;
                        }
                    }
                }, null,
                els, 1004, -1, true, new DialogUtil.ViewInitializer() {
                    @Override
                    public void initView(View contentView) {
                        if (initializer != null) {
                            initializer.initView(contentView);
                        }
                    }
                });
    }

    /**
     * bitmap转换成输入流
     */
    public InputStream bitmapToStream(Bitmap bm) {
        // Compresses the whole bitmap as JPEG at quality 100 into memory, then serves the bytes as
        // a new stream.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // 取得字节数组
        byte[] byteArray = baos.toByteArray();
        // 返回字节数组组成的输入流
        return new ByteArrayInputStream(byteArray);
    }

    /**
     * drawable转换成输入流
     *
     * @param drawable drawable资源
     */
    public InputStream drawableToStream(Drawable drawable) {
        Bitmap bm = drawableToBitmap(drawable);
        return bitmapToStream(bm);
    }

    /**
     * drawable转Bitmap函数
     */
    public Bitmap drawableToBitmap(Drawable drawable) // drawable 转换成 bitmap
    {

        // The bitmap is sized from the drawable's intrinsic width and height, so both must be
        // positive for createBitmap to succeed. It uses ARGB_8888 unless the drawable reports
        // itself opaque, in which case it uses RGB_565.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);// 取drawable的长宽
        Canvas canvas = new Canvas(bitmap);// 建立对应bitmap的画布
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());// 把drawable内容画到画布中
        drawable.draw(canvas);
        return bitmap;
    }


    @Override
    protected void loadData() {

    }

    /**
     * When isNewVersion is false, asks the engine to show a titled upgrade dialog, with the
     * product name inserted, after a delay of 5.
     */
    @Override
    public void tryLoadData() {
        Logger.info("DoobaListenContent", "" + isNewVersion());
        if (!isNewVersion()) {
            AppFacade.getEngine().postDelayed(new Runnable() {
                @Override
                public void run() {
                    FragmentFactory.getRegistry().showTitledDialog(getActivity(), "提示", String.format("打开%s-按切换键切换到检查升级-按下确认键，就可以升级%s了哦~", AppFacade.getEngine().getProductName(), AppFacade.getEngine().getProductName()), "确定", "", String.format("%s听听加入了更强大的功能，请尽快升级%s，使用全部功能吧！", AppFacade.getEngine().getProductName(), AppFacade.getEngine().getProductName()), null);
                }
            }, 5L);
        }
    }

    /**
     * Runs the same comparison of the engine's version against 0.6.0 twice, once for the log line
     * and once for the result.
     */
    private boolean isNewVersion() {
        Logger.info("DoobaListenContent", "now versionCode:" + AppFacade.getEngine().getTaVersionCode());
        Logger.info("DoobaListenContent", "now Version:" + AppFacade.getEngine().getTaVersion() + ";isDoobaNew:" + AppFacade.getEngine().isVersionGreater(AppFacade.getEngine().getTaVersion(), "0.6.0", true));
        return AppFacade.getEngine().isVersionGreater(AppFacade.getEngine().getTaVersion(), "0.6.0", true);
    }

    public void showServerError() {
        ToastUtil.show(getString(R.string.server_error));
    }


    /**
     * 点击一次 显示所有的tab，再点击一次 显示精选的tab
     */
    boolean tabExpanded = false;

    /**
     * Ignores clicks while the shared animator is running. Otherwise it animates allLayout between
     * 0 and 195 dp and flips tabExpanded. The posted icon change reads the flag only after it has
     * flipped. Example: the first click runs 0 to 195 dp, sets the flag to true, and 400 later
     * shows btn_close.
     */
    @OnClick(R.id.btn_show_close)
    public void showAllTab(View view) {

        if (ExpandAnimator.getInstance().isAnimating()) {
            return;
        }

        final ImageView button = (ImageView) view;

        AppFacade.getEngine().postDelayed(new Runnable() {
            @Override
            public void run() {
                button.setImageResource(!tabExpanded ? R.drawable.btn_show : R.drawable.btn_close);
            }
        }, 400L);

        ExpandAnimator.getInstance().animateHeight(!tabExpanded ? 0 : AndroidUtil.dpToPx(getActivity(), 195F),
                !tabExpanded ? AndroidUtil.dpToPx(getActivity(), 195F) : 0, allLayout);


        tabExpanded = !tabExpanded;
    }


    @OnClick({R.id.btn_chinese, R.id.btn_cartoon_speak, R.id.btn_children_story
            , R.id.btn_children_song, R.id.btn_english_englightenment,
            R.id.btn_advanced_english, R.id.btn_teaching_materials, R.id.btn_serical,
            R.id.btn_historical_humanism, R.id.btn_instrumental_initiation,
            R.id.btn_character_cultivation, R.id.btn_household_encyclopedia})
    public void goAlbumsContent(View view) {
        // Each button id maps to one ContentCatalog type and opens it with the type's code as a
        // string and its label; any other id does nothing.
        switch (view.getId()) {
            case R.id.btn_chinese:
                AlbumsContentActivity.start(getActivity(), ContentCatalog.ContentType.chinese.code + "", ContentCatalog.ContentType.chinese.label);
                break;
            case R.id.btn_cartoon_speak:
                AlbumsContentActivity.start(getActivity(), ContentCatalog.ContentType.cartoon_speak.code + "", ContentCatalog.ContentType.cartoon_speak.label);
                break;
            case R.id.btn_children_story:
                AlbumsContentActivity.start(getActivity(), ContentCatalog.ContentType.children_story.code + "", ContentCatalog.ContentType.children_story.label);
                break;
            case R.id.btn_children_song:
                AlbumsContentActivity.start(getActivity(), ContentCatalog.ContentType.children_song.code + "", ContentCatalog.ContentType.children_song.label);
                break;
            case R.id.btn_english_englightenment:
                AlbumsContentActivity.start(getActivity(), ContentCatalog.ContentType.english_englightenment.code + "", ContentCatalog.ContentType.english_englightenment.label);
                break;
            case R.id.btn_advanced_english:
                AlbumsContentActivity.start(getActivity(), ContentCatalog.ContentType.advanced_english.code + "", ContentCatalog.ContentType.advanced_english.label);
                break;
            case R.id.btn_teaching_materials:
                AlbumsContentActivity.start(getActivity(), ContentCatalog.ContentType.teaching_materials.code + "", ContentCatalog.ContentType.teaching_materials.label);
                break;
            case R.id.btn_serical:
                AlbumsContentActivity.start(getActivity(), ContentCatalog.ContentType.serical.code + "", ContentCatalog.ContentType.serical.label);
                break;
            case R.id.btn_instrumental_initiation:
                AlbumsContentActivity.start(getActivity(), ContentCatalog.ContentType.instrumental_initiation.code + "", ContentCatalog.ContentType.instrumental_initiation.label);
                break;
            case R.id.btn_historical_humanism:
                AlbumsContentActivity.start(getActivity(), ContentCatalog.ContentType.historical_humanism.code + "", ContentCatalog.ContentType.historical_humanism.label);
                break;
            case R.id.btn_character_cultivation:
                AlbumsContentActivity.start(getActivity(), ContentCatalog.ContentType.character_cultivation.code + "", ContentCatalog.ContentType.character_cultivation.label);
                break;
            case R.id.btn_household_encyclopedia:
                AlbumsContentActivity.start(getActivity(), ContentCatalog.ContentType.household_encyclopedia.code + "", ContentCatalog.ContentType.household_encyclopedia.label);
                break;
        }
    }

    @OnClick({R.id.btn_collection_story, R.id.btn_collection_song, R.id.btn_collection_chinese,
            R.id.btn_collection_english})

    public void goCollection(View view) {
        // Story is the default, which covers btn_collection_story and any id not listed below.
        AlbumMangger.AlbumType albumType = AlbumMangger.AlbumType.Story;
        switch (view.getId()) {
            case R.id.btn_collection_chinese:
                albumType = AlbumMangger.AlbumType.Chinese;
                break;
            case R.id.btn_collection_english:
                albumType = AlbumMangger.AlbumType.English;
                break;
            case R.id.btn_collection_song:
                albumType = AlbumMangger.AlbumType.Songs;
                break;
        }
        CollectionContentActivity.startWithType(getActivity(), albumType);
    }

    @OnClick(R.id.tv_cartoon_search)
    public void goSearch() {
        // Search opens with the globalsearch catalog code converted to a string.
        SearchAlbumActivity.startWithKeyword(getActivity(), ContentCatalog.ContentType.globalsearch.code + "");
    }

    @OnClick(R.id.iv_earlytime)
    public void earlyMorning(View view) {
        // Opens the collection screen fixed to the earlymorning album type; bedTime below does the
        // same with bedtime.
        CollectionContentActivity.startWithType(getActivity(), AlbumMangger.AlbumType.earlymorning);
    }

    @OnClick(R.id.iv_bedtime)
    public void bedTime(View view) {
        CollectionContentActivity.startWithType(getActivity(), AlbumMangger.AlbumType.bedtime);
    }
}
