/*
 * Process-wide singleton that routes an incoming Bundle to a screen based on its "gotoType"
 * string, and runs start-up work for the main activity. For readBook and recordBook, dispatch
 * shows a progress bar and looks up the book named by "bookName" through CartoonManager. It then
 * opens the detail or record screen for the first match. For OtherAnchor, the same "bookName"
 * value is parsed as a JSON push extra. init stores the MainActivity, checks for updates silently
 * and starts database registration on a background thread. onBackPressed hands the back key to an
 * optional BackListener.
 */
package com.lannezo.robot.phone.ui.mainpage.main.base;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.BookQueryResult;
import com.lannezo.robot.app.appbean.cartoon.BookRecommendResult;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.app.biz.DBOperation;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.business.data.push.PushMsgExtras;
import com.lannezo.robot.phone.ui.MainActivity;
import com.lannezo.robot.phone.ui.account.auth.AccountManager2;
import com.lannezo.robot.phone.ui.cartoonbook.CartoonDetailActivity;
import com.lannezo.robot.phone.ui.cartoonbook.CartoonRecordActivity;
import com.lannezo.robot.phone.ui.cartoonbook.anchor.OtherAnchorActivity;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.util.AppUpdater;
import com.lannezo.robot.phone.util.JsonHelper;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class GotoDispatcher {
    /**
     * Created on the first getInstance call and shared from then on.
     */
    private static GotoDispatcher instance;

    /**
     * Starts at -1 until setSelectedTab is called.
     */
    private int selectedTab = -1;


    /**
     * Consulted by onBackPressed; while null, back presses are not consumed here.
     */
    private BackListener backListener;

    private GotoDispatcher() {
    }

    public static GotoDispatcher getInstance() {
        if (instance == null) {
            instance = new GotoDispatcher();
        }
        return instance;
    }

    /**
     * 重新注册所有的数据到数据库
     */
    private void regAllInfoToDb() {
        // Runs the database registration on a new thread so that init returns without waiting for
        // it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DBOperation.use().regAllInfoToDB();
            }
        }).start();
    }

    public void setSelectedTab(int selectedTab) {
        this.selectedTab = selectedTab;
    }

    /**
     * A null bundle, a missing gotoType, or a null or empty bookName for the two book types
     * returns early and leaves the goto target in AccountManager2 untouched; every other path
     * clears it at the end.
     */
    public void dispatch(Bundle bundle, final Activity activity) {

        if (bundle == null) {
            return;
        }
        String gotoType = bundle.getString("gotoType");
        final String bookName = bundle.getString("bookName");
        if (gotoType == null) {
            return;
        }
        if (AccountManager2.GotoType.readBook.name().equals(gotoType)) {
            if (bookName == null) {
                return;
            }
            if (TextUtils.isEmpty(bookName)) {
                return;
            }
            // The progress bar is shown before the asynchronous lookup, and both taskOk and
            // taskFail call hideAlertDialogSafe, so it is dismissed whether the lookup succeeds or
            // not.
            FragmentFactory.getRegistry().showProgressBarSafe(activity);
            CartoonManager.getInstance(activity).actionFindRealCartoon(bookName, new AppFacade.SimpleTaskListener() {
                public void handleBookResult(String taskId, Response<BookQueryResult> response) {
                    // Treats a failed response, a null result and an empty book list alike as "not
                    // found" and shows a toast naming the book.
                    if (!response.isSuccess() || response.result == null || response.result.booklist.size() <= 0) {
                        ToastUtil.show("没有找到书籍:" + bookName);
                    } else {
                        // Each returned book is wrapped as a Recommend, but only the first entry's
                        // bookid and image go to the detail screen, together with an empty source
                        // string.
                        List<BookRecommendResult.Recommend> result = new ArrayList<>();
                        for (BookQueryResult.Book book : response.result.booklist) {
                            result.add(new BookRecommendResult.Recommend(book));
                        }
                        CartoonDetailActivity.startDetailWithSource(activity,
                            result.get(0).bookid, result.get(0).image,
                            "");
                    }
                    FragmentFactory.getRegistry().hideAlertDialogSafe();

                }

                @Override
                public void taskOk(String taskId, Object result) {
                    // The listener receives an untyped result, which is cast to
                    // Response<BookQueryResult> before handling.
                    handleBookResult(taskId, (Response<BookQueryResult>) result);
                }

                @Override
                public void taskFail(String taskId, int code, Object result) {
                    ToastUtil.show("查找书籍网络错误。");
                    FragmentFactory.getRegistry().hideAlertDialogSafe();
                }
            });

        } else if (AccountManager2.GotoType.recordBook.name().equals(gotoType)) {
            if (bookName == null) {
                return;
            }
            if (TextUtils.isEmpty(bookName)) {
                return;
            }
            FragmentFactory.getRegistry().showProgressBarSafe(activity);
            CartoonManager.getInstance(activity).actionFindRealCartoon(bookName, new AppFacade.SimpleTaskListener() {
                public void handleBookResult(String taskId, Response<BookQueryResult> response) {
                    if (!response.isSuccess() || response.result == null || response.result.booklist.size() <= 0) {
                        ToastUtil.show("没有找到书籍:" + bookName);
                    } else {
                        List<BookRecommendResult.Recommend> result = new ArrayList<>();
                        for (BookQueryResult.Book book : response.result.booklist) {
                            result.add(new BookRecommendResult.Recommend(book));

                        }
                        // Saves the first match as JSON as the last real cartoon, then opens the
                        // record screen with that same book's url and id.
                        AppFacade.getEngine().setLastRealCartoon(JsonHelper.toJson(response.result.booklist.get(0)));
                        CartoonRecordActivity.start(activity, response.result.booklist.get(0).url, response.result.booklist.get(0).id);
                    }
                    FragmentFactory.getRegistry().hideAlertDialogSafe();

                }

                @Override
                public void taskOk(String taskId, Object result) {
                    handleBookResult(taskId, (Response<BookQueryResult>) result);
                }

                @Override
                public void taskFail(String taskId, int code, Object result) {
                    ToastUtil.show("查找书籍网络错误。");
                    FragmentFactory.getRegistry().hideAlertDialogSafe();
                }
            });


        } else if (AccountManager2.GotoType.OtherAnchor.name().equals(gotoType)) {
            try {
                // For this type, bookName carries a JSON PushMsgExtra. Any exception while parsing
                // it or reading its fields is ignored, so a bad payload opens nothing.
                PushMsgExtras.PushMsgExtra pushMsgExtra = JsonHelper.fromJsonSafe(bookName, PushMsgExtras.PushMsgExtra.class);
                // Opens the anchor screen only when both the author id and the book id are
                // non-empty.
                if (!TextUtils.isEmpty(pushMsgExtra.getAuthorid()) && !TextUtils.isEmpty(pushMsgExtra.getBookid())) {
                    OtherAnchorActivity.startWithIds(activity, pushMsgExtra.getBookid(), pushMsgExtra.getAuthorid());
                }
            } catch (Exception ignored) {
            }
        }
        // Runs right after the lookup starts, so the goto target is cleared before the
        // asynchronous book search finishes.
        AccountManager2.getInstance().setGotoTarget((AccountManager2.GotoType) null, null);
    }

    /**
     * Keeps a reference to the main activity, checks for an update with the platform key
     * "ANDROID", and starts the background database registration.
     */
    public void init(MainActivity mainActivity) {
        this.mainActivity = mainActivity;

        AppUpdater.checkUpdateSilently(this.mainActivity, "ANDROID");

        regAllInfoToDb();

    }

    private MainActivity mainActivity;

    /**
     * Returns true only when a listener is set and reports that it handled back; false lets the
     * caller go ahead with the default back behavior.
     */
    public boolean onBackPressed() {
        if (backListener != null) {
            Logger.debug("back", "runnable run...");
            return backListener.handleBack();
        }
        return false;
    }

    public static interface BackListener {
        boolean handleBack();
    }


}
