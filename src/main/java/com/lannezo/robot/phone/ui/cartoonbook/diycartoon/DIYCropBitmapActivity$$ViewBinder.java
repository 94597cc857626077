/*
 * Wires a DIYCropBitmapActivity's views and click handlers through Butter Knife's Finder. bind
 * looks up each required view by resource id and assigns the title and crop view fields. It also
 * attaches debounced click listeners that call back, rotate, confirm and goCamera on the target.
 * unbind clears only the two assigned fields and leaves the listeners on their views.
 */
package com.lannezo.robot.phone.ui.cartoonbook.diycartoon;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

public class DIYCropBitmapActivity$$ViewBinder<T extends DIYCropBitmapActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is absent, so every id here
    // must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'title'");
    target.title = finder.castView(view, R.id.tv_titlebar_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.cropImageView, "field 'cropImageView'");
    target.cropImageView = finder.castView(view, R.id.cropImageView, "field 'cropImageView'");
    view = finder.findRequiredView(source, R.id.iv_titlebar_back, "method 'back'");
    // The debouncing listener drops further clicks until the current one has been handled, so
    // rapid taps call the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_RotateLeft, "method 'rotate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        // rotate is the only handler that receives the clicked view.
        target.rotate(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_confirm, "method 'confirm'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.confirm();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_select, "method 'goCamera'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.goCamera();
      }
    });
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.cropImageView = null;
  }
}
