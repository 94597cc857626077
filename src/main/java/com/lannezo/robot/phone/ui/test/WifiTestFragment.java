/*
 * Wi-Fi test screen. Creating the view binds it and fetches WifiHelper and CartoonManager. The
 * test button asks WifiHelper to join a fixed network and reports each listener callback as a
 * toast. The helper's receiver is unregistered when a result arrives and again when the view is
 * destroyed.
 */
package com.lannezo.robot.phone.ui.test;

import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.huidu.R;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.phone.util.WifiHelper;
import com.lannezo.robot.phone.util.ToastUtil;

public class WifiTestFragment extends Fragment {

    @Bind(R.id.tv_currentSsid)
    TextView tvCurrentSsid;
    private CartoonManager cartoonManager;
    private WifiHelper wifiHelper;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_test_wifi, container, false);
        ButterKnife.bind(this, inflate);
        initManagers();
        return inflate;
    }

    private void initManagers() {
        cartoonManager = CartoonManager.getInstance(getContext());
        wifiHelper= WifiHelper.getInstance(getContext());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // The receiver is unregistered here as well, which covers a view destroyed before onResult
        // has run.
        wifiHelper.unregisterReceiver();
    }


    @OnClick(R.id.btn_test)
    public void onTestClick(View view) {
        connectWifi();
    }

    private void connectWifi() {
        // Each tap passes a new listener to the helper with the same fixed network name and
        // credentials.
        wifiHelper.connect("TestWifi1", "YOUR_WIFI_PASSWORD", new WifiHelper.WifiListener() {
            @Override
            public void onFailure() {
                ToastUtil.show("failed");
            }

            @Override
            public void onConnected(WifiInfo wifiInfo) {
                ToastUtil.show("sucess");
            }

            @Override
            public void onSsidSelected(String ssid) {
                ToastUtil.show("start");
            }

            @Override
            public void onResult(boolean result) {
                wifiHelper.unregisterReceiver();
                // The boolean is turned into the text true or false for the toast.
                ToastUtil.show(""+result);
            }
        });
    }
}
