/*
 * Shows a product-choice screen that is opened for a result. A tap on one of two product views
 * returns RESULT_OK with the choice under the extra key "ProductChooseActivity", and the back
 * button returns RESULT_CANCELED with no data. onCreate binds the click handler through
 * ButterKnife, and onDestroy unbinds it.
 */
package com.lannezo.robot.phone.ui.account.wifiset;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.huidu.R;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;

public class ProductChooseActivity extends StatActivity {
    @OnClick({R.id.product_dooba_1, R.id.product_dooba_s, R.id.iv_titlebar_back})
    public void click(View view) {
        Intent rt = new Intent();
        int chooseModel;
        // Back and both products fall through to finish(); any other id shows a toast and returns,
        // leaving the screen open with no result set.
        switch (view.getId()) {
            case R.id.iv_titlebar_back:
                setResult(RESULT_CANCELED);
                break;
            case R.id.product_dooba_1:
                // The caller reads 1001 or 1002 from the extra; these are the only values sent.
                chooseModel = 1001;
                rt.putExtra("ProductChooseActivity", chooseModel);
                setResult(RESULT_OK, rt);
                break;
            case R.id.product_dooba_s:
                chooseModel = 1002;
                rt.putExtra("ProductChooseActivity", chooseModel);
                setResult(RESULT_OK, rt);
                break;
            default:
                ToastUtil.show("未知异常..");
                return;
        }
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chosen_product);
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

}
