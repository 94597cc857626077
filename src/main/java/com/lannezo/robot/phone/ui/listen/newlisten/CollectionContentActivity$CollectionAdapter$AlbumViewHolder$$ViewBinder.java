/*
 * Binds the eight views of one collection row to fields of the row's view holder by resource id,
 * casting the typed ones to ImageView or TextView, and nulls those fields again on unbind. The
 * holder's constructor calls ButterKnife.bind on itself, which leads here, so every field is set
 * before the adapter's bindItem uses it. Each lookup fails at once if the row layout lacks that
 * id.
 */
package com.lannezo.robot.phone.ui.listen.newlisten;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lannezo.huidu.R;

public class CollectionContentActivity$CollectionAdapter$AlbumViewHolder$$ViewBinder<T extends CollectionContentActivity.CollectionAdapter.AlbumViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // trackLayout and albumLayout are kept as plain View because bindItem only switches their
        // visibility.
        target.trackLayout = (View) finder.findRequiredView(source, R.id.track_layout, "field 'trackLayout'");
        target.albumLayout = (View) finder.findRequiredView(source, R.id.rl_album, "field 'albumLayout'");
        target.albbumImage = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.image_album, "field 'albbumImage'"), R.id.image_album, "field 'albbumImage'");
        target.albumName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.adlumname, "field 'albumName'"), R.id.adlumname, "field 'albumName'");
        target.intro = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.intro, "field 'intro'"), R.id.intro, "field 'intro'");
        target.ivDelete = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_delete, "field 'ivDelete'"), R.id.iv_delete, "field 'ivDelete'");
        target.tvDelete = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_delete, "field 'tvDelete'"), R.id.tv_delete, "field 'tvDelete'");
        target.playingNow = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_playing_now, "field 'playingNow'"), R.id.iv_playing_now, "field 'playingNow'");
    }

    @Override
    public void unbind(T target) {
        target.trackLayout = null;
        target.albumLayout = null;
        target.albbumImage = null;
        target.albumName = null;
        target.intro = null;
        target.ivDelete = null;
        target.tvDelete = null;
        target.playingNow = null;
    }
}
