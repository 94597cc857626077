/*
 * Wires the views of a HabitActivity layout into its annotated fields and click handlers, and
 * clears those fields again. bind looks up each required view in source through the finder and
 * casts it into the matching target field. For the back button and the add button it also installs
 * a debouncing listener that forwards the click to target.back or target.addHabit. unbind nulls
 * the same five fields.
 */
package com.lannezo.robot.phone.ui.mine.second;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

public class HabitActivity$$ViewBinder<T extends HabitActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup, and each findRequiredView call gets a description
        // naming the field and method, so a missing id can be reported against them.
        View view;
        view = finder.findRequiredView(source, R.id.im_title_leftbtn, "field 'imTitleLeftbtn' and method 'back'");
        target.imTitleLeftbtn = finder.castView(view, R.id.im_title_leftbtn, "field 'imTitleLeftbtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View clickedView
            ) {
                target.back(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_title_name, "field 'tvTitleName'");
        target.tvTitleName = finder.castView(view, R.id.tv_title_name, "field 'tvTitleName'");
        view = finder.findRequiredView(source, R.id.im_title_rightbtn, "field 'imTitleRightbtn'");
        target.imTitleRightbtn = finder.castView(view, R.id.im_title_rightbtn, "field 'imTitleRightbtn'");
        view = finder.findRequiredView(source, R.id.btn_add_habit, "field 'btnAddHabit' and method 'addHabit'");
        target.btnAddHabit = finder.castView(view, R.id.btn_add_habit, "field 'btnAddHabit'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View clickedView
            ) {
                target.addHabit(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.rv_habit_container, "field 'rvHabitContainer'");
        target.rvHabitContainer = finder.castView(view, R.id.rv_habit_container, "field 'rvHabitContainer'");
    }

    /**
     * Only the fields are cleared here; the click listeners set in bind stay attached to the views
     * themselves.
     */
    @Override
    public void unbind(T target) {
        target.imTitleLeftbtn = null;
        target.tvTitleName = null;
        target.imTitleRightbtn = null;
        target.btnAddHabit = null;
        target.rvHabitContainer = null;
    }
}
