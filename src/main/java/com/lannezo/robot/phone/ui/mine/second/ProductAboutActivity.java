/*
 * Shows a product info screen. onCreate inflates the layout, binds the views through ButterKnife,
 * then fills the title, name, slogan, wechatNo, website and version text from the engine returned
 * by AppFacade.getEngine() and from the version name. Tapping the version text shows a toast with
 * the version name and the version code. The back icon closes the screen.
 */
package com.lannezo.robot.phone.ui.mine.second;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.huidu.R;
import com.lannezo.robot.app.util.StatusBarUtils;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.EnvironmentConfig;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.util.PackageUtils;
import com.lannezo.robot.phone.util.RequestFactory;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;

public class ProductAboutActivity extends StatActivity {

    @Bind(R.id.tv_version)
    TextView tvVersion;
    @Bind(R.id.name)
    TextView name;
    @Bind(R.id.wechatNo)
    TextView wechatNo;
    @Bind(R.id.website)
    TextView website;
    @Bind(R.id.tv_titlebar_title)
    TextView title;
    @Bind(R.id.creed)
    TextView creed;

    @OnClick(R.id.tv_version)
    public void getVersion() {
        // The version name is passed through EnvironmentConfig.log before it is shown, while the
        // version code is shown as returned.
        ToastUtil.show("version:" + EnvironmentConfig.log(RequestFactory.getVersionName(this)) + ";vesionCode:" + PackageUtils.getVersionCode(this));
    }

    @OnClick(R.id.iv_titlebar_back)
    public void back() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_about);
        // Binding must follow setContentView so the views exist, and must come before the setText
        // calls below, which read the bound fields.
        ButterKnife.bind(this);

        StatusBarUtils.setStatusBarDarkMode(true, this);

        title.setText("关于产品");

        wechatNo.setText("微信公众号：" + AppFacade.getEngine().getWechatNo());
        name.setText(AppFacade.getEngine().getProductName());
        creed.setText(AppFacade.getEngine().getSlogan());
        website.setText("官网：" + AppFacade.getEngine().getWebsite());
        tvVersion.setText(String.format("version %s", RequestFactory.getVersionName(this)));


    }
}
