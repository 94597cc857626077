/*
 * Provides a single shared object that sends the app's book and cartoon network requests through
 * AppFacade task helpers and hands each result to the caller's listener. A cartoon search goes
 * from searchCartoon to searchCartoonImages, which wraps the caller's listener, and then to
 * requestCartoonSearch, which builds and posts the CartoonRequest. The wrapper turns each
 * CartoonResult entry into an ImageInfo before calling the caller. The ISBN query and the
 * unsupported-book report put an action inside the envelope from BaseManager.getRequest, using the
 * action name and URL held by ApiAction. The Douban lookup sends a GET with the ISBN added to the
 * end of its base URL.
 */
package com.lannezo.robot.phone.business;

import android.text.TextUtils;

import com.lannezo.util.Logger;
import com.lannezo.robot.app.api.ApiAction;
import com.lannezo.robot.phone.business.database.ServerEndpoints;
import com.lannezo.robot.app.appbean.base.Request;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.DoubanBookResult;
import com.lannezo.robot.app.appbean.cartoon.IsbnAction;
import com.lannezo.robot.app.appbean.cartoon.IsbnBookResult;
import com.lannezo.robot.app.appbean.cartoon.UnSupportAction;
import com.lannezo.robot.app.biz.BaseManager;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.business.data.catoonbook.CartoonRequest;
import com.lannezo.robot.phone.business.data.catoonbook.CartoonResult;
import com.lannezo.robot.phone.business.data.catoonbook.EvPoint;
import com.lannezo.robot.phone.business.data.catoonbook.ImageInfo;
import com.lannezo.robot.phone.util.JsonHelper;
import com.lannezo.robot.phone.util.EnvironmentConfig;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ContentManager2 extends BaseManager {
    private static final String LOG_TAG = "c";
    /**
     * Created eagerly when the class loads, and the constructor is private, so getInstance always
     * returns this one object.
     */
    private static final ContentManager2 INSTANCE = new ContentManager2();


    private ContentManager2() {
        Logger.debug(LOG_TAG, "ContentManager is init......");
    }

    public static ContentManager2 getInstance() {
        return INSTANCE;
    }

    /**
     * isImage picks whether imageOrFeature is sent as an image or as feature data, and only one of
     * the two fields is set. detectHand switches hand detection on. The filter word is sent only
     * when it is non-empty.
     */
    private void requestCartoonSearch(final String imageOrFeature, AppFacade.SimpleTaskListener simpleTaskListener, boolean isImage, boolean detectHand, String filterWord) {
        // Only one of image and fea is set, depending on isImage.
        CartoonRequest cartoonRequest = new CartoonRequest();
        if (isImage) {
            cartoonRequest.setImage(imageOrFeature);
        } else {
            cartoonRequest.setFea(imageOrFeature);
        }
        if (!TextUtils.isEmpty(filterWord)) {
            cartoonRequest.setFilterword(filterWord);
        }
        // The boolean is mapped to the two CartoonRequest constants, so the field is always set,
        // whether hand detection is on or off.
        cartoonRequest.setDetecthand(detectHand ? CartoonRequest.DETECTHAND_USE_HAND : CartoonRequest.DETECTHAND_OFF);
        // Non-release builds post to ServerEndpoints.ApiUrls.SEARCH_URL. Release builds take the
        // URL from EnvironmentConfig.getServerUrl with a built-in default. The response body is
        // parsed into CartoonResult before the listener is called.
        AppFacade.newTaskHelper().setUrl(!EnvironmentConfig.isRelease() ? ServerEndpoints.ApiUrls.SEARCH_URL : EnvironmentConfig.getServerUrl("https://prod.example:8090/search/")).putHeader("Expect", "").setData(cartoonRequest).setCallback(simpleTaskListener).setResultClass(CartoonResult.class).asPost().start();
    }

    /**
     * Adapts the raw CartoonResult callback to a list of ImageInfo for the caller, and always
     * passes a null filter word, so no filter is sent.
     */
    private void searchCartoonImages(final String imageOrFeature, final AppFacade.SimpleTaskListener<List<ImageInfo>> simpleTaskListener, boolean isImage, boolean detectHand, boolean unusedFlag) {
        requestCartoonSearch(imageOrFeature, new AppFacade.SimpleTaskListener<CartoonResult>() {
            @Override
            public void taskFail(String key, int status, Object error) {
                // A failure is passed on unchanged (key, status, error), and only when a listener
                // was given.
                if (simpleTaskListener != null) {
                    simpleTaskListener.taskFail(key, status, error);
                }
            }

            @Override
            public void taskOk(String key, CartoonResult cartoonResult) {
                Logger.debug(ContentManager2.LOG_TAG, "cr:" + cartoonResult);
                List<CartoonResult.CartoonResultInfo> results = cartoonResult.getResults();
                ArrayList imageInfos = new ArrayList();
                // A null or empty result list still counts as success and delivers an empty list,
                // so callers get a list rather than null.
                if (results == null || results.size() <= 0) {
                    if (simpleTaskListener != null) {
                        simpleTaskListener.taskOk(key, imageInfos);
                    }
                } else {
                    // Each server result becomes one ImageInfo, built from its info string, and
                    // server order is kept.
                    for (CartoonResult.CartoonResultInfo cartoonResultInfo : results) {
                        ImageInfo imageInfo = new ImageInfo(cartoonResultInfo.getInfo());
                        // The finger point is attached only when the server returned a locate
                        // result. It pairs the finger position with the image size; for example, a
                        // finger at 120,80 on a 640x480 image gives x=120, y=80, sizeX=640,
                        // sizeY=480.
                        if (cartoonResultInfo.getLocateresult() != null) {
                            EvPoint evPoint = new EvPoint();
                            evPoint.setX(cartoonResultInfo.getLocateresult().getFingerX());
                            evPoint.setY(cartoonResultInfo.getLocateresult().getFingerY());
                            evPoint.setSizeX(cartoonResultInfo.getLocateresult().getImageX());
                            evPoint.setSizeY(cartoonResultInfo.getLocateresult().getImageY());
                            imageInfo.setFingerPoint(evPoint);
                        }
                        // The result image is copied only when it is non-empty, so an empty value
                        // from the server does not overwrite what ImageInfo already holds.
                        if (!TextUtils.isEmpty(cartoonResultInfo.getResultimg())) {
                            imageInfo.setResultImg(cartoonResultInfo.getResultimg());
                        }
                        imageInfo.setScore(cartoonResultInfo.getScore());
                        imageInfos.add(imageInfo);
                    }
                    if (simpleTaskListener != null) {
                        simpleTaskListener.taskOk(key, imageInfos);
                    }
                }
                // Logged after the listener has been called, so the listener runs before this
                // serialization.
                Logger.debug("cartoon", "查询成功：" + JsonHelper.toJson(cartoonResult));
            }
        }, isImage, detectHand, (String) null);
    }

    /**
     * Puts the ISBN into an IsbnAction inside the shared request envelope. The TypeToken keeps the
     * generic Response<IsbnBookResult> type, so the callback gets the typed body.
     */
    public void queryBookByIsbn(String isbn, AppFacade.SimpleTaskListener<Response<IsbnBookResult>> simpleTaskListener) {
        IsbnAction isbnAction = new IsbnAction();
        isbnAction.isbn = isbn;
        // Ids are filled in before the action is attached to the request.
        isbnAction.initAllId();
        Request request = getRequest();
        request.setAction(ApiAction.QUERY_BOOKBY_ISBN.getAction(), isbnAction);
        AppFacade.newTaskHelper().setUrl(ApiAction.QUERY_BOOKBY_ISBN.getUrl()).setData(request).setResultType(new TypeToken<Response<IsbnBookResult>>() {
        }.getType()).asPost().setCallback(simpleTaskListener).start();
    }

    /**
     * Reports a book the service does not support, by ISBN, name and image, and parses the reply
     * as a raw Response with no typed body.
     */
    public void addUnsupportedBook(String isbn, String name, String image, AppFacade.SimpleTaskListener<Response> simpleTaskListener) {
        Request request = getRequest();
        UnSupportAction unSupportAction = new UnSupportAction();
        unSupportAction.isbn = isbn;
        unSupportAction.name = name;
        unSupportAction.image = image;
        unSupportAction.initAllId();
        request.setAction(ApiAction.ADDUNSUPPORTBOOK.getAction(), unSupportAction);
        AppFacade.newTaskHelper().setUrl(ApiAction.ADDUNSUPPORTBOOK.getUrl()).setData(request).setResultType(new TypeToken<Response>() {
        }.getType()).asPost().setCallback(simpleTaskListener).start();
    }

    /**
     * Public entry point for cartoon search, with hand detection always off.
     */
    public void searchCartoon(String imageOrFeature, boolean isImage, AppFacade.SimpleTaskListener<List<ImageInfo>> simpleTaskListener) {
        searchCartoonImages(imageOrFeature, simpleTaskListener, isImage, false, false);
    }

    /**
     * Sends a GET to the EnvironmentConfig base URL with the ISBN added directly to the end, and
     * parses the reply as DoubanBookResult.
     */
    public void fetchDoubanBook(String isbn, AppFacade.SimpleTaskListener<DoubanBookResult> simpleTaskListener) {
        Request request = getRequest();
        AppFacade.newTaskHelper().setUrl(EnvironmentConfig.getServerUrl("https://api.douban.com/v2/book/isbn/") + isbn).setData(request).setResultType(new TypeToken<DoubanBookResult>() {
        }.getType()).asGet().setCallback(simpleTaskListener).start();
    }
}
