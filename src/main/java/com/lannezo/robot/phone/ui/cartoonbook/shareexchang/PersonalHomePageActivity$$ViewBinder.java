/*
 * Wires PersonalHomePageActivity to its layout. bind looks up each id in source, casts the view to
 * the field's type and stores it in the target's field, and makes the back button call
 * target.back(). unbind sets the same fields to null, so the target stops holding the views.
 */
package com.lannezo.robot.phone.ui.cartoonbook.shareexchang;

import android.view.View;

import butterknife.ButterKnife;

import com.lannezo.huidu.R;

/**
 * Binds the title, back button and list of PersonalHomePageActivity. findRequiredView throws if an
 * id is absent from the layout.
 */
public class PersonalHomePageActivity$$ViewBinder<T extends PersonalHomePageActivity> implements ButterKnife.ViewBinder<T> {
	@SuppressWarnings("unchecked")
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View obj;
		obj = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'tvTitle'");
		target.tvTitle = (android.widget.TextView) finder.castView(obj, R.id.tv_titlebar_title, "field 'tvTitle'");
		obj = finder.findRequiredView(source, R.id.iv_titlebar_back, "field 'ivBack' and method 'back'");
		target.ivBack = (android.widget.ImageView) finder.castView(obj, R.id.iv_titlebar_back, "field 'ivBack'");
		((View) obj).setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
			@Override
			public void doClick(android.view.View p0) {
				target.back();
			}
		});
		obj = finder.findRequiredView(source, R.id.list_item, "field 'list'");
		target.list = (android.support.v7.widget.RecyclerView) finder.castView(obj, R.id.list_item, "field 'list'");
	}

	@SuppressWarnings("unchecked")
	@Override
	public void unbind(T target) {
		target.tvTitle = null;
		target.ivBack = null;
		target.list = null;
	}
}
