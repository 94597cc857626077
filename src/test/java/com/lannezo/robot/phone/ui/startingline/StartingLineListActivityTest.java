/*
 * Checks the programme list reached from the report tab: its rows, the marking of the playing row,
 * the programme's info page, and the listening records BackendServer receives when the screen is
 * left. Every case signs a family in, taps one audio row on the main screen and takes the
 * programme activity that tap started. The list then shows the newest audio at position 0. Rows
 * are read back through the RecyclerView's layout manager, and the activity's albumManager,
 * popupWindow and webView are read directly.
 */
package com.lannezo.robot.phone.ui.startingline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannezo.backend.BackendServer;
import com.lannezo.huidu.R;
import com.lannezo.robot.phone.ui.Screens;
import com.lannezo.robot.phone.ui.mainpage.main.readreport.SignedIn;
import com.lannezo.robot.phone.ui.util.ResourceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartingLineListActivityTest {

    @Before
    public void device() {
        // the device's player: every programme audio streams and lasts three minutes
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // MediaInfo takes a duration and a preparation delay in milliseconds. 180000 ms is
                // the 03:00 shown in a row, and each source takes 100 ms to prepare.
                return new ShadowMediaPlayer.MediaInfo(180000, 100);
            }
        });
    }

    /** The report tab's row of an audio (0 the newest) opens the programme playing it. */
    private static StartingLineListActivity open(int audio) throws Exception {
        SignedIn.family();
        ((ViewGroup) SignedIn.main().findViewById(R.id.ll_name_layout)).getChildAt(audio).performClick();
        return (StartingLineListActivity) SignedIn.next();
    }

    private static View row(StartingLineListActivity list, int position) {
        // findViewByPosition gives null for a position that is not laid out, so only rows on
        // screen can be read this way.
        return ((RecyclerView) list.findViewById(R.id.rv_startingline_container)).getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void theProgrammeListsItsAudiosPlaysTheOneTappedAndRecordsTheListening() throws Exception {
        // Opening the report tab's second audio (index 1) starts 802 playing, while row 0 still
        // shows the newer 801.
        StartingLineListActivity list = open(1);
        TextView newest = (TextView) row(list, 0).findViewById(R.id.tv_name);
        assertEquals("第801期 丨 起跑线：认识颜色", newest.getText().toString());
        assertEquals("今日", ((TextView) row(list, 0).findViewById(R.id.tv_date)).getText().toString());
        assertEquals("03:00", ((TextView) row(list, 0).findViewById(R.id.tv_duration)).getText().toString());
        TextView tapped = (TextView) row(list, 1).findViewById(R.id.tv_name);
        assertEquals("第802期 丨 起跑线：数字歌", tapped.getText().toString());
        // the playing audio's row is marked
        assertTrue(list.albumManager.getMediaTricks().isPlaying());
        assertEquals(ResourceUtils.getColor(R.color.book_tags), tapped.getCurrentTextColor());

        // the programme's page, from the stand-in
        list.findViewById(R.id.op_docent).findViewById(R.id.tv_info).performClick();
        Screens.run(300);
        assertTrue(list.popupWindow.isShowing());
        assertEquals("栏目详情", ((TextView) list.popupWindow.getContentView().findViewById(R.id.title_web)).getText().toString());
        // The info page is loaded from the address that BackendServer.start() gives, so the web
        // view must point at that server.
        assertEquals(BackendServer.start() + "/static/startingline.html", shadowOf(list.webView).getLastLoadedUrl());
        list.popupWindow.getContentView().findViewById(R.id.btn_web_close).performClick();

        list.findViewById(R.id.btn_back).performClick();
        Screens.run(500);
        // Leaving the screen sends one listening for the audio that played, recognised by "id":802
        // in the recorded body.
        List<String> listened = BackendServer.listened(SignedIn.MOBILE);
        assertEquals(1, listened.size());
        assertTrue(listened.get(0), listened.get(0).contains("\"id\":802"));
    }

    @Test
    public void aTapOnThePlayingRowPausesItAndOnAnotherPlaysThat() throws Exception {
        StartingLineListActivity list = open(0);
        // The first audio, 801, plays for a while before its own row is tapped; that tap pauses it
        // rather than restarting it.
        Screens.run(1000);
        row(list, 0).findViewById(R.id.layout_startingline_item).performClick();
        assertFalse(list.albumManager.getMediaTricks().isPlaying());
        Screens.run(100);
        // Tapping a different row starts that audio; the 1500 ms that follow are well beyond its
        // 100 ms preparation.
        row(list, 1).findViewById(R.id.layout_startingline_item).performClick();
        Screens.run(1500);
        assertTrue(list.albumManager.getMediaTricks().isPlaying());
        assertEquals(ResourceUtils.getColor(R.color.book_tags), ((TextView) row(list, 1).findViewById(R.id.tv_name)).getCurrentTextColor());
        list.findViewById(R.id.btn_back).performClick();
        Screens.run(500);
        // both listenings reach the backend, the first one closed when the second began
        List<String> listened = BackendServer.listened(SignedIn.MOBILE);
        assertEquals(2, listened.size());
        assertTrue(listened.toString(), listened.toString().contains("\"id\":801") && listened.toString().contains("\"id\":802"));
    }
}
