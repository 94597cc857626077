/*
 * Shows the members of one class as a four-column grid of round avatars with names, and lets the
 * user leave the class. launch puts the class record in the intent and starts this screen for
 * result with request code 1002. onCreate binds the views, and initViews reads the record back,
 * builds the adapter and adds a footer holding the quit button. Each onResume reloads the members
 * from TeacherManager; a failed load closes the screen. A confirmed, successful quit sets result
 * -1 and finishes, which IMActivity reads as the class having been left.
 */
package com.lannezo.robot.phone.ui.im;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.teacher.ClassmateResult;
import com.lannezo.robot.app.appbean.teacher.MyClassResult;
import com.lannezo.robot.app.biz.TeacherManager;
import com.lannezo.robot.app.util.RecyclerViewWrapper;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;
import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class ClassInfoActivity extends StatActivity

{
    /**
     * The class whose members are listed. Its classid is used for both the member query and the
     * quit request, so this screen must be started through launch.
     */
    MyClassResult.Recommond recommond;
    @Bind(R.id.tv_titlebar_title)
    TextView tvTitle;
    @Bind(R.id.listView)
    RecyclerView recyclerView;

    HeadAdapter adapter;

    @Bind(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;

    boolean loaded = false;

    /**
     * 加载班级成员
     */
    private void loadUserList()
    {
        // Each load callback below calls hideAlertDialogSafe before it handles the result.
        FragmentFactory.getRegistry().showProgressBarSafe(this);

        TeacherManager.getInstance().getUserList(recommond.classid, new AppFacade.SimpleTaskListener()
        {
            public void onResponse(String what, Response<ClassmateResult> param)
            {
                FragmentFactory.getRegistry().hideAlertDialogSafe();

                if (param.isSuccess())
                {
                    // The whole member list comes in one response, so paging is switched off
                    // before the items are handed over.
                    adapter.enableNoMoreData();

                    adapter.updateItems(param.result.userlist, true);
                } else
                {
                    // On a failed response the server's desc text is shown and the screen closes
                    // without setting a result, so the caller gets the default cancelled code.
                    ToastUtil.show(param.desc);

                    finish();
                }
            }

            @Override
            public void taskFail(String what, int errcode, Object param)
            {
                FragmentFactory.getRegistry().hideAlertDialogSafe();
                // A task failure shows the generic server-error string and also closes the screen.
                ToastUtil.show(getString(R.string.server_error));

                finish();
            }

            @Override
            public void taskOk(String what, Object param)
            {
                // The raw Response is passed on to onResponse, which reads result.userlist, so
                // this task must deliver a ClassmateResult payload.
                onResponse(what, (Response) param);
            }
        });


    }

    public static void launch(Activity act, MyClassResult.Recommond recommond)
    {
        Intent intent = new Intent(act, ClassInfoActivity.class);
        AndroidUtil.putSerializableParam1(intent, recommond);

        // 请求码与 IMActivity.onActivityResult 中的退出班级分支对应
        act.startActivityForResult(intent, 1002);
    }

    private void initViews()
    {
        // Reads the record that launch stored; if it is missing, the later classid reads fail.
        recommond = (MyClassResult.Recommond) AndroidUtil.getSerializableParam1(this);
        // Pull-to-refresh is off, so the list is reloaded only in onResume.
        swipeRefreshLayout.setEnabled(false);
        tvTitle.setText("家长群");

        // Four columns, so ten members fill rows of 4, 4 and 2.
        adapter =new HeadAdapter(this,recyclerView,new GridLayoutManager(this,4));

        // Added below as a footer, so the quit button appears after the last member row.
        View footView = LayoutInflater.from(this).inflate(R.layout.class_info_footer, null);
        footView.findViewById(R.id.btn_quit_class).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The listener passed here sends the quit request for this class when the dialog
                // calls it.
                ToastUtil.showDialog(ClassInfoActivity.this, "确定退出班级吗?", "", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {

                        TeacherManager.getInstance().quitClass(recommond.classid, new AppFacade.SimpleTaskListener()
                        {
                            public void onResponse(String what, Response param)
                            {
                                if (param.isSuccess())
                                {
                                    ToastUtil.show("删除成功");

                                    // -1 equals RESULT_OK, the only result code IMActivity's 1002
                                    // branch acts on.
                                    setResult(-1);
                                    finish();
                                } else
                                    ToastUtil.show(param.desc);
                            }

                            @Override
                            public void taskFail(String what, int errcode, Object param)
                            {

                            }

                            @Override
                            public void taskOk(String what, Object param)
                            {
                                onResponse(what, (Response) param);
                            }
                        });
                    }
                }, null, "确定", "取消", true);

            }
        });
        adapter.addFooterView(footView);
    }

    @OnClick(R.id.iv_titlebar_back)
    public void back()
    {
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // activity_list supplies the title bar, listView and swipe_refresh ids that ButterKnife
        // binds next.
        setContentView(R.layout.activity_list);
        // Must run before initViews, which uses the bound views.
        ButterKnife.bind(this);

        initViews();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Because the load runs on every resume, coming back from another screen shows the
        // progress indicator again and refreshes the members.
        loadUserList();
    }

    /**
     * Grid adapter for the member list. It creates a cell per member and fills it with that
     * member's avatar and name.
     */
    public class HeadAdapter extends RecyclerViewWrapper<ClassmateResult.Recommond>
    {

        public HeadAdapter(Context activity, RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager)
        {
            super(activity, recyclerView, layoutManager);
        }

        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent)
        {
            View head = LayoutInflater.from(context).inflate(R.layout.item_classmate_head, null);
            return new ViewHolder(head);
        }

        @Override
        protected void bindItem(RecyclerView.ViewHolder holder, ClassmateResult.Recommond position)
        {
            ViewHolder holder1 = (ViewHolder) holder;
            // Shows img_loading while the avatar loads and anchor_head if it fails. The image is
            // center-cropped and then cut to a circle using Glide's bitmap pool.
            AppFacade.getImageLoader(context)
                    .load(position.image)
                    .placeholder(R.drawable.img_loading)
                    .error(R.drawable.anchor_head)
                    .centerCrop()
                    .bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(context).getBitmapPool())})
                    .into(holder1.head);

            holder1.name.setText(position.name);
        }

        /**
         * Binds its avatar and name views through ButterKnife when the cell is created.
         */
        class ViewHolder extends RecyclerView.ViewHolder
        {
            @Bind(R.id.iv_head)
            ImageView head;

            @Bind(R.id.tv_name)
            TextView name;

            ViewHolder(View view)
            {
                super(view);
                ButterKnife.bind(this, view);
            }
        }
    }
}
