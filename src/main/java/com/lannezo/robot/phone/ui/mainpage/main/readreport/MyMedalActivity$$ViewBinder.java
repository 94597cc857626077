/*
 * Binds MyMedalActivity's title, share, medal list and scroll views from the layout into the
 * activity's fields and hooks two clicks. The share button triggers share() and the back button
 * triggers back(). The back button only gets a listener and is never stored in a field. unbind
 * clears the four stored fields.
 */
package com.lannezo.robot.phone.ui.mainpage.main.readreport;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

public class MyMedalActivity$$ViewBinder<T extends com.lannezo.robot.phone.ui.mainpage.main.readreport.MyMedalActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails the bind if the layout lacks the id, and the quoted text names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'title'");
    target.title = finder.castView(view, R.id.tv_titlebar_title, "field 'title'");
    // The same view fills the share field and carries the listener that calls share().
    view = finder.findRequiredView(source, R.id.tv_share_audio, "field 'share' and method 'share'");
    target.share = finder.castView(view, R.id.tv_share_audio, "field 'share'");
    // The debouncing listener drops a repeat tap that arrives before its previous click has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.share();
      }
    });
    view = finder.findRequiredView(source, R.id.medal_list, "field 'list'");
    target.list = finder.castView(view, R.id.medal_list, "field 'list'");
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scrollView, "field 'scrollView'");
    // The back button is looked up only to attach the listener, so unbind has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.iv_titlebar_back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.back();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared; the click listeners stay on the views.
    target.title = null;
    target.share = null;
    target.list = null;
    target.scrollView = null;
  }
}
