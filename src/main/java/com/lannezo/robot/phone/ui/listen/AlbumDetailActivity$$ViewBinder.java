/*
 * Connects an AlbumDetailActivity to its inflated layout. bind looks up each required view by
 * resource id in the source, stores it in the matching package-visible field of the activity, and
 * casts it first when the field needs a narrower type. It also attaches debounced click listeners
 * that call goCollection, collectOrDeleteAll, pushAlbums and back. unbind nulls the eleven stored
 * view fields so the activity stops holding them, but the click listeners stay on the views. bind
 * must run before any code reads these fields.
 */
package com.lannezo.robot.phone.ui.listen;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

public class AlbumDetailActivity$$ViewBinder<T extends AlbumDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView reports a missing id using the quoted description, so a layout without one
    // of these views fails here rather than later with a null field.
    view = finder.findRequiredView(source, R.id.ablum_cover, "field 'ablumcover'");
    // The field is typed as a plain View, so the found view is stored without castView.
    target.ablumcover = view;
    view = finder.findRequiredView(source, R.id.img_ablum, "field 'img_ablum'");
    target.img_ablum = finder.castView(view, R.id.img_ablum, "field 'img_ablum'");
    // This view serves both as the rightIcon field and as the trigger for goCollection, which is
    // why the description names both.
    view = finder.findRequiredView(source, R.id.iv_titlebar_right_icon, "field 'rightIcon' and method 'goCollection'");
    target.rightIcon = finder.castView(view, R.id.iv_titlebar_right_icon, "field 'rightIcon'");
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap starts goCollection
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.goCollection();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_ablum_name, "field 'tv_ablum_name'");
    target.tv_ablum_name = finder.castView(view, R.id.tv_ablum_name, "field 'tv_ablum_name'");
    view = finder.findRequiredView(source, R.id.tb_ablum_desc, "field 'tb_ablum_desc'");
    target.tb_ablum_desc = finder.castView(view, R.id.tb_ablum_desc, "field 'tb_ablum_desc'");
    view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'tvTitleName'");
    target.tvTitleName = finder.castView(view, R.id.tv_titlebar_title, "field 'tvTitleName'");
    view = finder.findRequiredView(source, R.id.rv_msg_container, "field 'rvAdlumContainer'");
    target.rvAdlumContainer = finder.castView(view, R.id.rv_msg_container, "field 'rvAdlumContainer'");
    view = finder.findRequiredView(source, R.id.tv_push_all_tracks, "field 'pushAll'");
    target.pushAll = finder.castView(view, R.id.tv_push_all_tracks, "field 'pushAll'");
    // A click here passes the clicked view on to collectOrDeleteAll.
    view = finder.findRequiredView(source, R.id.tv_collect_all_tracks, "field 'collectAll' and method 'collectOrDeleteAll'");
    target.collectAll = finder.castView(view, R.id.tv_collect_all_tracks, "field 'collectAll'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.collectOrDeleteAll(view);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_collect, "field 'collectLayout'");
    target.collectLayout = finder.castView(view, R.id.layout_collect, "field 'collectLayout'");
    // A click on the whole push layout, not only its text, calls pushAlbums.
    view = finder.findRequiredView(source, R.id.layout_push, "field 'pushLayout' and method 'pushAlbums'");
    target.pushLayout = finder.castView(view, R.id.layout_push, "field 'pushLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.pushAlbums(view);
      }
    });
    // The back icon is looked up only to attach its listener; it has no field, so unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.iv_titlebar_back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.back();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // The listeners set in bind still call into the target after this, because only the fields are
    // cleared.
    target.ablumcover = null;
    target.img_ablum = null;
    target.rightIcon = null;
    target.tv_ablum_name = null;
    target.tb_ablum_desc = null;
    target.tvTitleName = null;
    target.rvAdlumContainer = null;
    target.pushAll = null;
    target.collectAll = null;
    target.collectLayout = null;
    target.pushLayout = null;
  }
}
