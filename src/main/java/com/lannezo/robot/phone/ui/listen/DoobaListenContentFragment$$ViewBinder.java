/*
 * Connects the listen fragment's layout to its fields and click handlers through ButterKnife's
 * ViewBinder API. bind looks up each view under source by id, casts it to the field's type and
 * assigns it directly, and attaches DebouncingOnClickListeners that forward clicks to the
 * fragment's handler methods. Some views are looked up only to get a listener and are never
 * stored. unbind nulls every field that bind assigned, so bind must run before any handler or
 * field use and unbind only after the views are no longer needed.
 */
package com.lannezo.robot.phone.ui.listen;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;
import com.lannezo.robot.phone.ui.cartoonbook.search.XEditText;
import com.zhouwei.mzbanner.MZBannerView;

/**
 * T is bounded by the fragment type so bind can write its fields directly; this only compiles
 * because those fields are not private and both classes share a package.
 */
public class DoobaListenContentFragment$$ViewBinder<T extends com.lannezo.robot.phone.ui.listen.DoobaListenContentFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each step reuses the single local view: look up by id, then castView checks and casts to the
    // declared field type.
    view = finder.findRequiredView(source, R.id.iv_titlebar_back, "field 'ivback'");
    target.ivback = finder.castView(view, R.id.iv_titlebar_back, "field 'ivback'");
    // The text field is declared as a plain View, so the found view is assigned without a cast.
    view = finder.findRequiredView(source, R.id.tv_titlebar_right_text, "field 'text'");
    target.text = view;
    // One lookup serves both the tv_title field and the goSearch handler, which is why the
    // description names both.
    view = finder.findRequiredView(source, R.id.tv_cartoon_search, "field 'tv_title' and method 'goSearch'");
    target.tv_title = finder.castView(view, R.id.tv_cartoon_search, "field 'tv_title'");
    // DebouncingOnClickListener ignores repeat clicks that arrive before it re-enables itself on
    // the next main-thread pass, so a double tap triggers the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // goSearch takes no arguments, so the clicked view is not passed on.
        target.goSearch();
      }
    });
    view = finder.findRequiredView(source, R.id.et_cartoon_search, "field 'et_title'");
    target.et_title = finder.castView(view, R.id.et_cartoon_search, "field 'et_title'");
    view = finder.findRequiredView(source, R.id.my_banner, "field 'mMZBannerView'");
    target.mMZBannerView = finder.castView(view, R.id.my_banner, "field 'mMZBannerView'");
    view = finder.findRequiredView(source, R.id.all_listen_tab_layout, "field 'allLayout'");
    target.allLayout = finder.castView(view, R.id.all_listen_tab_layout, "field 'allLayout'");
    view = finder.findRequiredView(source, R.id.tv_cur_story_track, "field 'curStory'");
    target.curStory = finder.castView(view, R.id.tv_cur_story_track, "field 'curStory'");
    view = finder.findRequiredView(source, R.id.tv_cur_song_track, "field 'curSong'");
    target.curSong = finder.castView(view, R.id.tv_cur_song_track, "field 'curSong'");
    view = finder.findRequiredView(source, R.id.tv_cur_chinese_track, "field 'curChinese'");
    target.curChinese = finder.castView(view, R.id.tv_cur_chinese_track, "field 'curChinese'");
    view = finder.findRequiredView(source, R.id.tv_cur_english_track, "field 'curEnglish'");
    target.curEnglish = finder.castView(view, R.id.tv_cur_english_track, "field 'curEnglish'");
    view = finder.findRequiredView(source, R.id.musiclist, "field 'musiclist'");
    target.musiclist = finder.castView(view, R.id.musiclist, "field 'musiclist'");
    // Views bound only for a click handler are not kept in a field, so unbind has nothing to clear
    // for them.
    view = finder.findRequiredView(source, R.id.imv_readtips, "method 'readTips'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.readTips(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_show_close, "method 'showAllTab'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showAllTab(v);
      }
    });
    // Twelve category buttons, from here through btn_household_encyclopedia, share
    // goAlbumsContent; passing v is how the handler tells them apart by id.
    view = finder.findRequiredView(source, R.id.btn_chinese, "method 'goAlbumsContent'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goAlbumsContent(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_cartoon_speak, "method 'goAlbumsContent'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goAlbumsContent(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_children_story, "method 'goAlbumsContent'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goAlbumsContent(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_children_song, "method 'goAlbumsContent'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goAlbumsContent(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_english_englightenment, "method 'goAlbumsContent'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goAlbumsContent(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_advanced_english, "method 'goAlbumsContent'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goAlbumsContent(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_teaching_materials, "method 'goAlbumsContent'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goAlbumsContent(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_serical, "method 'goAlbumsContent'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goAlbumsContent(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_historical_humanism, "method 'goAlbumsContent'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goAlbumsContent(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_instrumental_initiation, "method 'goAlbumsContent'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goAlbumsContent(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_character_cultivation, "method 'goAlbumsContent'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goAlbumsContent(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_household_encyclopedia, "method 'goAlbumsContent'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goAlbumsContent(v);
      }
    });
    // The four collection buttons share goCollection, which picks an album type from v's id.
    view = finder.findRequiredView(source, R.id.btn_collection_story, "method 'goCollection'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goCollection(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_collection_song, "method 'goCollection'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goCollection(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_collection_chinese, "method 'goCollection'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goCollection(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_collection_english, "method 'goCollection'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goCollection(v);
      }
    });
    // The early-morning and bedtime images each have their own handler rather than a shared one.
    view = finder.findRequiredView(source, R.id.iv_earlytime, "method 'earlyMorning'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.earlyMorning(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_bedtime, "method 'bedTime'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bedTime(v);
      }
    });
  }

  /**
   * Clears exactly the eleven fields that bind assigned, in the same order, releasing the
   * fragment's references to its views.
   */
  @Override
  public void unbind(T target) {
    target.ivback = null;
    target.text = null;
    target.tv_title = null;
    target.et_title = null;
    target.mMZBannerView = null;
    target.allLayout = null;
    target.curStory = null;
    target.curSong = null;
    target.curChinese = null;
    target.curEnglish = null;
    target.musiclist = null;
  }
}
