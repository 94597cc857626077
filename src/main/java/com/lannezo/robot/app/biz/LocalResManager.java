/*
 * Builds, on each syncLocalResStatus call, two lists of folder names found under /sdcard/lannezo/:
 * books that CartoonBookManager reports complete and whose page audio files all exist, and all
 * other folders. The lists are created once and then cleared and refilled in place. The getters
 * hand out those same objects, so callers see the result of the latest sync. Until the first sync
 * both lists are empty.
 */
package com.lannezo.robot.app.biz;

import com.lannezo.util.Logger;
import com.lannezo.robot.app.log.DownloadLog;
import com.lannezo.robot.phone.business.CartoonBookManager;
import com.lannezo.robot.phone.util.FileUtils;
import com.lannezo.robot.phone.business.data.catoonbook.CartoonBookEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits the book folders under /sdcard/lannezo/ into ready and not-ready name lists.
 */
public class LocalResManager {
	private static final LocalResManager instance = new LocalResManager();

	private List<String> readyBookList;
	private List<String> unReadBookList;
	private static final String TAG = "LocalResManager";

	/**
	 * Runs once, when the class loads and builds the static instance.
	 */
	private LocalResManager() {
		Logger.debug(TAG, "LocalResManager is init......");
		readyListClear();
		unReadyListClear();
	}

	private void readyListClear() {
		if (readyBookList == null) {
			readyBookList = new ArrayList<String>();
		}
		readyBookList.clear();
	}

	private void unReadyListClear() {
		if (unReadBookList == null) {
			unReadBookList = new ArrayList<String>();
		}
		unReadBookList.clear();
	}

	public static LocalResManager getInstance() {
		return instance;
	}
	
	private void logMessage(String message){
		Logger.debug(TAG,message+"");
		DownloadLog.logBook(message+"");
	}

	/**
	 * List.remove(Object) drops only the first entry equal to each name, so these two folders are
	 * not treated as books.
	 */
	private List<String> getLocalCartoonBookList() {
		List<String> bookList = FileUtils.listFileNames(
				"/sdcard/lannezo/", true);
		bookList.remove("fengmian");
		bookList.remove("cartoonDataCacheDir");
		return bookList;
	}

	/**
	 * Maps each page's audio name to a local path through CartoonBookManager; returns an empty
	 * list, not null, when the book cannot be loaded or has no page list.
	 */
	private List<String> getAudioListFromCartoonBook(String bookName) {
		List<String> resList = new ArrayList<String>();
		CartoonBookEntity localCbe = CartoonBookManager.loadBook(bookName);
		if (localCbe == null) {
			logMessage("onClickOfflineCartoonBook ,bookName 's local etcb is null ...");
			return resList;
		}

		List<CartoonBookEntity.PageInfo> itemlist = localCbe.getPageInfo();

		if (itemlist == null) {
			return resList;
		}
		for (CartoonBookEntity.PageInfo item : itemlist) {
			resList.add(CartoonBookManager.getLocalFilePath(item
					.getAudio(),bookName));
		}

		return resList;
	}

	/**
	 * Both lists are cleared before the null check, so a failed folder listing leaves them empty
	 * rather than holding the previous result.
	 */
	public void syncLocalResStatus() {
		readyListClear();
		unReadyListClear();
		List<String> bookList = getLocalCartoonBookList();
		if (bookList == null) {
			logMessage("bookList is null ... ");
			return;
		}
		for (String bookName : bookList) {
			if (checkBookIsAlready(bookName)) {// 找到已准备好的
				addReadyList(bookName);
			} else {// 备好的没找到
				addUnReadyList(bookName);
			}

		}
	}

	/**
	 * A book with no pages counts as not ready, as does one with any missing audio path; the first
	 * missing file ends the check.
	 */
	public boolean checkBookIsAlready(String bookName) {
		
		if(!CartoonBookManager.isBookComplete(bookName)){
			return false;
		}
		
		List<String> files = getAudioListFromCartoonBook(bookName);

		if (files == null || files.size() <= 0) {
			return false;
		}

		for (String file : files) {
			if (!FileUtils.exists(file)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Removing the name from the other list moves it rather than duplicating it; during
	 * syncLocalResStatus both lists were just cleared, so that removal finds nothing.
	 */
	private void addReadyList(String bookName) {
		if (readyBookList == null) {
			readyBookList = new ArrayList<String>();
		}
		if (unReadBookList == null) {
			unReadBookList = new ArrayList<String>();
		}
		readyBookList.add(bookName);
		unReadBookList.remove(bookName);
	}

	private void addUnReadyList(String bookName) {
		if (readyBookList == null) {
			readyBookList = new ArrayList<String>();
		}
		if (unReadBookList == null) {
			unReadBookList = new ArrayList<String>();
		}
		unReadBookList.add(bookName);
		readyBookList.remove(bookName);

	}

	/**
	 * Returns the internal list itself, which the next sync clears and refills.
	 */
	public List<String> getReadyList() {
		return readyBookList;
	}

	public List<String> getUnReadyList() {
		return unReadBookList;
	}

}
