package com.lannezo.robot.phone.db.model;

/**
 * Content a picture book is played with. CartoonBookPlayer takes one in its constructor; every
 * caller passes null and the player reads nothing from it, so it has no members yet.
 */
public class Content {
}
