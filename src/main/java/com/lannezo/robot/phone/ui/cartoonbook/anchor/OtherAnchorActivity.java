/*
 * Opens the other-anchor screen in one of two ways. startWithAudio passes the book detail, a
 * Recommend built from an audio entry and an author type, and a comment flag; startWithIds passes
 * only an author id and an audio id as strings. onActivityResult hands a successful request 1001
 * to the hosted fragment.
 */
package com.lannezo.robot.phone.ui.cartoonbook.anchor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.cartoon.AudioAuthorsResult;
import com.lannezo.robot.app.appbean.cartoon.BookDetailResult;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;

public class OtherAnchorActivity extends StatActivity {
    public static void startWithAudio(Context context, BookDetailResult bookInfo, BookDetailResult.Audio audio, int authortype, boolean shouldComment) {
        AudioAuthorsResult.Recommend anchor = new AudioAuthorsResult.Recommend(audio, authortype);
        Intent intent = new Intent(context, OtherAnchorActivity.class);
        AndroidUtil.putSerializableParam1(intent, bookInfo);
        AndroidUtil.putSerializableParam2(intent, anchor);
        // Stored under the key "comment"; startWithIds leaves it unset.
        intent.putExtra("comment", shouldComment);
        context.startActivity(intent);
    }


    public static void startWithIds(Context context, String authorId, String audioId) {
        Intent intent = new Intent(context, OtherAnchorActivity.class);
        // The ids go in as string parameters, so this path carries no book detail.
        AndroidUtil.putStringParam1(intent, authorId);
        AndroidUtil.putStringParam2(intent, audioId);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otheranchor);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Treats the first fragment in the support manager as the OtherAnchorFragment and calls
        // its showShareWait.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            ((OtherAnchorFragment) getSupportFragmentManager().getFragments().get(0)).showShareWait();
        }
    }


}
