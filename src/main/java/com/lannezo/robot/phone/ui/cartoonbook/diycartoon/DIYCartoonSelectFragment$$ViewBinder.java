/*
 * Copies the fragment's five layout views into its fields by resource id when bind runs, and sets
 * the same fields back to null in unbind so the fragment no longer holds them once its view is
 * gone.
 */
package com.lannezo.robot.phone.ui.cartoonbook.diycartoon;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.lannezo.huidu.R;
import com.lannezo.robot.phone.ui.cartoonbook.view.TagsContainerLayout;

public class DIYCartoonSelectFragment$$ViewBinder<T extends DIYCartoonSelectFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is fetched with findRequiredView, which fails with the given field description when
   * the id is missing from the layout, and castView then converts it to the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_cartoon_cover, "field 'cartoonCover'");
    target.cartoonCover = finder.castView(view, R.id.iv_cartoon_cover, "field 'cartoonCover'");
    view = finder.findRequiredView(source, R.id.rl_tags, "field 'tagsView'");
    target.tagsView = finder.castView(view, R.id.rl_tags, "field 'tagsView'");
    view = finder.findRequiredView(source, R.id.edit_title, "field 'cartoonTitle'");
    target.cartoonTitle = finder.castView(view, R.id.edit_title, "field 'cartoonTitle'");
    view = finder.findRequiredView(source, R.id.edit_author, "field 'cartoonAuthor'");
    target.cartoonAuthor = finder.castView(view, R.id.edit_author, "field 'cartoonAuthor'");
    view = finder.findRequiredView(source, R.id.edit_desc, "field 'cartoonDesc'");
    target.cartoonDesc = finder.castView(view, R.id.edit_desc, "field 'cartoonDesc'");
  }

  @Override public void unbind(T target) {
    target.cartoonCover = null;
    target.tagsView = null;
    target.cartoonTitle = null;
    target.cartoonAuthor = null;
    target.cartoonDesc = null;
  }
}
