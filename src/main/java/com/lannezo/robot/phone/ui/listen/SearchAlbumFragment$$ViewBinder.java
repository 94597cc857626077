/*
 * Binds each of the start page's five view fields to the view with its id in the source, casting
 * each one to the field's type, and sets every field back to null in unbind.
 */
package com.lannezo.robot.phone.ui.listen;

import butterknife.ButterKnife;

import com.lannezo.huidu.R;

public class SearchAlbumFragment$$ViewBinder<T extends SearchAlbumFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView is given a field description, so a layout that lacks any of these ids fails
   * during bind instead of leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.ltHistory = finder.castView(finder.findRequiredView(source, R.id.lt_history, "field 'ltHistory'"), R.id.lt_history, "field 'ltHistory'");
    // tvHistory is held as a plain View, so this is the only field stored without a cast.
    target.tvHistory = finder.findRequiredView(source, R.id.tv_history, "field 'tvHistory'");
    target.rlHotTag = finder.castView(finder.findRequiredView(source, R.id.rl_hot_tag, "field 'rlHotTag'"), R.id.rl_hot_tag, "field 'rlHotTag'");
    target.hotSearch = finder.castView(finder.findRequiredView(source, R.id.tv_hot_search, "field 'hotSearch'"), R.id.tv_hot_search, "field 'hotSearch'");
    target.hotQuestion = finder.castView(finder.findRequiredView(source, R.id.hot_question, "field 'hotQuestion'"), R.id.hot_question, "field 'hotQuestion'");
  }

  @Override public void unbind(T target) {
    target.ltHistory = null;
    target.tvHistory = null;
    target.rlHotTag = null;
    target.hotSearch = null;
    target.hotQuestion = null;
  }
}
