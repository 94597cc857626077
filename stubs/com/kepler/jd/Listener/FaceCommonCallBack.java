// Stand-in for the JD Kepler shop SDK's FaceCommonCallBack: the JD shop service cannot be had here.
package com.kepler.jd.Listener;

/**
 * A callback handed the items an action produced.
 */
public interface FaceCommonCallBack<T> {

    void callBack(T... items);
}
