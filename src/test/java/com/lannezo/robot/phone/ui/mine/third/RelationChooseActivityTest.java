/*
 * Drives the relation picker both ways it can answer. A preset icon returns its relation at once.
 * The custom entry opens SecondEditActivity in edit_relation mode, and the picker waits for its
 * result. Answers come back in the msg extra; an empty custom answer is refused with a toast and
 * the picker stays open.
 */
package com.lannezo.robot.phone.ui.mine.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lannezo.huidu.R;
import com.lannezo.robot.phone.core.FreshApp;
import com.lannezo.robot.phone.ui.Screens;
import com.lannezo.robot.phone.ui.account.addbaby.SecondEditActivity;
import com.lannezo.robot.phone.ui.mine.MineFamily;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Nothing in the app opens the relation choice; it is opened with the relation it reads ("data"). */
@RunWith(RobolectricTestRunner.class)
public class RelationChooseActivityTest {

    @Before
    public void app() {
        FreshApp.start();
        Screens.device();
    }

    static Activity open(String relation) {
        return Screens.launch(new Intent(RuntimeEnvironment.getApplication(), RelationChooseActivity.class).putExtra("data", relation));
    }

    @Test
    public void aPresetOrACustomRelationIsHandedBack() {
        // A preselected relation does not block another preset: 妈妈 (mum) is given and 爸爸 (dad) is
        // returned.
        Activity choose = open("妈妈");
        MineFamily.tap(choose, R.id.iv_relation_dad);
        assertTrue(choose.isFinishing());
        assertEquals("爸爸", shadowOf(choose).getResultIntent().getStringExtra("msg"));

        choose = open(null);
        MineFamily.tap(choose, R.id.tv_goto_custom);
        Intent custom = Screens.nextStarted(0);
        assertEquals(SecondEditActivity.class.getName(), custom.getComponent().getClassName());
        assertEquals("edit_relation", custom.getStringExtra("mode"));
        // An empty msg from the editor counts as a failed edit: the toast 设置失败 (setting failed)
        // shows and the picker is not finished.
        shadowOf(choose).receiveResult(custom, Activity.RESULT_OK, new Intent().putExtra("msg", ""));
        Screens.run(50);
        assertTrue(ShadowToast.showedToast("设置失败"));
        assertFalse(choose.isFinishing());
        // A second result for the same request, this time with a real name (外婆), is accepted: it
        // finishes the picker and passes the name through unchanged.
        shadowOf(choose).receiveResult(custom, Activity.RESULT_OK, new Intent().putExtra("msg", "外婆"));
        assertTrue(choose.isFinishing());
        assertEquals("外婆", shadowOf(choose).getResultIntent().getStringExtra("msg"));
    }
}
