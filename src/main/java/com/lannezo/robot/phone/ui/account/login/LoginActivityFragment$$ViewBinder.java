/*
 * Connects the login fragment's layout to its fields and click handlers. bind looks up each
 * required view by id in source and casts it into the matching fragment field. It attaches
 * debounced listeners that call onGetVerify, onSubmit and loginAgain on the fragment. The
 * description strings name the field or method in the error ButterKnife reports if an id is
 * missing from the layout. unbind nulls the six view fields once the view is gone.
 */
package com.lannezo.robot.phone.ui.account.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

public class LoginActivityFragment$$ViewBinder<T extends LoginActivityFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bn_login_get_verify, "field 'bnLoginGetVerify' and method 'onGetVerify'");
    target.bnLoginGetVerify = finder.castView(view, R.id.bn_login_get_verify, "field 'bnLoginGetVerify'");
    // DebouncingOnClickListener drops repeated taps that arrive before the previous click has been
    // dispatched, so a double tap sends one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onGetVerify(v);
      }
    });
    view = finder.findRequiredView(source, R.id.bn_login_get_submit, "field 'bnLoginGetSubmit' and method 'onSubmit'");
    target.bnLoginGetSubmit = finder.castView(view, R.id.bn_login_get_submit, "field 'bnLoginGetSubmit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onSubmit(v);
      }
    });
    target.et_phone = finder.castView(finder.findRequiredView(source, R.id.et_login_phone, "field 'et_phone'"), R.id.et_login_phone, "field 'et_phone'");
    target.et_verify = finder.castView(finder.findRequiredView(source, R.id.et_login_verify, "field 'et_verify'"), R.id.et_login_verify, "field 'et_verify'");
    target.title = finder.castView(finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'title'"), R.id.tv_titlebar_title, "field 'title'");
    target.iv_back = finder.castView(finder.findRequiredView(source, R.id.iv_titlebar_back, "field 'iv_back'"), R.id.iv_titlebar_back, "field 'iv_back'");
    // The retry button gets only a listener and no field here; the fragment finds that view itself
    // with findViewById.
    view = finder.findRequiredView(source, R.id.btn_again_login, "method 'loginAgain'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.loginAgain();
      }
    });
  }

  /**
   * Only the fields are cleared; listeners stay attached to the views, which are discarded with
   * the fragment's view.
   */
  @Override public void unbind(T target) {
    target.bnLoginGetVerify = null;
    target.bnLoginGetSubmit = null;
    target.et_phone = null;
    target.et_verify = null;
    target.title = null;
    target.iv_back = null;
  }
}
