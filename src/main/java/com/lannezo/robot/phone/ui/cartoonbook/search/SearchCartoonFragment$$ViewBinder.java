/*
 * Binds the fragment's hot-question RecyclerView by id, throwing if the layout lacks it. unbind
 * nulls the field again so it does not keep the destroyed view.
 */
package com.lannezo.robot.phone.ui.cartoonbook.search;

import android.view.View;

import butterknife.ButterKnife;

import com.lannezo.huidu.R;

public class SearchCartoonFragment$$ViewBinder<T extends SearchCartoonFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.hot_question, "field 'hotQuestion'");
    target.hotQuestion = finder.castView(view, R.id.hot_question, "field 'hotQuestion'");
  }

  @Override public void unbind(T target) {
    target.hotQuestion = null;
  }
}
