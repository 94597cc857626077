/*
 * ButterKnife calls bind with the fragment's root view to fill tvTitlebarTitle and rvMsgList, and
 * calls unbind to clear them again. findRequiredView fails on a missing id, and castView fails
 * when the view is not of the field's type.
 */
package com.lannezo.robot.phone.ui.im;

import android.view.View;

import butterknife.ButterKnife;

import com.lannezo.huidu.R;

/**
 * Binds the title and the conversation list of MsgListFragment. Both ids are required, so a
 * layout without them fails at bind time.
 */
public class MsgListFragment$$ViewBinder<T extends MsgListFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'tvTitlebarTitle'");
        target.tvTitlebarTitle = finder.castView(view, R.id.tv_titlebar_title, "field 'tvTitlebarTitle'");
        view = finder.findRequiredView(source, R.id.rv_msg_list, "field 'rvMsgList'");
        target.rvMsgList = finder.castView(view, R.id.rv_msg_list, "field 'rvMsgList'");
    }

    @Override
    public void unbind(T target) {
        // After unbind both fields are null, so code that runs once the view is gone must not
        // touch them.
        target.tvTitlebarTitle = null;
        target.rvMsgList = null;
    }
}
