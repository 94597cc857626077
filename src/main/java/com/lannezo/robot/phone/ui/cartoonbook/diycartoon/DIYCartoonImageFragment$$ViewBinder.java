/*
 * Connects the fragment's fields to views in its inflated layout through ButterKnife and wires
 * three click handlers. bind looks up each required view by id, casts it to the field's type and
 * stores it. unbind sets the same nine fields back to null.
 */
package com.lannezo.robot.phone.ui.cartoonbook.diycartoon;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

public class DIYCartoonImageFragment$$ViewBinder<T extends DIYCartoonImageFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.list = finder.castView((View) finder.findRequiredView(source, R.id.rv_base_item_list, "field 'list'"), R.id.rv_base_item_list, "field 'list'");
        // The cover view is stored in a field and also given a debouncing click listener that
        // calls photoCover. The view variable is then reused for the back cover and for the
        // description.
        View view = (View) finder.findRequiredView(source, R.id.iv_cartoon_cover, "field 'cover' and method 'photoCover'");
        target.cover = finder.castView(view, R.id.iv_cartoon_cover, "field 'cover'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p) {
                target.photoCover();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.back_cover, "field 'backcover' and method 'photoBackCover'");
        target.backcover = finder.castView(view, R.id.back_cover, "field 'backcover'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p) {
                target.photoBackCover();
            }
        });
        target.reBack = finder.castView((View) finder.findRequiredView(source, R.id.re_back_photo, "field 'reBack'"), R.id.re_back_photo, "field 'reBack'");
        target.reCover = finder.castView((View) finder.findRequiredView(source, R.id.re_cover_photo, "field 'reCover'"), R.id.re_cover_photo, "field 'reCover'");
        target.cartoonName = finder.castView((View) finder.findRequiredView(source, R.id.tv_cartoon_name, "field 'cartoonName'"), R.id.tv_cartoon_name, "field 'cartoonName'");
        target.cartoonAuthor = finder.castView((View) finder.findRequiredView(source, R.id.tv_cartoon_author, "field 'cartoonAuthor'"), R.id.tv_cartoon_author, "field 'cartoonAuthor'");
        view = (View) finder.findRequiredView(source, R.id.cartoon_desc, "field 'cartoonDesc' and method 'showALlDesc'");
        target.cartoonDesc = finder.castView(view, R.id.cartoon_desc, "field 'cartoonDesc'");
        // The description listener is the only one of the three that passes the clicked view on to
        // the fragment.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p) {
                target.showALlDesc(p);
            }
        });
        target.tagsView = finder.castView((View) finder.findRequiredView(source, R.id.rl_tags, "field 'tagsView'"), R.id.rl_tags, "field 'tagsView'");
    }

    @Override
    public void unbind(T target) {
        // Clears every reference that bind stored, so the fragment no longer holds views from the
        // old layout. Only the fields are cleared; the click listeners stay on the views.
        target.list = null;
        target.cover = null;
        target.backcover = null;
        target.reBack = null;
        target.reCover = null;
        target.cartoonName = null;
        target.cartoonAuthor = null;
        target.cartoonDesc = null;
        target.tagsView = null;
    }
}
