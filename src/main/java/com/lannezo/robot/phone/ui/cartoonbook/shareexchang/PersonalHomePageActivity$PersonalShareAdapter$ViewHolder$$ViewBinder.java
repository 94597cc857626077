/*
 * Fills a share row holder's list, readSum and readDate fields from the row view passed as source,
 * casting each view to its declared type. unbind nulls them again, so the holder drops the views.
 */
package com.lannezo.robot.phone.ui.cartoonbook.shareexchang;

import android.view.View;

import butterknife.ButterKnife;

import com.lannezo.huidu.R;

/**
 * Binds a share row's book strip, count and date views. Each id is required.
 */
public class PersonalHomePageActivity$PersonalShareAdapter$ViewHolder$$ViewBinder<T extends PersonalHomePageActivity.PersonalShareAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
	@SuppressWarnings("unchecked")
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View obj;
		// The view is cast to HorizontalPickerView, so the row layout must hold that type under
		// recy_cartoon_set or the cast fails.
		obj = finder.findRequiredView(source, R.id.recy_cartoon_set, "field 'list'");
		target.list = (com.lannezo.robot.phone.ui.cartoonbook.view.HorizontalPickerView) finder.castView(obj, R.id.recy_cartoon_set, "field 'list'");
		obj = finder.findRequiredView(source, R.id.read_book_sum, "field 'readSum'");
		target.readSum = (android.widget.TextView) finder.castView(obj, R.id.read_book_sum, "field 'readSum'");
		obj = finder.findRequiredView(source, R.id.read_date, "field 'readDate'");
		target.readDate = (android.widget.TextView) finder.castView(obj, R.id.read_date, "field 'readDate'");
	}

	@SuppressWarnings("unchecked")
	@Override
	public void unbind(T target) {
		target.list = null;
		target.readSum = null;
		target.readDate = null;
	}
}
