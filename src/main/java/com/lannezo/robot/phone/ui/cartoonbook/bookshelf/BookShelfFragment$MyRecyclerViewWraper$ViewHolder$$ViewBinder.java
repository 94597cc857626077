/*
 * ButterKnife binder for one shelf grid cell. bind finds the cover image, title, overlay text,
 * read-count label, record tip, overlay frame and unsupported-book frame in the item view and
 * casts each into the holder's field, and unbind nulls all seven. The holder's constructor runs
 * this binding, so every field is set before bindItem uses it.
 */
package com.lannezo.robot.phone.ui.cartoonbook.bookshelf;

import android.view.View;

import butterknife.ButterKnife;

import com.lannezo.huidu.R;

public class BookShelfFragment$MyRecyclerViewWraper$ViewHolder$$ViewBinder<T extends BookShelfFragment.MyRecyclerViewWraper.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_img_item, "field 'ivImgItem'");
        target.ivImgItem = finder.castView(view, R.id.iv_img_item, "field 'ivImgItem'");
        view = finder.findRequiredView(source, R.id.tv_name_item, "field 'tvNameItem'");
        target.tvNameItem = finder.castView(view, R.id.tv_name_item, "field 'tvNameItem'");
        view = finder.findRequiredView(source, R.id.tv_tran_bg, "field 'tvTranBg'");
        target.tvTranBg = finder.castView(view, R.id.tv_tran_bg, "field 'tvTranBg'");
        view = finder.findRequiredView(source, R.id.tv_read_books, "field 'tvReadTimes'");
        target.tvReadTimes = finder.castView(view, R.id.tv_read_books, "field 'tvReadTimes'");
        view = finder.findRequiredView(source, R.id.iv_tip_need_record, "field 'tipNeedRecord'");
        target.tipNeedRecord = finder.castView(view, R.id.iv_tip_need_record, "field 'tipNeedRecord'");
        // The layout id fra_tran_bg fills trab_layout and un_support_book fills unSupport. A
        // missing id makes findRequiredView throw, naming the field.
        view = finder.findRequiredView(source, R.id.fra_tran_bg, "field 'trab_layout'");
        target.trab_layout = finder.castView(view, R.id.fra_tran_bg, "field 'trab_layout'");
        view = finder.findRequiredView(source, R.id.un_support_book, "field 'unSupport'");
        target.unSupport = finder.castView(view, R.id.un_support_book, "field 'unSupport'");
    }

    /**
     * Only the seven view references are cleared; no listeners are touched here.
     */
    @Override
    public void unbind(T target) {
        target.ivImgItem = null;
        target.tvNameItem = null;
        target.tvTranBg = null;
        target.tvReadTimes = null;
        target.tipNeedRecord = null;
        target.trab_layout = null;
        target.unSupport = null;
    }
}
