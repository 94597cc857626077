/*
 * Binds MyCourseActivity's scroll view and title into its fields, and routes clicks on the left
 * title button to target.back through a debouncing listener. That button is not kept in a field,
 * so unbind clears only the two fields.
 */
package com.lannezo.robot.phone.ui.mine.second;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

public class MyCourseActivity$$ViewBinder<T extends MyCourseActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.scroll_tree, "field 'scrollView'");
        target.scrollView = finder.castView(view, R.id.scroll_tree, "field 'scrollView'");
        view = finder.findRequiredView(source, R.id.tv_title, "field 'title'");
        target.title = finder.castView(view, R.id.tv_title, "field 'title'");
        // The description names only the method, because no field receives this view.
        view = finder.findRequiredView(source, R.id.im_title_leftbtn, "method 'back'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View clickedView
            ) {
                target.back();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.scrollView = null;
        target.title = null;
    }
}
