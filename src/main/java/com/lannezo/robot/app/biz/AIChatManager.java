/*
 * Sends a chat message to a remote chatbot service and hands the reply, after name substitution,
 * to an OnReciveMsg listener. sendMsg() starts a new thread that posts the text, using the
 * engine's user id as the chat user id. Success goes to onReciveMsg(); a failed task, the fixed
 * not-understood reply or an IOException goes to onFail(). Only IOException failures go through
 * the handler h, while the task callbacks call the listener directly.
 */
package com.lannezo.robot.app.biz;

import android.os.Handler;
import android.os.Message;

import com.lannezo.robot.app.appbean.aichat.AIPost;
import com.lannezo.robot.app.appbean.aichat.AIResult;
import com.lannezo.robot.app.appbean.aichat.AIUserID;
import com.lannezo.robot.app.log.DownloadLog;
import com.lannezo.robot.phone.core.AppFacade;

import java.io.IOException;

public class AIChatManager {
    static final String APIKEY = "YOUR_TULING_API_KEY";

    static final boolean IS_USED_COMMON_TULING_API = true;
    private static String curUserID;
    private static final AIChatManager instance = new AIChatManager();

    public interface OnReciveMsg{
        void onReciveMsg(String replyText);
        void onFail(String errorMsg);
    }

    private AIChatManager(){
        super();
        DownloadLog.logBook("AIChatManager is init......");
    }

    public static AIChatManager getInstance(){

        return instance;
    }

    /**
     * Returns at once; the listener is called later, from the task callbacks or the handler, not
     * within this call.
     */
    public static void sendMsg(final String msg,final OnReciveMsg listener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendMsgWrapper(msg,listener);
            }
        }).start();
    }

    private static void sendMsgWrapper(String msg, OnReciveMsg listener) {
        sendMsgInner(msg,""+AppFacade.getEngine().getUserId(),listener);
    }

    private static void CreateTulingAccount(final String msg,final OnReciveMsg listener){

        AppFacade.newTaskHelper().setUrl("http://www.tuling123.com/openapi/getuserid.do")
                .asGet()
                .putQueryParam("key", APIKEY)
                .putQueryParam("uniqueId",""+AppFacade.getEngine().getUserId())
                .setResultClass(AIUserID.class)
                .setCallback(new AppFacade.SimpleTaskListener<AIUserID>() {
                    @Override
                    public void taskOk(String taskTag, AIUserID result) {
                        curUserID = result.getUserid();
                        sendMsgInner(msg, curUserID, listener);
                    }

                    @Override
                    public void taskFail(String taskTag, int taskFlag, Object obj) {
                        if(listener !=null )listener.onFail(null);

                    }
                }).start();
    }


    private static void sendMsgInner(final String msg,final String userId,final OnReciveMsg listener) {
        try {
            sendMsgInnerNewInner(msg, userId, listener);
        } catch (IOException e) {
            e.printStackTrace();
            // Message code 2 carries the listener as obj, which handleMessage() casts back so it
            // can call onFail().
            h.sendMessage(h.obtainMessage(2, listener));
        }
    }
    /**
     * 在主线程通知 AI 请求失败
     */
    public static Handler h = new Handler(){
        // The no-argument Handler binds to the looper of the thread that initialises this class;
        // only code 2 is handled, and other codes are ignored.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            OnReciveMsg arg = (OnReciveMsg)msg.obj;
            switch (msg.what){
                case 2:
                    arg.onFail("ai error.....");
                    break;
            }

        }
    };

    /**
     * The API key, the text and the user id go into an AIPost body sent by POST, and the response
     * is parsed as AIResult.
     */
    private static void sendMsgInnerNewInner(final String msg,String userID,final OnReciveMsg listener) throws IOException {
        AIPost aiPost = new AIPost();
        aiPost.setKey(APIKEY);
        aiPost.setInfo(msg);
        aiPost.setUserid(userID);

        AppFacade.newTaskHelper().asPost()
                .setUrl("http://www.tuling123.com/openapi/api")
                .setData(aiPost).setResultClass(AIResult.class)
                .setCallback(new AppFacade.SimpleTaskListener<AIResult>() {

            @Override
            public void taskFail(String tag, int code, Object data) {
                listener.onFail(null);
            }

            @Override
            public void taskOk(String tag, AIResult result) {
                    String reply = result.getText();
                    // A fixed Chinese reply meaning the robot did not understand is treated as a
                    // failure and is not passed on as a reply.
                    if("亲爱的，不明白你是什么意思，麻烦换一种说法".equals(reply)){
                        listener.onFail(null);
                        return;
                    }
                    // The Chinese robot names are first turned into one Chinese name, which the
                    // final replace turns into the engine's product name; the English names become
                    // a fixed English name that stays as it is, and every "恩" becomes "En.".
                    String s2 = reply.replace("图灵机器人", "嘟巴").replace("智娃", "嘟巴").
                            replace("TuringRobot", "Dooba").replace("Eddy","Dooba")
                            .replace("恩", "En.").replace("嘟巴", AppFacade.getEngine().getProductName());
                    listener.onReciveMsg(s2);

            }
        }).start();
    }


}
