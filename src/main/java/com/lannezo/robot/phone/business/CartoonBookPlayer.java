/*
 * Plays a cartoon book page by page. The constructor gives the book to the shared
 * CartoonBookManager, sets the start page, loads that page's audio into a MediaPlayerManager and
 * shows the page image with Glide. For books with audio per page, each completion plays the next
 * page until the last one. For single-audio books, each start seeks to the page offset and starts
 * a thread that posts a message every second. The handler compares the playback position with the
 * page offsets and turns or resets the page. Page changes end in refreshImage, which notifies the
 * PageChangeListener and reloads the image.
 */
package com.lannezo.robot.phone.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lannezo.util.Logger;
import com.lannezo.robot.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.phone.util.MediaPlayerManager;
import com.lannezo.robot.phone.db.model.Content;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CartoonBookPlayer {
  private static final String LOG_TAG = "b";
  private CartoonBookManager bookManager;
  /**
   * Passed to Glide as placeholder and error resource ids in refreshImage; values of zero or below
   * leave them unset.
   */
  private static int imageWidth = -1;
  private static int imageHeight = -1;
  private Context context;
  private PageAnimator pageAnimator;
  private boolean hasAnimator;
  private PageChangeListener pageListener;
  private MediaPlayerManager player;
  private boolean autoPlayEnabled = false;
  ImageView imageView;
  /**
   * When set and returning true, the progress handler leaves the page as it is for that tick.
   */
  private PauseCondition pauseCondition;
  /**
   * Each one runs on every completion, before any automatic page change.
   */
  private List<MediaPlayerManager.CompletionListener> playListeners;
  @SuppressLint("HandlerLeak")
  Handler progressHandler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // Ticks are ignored once there is no context or the context is restricted.
      if(context == null){
        return;
      }
      if(context.isRestricted()){
        return;
      }
      switch (msg.what) {
        case 1:
          // Single-audio books: follow the playback position to switch the page picture.
          if (getBookManager().getBook().isSingleAudio()) {
            long state = bookManager.getNextSeekTo();
            long curr = bookManager.getCurrentSeekTo();
            long now = player.getCurrentPosition();
            Logger.info(LOG_TAG, "now -- " + now + " nextSeekTo " + state + " curr " + curr);
            // Example: current offset 10000, next 25000. A position of 26000 turns the page, 8000
            // goes back to page 0 (not one page back), and 15000 does nothing.
            if (now > state && !bookManager.isLastPage()) {
              if (pauseCondition != null && pauseCondition.shouldPause())
                return;
              Logger.debug(LOG_TAG, "background changed...");
              bookManager.nextPage();
            } else if (now < curr) {
              if (pauseCondition != null && pauseCondition.shouldPause())
                return;
              Logger.debug(LOG_TAG, "background changed...");
              bookManager.resetPage();
            } else {
              return;
            }
            refreshImage();
          }
      }
    }
  };


  public static void setImageWidth(int width) {
    imageWidth = width;
  }

  /**
   * A negative seekTo, as the manager returns at either end, does nothing. Unless skip is set, the
   * cursor moves first. Books with audio per page play the new page's URL, and a page with empty
   * audio is shown and then passed over in the same direction. Single-audio books only seek. With
   * keepPaused, a player that was paused before the call is paused again unless there is an
   * animator.
   */
  private void seekAndPlay(int seekTo, boolean forward, boolean skip, boolean keepPaused) {
    if (seekTo < 0) {
      return;
    }
    // Read before anything changes, so the state from before the call decides the re-pause at the
    // end.
    MediaPlayerManager.PlayerState localState = player.getState();
    if (!skip) {
      if (forward) {
        this.bookManager.nextPage();
      } else {
        this.bookManager.prevPage();
      }
    }
    if (!getBookManager().getBook().isSingleAudio()) {
      // The pass-over recursion ends at the first or last page, where the next offset is -1.
      if (TextUtils.isEmpty(getBookManager().getPageAudioUrl())) {
        refreshImage();
        this.player.pause();
        if (forward) {
          playNextPage();
          return;
        }
        playPrevPage();
        return;
      }
      this.player.setDataSource(getBookManager().getPageAudioUrl());
      this.player.play(getBookManager().getPageAudioUrl());
    } else {
      player.seekTo(seekTo);
    }
    if (hasAnimator) {
      pageAnimator.start();
    }
    refreshImage();
    if (localState == MediaPlayerManager.PlayerState.pauseing && !hasAnimator && keepPaused) {
      player.pause();
    }
  }

  /**
   * Notifies the listener before the image load, so it runs even if the load throws. Exceptions
   * from the load are only printed.
   */
  private void refreshImage() {
    if (pageListener != null) {
      pageListener.onPageChanged();
    }
    try {
      if (player.getState() == MediaPlayerManager.PlayerState.released) {
        Logger.info(LOG_TAG, "now is released");
      }
      String str = bookManager.getPageImageUrl() + "?imageView2/0/w/800";
      Logger.info(LOG_TAG, str);
      com.bumptech.glide.DrawableTypeRequest<String> request = Glide.with(context).load(bookManager.getPageImageUrl() + "?imageView2/0/w/800");
      if (imageWidth > 0) {
        request.placeholder(imageWidth);
      }
      if (imageHeight > 0) {
        request.error(imageHeight);
      }
      if (imageView != null) {
        request.centerCrop().into(imageView);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * page counts from 1 when it is 1 or more, so page 3 shows index 2. Page 0 also shows the first
   * page, and setPageIndex clamps values past the end.
   */
  public CartoonBookPlayer(ImageView view, final CartoonBookEntity entity, Context ctx, Content content, int page, boolean autoPlay) {
    imageView = view;
    context = ctx;
    player = MediaPlayerManager.init(context);
    player.setStartListener(new MediaPlayerManager.StartListener() {
      @Override
      public void onStart() {
        // Every start of a single-audio book jumps to the current page's offset and starts a new
        // polling thread.
        if (entity.isSingleAudio()) {
          player.seekTo((int) bookManager.getCurrentSeekTo());
          startProgressTimer();
        }
      }
    });
    playListeners = new ArrayList<>();
    bookManager = CartoonBookManager.getInstance();

    if(entity!=null) {
      bookManager.setBook(entity);
    }else {
      Logger.error(LOG_TAG, "cartoonBookEntity is null ... is wrong !!!!");
    }
    bookManager.nextPage();
    bookManager.setPageIndex(page >= 1 ? page - 1 : page);
    // The data source is set even without autoPlay; play only starts when autoPlay is true.
    if (!TextUtils.isEmpty(bookManager.getPageAudioUrl())) {
      player.setDataSource(bookManager.getPageAudioUrl());
      if (autoPlay) {
        player.play(bookManager.getPageAudioUrl());
      }
    }

    // With audio per page, a completion notifies the listeners, then plays the next page or pauses
    // on the last one.
    if (!getBookManager().getBook().isSingleAudio()) {
      player.setCompletionListener(new MediaPlayerManager.CompletionListener() {
        @Override
        public void onCompletion2() {
          if (playListeners != null) {
            Iterator localIterator = playListeners.iterator();
            while (localIterator.hasNext()) {
              MediaPlayerManager.CompletionListener listener = (MediaPlayerManager.CompletionListener) localIterator.next();
              listener.onCompletion2();
            }
          }

          if (getBookManager().isLastPage()) {
            player.pause();
          } else {
            playNextPage();
          }
        }
      });
    } else {
      // Single-audio books only notify listeners here; their page turns come from the progress
      // handler.
      player.setCompletionListener(new MediaPlayerManager.CompletionListener() {
        @Override
        public void onCompletion2() {
          if (playListeners != null) {
            Iterator localIterator = playListeners.iterator();
            while (localIterator.hasNext()) {
              MediaPlayerManager.CompletionListener listener = (MediaPlayerManager.CompletionListener) localIterator.next();
              listener.onCompletion2();
            }
          }
        }
      });
    }
    refreshImage();
  }

  // Polls the playback position once a second while playing or paused.
  private void startProgressTimer() {
    new Thread(new Runnable() {
      @Override
      public void run() {
        while (true) {
          // The first message goes out before any sleep, so the page is checked at once. The
          // thread ends after a sleep finds the player neither playing nor paused.
          progressHandler.sendEmptyMessage(1);
          try {
            Thread.sleep(1000L);
            MediaPlayerManager.PlayerState state = player.getState();
            if (state != MediaPlayerManager.PlayerState.pauseing && state != MediaPlayerManager.PlayerState.playing) {
              return;
            }
          } catch (InterruptedException e) {
            // An interrupt is only printed and the loop continues.
            e.printStackTrace();
          }
        }
      }
    }).start();
  }

  /**
   * Destroys the player rather than pausing it, drops queued poll messages, and stops the animator
   * if one exists.
   */
  public void pause() {
    player.destroy();
    progressHandler.removeMessages(1);
    if (hasAnimator) {
      pageAnimator.stop();
    }
  }

  /**
   * Writes into the current page entry of the shared book object.
   */
  public void setPageLength(long length) {
    int index = this.bookManager.getPageIndex();
    ((CartoonBookEntity.PageInfo) this.bookManager.getBook().getPageInfo().get(index)).setLength(length);
  }

  public void addPlayListener(MediaPlayerManager.CompletionListener listener) {
    this.playListeners.add(listener);
  }


  public void setPageListener(PageChangeListener listener) {
    this.pageListener = listener;
  }

  /**
   * Also sets the page's offset to 0.
   */
  public void setPageAudio(String audio, int index) {
    ((CartoonBookEntity.PageInfo) this.bookManager.getBook().getPageInfo().get(index)).setAudio(audio);
    ((CartoonBookEntity.PageInfo) this.bookManager.getBook().getPageInfo().get(index)).setSeekto(0L);
  }

  public boolean isPlaying() {
    if (this.player == null) {
      return false;
    }
    return this.player.getState() == MediaPlayerManager.PlayerState.playing;
  }

  /**
   * Marks the shared book as recorded and clears audio, length and offsets on every page, so
   * hasNoAudio returns true afterwards.
   */
  public void setRecordCartoon() {

    this.bookManager.getBook().isRecordCartoon = true;
    for (CartoonBookEntity.PageInfo pageInfo : this.bookManager.getBook().getPageInfo()) {
      pageInfo.setAudio("");
      pageInfo.setLength(0L);
      pageInfo.setSeekto(0L);
      pageInfo.setLengthTime(null);
      pageInfo.setLenthTime(null);
    }
    Logger.info(LOG_TAG, "setRecordCartoon: ");
  }

  public boolean hasNoAudio(){
    for (CartoonBookEntity.PageInfo pageInfo : this.bookManager.getBook().getPageInfo()) {
      if (!TextUtils.isEmpty(pageInfo.getAudio())) {
        return false;
      }
    }
    return true;
  }

  /**
   * On the first page the previous offset is -1, so nothing happens.
   */
  public void playPrevPage() {
    seekAndPlay((int) bookManager.getPrevSeekTo(), false, false, true);
  }

  /**
   * Adds the player's current position to the manager's play total before seeking to the next
   * page's offset. On the last page the time is still added but nothing moves.
   */
  public void playNextPage() {
    int endSeekTo = (int) bookManager.getNextSeekTo();
    int currentPosition = player.getCurrentPosition();
    bookManager.addPlayTime(currentPosition);
    seekAndPlay(endSeekTo, true, false, true);
  }

  /**
   * Changes only the cursor and the image; the audio is left as it is.
   */
  public void nextPage() {
    bookManager.nextPage();
    refreshImage();
  }

  public void prevPage() {
    bookManager.prevPage();
    refreshImage();
  }

  public CartoonBookManager getBookManager() {
    return this.bookManager;
  }

  /**
   * On the first page the index is treated as 1: index 0 returns page 0's length, index 3 returns
   * page 2's.
   */
  public long getPrevPageLength() {
    int index = bookManager.getPageIndex();
    index = index == 0 ? 1 : index;
    return ((CartoonBookEntity.PageInfo) bookManager.getBook().getPageInfo().get(index - 1)).getLength();
  }

  public long getBookLength() {
    return this.bookManager.getBook().getLength();
  }

  public String getBookTitle() {
    return this.bookManager.getBook().getTitle();
  }

  public int getPageIndex() {
    return this.bookManager.getPageIndex();
  }

  public MediaPlayerManager getPlayer() {
    return this.player;
  }

  public void preparePlayer() {
    if (player != null) {
      player.play(bookManager.getPageAudioUrl());
    }
  }
  public void stopPlayer() {
    if (player != null) {
      player.pause();
    }
  }
  /**
   * Asked by the progress handler just before each automatic page turn or reset.
   */
  public interface PauseCondition {
    boolean shouldPause();
  }

  public interface PageChangeListener {
    void onPageChanged();
  }
}
