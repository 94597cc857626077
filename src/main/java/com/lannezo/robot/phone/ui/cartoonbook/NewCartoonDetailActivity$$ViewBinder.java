/*
 * Connects the book detail screen's layout views to the activity's fields and routes their clicks
 * to the activity's handler methods. bind looks up each id in the source through the Finder, casts
 * it to the field's declared type (except for fields declared as plain View), and writes it
 * straight into the target. Click ids get a listener that forwards to the matching activity
 * method. unbind nulls every field that bind assigned but does not remove the click listeners from
 * the views.
 */
package com.lannezo.robot.phone.ui.cartoonbook;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

/**
 * T is bounded to the detail activity so the binder can assign the activity's package-visible
 * fields and call its handlers directly.
 */
public class NewCartoonDetailActivity$$ViewBinder<T extends com.lannezo.robot.phone.ui.cartoonbook.NewCartoonDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each field must be assigned before the next
    // findRequiredView overwrites it.
    View view;
    // findRequiredView fails with the description string in its message when the id is absent from
    // the source, so the layout must contain every id used here.
    view = finder.findRequiredView(source, R.id.iv_bg, "field 'convenientBanner'");
    target.convenientBanner = finder.castView(view, R.id.iv_bg, "field 'convenientBanner'");
    view = finder.findRequiredView(source, R.id.rl_tags, "field 'rlTags'");
    target.rlTags = finder.castView(view, R.id.rl_tags, "field 'rlTags'");
    view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'title'");
    target.title = finder.castView(view, R.id.tv_titlebar_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scroll_view, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.kid_read_times, "field 'readTimes'");
    target.readTimes = finder.castView(view, R.id.kid_read_times, "field 'readTimes'");
    view = finder.findRequiredView(source, R.id.tv_book_name, "field 'bookName'");
    target.bookName = finder.castView(view, R.id.tv_book_name, "field 'bookName'");
    view = finder.findRequiredView(source, R.id.expand_text_view, "field 'bookDesc'");
    target.bookDesc = finder.castView(view, R.id.expand_text_view, "field 'bookDesc'");
    view = finder.findRequiredView(source, R.id.rl_audio_anchor, "field 'rlAnchor'");
    target.rlAnchor = finder.castView(view, R.id.rl_audio_anchor, "field 'rlAnchor'");
    view = finder.findRequiredView(source, R.id.iv_book_image, "field 'bookCover'");
    target.bookCover = finder.castView(view, R.id.iv_book_image, "field 'bookCover'");
    // authorLayout is declared as View, so the result is stored without a cast; relatedLayout,
    // unAddBottom and addedBottom are handled the same way below.
    view = finder.findRequiredView(source, R.id.author_recommond, "field 'authorLayout'");
    target.authorLayout = view;
    view = finder.findRequiredView(source, R.id.related_recommond, "field 'relatedLayout'");
    target.relatedLayout = view;
    view = finder.findRequiredView(source, R.id.ll_other_anchor, "field 'otherAudio'");
    target.otherAudio = finder.castView(view, R.id.ll_other_anchor, "field 'otherAudio'");
    view = finder.findRequiredView(source, R.id.more_detail, "field 'moreDetail'");
    target.moreDetail = finder.castView(view, R.id.more_detail, "field 'moreDetail'");
    // This id backs both a field and a click handler, so the description names both in case the
    // lookup fails.
    view = finder.findRequiredView(source, R.id.btn_show_all, "field 'btnShowAll' and method 'showAllAudio'");
    target.btnShowAll = finder.castView(view, R.id.btn_show_all, "field 'btnShowAll'");
    // The debouncing listener ignores further clicks until its re-enable has been posted to the
    // main thread, so a fast double tap runs showAllAudio once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showAllAudio(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_anchor_name, "field 'anchorname'");
    target.anchorname = finder.castView(view, R.id.tv_anchor_name, "field 'anchorname'");
    view = finder.findRequiredView(source, R.id.tv_audio_time, "field 'audiotime'");
    target.audiotime = finder.castView(view, R.id.tv_audio_time, "field 'audiotime'");
    view = finder.findRequiredView(source, R.id.iv_anchor_head, "field 'anchorHead'");
    target.anchorHead = finder.castView(view, R.id.iv_anchor_head, "field 'anchorHead'");
    view = finder.findRequiredView(source, R.id.iv_anchor_head_v, "field 'headV'");
    target.headV = finder.castView(view, R.id.iv_anchor_head_v, "field 'headV'");
    view = finder.findRequiredView(source, R.id.btn_share_audio, "field 'iv_audio_share'");
    target.iv_audio_share = finder.castView(view, R.id.btn_share_audio, "field 'iv_audio_share'");
    view = finder.findRequiredView(source, R.id.btn_play_audio, "field 'btnPlay'");
    target.btnPlay = finder.castView(view, R.id.btn_play_audio, "field 'btnPlay'");
    view = finder.findRequiredView(source, R.id.iv_book_recommend, "field 'isRecommend'");
    target.isRecommend = finder.castView(view, R.id.iv_book_recommend, "field 'isRecommend'");
    view = finder.findRequiredView(source, R.id.unadd_bottom, "field 'unAddBottom'");
    target.unAddBottom = view;
    view = finder.findRequiredView(source, R.id.added_bootom, "field 'addedBottom'");
    target.addedBottom = view;
    view = finder.findRequiredView(source, R.id.tv_press, "field 'press'");
    target.press = finder.castView(view, R.id.tv_press, "field 'press'");
    view = finder.findRequiredView(source, R.id.tv_book_set_name, "field 'bookSetName'");
    target.bookSetName = finder.castView(view, R.id.tv_book_set_name, "field 'bookSetName'");
    // The back button is bound only for its click; the activity keeps no field for it.
    view = finder.findRequiredView(source, R.id.iv_titlebar_back, "method 'goBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goBack(v);
      }
    });
    view = finder.findRequiredView(source, R.id.buy_book, "method 'buyBook'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // buyBook takes no View argument, so the clicked view is not passed on.
        target.buyBook();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_shibie_book, "method 'gotoStatusMsg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoStatusMsg();
      }
    });
    // collect_book and tv_collect_book sit in the two alternative bottom bars and both end up
    // toggling the collect state.
    view = finder.findRequiredView(source, R.id.collect_book, "method 'collectBook'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.collectBook(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_collect_book, "method 'collectBook1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.collectBook1(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_record, "method 'goRecord'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goRecord(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.convenientBanner = null;
    target.rlTags = null;
    target.title = null;
    target.scrollView = null;
    target.readTimes = null;
    target.bookName = null;
    target.bookDesc = null;
    target.rlAnchor = null;
    target.bookCover = null;
    target.authorLayout = null;
    target.relatedLayout = null;
    target.otherAudio = null;
    target.moreDetail = null;
    target.btnShowAll = null;
    target.anchorname = null;
    target.audiotime = null;
    target.anchorHead = null;
    target.headV = null;
    target.iv_audio_share = null;
    target.btnPlay = null;
    target.isRecommend = null;
    target.unAddBottom = null;
    target.addedBottom = null;
    target.press = null;
    target.bookSetName = null;
  }
}
