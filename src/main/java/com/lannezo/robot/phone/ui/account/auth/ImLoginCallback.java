/*
 * Base IM login callback whose error handler uploads the error code and message as a JSON log for
 * the current user; subclasses supply the other callbacks.
 */
package com.lannezo.robot.phone.ui.account.auth;

import com.lannezo.util.Logger;
import com.lannezo.imlib.inf.ILoginCallback;
import com.lannezo.robot.app.util.log.IMLogCollector;
import com.lannezo.robot.phone.core.AppFacade;

public abstract class ImLoginCallback implements ILoginCallback {
  @Override public void onError(int code, String msg) {
    Logger.debug("LogCollection","上传IM失败Log");
    // escape the message so it stays a valid JSON string value
    String safeMsg = msg == null ? null : msg.replace("\\", "\\\\").replace("\"", "\\\"");
    // Code 5 with message a"b gives {"code":5,"msg":"a\"b"}.
    String jsonformat = String.format("{\"code\":%d,\"msg\":\"%s\"}",code,safeMsg);
    IMLogCollector
        .uploadLog( AppFacade.getEngine().getUserId(), jsonformat);
  }
}
