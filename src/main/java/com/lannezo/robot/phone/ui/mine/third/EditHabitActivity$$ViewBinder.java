/*
 * Wires the edit-habit screen's views into the activity's fields and sends their clicks to its
 * handlers, in ButterKnife's binder form. bind finds each view by id in the source, casts it to
 * the field's type and stores it on the target, and gives the eight clickable views a debouncing
 * listener that calls the matching activity method. unbind clears all twelve fields again. bind
 * must run after the layout is set, since every lookup here is required.
 */
package com.lannezo.robot.phone.ui.mine.third;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;
import com.lannezo.robot.phone.ui.mine.view.OptionItem;

/**
 * Generic over the activity type, so subclasses of the activity can be bound with the same code.
 */
public class EditHabitActivity$$ViewBinder<T extends EditHabitActivity> implements ButterKnife.ViewBinder<T> {
	/**
	 * The finder decides where views are searched; for an activity bound with
	 * ButterKnife.bind(this) the source is the activity itself.
	 */
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		// Reused for each clickable view, so the instance stored in the field is the same one that
		// receives the listener.
		View view;
		// A missing id makes findRequiredView fail with this description, so a layout change shows
		// up as an error naming the field and handler, not as a later null.
		view = (View) finder.findRequiredView(source, R.id.im_title_leftbtn, "field 'imTitleLeftbtn' and method 'back'");
		target.imTitleLeftbtn = finder.castView(view, R.id.im_title_leftbtn, "field 'imTitleLeftbtn'");
		((View) view).setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.back();
			}
		});
		// Views that are only displayed are found and cast in one expression, with no listener.
		target.tvTitleName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_title_name, "field 'tvTitleName'"), R.id.tv_title_name, "field 'tvTitleName'");
		view = (View) finder.findRequiredView(source, R.id.im_title_rightbtn, "field 'imTitleRightbtn' and method 'sure'");
		target.imTitleRightbtn = finder.castView(view, R.id.im_title_rightbtn, "field 'imTitleRightbtn'");
		((View) view).setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				// Unlike back, these handlers take the clicked view, so the activity's method
				// signatures must match these calls.
				target.sure(p0);
			}
		});
		target.tvEditHabitName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_edit_habit_name, "field 'tvEditHabitName'"), R.id.tv_edit_habit_name, "field 'tvEditHabitName'");
		view = (View) finder.findRequiredView(source, R.id.iv_edit_habit_edit, "field 'ivEditHabitEdit' and method 'editName'");
		target.ivEditHabitEdit = finder.castView(view, R.id.iv_edit_habit_edit, "field 'ivEditHabitEdit'");
		((View) view).setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.editName(p0);
			}
		});
		target.rlEditHabitTop = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_edit_habit_top, "field 'rlEditHabitTop'"), R.id.rl_edit_habit_top, "field 'rlEditHabitTop'");
		// castView takes its type from the field, here OptionItem; a layout element of another
		// class fails the cast with the field description.
		view = (View) finder.findRequiredView(source, R.id.option_habit_time, "field 'optionHabitTime' and method 'setTime'");
		target.optionHabitTime = finder.castView(view, R.id.option_habit_time, "field 'optionHabitTime'");
		((View) view).setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.setTime(p0);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.option_habit_repeat, "field 'optionHabitRepeat' and method 'setFre'");
		target.optionHabitRepeat = finder.castView(view, R.id.option_habit_repeat, "field 'optionHabitRepeat'");
		((View) view).setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.setFre(p0);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.option_habit_bell, "field 'optionHabitBell' and method 'onBellSelect'");
		target.optionHabitBell = finder.castView(view, R.id.option_habit_bell, "field 'optionHabitBell'");
		((View) view).setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onBellSelect(p0);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.btn_habit_delete, "field 'btnHabitDelete' and method 'delHabit'");
		target.btnHabitDelete = finder.castView(view, R.id.btn_habit_delete, "field 'btnHabitDelete'");
		((View) view).setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.delHabit(p0);
			}
		});
		view = (View) finder.findRequiredView(source, R.id.option_habit_story_duration, "field 'optionHabitStoryDuration' and method 'onDurationSelect'");
		target.optionHabitStoryDuration = finder.castView(view, R.id.option_habit_story_duration, "field 'optionHabitStoryDuration'");
		((View) view).setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onDurationSelect(p0);
			}
		});
		// The switch row gets no click listener here; the activity sets its own switcher listener
		// on it.
		target.btnswitch = (OptionItem) finder.castView((View) finder.findRequiredView(source, R.id.option_switch, "field 'btnswitch'"), R.id.option_switch, "field 'btnswitch'");
	}

	/**
	 * Only the fields are cleared; the listeners set in bind stay on the views and still reference
	 * the target.
	 */
	@Override
	public void unbind(T target) {
		target.imTitleLeftbtn = null;
		target.tvTitleName = null;
		target.imTitleRightbtn = null;
		target.tvEditHabitName = null;
		target.ivEditHabitEdit = null;
		target.rlEditHabitTop = null;
		target.optionHabitTime = null;
		target.optionHabitRepeat = null;
		target.optionHabitBell = null;
		target.btnHabitDelete = null;
		target.optionHabitStoryDuration = null;
		target.btnswitch = null;
	}
}
