/*
 * Wires BabyPlayActivity's views and click handlers from its layout. bind looks up each required
 * id, casts it into the matching target field, and attaches debounced listeners that call
 * selectAge and back. unbind clears the three fields.
 */
package com.lannezo.robot.phone.ui.cartoonbook.bookshelf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

public class BabyPlayActivity$$ViewBinder<T extends com.lannezo.robot.phone.ui.cartoonbook.bookshelf.BabyPlayActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the id is missing from the source, so a layout without any
        // of these views fails at bind time instead of leaving a null field.
        view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'title'");
        target.title = finder.castView(view, R.id.tv_titlebar_title, "field 'title'");
        view = finder.findRequiredView(source, R.id.baby_age, "field 'babyAge' and method 'selectAge'");
        target.babyAge = finder.castView(view, R.id.baby_age, "field 'babyAge'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectAge(v);
            }
        });
        view = finder.findRequiredView(source, R.id.recylerview, "field 'list'");
        target.list = finder.castView(view, R.id.recylerview, "field 'list'");
        view = finder.findRequiredView(source, R.id.iv_titlebar_back, "method 'back'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.back();
            }
        });
    }

    /**
     * Only the fields are cleared here; the click listeners set in bind stay on their views.
     */
    @Override public void unbind(T target) {
        target.title = null;
        target.babyAge = null;
        target.list = null;
    }
}
