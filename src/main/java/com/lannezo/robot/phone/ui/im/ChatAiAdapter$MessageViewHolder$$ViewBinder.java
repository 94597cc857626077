/*
 * Connects the nine view fields of a ChatAiAdapter message row to views in the inflated row
 * layout, and clears those fields again on unbind. The holder's constructor calls
 * ButterKnife.bind, and ButterKnife looks up this binder by the holder's class. Each field is
 * found by its resource id and cast to the field's view type.
 */
package com.lannezo.robot.phone.ui.im;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lannezo.huidu.R;
import com.lannezo.robot.phone.ui.im.view.AnimImageView;

public class ChatAiAdapter$MessageViewHolder$$ViewBinder<T extends ChatAiAdapter.MessageViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView fails with an error if the row layout lacks the id; the quoted text
        // names the field in that error. Every row layout inflated by ChatAiAdapter must therefore
        // contain all nine ids.
        target.tv_duration = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_duration, "field 'tv_duration'"), R.id.tv_duration, "field 'tv_duration'");
        target.iv_icon = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_icon, "field 'iv_icon'"), R.id.iv_icon, "field 'iv_icon'");
        target.unread_spot = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.unread_spot, "field 'unread_spot'"), R.id.unread_spot, "field 'unread_spot'");
        target.resend_spot = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.resend_spot, "field 'resend_spot'"), R.id.resend_spot, "field 'resend_spot'");
        // The field name differs from its id here: tv_nick is bound from R.id.tv_nick_name.
        target.tv_nick = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_nick_name, "field 'tv_nick'"), R.id.tv_nick_name, "field 'tv_nick'");
        target.tv_top = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_top, "field 'tv_top'"), R.id.tv_top, "field 'tv_top'");
        target.tvText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_text, "field 'tvText'"), R.id.tv_text, "field 'tvText'");
        target.av_voice = (AnimImageView) finder.castView((View) finder.findRequiredView(source, R.id.av_voice, "field 'av_voice'"), R.id.av_voice, "field 'av_voice'");
        target.msg_container = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.msg_container, "field 'msg_container'"), R.id.msg_container, "field 'msg_container'");
    }

    @Override
    public void unbind(T target) {
        // Nulls every bound field so the holder no longer references the row's views; nothing is
        // removed from the views themselves.
        target.tv_duration = null;
        target.iv_icon = null;
        target.unread_spot = null;
        target.resend_spot = null;
        target.tv_nick = null;
        target.tv_top = null;
        target.tvText = null;
        target.av_voice = null;
        target.msg_container = null;
    }
}
