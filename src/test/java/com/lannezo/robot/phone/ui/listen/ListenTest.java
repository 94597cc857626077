/*
 * Exercises the listen tab of the main screen against the fake backend. It covers the recommended
 * banner and the expandable tab list, and an album's tracks with playing, collecting and pushing
 * to the robot. It also covers favourites by category and search both in and out of a category.
 * Each test starts from a fresh signed-in family via Family.main, then walks screens by launching
 * the next started intent, running the scheduler between steps so network replies and animations
 * land. collect stores a favourite straight through AlbumMangger so the list screens have data.
 */
package com.lannezo.robot.phone.ui.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.huidu.R;
import com.lannezo.robot.phone.ui.MainActivity;
import com.lannezo.robot.phone.ui.Screens;
import com.lannezo.robot.phone.ui.im.Family;
import com.lannezo.robot.phone.ui.listen.newlisten.AlbumsContentActivity;
import com.lannezo.robot.phone.ui.listen.newlisten.CollectionContentActivity;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.zhouwei.mzbanner.MZBannerView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.album.FavAlbumList;
import com.lannezo.robot.app.biz.AlbumMangger;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.core.Reply;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListenTest {

    /**
     * Scrolls first because a RecyclerView only holds view holders for laid-out positions; without
     * it findViewHolderForAdapterPosition returns null for rows off screen and the itemView call
     * throws.
     */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        Screens.run(50);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static MainActivity listenTab() throws InterruptedException {
        MainActivity main = Family.main();
        // option_4 opens the listen tab; 300 ms lets its recommended and category data arrive.
        main.findViewById(R.id.option_4).performClick();
        Screens.run(300);
        return main;
    }

    @Test
    public void listenTabShowsTheRecommendedAlbumsAndOpensTheAllTabs() throws Exception {
        MainActivity main = listenTab();
        ViewPager banner = ((MZBannerView) main.findViewById(R.id.my_banner)).getViewPager();
        assertEquals(3, banner.getAdapter().getCount());
        // the banner's pages show the albums' covers
        ImageView cover = (ImageView) banner.getChildAt(0).findViewById(R.id.remote_item_image);
        // Covers load asynchronously, so this polls up to 30 times 100 ms, three seconds of
        // scheduler time, and stops as soon as a drawable is set.
        for (int i = 0; i < 30 && cover.getDrawable() == null; i++) {
            Screens.run(100);
        }
        assertNotNull(cover.getDrawable());
        cover.performClick();
        Intent detail = Screens.nextStarted(500);
        assertEquals(AlbumDetailActivity.class.getName(), detail.getComponent().getClassName());

        View allTabs = main.findViewById(R.id.all_listen_tab_layout);
        // The tab list starts collapsed to zero height; after the toggle and 600 ms for its
        // animation it must stand at 195 dp, converted to pixels for this screen's density.
        assertEquals(0, allTabs.getHeight());
        Family.tap(main.findViewById(R.id.btn_show_close));
        Screens.run(600);
        assertEquals(AndroidUtil.dpToPx(main, 195F), allTabs.getHeight());
        Family.tap(main.findViewById(R.id.btn_children_story));
        Intent albums = Screens.nextStarted(500);
        assertEquals(AlbumsContentActivity.class.getName(), albums.getComponent().getClassName());
        // Each category button opens the album list with the category's name as param_string_1.
        assertEquals("儿童故事", albums.getStringExtra("param_string_1"));
    }

    @Test
    public void anAlbumOfACategoryPlaysCollectsAndPushesATrack() throws Exception {
        MainActivity main = listenTab();
        Family.tap(main.findViewById(R.id.btn_children_story));
        AlbumsContentActivity albums = (AlbumsContentActivity) Screens.launch(Screens.nextStarted(500));
        Screens.run(300);
        RecyclerView list = (RecyclerView) albums.findViewById(R.id.rv_msg_container);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("晚安小故事", text(row(list, 0), R.id.adlumname));
        row(list, 0).findViewById(R.id.rl_album).performClick();
        AlbumDetailActivity detail = (AlbumDetailActivity) Screens.launch(Screens.nextStarted(500));
        Screens.run(300);
        RecyclerView tracks = (RecyclerView) detail.findViewById(R.id.rv_msg_container);
        assertEquals(3, tracks.getAdapter().getItemCount());
        assertEquals("小熊找月亮", text(row(tracks, 0), R.id.track_name));

        // Robolectric's MediaPlayer needs media info for a data source before it can be prepared;
        // here every source claims a length of 60000 ms and is ready 10 ms after prepare.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(60000, 10);
            }
        });
        // row is called again after each tap, since the adapter may rebind the row and hand back a
        // different view.
        Family.tap(row(tracks, 0).findViewById(R.id.track_layout));
        assertEquals(View.VISIBLE, row(tracks, 0).findViewById(R.id.play_layout).getVisibility());
        assertTrue(AlbumMangger.getInstance().getMediaTricks().isPlaying());

        Family.tap(row(tracks, 0).findViewById(R.id.track_collection));
        Dialog types = ShadowDialog.getLatestDialog();
        types.findViewById(R.id.btn_story).performClick();
        // the picked type closes its dialog for good; a progress bar shows until the collect is done
        assertFalse("the type dialog came back", types.isShowing());
        // A different latest dialog means a second one, the progress dialog, took its place; after
        // 300 ms the server's reply must have closed it too.
        assertNotSame(types, ShadowDialog.getLatestDialog());
        Screens.run(300);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Reply<Response<?>> story = new Reply<>();
        // Reads favourites back from the server for category 0, the story category that btn_story
        // fills, with 0 and 20 as the paging arguments.
        AlbumMangger.getInstance().getCollectionFromServer("0", 0, 20, story);
        FavAlbumList collected = (FavAlbumList) story.await().ok.get(0).result;
        assertEquals("晚安小故事", collected.albums.get(0).name);

        Family.tap(row(tracks, 0).findViewById(R.id.track_push));
        // The push goes out as a text message in the conversation of the engine's group; the last
        // one sent must name the track.
        List<EMMessage> sent = EMClient.getInstance().chatManager().getConversation(AppFacade.getEngine().getGroupId()).getAllMessages();
        String push = ((EMTextMessageBody) sent.get(sent.size() - 1).getBody()).getMessage();
        assertTrue(push, push.contains("小熊找月亮"));
    }

    @Test
    public void aCollectTheServerRefusesLeavesNoProgressDialog() throws Exception {
        MainActivity main = listenTab();
        Family.tap(main.findViewById(R.id.btn_children_story));
        AlbumsContentActivity albums = (AlbumsContentActivity) Screens.launch(Screens.nextStarted(500));
        Screens.run(300);
        row((RecyclerView) albums.findViewById(R.id.rv_msg_container), 0).findViewById(R.id.rl_album).performClick();
        AlbumDetailActivity detail = (AlbumDetailActivity) Screens.launch(Screens.nextStarted(500));
        Screens.run(300);
        RecyclerView tracks = (RecyclerView) detail.findViewById(R.id.rv_msg_container);
        // meanwhile the parent dissolves the family on another phone: the server refuses the collect
        Reply<Response<?>> dissolved = new Reply<>();
        // Dissolving the group through the account manager beforehand makes the later collect fail
        // on the server with the not-in-family message.
        AppFacade.getAccountManager().dissolvedGroup(dissolved);
        assertTrue(dissolved.await().ok.get(0).isSuccess());

        Family.tap(row(tracks, 0).findViewById(R.id.track_collection));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_story).performClick();
        Screens.run(300);
        assertTrue(ShadowToast.showedToast("收藏失败，还没有加入家庭圈"));
        // The failure path must dismiss the progress dialog as well as show the toast.
        assertFalse("the progress dialog stayed up", ShadowDialog.getLatestDialog().isShowing());
    }

    static void collect(String categoryId, String key, String albumId, String name) throws InterruptedException {
        Reply<Response<?>> done = new Reply<>();
        // Category id, key, album id and name come from the test; the other arguments are fixed.
        // Fails the test unless the server accepts the collect.
        AlbumMangger.getInstance().collectData(categoryId, key, albumId, name, 1, "", 3, null, done);
        assertTrue(done.await().ok.get(0).isSuccess());
    }

    @Test
    public void favouritesAreShownByCategory() throws Exception {
        MainActivity main = listenTab();
        collect("0", "故事", "1001", "晚安小故事");
        collect("2", "儿歌", "1003", "快乐儿歌");
        Family.tap(main.findViewById(R.id.btn_collection_story));
        CollectionContentActivity favourites = (CollectionContentActivity) Screens.launch(Screens.nextStarted(500));
        Screens.run(300);
        RecyclerView list = (RecyclerView) favourites.findViewById(R.id.rv_msg_container);
        // Story and song favourites were stored under categories 0 and 2, so each category tab
        // lists exactly its own one; English has none and shows the empty view.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("晚安小故事", text(row(list, 0), R.id.adlumname));

        Family.tap(favourites.findViewById(R.id.collection_doobalisten_song));
        Screens.run(300);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("快乐儿歌", text(row(list, 0), R.id.adlumname));

        Family.tap(favourites.findViewById(R.id.collection_doobalisten_english));
        Screens.run(300);
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.layout_no_content).getVisibility());
    }

    @Test
    public void searchFindsAlbumsAndTracksAndKeepsTheWords() throws Exception {
        MainActivity main = listenTab();
        Family.tap(main.findViewById(R.id.tv_cartoon_search));
        SearchAlbumActivity search = (SearchAlbumActivity) Screens.launch(Screens.nextStarted(500));
        Screens.run(600);
        EditText words = (EditText) search.findViewById(R.id.et_cartoon_search);
        words.setText("小熊");
        // Enter submits the search; the 600 ms before it let the screen finish opening.
        words.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Screens.run(500);
        RecyclerView found = (RecyclerView) search.findViewById(R.id.rv_base_item_list);
        assertEquals(2, found.getAdapter().getItemCount());
        assertEquals("小熊的一天", text(row(found, 1), R.id.adlumname));

        Family.tap(search.findViewById(R.id.search_doobalisten_track));
        Screens.run(500);
        // The track tab lists five results for the same words; its rows hide the album layout and
        // show a track name instead.
        assertEquals(5, found.getAdapter().getItemCount());
        assertEquals(View.GONE, row(found, 1).findViewById(R.id.rl_album).getVisibility());
        assertEquals("小熊找月亮", text(row(found, 1), R.id.track_name));
        assertEquals("小熊的生日", text(row(found, 4), R.id.track_name));

        words.setText("");
        // Clearing the words brings the history back, and its first entry is the search just made.
        Screens.run(600);
        assertEquals("小熊", text(search.findViewById(R.id.lt_history), R.id.tv_search_history));
    }

    @Test
    public void aSearchInACategoryThatFindsNothingShowsTheEmptyView() throws Exception {
        MainActivity main = listenTab();
        Family.tap(main.findViewById(R.id.btn_children_story));
        AlbumsContentActivity albums = (AlbumsContentActivity) Screens.launch(Screens.nextStarted(500));
        Family.tap(albums.findViewById(R.id.iv_titlebar_right_icon));
        SearchAlbumActivity search = (SearchAlbumActivity) Screens.launch(Screens.nextStarted(500));
        Screens.run(600);
        EditText words = (EditText) search.findViewById(R.id.et_cartoon_search);
        words.setText("恐龙");
        words.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Screens.run(500);
        // This search was opened from the category list's title-bar icon; no album matches, so the
        // empty layout shows.
        assertEquals(View.VISIBLE, search.findViewById(R.id.layout_no_content).getVisibility());
    }
}
