/*
 * ButterKnife binder for BookShelfFragment. bind looks up each title-bar, tag-picker, grid and
 * empty-state view by id in the source and casts it into the matching fragment field. It also
 * attaches debounced click listeners that forward to the fragment's handler methods, and unbind
 * clears the same view fields. The fragment's onCreateView runs this binding before initView reads
 * the fields, and onDestroyView unbinds after the bus subscribers are removed.
 */
package com.lannezo.robot.phone.ui.cartoonbook.bookshelf;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

public class BookShelfFragment$$ViewBinder<T extends BookShelfFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup. Each findRequiredView throws, naming the field or
        // method from its description string, if the id is absent. The layout must therefore
        // contain all eleven bound views plus im_supportbook.
        View view;
        view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_titlebar_title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.maintag_picker, "field 'mainPicker'");
        target.mainPicker = finder.castView(view, R.id.maintag_picker, "field 'mainPicker'");
        view = finder.findRequiredView(source, R.id.un_support_myrecord, "field 'cartoonRecord'");
        target.cartoonRecord = finder.castView(view, R.id.un_support_myrecord, "field 'cartoonRecord'");
        view = finder.findRequiredView(source, R.id.no_books, "field 'noBooks'");
        target.noBooks = finder.castView(view, R.id.no_books, "field 'noBooks'");
        view = finder.findRequiredView(source, R.id.rv_cartoon_grid, "field 'rvCartoonGrid'");
        target.rvCartoonGrid = finder.castView(view, R.id.rv_cartoon_grid, "field 'rvCartoonGrid'");
        // The back button is both a field and a click target, so the same found view is cast into
        // ivBack and then given the listener.
        view = finder.findRequiredView(source, R.id.iv_titlebar_back, "field 'ivBack' and method 'goBack'");
        target.ivBack = finder.castView(view, R.id.iv_titlebar_back, "field 'ivBack'");
        // DebouncingOnClickListener suppresses rapid repeat clicks before calling doClick, which
        // here passes the clicked view on to goBack.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goBack(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.ll_book_shelf_tab, "field 'head'");
        target.head = finder.castView(view, R.id.ll_book_shelf_tab, "field 'head'");
        view = finder.findRequiredView(source, R.id.sw_cartoon_grid, "field 'swCartoonGrid'");
        target.swCartoonGrid = finder.castView(view, R.id.sw_cartoon_grid, "field 'swCartoonGrid'");
        view = finder.findRequiredView(source, R.id.iv_titlebar_right_icon, "field 'rightIv' and method 'showGuide'");
        target.rightIv = finder.castView(view, R.id.iv_titlebar_right_icon, "field 'rightIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showGuide(p0);
            }
        });
        // The view with id left_2 is stored in the field rightIv2. Its clicks call bookAnalysis,
        // which takes no argument, so the view passed to doClick is dropped.
        view = finder.findRequiredView(source, R.id.left_2, "field 'rightIv2' and method 'bookAnalysis'");
        target.rightIv2 = finder.castView(view, R.id.left_2, "field 'rightIv2'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.bookAnalysis();
            }
        });
        view = finder.findRequiredView(source, R.id.tv_titlebar_right_text, "field 'rightBtn' and method 'goBabyPlan'");
        target.rightBtn = finder.castView(view, R.id.tv_titlebar_right_text, "field 'rightBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goBabyPlan();
            }
        });
        // im_supportbook has only a click handler and no field, so unbind has nothing to clear for
        // it.
        view = finder.findRequiredView(source, R.id.im_supportbook, "method 'supportbook'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.supportbook(p0);
            }
        });
    }

    /**
     * Only the eleven field references are nulled. The click listeners stay attached to their
     * views and keep capturing target through the anonymous classes.
     */
    @Override
    public void unbind(T target) {
        target.tvTitle = null;
        target.mainPicker = null;
        target.cartoonRecord = null;
        target.noBooks = null;
        target.rvCartoonGrid = null;
        target.ivBack = null;
        target.head = null;
        target.swCartoonGrid = null;
        target.rightIv = null;
        target.rightIv2 = null;
        target.rightBtn = null;
    }
}
