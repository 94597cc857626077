/*
 * Generated ButterKnife binder for OtherAnchorFragment. `bind` looks up each required view in
 * `source`, casts it into the matching fragment field, and wires the fragment's click handlers
 * through debouncing listeners. `unbind` clears the same fields once the view is torn down. A
 * missing required id makes `bind` fail rather than leave a field null.
 */
package com.lannezo.robot.phone.ui.cartoonbook.anchor;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

public class OtherAnchorFragment$$ViewBinder<T extends OtherAnchorFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The description strings passed to the finder only feed its error message when an id is missing
   * or has the wrong type. They do not affect which view is found.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_comment_list, "field 'rvBaseItemList'");
    target.rvBaseItemList = finder.castView(view, R.id.rv_comment_list, "field 'rvBaseItemList'");
    view = finder.findRequiredView(source, R.id.rl_title, "field 'ltTitle'");
    target.ltTitle = finder.castView(view, R.id.rl_title, "field 'ltTitle'");
    view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'tvTitlebarTitle'");
    target.tvTitlebarTitle = finder.castView(view, R.id.tv_titlebar_title, "field 'tvTitlebarTitle'");
    // This view is both stored in a field and given a click handler, so it is looked up once and
    // then used for both steps.
    view = finder.findRequiredView(source, R.id.iv_titlebar_back, "field 'ivBack' and method 'back'");
    target.ivBack = finder.castView(view, R.id.iv_titlebar_back, "field 'ivBack'");
    // DebouncingOnClickListener drops clicks that arrive too close together, so a fast double tap
    // calls back() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_likecount, "field 'likecount'");
    target.likecount = finder.castView(view, R.id.tv_likecount, "field 'likecount'");
    view = finder.findRequiredView(source, R.id.rl_bottom, "field 'rl_bottom'");
    // No cast is needed because the field is declared as a plain View.
    target.rl_bottom = view;
    view = finder.findRequiredView(source, R.id.tv_share_audio, "field 'shareAudio' and method 'shareAudio'");
    target.shareAudio = finder.castView(view, R.id.tv_share_audio, "field 'shareAudio'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.shareAudio();
      }
    });
    // This button and the next two are only wired to handlers. They have no field, so unbind has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.btn_record_book, "method 'gotoRecord'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.gotoRecord();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_anthor_zan, "method 'likeAudio'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.likeAudio();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_anthor_comment, "method 'comment'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.comment();
      }
    });
  }

  /**
   * Only the seven view fields are nulled. The click listeners stay attached to the old views,
   * which are dropped along with the view tree.
   */
  @Override public void unbind(T target) {
    target.rvBaseItemList = null;
    target.ltTitle = null;
    target.tvTitlebarTitle = null;
    target.ivBack = null;
    target.likecount = null;
    target.rl_bottom = null;
    target.shareAudio = null;
  }
}
