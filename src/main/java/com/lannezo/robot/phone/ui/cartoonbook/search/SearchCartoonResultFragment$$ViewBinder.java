/*
 * Finds the result TextView by its id in the inflated view and casts it into the fragment's field,
 * failing if the view is missing; unbind nulls the field again, and the fragment's listener relies
 * on that null.
 */
package com.lannezo.robot.phone.ui.cartoonbook.search;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lannezo.huidu.R;

public class SearchCartoonResultFragment$$ViewBinder<T extends SearchCartoonResultFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_search_cartoon_result, "field 'ivSearchCartoonResult'");
    target.ivSearchCartoonResult = (TextView) finder.castView(view, R.id.iv_search_cartoon_result, "field 'ivSearchCartoonResult'");
  }

  @Override
  public void unbind(T target) {
    target.ivSearchCartoonResult = null;
  }
}
