/*
 * Binds the two ViewHolder fields of MyReadRecordView by view id and sets them back to null on
 * unbind.
 */
package com.lannezo.robot.phone.ui.cartoonbook;

import butterknife.ButterKnife;

import com.lannezo.huidu.R;

public class MyReadRecordView$ViewHolder$$ViewBinder<T extends MyReadRecordView.ViewHolder> implements ButterKnife.ViewBinder<T> {


    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails when the item layout lacks either id.
        target.ivImgItem = finder.castView(finder.findRequiredView(source, R.id.iv_img_item, "field 'ivImgItem'"), R.id.iv_img_item, "field 'ivImgItem'");
        target.tvReadTimes = finder.castView(finder.findRequiredView(source, R.id.tv_read_books, "field 'tvReadTimes'"), R.id.tv_read_books, "field 'tvReadTimes'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields releases the views held by the holder.
        target.ivImgItem = null;
        target.tvReadTimes = null;
    }

}
