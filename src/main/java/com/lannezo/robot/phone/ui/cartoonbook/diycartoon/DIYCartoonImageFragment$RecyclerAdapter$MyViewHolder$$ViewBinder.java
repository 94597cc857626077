/*
 * Binds a page tile's four views (image, page label, delete button and re-photo badge) to the view
 * holder's fields through ButterKnife, using required lookups by id; unbind clears them.
 */
package com.lannezo.robot.phone.ui.cartoonbook.diycartoon;

import android.view.View;

import butterknife.ButterKnife;

import com.lannezo.huidu.R;

public class DIYCartoonImageFragment$RecyclerAdapter$MyViewHolder$$ViewBinder<T extends DIYCartoonImageFragment.RecyclerAdapter.MyViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.imageView = finder.castView((View)finder.findRequiredView(source, R.id.cartoon_image, "field 'imageView'"), R.id.cartoon_image, "field 'imageView'");
        target.pageIndex = finder.castView((View) finder.findRequiredView(source, R.id.tv_name_item, "field 'pageIndex'"), R.id.tv_name_item, "field 'pageIndex'");
        target.delete = finder.castView((View) finder.findRequiredView(source, R.id.delete_image, "field 'delete'"), R.id.delete_image, "field 'delete'");
        target.rePhoto = finder.castView((View)finder.findRequiredView(source, R.id.re_photo_cartoon, "field 'rePhoto'"), R.id.re_photo_cartoon, "field 'rePhoto'");
    }

    @Override
    public void unbind(T target) {
        // Drops the four view references so the holder no longer points into its item layout.
        target.imageView = null;
        target.pageIndex = null;
        target.delete = null;
        target.rePhoto = null;
    }
}
