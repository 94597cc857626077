/*
 * Hosts the book's recording list screen: start passes the book detail as the first serializable
 * intent parameter and opens this activity for a result, and onCreate only sets the
 * activity_anchor layout.
 */
package com.lannezo.robot.phone.ui.cartoonbook.anchor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.cartoon.BookDetailResult;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;

public class BookAnchorActivity extends StatActivity {
    public static void start(Activity activity, BookDetailResult result) {
        Intent intent = new Intent(activity, BookAnchorActivity.class);
        AndroidUtil.putSerializableParam1(intent, result);
        // Callers match request code 1002 in their onActivityResult.
        activity.startActivityForResult(intent, 1002);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anchor);
    }
}
