/*
 * Fills a grid cell holder's image, name and overlay fields from its item view by resource id, and
 * unbind nulls all three. Each lookup is required, so every cell layout must contain the three
 * ids.
 */
package com.lannezo.robot.phone.ui.cartoonbook.ContinuityScan;

import android.view.View;

import butterknife.ButterKnife;

import com.lannezo.huidu.R;

public class ConfirmScanResultActivity$MyRecyclerViewWraper$ViewHolder$$ViewBinder<T extends com.lannezo.robot.phone.ui.cartoonbook.ContinuityScan.ConfirmScanResultActivity.MyRecyclerViewWraper.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_img_item, "field 'ivImgItem'");
        target.ivImgItem = finder.castView(view, R.id.iv_img_item, "field 'ivImgItem'");
        view = finder.findRequiredView(source, R.id.tv_name_item, "field 'tvNameItem'");
        target.tvNameItem = finder.castView(view, R.id.tv_name_item, "field 'tvNameItem'");
        view = finder.findRequiredView(source, R.id.fra_tran_bg, "field 'trab_layout'");
        // This overlay frame is the one bindItem shows for unselected books and hides for selected
        // ones.
        target.trab_layout = finder.castView(view, R.id.fra_tran_bg, "field 'trab_layout'");
    }

    @Override public void unbind(T target) {
        target.ivImgItem = null;
        target.tvNameItem = null;
        target.trab_layout = null;
    }
}
