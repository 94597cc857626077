/*
 * Generic reply whose result field holds the Result subtype chosen by the caller. Its status
 * checks repeat BaseResponse's comparisons instead of inheriting them, so a changed code has to be
 * edited here as well.
 */
package com.lannezo.robot.app.appbean.base;

import android.text.TextUtils;

import com.lannezo.util.Logger;

import java.io.Serializable;

public class Response<T extends Result> extends BaseResponse implements Serializable {

    public T result; //返回

    @Override
    public boolean isAuthorizedFail(){
        return TextUtils.equals(code, "1402");
    }

    @Override
    public boolean isDataNeedRefresh(){
        return TextUtils.equals(code, "1403");
    }

    @Override
    public boolean isSuccess(){
        return TextUtils.equals(code, "0000");
    }

    @Override
    public boolean isTAUnbound(){
        return TextUtils.equals(code, "1011");
    }

    @Override
    public boolean isTokenBroken(){
        Logger.debug("task","isTokenBroken:"+code);
        return TextUtils.equals(code, "1401");
    }

    @Override
    public String toString() {
        // result is printed through its own toString, so T decides how the payload appears.
        return "Response{" +
                "code='" + code + '\'' +
                ", desc='" + desc + '\'' +
                ", result=" + result +
                '}';
    }
}
