/*
 * Serializable so it can travel as an intent extra; Java serialization then also needs every Book
 * in the list to be serializable.
 */
package com.lannezo.robot.phone.business.data.catoonbook;

import com.lannezo.robot.app.appbean.cartoon.MyBookResult;

import java.io.Serializable;
import java.util.List;

/**
 * The books picked on a share screen, passed on in an intent.
 */
public class SelectBookData implements Serializable {
    public List<MyBookResult.Book> bookData;
}
