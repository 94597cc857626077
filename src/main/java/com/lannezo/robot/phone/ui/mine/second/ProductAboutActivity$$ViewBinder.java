/*
 * Connects ProductAboutActivity's fields and click methods to the views of its inflated layout for
 * ButterKnife. bind looks up each id in source with findRequiredView, which throws when a required
 * view is absent, casts the view into the matching target field, and attaches debounced listeners
 * that forward clicks on the version text to getVersion and on the back icon to back. unbind
 * clears only the fields and leaves the listeners on the views.
 */
package com.lannezo.robot.phone.ui.mine.second;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

public class ProductAboutActivity$$ViewBinder<T extends ProductAboutActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The same view serves as the tvVersion field and as the click target for getVersion, so its
    // listener is set right after the cast.
    view = finder.findRequiredView(source, R.id.tv_version, "field 'tvVersion' and method 'getVersion'");
    target.tvVersion = finder.castView(view, R.id.tv_version, "field 'tvVersion'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.getVersion();
      }
    });
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.wechatNo, "field 'wechatNo'");
    target.wechatNo = finder.castView(view, R.id.wechatNo, "field 'wechatNo'");
    view = finder.findRequiredView(source, R.id.website, "field 'website'");
    target.website = finder.castView(view, R.id.website, "field 'website'");
    view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'title'");
    target.title = finder.castView(view, R.id.tv_titlebar_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.creed, "field 'creed'");
    target.creed = finder.castView(view, R.id.creed, "field 'creed'");
    // The back icon has no field, so only its click is bound and unbind has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.iv_titlebar_back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override public void unbind(T target) {
    target.tvVersion = null;
    target.name = null;
    target.wechatNo = null;
    target.website = null;
    target.title = null;
    target.creed = null;
  }
}
