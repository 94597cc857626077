package com.lannezo.robot.phone.ui.cartoonbook.bookshelf;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.lannezo.huidu.R;
import com.lannezo.robot.phone.ui.cartoonbook.CartoonRecommendListFragment;

public class SupporbookActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);

        // The fragment is added only on the first onCreate; after recreation it is restored.
        // commit() is asynchronous, so the fragment attaches after onCreate returns.
        if (savedInstanceState == null) {
            FragmentManager fr = getSupportFragmentManager();
            FragmentTransaction transaction = fr.beginTransaction();
            CartoonRecommendListFragment fragment1 = new CartoonRecommendListFragment();
            transaction.add(R.id.ll_fragment1, fragment1);

            transaction.commit();
        }
    }

}
