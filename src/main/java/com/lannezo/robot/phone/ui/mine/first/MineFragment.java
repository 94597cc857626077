/*
 * Shows the user's "mine" page: a profile header, the robot's live status and battery estimate in
 * a scrolling text, and option items that open other screens, with some clicks logged to
 * statistics. MinePresenter is attached in onCreate and asked to fetch data, then to refresh again
 * on resume and after some activity results; refreshInfo(MyInfo, BabyInfo) fills the header.
 * Status arrives over the event bus: refreshTaStatus sends a request and raises waitingTaStatus,
 * and a 30-second timeout shows an offline text unless taStatusListener clears the flag first. The
 * bus registrations and view bindings last from onCreateView to onDestroyView.
 */
package com.lannezo.robot.phone.ui.mine.first;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lannezo.util.Logger;
import com.lannezo.huidu.R;
import com.lannezo.imlib.IMAgent;
import com.lannezo.imlib.MsgBean;
import com.lannezo.robot.app.appbean.info.bean.BabyInfo;
import com.lannezo.robot.app.appbean.info.bean.MyInfo;
import com.lannezo.robot.app.appbean.msg.SetReadingModeMsg;
import com.lannezo.robot.app.state.RobotState;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.business.data.doobaStatus.TaStatus;
import com.lannezo.robot.phone.business.data.push.PushMsgExtras;
import com.lannezo.robot.phone.ui.MainActivity;
import com.lannezo.robot.phone.ui.cartoonbook.bookshelf.BookShelfActivity;
import com.lannezo.robot.phone.ui.cartoonbook.draft.DraftItemListActivity;
import com.lannezo.robot.phone.ui.cartoonbook.shareexchang.FollowListActivity;
import com.lannezo.robot.phone.ui.cartoonbook.shareexchang.PersonalHomePageActivity;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.mainpage.main.AutoScrollTextView;
import com.lannezo.robot.phone.ui.mainpage.main.base.LazyLoadFragment;
import com.lannezo.robot.phone.ui.mainpage.main.readreport.EditGoalActivity;
import com.lannezo.robot.phone.ui.mainpage.main.readreport.MyMedalActivity;
import com.lannezo.robot.phone.ui.mainpage.main.readreport.ReadReportFragment;
import com.lannezo.robot.phone.ui.mine.second.AppMsgActivity;
import com.lannezo.robot.phone.ui.mine.second.CollectionActivity;
import com.lannezo.robot.phone.ui.mine.second.CollectionBookActivity;
import com.lannezo.robot.phone.ui.mine.second.FamilyGroupActivity;
import com.lannezo.robot.phone.ui.mine.second.HabitActivity;
import com.lannezo.robot.phone.ui.mine.second.SettingAppActivity;
import com.lannezo.robot.phone.ui.mine.second.SettingTAActivity;
import com.lannezo.robot.phone.ui.mine.view.OptionItem;
import com.lannezo.robot.phone.ui.mine.view.UpgradeActivity;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.util.DateUtils;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.util.JsonHelper;
import com.lannezo.robot.sdk.stats.StatisticsManager;
import com.squareup.otto.Subscribe;
import jp.wasabeef.glide.transformations.CropCircleTransformation;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class MineFragment extends LazyLoadFragment {

    @Bind(R.id.tv_titlebar_title)
    TextView tvMineTitle;
    @Bind(R.id.ta_status)
    TextView tastatusText;
    @Bind(R.id.iv_titlebar_back)
    ImageView back;

    @Bind(R.id.iv_ta_status)
    ImageView mTaStatus;
    AutoScrollTextView textSwitcher;
    @Bind(R.id.baby_male)
    ImageView babySex;

    @Bind(R.id.tv_baby_age_name)
    TextView mTvNameMe;
    @Bind(R.id.tv_name_baby)
    TextView mTvNameBaby;
    @Bind(R.id.im_icon_baby)
    ImageView mImIconBaby;
    @Bind(R.id.btn_app_msg)
    OptionItem appMsg;
    @Bind(R.id.btn_setting_ta)
    OptionItem setMechine;

    /**
     * Keeps the red dot on the app-message option in step with read state: each PushMsgExtra sets
     * the dot to the opposite of isRead. Otto delivers on the posting thread, so the view update
     * is moved to the main thread. The event that gotoAppMsg posts reaches this listener too.
     */
    MineCallback pushListener = new MineCallback() {
        @Subscribe
        public void hasMsgNotRead(final PushMsgExtras.PushMsgExtra extra) {
            Logger.debug(tag,"need refrash red point "+extra);
            AppFacade.getEngine().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    appMsg.setShowRedRightPoint(!extra.isRead());
                }
            });
        }
    };

    /**
     * True while a status request is outstanding. refreshTaStatus sets it, taStatusListener clears
     * it, and the 30-second timeout in refreshTaStatus reads it to decide whether to show the
     * offline text.
     */
    boolean waitingTaStatus = true;
    /**
     * Handles a status event. The message content is parsed from JSON into TaStatus, and its
     * reading mode goes straight to the engine. The rest is turned, on the main thread, into up to
     * three scrolling lines (status text, optional detail, battery text) plus a status icon.
     * Messages with no content are only logged.
     */
    MineObserver taStatusListener = new MineObserver() {
        @Subscribe
        public void hasMsgNotRead(final ReadReportFragment.MessageHolder holder) {
            if (holder.msg != null && !TextUtils.isEmpty(holder.msg.getContent())) {
                final TaStatus taStatus = JsonHelper.fromJsonSafe(holder.msg.getContent(), TaStatus.class);
                SetReadingModeMsg.ReadingMode readingMode = taStatus.readingMode;
                AppFacade.getEngine().setReadMode(readingMode);
                // Cleared at once, before the main-thread work is queued, so a timeout that runs
                // in between does not report the robot offline. The Runnable clears it again.
                waitingTaStatus = false;
                AppFacade.getEngine().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        waitingTaStatus = false;
                        String translatedTaStatus = RobotState.textOf(taStatus.status);
                        ArrayList<String> texts = new ArrayList<>();
                        // Listening states and play_cartoon carry detail in info. The status text
                        // is used as a format template for info and split at the full-width colon
                        // "：", and the first two parts become lines. For example, a formatted text
                        // "A：B" gives the lines "A" and "B", while text without the colon gives
                        // one line. play_cartoon with empty info uses a fixed message instead.
                        if (isListening() || TextUtils.equals(taStatus.status, RobotState.play_cartoon.name())) {
                            if (TextUtils.equals(taStatus.status, RobotState.play_cartoon.name()) && TextUtils.isEmpty(taStatus.info)) {
                                translatedTaStatus = String.format("宝宝马上就要开始读书喽");
                                texts.add(translatedTaStatus);
                            } else {
                                String[] singleContent = String.format(translatedTaStatus, taStatus.info).split("：");
                                texts.add(singleContent[0]);
                                if (singleContent.length > 1) texts.add(singleContent[1]);
                            }
                        } else {
                            texts.add(translatedTaStatus);
                        }

                        // The next line is the battery text. battery must be in 0..100 to index
                        // ReadReportFragment.chartOffsets; any other value shows the
                        // unknown-battery text. For example, battery 40 in an interruptible state
                        // formats 15 * chartOffsets[40] with the flag false. Other states format
                        // chartOffsets[40] itself with the flag true.
                        if (RobotState.isInterruptible(taStatus.status)) {
                            if (taStatus.battery < 0 || taStatus.battery > 100) {
                                translatedTaStatus = String.format("%s电量未知..", AppFacade.getEngine().getProductName());
                            } else {
                                // standby time is estimated as 15 times the active time
                                translatedTaStatus = DateUtils.formatDurationShort(15 * ReadReportFragment.chartOffsets[taStatus.battery], false);
                                // formatDurationShort can return the low-battery sentence instead
                                // of a duration. That sentence is shown alone; any other result
                                // gets the standby prefix.
                                if (!TextUtils.equals(translatedTaStatus, String.format("%s快没电了,快去充电吧", AppFacade.getEngine().getProductName())))
                                    translatedTaStatus = String.format("%s可待机", AppFacade.getEngine().getProductName()) + translatedTaStatus;
                            }
                            texts.add(translatedTaStatus);
                        } else {
                            if (taStatus.battery < 0 || taStatus.battery > 100) {
                                translatedTaStatus = String.format("%s电量未知..", AppFacade.getEngine().getProductName());
                                texts.add(translatedTaStatus);
                            } else {
                                translatedTaStatus = DateUtils.formatDurationShort(ReadReportFragment.chartOffsets[taStatus.battery], true);
                                // Same low-battery check as above. Otherwise the prefix depends on
                                // the state (chat, play_cartoon or listening), and any other
                                // non-interruptible state adds no battery line at all.
                                if (TextUtils.equals(translatedTaStatus, String.format("%s快没电了,快去充电吧", AppFacade.getEngine().getProductName())))
                                    texts.add(translatedTaStatus);
                                else if (TextUtils.equals(taStatus.status, RobotState.chat.name())) {
                                    translatedTaStatus = String.format("%s可陪宝宝聊天", AppFacade.getEngine().getProductName()) + translatedTaStatus;
                                    texts.add(translatedTaStatus);
                                } else if (TextUtils.equals(taStatus.status, RobotState.play_cartoon.name())) {
                                    translatedTaStatus = String.format("%s可读书", AppFacade.getEngine().getProductName()) + translatedTaStatus;
                                    texts.add(translatedTaStatus);
                                } else if (isListening()) {
                                    translatedTaStatus = String.format("%s可听", AppFacade.getEngine().getProductName()) + translatedTaStatus;
                                    texts.add(translatedTaStatus);
                                }
                            }
                        }
                        // Replaces the whole scrolling list, including the placeholder or offline
                        // lines set by refreshTaStatus.
                        textSwitcher.setTextList(texts);
                        setStatusIcon(taStatus.status);
                    }

                    // Most states are compared through the status argument, but the listening
                    // check reads taStatus directly; both hold the same value here. recording and
                    // pre_read share one animation. Any other state loads -1, the same value
                    // refreshTaStatus uses to reset the icon.
                    private void setStatusIcon(String status) {
                        if (isListening())
                            AppFacade.getImageLoader(getActivity()).load(R.drawable.gif_my_listen).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mTaStatus);
                        else if (TextUtils.equals(status, RobotState.idle.name()))
                            AppFacade.getImageLoader(getActivity()).load(R.drawable.gif_my_idel).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mTaStatus);
                        else if (TextUtils.equals(status, RobotState.sleep.name()))
                            AppFacade.getImageLoader(getActivity()).load(R.drawable.gif_my_sleep).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mTaStatus);
                        else if (TextUtils.equals(status, RobotState.play_cartoon.name()))
                            AppFacade.getImageLoader(getActivity()).load(R.drawable.gif_my_cartoon).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mTaStatus);
                        else if (TextUtils.equals(status, RobotState.recording.name())
                                || TextUtils.equals(status, RobotState.pre_read.name())) {
                            AppFacade.getImageLoader(getActivity()).load(R.drawable.gif_my_msg).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mTaStatus);
                        } else {
                            AppFacade.getImageLoader(getActivity()).load(-1).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mTaStatus);
                        }

                    }

                    // The six states here decide three things: whether the detail text is split,
                    // which icon is shown, and which battery prefix is used.
                    public boolean isListening() {
                        //playing story,song,en,zh,wish_night,good_morning
                        return TextUtils.equals(taStatus.status, RobotState.play_story.name())
                                || TextUtils.equals(taStatus.status, RobotState.songs.name())
                                || TextUtils.equals(taStatus.status, RobotState.english.name())
                                || TextUtils.equals(taStatus.status, RobotState.chinese.name())
                                || TextUtils.equals(taStatus.status, RobotState.night.name())
                                || TextUtils.equals(taStatus.status, RobotState.morning.name());
                    }
                });
            }
            // Logged for every event, including empty ones that change nothing.
            Logger.debug(tag, "TaStatusEvent...event:" + (holder.msg != null ? holder.msg.getContent() : null));
        }
    };


    /**
     * Gates logDebug only; direct Logger.debug calls elsewhere ignore it.
     */
    private boolean logEnabled = true;

    private String tag = "MineFragment";

    // applies the icon of every OptionItem found in the view tree
    private void traverseOptionItems(View inflateView) {
        // Only ViewGroups are examined. An OptionItem is itself a ViewGroup, and once one is found
        // its children are not searched, so an OptionItem nested inside another is skipped. Each
        // match has its icon id passed to registerAttr under the name "option_icon".
        if (inflateView instanceof ViewGroup) {
            if (inflateView instanceof OptionItem) {
                int id = inflateView.getId();
                OptionItem optionItem = (OptionItem) inflateView;
                logDebug(optionItem.getSubText() + "  id  " + id + "  " + optionItem.getIcon_id());
                registerAttr(inflateView, "option_icon", optionItem.getIcon_id());
            } else {
                for (int j = 0; j < ((ViewGroup) inflateView).getChildCount(); j++) {
                    View childAt = ((ViewGroup) inflateView).getChildAt(j);
                    traverseOptionItems(childAt);
                }
            }

        }
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife.bind must follow inflation and come before any use of the bound fields;
        // setMechine and appMsg are used right below.
        View root = inflater.inflate(R.layout.fragment_new_mine, container, false);
        ButterKnife.bind(this, root);
        Logger.debug(tag, "BoundHardWareType-->" + AppFacade.getEngine().getHardwareType());

        textSwitcher = (AutoScrollTextView) root.findViewById(R.id.text_switcher);
        setMechine.setSubjectText(String.format(getString(R.string.str_mine_setting_ta), AppFacade.getEngine().getProductName()));
        // The fragment and both listeners are registered here and unregistered in onDestroyView.
        // Status, red-dot and upgrade events are therefore only received while the view exists.
        AppFacade.getEngine().getBus().register(this);
        AppFacade.getEngine().getBus().register(pushListener);
        AppFacade.getEngine().getBus().register(taStatusListener);
        boolean isUpdated = AppFacade.getEngine().hasMsgNotRead();
        Logger.debug(tag, "now versionCode:" + isUpdated);
        // hasMsgNotRead is read twice; the first result is only logged.
        appMsg.setShowRedRightPoint(AppFacade.getEngine().hasMsgNotRead());
        // Placeholder lines shown until a status event or the offline timeout replaces them.
        // refreshTaStatus sets the same pair.
        ArrayList<String> texts = new ArrayList<>();
        texts.add("正在获取,请稍后");
        texts.add("电量剩余,未知");
        textSwitcher.setTextList(texts);
        textSwitcher.startScroll();
        tastatusText.setText(String.format("%s设置", AppFacade.getEngine().getProductName()));
        // Runs after binding, so every OptionItem in the inflated tree gets its icon registered,
        // whether or not it is bound to a field.
        traverseOptionItems(root);
        return root;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Mirrors onCreateView: each object registered there is removed, then scrolling stops and
        // the bound fields are nulled.
        AppFacade.getEngine().getBus().unregister(this);
        AppFacade.getEngine().getBus().unregister(pushListener);
        AppFacade.getEngine().getBus().unregister(taStatusListener);
        if (textSwitcher != null) textSwitcher.stopScroll();
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.btn_edit_goal)
    public void editGoal() {
        EditGoalActivity.launch(getActivity());
    }

    @OnClick(R.id.btn_new_func_guide)
    public void showGuide() {
        FragmentFactory.getRegistry().showNewFunctionGuide(getActivity(), null);
    }

    @OnClick({R.id.book_shelf, R.id.btn_book_shelf})
    public void gotoDubaContent(View view) {
        // Records the click time and the user's phone number under the event name "MyBookShelf"
        // before opening the book shelf. gotoFamily, baby_habit, msg_collection and
        // cartoon_collection send the same map under their own event names.
        String nowDate = ToastUtil.formatTime(System.currentTimeMillis());
        String phoneNumber = AppFacade.getEngine().getUserPhone();
        HashMap<String, String> map = new HashMap<>();
        map.put("ClickTime", nowDate);
        map.put("PhoneNumber", phoneNumber);
        StatisticsManager.getInstance().onEventWithMap(getActivity(), "MyBookShelf", map);
        startPage(BookShelfActivity.class);
    }


    @OnClick(R.id.btn_medal)
    public void myMedal() {
        MyMedalActivity.start(getActivity());
    }

    @OnClick(R.id.btn_entrance_family)
    public void gotoFamily(View view) {
        FamilyGroupActivity.start(getActivity());
        String nowDate = ToastUtil.formatTime(System.currentTimeMillis());
        String phoneNumber = AppFacade.getEngine().getUserPhone();
        HashMap<String, String> map = new HashMap<>();
        map.put("ClickTime", nowDate);
        map.put("PhoneNumber", phoneNumber);
        StatisticsManager.getInstance().onEventWithMap(getActivity(), "familycircle", map);
    }

    //设置
    @OnClick(R.id.btn_setting_ta)
    public void settingTA() {
        startPage(SettingTAActivity.class);
    }

    //设置
    @OnClick(R.id.btn_setting_app)
    public void settingApp() {
        startPage(SettingAppActivity.class);
    }

    @OnClick(R.id.str_mine_collect_book_option)
    public void goCollectBook() {
        // Passes an empty string as the extra, whereas gotoAppMsg passes a fixed text.
        startPageWithExtra(CollectionBookActivity.class, "");
    }

    @OnClick(R.id.btn_app_msg)
    public void gotoAppMsg() {
        // Clears the dot locally and in the engine's flag. It then posts PushMsgExtra(true) on the
        // bus, which pushListener here also receives, and only then opens the message screen.
        appMsg.setShowRedRightPoint(false);
        AppFacade.getEngine().setHasMsgNotRead(false);
        PushMsgExtras.PushMsgExtra msgExtra = new PushMsgExtras.PushMsgExtra(true);
        AppFacade.getEngine().post(msgExtra);
        startPageWithExtra(AppMsgActivity.class, "绘读消息");
    }

    //主页
    @OnClick(R.id.btn_mine_homepage)
    public void homePage(View view) {
        PersonalHomePageActivity.start(getActivity(), AppFacade.getEngine().getGroupId(), false);
    }

    //关注
    @OnClick(R.id.btn_mine_follow)
    public void mineFollow(View view) {
        FollowListActivity.start(getActivity());
    }

    //习惯管理
    @OnClick(R.id.btn_habit_management)
    public void baby_habit(View view) {
        String nowDate = ToastUtil.formatTime(System.currentTimeMillis());
        String phoneNumber = AppFacade.getEngine().getUserPhone();
        HashMap<String, String> map = new HashMap<>();
        map.put("ClickTime", nowDate);
        map.put("PhoneNumber", phoneNumber);
        StatisticsManager.getInstance().onEventWithMap(getActivity(), "habit", map);
        startPage(HabitActivity.class);
    }

    //消息收藏
    @OnClick(R.id.btn_msg_collection)
    public void msg_collection(View view) {
        String nowDate = ToastUtil.formatTime(System.currentTimeMillis());
        String phoneNumber = AppFacade.getEngine().getUserPhone();
        HashMap<String, String> map = new HashMap<>();
        map.put("ClickTime", nowDate);
        map.put("PhoneNumber", phoneNumber);
        StatisticsManager.getInstance().onEventWithMap(getActivity(), "collectionmessage", map);
        startPage(CollectionActivity.class);
    }

    //绘本收藏
    @OnClick(R.id.btn_cartoon_collection)
    public void cartoon_collection(View view) {
        String nowDate = ToastUtil.formatTime(System.currentTimeMillis());
        String phoneNumber = AppFacade.getEngine().getUserPhone();
        HashMap<String, String> map = new HashMap<>();
        map.put("ClickTime", nowDate);
        map.put("PhoneNumber", phoneNumber);
        StatisticsManager.getInstance().onEventWithMap(getActivity(), "recordbook", map);
        DraftItemListActivity.start(getActivity());
    }


    /**
     * The fragment must be attached, because getActivity() is dereferenced without a null check.
     */
    public void startPage(Class<?> cls) {
        Intent intent = new Intent(getActivity(), cls);
        getActivity().startActivity(intent);
    }


    /**
     * Same as startPage, plus one string extra written by AndroidUtil.putStringParam1.
     */
    public void startPageWithExtra(Class<?> cls, String str) {
        Intent intent = new Intent(getActivity(), cls);
        AndroidUtil.putStringParam1(intent, str);
        getActivity().startActivity(intent);
    }


    @Subscribe
    public void refreshView(UpgradeActivity.UpgradeEvent event) {
        Logger.debug(tag, "refreshView...event:" + event);
        AppFacade.getEngine().runOnMainThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }


    protected void logDebug(String msg) {
        // Skips null or empty messages, and everything while logEnabled is false.
        if (logEnabled && !TextUtils.isEmpty(msg)) {
            Logger.debug(tag, msg);
        }
    }

    /**
     * Starts a status round trip. The placeholder text and icon are reset, waitingTaStatus is
     * raised, and a ReqTAStatus custom message is sent to the current group id through IMAgent.
     * The textSwitcher check covers calls made before onCreateView has run.
     */
    public void refreshTaStatus() {
        if (textSwitcher != null) {
            ArrayList<String> texts = new ArrayList<>();
            texts.add("正在获取,请稍后");
            texts.add("电量剩余,未知");
            textSwitcher.setTextList(texts);
            textSwitcher.startScroll();
            AppFacade.getImageLoader(getActivity()).load(-1).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mTaStatus);
        }
        waitingTaStatus = true;
        Logger.debug(tag, "get Ta status .. now ... " + ToastUtil.formatTime(System.currentTimeMillis()));
        IMAgent.getAgent().createCustomMsg(true, MsgBean.Type.ReqTAStatus, "  ", AppFacade.getEngine().getGroupId(), null);
        // without an answer within 30 seconds the robot is shown as offline
        AppFacade.getEngine().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only the flag decides: it is still true if no status event cleared it within the
                // 30000 ms. getActivity and mTaStatus are checked because the fragment may have
                // been detached or unbound by then.
                if (waitingTaStatus) {
                    ArrayList<String> txts = new ArrayList<String>();
                    txts.add("离线（未联网、关机、长时间未使用）");
                    if (textSwitcher != null) {
                        textSwitcher.setTextList(txts);
                    }
                    if (getActivity() != null && mTaStatus != null)
                        AppFacade.getImageLoader(getActivity()).load(-1).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mTaStatus);
                }
            }
        }, 30000);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs once per fragment creation, before any view exists. The presenter is attached and
        // asked to fetch all info.
        getManager().attachFragment(this);
        // preFetch all data
        getManager().fetchAllInfo();
    }

    /**
     * Lazily caches MinePresenter.getInstance(); onCreate is the first caller.
     */
    public MinePresenter getManager() {
        if (manager == null) {
            manager = MinePresenter.getInstance();
        }
        return manager;
    }

    private MinePresenter manager;


    @Override
    public void onResume() {
        super.onResume();
        //request this api when OnResume ();
        getManager().fetchTaStatus();
        getManager().refreshInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode 1 skips the refresh for every request. Otherwise request codes 0 and 1
        // refresh the profile info, and any other code does nothing. For example, requestCode 1
        // with resultCode -1 refreshes, while requestCode 1 with resultCode 1 does not.
        if (resultCode == 1) {
            return;
        }
        switch (requestCode) {
            case 0:
            case 1:
                getManager().refreshInfo();
                return;
            default:
                return;
        }
    }

    /**
     * The age line needs both arguments; the sex icon, name and avatar only need the BabyInfo. sex
     * 0 picks the female icon, and any other value picks the male one.
     */
    public void refreshInfo(MyInfo myInfo, BabyInfo father) {
        if (myInfo != null && father != null)
            mTvNameMe.setText(String.format("%s岁", calcAgeYears(father.birthday)));

        if (father != null) {
            babySex.setImageResource(father.sex == 0 ?
                    R.drawable.female_icon : R.drawable.male_icon);
            mTvNameBaby.setText(father.name);
            loadBabyAvatar(father);
        }
    }

    private void loadBabyAvatar(BabyInfo father) {
        // Returns early once unbind has cleared the view. The image URL gets a fixed query suffix,
        // a loading placeholder and a sex-based fallback head. The image is cropped to a circle
        // using Glide's shared bitmap pool.
        if (mImIconBaby == null) return;
        AppFacade.getImageLoader(getActivity()).load(father.image + "?imageView2/0/w/120")
                .crossFade()
                .placeholder(R.drawable.img_loading)
                .error(father.sex == 0 ? R.drawable.ic_head_girl : R.drawable.ic_head_boy)
                .centerCrop()
                .bitmapTransform(new CropCircleTransformation(Glide.get(getActivity()).getBitmapPool()))
                .into(mImIconBaby);
    }

    public int calcAgeYears(long birthday) {
        // Subtracts calendar years only, ignoring month and day. Born December 2019 and run in
        // January 2021 gives 2; born January 2019 and run in December 2020 gives 1. The 1900
        // offset in getYear cancels out in the difference.
        Date date = new Date(System.currentTimeMillis());
        Date date1 = new Date(birthday);
        return date.getYear() - date1.getYear();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after onCreateView, so the bound title and back views already exist.
        super.onViewCreated(view, savedInstanceState);
        tvMineTitle.setText("我");
        back.setVisibility(View.GONE);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void tryLoadData() {
        super.tryLoadData();
        // Each lazy load triggers a status request. The update dot on the settings item is set 100
        // ms later from MainActivity.isUpdateShown, so the host must be a MainActivity and still
        // attached when the delay ends.
        refreshTaStatus();

        AppFacade.getEngine().postDelayed(new Runnable() {
            @Override
            public void run() {
                setMechine.setShowRedRightPoint(((MainActivity) getActivity()).isUpdateShown());
            }
        }, 100);
    }

}
