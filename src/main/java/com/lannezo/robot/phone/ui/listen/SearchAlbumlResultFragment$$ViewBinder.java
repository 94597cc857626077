/*
 * Binds the result fragment's single text field by id, requiring that view to exist, and sets it
 * back to null on unbind, which the fragment's callbacks test to detect a destroyed view.
 */
package com.lannezo.robot.phone.ui.listen;

import butterknife.ButterKnife;

import com.lannezo.huidu.R;

public class SearchAlbumlResultFragment$$ViewBinder<T extends SearchAlbumlResultFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.ivSearchCartoonResult = finder.castView(finder.findRequiredView(source, R.id.iv_search_cartoon_result, "field 'ivSearchCartoonResult'"), R.id.iv_search_cartoon_result, "field 'ivSearchCartoonResult'");
  }

  @Override public void unbind(T target) {
    target.ivSearchCartoonResult = null;
  }
}
