/*
 * Hosts the two draft tabs in the ft_tag container: index 0 holds RevokeDraftFragment under the
 * submit label and index 1 holds DraftFragment under the draft label. Both fragments are created
 * once in setupTabs and swapped in with replaceFragment, and each tab click makes its own label
 * unclickable and underlined while the other tab is reset. onActivityResult passes a successful
 * result to the draft fragment so that it waits for the upload event.
 */
package com.lannezo.robot.phone.ui.cartoonbook.draft;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.util.Logger;
import com.lannezo.huidu.R;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;
import com.lannezo.robot.phone.util.AndroidUtil;


public class DraftItemListActivity extends StatActivity {

    @Bind(R.id.tv_draft_submit) TextView tvDraftSubmit;

    @Bind(R.id.tv_draft_draft) TextView tvDraftDraft;
    @Bind(R.id.iv_right_icon) ImageView rightIcon;
    private int currentTab;

    /**
     * Kept for the activity's lifetime, so switching tabs reuses the same fragment instances.
     */
    Fragment[] fragments = new Fragment[2];

    private void setupTabs() {
        rightIcon.setVisibility(View.GONE);
        // A value of -1 selects tab 0; any other value indexes fragments directly, so only 0 and 1
        // work.
        currentTab = AndroidUtil.getIntParam1(this);
        if (currentTab == -1) {
            currentTab = 0;
        }
        fragments[0] = new RevokeDraftFragment();
        fragments[1] = new DraftFragment();
        AndroidUtil.addFragment(getSupportFragmentManager(), fragments[currentTab], R.id.ft_tag);
        // Calling the click handler with null styles the tab labels and replaces the container
        // with the fragment just added.
        if (currentTab == 0) {
            onSubmitClick(null);
        } else {
            onDraftClick(null);
        }
    }

    public static void start(Context context) {
        Intent i = new Intent(context, DraftItemListActivity.class);
        context.startActivity(i);
    }

    @OnClick(R.id.iv_left_icon)
    public void goBack(View view) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1001 together with RESULT_OK is handled.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            DraftFragment frag = null;
            try {
                // When the shown fragment is not a DraftFragment the cast throws, the catch logs
                // it and frag stays null, so waitForUpload is skipped.
                frag = (DraftFragment) getSupportFragmentManager().findFragmentById(R.id.ft_tag);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error("shareDialog", "fragmment get error ...");
            }
            Logger.debug("shareDialog", "" + frag);
            // The call goes to fragments[1], the DraftFragment instance that onDraftClick puts in
            // the container.
            if (frag != null) {
                ((DraftFragment) fragments[1]).waitForUpload();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draft);
        ButterKnife.bind(this);
        setupTabs();
    }

    @OnClick(R.id.tv_draft_draft)
    public void onDraftClick(View view) {
        // Making the active tab unclickable keeps a second tap from replacing the fragment with
        // itself.
        tvDraftDraft.setClickable(false);
        tvDraftSubmit.setClickable(true);

        tvDraftDraft.setBackgroundResource(R.drawable.underline_btn_bg_enable);
        tvDraftSubmit.setBackgroundResource(R.color.transparent);

        AndroidUtil.replaceFragment(getSupportFragmentManager(), fragments[1], R.id.ft_tag);
    }

    @OnClick(R.id.tv_draft_submit)
    public void onSubmitClick(View view) {

        tvDraftSubmit.setClickable(false);
        tvDraftDraft.setClickable(true);

        tvDraftSubmit.setBackgroundResource(R.drawable.underline_btn_bg_enable);
        tvDraftDraft.setBackgroundResource(R.color.transparent);

        AndroidUtil.replaceFragment(getSupportFragmentManager(), fragments[0], R.id.ft_tag);
    }
}
