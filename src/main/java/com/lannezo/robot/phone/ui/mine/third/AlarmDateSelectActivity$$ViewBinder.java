/*
 * Connects the date-selection screen's inflated layout to its fields. bind looks up the title-bar
 * back button, the right icon, the title text and the seven check items ugly0 to ugly6 by resource
 * id, then casts each one to the type of the target's field. It also sends clicks on the back
 * button to target.back. ButterKnife.bind in the activity's onCreate triggers bind, and unbind
 * clears the same ten fields.
 */
package com.lannezo.robot.phone.ui.mine.third;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;
import com.lannezo.robot.phone.ui.mine.view.UglyCheckItem;

public class AlarmDateSelectActivity$$ViewBinder<T extends AlarmDateSelectActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_titlebar_back, "field 'ivTitlebarBack' and method 'back'");
    target.ivTitlebarBack = finder.castView(view, R.id.iv_titlebar_back, "field 'ivTitlebarBack'");
    // The back button view is both stored as a field and given this listener, and
    // DebouncingOnClickListener keeps a quick double tap from calling back twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_titlebar_right_icon, "field 'ivTitlebarRightIcon'");
    target.ivTitlebarRightIcon = finder.castView(view, R.id.iv_titlebar_right_icon, "field 'ivTitlebarRightIcon'");
    view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'tvTitlebarTitle'");
    target.tvTitlebarTitle = finder.castView(view, R.id.tv_titlebar_title, "field 'tvTitlebarTitle'");
    view = finder.findRequiredView(source, R.id.ugly0, "field 'ugly0'");
    target.ugly0 = finder.castView(view, R.id.ugly0, "field 'ugly0'");
    view = finder.findRequiredView(source, R.id.ugly1, "field 'ugly1'");
    target.ugly1 = finder.castView(view, R.id.ugly1, "field 'ugly1'");
    view = finder.findRequiredView(source, R.id.ugly2, "field 'ugly2'");
    target.ugly2 = finder.castView(view, R.id.ugly2, "field 'ugly2'");
    view = finder.findRequiredView(source, R.id.ugly3, "field 'ugly3'");
    target.ugly3 = finder.castView(view, R.id.ugly3, "field 'ugly3'");
    view = finder.findRequiredView(source, R.id.ugly4, "field 'ugly4'");
    target.ugly4 = finder.castView(view, R.id.ugly4, "field 'ugly4'");
    view = finder.findRequiredView(source, R.id.ugly5, "field 'ugly5'");
    target.ugly5 = finder.castView(view, R.id.ugly5, "field 'ugly5'");
    view = finder.findRequiredView(source, R.id.ugly6, "field 'ugly6'");
    target.ugly6 = finder.castView(view, R.id.ugly6, "field 'ugly6'");
  }

  @Override
  public void unbind(T target) {
    target.ivTitlebarBack = null;
    target.ivTitlebarRightIcon = null;
    target.tvTitlebarTitle = null;
    target.ugly0 = null;
    target.ugly1 = null;
    target.ugly2 = null;
    target.ugly3 = null;
    target.ugly4 = null;
    target.ugly5 = null;
    target.ugly6 = null;
  }
}
