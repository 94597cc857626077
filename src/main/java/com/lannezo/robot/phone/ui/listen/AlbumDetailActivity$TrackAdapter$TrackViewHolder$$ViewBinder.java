/*
 * Fills the twelve view fields of an album track row holder from the row's item view, and clears
 * them again. bind looks each id up in the source, failing with the quoted field description when
 * one is missing. It casts the found view to the field type, except for the two row containers,
 * which are kept as plain Views. No click listeners are set here; the adapter sets them on every
 * bind. unbind nulls every field that bind set.
 */
package com.lannezo.robot.phone.ui.listen;

import android.view.View;

import butterknife.ButterKnife;

import com.lannezo.huidu.R;

public class AlbumDetailActivity$TrackAdapter$TrackViewHolder$$ViewBinder<T extends AlbumDetailActivity.TrackAdapter.TrackViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is scoped to the row's own view, so two rows never share these fields.
    view = finder.findRequiredView(source, R.id.track_name, "field 'trackname'");
    target.trackname = finder.castView(view, R.id.track_name, "field 'trackname'");
    view = finder.findRequiredView(source, R.id.track_postion, "field 'tv_position'");
    target.tv_position = finder.castView(view, R.id.track_postion, "field 'tv_position'");
    view = finder.findRequiredView(source, R.id.tv_current_time, "field 'trackcurrent'");
    target.trackcurrent = finder.castView(view, R.id.tv_current_time, "field 'trackcurrent'");
    view = finder.findRequiredView(source, R.id.track_duration, "field 'trackduration'");
    target.trackduration = finder.castView(view, R.id.track_duration, "field 'trackduration'");
    // playlayout and tracklayout are plain Views; the adapter only toggles visibility and sets
    // click listeners on them.
    view = finder.findRequiredView(source, R.id.play_layout, "field 'playlayout'");
    target.playlayout = view;
    view = finder.findRequiredView(source, R.id.track_layout, "field 'tracklayout'");
    target.tracklayout = view;
    view = finder.findRequiredView(source, R.id.seek_bar, "field 'seekbar'");
    target.seekbar = finder.castView(view, R.id.seek_bar, "field 'seekbar'");
    view = finder.findRequiredView(source, R.id.tv_total_time, "field 'tvtotal'");
    target.tvtotal = finder.castView(view, R.id.tv_total_time, "field 'tvtotal'");
    // castView turns this into the ImageButton that PlayPauseListener later casts its click target
    // to.
    view = finder.findRequiredView(source, R.id.img_btn_play, "field 'btnPlayorPause'");
    target.btnPlayorPause = finder.castView(view, R.id.img_btn_play, "field 'btnPlayorPause'");
    view = finder.findRequiredView(source, R.id.track_push, "field 'btnPush'");
    target.btnPush = finder.castView(view, R.id.track_push, "field 'btnPush'");
    view = finder.findRequiredView(source, R.id.track_collection, "field 'btnCollection'");
    target.btnCollection = finder.castView(view, R.id.track_collection, "field 'btnCollection'");
    view = finder.findRequiredView(source, R.id.track_listen_now, "field 'btnListenNow'");
    target.btnListenNow = finder.castView(view, R.id.track_listen_now, "field 'btnListenNow'");
  }

  /**
   * Called when the holder is unbound, so its views can be released even while the holder object
   * survives.
   */
  @Override
  public void unbind(T target) {
    target.trackname = null;
    target.tv_position = null;
    target.trackcurrent = null;
    target.trackduration = null;
    target.playlayout = null;
    target.tracklayout = null;
    target.seekbar = null;
    target.tvtotal = null;
    target.btnPlayorPause = null;
    target.btnPush = null;
    target.btnCollection = null;
    target.btnListenNow = null;
  }
}
