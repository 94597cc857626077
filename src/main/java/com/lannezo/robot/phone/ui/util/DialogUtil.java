/*
 * Singleton that builds and shows popups over an activity: bottom sheets, positioned popups from a
 * layout id, a full-screen message dialog and a full-screen Wi-Fi list with a spinning refresh
 * icon. It keeps the latest window, adapter, title view and animator in fields, so setTitle,
 * refreshAdapter, stopRotation and dismissWindow act on whatever was shown last. Position helpers
 * return a Margins whose fields carry gravity, x, y and height, and dimming lowers the activity
 * window's alpha until dismissal.
 */
package com.lannezo.robot.phone.ui.util;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lannezo.util.Logger;
import com.lannezo.huidu.R;
import com.lannezo.robot.phone.core.AppFacade;

import java.util.ArrayList;
import java.util.List;

public class DialogUtil {


    private static DialogUtil INSTANCE = new DialogUtil();
    /**
     * Holds the popup last shown by showPopupWithCallback, which is dismissed before the next one
     * opens. Bottom popups use a local of the same name and are not kept here.
     */
    private PopupWindow actionWindow;

    /**
     * Created on the first startRotation and bound to that view until stopRotation clears it.
     */
    private ObjectAnimator rotateAnimator;

    /**
     * Holds the window last shown by showCenter, which is the only one dismissWindow closes.
     */
    private PopupWindow singleWindow;

    private WifiListAdapter adapter;

    private RecyclerView recyclerView;

    private DialogUtil() {
    }

    /**
     * A null leftText selects the single-button layout, otherwise the two-button one. The cancel
     * view is wired only when the inflated layout has it. The confirm view and title are always
     * filled, so both layouts need those ids.
     */
    private View buildDialogView(String content, final String tltie, String leftText, final String rightText, final DialogCallback callback) {
        View view = null;
        if (leftText == null) {
            view = LayoutInflater.from(AppFacade.getEngine().getContext()).inflate(R.layout.view_custom_dialog_single_button, null);
        } else {
            view = LayoutInflater.from(AppFacade.getEngine().getContext()).inflate(R.layout.view_custom_dialog, null);
        }
        TextView tvLeft = (TextView) view.findViewById(R.id.tv_custom_dialog_cancle);
        TextView tvRight = (TextView) view.findViewById(R.id.tv_custom_dialog_ok);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);

        TextView tvMessage = (TextView) view.findViewById(R.id.tv_custom_dialog_content);
        tvMessage.setText(content);
        if (tvLeft != null) {
            tvLeft.setText(leftText);
            tvLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing here closes the window; the callback, which must be non-null by the
                    // time a button is tapped, decides that.
                    callback.onCancel();
                }
            });
        }
        tvRight.setText(rightText);
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onConfirm();
            }
        });
        tvTitle.setText(tltie);
        return view;
    }

    /**
     * Stores the new RecyclerView, title view and adapter in the fields, replacing those of any
     * earlier list, so setTitle and refreshAdapter act on this one.
     */
    private View buildWifiSelectView(List<String> baifangList, WifiSelectListener callback) {
        View view = LayoutInflater.from(AppFacade.getEngine().getContext()).inflate(R.layout.view_wifi_select, null);

        recyclerView = (RecyclerView) view.findViewById(R.id.rl_wifi_select);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        view.findViewById(R.id.tv_wifi_select_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exit button closes singleWindow, which is where showCenter places this view.
                dismissWindow();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(AppFacade.getEngine().getContext()));
        adapter = new WifiListAdapter(baifangList, callback);
        recyclerView.setAdapter(adapter);

        return view;
    }

    public static DialogUtil getInstance() {
        return INSTANCE;
    }

    /**
     * 在底部弹出 dialogView，anchor 为 PopupWindow 显示的锚点
     */
    public PopupWindow showBottomPopup(Activity activity, View anchor, View dialogView,
                                       boolean isOpacity) {
        // Focusable, full-width, wrapped-height popup. It is held only in this local and returned,
        // so the caller must keep it to dismiss it later.
        PopupWindow actionWindow = new PopupWindow(dialogView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        actionWindow.setTouchable(true);
        actionWindow.setOutsideTouchable(true);
        actionWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        if (isOpacity)
            setWindowAlpha(activity, 0.5f);
        actionWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Dismissal always restores full opacity, even when isOpacity was false and
                // nothing was dimmed.
                setWindowAlpha(activity, 1f);
            }
        });

        actionWindow.setAnimationStyle(R.style.popup_locationchoose_bottom);
        actionWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        return actionWindow;
    }

    public PopupWindow showPopup(View anchor, Activity activity, int layoutId, View.OnClickListener clickListener, Object obj, ArrayList<Integer> idList, int positionType,
                                 int width, boolean isOpacity) {
        return showPopupWithCallback(anchor, activity, layoutId, clickListener, obj, idList, positionType, width, isOpacity, null);
    }

    /**
     * 为 idList 中的每个 view 设置点击事件和 tag，并按 positionType 计算位置后弹出 PopupWindow
     */
    public PopupWindow showPopupWithCallback(View anchor, final Activity activity, int layoutId, View.OnClickListener clickListener, Object obj, ArrayList<Integer> idList,
                                             int positionType,
                                             int width, boolean isOpacity, ViewInitializer viewInitializer) {

        if (actionWindow != null && actionWindow.isShowing()) {
            actionWindow.dismiss();
        }
        final View dialogView = LayoutInflater.from(activity).inflate(layoutId, null);
        // With no ids the popup still opens, but nothing inside it is clickable; only an error is
        // logged.
        if (idList == null || idList.isEmpty()) {
            Logger.error("DialogUtil", "dont have btnId, how do you click btn ? please put id to idlist...");
        } else {
            for (Integer btnID : idList) {
                dialogView.findViewById(btnID).setOnClickListener(clickListener);
                // Every button gets the same listener and the same tag, so the listener tells
                // buttons apart by id and reads obj with getTag.
                dialogView.findViewById(btnID).setTag(obj);
                // initView runs once per id in the loop, so with three ids the initializer is
                // called three times on the same view.
                if (viewInitializer != null) {
                    viewInitializer.initView(dialogView);
                }
            }
        }

        // positionType picks the helper. 1004 and 10045 use a fixed gravity with full or wrapped
        // height, 1001 centres the popup over the anchor, 1002 fills from the anchor's bottom edge
        // to the screen bottom, and 1003 sits at the anchor's bottom edge with wrapped height.
        // Other values keep this fresh Margins.
        Margins margins = new Margins();
        switch (positionType) {
            case 1004: {
                margins = positionCenterFull(activity, anchor, dialogView);
                break;
            }
            case 10045: {
                margins = positionCenterWrap(activity, anchor, dialogView);
                break;
            }
            case 1001: {
                margins = positionCentered(anchor, dialogView);
                break;
            }
            case 1002: {
                margins = positionBelowAnchor(activity, anchor, dialogView);
                break;
            }
            case 1003: {
                margins = positionBelowAnchorRight(activity, anchor, dialogView);
                break;
            }
        }
        if (isOpacity)
            setWindowAlpha(activity, 0.5f);
        // The Margins fields are reused: bottom is the popup height passed here, and below, top is
        // the gravity, left the x offset and right the y offset.
        actionWindow = new PopupWindow(dialogView, width, margins.getBottom(), true);
        actionWindow.setTouchable(true);
        actionWindow.setOutsideTouchable(true);
        actionWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

        actionWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setWindowAlpha(activity, 1f);
            }
        });
        actionWindow.showAtLocation(anchor, margins.getTop(), margins.getLeft(), margins.getRight());
        return actionWindow;
    }

    /**
     * Example: screen height 1920 and an anchor at y 300 with height 100 give a y offset of 400
     * and a height of 1920 - 300 - 100 = 1520. The popup then runs from the anchor's bottom edge
     * to the screen bottom, with x offset and gravity both 0.
     */
    public Margins positionBelowAnchor(Activity activity, View anchor, View actionBarMenu) {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        int[] position = new int[2];
        anchor.getLocationOnScreen(position);
        Margins margins = new Margins();
        margins.setLeft(0);
        margins.setRight(position[1] + anchor.getHeight());
        margins.setTop(0);
        margins.setBottom(screenHeight - position[1] - anchor.getHeight());

        return margins;
    }

    public void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Changing the alpha of the activity window's attributes fades the whole screen behind the
        // popup. FLAG_DIM_BEHIND is added on every call, including the call that restores alpha 1.
        lp.alpha = alpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    public void startRotation(final View view) {
        // The animator is bound to the first view passed, and later calls reuse it on that view
        // until stopRotation clears it. One turn lasts 1000 ms and repeats without end.
        if (rotateAnimator == null) {
            rotateAnimator = ObjectAnimator.ofFloat(view, "rotation", 0, 360f);
            rotateAnimator.setDuration(1000);
            rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        if (!rotateAnimator.isRunning())
            rotateAnimator.reverse();


    }

    // 全屏显示一个view
    public void showCenter(View anchor, View dialogView) {
        // The window is full width and height and not focusable. The field is overwritten on each
        // call, so only the newest window can be closed by dismissWindow.
        singleWindow = new PopupWindow(dialogView, -1, -1);
        if (singleWindow != null && !singleWindow.isShowing()) {
            singleWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        }


    }

    public void showCustomDialog(View anchor, String content, String message, String right, DialogCallback callback) {
        // The message argument goes into the title slot, and leftText is null, so the
        // single-button layout is always used.
        View dialogView = buildDialogView(content, message, null, right, callback);
        showCenter(anchor, dialogView);
    }

    public void showWifiList(View anchor, List<String> recommend, View.OnClickListener clickRefreshButton1, WifiSelectListener callback) {
        View dialogView = buildWifiSelectView(recommend, callback);
        View viewById = dialogView.findViewById(R.id.iv_wifi_select_refresh);
        // Refresh taps go to the caller's listener. The icon starts spinning at once and stops
        // only when dismissWindow or stopRotation runs.
        viewById.setOnClickListener(clickRefreshButton1);
        startRotation(viewById);
        showCenter(anchor, dialogView);
    }

    public void showWifiListWithRefresh(View anchor, List<String> recommend, View.OnClickListener clickRefreshButton1, WifiSelectListener callback, boolean autoRefresh) {
        View dialogView = buildWifiSelectView(recommend, callback);
        View viewById = dialogView.findViewById(R.id.iv_wifi_select_refresh);
        // With autoRefresh false the icon is hidden, yet its listener and rotation are still set.
        if (!autoRefresh) {
            viewById.setVisibility(View.GONE);
        }
        viewById.setOnClickListener(clickRefreshButton1);
        startRotation(viewById);
        showCenter(anchor, dialogView);
    }

    /**
     * 设置标题文本
     */
    public void setTitle(final String time) {
        // titleView is null until a Wi-Fi list has been built, so calls made before that do
        // nothing.
        if (titleView != null)
            titleView.setText(time);
    }

    public interface DialogCallback {
        public void onConfirm();

        public void onCancel();
    }

    public Margins positionBelowAnchorRight(Activity activity, View anchor, View actionBarMenu) {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        int[] position = new int[2];
        anchor.getLocationOnScreen(position);
        Margins margins = new Margins();
        margins.setLeft(0);
        // Uses the same y offset as positionBelowAnchor, the anchor's bottom edge. The gravity is
        // the fixed value in top, and the height wraps content.
        margins.setRight(position[1] + anchor.getHeight());
        margins.setTop(53);
        margins.setBottom(-2);
        return margins;
    }

    public Margins positionCentered(View anchor, View actionBarMenu) {
        int[] position = new int[2];
        anchor.getLocationOnScreen(position);
        // Measuring with UNSPECIFIED specs gives the popup's natural size before it is shown.
        // Example: an anchor at (100, 200) sized 300x400 and a popup of 200x100 give x = 100 +
        // (300 - 200)/2 = 150 and y = 200 + (400 - 100)/2 = 350.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        //测量view的宽高
        actionBarMenu.measure(widthSpec, heightSpec);
        int measuredHeight = actionBarMenu.getMeasuredHeight();
        int measuredWidth = actionBarMenu.getMeasuredWidth();
        Logger.debug("popwindow", anchor.getWidth() - measuredWidth + "*" + (anchor.getHeight() - measuredHeight));

        Margins margins = new Margins();
        margins.setLeft(position[0] + (anchor.getWidth() - measuredWidth) / 2);
        margins.setRight(position[1] + (anchor.getHeight() - measuredHeight) / 2);
        margins.setTop(0);
        margins.setBottom(-2);
        return margins;
    }

    public void stopRotation() {
        if (rotateAnimator != null) {
            // end() stops the endless animator, and clearing the field lets the next startRotation
            // bind a new one to another view.
            rotateAnimator.end();
            rotateAnimator = null;
        }

    }

    public Margins positionCenterFull(Activity activity, View anchor, View actionBarMenu) {
        Margins margins = new Margins();
        margins.setTop(17);// gravity
        margins.setLeft(0);
        margins.setRight(0);
        margins.setBottom(-1);// 弹窗高度，-1 为 MATCH_PARENT
        return margins;
    }

    /**
     * 隐藏弹窗
     */
    public void dismissWindow() {
        // Does nothing if showCenter has never run. Stopping the rotation here also stops the
        // Wi-Fi refresh spinner.
        if (singleWindow != null) {
            singleWindow.dismiss();
            stopRotation();
        }
    }

    public Margins positionCenterWrap(Activity activity, View anchor, View actionBarMenu) {
        Margins margins = new Margins();
        margins.setTop(17);// gravity
        margins.setLeft(0);
        margins.setRight(0);
        margins.setBottom(-2);// 弹窗高度，-2 为 WRAP_CONTENT
        return margins;
    }

    public interface WifiSelectListener {

        public void onWifiSelected(String name);
    }

    /**
     * The adapter holds the caller's list itself, so changes made to that list appear after this
     * call.
     */
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public interface ViewInitializer {
        public void initView(View v);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        @Bind(R.id.tv_wifi_select)
        TextView tvWifiSelect;

        ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            ButterKnife.bind(this, itemView);
        }

        public View getItemView() {
            return itemView;
        }
    }

    private TextView titleView;

    class WifiListAdapter extends RecyclerView.Adapter {

        /**
         * This empty list is replaced by the constructor argument, which must be non-null because
         * getItemCount calls size on it.
         */
        private List<String> wifiNames = new ArrayList<>();
        private WifiSelectListener selectListener;

        public WifiListAdapter(List<String> recommend, WifiSelectListener callback) {
            this.wifiNames = recommend;
            this.selectListener = callback;
        }

        @Override
        public int getItemCount() {
            return wifiNames.size();
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder vh, final int position) {
            ViewHolder holder = (ViewHolder) vh;

            holder.tvWifiSelect.setText(wifiNames.get(position));


            // A new listener is set at each bind; when the row is tapped, it reports the name at
            // the bound position.
            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectListener.onWifiSelected(wifiNames.get(position));
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(AppFacade.getEngine().getContext()).inflate(R.layout.item_wifi_select, parent, false);
            RecyclerView.ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }
    }
}
