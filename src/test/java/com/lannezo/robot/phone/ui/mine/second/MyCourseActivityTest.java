/*
 * Tests the course tree page, which is opened directly with its title as string parameter 1.
 * tapNode sends a down/up pair of touch events to the tree's scroll container, at a point 10 px
 * inside the node, so the tree's own touch handling decides which node was hit. For the signed-in
 * baby's age, one node opens SupporbookActivity with a course id and a label. After the birthday
 * is moved back more than five years, the same kind of tap opens nothing and shows a toast.
 */
package com.lannezo.robot.phone.ui.mine.second;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.info.bean.BabyInfo;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.core.Reply;
import com.lannezo.robot.phone.ui.Screens;
import com.lannezo.robot.phone.ui.cartoonbook.bookshelf.SupporbookActivity;
import com.lannezo.robot.phone.ui.mine.MineFamily;
import com.lannezo.robot.phone.util.AndroidUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Nothing in the app opens the courses page; it is opened with the title it reads (its first string parameter). */
@RunWith(RobolectricTestRunner.class)
public class MyCourseActivityTest {

    @Before
    public void family() throws InterruptedException {
        MineFamily.signIn();
    }

    static Activity openCourses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyCourseActivity.class);
        AndroidUtil.putStringParam1(intent, "宝宝课程");
        Activity courses = Screens.launch(intent);
        Screens.run(500);
        return courses;
    }

    /** A tap on node i of the course tree. */
    static void tapNode(Activity courses, int i) {
        ViewGroup tree = (ViewGroup) courses.findViewById(R.id.scroll_tree);
        // Nodes are the children of the scroll container's single content child.
        View node = ((ViewGroup) tree.getChildAt(0)).getChildAt(i);
        long now = SystemClock.uptimeMillis();
        // Node positions are measured within the content, but touches are measured within the
        // scroll view. A node with top 400 and a scroll of 300 is hit at y = 400 + 10 - 300 = 110.
        float x = node.getLeft() + 10, y = node.getTop() + 10 - tree.getScrollY();
        tree.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down at the same point, so it is read as a short tap.
        tree.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Screens.run(100);
    }

    @Test
    public void theTreeOpensThisMonthsCourseForTheBabysAge() {
        Activity courses = openCourses();
        assertEquals("宝宝课程", ((TextView) courses.findViewById(R.id.tv_title)).getText().toString());
        tapNode(courses, 2);
        // Node 2 starts nothing. Only node 3 opens a course.
        assertNull(Screens.nextStarted(0));
        tapNode(courses, 3);
        Intent course = Screens.nextStarted(0);
        assertEquals(SupporbookActivity.class.getName(), course.getComponent().getClassName());
        // The course id and its label travel as string parameters 1 and 2.
        assertEquals("c302", course.getStringExtra("param_string_1"));
        assertEquals("本月课程", course.getStringExtra("param_string_2"));
    }

    @Test
    public void withNoCourseForTheAgeTheTreeSaysSo() throws InterruptedException {
        BabyInfo baby = AppFacade.getAccountManager().getBabyInfo();
        // 5 × 366 days is 158,112,000,000 ms, well past Integer.MAX_VALUE. The 5L makes the whole
        // product long, so it cannot overflow.
        baby.birthday -= 5L * 366 * 24 * 3600 * 1000;
        Reply<Response<?>> older = new Reply<>();
        AppFacade.getAccountManager().updateBabyInfoToServer(baby, older);
        older.await();
        Activity courses = openCourses();
        tapNode(courses, 5);
        assertNull(Screens.nextStarted(0));
        assertTrue(ShadowToast.showedToast("暂无数据，请重新加载"));
    }
}
