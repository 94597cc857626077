/*
 * Builds the settings screen and routes its button clicks. onCreateView inflates the layout, binds
 * views and handlers through ButterKnife and sets the title; onDestroyView unbinds them. Handlers
 * open other activities (several via openPage, which adds one string extra), start the user guide,
 * show the logout dialog, finish the host activity, or run an update check behind a progress bar.
 * Every handler calls getActivity(), so it assumes the fragment is attached.
 */
package com.lannezo.robot.phone.ui.mine.second;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.huidu.R;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.util.AppUpdater;
import com.lannezo.robot.phone.ui.account.auth.AccountManager2;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatFragment;
import com.lannezo.robot.phone.ui.mine.view.OptionItem;

/**
 * Fields are package-private so the generated binder in this package can assign them, and they are
 * non-null only between onCreateView and onDestroyView.
 */
public class SettingAppFragment extends StatFragment {
    @Bind(R.id.btn_product_feedback)
    OptionItem btnProductFeedback;
    @Bind(R.id.btn_product_about)
    OptionItem btnProductAbout;
    @Bind(R.id.btn_check_update)
    OptionItem btnCheckUpdate;
    @Bind(R.id.btn_user_guide)
    OptionItem btnUserGuide;
    @Bind(R.id.btn_logout)
    TextView btnLogout;
    @Bind(R.id.tv_titlebar_title)
    TextView tvTitle;

    // Starts the given activity, passing the string as an intent extra.
    public void openPage(Class clz, String param1) {
        // getActivity() is null once the fragment is detached, so this would throw then; param1
        // may be null, since about() passes null.
        Intent it = new Intent(getActivity(), clz);
        AndroidUtil.putStringParam1(it, param1);
        getActivity().startActivity(it);
    }

    @OnClick(R.id.btn_product_msg)
    public void user_msg(View v) {
        openPage(AppMsgActivity.class, "绘读消息");
    }

    @OnClick(R.id.btn_user_guide)
    public void user_guide(View v) {
        UserGuideActivity.start(getActivity());
    }

    @OnClick(R.id.btn_check_update)
    public void check_update(View v) {

        // Both callbacks passed below do the same thing, calling hideAlertDialogSafe, so this
        // screen cleans up identically whichever one AppUpdater runs.
        FragmentFactory.getRegistry().showProgressBarSafe(getActivity());
        AppUpdater.checkUpdate(getActivity(), new Runnable() {
            @Override
            public void run() {

                FragmentFactory.getRegistry().hideAlertDialogSafe();
            }
        }, new Runnable() {
            @Override
            public void run() {

                FragmentFactory.getRegistry().hideAlertDialogSafe();
            }
        }, "ANDROID");
    }

    @OnClick(R.id.btn_product_feedback)
    public void feedback() {
        openPage(ProductFeedbackActivity.class, "反馈");
    }

    @OnClick(R.id.btn_product_about)
    public void about() {
        // Passes no extra string, unlike the other openPage calls.
        openPage(ProductAboutActivity.class, null);
    }

    @OnClick(R.id.btn_logout)
    public void logout() {
        AccountManager2.getInstance().showLogoutDialog(getActivity());

    }

    @OnClick(R.id.iv_titlebar_back)
    public void back() {
        // Finishes the whole host activity, not only this fragment.
        getActivity().finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_setting_app, container, false);
        // Binding must follow inflation and precede setText, since tvTitle stays null until the
        // binder runs.
        ButterKnife.bind(this, rootView);
        tvTitle.setText("绘读设置");
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields after the view is torn down so this fragment no longer keeps the
        // destroyed views alive.
        ButterKnife.unbind(this);
    }
}
