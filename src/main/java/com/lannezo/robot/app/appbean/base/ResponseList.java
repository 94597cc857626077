/*
 * Reply whose result is a raw, untyped List. Like Response, it overrides every BaseResponse status
 * check with the same code comparisons, so a changed code must be updated in each of these
 * classes.
 */
package com.lannezo.robot.app.appbean.base;

import android.text.TextUtils;

import com.lannezo.util.Logger;

import java.io.Serializable;
import java.util.List;

public class ResponseList extends BaseResponse implements Serializable {

    public List result; //返回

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
        // Output starts with "Response{" like the generic class and puts the label "result"
        // directly before the list text, giving for example "result[a, b]".
        return "Response{" +
                "code='" + code + '\'' +
                ", desc='" + desc + '\'' +
                ", result" + result +
                '}';
    }
}
