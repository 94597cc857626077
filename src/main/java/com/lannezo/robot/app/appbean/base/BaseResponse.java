/*
 * Server reply status: each check compares the code string with one fixed value using
 * TextUtils.equals, so a null code makes every check false.
 */
package com.lannezo.robot.app.appbean.base;

import android.text.TextUtils;

import com.lannezo.util.Logger;

import java.io.Serializable;

/**
 * 应答
 */
public class BaseResponse implements Serializable{

    public String code;
    public String desc;

    public boolean isSuccess(){
        return TextUtils.equals(code, "0000");
    }

    /**
     * 令牌失效，需要重新登录
     */
    public boolean isTokenBroken(){
        // Logs the code on every call, including when it is the success code.
        Logger.debug("task","isTokenBroken:"+code);
        return TextUtils.equals(code, "1401");

    }

    /**
     * 未绑定,此时也当作鉴权失败
     */
    public boolean isTAUnbound(){
        return TextUtils.equals(code, "1011");
    }
    public boolean isAuthorizedFail(){
        return TextUtils.equals(code, "1402");
    }

    public boolean isDataNeedRefresh(){
        return TextUtils.equals(code, "1403");
    }
}
