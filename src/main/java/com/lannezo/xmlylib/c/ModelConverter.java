/*
 * Turns SDK response models into the library's own beans through stateless static methods, which
 * RemoteDataSource calls on each successful reply. The album and track list methods copy paging
 * and header fields, then delegate element conversion to toAlbumBeans and toTrackBeans. Categories
 * map to name and id pairs, and tags map to bare names. Null handling differs per method:
 * toCategories and toAlbumBeans return null for missing input, while the others dereference their
 * argument directly.
 */
package com.lannezo.xmlylib.c;

import com.lannezo.xmlylib.bean.AlbumBean;
import com.lannezo.xmlylib.bean.CategotyBean;
import com.lannezo.xmlylib.bean.CategotyList;
import com.lannezo.xmlylib.bean.MyAlbumList;
import com.lannezo.xmlylib.bean.MyTrackList;
import com.lannezo.xmlylib.bean.TrackBean;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.album.SearchAlbumList;
import com.ximalaya.ting.android.opensdk.model.category.Category;
import com.ximalaya.ting.android.opensdk.model.category.CategoryList;
import com.ximalaya.ting.android.opensdk.model.tag.Tag;
import com.ximalaya.ting.android.opensdk.model.tag.TagList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.util.ArrayList;
import java.util.List;

public class ModelConverter {

  /**
   * Copies currentPage, which toSearchAlbumList does not.
   */
  public static MyAlbumList toAlbumList(AlbumList preList) {
      MyAlbumList albumList = new MyAlbumList();
      albumList.setTotalPage(preList.getTotalPage());
      albumList.setTotalCount(preList.getTotalCount());
      albumList.setCategoryId(preList.getCategoryId());
      albumList.setCurrentPage(preList.getCurrentPage());
      albumList.setTagName(preList.getTagName());
      albumList.setAlbums(toAlbumBeans(preList.getAlbums()));
      return albumList;
  }

  /**
   * Skips currentPage, leaving it unset on the result, unlike toAlbumList.
   */
  public static MyAlbumList toSearchAlbumList(SearchAlbumList preList) {
      MyAlbumList albumList = new MyAlbumList();
      albumList.setTotalPage(preList.getTotalPage());
      albumList.setTotalCount(preList.getTotalCount());
      albumList.setCategoryId(preList.getCategoryId());
      albumList.setTagName(preList.getTagName());
      albumList.setAlbums(toAlbumBeans(preList.getAlbums()));
      return albumList;
  }

  /**
   * Returns null in three cases: null input, a null list and an empty list. For two categories
   * with ids 7 and 9, it yields beans with ids "7" and "9" in SDK order.
   */
  public static CategotyList toCategories(CategoryList categories) {
      if (categories == null) {
          return null;
      }
      CategotyList categotyList = new CategotyList();
      List<CategotyBean> list = new ArrayList<>();
      List<Category> cates = categories.getCategories();
      if(cates == null)
          return null;
      if(cates.isEmpty())
          return null;

      for (Category category : cates) {
          CategotyBean catagotyBean = new CategotyBean();
          catagotyBean.setCategoryName(category.getCategoryName());
          catagotyBean.setCategoryID(category.getId() + "");
          list.add(catagotyBean);
      }
      categotyList.setList(list);
      return categotyList;
  }

  public static MyTrackList toTrackList(TrackList preList) {
      MyTrackList trackList = new MyTrackList();
      trackList.setAlbumTitle(preList.getAlbumTitle());
      trackList.setDesc(preList.getAlbumIntro());
      trackList.setalbumID(preList.getAlbumId());
      // Picks the large cover, then the middle, then the small one. Only null is tested, so an
      // empty large URL is still chosen.
      trackList.setIcon(preList.getCoverUrlLarge() == null ? (preList.getCoverUrlMiddle() == null ? preList.getCoverUrlSmall() : preList.getCoverUrlMiddle()) : preList.getCoverUrlLarge());
      trackList.setTracks(toTrackBeans(preList.getTracks()));

      return trackList;
  }

  public static List toTags(TagList preTags) {
      List<String> tags = new ArrayList<>();
      // preTags and its tag list must both be non-null. Names are added in SDK order, duplicates
      // included.
      for (Tag preTag : preTags.getTagList()) {
          tags.add(preTag.getTagName());
      }
      return tags;
  }

  public static List<AlbumBean> toAlbumBeans(List<Album> albums) {
      List<AlbumBean> albumBeans = new ArrayList<>();
      // Null input yields null, and an empty input list yields an empty list.
      if (albums == null)
          return null;

      for (Album album : albums) {
          AlbumBean albumBean = new AlbumBean();
          // The track count is narrowed by a cast, so a count above Integer.MAX_VALUE would wrap
          // to a wrong int.
          albumBean.setTotalSum((int) album.getIncludeTrackCount());
          albumBean.setAlbumTitle(album.getAlbumTitle());
          // Falls back to the announcer's nickname when the intro is null, so getAnnouncer must
          // then return non-null.
          albumBean.setAlbumDesc(album.getAlbumIntro() == null ? album.getAnnouncer().getNickname() : album.getAlbumIntro());
          // Uses the same large, middle, small null-only fallback as toTrackList.
          albumBean.setIcon(album.getCoverUrlLarge() == null ? (album.getCoverUrlMiddle() == null ? album.getCoverUrlSmall() : album.getCoverUrlMiddle()) : album.getCoverUrlLarge());
          albumBean.setAlbumID("" + album.getId());
          albumBean.setTag(album.getAlbumTags());
          albumBeans.add(albumBean);
      }
      return albumBeans;
  }


  /**
   * tracks must be non-null. Each element goes through TrackBean's Track constructor, so every
   * Track also needs a non-null album.
   */
  public static List<TrackBean> toTrackBeans(List<Track> tracks) {
      List<TrackBean> trackBeans = new ArrayList<>();
      for (Track track : tracks) {
          TrackBean trackBean = new TrackBean(track);
          trackBeans.add(trackBean);
      }
      return trackBeans;
  }
}
