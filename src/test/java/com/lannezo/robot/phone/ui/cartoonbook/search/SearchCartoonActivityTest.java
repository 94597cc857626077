/*
 * Tests the picture book search screen in Robolectric: typed searches, the search history, hot
 * questions, and the offer to make a book that is not found. Results are awaited with Screens.run
 * pauses and checked by finding the book name shown inside ft_search_cartoon.
 */
package com.lannezo.robot.phone.ui.cartoonbook.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.lannezo.huidu.R;
import com.lannezo.robot.phone.ui.Screens;
import com.lannezo.robot.phone.ui.cartoonbook.Family;
import com.lannezo.robot.phone.ui.cartoonbook.diycartoon.DIYCartoonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchCartoonActivityTest {

    @Test
    public void aBookFoundByNameIsListedAndItsWordsComeBackInTheHistory() throws Exception {
        Family.ready("13800000001");
        // The screen is reached from the second main tab's title bar icon. The activity is built
        // with a controller so that it can be destroyed before the relaunch.
        Family.tab(Family.main(), 1).findViewById(R.id.iv_titlebar_right_icon).performClick();
        Intent toSearch = Screens.nextStarted(2000);
        ActivityController<SearchCartoonActivity> search = Robolectric.buildActivity(SearchCartoonActivity.class, toSearch).setup();
        Screens.run(700);
        EditText words = (EditText) search.get().findViewById(R.id.et_cartoon_search);
        words.setText("小熊");
        // Pressing Enter on the keyboard runs the search, just as the button does.
        words.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Screens.run(1000);
        assertNotNull(Family.shown(search.get().findViewById(R.id.ft_search_cartoon), "小熊的雨伞"));
        // Full teardown before the relaunch, so the next launch from the same intent is a new
        // instance showing its history.
        search.pause().stop().destroy();

        Activity again = Screens.launch(toSearch);
        Screens.run(700);
        ((View) Family.shown(again.findViewById(R.id.ft_search_cartoon), "小熊").getParent()).performClick();
        Screens.run(1000);
        assertNotNull(Family.shown(again.findViewById(R.id.ft_search_cartoon), "小熊的雨伞"));
    }

    @Test
    public void aHotQuestionFindsTheBooksOfItsTag() throws Exception {
        Activity search = open();
        // A hot question searches by its tag, and that tag holds the umbrella book.
        Family.shown(search.findViewById(R.id.hot_question), "宝宝不爱刷牙怎么办？").performClick();
        Screens.run(1000);
        assertNotNull(Family.shown(search.findViewById(R.id.ft_search_cartoon), "小熊的雨伞"));
    }

    @Test
    public void aBookNotFoundIsOfferedToBeMadeAtHome() throws Exception {
        Activity search = open();
        ((EditText) search.findViewById(R.id.et_cartoon_search)).setText("大象的鼻子");
        // tv_titlebar_right_text acts as the search button.
        search.findViewById(R.id.tv_titlebar_right_text).performClick();
        Screens.run(1000);
        assertTrue(ShadowToast.showedToast("未查询到结果"));
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.dialog_confirm).performClick();
        Intent toMake = Screens.nextStarted(1000);
        assertEquals(DIYCartoonActivity.class.getName(), toMake.getComponent().getClassName());
        assertEquals("-1", toMake.getStringExtra("param_string_1"));
    }

    @Test
    public void aSearchMadeAtOnceShowsItsBooks() throws Exception {
        Family.ready("13800000001");
        SearchCartoonActivity.start(Family.main());
        // Unlike open, there is no 700 ms settle, so the search is made right after launch.
        Activity search = Screens.launch(Screens.nextStarted(2000));
        ((EditText) search.findViewById(R.id.et_cartoon_search)).setText("小熊");
        search.findViewById(R.id.tv_titlebar_right_text).performClick();
        Screens.run(1000);
        assertNotNull(Family.shown(search.findViewById(R.id.ft_search_cartoon), "小熊的雨伞"));
    }

    private static Activity open() throws InterruptedException {
        Family.ready("13800000001");
        SearchCartoonActivity.start(Family.main());
        Activity search = Screens.launch(Screens.nextStarted(2000));
        // Lets the screen load its initial content before the tests act on it.
        Screens.run(700);
        return search;
    }
}
