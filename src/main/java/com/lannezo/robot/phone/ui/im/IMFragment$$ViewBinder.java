/*
 * Binds the IM chat screen's layout views to the matching fields of an IMFragment and wires click
 * handlers to its methods, then clears those fields again on unbind. bind looks up each required
 * view by resource id in the given source, casts it to the field's declared widget type and stores
 * it on the target. Views that also carry a handler get a DebouncingOnClickListener that forwards
 * the click to the named fragment method. unbind nulls the same fields and does not touch the
 * listeners.
 */
package com.lannezo.robot.phone.ui.im;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;
import com.lannezo.robot.phone.ui.im.view.WrapContentHeightViewPager;

/**
 * The generic bound lets one binder serve IMFragment or any subclass, with all field and method
 * access going straight through the typed target.
 */
public class IMFragment$$ViewBinder<T extends IMFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an error that quotes the description string when the id is absent
   * from the inflated layout, so every id bound here must exist in the fragment's layout. castView
   * then checks that the view really is the declared widget type. The description text only feeds
   * those error messages.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.rvMessages = (RecyclerView) finder.castView(
        (View) finder.findRequiredView(source, R.id.rv_messages, "field 'rvMessages'"), R.id.rv_messages, "field 'rvMessages'");
    target.btnSend = (RelativeLayout) finder.castView(
        (View) finder.findRequiredView(source, R.id.btn_send, "field 'btnSend'"), R.id.btn_send, "field 'btnSend'");
    // Reused for each view that needs both a field assignment and a click listener, so it is
    // looked up once and then used twice.
    View view;
    view = (View) finder.findRequiredView(source, R.id.im_pull_up, "field 'imPullUp' and method 'pullUpBtn'");
    target.imPullUp = (ImageView) finder.castView(view, R.id.im_pull_up, "field 'imPullUp'");
    // The DebouncingOnClickListener forwards to doClick but drops repeat clicks that arrive before
    // its main-thread re-enable runs, so a double tap reaches pullUpBtn once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.pullUpBtn(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tv_story, "field 'tvStory' and method 'storyBtn'");
    target.tvStory = (TextView) finder.castView(view, R.id.tv_story, "field 'tvStory'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.storyBtn(v);
      }
    });
    target.tv_im_send = (TextView) finder.castView(
        (View) finder.findRequiredView(source, R.id.tv_im_send, "field 'tv_im_send'"), R.id.tv_im_send, "field 'tv_im_send'");
    view = (View) finder.findRequiredView(source, R.id.tv_cartoon, "field 'tvCartoon' and method 'cartoonBtn'");
    target.tvCartoon = (TextView) finder.castView(view, R.id.tv_cartoon, "field 'tvCartoon'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.cartoonBtn(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tv_else, "field 'tvElse' and method 'elseBtn'");
    target.tvElse = (TextView) finder.castView(view, R.id.tv_else, "field 'tvElse'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.elseBtn(v);
      }
    });
    target.llOtherOptions = (LinearLayout) finder.castView(
        (View) finder.findRequiredView(source, R.id.ll_other_options, "field 'llOtherOptions'"), R.id.ll_other_options, "field 'llOtherOptions'");
    target.ivMsgVolume = (ImageView) finder.castView(
        (View) finder.findRequiredView(source, R.id.iv_msg_volume, "field 'ivMsgVolume'"), R.id.iv_msg_volume, "field 'ivMsgVolume'");
    target.tvAttRecording = (TextView) finder.castView(
        (View) finder.findRequiredView(source, R.id.tv_att_recording, "field 'tvAttRecording'"), R.id.tv_att_recording, "field 'tvAttRecording'");
    target.rlSendVolume = (RelativeLayout) finder.castView(
        (View) finder.findRequiredView(source, R.id.rl_send_volume, "field 'rlSendVolume'"), R.id.rl_send_volume, "field 'rlSendVolume'");
    target.rlSendCancel = (RelativeLayout) finder.castView(
        (View) finder.findRequiredView(source, R.id.rl_send_cancel, "field 'rlSendCancel'"), R.id.rl_send_cancel, "field 'rlSendCancel'");
    target.rlMsgShortRecord = (RelativeLayout) finder.castView(
        (View) finder.findRequiredView(source, R.id.rl_msg_short_record, "field 'rlMsgShortRecord'"), R.id.rl_msg_short_record, "field 'rlMsgShortRecord'");
    target.rlSendAtt = (RelativeLayout) finder.castView(
        (View) finder.findRequiredView(source, R.id.rl_send_att, "field 'rlSendAtt'"), R.id.rl_send_att, "field 'rlSendAtt'");
    view = (View) finder.findRequiredView(source, R.id.fl_rest_area, "field 'flRestArea' and method 'restArea'");
    target.flRestArea = (FrameLayout) finder.castView(view, R.id.fl_rest_area, "field 'flRestArea'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.restArea(v);
      }
    });
    target.sw = (SwipeRefreshLayout) finder.castView(
        (View) finder.findRequiredView(source, R.id.sw, "field 'sw'"), R.id.sw, "field 'sw'");
    target.editText = (LinearLayout) finder.castView(
        (View) finder.findRequiredView(source, R.id.btn_text_edit, "field 'editText'"), R.id.btn_text_edit, "field 'editText'");
    target.root = (LinearLayout) finder.castView(
        (View) finder.findRequiredView(source, R.id.parent, "field 'root'"), R.id.parent, "field 'root'");
    target.footer = (RelativeLayout) finder.castView(
        (View) finder.findRequiredView(source, R.id.footer, "field 'footer'"), R.id.footer, "field 'footer'");
    // The edit box's click handler calls clickEdit with no arguments, so the clicked view is
    // discarded.
    view = (View) finder.findRequiredView(source, R.id.edit_input, "field 'edit' and method 'clickEdit'");
    target.edit = (EditText) finder.castView(view, R.id.edit_input, "field 'edit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.clickEdit();
      }
    });
    // Clicking this image runs changeInputType, which either toggles text and voice input or opens
    // another screen.
    view = (View) finder.findRequiredView(source, R.id.btn_change_input_type, "field 'btnChangeType' and method 'changeInputType'");
    target.btnChangeType = (ImageView) finder.castView(view, R.id.btn_change_input_type, "field 'btnChangeType'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.changeInputType();
      }
    });
    target.vp = (WrapContentHeightViewPager) finder.castView(
        (View) finder.findRequiredView(source, R.id.me_talk_vp, "field 'vp'"), R.id.me_talk_vp, "field 'vp'");
    target.ll_point_layout = (LinearLayout) finder.castView(
        (View) finder.findRequiredView(source, R.id.ll_point_layout, "field 'll_point_layout'"), R.id.ll_point_layout, "field 'll_point_layout'");
    target.dooBaListen = (LinearLayout) finder.castView(
        (View) finder.findRequiredView(source, R.id.ll_push_doobalisten, "field 'dooBaListen'"), R.id.ll_push_doobalisten, "field 'dooBaListen'");
    // The description names a method 'onClick', which here is an ordinary fragment method and not
    // a View.OnClickListener override.
    view = (View) finder.findRequiredView(source, R.id.ibtn_add_doobalisten, "field 'imv_showDoobaLis' and method 'onClick'");
    target.imv_showDoobaLis = (ImageView) finder.castView(view, R.id.ibtn_add_doobalisten, "field 'imv_showDoobaLis'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.btn_play_pause, "field 'playPause' and method 'playOrPause'");
    target.playPause = (ImageView) finder.castView(view, R.id.btn_play_pause, "field 'playPause'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.playOrPause();
      }
    });
    // play_layput is declared as a plain View, so the found view is assigned directly with no
    // castView type check.
    target.play_layput = (View) finder.findRequiredView(source, R.id.play_layput, "field 'play_layput'");
    target.trackNme = (TextView) finder.castView(
        (View) finder.findRequiredView(source, R.id.tv_name, "field 'trackNme'"), R.id.tv_name, "field 'trackNme'");
    target.trackCover = (ImageView) finder.castView(
        (View) finder.findRequiredView(source, R.id.iv_cover, "field 'trackCover'"), R.id.iv_cover, "field 'trackCover'");
    target.seek_bar = (SeekBar) finder.castView(
        (View) finder.findRequiredView(source, R.id.seek_bar, "field 'seek_bar'"), R.id.seek_bar, "field 'seek_bar'");
    // btn_close gets a click listener only and no field, which is why unbind has nothing of its
    // own to clear for it.
    view = (View) finder.findRequiredView(source, R.id.btn_close, "method 'closePlayLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.closePlayLayout();
      }
    });
  }

  /**
   * Nulls every field set in bind so the fragment holds no references to its old view tree after
   * its view is destroyed. Click listeners stay on the views themselves and go away with the view
   * tree.
   */
  @Override public void unbind(T target) {
    target.rvMessages = null;
    target.btnSend = null;
    target.imPullUp = null;
    target.tvStory = null;
    target.tv_im_send = null;
    target.tvCartoon = null;
    target.tvElse = null;
    target.llOtherOptions = null;
    target.ivMsgVolume = null;
    target.tvAttRecording = null;
    target.rlSendVolume = null;
    target.rlSendCancel = null;
    target.rlMsgShortRecord = null;
    target.rlSendAtt = null;
    target.flRestArea = null;
    target.sw = null;
    target.editText = null;
    target.root = null;
    target.footer = null;
    target.edit = null;
    target.btnChangeType = null;
    target.vp = null;
    target.ll_point_layout = null;
    target.dooBaListen = null;
    target.imv_showDoobaLis = null;
    target.playPause = null;
    target.play_layput = null;
    target.trackNme = null;
    target.trackCover = null;
    target.seek_bar = null;
  }
}
