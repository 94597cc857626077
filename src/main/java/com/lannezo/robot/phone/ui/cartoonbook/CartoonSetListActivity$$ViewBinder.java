/*
 * Connects a CartoonSetListActivity to the views in its layout. Each required view is looked up by
 * id, cast when its field has a narrower type, and stored on the activity. Clicks on both back
 * buttons go to back(), and clicks on the collect and buy buttons go to collectBook(view) and
 * buyBook(). unbind only clears the six view fields; the click listeners stay on the views.
 */
package com.lannezo.robot.phone.ui.cartoonbook;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

public class CartoonSetListActivity$$ViewBinder<T extends CartoonSetListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // titleLayout and bottom are plain View fields, so they are stored without a cast; the
    // description string only labels the failure if the id is missing.
    view = finder.findRequiredView(source, R.id.title_layout, "field 'titleLayout'");
    target.titleLayout = view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'titleName'");
    target.titleName = finder.castView(view, R.id.tv_title, "field 'titleName'");
    view = finder.findRequiredView(source, R.id.rv_base_item_list, "field 'list'");
    target.list = finder.castView(view, R.id.rv_base_item_list, "field 'list'");
    view = finder.findRequiredView(source, R.id.btn_back_black, "field 'backB' and method 'back'");
    target.backB = finder.castView(view, R.id.btn_back_black, "field 'backB'");
    // DebouncingOnClickListener drops further clicks that arrive in quick succession, so a double
    // tap finishes the page once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_back_white, "field 'backW' and method 'back'");
    target.backW = finder.castView(view, R.id.btn_back_white, "field 'backW'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.unadd_bottom, "field 'bottom'");
    target.bottom = view;
    // collect_book and buy_book have no field on the activity; only their click handlers are
    // wired, and collectBook also receives the clicked view.
    view = finder.findRequiredView(source, R.id.collect_book, "method 'collectBook'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.collectBook(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.buy_book, "method 'buyBook'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.buyBook();
      }
    });
  }

  @Override public void unbind(T target) {
    target.titleLayout = null;
    target.titleName = null;
    target.list = null;
    target.backB = null;
    target.backW = null;
    target.bottom = null;
  }
}
