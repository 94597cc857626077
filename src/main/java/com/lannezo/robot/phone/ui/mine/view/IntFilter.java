/*
 * Predicate that tests a single int.
 */
package com.lannezo.robot.phone.ui.mine.view;

public interface IntFilter {
    boolean accept(int i);
}
