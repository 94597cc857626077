/*
 * Reports whether creating a new IM account succeeded.
 */
package com.lannezo.imlib.inf;

/**
 * Result of IMInterface.register, called on a worker thread.
 */
public interface IRegErrorCallback {

    void regSuccess();

    void regFail();
}
