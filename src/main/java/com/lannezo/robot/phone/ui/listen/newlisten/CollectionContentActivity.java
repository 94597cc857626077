/*
 * Shows the user's collected albums for one category and lets them open or delete entries. The
 * four tab categories (story, songs, chinese, english) switch through changeType. The earlymorning
 * and bedtime categories hide the tabs and check a habit alarm instead. onCreate binds views,
 * registers on the event bus and runs initView, which reads the category from the intent and
 * starts the first load. Loading goes through loadCollections, which records categoryId so
 * reloadIfTypeChanged can skip repeat loads. cancelCollect removes rows once the server confirms.
 * RefreshEvent messages from the bus move the now-playing marker, or reload after the screen was
 * paused.
 */
package com.lannezo.robot.phone.ui.listen.newlisten;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.util.Logger;
import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.account.PushStoryMsg;
import com.lannezo.robot.app.appbean.alarm.AlarmBean;
import com.lannezo.robot.app.appbean.alarm.GetAlarmResult;
import com.lannezo.robot.app.appbean.album.FavAlbumList;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.biz.AlbumMangger;
import com.lannezo.robot.app.biz.ListenManager;
import com.lannezo.robot.app.util.RecyclerViewWrapper;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.dialog.DialogHelper;
import com.lannezo.robot.phone.ui.listen.AlbumDetailActivity;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;
import com.lannezo.robot.phone.ui.mine.third.EditHabitActivity;
import com.lannezo.robot.phone.ui.util.DrawableUtils;
import com.lannezo.xmlylib.bean.AlbumBean;
import com.squareup.otto.Subscribe;

import com.lannezo.robot.phone.ui.util.ResourceUtils;

public class CollectionContentActivity extends StatActivity {
    private static final String TAG = "CollectionContentActivity";

    @Bind({R.id.layout_clear_all})
    View clear_all;

    @Bind({R.id.tv_total_num})
    TextView collectNum;

    @Bind({R.id.iv_collection_doobalisten_chinese})
    ImageView doobalisten_chinese;

    @Bind({R.id.iv_collection_doobalisten_english})
    ImageView doobalisten_english;

    @Bind({R.id.iv_collection_doobalisten_song})
    ImageView doobalisten_song;

    @Bind({R.id.iv_collection_doobalisten_story})
    ImageView doobalisten_story;

    @Bind({R.id.layout_no_content})
    View nocontent;

    @Bind({R.id.tv_buy_book})
    TextView rightBtn;

    @Bind({R.id.rv_msg_container})
    RecyclerView rvAdlumContainer;

    @Bind({R.id.item_collection})
    View tabLayout;

    @Bind({R.id.tv_titlebar_title})
    TextView tvTitleName;

    @Bind({R.id.tv_collection_doobalisten_chinese})
    TextView tvdoobalisten_chinese;

    @Bind({R.id.tv_collection_doobalisten_english})
    TextView tvdoobalisten_english;

    @Bind({R.id.tv_collection_doobalisten_song})
    TextView tvdoobalisten_song;

    @Bind({R.id.tv_collection_doobalisten_story})
    TextView tvdoobalisten_story;

    /**
     * Album id of what is playing now in the current category; rows whose albumid equals it show
     * the playingNow icon.
     */
    String albumId;
    AlarmBean bedtimeAlarm;
    /**
     * Category string of the last loadCollections request, written before the response arrives;
     * reloadIfTypeChanged compares it with the current albumType.
     */
    String categoryId = "";
    CollectionAdapter adapter;
    AlbumMangger albumManager;
    /**
     * Filled by checkAlarm: startAlarm takes the alarm of type 5 and bedtimeAlarm the one of type
     * 4.
     */
    AlarmBean startAlarm;
    /**
     * Set by onPause and cleared by refreshView once it has reloaded the list.
     */
    boolean paused = false;
    /**
     * Placeholder until initView replaces it with the type passed in the intent.
     */
    AlbumMangger.AlbumType albumType = AlbumMangger.AlbumType.Story;
    /**
     * Same value as the literal 1001 passed to startActivityForResult and matched in
     * onActivityResult.
     */
    public final int requestCode = 1001;

    /**
     * Adapter over the collected albums; RecyclerViewWrapper owns the item list and paging, and
     * this class supplies the row view and per-item binding.
     */
    class CollectionAdapter extends RecyclerViewWrapper<FavAlbumList.Recommend> {
        public CollectionAdapter(Context context, RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager) {
            super(context, recyclerView, layoutManager);
        }

        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {
            // Inflated without a parent, so the row's root layout parameters come from the
            // RecyclerView rather than the XML.
            return new AlbumViewHolder(View.inflate(this.context, R.layout.item_swipe_adlum_content, null));
        }

        @Override
        protected void bindItem(RecyclerView.ViewHolder baseHolder, FavAlbumList.Recommend item) {
            final FavAlbumList.Recommend recommend = item;
            final AlbumViewHolder albumHolder = (AlbumViewHolder) baseHolder;
            // Rows are recycled, so both sections are set on every bind; this list always shows
            // the album section and never the track section.
            albumHolder.trackLayout.setVisibility(View.GONE);
            albumHolder.albumLayout.setVisibility(View.VISIBLE);
            loadThumbnail(item.image, albumHolder.albbumImage, R.drawable.ablum_normal);
            albumHolder.albumName.setText(item.name);
            // TextUtils.equals counts two nulls as equal, so an album with no id also shows the
            // marker while no album id is known.
            if (TextUtils.equals(item.albumid, CollectionContentActivity.this.albumId)) {
                albumHolder.playingNow.setVisibility(View.VISIBLE);
            } else {
                albumHolder.playingNow.setVisibility(View.GONE);
            }
            // Shows the album's track count, for example sum 12 gives "共 12 首".
            albumHolder.intro.setText("共 " + item.sum + " 首");
            // Opens the album detail screen with the album's data, the category number as a
            // string, and the album's collected flag.
            albumHolder.albumLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlbumBean albumBean = new AlbumBean();
                    albumBean.setIcon(recommend.image);
                    albumBean.setAlbumID(recommend.albumid);
                    albumBean.setAlbumDesc(recommend.desc);
                    albumBean.setIcon(recommend.image);
                    albumBean.setAlbumTitle(recommend.name);
                    // Reads the position when tapped rather than when bound, so it reflects rows
                    // removed since binding.
                    albumBean.setPosition(baseHolder.getAdapterPosition());
                    // A recommend type of 0 maps to provider 0; any other value maps to 1.
                    albumBean.setProvider(recommend.type == 0 ? 0 : 1);
                    AlbumDetailActivity.startWithFlags(CollectionAdapter.this.context, albumBean, "" + CollectionContentActivity.this.albumType.type, true, recommend.iscollected);
                }
            });
            // Passes this holder along so the row can be removed after the server confirms the
            // deletion.
            albumHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CollectionContentActivity.this.cancelCollect(recommend, albumHolder);
                }
            });
        }

        class AlbumViewHolder extends RecyclerView.ViewHolder {
            @Bind({R.id.image_album})
            ImageView albbumImage;
            @Bind({R.id.rl_album})
            View albumLayout;
            @Bind({R.id.adlumname})
            TextView albumName;
            @Bind({R.id.intro})
            TextView intro;
            @Bind({R.id.iv_delete})
            ImageView ivDelete;
            @Bind({R.id.iv_playing_now})
            ImageView playingNow;
            @Bind({R.id.track_layout})
            View trackLayout;
            @Bind({R.id.tv_delete})
            TextView tvDelete;

            /**
             * Binding in the constructor means every field is set before bindItem runs.
             */
            public AlbumViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    /**
     * Event posted on the app's bus and received by refreshView; storyMsg carries the category id
     * and album id of what is now playing.
     */
    public static class RefreshEvent {
        public boolean replay;
        public PushStoryMsg storyMsg;

        @Override
        public String toString() {
            // Returns the message's text, or "null" when storyMsg is null, for the log line in
            // refreshView.
            return "" + this.storyMsg;
        }
    }

    /**
     * Opens the screen on the Story category.
     */
    public static void start(Context context) {
        startWithType(context, AlbumMangger.AlbumType.Story);
    }

    /**
     * The type travels as a serializable intent parameter that initView reads back with
     * getSerializableParam1, so the two AndroidUtil helpers must stay paired.
     */
    public static void startWithType(Context context, AlbumMangger.AlbumType type) {
        Intent intent = new Intent(context, CollectionContentActivity.class);
        AndroidUtil.putSerializableParam1(intent, type);
        context.startActivity(intent);
    }

    /**
     * Hands the alarm to the habit editor under the "data" extra; onActivityResult reloads the
     * alarms when the editor returns.
     */
    private void openAlarmEditor(AlarmBean alarm) {
        Intent intent = new Intent(this, EditHabitActivity.class);
        intent.putExtra("data", alarm);
        startActivityForResult(intent, 1001);
    }

    /**
     * Asks the server to delete one collected album, or, with a null album, sends an empty album
     * id for the clear-all path. On success it calls ListenManager with the category key, removes
     * the row, or every row when viewHolder is null, and toggles the empty view by the remaining
     * count. Either outcome ends in a toast.
     */
    private void cancelCollect(FavAlbumList.Recommend album, final CollectionAdapter.AlbumViewHolder viewHolder) {
        this.albumManager.delCollection(album == null ? "" : album.albumid, "", "" + this.albumType.type, new AppFacade.SimpleTaskListener() {
            @Override
            public void taskOk(String taskTag, Object taskRespond) {
                onTaskResult(taskTag, (Response) taskRespond);
            }

            public void onTaskResult(String taskTag, Response taskRespond) {
                String tip;
                if (taskRespond.isSuccess()) {
                    ListenManager.getInstance().doobaListenNow(1, CollectionContentActivity.this.albumType.key);
                    CollectionContentActivity.this.removeItem(viewHolder);
                    // The count is read after removal, so deleting the last row, for example going
                    // from 1 item to 0, shows the no-content view.
                    if (CollectionContentActivity.this.adapter.getAdapter().getItemCount() == 0) {
                        CollectionContentActivity.this.showEmptyView(true);
                    } else {
                        CollectionContentActivity.this.showEmptyView(false);
                    }
                    tip = "成功取消收藏";
                } else {
                    tip = "取消收藏失败，" + taskRespond.desc;
                }
                ToastUtil.show(tip);
            }

            @Override
            public void taskFail(String taskTag, int errCode, Object msg) {
                ToastUtil.show("取消收藏失败，" + msg);
            }
        });
    }

    /**
     * Only the onCancel path records the prompt time. Taking the dialog's other button opens the
     * alarm editor without restarting the wait, so the tip can show again on the next check.
     */
    private void showAlarmTip(String desc, AlarmBean alarm) {
        // shown at most once every 7 days per category
        if (System.currentTimeMillis() - AppFacade.getEngine().getLastPromptTime("" + this.albumType.type) > 604800000) {
            final AlarmBean alarmBean = alarm;
            FragmentFactory.getRegistry().showTwoButtonDialog(this, "提示", "去设置", "暂不", desc, new DialogHelper.ConfirmListener() {
                @Override
                public void onConfirm(boolean leftBtn) {
                    CollectionContentActivity.this.openAlarmEditor(alarmBean);
                }

                @Override
                public void onCancel(boolean rightBtn) {
                    AppFacade.getEngine().setLastPromptTime("" + CollectionContentActivity.this.albumType.type, System.currentTimeMillis());
                }
            });
        }
    }

    /**
     * The no-content view and the clear-all bar are always shown opposite each other.
     */
    private void showEmptyView(boolean noContent) {
        if (noContent) {
            this.nocontent.setVisibility(View.VISIBLE);
            this.clear_all.setVisibility(View.GONE);
            return;
        }
        this.nocontent.setVisibility(View.GONE);
        this.clear_all.setVisibility(View.VISIBLE);
    }

    /**
     * Order matters here. The adapter and its page listener must exist before the switch calls
     * changeType, which starts the first load. albumType must be read from the intent before the
     * page listener or the switch use it.
     */
    private void initView() {
        this.albumManager = AlbumMangger.getInstance();
        this.adapter = new CollectionAdapter(this, this.rvAdlumContainer, new LinearLayoutManager(this));
        this.albumType = (AlbumMangger.AlbumType) AndroidUtil.getSerializableParam1(this);
        this.collectNum.setVisibility(View.INVISIBLE);
        this.rightBtn.setVisibility(View.GONE);
        DrawableUtils.setDrawableColor(this.doobalisten_story, ResourceUtils.getColor(R.color.book_tags));
        DrawableUtils.setDrawableColor(this.doobalisten_english, ResourceUtils.getColor(R.color.book_tags));
        DrawableUtils.setDrawableColor(this.doobalisten_chinese, ResourceUtils.getColor(R.color.book_tags));
        DrawableUtils.setDrawableColor(this.doobalisten_song, ResourceUtils.getColor(R.color.book_tags));
        // For earlymorning and bedtime there are no tabs, so this listener loads every page, the
        // first included, without clearing first.
        this.adapter.setPageListener(new RecyclerViewWrapper.OnPageLoadListener() {
            @Override
            public void onPageLoad(int pagesize, int offset) {
                // the first page of the tab categories is loaded by changeType
                if (offset != 0 || CollectionContentActivity.this.albumType.equals(AlbumMangger.AlbumType.earlymorning) || CollectionContentActivity.this.albumType.equals(AlbumMangger.AlbumType.bedtime)) {
                    CollectionContentActivity.this.loadCollections("" + CollectionContentActivity.this.albumType.type, offset, pagesize, false);
                }
            }
        });
        // Now-playing message for the starting category; it is applied after the switch so the
        // marker is set for the habit categories too, which never call changeType.
        PushStoryMsg credit = AppFacade.getEngine().getPlayNowMsg("" + this.albumType.type);
        switch (this.albumType) {
            case Story:
                // changeType switches on the clicked view's id, and the click ids belong to the
                // tab containers, so the label's parent is passed in place of a tap; this relies
                // on the label sitting directly inside its container.
                changeType((View) this.tvdoobalisten_story.getParent());
                this.tabLayout.setVisibility(View.VISIBLE);
                this.tvTitleName.setText("收藏列表");
                break;
            case Songs:
                changeType((View) this.tvdoobalisten_song.getParent());
                this.tabLayout.setVisibility(View.VISIBLE);
                this.tvTitleName.setText("收藏列表");
                break;
            case Chinese:
                changeType((View) this.tvdoobalisten_chinese.getParent());
                this.tabLayout.setVisibility(View.VISIBLE);
                this.tvTitleName.setText("收藏列表");
                break;
            case English:
                changeType((View) this.tvdoobalisten_english.getParent());
                this.tabLayout.setVisibility(View.VISIBLE);
                this.tvTitleName.setText("收藏列表");
                break;
            // Habit categories hide the tabs and show the "定时" button, which opens the alarm
            // editor through editHaibt; checkAlarm fetches the alarm that editor needs.
            case earlymorning:
                this.rightBtn.setVisibility(View.VISIBLE);
                this.tvTitleName.setText("清晨时光");
                checkAlarm();
                this.tabLayout.setVisibility(View.GONE);
                this.rightBtn.setText("定时");
                break;
            case bedtime:
                checkAlarm();
                this.tabLayout.setVisibility(View.GONE);
                this.rightBtn.setText("定时");
                this.rightBtn.setVisibility(View.VISIBLE);
                this.tvTitleName.setText("睡前时刻");
                break;
        }
        if (credit != null) {
            this.albumId = credit.ablumid;
        }
    }

    /**
     * Fetches the habit alarms from the server, stores the disturb window, keeps the start and
     * bedtime alarms, and then checks that the one for this category is set up. It hides the
     * progress dialog on both paths, including the one onActivityResult shows before calling here.
     */
    private void checkAlarm() {
        Logger.info(TAG, "checkAlarm");
        AppFacade.getContentManager().getBabyHabitInfo(0, 20, new AppFacade.SimpleTaskListener() {
            @Override
            public void taskOk(String taskTag, Object taskRespond) {
                onTaskResult(taskTag, (Response) taskRespond);
            }

            public void onTaskResult(String taskTag, Response<?> result) {
                FragmentFactory.getRegistry().hideAlertDialogSafe();
                if (result.isSuccess() && (result.result instanceof GetAlarmResult)) {
                    // Start and end times are stored first because setNoRingTime reads them
                    // back through getDisturbStartTime and getDisturbEndTime.
                    AppFacade.getEngine().setDisturbStartTime(((GetAlarmResult) result.result).starttime);
                    AppFacade.getEngine().setDisturbEndTime(((GetAlarmResult) result.result).endtime);
                    AppFacade.getEngine().setNoRingTime(AppFacade.getEngine().getDisturbStartTime(), AppFacade.getEngine().getDisturbEndTime(), AppFacade.getEngine().isDisturbOpen());
                    // If the list holds several alarms of the same type, the last one wins; alarms
                    // of other types are ignored.
                    for (AlarmBean item : ((GetAlarmResult) result.result).clocklist) {
                        if (item.type == 5) {
                            CollectionContentActivity.this.startAlarm = item;
                            Logger.info(CollectionContentActivity.TAG, "" + CollectionContentActivity.this.startAlarm);
                        } else if (item.type == 4) {
                            CollectionContentActivity.this.bedtimeAlarm = item;
                            Logger.info(CollectionContentActivity.TAG, "" + CollectionContentActivity.this.bedtimeAlarm);
                        }
                    }
                    CollectionContentActivity.this.ensureAlarmRegistered();
                }
            }

            @Override
            public void taskFail(String taskTag, int errCode, Object msg) {
                FragmentFactory.getRegistry().hideAlertDialogSafe();
            }
        });
    }

    /**
     * For earlymorning, only a missing startAlarm leads to action: a default one is created,
     * registered with the server under a progress dialog, and the tip is shown whatever the
     * outcome. needReg ends false after success and true after failure. For bedtime, the tip is
     * shown when the alarm is missing or marked invalid (isvalid 0), and it may pass a null alarm
     * to the editor. Other categories do nothing.
     */
    private void ensureAlarmRegistered() {
        switch (this.albumType) {
            case earlymorning:
                if (this.startAlarm == null || this.startAlarm.isvalid == 0) {
                    if (this.startAlarm == null) {
                        this.startAlarm = new AlarmBean("清晨时光", "8:30 AM", "每天", "", 5, 0, "20分钟");
                        this.startAlarm.needReg = true;
                        FragmentFactory.getRegistry().showProgressDialogOrBar(this, false);
                        AppFacade.getContentManager().regBabyHabitInfo(true, new AppFacade.SimpleTaskListener() {
                            @Override
                            public void taskOk(String taskTag, Object taskRespond) {
                                onTaskResult(taskTag, (Response) taskRespond);
                            }

                            public void onTaskResult(String taskTag, Response<?> result) {
                                FragmentFactory.getRegistry().hideAlertDialogSafe();
                                CollectionContentActivity.this.startAlarm.needReg = false;
                                CollectionContentActivity.this.showAlarmTip("您还没有打开习惯管理里面“清晨时光”的开关，您需要先打开这个开关，请在我的页面——习惯管理里面打开", CollectionContentActivity.this.startAlarm);
                            }

                            @Override
                            public void taskFail(String taskTag, int errCode, Object msg) {
                                FragmentFactory.getRegistry().hideAlertDialogSafe();
                                CollectionContentActivity.this.startAlarm.needReg = true;
                                CollectionContentActivity.this.showAlarmTip("您还没有打开习惯管理里面“清晨时光”的开关，您需要先打开这个开关，请在我的页面——习惯管理里面打开", CollectionContentActivity.this.startAlarm);
                            }
                        }, this.startAlarm);
                        return;
                    }
                    return;
                }
                return;
            case bedtime:
                if (this.bedtimeAlarm == null || this.bedtimeAlarm.isvalid == 0) {
                    showAlarmTip("您还没有打开习惯管理里面“睡前故事”的开关，您需要先打开这个开关，请在我的页面——习惯管理里面打开", this.bedtimeAlarm);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Reloads only when the category changed. For example, with categoryId "1", tapping the tab
     * whose type is 2 clears the list and loads page 0 of "2", while tapping tab 1 again does
     * nothing.
     */
    private void reloadIfTypeChanged() {
        if (!TextUtils.equals(this.categoryId, this.albumType.type+"")) {
            this.adapter.clearItems();
            loadCollections(this.albumType.type + "", 0, 20, true);
        }
    }

    /**
     * A null holder means the clear-all path, so every row is dropped; otherwise only the holder's
     * current row is removed and the adapter is told.
     */
    protected void removeItem(CollectionAdapter.AlbumViewHolder holder) {
        if (holder == null) {
            this.adapter.clearItems();
            return;
        }
        this.adapter.removeItem(holder.getAdapterPosition());
        this.adapter.getAdapter().notifyItemRemoved(holder.getAdapterPosition());
    }

    /**
     * categoryId is written before the request so that reloadIfTypeChanged sees the new category
     * at once. The progress indicator shown here is hidden on both the success and the failure
     * path. clearBeforeAdd empties the list before a first page replaces it, and pageOffset
     * decides whether a short page triggers adapter.reload.
     */
    public void loadCollections(String type, final int pageOffset, int limit, final boolean clearBeforeAdd) {
        this.categoryId = type;
        FragmentFactory.getRegistry().showProgressBarSafe(this);
        this.albumManager.getCollectionFromServer(type, pageOffset, limit, new AppFacade.SimpleTaskListener() {
            @Override
            public void taskOk(String taskTag, Object taskRespond) {
                onTaskResult(taskTag, (Response) taskRespond);
            }

            public void onTaskResult(String taskTag, Response<FavAlbumList> result) {
                FragmentFactory.getRegistry().hideAlertDialogSafe();
                if (!result.isSuccess()) {
                    ToastUtil.show(result.desc);
                } else if (result.result == null || result.result.albums == null || result.result.albums.isEmpty()) {
                    CollectionContentActivity.this.showEmptyView(CollectionContentActivity.this.adapter.getAdapter().getItemCount() == 0);
                    ToastUtil.show("没有收藏");
                    CollectionContentActivity.this.adapter.reload();
                } else {
                    if (clearBeforeAdd) {
                        CollectionContentActivity.this.adapter.clearItems();
                    }
                    CollectionContentActivity.this.adapter.replacePage(result.result.albums);
                    CollectionContentActivity.this.showEmptyView(CollectionContentActivity.this.adapter.getAdapter().getItemCount() == 0);
                    // A full page of 20 or more, or any first page, stops here; a short later
                    // page, for example 7 albums at offset 20, goes on to adapter.reload.
                    if (result.result.albums.size() >= 20 || pageOffset <= 0) {
                        return;
                    }
                    CollectionContentActivity.this.adapter.reload();
                }
            }

            @Override
            public void taskFail(String taskTag, int errCode, Object msg) {
                FragmentFactory.getRegistry().hideAlertDialogSafe();
            }
        });
    }

    @OnClick({R.id.iv_titlebar_back})
    public void back() {
        finish();
    }

    /**
     * Marks the chosen tab with the book_tags color and a visible icon, and fades the other three.
     * It takes over that category's now-playing album when one exists, then loads the list if the
     * category changed. An id outside the four tabs leaves albumType as it was. Without a
     * now-playing message, albumId keeps its previous value.
     */
    @OnClick({R.id.collection_doobalisten_story, R.id.collection_doobalisten_song, R.id.collection_doobalisten_chinese, R.id.collection_doobalisten_english})
    public void changeType( View v) {
        FragmentFactory.getRegistry();
        // Hides the soft keyboard before the list changes.
        DialogHelper.setSoftInputVisible(false, v);
        PushStoryMsg credit = null;
        switch (v.getId()) {
            case R.id.collection_doobalisten_story:
                this.albumType = AlbumMangger.AlbumType.Story;
                credit = AppFacade.getEngine().getPlayNowMsg("" + this.albumType.type);
                this.tvdoobalisten_story.setTextColor(ResourceUtils.getColor(R.color.book_tags));
                this.doobalisten_story.setVisibility(View.VISIBLE);
                this.doobalisten_song.setVisibility(View.INVISIBLE);
                this.doobalisten_chinese.setVisibility(View.INVISIBLE);
                this.doobalisten_english.setVisibility(View.INVISIBLE);
                this.tvdoobalisten_song.setTextColor(ResourceUtils.getColor(R.color.support_classify_color));
                this.tvdoobalisten_chinese.setTextColor(ResourceUtils.getColor(R.color.support_classify_color));
                this.tvdoobalisten_english.setTextColor(ResourceUtils.getColor(R.color.support_classify_color));
                break;
            case R.id.collection_doobalisten_song:
                this.albumType = AlbumMangger.AlbumType.Songs;
                credit = AppFacade.getEngine().getPlayNowMsg("" + this.albumType.type);
                this.tvdoobalisten_song.setTextColor(ResourceUtils.getColor(R.color.book_tags));
                this.doobalisten_story.setVisibility(View.INVISIBLE);
                this.doobalisten_song.setVisibility(View.VISIBLE);
                this.doobalisten_chinese.setVisibility(View.INVISIBLE);
                this.doobalisten_english.setVisibility(View.INVISIBLE);
                this.tvdoobalisten_story.setTextColor(ResourceUtils.getColor(R.color.support_classify_color));
                this.tvdoobalisten_chinese.setTextColor(ResourceUtils.getColor(R.color.support_classify_color));
                this.tvdoobalisten_english.setTextColor(ResourceUtils.getColor(R.color.support_classify_color));
                break;
            case R.id.collection_doobalisten_chinese:
                this.albumType = AlbumMangger.AlbumType.Chinese;
                credit = AppFacade.getEngine().getPlayNowMsg("" + this.albumType.type);
                this.tvdoobalisten_chinese.setTextColor(ResourceUtils.getColor(R.color.book_tags));
                this.doobalisten_story.setVisibility(View.INVISIBLE);
                this.doobalisten_song.setVisibility(View.INVISIBLE);
                this.doobalisten_chinese.setVisibility(View.VISIBLE);
                this.doobalisten_english.setVisibility(View.INVISIBLE);
                this.tvdoobalisten_song.setTextColor(ResourceUtils.getColor(R.color.support_classify_color));
                this.tvdoobalisten_story.setTextColor(ResourceUtils.getColor(R.color.support_classify_color));
                this.tvdoobalisten_english.setTextColor(ResourceUtils.getColor(R.color.support_classify_color));
                break;
            case R.id.collection_doobalisten_english:
                this.albumType = AlbumMangger.AlbumType.English;
                credit = AppFacade.getEngine().getPlayNowMsg("" + this.albumType.type);
                this.tvdoobalisten_english.setTextColor(ResourceUtils.getColor(R.color.book_tags));
                this.doobalisten_story.setVisibility(View.INVISIBLE);
                this.doobalisten_song.setVisibility(View.INVISIBLE);
                this.doobalisten_chinese.setVisibility(View.INVISIBLE);
                this.doobalisten_english.setVisibility(View.VISIBLE);
                this.tvdoobalisten_song.setTextColor(ResourceUtils.getColor(R.color.support_classify_color));
                this.tvdoobalisten_chinese.setTextColor(ResourceUtils.getColor(R.color.support_classify_color));
                this.tvdoobalisten_story.setTextColor(ResourceUtils.getColor(R.color.support_classify_color));
                break;
        }
        if (credit != null) {
            this.albumId = credit.ablumid;
        }
        reloadIfTypeChanged();
    }

    /**
     * The deletion runs from onCancel, and cancelCollect(null, null) sends an empty album id for
     * the whole category and then clears every row.
     */
    @OnClick({R.id.btn_clear_all})
    public void clearAllCollect() {
        FragmentFactory.getRegistry().showTwoButtonDialog(this, "提示", "取消", "确定", "是否删除当前列表中的所有收藏", new DialogHelper.ConfirmListener() {
            @Override
            public void onConfirm(boolean ok) {
            }

            @Override
            public void onCancel(boolean cancel) {
                CollectionContentActivity.this.cancelCollect(null, null);
            }
        });
    }

    /**
     * Reached only through rightBtn, which is visible only for the habit categories; any type
     * other than earlymorning opens the bedtime alarm.
     */
    @OnClick({R.id.tv_buy_book})
    public void editHaibt() {
        openAlarmEditor(this.albumType.equals(AlbumMangger.AlbumType.earlymorning) ? this.startAlarm : this.bedtimeAlarm);
    }

    /**
     * A result code of 0 is Activity.RESULT_CANCELED. In that case the alarms are reloaded from
     * the server with a progress bar, which checkAlarm hides again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1001:
                if (resultCode == 0) {
                    FragmentFactory.getRegistry().showProgressBarSafe(this);
                    checkAlarm();
                }
            default:
        }
    }

    /**
     * The layout must be set before bind finds views, and bind must run before initView reads
     * them. The bus registration comes first so RefreshEvent can arrive as soon as the screen is
     * built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_dubacontent);
        ButterKnife.bind(this);
        AppFacade.getEngine().getBus().register(this);
        initView();
    }

    /**
     * Unregistering from the bus stops refreshView from running on the torn-down screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        AppFacade.getEngine().getBus().unregister(this);
    }

    /**
     * Marks that the list may be stale, so the next unmatched RefreshEvent reloads it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        this.paused = true;
    }

    /**
     * An event for the current category only moves the now-playing marker and refreshes the rows
     * with appendItems(null). Any other event reloads page 0 if the screen was paused since the
     * last reload. The category check comes first, so a matching event while paused does not
     * trigger a reload.
     */
    @Subscribe
    public void refreshView(RefreshEvent event) {
        if (event.storyMsg != null && TextUtils.equals(event.storyMsg.categoryid, "" + this.albumType.type)) {
            this.albumId = event.storyMsg.ablumid;
            this.adapter.appendItems(null);
        } else if (this.paused) {
            this.adapter.clearItems();
            this.paused = false;
            loadCollections("" + this.albumType.type, 0, 20, false);
        }
        Logger.info(TAG, "refreshView...event:" + event);
    }
}
