/*
 * Loads a book from its directory under a fixed external-storage root: it parses the book from a
 * .etcb JSON file and attaches interactions from interaction/interaction.etcb when present. It can
 * also check whether the book's .etcb, .fea and .fead files are there, or delete them. One shared
 * instance holds the current book and a page cursor. setBook puts the cursor on page 0, nextPage,
 * prevPage and setPageIndex keep it inside the page list, and the page getters read the entry at
 * the cursor. Media URLs get their host rewritten, then map to a downloaded copy in the directory
 * last passed to loadBook when a usable one exists.
 */
package com.lannezo.robot.phone.business;

import android.os.Environment;

import com.lannezo.util.Logger;
import com.lannezo.robot.app.log.DownloadLog;
import com.lannezo.robot.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.phone.business.data.catoonbook.CatoonBookPageInteraction;
import com.lannezo.robot.phone.util.JsonUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CartoonBookManager {
  /**
   * Created on the first getInstance call and returned by every later one.
   */
  private static CartoonBookManager instance;
  private CartoonBookEntity book;
  /**
   * Static and set by every loadBook call, even one whose directory is missing; resolveLocal reads
   * it, so local media lookups follow the last loaded directory, not the book given to setBook.
   */
  private static String currentBookPath;
  /**
   * Stays -1 until setBook sets it to 0; page moves and setPageIndex keep it in 0..pageCount-1.
   */
  private int pageIndex = -1;
  /**
   * setBook sets it to -1, while resetPage and any real page move set it to 0.
   */
  private int pageStep = -1;
  /**
   * Keyed by each interaction's page index; a later interaction with the same index replaces the
   * earlier one.
   */
  private Map<Integer, CatoonBookPageInteraction> interactionsByPage;
  /**
   * setBook clears it before loading, so it is true only when the current book carried
   * interactions.
   */
  private boolean interactionsLoaded = false;
  private InteractionState interactionState;
  /**
   * Running sum of the values passed to addPlayTime, in whatever unit the caller passes.
   */
  private int playTotalTime = 0;
  private int lastPageIndex = -1;
  private static final String rootDir;

  /**
   * Returns null when the directory is missing, when no .etcb file is in it, or when any .etcb
   * fails to parse.
   */
  public static CartoonBookEntity loadBook(String bookId) {
    String str = getRootDir() + "/" + bookId;
    currentBookPath = str;
    File dir = new File(str);
    if ((dir == null) || (!dir.exists())) {
      return null;
    }
    String[] names = dir.list();
    CartoonBookEntity result = null;
    // Each .etcb in the listing is parsed and overwrites result, so with several files the one
    // listed last wins.
    for (String name : names) {
      if (!name.endsWith(".etcb")) {
        continue;
      }
      try {
        result = JsonUtils.fromJsonFile(str + "/" + name, CartoonBookEntity.class);
      } catch (Exception e) {
        e.printStackTrace();
        Logger.error("CartoonBookManager", "loadDataFromSDcard...etcb is broken ..." + str + "/" + name);
        // One unreadable .etcb fails the whole load, even if an earlier one parsed.
        return null;
      }
    }
    // Runs after the first pass so result is known; an entry named interaction makes it read the
    // fixed path interaction/interaction.etcb.
    for (String name : names) {
      if (!name.equals("interaction") || result == null) {
        continue;
      }
      CartoonBookEntity.CatoonBookInteractionWrapper wrapper = JsonUtils.fromJsonFile(str + "/interaction/interaction.etcb", CartoonBookEntity.CatoonBookInteractionWrapper.class);
      result.setInteractions(wrapper);
    }
    return result;
  }

  /**
   * Only builds the path; unlike resolveLocalPath it does not check that the file exists.
   */
  public static String getLocalFilePath(String url, String bookId) {
    String str = getRootDir() + "/" + bookId;
    return str + "/" + CartoonBookEntity.getFileNameFromURL(url);
  }

  /**
   * Rebuilds the page map from scratch and resets interactionState to NO_INTERACTION.
   */
  private void loadInteractions(CartoonBookEntity.CatoonBookInteractionWrapper wrapper) {
    this.interactionsByPage = new HashMap<>();
    Iterator<CatoonBookPageInteraction> iterator = wrapper.getInteractions_desc().iterator();
    while (iterator.hasNext()) {
      CatoonBookPageInteraction page = iterator.next();
      this.interactionsByPage.put(Integer.valueOf(page.getPageIndex()), page);
    }
    this.interactionsLoaded = true;
    this.interactionState = InteractionState.NO_INTERACTION;
  }

  // Uses the downloaded copy when it exists and is not a stub, otherwise the URL itself.
  private static String resolveLocalPath(String url, String bookPath) {
    String str = bookPath + "/" + CartoonBookEntity.getFileNameFromURL(url);
    File file = new File(str);
    // Example: a 30-byte file at that path yields url, a 51-byte one yields the local path.
    if ((file.exists()) && (file.length() > 50L)) {
      return str;
    }
    return url;
  }

  /**
   * True only when the book directory holds at least one .etcb, one .fea and one .fead file; a
   * missing directory gives false. Each extension gets its own scan of the listing.
   */
  public static boolean isBookComplete(String bookId) {
    String str;
    boolean bookJSONExist;
    boolean feaFileExist;
    boolean feadFileExist;
    File dir;
    str = getBookDir(bookId);
    dir = new File(str);
    bookJSONExist = false;
    if (dir.exists()) {
      for (String name : dir.list()) {
        if (name.endsWith(".etcb")) {
          bookJSONExist = true;
        }
      }
    }
    feaFileExist = false;
    if (dir.exists()) {
      for (String name : dir.list()) {
        if (name.endsWith(".fea")) {
          feaFileExist = true;
        }
      }
    }
    feadFileExist = false;
    if (dir.exists()) {
      for (String name : dir.list()) {
        if (name.endsWith(".fead")) {
          feadFileExist = true;
        }
      }
    }

    return bookJSONExist && feaFileExist && feadFileExist;
  }

  /**
   * Later calls return the same object, so book, page cursor and play time are shared by all
   * callers.
   */
  public static CartoonBookManager getInstance() {
    if (instance != null) {
      return instance;
    }
    instance = new CartoonBookManager();
    return instance;
  }

  /**
   * Same check as isBookComplete without the .etcb requirement; both results are written to the
   * download log.
   */
  public static boolean isBookFileExist(String bookId) {
    boolean feaFileExist;
    String str;
    File dir;
    str = getBookDir(bookId);
    dir = new File(str);
    feaFileExist = false;
    boolean feadFileExist;
    if (dir.exists()) {
      for (String name : dir.list()) {
        if (name.endsWith(".fea")) {
          feaFileExist = true;
        }
      }
    }

    feadFileExist = false;
    if (dir.exists()) {
      for (String name : dir.list()) {
        if (name.endsWith(".fead")) {
          feadFileExist = true;
        }
      }
    }
    DownloadLog.logDiyBook("isBookFeaExist ... " + bookId + ";fea:" + feaFileExist + ";fead:" + feadFileExist);
    return feaFileExist && feadFileExist;
  }

  /**
   * A missing directory is a no-op. Each direct entry is deleted and logged whether or not its
   * delete succeeded, then the directory itself is deleted.
   */
  public static void deleteLocalBook(String mBookId){
    String str = getBookDir(mBookId);
    File dir = new File(str);
    if(dir.exists()) {
      String[] files = dir.list();
      for (String path : files) {
        File file = new File(dir.getAbsolutePath() + File.separator + path);
        file.delete();
        Logger.info("CartoonBookManager", "deleteLocalBook: " + file.getAbsolutePath());
      }
      dir.delete();
    }
  }

  public static String getRootDir() {
    return rootDir;
  }

  public static String getBookDir(String bookId) {
    return rootDir + "/" + bookId;
  }

  /**
   * Literal replacements run in the listed order, each on the result of the one before. A URL that
   * matches none comes back unchanged, and a null url throws NullPointerException.
   */
  public static String replaceCdnHost(String url) {
    return url.replace("http://bucket01.cdn.example/", "http://ak.media.example/").replace("https://bucket02.ssl.example/", "https://evb.media.example/").replace("http://bucket03.cdn.example/", "https://evb.media.example/").replace("http://bucket04.cdn.example/", "http://fm.media.example/").replace("https://bucket05.ssl.example", "http://fm.media.example/").replace("http://bucket06.cdn.example", "http://hb.media.example/").replace("https://bucket07.ssl.example", "http://hb.media.example/").replace("http://bucket08.cdn.example/", "http://ht.media.example/").replace("https://bucket09.ssl.example", "http://ht.media.example/").replace("http://bucket10.cdn.example", "http://h1.media.example/").replace("http://bucket11.cdn.example/", "http://phf.media.example/").replace("https://bucket12.ssl.example", "http://phf.media.example/").replace("http://bucket13.cdn.example", "http://phl.media.example/").replace("https://bucket14.ssl.example", "http://phl.media.example/").replace("http://bucket15.cdn.example", "http://phu.media.example/").replace("https://bucket16.ssl.example", "http://phu.media.example/").replace("http://bucket17.cdn.example", "http://static.media.example/").replace("http://bucket18.cdn.example", "http://story.media.example/").replace("http://bucket19.cdn.example", "http://thf.media.example/").replace("https://bucket20.ssl.example", "http://thf.media.example/").replace("http://bucket21.cdn.example", "http://thl.media.example/").replace("https://bucket22.ssl.example", "http://thl.media.example/").replace("http://bucket23.cdn.example", "http://thu.media.example/").replace("https://bucket24.ssl.example", "http://thu.media.example/").replace("http://bucket25.cdn.example", "http://ttrain.media.example/");
  }

  private String resolveLocal(String url) {
    return resolveLocalPath(url, currentBookPath);
  }

  public void resetPlayTime() {
    this.playTotalTime = 0;
  }


  /**
   * -1 counts as 0, so adding 3000, then -1, then 2000 gives a total of 5000.
   */
  public void addPlayTime(int duration) {
    if (duration == -1) {
      duration = 0;
    }
    this.playTotalTime += duration;
    Logger.info("CartoonBook", this.playTotalTime + "playTotalTime" + duration + "currentDuration");
  }

  /**
   * Must run before any page getter, since they all read book. Interactions are only rebuilt when
   * the new book has them.
   */
  public void setBook(CartoonBookEntity cartoonBook) {
    this.book = cartoonBook;
    this.pageIndex = 0;
    this.pageStep = -1;
    this.interactionsLoaded = false;
    CartoonBookEntity.CatoonBookInteractionWrapper interactions = this.book.getInteractions();
    if (interactions == null) {
      return;
    }
    loadInteractions(interactions);
  }

  public int getPlayTime() {
    return this.playTotalTime;
  }


  public String getPageAudio(int index) {
    return ((CartoonBookEntity.PageInfo) this.book.getPageInfo().get(index)).getAudio();
  }

  /**
   * Clamps into 0..pageCount-1: with 5 pages, -3 becomes 0 and 9 becomes 4.
   */
  public void setPageIndex(int index) {
    this.pageIndex = index;
    this.pageIndex = (this.pageIndex < 0 ? 0 : this.pageIndex);
    this.pageIndex = (this.pageIndex > getPageCount() - 1 ? getPageCount() - 1 : this.pageIndex);
  }

  /**
   * Jumps straight to the first page; the progress handler uses this when playback falls before
   * the current page's offset.
   */
  public void resetPage() {
    this.pageIndex = 0;
    this.pageStep = 0;
  }

  /**
   * No-op on the last page, so pageStep is reset only when the page really changes.
   */
  public synchronized void nextPage() {
    if (this.pageIndex < this.book.getPageInfo().size() - 1) {
      this.pageIndex += 1;
      this.pageStep = 0;
    }
  }

  public synchronized void prevPage() {
    if (this.pageIndex > 0) {
      this.pageIndex--;
      this.pageStep = 0;
    }
  }

  public boolean isLastPage() {
    return this.pageIndex == this.book.getPageInfo().size() - 1;
  }

  public boolean isFirstPage() {
    return this.pageIndex == 0;
  }

  public CartoonBookEntity getBook() {
    return this.book;
  }

  public int getPageIndex() {
    return this.pageIndex;
  }

  public int getPageCount() {
    return this.book.getPageInfo().size();
  }

  public String getPageImageUrl() {
    return resolveLocal(replaceCdnHost(((CartoonBookEntity.PageInfo) this.book.getPageInfo().get(this.pageIndex)).getPic()));
  }

  public String getPageLength() {
    return ((CartoonBookEntity.PageInfo) this.book.getPageInfo().get(this.pageIndex)).getLength() + "";
  }

  /**
   * Returns null for a book with no pages. Otherwise a present audio URL is host-rewritten and
   * then swapped for a usable local copy.
   */
  public String getPageAudioUrl() {
    if (this.book.getPageInfo().size() == 0) {
      return null;
    }
    String audio = null;
    if (((CartoonBookEntity.PageInfo)this.book.getPageInfo().get(pageIndex)).getAudio() != null) {
      audio = replaceCdnHost(((CartoonBookEntity.PageInfo)this.book.getPageInfo().get(pageIndex)).getAudio());
    }
    return resolveLocal(audio);
  }

  public String getPageText() {
    return ((CartoonBookEntity.PageInfo) this.book.getPageInfo().get(this.pageIndex)).getText();
  }

  /**
   * Offset where the next page starts, or -1 on the last page; the player treats a negative offset
   * as nothing to seek to.
   */
  public long getNextSeekTo() {
    if (this.pageIndex < this.book.getPageInfo().size() - 1) {
      return ((CartoonBookEntity.PageInfo) this.book.getPageInfo().get(this.pageIndex + 1)).getSeekto();
    }
    return -1L;
  }

  public long getCurrentSeekTo() {
    return ((CartoonBookEntity.PageInfo) this.book.getPageInfo().get(this.pageIndex)).getSeekto();
  }

  /**
   * Mirror of getNextSeekTo: -1 on the first page.
   */
  public long getPrevSeekTo() {
    if (this.pageIndex > 0) {
      return ((CartoonBookEntity.PageInfo) this.book.getPageInfo().get(this.pageIndex - 1)).getSeekto();
    }
    return -1L;
  }

  /**
   * Within this class only NO_INTERACTION is assigned, by loadInteractions.
   */
  public enum InteractionState {
    NO_INTERACTION,
    QUESTIONING,
    LISTENERING,
    WRONG_ANSWER,
    RIGHT_ANSWER,
    SECOND_WRONG_ANSWER,
    GESTURE_MATCHING
  }

  static {
    // The root is <external storage>/lannezo and is fixed once, when the class loads.
    String path = Environment.getExternalStorageDirectory().getPath();
    rootDir = path + "/lannezo";
    File file = new File("lannezo");
    if (!file.exists()) {
      file.mkdir();
    }
  }
}
