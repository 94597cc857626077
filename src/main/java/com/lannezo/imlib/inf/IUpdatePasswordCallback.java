package com.lannezo.imlib.inf;

/**
 * Result of IMInterface.updateUserPassword.
 */
public interface IUpdatePasswordCallback {
}
