/*
 * Lists starting-line audio items, plays them through the shared AlbumMangger media player and
 * records what was listened to. onCreate binds the views, then loadIntentData reads the autoplay
 * flag, starting url and result passed by start() and restores saved listen records. setupViews
 * then fills the adapter, chooses and plays the first item, and plays the next item when one
 * completes. Each item that starts adds a ListenDataBean, and updateLastDuration fills in the last
 * bean's seconds when playback moves on or stops. Leaving through back uploads the closed beans,
 * and onDestroy saves whatever remains as JSON through the engine.
 */
package com.lannezo.robot.phone.ui.startingline;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lannezo.util.Logger;
import com.lannezo.huidu.R;
import com.lannezo.huidu.wxapi.WXEntryActivity;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.ListenDataAction;
import com.lannezo.robot.app.appbean.cartoon.StartingLineResult;
import com.lannezo.robot.app.biz.AlbumMangger;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.app.api.UrlConstants;
import com.lannezo.robot.app.util.RecyclerViewWrapper;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.DateUtils;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.util.JsonHelper;
import com.lannezo.robot.phone.util.MediaPlayerManager;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;
import com.lannezo.robot.phone.ui.mine.view.OptionItem;
import com.lannezo.robot.phone.ui.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 起跑线
 */
public class StartingLineListActivity extends StatActivity implements View.OnClickListener {
    static final String logTag = StartingLineListActivity.class.getSimpleName();
    @Bind(R.id.rv_startingline_container)
    RecyclerView list;
    @Bind(R.id.ll_head)
    LinearLayout headLayout;
    @Bind(R.id.iv_startingline_covor)
    ImageView iv_startingline_covor;
    /**
     * 起跑线讲解
     */
    @Bind(R.id.op_docent)
    OptionItem docent;
    /**
     * Shared player holder fetched in loadIntentData; this screen starts, pauses, stops and
     * destroys its media player.
     */
    AlbumMangger albumManager;
    StartingLineAdapter adapter;
    /**
     * When true, setupViews starts playback and bindItem highlights the current row; any row click
     * sets it to true.
     */
    boolean autoPlay;
    /**
     * Url of the item being played. bindItem compares each row's url with it to pick the
     * highlight, and row clicks compare with it to choose between pause, resume and switch.
     */
    String currentUrl;

    /**
     * Position in result.audiolist of the current item. It is -1 when no item matched currentUrl,
     * when neither a url nor autoPlay was given, or after the last item finished, and stopPlayback
     * then records nothing.
     */
    int currentIndex = -1;

    StartingLineResult result;
    WebView webView;
    PopupWindow popupWindow;
    /**
     * In-memory listen records, oldest first. They are uploaded when leaving through back and
     * saved to the engine in onDestroy, and loadIntentData puts restored records at the front.
     */
    ListenDataStore listenData = new ListenDataStore();

    /**
     * Wraps the records in a single datas list so they serialize to and from JSON in the same
     * shape the engine stores.
     */
    class ListenDataStore {
        List<ListenDataAction.ListenDataBean> datas = new ArrayList<>();
    }

    /**
     * Puts the three values into the intent through AndroidUtil's param1 slots, which
     * loadIntentData reads back with the matching getters; result travels as a serializable extra.
     */
    public static void start(Context context, boolean autoPlay, String currentUrl, StartingLineResult result) {
        Intent intent = new Intent(context, StartingLineListActivity.class);
        AndroidUtil.putBooleanParam1(intent, autoPlay);
        AndroidUtil.putStringParam1(intent, currentUrl);
        AndroidUtil.putSerializableParam1(intent, result);
        context.startActivity(intent);
    }

    /**
     * Only the most recent bean is updated. Milliseconds become whole seconds by integer division,
     * so 180000 gives 180 and 999 gives 0, and the bean is then marked uploadable. With no beans
     * it replaces the list with a new empty one, logs and returns.
     */
    private void updateLastDuration(int duration) {
        if (listenData.datas == null || listenData.datas.isEmpty()) {
            listenData.datas = new ArrayList<>();
            Logger.error(logTag, "listenTimes.datas...isEmpty");
            return;
        }
        ListenDataAction.ListenDataBean lastbean = listenData.datas.get(listenData.datas.size() - 1);
        lastbean.duration = duration / 1000;
        lastbean.CanUpload = true;
    }

    /**
     * On a successful response the bean is removed from memory and from the saved copy. A failed
     * response or a task failure only logs, so the bean stays for the save in onDestroy.
     */
    private void uploadListenData(final ListenDataAction.ListenDataBean bean) {
        Logger.info(logTag, "" + bean);
        CartoonManager.getInstance().upLoadListenData(bean, new AppFacade.SimpleTaskListener() {
            public void onUploadResult(String taskName, Response response) {
                if (response.isSuccess()) {
                    listenData.datas.remove(bean);
                    Logger.info(logTag, "上传成功");
                    try {
                        removeListenDataFromSp(bean);
                    } catch (Exception e) {
                        Logger.info(logTag, "删除发生问题");
                        e.printStackTrace();
                    }
                } else {
                    Logger.error(logTag, "上传失败" + response.toString());
                }
            }

            @Override
            public void taskFail(String taskName, int httpStatus, Object reason) {
                Logger.error(logTag, "上传失败" + reason + " httpStatus: " + httpStatus);
            }

            @Override
            public void taskOk(String taskName, Object obj) {
                onUploadResult(taskName, (Response) obj);
            }
        });
    }

    /**
     * Opens a record with a listen count of 1 and the current time as readtime. Duration stays
     * unset until updateLastDuration closes it, and readtime is the key that
     * removeListenDataFromSp matches on.
     */
    private void addListenData(StartingLineResult.AudiolInfo audiolInfo) {
        ListenDataAction.ListenDataBean bean = new ListenDataAction.ListenDataBean();
        bean.id = audiolInfo.id;
        bean.name = audiolInfo.name;
        bean.times = 1;
        bean.readtime = System.currentTimeMillis();
        listenData.datas.add(bean);
    }

    /**
     * Only beans closed by updateLastDuration with a nonzero seconds value are sent, so a listen
     * shorter than one second (duration 0) is never uploaded and stays in the list.
     */
    private void uploadPendingListenData() {
        for (ListenDataAction.ListenDataBean bean : listenData.datas) {
            if (bean.CanUpload == false)
                continue;

            if (bean.duration == 0)
                continue;

            uploadListenData(bean);
        }
    }

    /**
     * Reloads the saved JSON from the engine, removes the first saved bean whose readtime equals
     * this bean's, and writes the shortened list back. Nothing is written when the saved data is
     * missing, unparseable, empty or has no match.
     */
    private void removeListenDataFromSp(ListenDataAction.ListenDataBean bean) {
        Logger.info(logTag, "sp 删除 ..start....");
        ListenDataStore spListenDataStore = JsonHelper.fromJsonSafe(AppFacade.getEngine().getListenDatas(), ListenDataStore.class);
        if (spListenDataStore == null || spListenDataStore.datas == null)
            return;
        if (spListenDataStore.datas.isEmpty())
            return;
        for (ListenDataAction.ListenDataBean beansp : spListenDataStore.datas) {
            Logger.info(logTag, "sp 删除 ing ...." + (beansp.readtime - bean.readtime));
            if (beansp.readtime - bean.readtime == 0) {
                Logger.info(logTag, "sp 删除成功");
                // The removal inside the for-each is followed at once by break, so the loop never
                // steps over the changed list.
                spListenDataStore.datas.remove(beansp);
                String spListnerDataStr = JsonHelper.toJson(spListenDataStore);
                AppFacade.getEngine().setListenDatas(spListnerDataStr);
                break;
            }
        }

    }

    private void setupViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        list.setLayoutManager(layoutManager);
        adapter = new StartingLineAdapter(this, list, layoutManager);
        adapter.addHeaderViewChecked(headLayout);

        // The first page comes from the intent's result, and later pages fetched in onPageLoad are
        // also handed to replacePage.
        adapter.replacePage(result.audiolist);
        adapter.setPageListener(new RecyclerViewWrapper.OnPageLoadListener() {
            @Override
            public void onPageLoad(int pageSize, int pageIndex)
            {
                // With a pageIndex of 0 no request is made. Failed page loads are ignored.
                if (pageIndex != 0) {
                    CartoonManager.getInstance().getStartingLine(pageIndex, pageSize, new AppFacade.SimpleTaskListener() {
                        public void onPageResult(String taskName, Response<StartingLineResult> response) {

                            if (response.isSuccess())
                                adapter.replacePage(response.result.audiolist);
                        }

                        @Override
                        public void taskFail(String taskName, int httpStatus, Object reason) {

                        }

                        @Override
                        public void taskOk(String taskName, Object obj) {
                            onPageResult(taskName, (Response) obj);
                        }
                    });
                }
            }
        });
        // Falls back to the bundled cover drawable when the result image fails to load.
        AppFacade.getImageLoader(this).load(result.image).centerCrop().error(R.drawable.startingline_cover).into(iv_startingline_covor);

        // A url from the intent selects the matching index, and the index stays -1 if none
        // matches. Without a url but with autoPlay the index is 0 and the first item's url is used.
        if (!TextUtils.isEmpty(currentUrl)) {
            for (int i = 0; i < result.audiolist.size(); i++) {
                if (TextUtils.equals(result.audiolist.get(i).url, currentUrl)) {
                    currentIndex = i;
                    break;
                }
            }
        } else {
            if (autoPlay) {
                // Taking item 0 requires a non-empty audiolist whenever autoPlay is set without a
                // url.
                currentUrl = result.audiolist.get(0).url;
                currentIndex = 0;
            }
        }

        if (autoPlay) {
            // When the url matches no item, that url is still played but no listen record is
            // added, because currentIndex stays -1.
            albumManager.getMediaTricks().setDataSource(currentUrl);
            albumManager.getMediaTricks().play(currentUrl);
            if (currentIndex >= 0) {
                addListenData(result.audiolist.get(currentIndex));
            }
        }

        albumManager.getMediaTricks().setCompletionListener(new MediaPlayerManager.CompletionListener() {
            @Override
            public void onCompletion2() {
                //记录播放时长 update

                // The offset is the player's duration, capped at the item's listed duration in
                // seconds times 1000. For example, a player duration of 185000 ms and a listed 180
                // s gives 180000. With no current item nothing is recorded.
                if (currentIndex >= 0) {
                    int timeOffset = (albumManager.getMediaTricks().getDuration() > result.audiolist.get(currentIndex).duration * 1000L) ? (int) (result.audiolist.get(currentIndex).duration * 1000L) : albumManager.getMediaTricks().getDuration();
                    updateLastDuration(timeOffset);
                }

                // When a next item exists, it is set as the source and played, a new record is
                // opened, and currentIndex and currentUrl move to it. After the last item both are
                // cleared, so a later stopPlayback closes no record.
                if (currentIndex + 1 < result.audiolist.size()) {
                    albumManager.getMediaTricks().setDataSource(result.audiolist.get(currentIndex + 1).url);
                    albumManager.getMediaTricks().play(result.audiolist.get(currentIndex + 1).url);
                    addListenData(result.audiolist.get(currentIndex + 1));
                    currentIndex++;
                    currentUrl = result.audiolist.get(currentIndex).url;
                } else {
                    currentIndex = -1;
                    currentUrl = null;
                }
                adapter.appendItems(null);
            }
        });

        docent.setmInfoOnclic(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The docent option opens the column detail page in the web popup with no item tag
                // and with its share button hidden.
                showWebDialog(view, "栏目详情", UrlConstants.ServerUrls.startingLineUrl, null, new ViewInitializer() {
                    @Override
                    public void initView(View popupWindow) {
                        popupWindow.findViewById(R.id.btn_web_share).setVisibility(View.INVISIBLE);
                    }
                });
            }
        });
    }

    class StartingLineAdapter extends RecyclerViewWrapper<StartingLineResult.AudiolInfo> {
        public StartingLineAdapter(Context context, RecyclerView bindRecycler, RecyclerView.LayoutManager layoutManager) {
            super(context, bindRecycler, layoutManager);
        }

        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_startingline,
                    parent, false);
            return new ItemHolder(view);
        }

        @Override
        protected void bindItem(RecyclerView.ViewHolder holder, final StartingLineResult.AudiolInfo i) {
            final ItemHolder item = (ItemHolder) holder;
            // The item id is shown as an issue number before the name; for example, id 12 with
            // name X shows 第12期 丨 X.
            item.title.setText("第" + i.id + "期 丨 " + i.name);
            // Rows are coloured only once autoPlay is true. The current row gets the highlight
            // colour, plus the playing gif while the player is playing, and every other row gets
            // the normal colour and the play icon.
            if (autoPlay) {
                if (TextUtils.equals(currentUrl, i.url)) {
                    if (albumManager.getMediaTricks().isPlaying()) {
                        Glide.with(context).load(R.drawable.playing)
                                .asGif().dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .into(item.playIcon);

                    }
                    item.title.setTextColor(context.getResources().getColor(R.color.book_tags));

                } else {

                    item.title.setTextColor(context.getResources().getColor(R.color.support_classify_color));
                    item.playIcon.setImageResource(R.drawable.icon_play);
                }
            }

            item.itemLayout.setTag(i.url);
            item.itemLayout.setOnClickListener(new View.OnClickListener() {
                // Closes the previous entry with the player position, capped at the previous item's listed
                // length, before switching source. It then opens a new entry and takes the index
                // from the adapter position.
                private void playItem() {

                    if (currentIndex >= 0) {
                        int timeOffset = (albumManager.getMediaTricks().getCurrentPosition() > result.audiolist.get(currentIndex).duration * 1000L) ? (int) (result.audiolist.get(currentIndex).duration * 1000L) : albumManager.getMediaTricks().getCurrentPosition();
                        updateLastDuration(timeOffset);
                    }
                    albumManager.getMediaTricks().setDataSource(i.url);
                    albumManager.getMediaTricks().play(i.url);
                    addListenData(i);
                    currentUrl = i.url;
                    currentIndex = item.getAdapterPosition();
                }

                @Override
                public void onClick(View v) {
                    // Clicking any row turns on the current-row highlighting in
                    // bindItem.
                    autoPlay = true;
                    MediaPlayerManager albumMediaPlayer = albumManager.getMediaTricks();
                    // Four cases. A click on the playing row pauses it and resets its icon, and a
                    // click on the current row while stopped resumes by calling play with the same
                    // url. A click on any other row, playing or not, switches through playItem.
                    if (albumMediaPlayer.isPlaying()) {
                        if (TextUtils.equals(currentUrl, i.url)) {
                            albumMediaPlayer.pause();
                            ImageView imagePlay = (ImageView) v.findViewById(R.id.im_play);
                            imagePlay.setImageResource(R.drawable.icon_play);
                        } else {
                            playItem();
                        }

                    } else {
                        if (TextUtils.equals(currentUrl, i.url)) {
                            albumMediaPlayer.play(i.url);
                        } else {
                            playItem();
                        }
                    }
                    StartingLineAdapter.this.appendItems(null);
                }
            });
            // Shows 今日 when the item's day text equals today's date text, and otherwise the parsed
            // day formatted as month and day (MM.dd).
            item.dateText.setText(TextUtils.equals(i.day, DateUtils.todayDate()) ? "今日" : DateUtils.formatMillisWith(DateUtils.parseDateMillis(i.day), "MM.dd"));
            // The listed duration, which the playback code treats as seconds, is cast to int and
            // shown as minutes and seconds.
            item.durationText.setText(DateUtils.formatMinutesSeconds((int) i.duration));

            item.detailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail page url is planPageUrl followed by the item id. The item is
                    // passed as the popup tag, and onClick shares only when the share button's tag
                    // is an AudiolInfo.
                    showWebDialog(v, null, UrlConstants.ServerUrls.planPageUrl + i.id, i, null);
                }
            });

            item.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareToWeixin(i.id, i.name, i.url);
                }
            });
        }

        class ItemHolder extends RecyclerView.ViewHolder {
            View itemLayout;
            TextView title;
            ImageView detailButton;
            ImageView shareButton;
            ImageView playIcon;
            TextView dateText;
            TextView durationText;

            public ItemHolder(View itemView) {
                super(itemView);
                title = (TextView) itemView.findViewById(R.id.tv_name);
                detailButton = (ImageView) itemView.findViewById(R.id.iv_detail);
                shareButton = (ImageView) itemView.findViewById(R.id.iv_share);
                playIcon = (ImageView) itemView.findViewById(R.id.im_play);
                dateText = (TextView) itemView.findViewById(R.id.tv_date);
                durationText = (TextView) itemView.findViewById(R.id.tv_duration);
                itemLayout = itemView.findViewById(R.id.layout_startingline_item);
            }
        }
    }

    /**
     * Must run before setupViews, which reads the albumManager, autoPlay, currentUrl and result
     * set here. Restored records are inserted at index 0, ahead of any added later.
     */
    private void loadIntentData() {
        albumManager = AlbumMangger.getInstance();
        autoPlay = AndroidUtil.getBooleanParam1(this);
        currentUrl = AndroidUtil.getStringParam1(this);
        result = (StartingLineResult) AndroidUtil.getSerializableParam1(this);

        //还原数据
        ListenDataStore spListenDataStore = JsonHelper.fromJsonSafe(AppFacade.getEngine().getListenDatas(), ListenDataStore.class);
        if (spListenDataStore != null) {
            if (spListenDataStore.datas != null && !spListenDataStore.datas.isEmpty())
                listenData.datas.addAll(0, spListenDataStore.datas);
        }

    }

    /**
     * The back button and the back key take the same path: close the open record and stop the
     * player, upload the closed records, then finish; onDestroy later saves whatever is left.
     */
    @OnClick(R.id.btn_back)
    public void back() {
        stopPlayback();
        uploadPendingListenData();
        finish();
    }


    public void showWebDialog(final View view, final String title, final String url, final Object tag, final ViewInitializer viewInitializer) {
        ArrayList<Integer> btnIds = new ArrayList<>();
        btnIds.add(R.id.btn_web_close);
        btnIds.add(R.id.btn_web_share);
        final int layoutID = R.layout.content_startinglinewebview;
        // Clicks on btn_web_close and btn_web_share go to this activity's onClick. The initializer
        // sets the title when one is given, runs the caller's initializer, then configures the web
        // view and loads the url.
        popupWindow = DialogUtil.getInstance().showPopupWithCallback(view, StartingLineListActivity.this, layoutID, this, tag, btnIds, 1004, -1, true, new DialogUtil.ViewInitializer() {

            @Override
            public void initView(View popupwindow) {

                if (!TextUtils.isEmpty(title)) {
                    TextView textView = (TextView) popupwindow.findViewById(R.id.title_web);
                    textView.setText(title);
                }
                if (viewInitializer != null) {
                    viewInitializer.initView(popupwindow);
                }

                webView = (WebView) popupwindow.findViewById(R.id.web_view);
                StartingLineWebViewActivity.configureSettings(webView.getSettings());
                webView.setWebChromeClient(new WebChromeClient());
                // Returning true consumes long clicks, so the web view's default long-press
                // handling never runs.
                webView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        return true;
                    }
                });
                Logger.info("http---->>>", url);
                webView.loadUrl(url);
                return;

            }
        });

    }


    /**
     * Closes the open record with the current position, capped at the item's listed length in
     * milliseconds as in onCompletion2, then stops and destroys the player.
     */
    public void stopPlayback() {
        Logger.info(logTag, "stop play ...");
        // no item is current once the list has finished playing
        if (currentIndex >= 0) {
            int timeOffset = (albumManager.getMediaTricks().getCurrentPosition() > result.audiolist.get(currentIndex).duration * 1000L) ? (int) (result.audiolist.get(currentIndex).duration * 1000L) : albumManager.getMediaTricks().getCurrentPosition();
            updateLastDuration(timeOffset);
        }
        albumManager.getMediaTricks().stop();
        albumManager.getMediaTricks().destroy();
    }

    public void shareToWeixin(int id, String name, String url) {
        WXEntryActivity.shareMusic(StartingLineListActivity.this, id, name, url);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_web_close:
                // Uses the webView and popupWindow kept from the latest showWebDialog call.
                webView.reload();
                popupWindow.dismiss();
                break;
            case R.id.btn_web_share:
                Object tag1 = v.getTag();
                // Shares only when the share button carries an item tag; the docent popup passes
                // null and hides this button.
                if (tag1 instanceof StartingLineResult.AudiolInfo) {
                    StartingLineResult.AudiolInfo info = (StartingLineResult.AudiolInfo) tag1;
                    shareToWeixin(info.id, info.name, info.url);

                }

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_startinglinecontent);
        ButterKnife.bind(this);
        // The order matters: views are bound first, then the intent data and saved records are
        // loaded, and setupViews uses both.
        loadIntentData();
        setupViews();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // After stopping, any records still in memory are written to the engine as JSON; uploaded
        // ones were already removed from the list. An empty list leaves the stored value
        // unchanged.
        stopPlayback();
        try {
            if (!listenData.datas.isEmpty()) {
                Logger.info(logTag, "b保存到sp中 --> > > " + listenData.datas.toString());
                String listenStore = JsonHelper.toJson(listenData);
                AppFacade.getEngine().setListenDatas(listenStore);
            } else {
                Logger.info(logTag, "b保存到sp中 --> > > 没有数据谁要保存" + listenData.datas);
            }
        } catch (Exception e) {
            Logger.error(logTag, "保存过程中出现未知错误.....----->>" + e);
            e.printStackTrace();
        }

    }

    /**
     * Lets a caller do more setup on the popup's root view before the page loads.
     */
    public interface ViewInitializer {
        void initView(View popupWindow);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent key) {
        switch (keyCode) {
            // Handled like the back button, returning true so the default back handling does not
            // run as well.
            case KeyEvent.KEYCODE_BACK:
                stopPlayback();
                uploadPendingListenData();
                finish();
                return true;
            default:
                return super.onKeyDown(keyCode, key);
        }
    }


}
