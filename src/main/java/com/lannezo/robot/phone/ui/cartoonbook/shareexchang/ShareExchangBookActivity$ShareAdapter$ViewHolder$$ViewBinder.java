/*
 * Fills the fields of a share-list row holder from the row's inflated layout, and runs when the
 * holder's constructor calls ButterKnife.bind. Each id is found with findRequiredView, so a row
 * layout lacking any of these sixteen ids fails as soon as the holder is created. Fields declared
 * as plain View take the found view directly, and the rest go through castView to their declared
 * widget type. No listeners are attached here, because the adapter sets them on every bind, and
 * unbind nulls all sixteen fields.
 */
package com.lannezo.robot.phone.ui.cartoonbook.shareexchang;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lannezo.huidu.R;

public class ShareExchangBookActivity$ShareAdapter$ViewHolder$$ViewBinder<T extends com.lannezo.robot.phone.ui.cartoonbook.shareexchang.ShareExchangBookActivity.ShareAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // person_layout and org_layout stay plain Views because the adapter only switches their
    // visibility.
    view = finder.findRequiredView(source, R.id.person_layout, "field 'personnalLayout'");
    target.personnalLayout = view;
    view = finder.findRequiredView(source, R.id.org_layout, "field 'org_layout'");
    target.org_layout = view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'name'");
    target.name = finder.castView(view, R.id.tv_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'time'");
    target.time = finder.castView(view, R.id.tv_time, "field 'time'");
    view = finder.findRequiredView(source, R.id.tv_time_org, "field 'tv_time_org'");
    target.tv_time_org = finder.castView(view, R.id.tv_time_org, "field 'tv_time_org'");
    view = finder.findRequiredView(source, R.id.tv_user_desc, "field 'userInfo'");
    target.userInfo = finder.castView(view, R.id.tv_user_desc, "field 'userInfo'");
    view = finder.findRequiredView(source, R.id.iv_head, "field 'userHead'");
    target.userHead = finder.castView(view, R.id.iv_head, "field 'userHead'");
    // The adapter also reaches book_1 to book_3 by child index through book1's parent. Those three
    // views are therefore expected to be that parent's first children, in this order.
    view = finder.findRequiredView(source, R.id.book_1, "field 'book1'");
    target.book1 = finder.castView(view, R.id.book_1, "field 'book1'");
    view = finder.findRequiredView(source, R.id.book_2, "field 'book2'");
    target.book2 = finder.castView(view, R.id.book_2, "field 'book2'");
    view = finder.findRequiredView(source, R.id.book_3, "field 'book3'");
    target.book3 = finder.castView(view, R.id.book_3, "field 'book3'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'content'");
    target.content = finder.castView(view, R.id.tv_content, "field 'content'");
    view = finder.findRequiredView(source, R.id.comment_num, "field 'commentNum'");
    target.commentNum = finder.castView(view, R.id.comment_num, "field 'commentNum'");
    view = finder.findRequiredView(source, R.id.like_num, "field 'likeNum'");
    target.likeNum = finder.castView(view, R.id.like_num, "field 'likeNum'");
    // btn_like_num and book_more are kept as plain Views because the adapter only sets click
    // listeners and visibility on them.
    view = finder.findRequiredView(source, R.id.btn_like_num, "field 'BtnlikeNum'");
    target.BtnlikeNum = view;
    view = finder.findRequiredView(source, R.id.book_more, "field 'bookMore'");
    target.bookMore = view;
    view = finder.findRequiredView(source, R.id.btn_follow, "field 'btnFollow'");
    target.btnFollow = finder.castView(view, R.id.btn_follow, "field 'btnFollow'");
  }

  /**
   * Runs the lookups in reverse, clearing every field that bind set so the holder no longer points
   * at the row's views.
   */
  @Override public void unbind(T target) {
    target.personnalLayout = null;
    target.org_layout = null;
    target.name = null;
    target.time = null;
    target.tv_time_org = null;
    target.userInfo = null;
    target.userHead = null;
    target.book1 = null;
    target.book2 = null;
    target.book3 = null;
    target.content = null;
    target.commentNum = null;
    target.likeNum = null;
    target.BtnlikeNum = null;
    target.bookMore = null;
    target.btnFollow = null;
  }
}
