/*
 * Hosts the book store screen by showing the activity_book_store layout after the base activity's
 * setup.
 */
package com.lannezo.robot.phone.ui.cartoonbook.bookstore;

import android.os.Bundle;

import com.lannezo.huidu.R;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;

public class BookStoreActivity extends StatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_store);
    }
}
