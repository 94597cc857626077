/*
 * Provides an activity base that wraps each subclass layout inside a shared frame with an app bar
 * holding a title and left and right image buttons. onCreate installs activity_base_for_new_ui,
 * and the overridden setContentView then inflates subclass layouts into the content_view frame
 * instead of replacing the window content. The bar's views are looked up on first access and
 * cached in fields. The left button finishes with RESULT_FIRST_USER, and the right button calls
 * onRightClick2, which subclasses override.
 */
package com.lannezo.robot.phone.ui.mainpage.main.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannezo.huidu.R;
import com.lannezo.robot.phone.ui.util.ResourceUtils;
import com.lannezo.util.Logger;

public class BaseActivity extends StatActivity {
    private FrameLayout contentLayout;
    private RelativeLayout appBar;
    private ImageView leftButton;
    private ImageView rightButton;
    private TextView titleText;

    /**
     * Hides the button when it is not wanted or the resource id is negative; an id of 0 is not
     * treated as missing and is passed to setImageResource.
     */
    private void updateButton(ImageView button, int res, boolean visible) {
        if (!visible || res < 0) {
            button.setVisibility(View.GONE);
        } else {
            button.setVisibility(View.VISIBLE);
            button.setImageResource(res);
        }
    }

    /**
     * Reports RESULT_FIRST_USER rather than RESULT_OK or RESULT_CANCELED, so a caller waiting on
     * onActivityResult sees a distinct code when the user leaves through the left button.
     */
    protected void finishWithResult() {
        setResult(RESULT_FIRST_USER);
        finish();
    }

    protected void setTitleTextColor(int color) {
        // color is a resource id resolved by getColor, not an ARGB value. A negative id falls
        // back to black.
        if (color < 0) {
            color = R.color.black;
        }
        getTitleText().setTextColor(ResourceUtils.getColor(color));
    }

    protected void setRightButton(int res, boolean visible) {
        updateButton(getRightButton(), res, visible);
    }

    /**
     * Hook run by the right button's click listener; it does nothing unless a subclass overrides
     * it.
     */
    protected void onRightClick2() {
    }

    protected void setAppBarBackground(int background) {
        getAppBar().setBackgroundResource(background);
    }

    /**
     * A null or empty title hides the title view, and in that case the color is not applied.
     */
    protected void setTitle(String title, int color) {
        if (TextUtils.isEmpty(title)) {
            getTitleText().setVisibility(View.GONE);
        } else {
            getTitleText().setVisibility(View.VISIBLE);
            setTitleTextColor(color);
            getTitleText().setText(title);
        }
    }

    /**
     * Returns the result of super.findViewById cast to the type the caller expects, which is null
     * when no view has that id.
     */
    protected final <T extends View> T findView(int id) {
        try {
            return (T) super.findViewById(id);
        } catch (ClassCastException e) {
            Logger.errorWithThrowable(getClass().getSimpleName(), "找不到你所需要的View或者你的View类型错误", e);
            throw e;
        }
    }

    /**
     * Looks the view up only while the cached field is null, so a call before the base layout is
     * installed returns null and the lookup is retried on the next call.
     */
    public TextView getTitleText() {
        if (titleText == null) {
            titleText = (TextView) findView(R.id.title_text);
        }
        return titleText;
    }

    public RelativeLayout getAppBar() {
        if (appBar == null) {
            appBar = (RelativeLayout) findView(R.id.app_bar);
        }
        return appBar;
    }

    public ImageView getLeftButton() {
        if (leftButton == null) {
            leftButton = (ImageView) findView(R.id.btn_left);
        }
        return leftButton;
    }

    public ImageView getRightButton() {
        if (rightButton == null) {
            rightButton = (ImageView) findView(R.id.btn_right);
        }
        return rightButton;
    }

    public FrameLayout getContentLayout() {
        if (contentLayout == null) {
            contentLayout = (FrameLayout) findView(R.id.content_view);
        }
        return contentLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before any content is set, so this comes before
        // super.onCreate and the layout call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Calls super.setContentView to skip this class's override, which would try to inflate
        // into content_view before the frame containing it exists.
        super.setContentView(R.layout.activity_base_for_new_ui);
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });

        getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightClick2();
            }
        });
    }

    /**
     * Subclasses call this after super.onCreate; the layout is added as a child of the content
     * frame, so the app bar stays in place.
     */
    @Override
    public void setContentView(int layoutResID) {
        View.inflate(this, layoutResID, getContentLayout());
    }
}
