/*
 * Covers the app settings screen and the pages it opens: feedback, the user guide web page, about,
 * and the message centre. Feedback text is trimmed before the backend stores it under "feedback",
 * and the type sent is the label of the chosen radio button. The same feedback screen, opened with
 * the title 举报 and a recording id, files a report under "report" instead. The message-centre test
 * pushes a system message and checks that only that kind shows a red dot, that opening the kind
 * clears the dot, and that clearing asks first. The last test checks that the key back steps
 * through the web page's history while the title-bar back always closes the page.
 */
package com.lannezo.robot.phone.ui.mine.second;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.lannezo.backend.BackendServer;
import com.lannezo.huidu.R;
import com.lannezo.robot.app.api.UrlConstants;
import com.lannezo.robot.phone.ui.Screens;
import com.lannezo.robot.phone.ui.mine.MineFamily;
import com.lannezo.robot.phone.ui.mine.third.MsgListActivity;
import com.lannezo.robot.phone.util.AndroidUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingAppFragmentTest {

    @Before
    public void family() throws InterruptedException {
        MineFamily.signIn();
    }

    /**
     * Reads from any view root, such as a list row or a dialog button.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        // Searches the whole window, title bar included, through the decor view.
        return text(screen.getWindow().getDecorView(), id);
    }

    static Activity openSettings() {
        return Screens.launch(new Intent(RuntimeEnvironment.getApplication(), SettingAppActivity.class));
    }

    @Test
    public void appSettingsTakeFeedbackAndShowTheGuideAndAbout() {
        Activity settings = openSettings();
        assertEquals("绘读设置", text(settings, R.id.tv_titlebar_title));

        MineFamily.tap(settings, R.id.btn_product_feedback);
        Activity feedback = Screens.launch(Screens.nextStarted(0));
        assertEquals("反馈", text(feedback, R.id.tv_titlebar_title));
        ((EditText) feedback.findViewById(R.id.et_text)).setText("  希望多一些英文绘本  ");
        // The counter counts the text with its spaces: "  希望多一些英文绘本  " is 13 characters, and 200 -
        // 13 = 187.
        assertEquals("187", text(feedback, R.id.tv_limit));
        MineFamily.tap(feedback, R.id.rb_more_book);
        MineFamily.tap(feedback, R.id.btn_submit);
        Screens.run(500);
        assertTrue(ShadowToast.showedToast("非常感谢您的宝贵意见！"));
        assertTrue(feedback.isFinishing());
        String kept = BackendServer.kept("feedback").get(0);
        // The stored description has the leading and trailing spaces removed.
        assertTrue(kept, kept.contains("\"description\":\"希望多一些英文绘本\""));
        // The type sent is the visible label of the chosen radio button.
        assertTrue(kept, kept.contains("\"type\":\"" + text(feedback, R.id.rb_more_book) + "\""));

        MineFamily.tap(settings, R.id.btn_user_guide);
        Activity guide = Screens.launch(Screens.nextStarted(0));
        assertEquals("使用指南", text(guide, R.id.tv_titlebar_title));
        assertEquals(UrlConstants.userGuideUrl, shadowOf((WebView) guide.findViewById(R.id.web_user_guide)).getLastLoadedUrl());

        MineFamily.tap(settings, R.id.btn_product_about);
        Activity about = Screens.launch(Screens.nextStarted(0));
        assertEquals("关于产品", text(about, R.id.tv_titlebar_title));
        assertEquals("哆啦A梦", text(about, R.id.name));
        assertEquals("version 3.1.0", text(about, R.id.tv_version));
    }

    @Test
    public void pushedMessagesAreListedByKindAndCleared() {
        MineFamily.pushArrives("今晚8点系统维护", "{\"type\":\"system\",\"name\":\"系统通知\",\"time\":" + System.currentTimeMillis() + "}");
        Activity settings = openSettings();
        MineFamily.tap(settings, R.id.btn_product_msg);
        Activity kinds = Screens.launch(Screens.nextStarted(0));
        View systemDot = kinds.findViewById(R.id.btn_app_msg_system).findViewById(R.id.iv_red_point);
        assertEquals(View.VISIBLE, systemDot.getVisibility());
        assertEquals(View.GONE, kinds.findViewById(R.id.btn_app_msg_like).findViewById(R.id.iv_red_point).getVisibility());

        MineFamily.tap(kinds, R.id.btn_app_msg_system);
        // Opening a kind clears its red dot before the list is shown.
        assertEquals(View.GONE, systemDot.getVisibility());
        Activity system = Screens.launch(Screens.nextStarted(0));
        assertEquals("系统消息", text(system, R.id.tv_titlebar_title));
        RecyclerView list = (RecyclerView) system.findViewById(R.id.rv_base_item_list);
        assertEquals(1, list.getChildCount());
        assertEquals("系统通知", text(list.getChildAt(0), R.id.tv_msg_name));
        assertEquals("今晚8点系统维护", text(list.getChildAt(0), R.id.tv_msg_content));
        // clearing asks first; its 清空 button empties the list
        MineFamily.tap(system, R.id.iv_titlebar_right_icon);
        Dialog ask = ShadowDialog.getLatestDialog();
        // In this dialog the button with id dialog_cancle carries the label 清空, and it is the one
        // that clears.
        assertEquals("清空", text(ask.findViewById(R.id.dialog_cancle), R.id.dialog_cancle));
        ask.findViewById(R.id.dialog_cancle).performClick();
        // After clearing, the list is hidden and the empty-state text takes its place.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("暂时没有系统消息", text(system, R.id.tv_no_msg));

        MineFamily.tap(kinds, R.id.btn_app_msg_like);
        Activity likes = Screens.launch(Screens.nextStarted(0));
        assertEquals("暂时没有点赞消息", text(likes, R.id.tv_no_msg));
        assertEquals(View.VISIBLE, likes.findViewById(R.id.tv_no_msg).getVisibility());
    }

    @Test
    public void emptyFeedbackIsRefusedAndAReportGoesToTheBackend() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductFeedbackActivity.class);
        AndroidUtil.putStringParam1(intent, "反馈");
        Activity feedback = Screens.launch(intent);
        MineFamily.tap(feedback, R.id.btn_submit);
        Screens.run(300);
        // Empty text is refused: a toast, the screen stays open and nothing reaches the backend.
        assertTrue(ShadowToast.showedToast("请输入您的宝贵意见,谢谢您的配合"));
        assertFalse(feedback.isFinishing());
        assertTrue(BackendServer.kept("feedback").isEmpty());

        // a report, as the anchors' pages open it with the reported recording's id
        intent = new Intent(RuntimeEnvironment.getApplication(), ProductFeedbackActivity.class);
        AndroidUtil.putStringParam1(intent, "举报");
        // Int parameter 1 carries the id of the recording being reported.
        AndroidUtil.putIntParam1(intent, 42);
        Activity report = Screens.launch(intent);
        // The support phone line is hidden on a report.
        assertEquals(View.GONE, report.findViewById(R.id.tv_support_mobile).getVisibility());
        ((EditText) report.findViewById(R.id.et_text)).setText("内容不适合孩子");
        MineFamily.tap(report, R.id.btn_submit);
        Screens.run(500);
        assertTrue(ShadowToast.showedToast("举报成功"));
        String kept = BackendServer.kept("report").get(0);
        // The stored report carries objectid 42, and its text is followed by the literal
        // "******curPage***".
        assertTrue(kept, kept.contains("\"objectid\":42") && kept.contains("内容不适合孩子******curPage***"));
    }

    @Test
    public void backStepsThroughTheGuidesPagesButClosesAHelpArticle() {
        UserGuideActivity.start(RuntimeEnvironment.getApplication());
        Activity guide = Screens.launch(Screens.nextStarted(0));
        WebView web = (WebView) guide.findViewById(R.id.web_user_guide);
        // the user follows a link on the guide page (the shadow's history stands in for the WebView's)
        shadowOf(web).pushEntryToHistory(UrlConstants.userGuideUrl);
        shadowOf(web).pushEntryToHistory(UrlConstants.userGuideUrl + "#bind");
        guide.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(guide.isFinishing());
        // The title-bar back closes the guide whatever its history holds.
        MineFamily.tap(guide, R.id.iv_titlebar_back);
        assertTrue(guide.isFinishing());

        // startWithText opens the same screen with its own title and page. With two history
        // entries, the title-bar back still closes it.
        UserGuideActivity.startWithText(RuntimeEnvironment.getApplication(), "帮助", UrlConstants.userGuideUrl + "#help");
        Activity help = Screens.launch(Screens.nextStarted(0));
        assertEquals("帮助", text(help, R.id.tv_titlebar_title));
        shadowOf((WebView) help.findViewById(R.id.web_user_guide)).pushEntryToHistory(UrlConstants.userGuideUrl + "#help");
        shadowOf((WebView) help.findViewById(R.id.web_user_guide)).pushEntryToHistory(UrlConstants.userGuideUrl + "#more");
        MineFamily.tap(help, R.id.iv_titlebar_back);
        assertTrue(help.isFinishing());
    }
}
