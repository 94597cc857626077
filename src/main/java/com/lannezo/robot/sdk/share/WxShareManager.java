/*
 * Lazily created singleton that sends images, web pages and music to WeChat through one IWXAPI.
 * registerApi must run first, because it creates and registers that API. Every send and
 * handleIntent go through it, so reaching them before registration throws NullPointerException.
 * Each share builds a WXMediaMessage and wraps it in a SendMessageToWX request. The request gets a
 * unique transaction string and a chat-or-Moments scene before it is sent.
 */
package com.lannezo.robot.sdk.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.lannezo.util.DialogUtil2;
import com.lannezo.util.Logger;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

/**
 * 微信分享的任务
 */
public class WxShareManager  {

    private static WxShareManager instance;
    private IWXAPI api;
    private boolean logEnabled = true;
    private String logTag = "ShareTask";

    private WxShareManager() {

    }

    public static WxShareManager getInstance() {
        if (instance == null) {
            instance = new WxShareManager();
        }
        return instance;
    }
    /**
     * Appends the current time in milliseconds to the type, so "img" becomes img followed by the
     * millisecond count; a null type yields just the number.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
     Context context;

    /**
     * 注册到微信
     *
     * @return api
     */
    public IWXAPI registerApi(Context context) {
        this.context = context;
        //微信申请的appid
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
        // Logs the tag, a plus sign and the registerApp result, for example ShareTask+true.
        logMessage(logTag+"+" + api.registerApp("YOUR_WECHAT_APP_ID"));
        return api;
    }

    
    /**
     * 分享一张图片
     */
    public void shareImage(Activity activity,boolean scene,String file) {
        // A missing file is reported to the user and nothing is sent.
        File file1=new File(file);
       if(!file1.exists()){
           DialogUtil2.makeText(activity," path = "+file+"not exist",DialogUtil2.shortDuration);
           DialogUtil2.show();
           return;

       }
        WXImageObject imgObj = new WXImageObject();
        imgObj.setImagePath(file);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        Bitmap source = BitmapFactory.decodeFile(file);
        // The thumbnail is scaled to 150 by 150 and the source bitmap is recycled when scaling made
        // a new one, so source must not be used after this line.
        Bitmap bmp = Bitmap.createScaledBitmap(source, 150, 150, true);
        if (bmp != source) {
            source.recycle();
        }
        // toPngBytes recycles the thumbnail after encoding, so bmp is not usable past here.
        msg.thumbData = BitmapUtils.toPngBytes(bmp, true);
        // Integer division means the limit bites at 33 KiB: 33,791 bytes gives 32 and passes,
        // while 33,792 gives 33 and stops the share.
        if((msg.thumbData.length / 1024) > 32){
            DialogUtil2.makeText(activity,"您分享的图片过大",DialogUtil2.shortDuration);
            DialogUtil2.show();
            return;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        // true targets the Moments timeline, false a chat session.
        req.scene = scene ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
    /**
     * Hands an incoming WeChat callback intent to the registered API, which dispatches the result
     * to eventHandler; needs registerApi first.
     */
    public void handleIntent(Intent intent, IWXAPIEventHandler eventHandler) {
        api.handleIntent(intent, eventHandler);
    }

    /**
     * 输出日志
     *
     * @param msg 要输出的消息
     */
    protected void logMessage(final String msg) {
        // logEnabled is initialised true and this class never reassigns it, so only null or empty
        // messages are dropped.
        if (logEnabled && !TextUtils.isEmpty(msg)) {
            Logger.info(logTag, msg);
        }
    }


    /**
     * 分享网页到微信
     *
     * @param url   网页Url
     * @param title 分享的标题
     * @param desc  分享的描述
     * @param thumb 分享的缩略图
     * @param scene 是否分享到朋友圈
     */
    public void shareWebpage(String url, String title, String desc, Bitmap thumb, boolean scene) {
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = url;
        // This constructor sets the web page as the message's media object; unlike shareImage, the
        // thumbnail size is not checked here.
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = title;
        msg.description = desc;
        msg.setThumbImage(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = scene ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * 分享音乐
     */
    public void shareMusic(String musicUrl, String musicDataUrl, String title, String desc, Bitmap bmp, boolean scene) {
        WXMusicObject music = new WXMusicObject();
        music.musicUrl = musicUrl;
        // The low-bandwidth URLs reuse the normal ones, so both variants point at the same link.
        music.musicLowBandUrl = music.musicUrl;
        music.musicDataUrl = musicDataUrl;
        music.musicLowBandDataUrl = music.musicDataUrl;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = music;
        msg.title = title;
        msg.description = desc;
        msg.setThumbImage(bmp);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("music");
        req.message = msg;
        req.scene = scene ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
