/*
 * Connects the views of the activity's layout to its package-visible fields and routes their
 * clicks to its handler methods. bind runs with a Finder and a source to search, here the activity
 * itself through ButterKnife.bind in onCreate. For each id it finds the view, casts it to the
 * field's declared type and stores it; for clickable ids it also attaches a listener that calls
 * back into the target. unbind clears the same fields again, so it only makes sense after bind,
 * and the fields read null afterwards.
 */
package com.lannezo.robot.phone.ui.cartoonbook;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

/**
 * Generic over T, so the same binder also serves subclasses of CartoonDetailActivity; every field
 * it writes must stay non-private in the activity for these direct assignments to compile.
 */
public class CartoonDetailActivity$$ViewBinder<T extends CartoonDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup, so when a listener is attached it holds the view
        // of the id looked up just before.
        View view;
        // findRequiredView throws, naming the quoted field or method, when the id is absent from
        // the source, so every id here must exist in the inflated layout or binding stops at that
        // point.
        view = finder.findRequiredView(source, R.id.expand_text_view, "field 'expandTextView'");
        // castView casts to the field's type, inferred from the assignment target; the layout view
        // must be that type or a subclass, e.g. iv_bg must be a ConvenientBanner because
        // convenientBanner is declared as one.
        target.expandTextView = finder.castView(view, R.id.expand_text_view, "field 'expandTextView'");
        view = finder.findRequiredView(source, R.id.tv_read_books, "field 'tvTotalTime'");
        target.tvTotalTime = finder.castView(view, R.id.tv_read_books, "field 'tvTotalTime'");
        view = finder.findRequiredView(source, R.id.iv_bg, "field 'convenientBanner'");
        target.convenientBanner = finder.castView(view, R.id.iv_bg, "field 'convenientBanner'");
        view = finder.findRequiredView(source, R.id.tv_cartoon_title, "field 'tvCartoonTitle'");
        target.tvCartoonTitle = finder.castView(view, R.id.tv_cartoon_title, "field 'tvCartoonTitle'");
        view = finder.findRequiredView(source, R.id.tv_age_tag, "field 'tvAgeTag'");
        target.tvAgeTag = finder.castView(view, R.id.tv_age_tag, "field 'tvAgeTag'");
        view = finder.findRequiredView(source, R.id.rl_tags, "field 'rlTags'");
        target.rlTags = finder.castView(view, R.id.rl_tags, "field 'rlTags'");
        view = finder.findRequiredView(source, R.id.tiv_record, "field 'tivRecord' and method 'goRecord'");
        target.tivRecord = finder.castView(view, R.id.tiv_record, "field 'tivRecord'");
        // DebouncingOnClickListener forwards to doClick and ignores further clicks on any
        // debounced view until the current one has been handled, so a quick double tap reaches the
        // handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goRecord(v);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'title'");
        target.title = finder.castView(view, R.id.tv_titlebar_title, "field 'title'");
        // tiv_play's clicks go to goPlay and iv_book_play's further down go to newGoPlay, which in
        // the activity only delegates to goPlay, so both buttons lead to the same play logic.
        view = finder.findRequiredView(source, R.id.tiv_play, "field 'tivPlay' and method 'goPlay'");
        target.tivPlay = finder.castView(view, R.id.tiv_play, "field 'tivPlay'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goPlay(v);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_anchor_name, "field 'anchorname'");
        target.anchorname = finder.castView(view, R.id.tv_anchor_name, "field 'anchorname'");
        view = finder.findRequiredView(source, R.id.tv_audio_time, "field 'audiotime'");
        target.audiotime = finder.castView(view, R.id.tv_audio_time, "field 'audiotime'");
        view = finder.findRequiredView(source, R.id.rl_anchor, "field 'rlAnchor'");
        target.rlAnchor = finder.castView(view, R.id.rl_anchor, "field 'rlAnchor'");
        view = finder.findRequiredView(source, R.id.iv_anchor_head, "field 'anchorHead'");
        target.anchorHead = finder.castView(view, R.id.iv_anchor_head, "field 'anchorHead'");
        view = finder.findRequiredView(source, R.id.ll_other_anchor, "field 'otherAnchor'");
        target.otherAnchor = finder.castView(view, R.id.ll_other_anchor, "field 'otherAnchor'");
        view = finder.findRequiredView(source, R.id.rl_book_record, "field 'rlBookRecord'");
        target.rlBookRecord = finder.castView(view, R.id.rl_book_record, "field 'rlBookRecord'");
        view = finder.findRequiredView(source, R.id.iv_anchor_head_v, "field 'headV'");
        target.headV = finder.castView(view, R.id.iv_anchor_head_v, "field 'headV'");
        view = finder.findRequiredView(source, R.id.iv_zan, "field 'iv_zan'");
        target.iv_zan = finder.castView(view, R.id.iv_zan, "field 'iv_zan'");
        view = finder.findRequiredView(source, R.id.iv_book_push, "field 'iv_book_push' and method 'pushAudio'");
        target.iv_book_push = finder.castView(view, R.id.iv_book_push, "field 'iv_book_push'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // pushAudio, buyBook, goComment and likeAudio take no View, so their listeners
                // drop the clicked view instead of passing it on.
                target.pushAudio();
            }
        });
        view = finder.findRequiredView(source, R.id.ibtn_more_anchor, "field 'ibtnMoreAnchor' and method 'goMoreAnchor'");
        target.ibtnMoreAnchor = finder.castView(view, R.id.ibtn_more_anchor, "field 'ibtnMoreAnchor'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goMoreAnchor(v);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_likecount, "field 'likecount'");
        target.likecount = finder.castView(view, R.id.tv_likecount, "field 'likecount'");
        view = finder.findRequiredView(source, R.id.fl_background, "field 'fl_bg'");
        target.fl_bg = finder.castView(view, R.id.fl_background, "field 'fl_bg'");
        view = finder.findRequiredView(source, R.id.iv_anthor_comment, "field 'imvComment'");
        target.imvComment = finder.castView(view, R.id.iv_anthor_comment, "field 'imvComment'");
        view = finder.findRequiredView(source, R.id.tv_comment, "field 'tvComment'");
        target.tvComment = finder.castView(view, R.id.tv_comment, "field 'tvComment'");
        view = finder.findRequiredView(source, R.id.tv_buy_book, "field 'tvBuybook' and method 'buyBook'");
        target.tvBuybook = finder.castView(view, R.id.tv_buy_book, "field 'tvBuybook'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.buyBook();
            }
        });
        view = finder.findRequiredView(source, R.id.iv_book_play, "field 'btnPlay' and method 'newGoPlay'");
        target.btnPlay = finder.castView(view, R.id.iv_book_play, "field 'btnPlay'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.newGoPlay(v);
            }
        });
        view = finder.findRequiredView(source, R.id.layout_audio_delete, "field 'audio_delete'");
        // audio_delete is declared as a plain View, so the found view is stored without a castView
        // step.
        target.audio_delete = view;
        // From here on the ids are bound only for their clicks; these views are not stored in any
        // field of the activity.
        view = finder.findRequiredView(source, R.id.btn_anthor_comment, "method 'goComment'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goComment();
            }
        });
        view = finder.findRequiredView(source, R.id.iv_titlebar_back, "method 'goBack'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goBack(v);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_record_book, "method 'newGoRecord'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.newGoRecord(v);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_anthor_zan, "method 'likeAudio'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.likeAudio();
            }
        });
    }

    /**
     * Clears every field that bind assigned, in the same order; the click listeners set in bind
     * are left on the views, and code that reads these fields after this runs sees null.
     */
    @Override
    public void unbind(T target) {
        target.expandTextView = null;
        target.tvTotalTime = null;
        target.convenientBanner = null;
        target.tvCartoonTitle = null;
        target.tvAgeTag = null;
        target.rlTags = null;
        target.tivRecord = null;
        target.title = null;
        target.tivPlay = null;
        target.anchorname = null;
        target.audiotime = null;
        target.rlAnchor = null;
        target.anchorHead = null;
        target.otherAnchor = null;
        target.rlBookRecord = null;
        target.headV = null;
        target.iv_zan = null;
        target.iv_book_push = null;
        target.ibtnMoreAnchor = null;
        target.likecount = null;
        target.fl_bg = null;
        target.imvComment = null;
        target.tvComment = null;
        target.tvBuybook = null;
        target.btnPlay = null;
        target.audio_delete = null;
    }
}
