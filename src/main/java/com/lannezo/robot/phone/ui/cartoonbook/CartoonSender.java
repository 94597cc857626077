/*
 * Sends a recommended book in one of two ways, chosen by the launching activity's boolean param1.
 * When it is true, a CartoonPayload is posted on the app bus and the activity finishes. Otherwise
 * the book is pushed through IM by ContentManager, and the callback shows a toast and stores the
 * message in the local history for the current group.
 */
package com.lannezo.robot.phone.ui.cartoonbook;

import android.app.Activity;

import com.lannezo.imlib.MsgBean;
import com.lannezo.imlib.inf.MessageSendCallback;
import com.lannezo.robot.app.appbean.cartoon.BookRecommendResult;
import com.lannezo.robot.app.biz.ContentManager;
import com.lannezo.robot.app.biz.DBOperation;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.util.JsonHelper;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.im.ImLogger;

public class CartoonSender {
    private static CartoonSender instance = new CartoonSender();
    private CartoonSender() {

    }
    public static CartoonSender getInstance() {
        return instance;
    }
    public void sendCartoon(final BookRecommendResult.Recommend recommend, Activity activity) {
        // This flag, read from the activity's intent, decides between handing the book back over
        // the bus and sending it now.
        boolean share = AndroidUtil.getBooleanParam1(activity);
        ImLogger.getInstance().logInfo("sendCartoon " + share);
        if (share) {
            AppFacade.getEngine().getBus().post(new CartoonPayload(recommend));
            activity.finish();
            return;
        }
        ContentManager.getInstance().pushCartoonWithIM(recommend, new MessageSendCallback() {
            @Override
            public void fail(int code) {
                ToastUtil.show("send failed");
                importMessage(false);
            }
            // Runs on both outcomes, so the message is always stored locally, with the success
            // flag recording whether the send worked.
            private void importMessage(boolean success) {
                DBOperation.use().importSingleMsg(AppFacade.getEngine().getGroupId(), new MsgBean(MsgBean.Type.Cartoon,
                        AppFacade.getEngine().getUserId(),
                        JsonHelper.toJson(recommend),
                        AppFacade.getEngine().getGroupId(), success));
            }
            // Progress updates are ignored.
            @Override
            public void onProgress(int percentage, String msg) {
            }

            @Override
            public void success() {
                ToastUtil.show("send ok");
                importMessage(true);
            }
        });
    }
    /**
     * Event posted on the app bus that carries the chosen recommendation to its subscribers.
     */
    public static class CartoonPayload {
        public BookRecommendResult.Recommend recommend;
        public CartoonPayload(BookRecommendResult.Recommend recommend) {
            this.recommend = recommend;
        }
    }
}
