/*
 * Binds the read report fragment's view fields by resource id and wires two click handlers, then
 * clears those fields again. bind looks up each view in the inflated source through the finder,
 * casts it to the field's type and assigns it to the target. btn_left sends clicks to bookShelf
 * and tv_share_audio sends them to continutyScan. unbind nulls every field that bind set, so the
 * fragment must not touch these views between unbind and the next bind.
 */
package com.lannezo.robot.phone.ui.mainpage.main.readreport;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

public class ReadReportFragment$$ViewBinder<T extends ReadReportFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the quoted description when the id is missing from the
        // layout, so the layout must contain every id used here.
        target.tvReadReportTitle = finder.castView((View) finder.findRequiredView(source, R.id.tv_title, "field 'tvReadReportTitle'"), R.id.tv_title, "field 'tvReadReportTitle'");
        // No castView is needed here because the field's declared type is plain View.
        target.container = (View) finder.findRequiredView(source, R.id.view_head, "field 'container'");
        // One lookup serves both the field and the listener, so its description names the field
        // and the method together.
        View view = (View) finder.findRequiredView(source, R.id.btn_left, "field 'tv_left' and method 'bookShelf'");
        target.tv_left = (TextView) finder.castView(view, R.id.btn_left, "field 'tv_left'");
        // The debouncing listener drops rapid repeat taps, so a double tap opens the bookshelf
        // only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.bookShelf(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.tv_share_audio, "field 'rightIcon' and method 'continutyScan'");
        target.rightIcon = (ImageView) finder.castView(view, R.id.tv_share_audio, "field 'rightIcon'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.continutyScan();
            }
        });
        target.reportLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.report_books, "field 'reportLayout'"), R.id.report_books, "field 'reportLayout'");
        target.readHis = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.read_his, "field 'readHis'"), R.id.read_his, "field 'readHis'");
        target.scrollView = (ScrollView) finder.castView((View) finder.findRequiredView(source, R.id.scroll_view, "field 'scrollView'"), R.id.scroll_view, "field 'scrollView'");
        target.readDate = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.read_date, "field 'readDate'"), R.id.read_date, "field 'readDate'");
        target.bookSum = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.read_book_sum, "field 'bookSum'"), R.id.read_book_sum, "field 'bookSum'");
    }

    @Override
    public void unbind(T target) {
        // These are the same nine fields that bind assigns.
        target.tvReadReportTitle = null;
        target.container = null;
        target.tv_left = null;
        target.rightIcon = null;
        target.reportLayout = null;
        target.readHis = null;
        target.scrollView = null;
        target.readDate = null;
        target.bookSum = null;
    }
}
