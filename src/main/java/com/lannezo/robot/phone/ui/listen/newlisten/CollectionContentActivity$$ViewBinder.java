/*
 * Connects the collection screen's layout to its activity. bind looks up each required view by
 * resource id in source, casts it to the field's type and stores it on target. It then attaches
 * click listeners that forward taps to the activity's handler methods. unbind nulls the same view
 * fields again. bind must run before the activity touches any of these fields, and unbind runs
 * once the screen is torn down. findRequiredView fails on a missing view, and the quoted
 * description string names the field or method in that failure's message.
 */
package com.lannezo.robot.phone.ui.listen.newlisten;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

/**
 * Binder for CollectionContentActivity or a subclass; the generic bound lets the same code set
 * fields declared on the activity.
 */
public class CollectionContentActivity$$ViewBinder<T extends CollectionContentActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // Each field lookup pairs findRequiredView, which rejects a missing view, with castView,
        // which rejects a view of the wrong class, so a layout change surfaces when the screen
        // opens rather than at first use.
        target.tvTitleName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'tvTitleName'"), R.id.tv_titlebar_title, "field 'tvTitleName'");
        target.rvAdlumContainer = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.rv_msg_container, "field 'rvAdlumContainer'"), R.id.rv_msg_container, "field 'rvAdlumContainer'");
        // tabLayout, nocontent and clear_all stay plain View because the activity only switches
        // their visibility.
        target.tabLayout = (View) finder.findRequiredView(source, R.id.item_collection, "field 'tabLayout'");
        target.doobalisten_story = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_collection_doobalisten_story, "field 'doobalisten_story'"), R.id.iv_collection_doobalisten_story, "field 'doobalisten_story'");
        target.doobalisten_song = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_collection_doobalisten_song, "field 'doobalisten_song'"), R.id.iv_collection_doobalisten_song, "field 'doobalisten_song'");
        target.doobalisten_chinese = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_collection_doobalisten_chinese, "field 'doobalisten_chinese'"), R.id.iv_collection_doobalisten_chinese, "field 'doobalisten_chinese'");
        target.doobalisten_english = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_collection_doobalisten_english, "field 'doobalisten_english'"), R.id.iv_collection_doobalisten_english, "field 'doobalisten_english'");
        target.tvdoobalisten_story = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_collection_doobalisten_story, "field 'tvdoobalisten_story'"), R.id.tv_collection_doobalisten_story, "field 'tvdoobalisten_story'");
        target.tvdoobalisten_song = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_collection_doobalisten_song, "field 'tvdoobalisten_song'"), R.id.tv_collection_doobalisten_song, "field 'tvdoobalisten_song'");
        target.tvdoobalisten_chinese = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_collection_doobalisten_chinese, "field 'tvdoobalisten_chinese'"), R.id.tv_collection_doobalisten_chinese, "field 'tvdoobalisten_chinese'");
        target.tvdoobalisten_english = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_collection_doobalisten_english, "field 'tvdoobalisten_english'"), R.id.tv_collection_doobalisten_english, "field 'tvdoobalisten_english'");
        target.collectNum = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_total_num, "field 'collectNum'"), R.id.tv_total_num, "field 'collectNum'");
        // One lookup serves both the rightBtn field and its click handler, so the description
        // names both uses.
        View view = (View) finder.findRequiredView(source, R.id.tv_buy_book, "field 'rightBtn' and method 'editHaibt'");
        target.rightBtn = (TextView) finder.castView(view, R.id.tv_buy_book, "field 'rightBtn'");
        // The debouncing listener collapses rapid repeated taps into a single call, so editHaibt
        // does not open the alarm editor twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.editHaibt();
            }
        });
        target.nocontent = (View) finder.findRequiredView(source, R.id.layout_no_content, "field 'nocontent'");
        target.clear_all = (View) finder.findRequiredView(source, R.id.layout_clear_all, "field 'clear_all'");
        ((View) finder.findRequiredView(source, R.id.btn_clear_all, "method 'clearAllCollect'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clearAllCollect();
            }
        });
        ((View) finder.findRequiredView(source, R.id.collection_doobalisten_story, "method 'changeType'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The four tab containers share changeType, which tells them apart by p0's id; p0
                // must therefore be the clicked container itself.
                target.changeType(p0);
            }
        });
        ((View) finder.findRequiredView(source, R.id.collection_doobalisten_song, "method 'changeType'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeType(p0);
            }
        });
        ((View) finder.findRequiredView(source, R.id.collection_doobalisten_chinese, "method 'changeType'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeType(p0);
            }
        });
        ((View) finder.findRequiredView(source, R.id.collection_doobalisten_english, "method 'changeType'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeType(p0);
            }
        });
        ((View) finder.findRequiredView(source, R.id.iv_titlebar_back, "method 'back'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
    }

    /**
     * Only the fields are cleared. The listeners stay on the views, which are released along with
     * the activity's layout.
     */
    @Override
    public void unbind(T target) {
        target.tvTitleName = null;
        target.rvAdlumContainer = null;
        target.tabLayout = null;
        target.doobalisten_story = null;
        target.doobalisten_song = null;
        target.doobalisten_chinese = null;
        target.doobalisten_english = null;
        target.tvdoobalisten_story = null;
        target.tvdoobalisten_song = null;
        target.tvdoobalisten_chinese = null;
        target.tvdoobalisten_english = null;
        target.collectNum = null;
        target.rightBtn = null;
        target.nocontent = null;
        target.clear_all = null;
    }
}
