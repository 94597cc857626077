/*
 * Declares an empty interface with no methods, so implementing it requires nothing.
 */
package com.lannezo.robot.phone.ui.mine.first;

public interface MineObserver {
}
