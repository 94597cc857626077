/*
 * Fills the four fields of PlansBookAdapter.ViewHolder from one item view when the holder binds,
 * and nulls them again in unbind. Every id is required, so an item layout that lacks one fails
 * when it binds.
 */
package com.lannezo.robot.phone.ui.cartoonbook.bookshelf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lannezo.huidu.R;

public class BabyPlayActivity$PlansBookAdapter$ViewHolder$$ViewBinder<T extends com.lannezo.robot.phone.ui.cartoonbook.bookshelf.BabyPlayActivity.PlansBookAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    /**
     * target is the holder and source is its item view. The casts follow each field's declared
     * type: ImageView for image and TextView for the other three.
     */
    @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_img_item, "field 'image'");
        target.image = finder.castView(view, R.id.iv_img_item, "field 'image'");
        view = finder.findRequiredView(source, R.id.tv_name_item, "field 'name'");
        target.name = finder.castView(view, R.id.tv_name_item, "field 'name'");
        view = finder.findRequiredView(source, R.id.tv_read_times, "field 'readTimes'");
        target.readTimes = finder.castView(view, R.id.tv_read_times, "field 'readTimes'");
        view = finder.findRequiredView(source, R.id.tv_is_had, "field 'isOwner'");
        target.isOwner = finder.castView(view, R.id.tv_is_had, "field 'isOwner'");
    }

    @Override public void unbind(T target) {
        target.image = null;
        target.name = null;
        target.readTimes = null;
        target.isOwner = null;
    }
}
