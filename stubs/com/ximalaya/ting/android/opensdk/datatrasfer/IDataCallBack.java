// Stand-in for the Ximalaya open SDK's IDataCallBack (com.ximalaya.ting.android.opensdk): the Ximalaya content server cannot be had here.
package com.ximalaya.ting.android.opensdk.datatrasfer;

/**
 * Answer of a CommonRequest call, on the main thread.
 */
public interface IDataCallBack<T> {

    void onSuccess(T object);

    void onError(int code, String message);
}
