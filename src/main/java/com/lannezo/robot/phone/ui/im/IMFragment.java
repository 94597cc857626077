/*
 * Drives a chat screen that runs either as a family group chat, as a class group chat or as a
 * one-to-one chat, chosen by activity extras read in loadArguments. onCreateView binds the views,
 * onViewCreated reads arguments, builds the list, quick-phrase pager and input mode, checks the IM
 * login and registers on the event bus. Text, quick phrases and picked books go out through
 * IMAgent, and each send result is added to the shared ChatMessageManager presenter, which calls
 * back into refreshMessages, onMessagesLoaded and refreshMessageAt. A Timer drives the
 * story-player seek bar from AlbumMangger. onDestroyView cancels the timer, resets the presenter,
 * unregisters from the bus and unbinds the views.
 */
package com.lannezo.robot.phone.ui.im;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.util.Logger;
import com.lannezo.huidu.R;
import com.lannezo.imlib.IMAgent;
import com.lannezo.imlib.MsgBean;
import com.lannezo.imlib.inf.MessageSendCallback;
import com.lannezo.robot.app.appbean.account.TeacherPushStoryMsg;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.MyBookResult;
import com.lannezo.robot.app.appbean.teacher.MyClassResult;
import com.lannezo.robot.app.biz.AlbumMangger;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.business.data.catoonbook.SelectBookData;
import com.lannezo.robot.phone.business.data.push.ChatInfoMsg;
import com.lannezo.robot.phone.ui.cartoonbook.CartoonRecommendListActivity;
import com.lannezo.robot.phone.ui.cartoonbook.shareexchang.ChatShareListActivity;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.account.auth.AccountManager2;
import com.lannezo.robot.phone.ui.account.auth.ImLoginCallback;
import com.lannezo.robot.phone.ui.im.view.MetalkTab;
import com.lannezo.robot.phone.ui.im.view.WrapContentHeightViewPager;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatFragment;
import com.lannezo.robot.phone.ui.mine.view.DialogUtils;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.util.JsonHelper;
import com.lannezo.robot.phone.util.ToastUtil;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Views are filled by ButterKnife in onCreateView and nulled in onDestroyView, so UI code running
 * after that must check for null.
 */
public class IMFragment extends StatFragment {
    @Bind(R.id.rv_messages)
    RecyclerView rvMessages;
    @Bind(R.id.btn_send)
    RelativeLayout btnSend;
    @Bind(R.id.im_pull_up)
    ImageView imPullUp;
    @Bind(R.id.tv_story)
    TextView tvStory;
    @Bind(R.id.tv_im_send)
    TextView tv_im_send;
    @Bind(R.id.tv_cartoon)
    TextView tvCartoon;
    @Bind(R.id.tv_else)
    TextView tvElse;
    @Bind(R.id.ll_other_options)
    LinearLayout llOtherOptions;
    @Bind(R.id.iv_msg_volume)
    ImageView ivMsgVolume;
    @Bind(R.id.tv_att_recording)
    TextView tvAttRecording;
    @Bind(R.id.rl_send_volume)
    RelativeLayout rlSendVolume;
    @Bind(R.id.rl_send_cancel)
    RelativeLayout rlSendCancel;
    @Bind(R.id.rl_msg_short_record)
    RelativeLayout rlMsgShortRecord;
    @Bind(R.id.rl_send_att)
    RelativeLayout rlSendAtt;
    @Bind(R.id.fl_rest_area)
    FrameLayout flRestArea;
    @Bind(R.id.sw)
    SwipeRefreshLayout sw;
    @Bind(R.id.btn_text_edit)
    LinearLayout editText;
    @Bind(R.id.parent)
    LinearLayout root;
    @Bind(R.id.footer)
    RelativeLayout footer;
    @Bind(R.id.edit_input)
    EditText edit;
    @Bind(R.id.btn_change_input_type)
    ImageView btnChangeType;
    @Bind(R.id.me_talk_vp)
    WrapContentHeightViewPager vp;
    @Bind(R.id.ll_point_layout)
    LinearLayout ll_point_layout;
    @Bind(R.id.ll_push_doobalisten)
    LinearLayout dooBaListen;
    @Bind(R.id.ibtn_add_doobalisten)
    ImageView imv_showDoobaLis;
    @Bind(R.id.btn_play_pause)
    ImageView playPause;
    @Bind(R.id.play_layput)
    View play_layput;
    @Bind(R.id.tv_name)
    TextView trackNme;
    @Bind(R.id.iv_cover)
    ImageView trackCover;
    @Bind(R.id.seek_bar)
    SeekBar seek_bar;

    /**
     * Created in setupViews; refreshMessages, clickEdit and scrollToBottom check it for null
     * because they can run before that.
     */
    private MsgAdapter messageAdapter;
    private List<View> metalkPages;
    /**
     * Set in onDestroyView so the family-info callback started in onStart can drop its result once
     * the views are gone.
     */
    private boolean viewDestroyed = false;
    /**
     * Set when the user confirms the removal dialog in refreshView, and passed to the presenter's
     * release in onStop.
     */
    boolean groupRemoved = false;
    /**
     * By the flow of toggleInputType and onClick, this is true while the text editor is showing
     * and false while the hold-to-talk button is showing, despite its name.
     */
    boolean isVoiceMode = true;
    /**
     * Guards progressTimer.schedule so the single TimerTask is scheduled at most once; a second
     * schedule of the same task would throw IllegalStateException.
     */
    boolean timerStarted = false;
    /**
     * Set while the user drags the seek bar so the timer task stops overwriting the thumb
     * position.
     */
    boolean seeking;

    /**
     * Tracks whether the extra options panel and its dim rest area are open; pullUpBtn flips it.
     */
    public boolean isPulledUp = false;
    AlbumMangger albumManager;
    MyClassResult.Recommond classRecommend;
    /**
     * -1 means a group chat (family or class); any other value is the peer id of a one-to-one
     * chat.
     */
    int targetId;
    String userName, userAvatar, userRelation;

    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            seeking = true;
        }

        // Maps a 0–100 progress to a millisecond position: progress 40 on a 200000 ms track gives
        // 40 / 100 * 200000 = 80000. The float pos keeps the division from truncating to zero.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            float pos = seekBar.getProgress();
            albumManager.getMediaTricks().seekTo((int) (pos / 100 * albumManager.getMediaTricks().getDuration()));
            seeking = false;
        }
    };
    /**
     * One timer for the fragment's lifetime; it is cancelled in onDestroyView and cannot be
     * rescheduled after that.
     */
    Timer progressTimer = new Timer();
    /**
     * Runs once per second on the Timer thread and turns the player position into a 0–100
     * progress.
     */
    TimerTask progressTask = new TimerTask() {
        @Override
        public void run() {
            if (seeking) {
                return;
            }
            float position;
            float duration;
            if (albumManager.getMediaTricks() != null && albumManager.getMediaTricks().isPlaying()) {
                Logger.info("IM_Fragment", "timer is run");

                position = albumManager.getMediaTricks().getCurrentPosition();
                duration = albumManager.getMediaTricks().getDuration();

                // Example: position 30000 and duration 120000 give rate 0.25 and progress 25.
                float rate = position / duration;
                // Both values -1 is treated as having no usable position, and the bar is left
                // unchanged.
                if (position == -1 && duration == -1) {
                } else if (seek_bar != null) {
                    seek_bar.setProgress((int) (rate * 100));
                }
            }
        }
    };

    /**
     * Shared by every MetalkTab in both quick-phrase pages; the tab's id picks a canned message,
     * and most of them put the family member's relation from the engine into the %s slots. Any
     * other id leaves the message as the empty string, which is still passed to sendTextMessage.
     */
    View.OnClickListener metalkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String str = "";
            switch (v.getId()) {
                case R.id.btn_metalk_1:
                    str = String.format("宝宝棒棒哒，%s好喜欢好喜欢你呀，让我做你的小粉丝吧", AppFacade.getEngine().getRelation());
                    break;
                case R.id.btn_metalk_2:
                    str = String.format("宝宝不要生气啦，%s最喜欢看你笑，嘻嘻嘻", AppFacade.getEngine().getRelation());
                    break;
                case R.id.btn_metalk_3:
                    str = String.format("宝宝不要看电视了，和%s玩一会吧，%s想你了", AppFacade.getEngine().getRelation(), AppFacade.getEngine().getRelation());
                    break;
                case R.id.btn_metalk_4:
                    str = String.format("宝宝哭，%s会难过。不要哭了，我们一起来跳舞吧", AppFacade.getEngine().getRelation());
                    break;
                case R.id.btn_metalk_5:
                    str = String.format("你一直在和手机玩，是不是把%s忘了，%s好伤心", AppFacade.getEngine().getRelation(), AppFacade.getEngine().getRelation());
                    break;
                case R.id.btn_metalk_6:
                    str = "吃饭时间到了，和爸爸妈妈比赛，看谁吃的多";
                    break;
                case R.id.btn_metalk_7:
                    str = String.format("绘本在哪里？%s想和宝宝一起读绘本", AppFacade.getEngine().getRelation());
                    break;
                case R.id.btn_metalk_8:
                    str = "不管有没有口渴，一定要按时喝水哦，多喝水就不会生病了";
                    break;
                case R.id.btn_metalk_9:
                    str = "做个有礼貌的好孩子，不打架，不骂人，人人都会喜欢你";
                    break;
                case R.id.btn_metalk_10:
                    str = "起床喽！起床喽！在床上那个小懒虫赶紧起床了，太阳公公都出来工作了";
                    break;
                case R.id.btn_metalk_11:
                    str = "小朋友，你在幼儿园里有几个好朋友？去找他们玩吧";
                    break;
                case R.id.btn_metalk_12:
                    str = "小朋友该刷牙了，左刷刷，右刷刷，刷的牙齿白花花";
                    break;
                case R.id.btn_metalk_13:
                    str = "小朋友睡觉吧，梦里你会遇见一只可爱的小动物";
                    break;
                case R.id.btn_metalk_14:
                    str = "我们来洗洗手吧，手上有好多细菌小虫，用点香皂消灭它";
                    break;
                case R.id.btn_metalk_15:
                    str = "宝宝快去洗澡，带上你的小鸭子吧，它也该洗澡了";
                    break;
                case R.id.btn_metalk_16:
                    str = "爱运动的宝宝会越来越强壮";
                    break;
            }

            sendTextMessage(str);
        }
    };

    /**
     * Walks the view tree depth-first and attaches the click listener to each MetalkTab it finds,
     * so tabs can be nested at any depth in the page layouts.
     */
    private void bindMetalkTabs(View v) {
        if (v instanceof MetalkTab) {
            v.setOnClickListener(metalkClickListener);
        } else if (v instanceof ViewGroup) {
            ViewGroup vG = (ViewGroup) v;
            for (int i = 0; i < vG.getChildCount(); i++) {
                bindMetalkTabs(vG.getChildAt(i));
            }
        }
    }

    /**
     * Runs the job on the UI thread only while the fragment is attached; when getActivity() is
     * null the job is silently dropped.
     */
    private void postToUi(Runnable job) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(job);
        }
    }

    /**
     * Picks one of three routes. targetId -1 with no class sends a TextInfoMsg to the engine's
     * group, targetId -1 with a class sends a ClassWithOther to the class group id, and any other
     * targetId sends a ChatWithOther to that peer. The callback adds the message to the presenter
     * list on both success and failure, with the final flag true or false so the list can show the
     * send state.
     */
    private void sendTextMessage(final String msg) {
        ChatInfoMsg base;
        if (classRecommend == null) {
            // The family payload carries the peer's name, relation and avatar plus the baby's name
            // and picture from the presenter, so loadBabyInfo data must already be present.
            base = new ChatInfoMsg(msg, userName, userRelation, targetId + "", userAvatar, getPresenter().getBabyInfo().name, getPresenter().getBabyInfo().image, AppFacade.getEngine().getUserId() + "", AppFacade.getEngine().getGroupId());
        } else {
            // The class payload uses the user's own image and relation from the account manager
            // and the class's name, image and id.
            base = new ChatInfoMsg(msg, AppFacade.getAccountManager().getMineInfo().image, AppFacade.getAccountManager().getMineInfo().relation, AppFacade.getEngine().getUserId() + "", classRecommend.name, classRecommend.image + "", classRecommend.classid);
        }

        // The first argument is true exactly when targetId is -1, the same test that picks a group
        // type and group id below.
        IMAgent.getAgent().createCustomMsg(
                targetId == -1,
                targetId == -1 ?
                        (
                                classRecommend == null ?
                                        MsgBean.Type.TextInfoMsg :
                                        MsgBean.Type.ClassWithOther)
                        : MsgBean.Type.ChatWithOther,
                JsonHelper.toJson(base),
                targetId == -1 ?
                        (
                                classRecommend == null ?
                                        AppFacade.getEngine().getGroupId() :
                                        classRecommend.groupid
                        )
                        : targetId + "", new MessageSendCallback() {
                    @Override
                    public void success() {
                        if (classRecommend == null) {
                            // The local copy's conversation key joins the user id and targetId
                            // with an underscore, for example user 42 and target 7 give 42_7; for
                            // a group chat the target part is -1.
                            getPresenter().addNewMessage(
                                    new MsgBean(
                                            targetId == -1 ? MsgBean.Type.TextInfoMsg : MsgBean.Type.ChatWithOther,
                                            AppFacade.getEngine().getUserId(),
                                            JsonHelper.toJson(base),
                                            targetId == -1 ? AppFacade.getEngine().getGroupId() : targetId + "",
                                            AppFacade.getEngine().getUserId() + "_" + targetId,
                                            true
                                    ), true
                            );
                        } else {
                            // Class messages are keyed by the class group id only and use the
                            // constructor without a conversation key.
                            getPresenter().addNewMessage(
                                    new MsgBean(
                                            MsgBean.Type.ClassWithOther,
                                            AppFacade.getEngine().getUserId(),
                                            JsonHelper.toJson(base),
                                            classRecommend.groupid,
                                            true
                                    ), true
                            );
                        }
                    }

                    @Override
                    public void fail(int code) {
                        // Mirrors success but marks the local copy with false, so a failed send
                        // still shows up in the list.
                        if (classRecommend == null) {
                            getPresenter().addNewMessage(
                                    new MsgBean(
                                            targetId == -1 ? MsgBean.Type.TextInfoMsg : MsgBean.Type.ChatWithOther,
                                            AppFacade.getEngine().getUserId(),
                                            JsonHelper.toJson(base),
                                            targetId == -1 ? AppFacade.getEngine().getGroupId() : targetId + "",
                                            AppFacade.getEngine().getUserId() + "_" + targetId,
                                            false
                                    ), true
                            );
                        } else {
                            getPresenter().addNewMessage(
                                    new MsgBean(
                                            MsgBean.Type.ClassWithOther,
                                            AppFacade.getEngine().getUserId(),
                                            JsonHelper.toJson(base),
                                            classRecommend.groupid,
                                            false
                                    ), true
                            );
                        }
                    }

                    @Override
                    public void onProgress(int progress, String msg) {

                    }
                }
        );
    }

    /**
     * Refreshes the whole list, then places position pos at an offset from the top. The offset is
     * the height of the attached child at index 20, or 200 pixels when fewer than 21 children are
     * attached.
     */
    private void scrollToMessage(int pos) {
        messageAdapter.notifyDataSetChanged();
        View itemView = rvMessages.getChildAt(20);
        int delta = 200;
        if (itemView != null) {
            delta = itemView.getHeight();
        }
        ((LinearLayoutManager) rvMessages.getLayoutManager()).scrollToPositionWithOffset(pos, delta);
    }

    /**
     * Builds two quick-phrase pages with one indicator dot each. Every dot but the first gets 5 dp
     * of left padding, and the first starts selected to match setCurrentItem(0).
     */
    private void initMetalkPager() {
        metalkPages = new ArrayList<>();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        metalkPages.add(inflater.inflate(R.layout.item_layout_metalk_1, null));
        metalkPages.add(inflater.inflate(R.layout.item_layout_metalk_2, null));

        bindPageClicks();

        for (int i = 0; i < metalkPages.size(); i++) {
            ImageView img = new ImageView(getActivity());
            int leftMargin = i == 0 ? 0 : Math.round(AndroidUtil.dpToPx(getActivity(), 5));
            img.setPadding(leftMargin, 0, 0, 0);
            img.setImageResource(i == 0 ? R.drawable.select_circle : R.drawable.normal_circle);
            ll_point_layout.addView(img);
        }
        // The pages themselves are the pager's keys: instantiateItem adds and returns the page
        // view, and isViewFromObject is an identity check.
        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return metalkPages.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(metalkPages.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(metalkPages.get(position));
                return metalkPages.get(position);
            }
        };

        vp.setAdapter(pagerAdapter);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            // Repaints every dot, so exactly the dot at the selected index uses select_circle.
            @Override
            public void onPageSelected(int pos) {
                for (int i = 0; i < ll_point_layout.getChildCount(); i++) {
                    ((ImageView) ll_point_layout.getChildAt(i)).setImageResource(i == pos ? R.drawable.select_circle : R.drawable.normal_circle);
                }
            }
        });
        vp.setCurrentItem(0);
    }

    private void bindPageClicks() {
        for (View v : metalkPages) {
            bindMetalkTabs(v);
        }
    }

    /**
     * Reads the chat target from the hosting activity's extras and binds this fragment to the
     * presenter. It runs first in onViewCreated because sendTextMessage, the input-mode branch and
     * onStart all use targetId and classRecommend.
     */
    private void loadArguments() {
        targetId = AndroidUtil.getIntParam1(getActivity());
        userName = AndroidUtil.getStringParam1(getActivity());
        userAvatar = AndroidUtil.getStringParam2(getActivity());
        userRelation = AndroidUtil.getStringParam3(getActivity());
        classRecommend = (MyClassResult.Recommond) AndroidUtil.getSerializableParam1(getActivity());
        getPresenter().bindFragment(this, targetId, classRecommend);
    }

    /**
     * Wires the hold-to-talk button, message list and pull-to-refresh; the adapter is created
     * here, not in onCreateView.
     */
    private void setupViews() {
        btnSend.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch on btn_send, including down, move and up, goes to the presenter's
                // voice handling and is consumed by returning true.
                switch (v.getId()) {
                    case R.id.btn_send: {
                        getPresenter().onVoiceTouch(event, tv_im_send);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
        rvMessages.setLayoutManager(new LinearLayoutManager(getActivity()));
        messageAdapter = new MsgAdapter(this);
        rvMessages.setAdapter(messageAdapter);
        // Starts the list at its last item; this happens before any refresh posts new data.
        rvMessages.getLayoutManager().scrollToPosition(messageAdapter.getItemCount() - 1);

        sw.setColorSchemeResources(R.color.default_title_text_color);
        // Touching the list closes the footer and the quick-phrase panel; it returns false so
        // scrolling still works.
        rvMessages.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideFooter();
                dooBaListen.setVisibility(View.GONE);
                return false;
            }
        });
        // Pull-down asks the presenter for older messages; onMessagesLoaded turns the spinner off
        // again.
        sw.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                sw.setRefreshing(true);
                getPresenter().loadMoreGroupThread();
            }
        });
    }

    /**
     * Runs only when IMAgent reports no login. The dialog offers leaving the screen, retrying the
     * IM login, or cancelling, which also finishes the activity.
     */
    private void checkLogin() {
        if (!IMAgent.getAgent().isLogined()) {
            DialogUtils.createMessageDialog(
                    getActivity(),
                    "对话服务器出故障了，程序员哥哥们正在努力修复中",
                    "",
                    "好的",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int which) {
                            postToUi(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                    getActivity().finish();
                                }
                            });
                        }
                    },
                    "尝试登录",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int which) {
                            // The progress bar stays up until the login callback hides it with
                            // hideAlertDialogSafe on success or failure.
                            FragmentFactory.getRegistry().showProgressBarSafe(getActivity());
                            AccountManager2.getInstance().loginIm(new ImLoginCallback() {

                                @Override
                                public void onProgress(int progress, String msg) {

                                }

                                private void handleLoginFailure() {
                                    postToUi(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil.show("抱歉，登陆失败");
                                            FragmentFactory.getRegistry().hideAlertDialogSafe();
                                            dialog.dismiss();
                                            getActivity().finish();
                                        }
                                    });
                                }

                                @Override
                                public void onSuccess() {
                                    // A success callback is not taken at face value; the agent's
                                    // login state is checked again, and a still-offline agent is
                                    // treated as a failure.
                                    if (IMAgent.getAgent().isLogined()) {
                                        postToUi(new Runnable() {
                                            @Override
                                            public void run() {
                                                FragmentFactory.getRegistry().hideAlertDialogSafe();
                                                dialog.dismiss();
                                            }
                                        });
                                    } else {
                                        handleLoginFailure();
                                    }
                                }

                                @Override
                                public void onError(int resultCode, String msg) {
                                    super.onError(resultCode, msg);
                                    handleLoginFailure();
                                }
                            });
                        }
                    },
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            postToUi(new Runnable() {
                                @Override
                                public void run() {
                                    getActivity().finish();
                                }
                            });
                        }
                    }
            ).show();
        }
    }

    private void showNoMoreData() {
        ToastUtil.show("没有更多数据了");
    }

    public void hideFooter() {
        footer.setVisibility(View.GONE);
    }

    /**
     * Context.getDrawable(int) needs API 21, which the NewApi suppression covers; a null btnSend,
     * as after unbind, makes this a no-op.
     */
    @SuppressLint("NewApi")
    public void setSendBackground(int resID) {
        if (btnSend != null)
            btnSend.setBackground(getActivity().getDrawable(resID));
    }

    public void setViewVisible(View v, boolean isShow) {
        if (v != null) {
            v.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows the mini player for a pushed story message and starts playback of its url. The
     * listener is set on each call, but the timer is started only on the first.
     */
    public void playStoryMessage(MsgBean msgBean) {
        seek_bar.setOnSeekBarChangeListener(seekBarListener);
        if (!timerStarted) {
            timerStarted = true;
            progressTimer.schedule(progressTask, 0, 1000);
        }
        // The message content is parsed as a TeacherPushStoryMsg for its cover, track name and
        // url.
        TeacherPushStoryMsg data = JsonHelper.fromJsonSafe(msgBean.getContent(), TeacherPushStoryMsg.class);
        AppFacade.getImageLoader(getActivity()).load(data.albumCover).placeholder(R.drawable.ablum_normal).error(R.drawable.ablum_normal).into(trackCover);
        trackNme.setText(data.trackName);

        // The bar restarts at 0; the timer task then moves it once a second while the player
        // reports playing.
        seek_bar.setProgress(0);
        play_layput.setVisibility(View.VISIBLE);
        playPause.setImageResource(R.drawable.btn_playablum_pause);
        albumManager.playSound(data.url);
    }

    /**
     * Starts the chained send of the chosen books after a 50 ms post through the engine, beginning
     * with index 0.
     */
    public void sendSelectedBook(final SelectBookData books) {
        AppFacade.getEngine().postDelayed(new Runnable() {
            @Override
            public void run() {
                sendCartoonAt(books.bookData, 0);
            }
        }, 50);
    }

    /**
     * Sends books one at a time. Each success or failure callback adds the local copy and then
     * calls this method with i + 1, so only one send is in flight and a failure does not stop the
     * chain. With three books the calls run i = 0, 1, 2, then i = 3 returns; a null list sends
     * nothing.
     */
    public void sendCartoonAt(final List<MyBookResult.Book> books, final int i) {
        if (books != null) {
            if (i >= books.size()) {
                return;
            }
            Logger.info("IM_Fragment", "sendSingleCartoon -->" + i);
            final MyBookResult.Book book = books.get(i);
            String jsonContent = JsonHelper.toJson(book);
            // The book is serialized to JSON and wrapped as the text of a family-style
            // ChatInfoMsg.
            final ChatInfoMsg infoBean = new ChatInfoMsg(jsonContent, userName, userRelation, targetId + "", userAvatar, getPresenter().getBabyInfo().name, getPresenter().getBabyInfo().image, AppFacade.getEngine().getUserId() + "", AppFacade.getEngine().getGroupId());
            // Book messages always go to targetId as a one-to-one send with type
            // ChatWithOtherCartoon.
            IMAgent.getAgent().createCustomMsg(
                    false,
                    MsgBean.Type.ChatWithOtherCartoon,
                    JsonHelper.toJson(infoBean),
                    targetId + "",
                    new MessageSendCallback() {
                        @Override
                        public void success() {
                            getPresenter().addNewMessage(
                                    new MsgBean(
                                            MsgBean.Type.ChatWithOtherCartoon,
                                            AppFacade.getEngine().getUserId(),
                                            JsonHelper.toJson(infoBean),
                                            targetId + "",
                                            AppFacade.getEngine().getUserId() + "_" + targetId,
                                            true
                                    ), true
                            );
                            sendCartoonAt(books, i + 1);
                        }

                        @Override
                        public void fail(int code) {
                            getPresenter().addNewMessage(
                                    new MsgBean(
                                            MsgBean.Type.ChatWithOtherCartoon,
                                            AppFacade.getEngine().getUserId(),
                                            JsonHelper.toJson(infoBean),
                                            targetId + "",
                                            AppFacade.getEngine().getUserId() + "_" + targetId,
                                            false
                                    ), true
                            );
                            // Keep sending next
                            sendCartoonAt(books, i + 1);
                        }

                        @Override
                        public void onProgress(int progress, String msg) {

                        }
                    }
            );
        }
    }

    /**
     * Waits 1000 ms before redrawing the list and, when asked, scrolling to the end. The adapter
     * null check happens only at call time, not when the delayed job runs.
     */
    public void refreshMessages(final boolean scrollToEnd) {
        ImLogger.getInstance().logWarn("refresh move to last: " + scrollToEnd);
        if (messageAdapter == null) {
            return;
        }
        AppFacade.getEngine().postDelayed(new Runnable() {
            @Override
            public void run() {
                messageAdapter.notifyDataSetChanged();
                if (scrollToEnd) {
                    scrollToBottom();
                }
            }
        }, 1000);
    }

    /**
     * Callback from the presenter after a load-more. It always stops the refresh spinner, then
     * either jumps to the first newly loaded position or shows a no-more-data toast.
     */
    public void onMessagesLoaded(final boolean loaded, final int position) {
        postToUi(new Runnable() {
            @Override
            public void run() {
                sw.setRefreshing(false);
                if (loaded) {
                    scrollToMessage(position);
                } else {
                    showNoMoreData();
                }
            }
        });
    }

    /**
     * Every fragment shares the one ChatMessageManager instance, so loadArguments rebinds it to
     * this fragment and target.
     */
    public ChatMessageManager getPresenter() {
        return ChatMessageManager.getInstance();
    }

    /**
     * Redraws one row on the UI thread, for example after the presenter changes that message.
     */
    public void refreshMessageAt(final int position) {
        postToUi(new Runnable() {
            @Override
            public void run() {
                messageAdapter.notifyItemChanged(position);
            }
        });
    }

    /**
     * Copies the new name, description and image into the existing classRecommend object in place,
     * so it needs a class chat. It then pushes the group to the presenter, reimports messages,
     * broadcasts a ReceiveMsgEvent and retitles the activity. The event carries a null id, which
     * refreshView here ignores.
     */
    public void updateGroupInfo(MsgBean msgBean) {
        MyClassResult.Recommond newClass = JsonHelper.fromJsonSafe(msgBean.getClassInfo(), MyClassResult.Recommond.class);
        classRecommend.name = newClass.name;
        classRecommend.desc = newClass.desc;
        classRecommend.image = newClass.image;
        getPresenter().setGroup(classRecommend);
        getPresenter().importAllMsgs(false);
        AppFacade.getEngine().post(new MsgListFragment.ReceiveMsgEvent(null));
        ((IMActivity) getActivity()).showTitle(classRecommend);
    }

    /**
     * Swaps between the text editor and the hold-to-talk button and flips isVoiceMode. When it is
     * true, the voice button is shown and the flag becomes false; otherwise the text editor is
     * shown, the phrase panel is hidden and the flag becomes true.
     */
    public void toggleInputType() {

        hideFooter();
        clickEdit();

        AppFacade.getImageLoader(getActivity()).load(Integer.valueOf(isVoiceMode ? R.drawable.im_change_text : R.drawable.im_change_voice)).into(btnChangeType);

        if (isVoiceMode) {
            AppFacade.getImageLoader(getActivity()).load(Integer.valueOf(R.drawable.icon_metalk)).into(imv_showDoobaLis);
            editText.setVisibility(View.GONE);
            btnSend.setVisibility(View.VISIBLE);
        } else {
            dooBaListen.setVisibility(View.GONE);
            AppFacade.getImageLoader(getActivity()).load(Integer.valueOf(R.drawable.send_text_msg)).into(imv_showDoobaLis);
            editText.setVisibility(View.VISIBLE);
            btnSend.setVisibility(View.GONE);
        }
        isVoiceMode = !isVoiceMode;
    }

    /**
     * In a group chat, where the extra is -1, this toggles text and voice input. In a one-to-one
     * chat the same button opens the share list for that peer, using the extras and not the
     * fields.
     */
    @OnClick(R.id.btn_change_input_type)
    public void changeInputType() {
        if(AndroidUtil.getIntParam1(getActivity())==-1){
            toggleInputType();
        }else{
            ChatShareListActivity.start(getActivity(),AndroidUtil.getIntParam1(getActivity()),AndroidUtil.getStringParam1(getActivity()),AndroidUtil.getStringParam2(getActivity()));
        }
    }

    /**
     * Scrolls to getItemCount(), one past the last index, so the newest message ends up in view
     * while the keyboard opens.
     */
    @OnClick(R.id.edit_input)
    public void clickEdit() {
        if (rvMessages == null || messageAdapter == null) {
            return;
        }
        rvMessages.smoothScrollToPosition(messageAdapter.getItemCount());
    }

    /**
     * Hides the player and, if it is playing, clears the stored url before pausing.
     */
    @OnClick(R.id.btn_close)
    public void closePlayLayout() {
        play_layput.setVisibility(View.GONE);
        if (albumManager.getMediaTricks() != null) {
            if (albumManager.getMediaTricks().isPlaying()) {
                albumManager.setUrl(null);
                albumManager.getMediaTricks().pause();
            }
        }
    }

    public void scrollToBottom() {
        if (rvMessages != null && messageAdapter != null) {
            // Math.max keeps the target at 0 for an empty list, where count - 1 would be -1.
            rvMessages.smoothScrollToPosition(Math.max(messageAdapter.getItemCount() - 1, 0));
        }
    }

    /**
     * Ignores blank or whitespace-only input; otherwise it closes the footer, clears the box and
     * sends the trimmed text.
     */
    public void sendEditText() {
        String str = edit.getText().toString().trim();
        if (TextUtils.isEmpty(str)) {
            return;
        }
        hideFooter();
        edit.setText("");
        sendTextMessage(str);
    }

    @OnClick(R.id.tv_else)
    public void elseBtn(View v) {
        ToastUtil.show("Else");
    }

    @OnClick(R.id.tv_cartoon)
    public void cartoonBtn(View v) {
        CartoonRecommendListActivity.startByFlag(getActivity(), true);
    }

    /**
     * Two roles, chosen by input mode: while the text editor is shown, this button sends the typed
     * text. Otherwise it toggles the quick-phrase panel, first scrolling to the end and resetting
     * to page 0 when the panel is about to open.
     */
    @OnClick(R.id.ibtn_add_doobalisten)
    public void onClick(View v) {
        if (isVoiceMode) {
            sendEditText();
        } else {
            if (dooBaListen.getVisibility() == View.GONE) {
                scrollToBottom();
                vp.setCurrentItem(0);
            }
            dooBaListen.setVisibility(dooBaListen.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // ButterKnife binding must happen before the layout listener below runs, since it reads
        // root and footer.
        View rootView = inflater.inflate(R.layout.fragment_immessage, container, false);
        ButterKnife.bind(this, rootView);
        albumManager = AlbumMangger.getInstance();
        // Detects the soft keyboard by comparing the visible frame with the root height. Example:
        // root height 1920 and visible bottom 1100 give a difference of 820, more than 100, so
        // with the footer top at 1700 and height 150 root scrolls up 1700 + 150 - 1100 = 750
        // pixels. A difference of 100 or less resets the scroll to 0.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                Rect r = new Rect();
                root.getWindowVisibleDisplayFrame(r);
                int screenHeight = root.getRootView().getHeight();
                int heightDifference = screenHeight - (r.bottom);
                if (heightDifference > 100) {
                    int[] location = new int[2];
                    footer.getLocationInWindow(location);
                    int y = location[1];
                    int shift = y + footer.getHeight() - r.bottom;
                    root.scrollTo(0, shift);
                } else {
                    root.scrollTo(0, 0);
                }
            }
        });
        return rootView;
    }

    /**
     * viewDestroyed is set first so late family-info results are dropped. The timer is stopped,
     * the shared presenter reset and the bus unregistered before ButterKnife nulls the views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.viewDestroyed = true;
        progressTimer.cancel();
        getPresenter().resetState();
        AppFacade.getEngine().getBus().unregister(this);
        ButterKnife.unbind(this);
    }

    /**
     * Runs on every start: points the presenter at the current group, clears this app's
     * notifications and reloads family info.
     */
    @Override
    public void onStart() {
        super.onStart();
        getPresenter().initWithGroup(classRecommend);
        AppFacade.cancelNotifications(getActivity());
        AppFacade.getAccountManager().getFamilyInfo(new AppFacade.SimpleTaskListener() {
            public void handleFamilyInfo(String tag, Response<?> bean) {
                // Family info can arrive after the view is gone; the flag stops the UI update
                // then.
                if (viewDestroyed) {
                    Logger.error("IM_Fragment", "getFamilyInfo fail...page is destory...");
                    return;
                }
                if (bean.isSuccess()) {
                    postToUi(new Runnable() {
                        @Override
                        public void run() {
                            // Relations and baby info are reloaded before the list redraw so rows
                            // pick up the new names and pictures.
                            getPresenter().loadRelations();
                            getPresenter().loadBabyInfo();
                            rvMessages.getAdapter().notifyDataSetChanged();
                        }
                    });
                }
            }

            @Override
            public void taskFail(String tag, int code, Object result) {

            }

            @Override
            public void taskOk(String tag, Object result) {
                handleFamilyInfo(tag, (Response) result);
            }

        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // groupRemoved is true only after the user confirmed the removal dialog, which lets the
        // presenter release differently for a removed class group.
        getPresenter().release(groupRemoved);
        getPresenter().stopPlayer();
        messageAdapter.dismissPopup();
    }

    /**
     * Runs after onCreateView has bound the views. The three branches set up a one-to-one chat
     * with a book-picker icon, a class chat with the text editor fixed on and the switch hidden,
     * or a family group where changeInputType switches once to voice input. The bus registration
     * here is matched by the unregister in onDestroyView.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        loadArguments();
        setupViews();
        checkLogin();
        initMetalkPager();

        if (targetId != -1) {
            btnChangeType.setImageResource(R.drawable.select_book);
        } else if (classRecommend != null) {
            btnChangeType.setVisibility(View.INVISIBLE);
            imv_showDoobaLis.setVisibility(View.VISIBLE);
            editText.setVisibility(View.VISIBLE);
            btnSend.setVisibility(View.GONE);
        } else {
            btnChangeType.setImageResource(R.drawable.im_change_text);
            changeInputType();
        }
        AppFacade.getEngine().getBus().register(this);
    }

    /**
     * Toggles playback of the manager's current url; the icon is chosen from the player state
     * after the call.
     */
    @OnClick(R.id.btn_play_pause)
    public void playOrPause() {
        if (albumManager.getMediaTricks().isPlaying()) {
            albumManager.getMediaTricks().pause();
        } else {
            albumManager.getMediaTricks().play(albumManager.getCurUrl());
        }
        // The play/pause image follows the player's isPlaying after the toggle, not the state
        // before it.
        playPause.setImageResource(albumManager.getMediaTricks().isPlaying() ? R.drawable.btn_playablum_pause : R.drawable.btn_playablum_play);
    }

    /**
     * Otto delivers each ReceiveMsgEvent here. Only a non-empty group id equal to the open class
     * group's id is treated as removal, which shows a dialog that marks the removal and closes the
     * screen.
     */
    @Subscribe
    public void refreshView(MsgListFragment.ReceiveMsgEvent event) {
        if (event != null && !TextUtils.isEmpty(event.groupId) && classRecommend != null && TextUtils.equals(classRecommend.groupid, event.groupId)) {
            Logger.info("IM_Fragment", "收到 消息, 可能是移除群组的.... group id  is " + event);
            ToastUtil.showDialog(getActivity(), "您被移除了班级群", "提示", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    groupRemoved = true;
                    getActivity().finish();
                }
            }, null, "确定", null, false);
        }
    }

    /**
     * Tapping the dim area outside the open options panel closes it through pullUpBtn.
     */
    @OnClick(R.id.fl_rest_area)
    public void restArea(View v) {
        if (isPulledUp) {
            pullUpBtn(null);
        }
    }

    @OnClick(R.id.tv_story)
    public void storyBtn(View v) {
        ToastUtil.show("Story");
    }

    /**
     * Shows or hides the rest area and the options panel together, so they always match
     * isPulledUp, then scrolls the list to the end.
     */
    @OnClick(R.id.im_pull_up)
    public void pullUpBtn(View v) {
        isPulledUp = !isPulledUp;
        ImLogger.getInstance().logWarn("pullUpBtn click : show ? " + isPulledUp);
        setViewVisible(flRestArea, isPulledUp);
        setViewVisible(llOtherOptions, isPulledUp);
        scrollToBottom();
    }
}
