/*
 * Connects ChooseCharacterActivity to its layout. bind looks up each view by id and stores the
 * title and right views in the activity's fields. It then routes clicks on four views to the
 * activity's single onClick(View), which tells them apart by id. unbind clears the two stored
 * fields, while the listeners stay attached to the views. Each required lookup fails with its
 * description string if the id is absent from the layout.
 */
package com.lannezo.robot.phone.ui.account.bind;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

public class ChooseCharacterActivity$$ViewBinder<T extends ChooseCharacterActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'title'");
    target.title = finder.castView(view, R.id.tv_titlebar_title, "field 'title'");
    // One lookup serves both the right field and its click listener. The description string names
    // both uses for the error ButterKnife raises if the id is missing.
    view = finder.findRequiredView(source, R.id.tv_buy_book, "field 'right' and method 'onClick'");
    target.right = finder.castView(view, R.id.tv_buy_book, "field 'right'");
    // DebouncingOnClickListener drops repeat clicks that come in quick succession, so one rapid
    // double tap does not start two activities.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_be_adm, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_be_normal, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_titlebar_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.right = null;
  }
}
