/*
 * Binds each view field of BookAnalysisActivity to its layout view by resource ID, attaches the
 * click handlers the activity declares, and clears those fields again in unbind. bind() resolves
 * every ID once. Fields typed as plain View take the found view directly, and the rest go through
 * castView to the field's type. Several IDs can share one handler, and goBookList receives the
 * clicked view so the activity can tell which list was tapped.
 */
package com.lannezo.robot.phone.ui.cartoonbook.bookshelf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;
import com.lannezo.robot.phone.ui.mainpage.main.readreport.RadarView;
import com.lannezo.robot.phone.ui.mainpage.main.view.BGAProgressBar;
import com.github.mikephil.charting.charts.PieChart;

/**
 * The type bound keeps target limited to BookAnalysisActivity or a subclass, so every field and
 * handler referenced below is known to exist on it.
 */
public class BookAnalysisActivity$$ViewBinder<T extends BookAnalysisActivity> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		// One local is reused for every lookup, and each findRequiredView call overwrites it
		// before the next field or listener uses it.
		View view;
		// findRequiredView fails when the ID is absent from source, and the quoted text names the
		// field or method in that error, so a layout without any of these IDs breaks at bind time
		// rather than later.
		view = finder.findRequiredView(source, R.id.chart1, "field 'mChart1'");
		target.mChart1 = finder.castView(view, R.id.chart1, "field 'mChart1'");
		view = finder.findRequiredView(source, R.id.chart2, "field 'mChart2'");
		target.mChart2 = finder.castView(view, R.id.chart2, "field 'mChart2'");
		view = finder.findRequiredView(source, R.id.pb_main_demo6, "field 'BGAP'");
		target.BGAP = finder.castView(view, R.id.pb_main_demo6, "field 'BGAP'");
		view = finder.findRequiredView(source, R.id.tv_centertext, "field 'centertext'");
		target.centertext = finder.castView(view, R.id.tv_centertext, "field 'centertext'");
		view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'title'");
		target.title = finder.castView(view, R.id.tv_titlebar_title, "field 'title'");
		// This view fills a plain View field and also carries the share handler, so no cast is
		// needed before the listener is set on it.
		view = finder.findRequiredView(source, R.id.tv_share_audio, "field 'sahre' and method 'share'");
		target.sahre = view;
		// ButterKnife's debouncing listener drops a click that arrives too soon after another,
		// which keeps a double tap from starting the share capture twice.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.share();
			}
		});
		view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
		target.scrollView = finder.castView(view, R.id.scrollView, "field 'scrollView'");
		view = finder.findRequiredView(source, R.id.tv_invite_code, "field 'inviteCode'");
		target.inviteCode = finder.castView(view, R.id.tv_invite_code, "field 'inviteCode'");
		view = finder.findRequiredView(source, R.id.share_visiable, "field 'shareVisiable'");
		target.shareVisiable = view;
		view = finder.findRequiredView(source, R.id.qrcode, "field 'qrCode'");
		target.qrCode = finder.castView(view, R.id.qrcode, "field 'qrCode'");
		// The same view both fills btn_record and triggers goRecord, so the listener is attached
		// to the found view, not to a second lookup.
		view = finder.findRequiredView(source, R.id.btn_record, "field 'btn_record' and method 'goRecord'");
		target.btn_record = finder.castView(view, R.id.btn_record, "field 'btn_record'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.goRecord();
			}
		});
		view = finder.findRequiredView(source, R.id.share_gone, "field 'shareGone'");
		target.shareGone = view;
		view = finder.findRequiredView(source, R.id.book_sum, "field 'bookSum'");
		target.bookSum = finder.castView(view, R.id.book_sum, "field 'bookSum'");
		view = finder.findRequiredView(source, R.id.book_like, "field 'bookLike'");
		target.bookLike = finder.castView(view, R.id.book_like, "field 'bookLike'");
		view = finder.findRequiredView(source, R.id.defeat_parent, "field 'dfParent'");
		target.dfParent = finder.castView(view, R.id.defeat_parent, "field 'dfParent'");
		view = finder.findRequiredView(source, R.id.book_likes, "field 'bookLike2'");
		target.bookLike2 = finder.castView(view, R.id.book_likes, "field 'bookLike2'");
		view = finder.findRequiredView(source, R.id.book_unlike, "field 'bookunLike'");
		target.bookunLike = finder.castView(view, R.id.book_unlike, "field 'bookunLike'");
		view = finder.findRequiredView(source, R.id.semi_circle_chart, "field 'radarView'");
		target.radarView = finder.castView(view, R.id.semi_circle_chart, "field 'radarView'");
		view = finder.findRequiredView(source, R.id.likes_cover, "field 'likes_cover'");
		target.likes_cover = finder.castView(view, R.id.likes_cover, "field 'likes_cover'");
		view = finder.findRequiredView(source, R.id.likes_name, "field 'likes_name'");
		target.likes_name = finder.castView(view, R.id.likes_name, "field 'likes_name'");
		view = finder.findRequiredView(source, R.id.likes_desc, "field 'likes_desc'");
		target.likes_desc = finder.castView(view, R.id.likes_desc, "field 'likes_desc'");
		view = finder.findRequiredView(source, R.id.tv_art, "field 'tv_art'");
		target.tv_art = finder.castView(view, R.id.tv_art, "field 'tv_art'");
		view = finder.findRequiredView(source, R.id.tv_life_habit, "field 'tv_life_habit'");
		target.tv_life_habit = finder.castView(view, R.id.tv_life_habit, "field 'tv_life_habit'");
		view = finder.findRequiredView(source, R.id.tv_life_bk, "field 'tv_life_bk'");
		target.tv_life_bk = finder.castView(view, R.id.tv_life_bk, "field 'tv_life_bk'");
		view = finder.findRequiredView(source, R.id.tv_social, "field 'tv_social'");
		target.tv_social = finder.castView(view, R.id.tv_social, "field 'tv_social'");
		view = finder.findRequiredView(source, R.id.tv_character, "field 'tv_character'");
		target.tv_character = finder.castView(view, R.id.tv_character, "field 'tv_character'");
		view = finder.findRequiredView(source, R.id.radar_desc, "field 'radar_desc'");
		target.radar_desc = finder.castView(view, R.id.radar_desc, "field 'radar_desc'");
		// Bound only for its click, with no field, so unbind has nothing to clear for it.
		view = finder.findRequiredView(source, R.id.iv_titlebar_back, "method 'back'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.back();
			}
		});
		// This ID and the next two call the same goBookList, and the clicked view p0 is passed
		// through so the activity can branch on its ID.
		view = finder.findRequiredView(source, R.id.book_buy_list, "method 'goBookList'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.goBookList(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.book_like_list, "method 'goBookList'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.goBookList(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.book_unlike_list, "method 'goBookList'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.goBookList(p0);
			}
		});
	}

	/**
	 * Sets every field bound above back to null so the activity stops pointing at its views. The
	 * listeners attached in bind are not removed here.
	 */
	@Override
	public void unbind(T target) {
		target.mChart1 = null;
		target.mChart2 = null;
		target.BGAP = null;
		target.centertext = null;
		target.title = null;
		target.sahre = null;
		target.scrollView = null;
		target.inviteCode = null;
		target.shareVisiable = null;
		target.qrCode = null;
		target.btn_record = null;
		target.shareGone = null;
		target.bookSum = null;
		target.bookLike = null;
		target.dfParent = null;
		target.bookLike2 = null;
		target.bookunLike = null;
		target.radarView = null;
		target.likes_cover = null;
		target.likes_name = null;
		target.likes_desc = null;
		target.tv_art = null;
		target.tv_life_habit = null;
		target.tv_life_bk = null;
		target.tv_social = null;
		target.tv_character = null;
		target.radar_desc = null;
	}
}
