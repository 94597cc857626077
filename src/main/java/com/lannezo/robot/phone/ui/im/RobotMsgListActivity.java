/*
 * Shows a robot chat screen whose title joins "和", the engine's product name and "的聊天". onCreate
 * sets the layout, binds the views and then runs initViews, which uses those bound views.
 */
package com.lannezo.robot.phone.ui.im;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lannezo.huidu.R;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;

/*机器人消息列表页*/
public class RobotMsgListActivity extends StatActivity implements
        View.OnClickListener
{
    @Bind(R.id.iv_titlebar_back)
    ImageView title_Back;
    @Bind(R.id.tv_titlebar_title)
    TextView tvTitlebarTitle;
    @Bind(R.id.msgRecycler)
    RecyclerView msgRecycler;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_robot_msg_list);
        ButterKnife.bind(this);

        initViews();
    }

    private void initViews()
    {
        // The activity handles back-icon taps itself in onClick, which has an empty body.
        title_Back.setOnClickListener(this);

        // The product name is read from the engine each time the screen is created.
        tvTitlebarTitle.setText("和" + AppFacade.getEngine().getProductName() + "的聊天");
    }

    @Override
    public void onClick(View v)
    {

    }
}
