/*
 * Works with the chat fragment tagged IMMessageFragment in one of three modes, chosen by the
 * intent extras. startWithExtras opens a titled chat, startWithClass a class group chat, and start
 * the default group chat. initTitle runs through the engine's main-thread runner after the views
 * are bound. It sets the title bar and tells the engine which chat id is current. Results from the
 * book picker (1001) and from ClassInfoActivity (1002) return through onActivityResult. A back
 * press first collapses the fragment's pulled-up panel before it closes the screen.
 */
package com.lannezo.robot.phone.ui.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.util.Logger;
import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.teacher.MyClassResult;
import com.lannezo.robot.app.biz.DBOperation;
import com.lannezo.robot.phone.business.data.catoonbook.SelectBookData;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;
import com.lannezo.robot.phone.ui.mine.second.FamilyGroupActivity;
import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * 消息页面
 */
public class IMActivity extends StatActivity

{
    @Bind(R.id.iv_titlebar_back)
    ImageView ivTitlebarBack;
    @Bind(R.id.iv_titlebar_right_icon)
    ImageView ivTitlebarRightIcon;
    @Bind(R.id.tv_titlebar_title)
    TextView tvTitlebarTitle;

    public static void start(Context context)
    {
        Intent intent = new Intent(context, IMActivity.class);

        context.startActivity(intent);
    }

    public static void startWithClass(Context context, MyClassResult.Recommond recommond)
    {
        // The class record stored here puts initTitle in group mode and is read again by
        // onRightClick and by the 1002 result branch.
        Intent intent = new Intent(context, IMActivity.class);
        AndroidUtil.putSerializableParam1(intent, recommond);

        context.startActivity(intent);
    }

    /**
     * 开启页面
     *
     * @param title     标题
     */
    public static void startWithExtras(Context context, String title, int showtitle, String statId, String robotName)
    {
        Intent intent = new Intent(context, IMActivity.class);

        // initTitle takes the titled branch for any showtitle other than -1.
        AndroidUtil.putIntParam1(intent, showtitle);
        AndroidUtil.putStringParam1(intent, title);
        AndroidUtil.putStringParam2(intent, statId);
        AndroidUtil.putStringParam3(intent, robotName);
        context.startActivity(intent);
    }

    private void initTitle()
    {
        //带指定title的聊天页面
        if (AndroidUtil.getIntParam1(this) != -1)
        {
            tvTitlebarTitle.setText(AndroidUtil.getStringParam1(this));
            ivTitlebarRightIcon.setVisibility(View.GONE);
            ivTitlebarBack.setImageResource(R.drawable.new_back_icon);
            // The chat id joins the user id and showtitle; for example, user id 42 with showtitle
            // 3 gives "42_3".
            AppFacade.getEngine().setCurrentChatId(AppFacade.getEngine().getUserId() + "_" +
                    AndroidUtil.getIntParam1(this));
        } else
        {
            if (AndroidUtil.getSerializableParam1(this) != null)
            {
                //带指定班级的群聊页面
                MyClassResult.Recommond aClass = (MyClassResult.Recommond) AndroidUtil.getSerializableParam1(this);
                // In group mode the class's groupid becomes the current chat, and the right icon
                // later opens ClassInfoActivity.
                AppFacade.getEngine().setCurrentChatId(aClass.groupid);
                tvTitlebarTitle.setText(aClass.name);

                ivTitlebarRightIcon.setVisibility(View.VISIBLE);
                ivTitlebarRightIcon.setImageResource(R.drawable.class_mate_icon);
            } else
            {
                showDefaultTitle();

                AppFacade.getEngine().setCurrentChatId(AppFacade.getEngine().getGroupId());

                // In the default mode the engine's own group id becomes the current chat, and a
                // ReceiveMsgEvent for that group is posted on the engine bus.
                AppFacade.getEngine().getBus().post(new MsgListFragment.ReceiveMsgEvent(AppFacade.getEngine().getGroupId()));
            }

            // Set for both non-titled modes; the titled branch sets the same icon itself.
            ivTitlebarBack.setImageResource(R.drawable.new_back_icon);
        }
    }

    //显示默认标题
    private void showDefaultTitle()
    {
        tvTitlebarTitle.setText(R.string.title_im);
        ivTitlebarRightIcon.setImageResource(R.drawable.ic_group);
        ivTitlebarRightIcon.setVisibility(View.VISIBLE);
    }

    /**
     * 以班级名称刷新标题
     */
    public void showTitle(MyClassResult.Recommond aClass)
    {
        // Changes only the title text; the current chat id and the icons stay as initTitle set
        // them.
        tvTitlebarTitle.setText(aClass.name);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
            // 选择绘本后返回
            case 1001:
                if (resultCode == RESULT_OK)
                {
                    // The cast assumes the chat fragment is present under this tag when the picker
                    // returns.
                    IMFragment fragment = (IMFragment) getSupportFragmentManager().findFragmentByTag(
                            "IMMessageFragment");

                    // The picked book comes back under "SELECTCARTOON". A null value sends
                    // nothing, but the log line still runs.
                    SelectBookData selectBookData = (SelectBookData) data.getSerializableExtra("SELECTCARTOON");

                    if (null != selectBookData)
                    {
                        fragment.sendSelectedBook(selectBookData);
                    }

                    Logger.debug("sss", selectBookData + "");
                }
                break;

            // 从班级信息页退出班级后返回
            case 1002:
                // ClassInfoActivity returns RESULT_OK only after the user leaves the class, so the
                // class chat closes as well, and the class's messages go as when the user is removed
                // from its group (the chat then stores none of those it holds).
                if (resultCode == RESULT_OK)
                {
                    ((IMFragment) getSupportFragmentManager().findFragmentByTag("IMMessageFragment")).groupRemoved = true;
                    // The group id comes from the same class record this chat was started with, so
                    // the deleted messages belong to the class just left.
                    DBOperation.use().delGroupMsgByID(((MyClassResult.Recommond) AndroidUtil.getSerializableParam1(this)).groupid);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        IMFragment fragment = (IMFragment) getSupportFragmentManager().findFragmentByTag(
                "IMMessageFragment");

        // While the panel is pulled up, back only collapses it (pullUpBtn gets a null view), and a
        // second press closes the screen.
        if (fragment != null && fragment.isPulledUp)
            fragment.pullUpBtn(null);

        else
        {
            Logger.debug("IMMessage", "null");

            finish();
            // Called right after finish so that closing plays the hold and zoom_exit animations.
            overridePendingTransition(R.anim.hold, R.anim.zoom_exit);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before the content view is set, so this comes before
        // super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Fresco is initialized before setContentView inflates activity_im.
        Fresco.initialize(this);

        setContentView(R.layout.activity_im);
        ButterKnife.bind(this);

        //修改标题
        AppFacade.getEngine().runOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                initTitle();
            }
        });

    }

    @OnClick(R.id.iv_titlebar_back)
    public void onLeftClick(View view)
    {
        // Back-icon taps go through onBackPressed, so the panel-collapse rule applies to them too.
        onBackPressed();
    }

    /**
     * 右上角 按钮的点击 监听
     */
    @OnClick(R.id.iv_titlebar_right_icon)
    public void onRightClick(View view)
    {

        //在群聊天页
        if (AndroidUtil.getSerializableParam1(IMActivity.this) != null)
        {
            // launch starts ClassInfoActivity for result with 1002, so a successful quit comes
            // back to the 1002 branch above.
            ClassInfoActivity.launch(IMActivity.this, (MyClassResult.Recommond) AndroidUtil.getSerializableParam1(IMActivity.this));
        } else
        {
            //在默认页
            //进入家庭组页面
            FamilyGroupActivity.start(this);
        }
    }
}
