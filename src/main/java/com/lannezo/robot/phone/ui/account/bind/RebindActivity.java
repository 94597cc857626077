/*
 * Shows an account screen whose options depend on whether the current account is the group admin.
 * Admins see the dissolve-group button and may start the WiFi setup flow, while other members see
 * leave-group. From initViews until onDestroy the screen listens on the app event bus for
 * LoginEvent, which sends the user to login. Back presses show a quit-app dialog instead of
 * closing the screen.
 */
package com.lannezo.robot.phone.ui.account.bind;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.util.Logger;
import com.lannezo.huidu.R;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.ui.account.auth.AccountManager2;
import com.lannezo.robot.phone.ui.account.login.LoginActivity;
import com.lannezo.robot.phone.ui.account.wifiset.WifiSetIntroduceActivity;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.dialog.DialogHelper;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;
import com.squareup.otto.Subscribe;

public class RebindActivity extends StatActivity {

    /**
     * Cached from the account manager in initViews. It sets button visibility and the header
     * image, and it gates rebind().
     */
    private boolean admin;

    @Bind(R.id.iv_titlebar_back) ImageView imTitleLeftbtn;
    @Bind(R.id.iv_rebind) ImageView ivRebind;
    @Bind(R.id.tv_titlebar_title) TextView tvtitle;
    @Bind(R.id.btn_logout) Button btnLogout;
    @Bind(R.id.btn_leave_group) LinearLayout btnLeaveGroup;
    @Bind(R.id.btn_dissolved_group) LinearLayout btnDissolvedGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bind_after_rlease);
        ButterKnife.bind(this);
        initViews();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with getBus().register(this) in initViews. Keep both calls if either moves.
        AppFacade.getEngine().getBus().unregister(this);
    }

    private void initViews() {
        AppFacade.getEngine().getBus().register(this);
        // The bound robot id is only tested for emptiness. The title text itself uses
        // getProductName().
        String rName = AppFacade.getEngine().getProductType();
        // With an empty or null product type the not-bound string is shown; otherwise the product
        // name is substituted into the WiFi title format.
        tvtitle.setText(TextUtils.isEmpty(rName) ? getString(R.string.rebind_not_bind_lannezo) : String.format(getString(R.string.rebind_connect_wifi_title), AppFacade.getEngine().getProductName()));

        admin = AppFacade.getAccountManager().isAdmin();
        btnLeaveGroup.setVisibility(admin ? View.GONE : View.VISIBLE);
        btnDissolvedGroup.setVisibility(admin ? View.VISIBLE : View.GONE);

        // The back arrow is hidden, so apart from the buttons the back key, handled by
        // onBackPressed, is the way off this screen.
        imTitleLeftbtn.setVisibility(View.GONE);
        ivRebind.setImageResource(admin ? R.drawable.ic_rebind_admin : R.drawable.ic_rebind_nor);

    }

    @OnClick(R.id.btn_logout) public void logout(){
        AccountManager2.getInstance().showLogoutDialog(this);
    }
    @OnClick(R.id.btn_leave_group) public void leaveGroup(){
        AccountManager2.getInstance().quitFamilyGroup(this, null);
    }
    @OnClick(R.id.btn_dissolved_group) public void dissolvedGroup(){
        // The dialog message is the dissolved_group string with "伴读机" formatted into it.
        // dissolveFamilyGroup is called from onCancel, and onConfirm does nothing.
        FragmentFactory.getRegistry().showTitledDialog(this, "提示", "确定要解散家庭圈吗？", "取消", "确定",
                String.format(getString(R.string.dissolved_group), "伴读机"), new DialogHelper.ConfirmListener() {
                    @Override
                    public void onConfirm(boolean isNeverShow) {
                    }

                    @Override
                    public void onCancel(boolean isNeverShow) {
                        AccountManager2.getInstance().dissolveFamilyGroup(RebindActivity.this, null);
                    }
                });
    }

    @OnClick(R.id.btn_rebind) public void rebind(){
        // For non-admins the button has no effect, and the WiFi setup is not opened.
        if(!admin){
            return;
        }
        WifiSetIntroduceActivity.launch(this, false);
    }

    @Override
    public void onBackPressed() {
        // Overrides the default, so the back key never finishes this activity directly; the quit
        // dialog handles it.
        AccountManager2.getInstance().showQuitAppDialog(this);
    }

    /**
     * Event posted on the bus to send the user to login; its message is only logged. Because it is
     * a non-static inner class, each instance needs an enclosing RebindActivity.
     */
    public class LoginEvent{
        String message;

        @Override
        public String toString() {
            return message;
        }
    }

    @Subscribe
    public void toLogin(LoginEvent event){
        Logger.info("LoginEvent", ""+event.message);
        LoginActivity.start(RebindActivity.this);
    }
}
