/*
 * Hosts UserGuideFragment and configures it through static setters before launch. Each start
 * method sets the title, URL and page mode on the fragment class and then starts this activity.
 * The values are therefore shared class-level state, not intent extras.
 */
package com.lannezo.robot.phone.ui.mine.second;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.lannezo.huidu.R;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;

public class UserGuideActivity extends StatActivity {

    private UserGuideFragment fragment;

    /**
     * Clears title and URL and uses page mode 1. startWithText uses mode 3, and
     * startWithTextAndStep takes the mode from the caller.
     */
    public static void start(Context context) {
        UserGuideFragment.setTitle(null);
        UserGuideFragment.setUrl(null);
        UserGuideFragment.setPageMode(1);
        context.startActivity(new Intent(context, UserGuideActivity.class));
    }

    public static void startWithText(Context context, String title, String url) {
        UserGuideFragment.setTitle(title);
        UserGuideFragment.setUrl(url);
        UserGuideFragment.setPageMode(3);
        context.startActivity(new Intent(context, UserGuideActivity.class));
    }

    public static void startWithTextAndStep(Context context, String title, String url, int Mode) {
        UserGuideFragment.setTitle(title);
        UserGuideFragment.setUrl(url);
        UserGuideFragment.setPageMode(Mode);
        context.startActivity(new Intent(context, UserGuideActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_guide);
        // get(0) requires that setContentView has already attached at least one fragment to the
        // manager.
        fragment = (UserGuideFragment) getSupportFragmentManager().getFragments().get(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, even when fragment is null; the fragment's goBack decides
        // what happens next.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fragment != null) {
                fragment.goBack(null);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
