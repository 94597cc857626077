/*
 * Hosts the book-list screen. start launches it from any Context, and onCreate inflates its
 * layout. showTitle lets the list fragment set the title text and colour once the list name is
 * known.
 */
package com.lannezo.robot.phone.ui.cartoonbook.booklist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lannezo.huidu.R;
import com.lannezo.robot.phone.ui.mainpage.main.base.BaseActivity;

public class BookListActivity extends BaseActivity {

    @Override
    protected void finishWithResult() {
        super.finishWithResult();
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, BookListActivity.class);
        context.startActivity(starter);
    }

    /**
     * Called from the fragment's onCallback on the UI thread, so the title is set again on each
     * data refresh.
     */
    public void showTitle(String title, int color){
        setTitle(title, color);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_list);
        setRightButton(0, false);
    }
}
