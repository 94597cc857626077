/*
 * Bottom-sheet activity that shares a story page, an image or a music page to WeChat, and also
 * receives WeChat's callbacks. Callers use the static share* methods, which pack the content and a
 * ShareType code into the launching Intent through AndroidUtil. onCreate unpacks these into
 * fields, and a tap on the timeline or session button turns the fields into a WxShareManager call
 * in shareToWeChat. Because this activity is also the IWXAPIEventHandler, WeChat's reply arrives
 * through onCreate or onNewIntent at onResp. onResp deletes a temporary image, counts a successful
 * share and finishes.
 */
package com.lannezo.huidu.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.util.Logger;
import com.lannezo.huidu.R;
import com.lannezo.robot.app.api.UrlConstants;
import com.lannezo.robot.app.appbean.cartoon.BookDetailResult;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AesEncryptor;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.MainActivity;
import com.lannezo.robot.sdk.share.WxShareManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.ExecutionException;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler  {

	static String TAG = WXEntryActivity. class .getSimpleName();
    int musicId;
	String shareMessageFormat = "我在[绘读]内发现了“%s”录制的《%s》，快来听听吧。";
	int storyId;
    private String coverUrl;

    /**
     * Codes travel as ints in the Intent and are compared with shareType; the values are 0, 1 and
     * 3, not contiguous.
     */
    public enum ShareType {
		shareImage( 1), shareAUdio (0),share_music(3) ;

		ShareType( int code) {
			this .code = code;
		}

		public int code;
	}

	String imagePath;
	/**
	 * Until onCreate assigns it, this equals ShareType.shareAUdio.code.
	 */
	int shareType = 0 ; // one of ShareType.code
	BookDetailResult bookDetail;
	String recorderName;
	String shareTitle;

	/**
	 * Opens the share sheet for a story; a null book does nothing.
	 */
	public static void shareStory(Activity act, BookDetailResult book, String title, String recorderName, int storyId) {
        if (book==null){
            return;
        }
		int shareTime = AppFacade.getEngine().getShareTimes();
		Logger.debug("wxEntryA", "shareTime " + shareTime);
		// The count is raised only in onResp on a successful share. A count of 4 still opens the
		// sheet, while 5 shows the limit toast and returns.
		if (shareTime > 4) {
			ToastUtil.show("亲，每次只能分享5个故事哦，明天再来吧！");
			return ;
		}
        Intent intent = new Intent(act, WXEntryActivity.class );
        AndroidUtil.putSerializableParam1(intent, book);
        AndroidUtil.putIntParam1(intent, storyId);
        AndroidUtil.putIntParam3(intent, ShareType.shareAUdio.code );
        AndroidUtil.putStringParam1(intent, title);
        AndroidUtil.putStringParam2(intent, recorderName);
        act.startActivityForResult(intent, 1003);
        act.overridePendingTransition(R.anim.parallel_from_bottom, R.anim.parallel_to_bottom);
	}

    /**
     * The Context must be an Activity, because it is cast for the slide-in transition. musicName
     * goes into string slot 1 and becomes shareTitle in onCreate.
     */
    public static void shareMusic(Context act, int musicId,String musicName,String coverUrl) {
        Intent intent = new Intent(act, WXEntryActivity.class );
        AndroidUtil.putIntParam1(intent, musicId);
        AndroidUtil.putStringParam1(intent, musicName);
        AndroidUtil.putStringParam2(intent, coverUrl);
        AndroidUtil.putIntParam3(intent, ShareType.share_music.code );
        act.startActivity(intent);
        ((Activity)act).overridePendingTransition(R.anim.parallel_from_bottom, R.anim.parallel_to_bottom);
    }

	/**
	 * Needs an Activity for the same reason as shareMusic. imagePath goes into string slot 1,
	 * which onCreate reads into both shareTitle and imagePath.
	 */
	public static void shareImage2(Context con, String imagePath) {
		Intent intent = new Intent(con, WXEntryActivity.class );
		AndroidUtil.putStringParam1(intent, imagePath);
		AndroidUtil.putIntParam3(intent, ShareType.shareImage.code );
		con.startActivity(intent);
        ((Activity)con).overridePendingTransition(R.anim.parallel_from_bottom, R.anim.parallel_to_bottom);
	}

	/**
	 * Shared by shareWebpage, shareToWeChat and the loader thread; once set, it is reused for
	 * later shares from this activity.
	 */
	Bitmap thumbnail;

	/**
	 * If string slot 2 holds a URL, the thumbnail is fetched on a background thread and the share
	 * is sent from that thread's callback, so nothing is sent if loading fails. Without a URL, the
	 * bundled icon_share image is decoded once and the share is sent at once.
	 */
	private void shareWebpage(final String url, final String title, final String desc, final boolean timeLine) {

		Logger.debug(TAG, "share url is ---->>" + url);
		if (!TextUtils.isEmpty(AndroidUtil.getStringParam2(WXEntryActivity.this))) {
			loadThumbnail(AndroidUtil.getStringParam2(WXEntryActivity.this), new Runnable() {
				@Override
				public void run() {
					WxShareManager.getInstance().shareWebpage(url, title, desc, thumbnail, timeLine);
				}
			});
		} else {
			if (thumbnail == null) {
				thumbnail = BitmapFactory.decodeResource(AppFacade.getEngine().getContext().getResources(), R.drawable.icon_share);
			}
			WxShareManager.getInstance().shareWebpage(url, title, desc, thumbnail, timeLine);
		}

	}
	/**
	 * Kept so onResp can delete the image file after WeChat replies.
	 */
	String tempImagePath;

	/**
	 * Chooses the share by the code read in onCreate; any other code sends nothing. For audio, the
	 * link is tokenUrl plus the AES-encrypted story id (storyId 42 is encrypted as the string
	 * "42"), and the title fills the format with recorderName and the book name. Music uses
	 * pageTokenUrl with the encrypted musicId, the share_musc_icon fallback thumbnail and a fixed
	 * description.
	 */
	private void shareToWeChat(boolean timeLine) {
		if (shareType == ShareType.shareAUdio.code ) {
			shareWebpage(UrlConstants.ServerUrls.tokenUrl + transformParam(storyId + ""), String.format(shareMessageFormat, recorderName, bookDetail.name), bookDetail.briefintro, timeLine);
		} else if (shareType == ShareType.shareImage.code ) {
			tempImagePath = imagePath;
			WxShareManager.getInstance().shareImage(this , timeLine, imagePath);
		}else if(shareType == ShareType.share_music.code){
            if (thumbnail == null) {

                thumbnail = BitmapFactory.decodeResource(AppFacade.getEngine().getContext().getResources(), R.drawable.share_musc_icon);
            }
            WxShareManager.getInstance().
                    shareMusic(UrlConstants.ServerUrls.pageTokenUrl+transformParam(musicId+""),toUtf8(coverUrl),
                            shareTitle,"升级教养观念，助力成长",thumbnail, timeLine);
        }
	}

    /**
     * Encodes to UTF-8 bytes and decodes them back with the same charset, so well-formed text
     * comes back equal. The null return needs a JVM without UTF-8, which Java requires every
     * platform to support. A null str throws NullPointerException from getBytes.
     */
    public static String toUtf8(String str) {
        String result = null;
        try {
            result = new String(str.getBytes("UTF-8"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        return result;
    }

	/**
	 * Returns the encrypted parameter, or null after printing the stack trace if AesEncryptor
	 * throws anything.
	 */
	public String transformParam(String param) {
		try {
			return  AesEncryptor.encrypt(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return  null;
	}

	/**
	 * Blocks on the image loader's get(), so it must run off the main thread. The URL gets the
	 * fixed "?imageView2/0/w/120" suffix, and the bitmap is center-cropped to 150 by 150. The
	 * callback runs on this worker thread only after a successful load; an interrupt or load
	 * failure logs the message and skips the callback.
	 */
	public void loadThumbnail(final String url, final Runnable callback) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String error = null;
				try {
					thumbnail = (Bitmap) AppFacade.getImageLoader(WXEntryActivity.this ).load(url + "?imageView2/0/w/120").asBitmap().centerCrop().into(150, 150).get();
					callback.run();
					return;
				} catch (InterruptedException e) {
					e.printStackTrace();
					error = e.getMessage();
				} catch (ExecutionException e) {
					e.printStackTrace();
					error = e.getMessage();
				}
				Logger.error("wxentryA", error);

			}
		}).start();

	}

	/**
	 * Both share buttons send and then finish; the close button, or any other id, only finishes.
	 */
	@OnClick({ R.id.btn_share_timeline, R.id.btn_share_session, R.id.btn_share_close })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_share_timeline:
			shareToWeChat(true );
			break ;
		case R.id.btn_share_session:
			shareToWeChat(false );
			break ;
		}
		finish();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super .onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		ButterKnife.bind(this );
		// Makes the window full width and content height and anchors it at the bottom, so the
		// layout sits like a sheet over the caller.
		Window window = this .getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.gravity = Gravity.BOTTOM;
		window.setAttributes(layoutParams);

		// Every type reads string slot 1 as shareTitle. The branches then read the slots that the
		// matching share* launcher wrote for that type.
		shareType = AndroidUtil.getIntParam3(WXEntryActivity.this);
		shareTitle = AndroidUtil.getStringParam1(WXEntryActivity.this);
		if (shareType == ShareType.shareAUdio.code ) {
			bookDetail = (BookDetailResult) AndroidUtil.getSerializableParam1(WXEntryActivity.this);
			recorderName = AndroidUtil.getStringParam1(WXEntryActivity.this);
			storyId = AndroidUtil.getIntParam1(WXEntryActivity.this);
		} else if (shareType == ShareType.shareImage.code) {
			imagePath = AndroidUtil.getStringParam1(WXEntryActivity.this);
		}else if(shareType == ShareType.share_music.code){
            musicId = AndroidUtil.getIntParam1(WXEntryActivity.this);
            coverUrl = AndroidUtil.getStringParam2(WXEntryActivity.this);
        }
		// Registration comes first, so the manager is set up when handleIntent receives the
		// launching Intent with this activity as the event handler.
		WxShareManager.getInstance().registerApi(this);
		WxShareManager.getInstance().handleIntent(getIntent(), WXEntryActivity.this);

	}

	@Override
	protected void onDestroy() {
		super .onDestroy();
		ButterKnife.unbind(this );

	}

	/**
	 * setIntent keeps getIntent in step with the newest Intent before it is forwarded, since a
	 * WeChat reply can reach an instance that is already running.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super .onNewIntent(intent);
		setIntent(intent);
		WxShareManager.getInstance().handleIntent(intent, this );
	}

	/**
	 * Any request from WeChat just opens MainActivity in a new task; exceptions from that launch
	 * are ignored.
	 */
	@Override
	public void onReq(BaseReq baseReq) {
		try {
			Intent i = new Intent(this , MainActivity.class );
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		} catch (Exception e) {

		}

	}

	/**
	 * The temporary image is removed before the result is checked, whatever the result is.
	 */
	@Override
	public void onResp(BaseResp resp) {
		if (!TextUtils.isEmpty(tempImagePath)) {
			File deleteFile = new File(tempImagePath);
			if (deleteFile.exists()) {
				deleteFile.delete();
			}
		}

		Logger.debug("ShareTask", "错误号：" + resp.errCode + "；信息：" + resp.errStr);
		String result;
		switch (resp.errCode) {
		case BaseResp. ErrCode.ERR_USER_CANCEL:
			result = "取消分享" ;
			ToastUtil.show(result);
			break ;
			// Only this case raises the count that shareStory checks before launching.
			case BaseResp. ErrCode.ERR_OK:
				AppFacade.getEngine().incrementShareTimes();
				result = "分享成功" ;
				ToastUtil.show(result);
				break ;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "分享失败";
                ToastUtil.show(result);
                break;
		}
		// Error codes not listed show no toast, but every response ends the activity.
		finish();

	}

}
