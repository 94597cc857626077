/*
 * Lets the user pick a download option and a cover option, each as a pair of radio buttons, and
 * sends every change as a SetReadingModeMsg to the engine's group through IMAgent. readingMode is
 * read from the engine when the activity is constructed, and initView shows it in the radio
 * groups. onCheckedChanged then edits one of its fields and calls sendReadingMode. The engine's
 * stored mode is replaced with readingMode only after a send succeeds.
 */
package com.lannezo.robot.phone.ui.mine.second;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.util.Logger;
import com.lannezo.huidu.R;
import com.lannezo.imlib.IMAgent;
import com.lannezo.imlib.MsgBean;
import com.lannezo.imlib.inf.MessageSendCallback;
import com.lannezo.robot.app.appbean.msg.SetReadingModeMsg;
import com.lannezo.robot.app.util.StatusBarUtils;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.JsonHelper;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;

public class EditReadingModeActivity extends StatActivity implements RadioGroup.OnCheckedChangeListener {

	@Bind(R.id.tv_buy_book)
	TextView submit;
	@Bind(R.id.tv_titlebar_title)
	TextView title;
	@Bind(R.id.download_mode)
	RadioGroup downloadMode;
	@Bind(R.id.fengmian_mode)
	RadioGroup fengmianMode;
	@Bind(R.id.rb_not_download_all)
	RadioButton notDownLoadAll;
	@Bind(R.id.rb_download_all)
	RadioButton downloadAll;
	@Bind(R.id.rb_fast)
	RadioButton fenMianFast;
	@Bind(R.id.rb_classic)
	RadioButton fengMianClassic;
	/**
	 * Runs as a field initializer, before onCreate, so it holds the engine's mode as of
	 * construction; it is null when no mode has been stored yet.
	 */
	SetReadingModeMsg.ReadingMode readingMode = AppFacade.getEngine().getReadMode();

	private void initView() {

		title.setText("阅读模式设置");

		Logger.debug("readMode", "init " + readingMode);
		// With no stored mode, both fields default to "fast", but no radio button is checked here,
		// so the layout's own initial state is what shows.
		if (readingMode == null) {
			readingMode = new SetReadingModeMsg.ReadingMode();
			readingMode.download = "fast";
			readingMode.fengmian = "fast";
		} else {
			if (TextUtils.equals(readingMode.download, "fast")) {
				notDownLoadAll.setChecked(true);
				downloadAll.setChecked(false);
			} else {
				notDownLoadAll.setChecked(false);
				downloadAll.setChecked(true);
			}
			if (TextUtils.equals(readingMode.fengmian, "fast")) {
				fenMianFast.setChecked(true);
				fengMianClassic.setChecked(false);

			} else {
				fenMianFast.setChecked(false);
				fengMianClassic.setChecked(true);
			}
		}

		// Listeners are attached only after the setChecked calls above, so restoring the saved
		// state does not fire onCheckedChanged and send a message.
		fengmianMode.setOnCheckedChangeListener(this);
		downloadMode.setOnCheckedChangeListener(this);


	}

	public static void start(Context c) {
		c.startActivity(new Intent(c, EditReadingModeActivity.class));
	}


	public void sendReadingMode(boolean download, boolean fenmian) {
		SetReadingModeMsg.ReadingMode old = AppFacade.getEngine().getReadMode();
		// Sends only when no mode is stored or when either field of readingMode differs from it;
		// the download and fenmian flags go only into the message and play no part in this check.
		if (old == null || (!TextUtils.equals(old.download, readingMode.download) ||
				!TextUtils.equals(old.fengmian, readingMode.fengmian))) {
			IMAgent.getAgent().createCustomMsg(true, MsgBean.Type.SetReadingModeMsg, JsonHelper.toJson(new SetReadingModeMsg(download, fenmian)), AppFacade.getEngine().getGroupId(), new MessageSendCallback() {
				@Override
				public void fail(int i) {
					Logger.debug("readMode", "\"推送失败请稍后重试..\"" + "code" + i);
					AppFacade.getEngine().runOnMainThread(new Runnable() {
						@Override
						public void run() {
							ToastUtil.showError("设置失败,请稍后重试..");
						}
					});
				}

				@Override
				public void onProgress(int i, String s) {
					Logger.debug("readMode", "onProgress:" + i + ";" + s);
				}

				@Override
				public void success() {
					ToastUtil.show("阅读模式修改成功");
					// Storing readingMode here makes it the baseline that the next sendReadingMode
					// compares against; on failure the stored mode is left unchanged.
					AppFacade.getEngine().setReadMode(readingMode);
					Logger.debug("readMode", "" + readingMode);
				}
			});
		}


	}


	@OnClick(R.id.iv_titlebar_back)
	public void back() {
		finish();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
		Logger.debug("readMode", "onCheckedChanged");
		// RadioGroup reports -1 when its selection is cleared, and that case is skipped.
		if (checkedId > -1)
			switch (checkedId) {
				case R.id.rb_classic:
					//传统
					readingMode.fengmian = "classic";
					this.sendReadingMode(false, false);
					break;
				case R.id.rb_download_all:
					//全部
					readingMode.download = "classic";
					this.sendReadingMode(true, false);
					break;
				case R.id.rb_fast:
					readingMode.fengmian = "fast";
					this.sendReadingMode(false, true);
					break;
				case R.id.rb_not_download_all:
					readingMode.download = "fast";
					this.sendReadingMode(true, true);
					break;
				default:
					break;

			}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_read_mode);
		// bind must follow setContentView so the views exist, and initView must follow bind
		// because it reads the bound fields.
		ButterKnife.bind(this);
		StatusBarUtils.setStatusBarDarkMode(true, this);
		initView();
	}
}
