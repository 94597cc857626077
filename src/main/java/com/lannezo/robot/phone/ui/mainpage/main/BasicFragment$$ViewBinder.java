/*
 * Assigns the views of a BasicFragment layout to its fields and clears them again. bind looks each
 * id up in source through the Finder, which names the field when a required view is missing. It
 * casts typed fields to their declared type. unbind sets every field back to null, so the fragment
 * keeps no views once its view is gone.
 */
package com.lannezo.robot.phone.ui.mainpage.main;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.lannezo.huidu.R;
import com.lannezo.robot.phone.ui.mainpage.main.view.TabView;

public class BasicFragment$$ViewBinder<T extends BasicFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vp, "field 'vp'");
    target.vp = finder.castView(view, R.id.vp, "field 'vp'");
    view = finder.findRequiredView(source, R.id.option_1, "field 'option1'");
    target.option1 = finder.castView(view, R.id.option_1, "field 'option1'");
    view = finder.findRequiredView(source, R.id.option_2, "field 'option2'");
    target.option2 = finder.castView(view, R.id.option_2, "field 'option2'");
    view = finder.findRequiredView(source, R.id.option_3, "field 'option3'");
    target.option3 = finder.castView(view, R.id.option_3, "field 'option3'");
    view = finder.findRequiredView(source, R.id.option_4, "field 'option4'");
    target.option4 = finder.castView(view, R.id.option_4, "field 'option4'");
    view = finder.findRequiredView(source, R.id.option_5, "field 'option5'");
    target.option5 = finder.castView(view, R.id.option_5, "field 'option5'");
    // app_container and ta_need_update are plain View fields, so they are assigned without a cast.
    view = finder.findRequiredView(source, R.id.app_container, "field 'app_container'");
    target.app_container = view;
    view = finder.findRequiredView(source, R.id.ta_need_update, "field 'ta_need_update'");
    target.ta_need_update = view;
  }

  @Override public void unbind(T target) {
    target.vp = null;
    target.option1 = null;
    target.option2 = null;
    target.option3 = null;
    target.option4 = null;
    target.option5 = null;
    target.app_container = null;
    target.ta_need_update = null;
  }
}
