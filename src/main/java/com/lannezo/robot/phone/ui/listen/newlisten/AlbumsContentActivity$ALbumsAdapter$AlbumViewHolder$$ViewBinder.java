/*
 * Binds AlbumViewHolder's five fields to views in the row layout by resource ID and clears them
 * again in unbind. The track and album sections are stored as plain Views, while the image and the
 * two text views are cast to their declared types. A missing view makes findRequiredView fail with
 * the quoted field name.
 */
package com.lannezo.robot.phone.ui.listen.newlisten;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lannezo.huidu.R;

public class AlbumsContentActivity$ALbumsAdapter$AlbumViewHolder$$ViewBinder<T extends AlbumsContentActivity.ALbumsAdapter.AlbumViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.track_layout, "field 'trackLayout'");
    // No cast here because the field type is View.
    target.trackLayout = view;
    view = finder.findRequiredView(source, R.id.rl_album, "field 'albumLayout'");
    target.albumLayout = view;
    view = finder.findRequiredView(source, R.id.image_album, "field 'albbumImage'");
    target.albbumImage = finder.castView(view, R.id.image_album, "field 'albbumImage'");
    view = finder.findRequiredView(source, R.id.adlumname, "field 'albumName'");
    target.albumName = finder.castView(view, R.id.adlumname, "field 'albumName'");
    view = finder.findRequiredView(source, R.id.intro, "field 'intro'");
    target.intro = finder.castView(view, R.id.intro, "field 'intro'");
  }

  @Override public void unbind(T target) {
    target.trackLayout = null;
    target.albumLayout = null;
    target.albbumImage = null;
    target.albumName = null;
    target.intro = null;
  }
}
