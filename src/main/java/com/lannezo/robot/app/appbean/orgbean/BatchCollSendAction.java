/*
 * Request to collect or give many books at once, each described as an IsbnBookResult.Book.
 */
package com.lannezo.robot.app.appbean.orgbean;

import com.lannezo.robot.app.appbean.base.BaseActionData;
import com.lannezo.robot.app.appbean.cartoon.IsbnBookResult;

import java.util.List;

/**
 * 批量收书/送书
 */
public class BatchCollSendAction extends BaseActionData {

    public List<IsbnBookResult.Book> booklist;
}
