/*
 * Connects the book store fragment's layout views to its fields and click handlers, and clears
 * those fields when the fragment unbinds. bind finds each id with findRequiredView, casts it into
 * the matching field of the target, and attaches debouncing listeners that forward clicks to
 * goDetail, goBack and goBookList. unbind nulls the six view fields but leaves the listeners on
 * the views.
 */
package com.lannezo.robot.phone.ui.cartoonbook.bookstore;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;
import com.lannezo.robot.phone.ui.mine.view.OptionItem;

public class BookStoreFragment$$ViewBinder<T extends BookStoreFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_titlebar_title, "field 'tvTitle'");
    // One lookup serves both the ivRightIcon field and the goDetail listener, so the listener is
    // set on the same view that was cast into the field.
    view = finder.findRequiredView(source, R.id.iv_titlebar_right_icon, "field 'ivRightIcon' and method 'goDetail'");
    target.ivRightIcon = finder.castView(view, R.id.iv_titlebar_right_icon, "field 'ivRightIcon'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goDetail(v);
      }
    });
    view = finder.findRequiredView(source, R.id.rv_cartoon_hot, "field 'rvCartoonGridHot'");
    target.rvCartoonGridHot = finder.castView(view, R.id.rv_cartoon_hot, "field 'rvCartoonGridHot'");
    view = finder.findRequiredView(source, R.id.rv_cartoon_read_rank, "field 'rvCartoonReadRank'");
    target.rvCartoonReadRank = finder.castView(view, R.id.rv_cartoon_read_rank, "field 'rvCartoonReadRank'");
    view = finder.findRequiredView(source, R.id.option_read_rank, "field 'optionItemRank'");
    target.optionItemRank = finder.castView(view, R.id.option_read_rank, "field 'optionItemRank'");
    view = finder.findRequiredView(source, R.id.option_hot, "field 'optionItemHot'");
    target.optionItemHot = finder.castView(view, R.id.option_hot, "field 'optionItemHot'");
    // The back and book-list buttons have no field, so each is only looked up to get a listener.
    view = finder.findRequiredView(source, R.id.iv_titlebar_back, "method 'goBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goBack(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_book_list, "method 'goBookList'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goBookList(v);
      }
    });
  }

  /**
   * Only the fields are reset here, so the fragment stops holding its views after the view is
   * destroyed.
   */
  @Override
  public void unbind(T target) {
    target.tvTitle = null;
    target.ivRightIcon = null;
    target.rvCartoonGridHot = null;
    target.rvCartoonReadRank = null;
    target.optionItemRank = null;
    target.optionItemHot = null;
  }
}
