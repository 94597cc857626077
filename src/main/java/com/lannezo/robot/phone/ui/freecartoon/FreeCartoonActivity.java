/*
 * Shows a title bar with a history button above a RecyclerView. The list's header holds three
 * actions: one checks that the invite data has loaded, one goes through inviteOthers, and one
 * opens a rules page in a web popup. ButterKnife binds the views in onCreate, onResume builds the
 * title, adapter and header through initView, and onDestroy releases the binding. The history
 * button fetches the apply history through CartoonManager behind a progress indicator and opens
 * FreeCartoonHistoryActivity on success.
 */
package com.lannezo.robot.phone.ui.freecartoon;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.huidu.R;
import com.lannezo.util.Logger;
import com.lannezo.robot.app.api.UrlConstants;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.ApplyHistoryResult;
import com.lannezo.robot.app.appbean.cartoon.InvitecodeResult;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.app.util.RecyclerViewWrapper;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;
import com.lannezo.robot.phone.ui.startingline.StartingLineListActivity;
import com.lannezo.robot.phone.ui.startingline.StartingLineWebViewActivity;
import com.lannezo.robot.phone.ui.util.DialogUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class FreeCartoonActivity extends StatActivity {

    @Bind(R.id.rv_startingline_container)
    RecyclerView list;
    @Bind(R.id.tv_titlebar_title)
    TextView title;
    @Bind(R.id.tv_buy_book)
    TextView applyHistory;

    FreeCartoonAdapter historyAdapter;
    WebView webView;
    PopupWindow webDialog;
    TextView tipOne;
    TextView tipTwo;

    InvitecodeResult inviteResult;
    boolean loading = false;

    /**
     * Called from onResume, so the title, the visible history button and the header are set each
     * time the screen returns to the front. The adapter takes the RecyclerView and a vertical
     * LinearLayoutManager.
     */
    private void initView(){
        title.setText("邀好友，得绘本");
        applyHistory.setVisibility(View.VISIBLE);
        applyHistory.setText("申请记录");
        historyAdapter = new FreeCartoonAdapter(this, list, new LinearLayoutManager(this));

        // The header is inflated without a parent and handed to the adapter. tipOne and tipTwo
        // keep references to two of its text views.
        View headView = getLayoutInflater().inflate(R.layout.item_head_free_cartoon, null);
        headView.findViewById(R.id.btn_obtain_cartoon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkData();
            }
        });
        headView.findViewById(R.id.btn_invitation_others).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inviteOthers();
            }
        });
        headView.findViewById(R.id.tv_introduction_rules).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goWebView(v);
            }
        });
        tipOne = (TextView) headView.findViewById(R.id.tv3);
        tipTwo = (TextView) headView.findViewById(R.id.tv4);

        historyAdapter.addHeaderView(headView);
    }

    private void prepareData(){
    }

    public void checkData(){
        // A null inviteResult means the invite data the header relies on is missing, and the user
        // gets a toast.
        if (inviteResult == null) {
            ToastUtil.show("数据加载异常, 程序员哥哥正在努力修复...");
        }
    }

    /**
     * Opens a popup with the web-view layout through DialogUtil, and only btn_web_close goes into
     * the id list passed with the click listener. The popup's initializer sets the title when one
     * is given and runs the caller's initializer first. It then finds the WebView, applies the
     * settings shared with StartingLineWebViewActivity and loads url.
     */
    public void showWebDialog(View source, final String title, final String url, Object data, StartingLineListActivity.ViewInitializer viewInitializer) {
        ArrayList<Integer> list = new ArrayList<>();
        list.add(Integer.valueOf(R.id.btn_web_close));
        final StartingLineListActivity.ViewInitializer initializer = viewInitializer;
        this.webDialog = DialogUtil.getInstance().showPopupWithCallback(source, this, R.layout.content_startinglinewebview, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reload uses the webView set by the initializer when the popup was built. The
                // returned popup is stored in webDialog so this listener can close it.
                if (v.getId() == R.id.btn_web_close) {
                    webView.reload();
                    webDialog.dismiss();
                }

            }
        }, data, list, 1004, -1, true, new DialogUtil.ViewInitializer() {
            @Override
            public void initView(View dialog) {
                if (!TextUtils.isEmpty(title)) {
                    ((TextView)dialog.findViewById(R.id.title_web)).setText(title);
                }

                if (initializer != null) {
                    initializer.initView(dialog);
                }

                webView = (WebView)dialog.findViewById(R.id.web_view);
                StartingLineWebViewActivity.configureSettings(webView.getSettings());
                webView.setWebChromeClient(new WebChromeClient());
                Logger.debug("http---->>>", url);
                webView.loadUrl(url);
            }
        });
    }

    @OnClick(R.id.tv_buy_book)
    public void applyHistory() {
        // The progress indicator is hidden on both the failure path and the response path. Only a
        // successful Response opens the history screen with its result payload.
        FragmentFactory.getRegistry().showProgressBarSafe(this);
        CartoonManager.getInstance().applyhis(new AppFacade.SimpleTaskListener() {
            @Override
            public void taskOk(String id, Object response) {
                onResponse(id, (Response<ApplyHistoryResult>) response);
            }

            @Override
            public void taskFail(String id, int errorCode, Object response ) {
                FragmentFactory.getRegistry().hideAlertDialogSafe();
                ToastUtil.show("获取申请记录失败");
            }

            protected void onResponse(String id, Response<ApplyHistoryResult> result ) {
                FragmentFactory.getRegistry().hideAlertDialogSafe();
                if (result.isSuccess()) {
                    FreeCartoonHistoryActivity.start(FreeCartoonActivity.this, result.result);
                } else {
                    ToastUtil.show("获取申请记录失败");
                }
            }
        });
    }

    public void inviteOthers(){
        refresh();
    }

    @OnClick(R.id.iv_titlebar_back)
    public void back(){
        finish();
    }

    public void refresh() {
    }

    /**
     * Passes an empty title, so the layout's own title text stays. The initializer hides the share
     * button with INVISIBLE, which keeps its space in the layout.
     */
    public void goWebView(View source) {
        showWebDialog(source, "", UrlConstants.ServerUrls.shareFreeBookUrl, null, new StartingLineListActivity.ViewInitializer() {
            @Override
            public void initView(View dialog) {
                dialog.findViewById(R.id.btn_web_share).setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the binding happens here, and the content built in onResume depends on these bound
        // views.
        setContentView(R.layout.activity_free_cartoon);
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        prepareData();
        initView();
    }

    /**
     * onCreateViewHolder2 inflates one row without attaching it, since RecyclerView attaches rows
     * itself. bindItem writes the item's name into the row.
     */
    class FreeCartoonAdapter extends RecyclerViewWrapper<InvitecodeResult> {

        public FreeCartoonAdapter(Context context, RecyclerView parent, RecyclerView.LayoutManager manager) {
            super(context, parent, manager);
        }

        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_free_cartoon, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        protected void bindItem(RecyclerView.ViewHolder holder, InvitecodeResult data) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            itemHolder.nameView.setText(data.name);
            DecimalFormat priceFormat = new DecimalFormat("0.00");
        }

        /**
         * Looks up the row's name, image and price views once per holder, so binding does not
         * search the layout again.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;
            ImageView imageView;
            TextView priceView;

            public ItemViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tv_name_item);
                imageView = (ImageView) itemView.findViewById(R.id.iv_img_item);
                priceView = (TextView) itemView.findViewById(R.id.tv_name_price);
            }
        }
    }
}
