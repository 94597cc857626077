/*
 * Two flags gate loading: isViewCreated is set in onViewCreated, and isVisibleToUser follows
 * setUserVisibleHint. tryLoadData calls loadData only when both are set.
 */
package com.lannezo.robot.phone.ui.mainpage.main.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * 视图创建后执行loadData，之后每次对用户可见时再次执行loadData
 */
public abstract class LazyLoadFragment extends StatFragment {
    private boolean isViewCreated;
    protected boolean isVisibleToUser;

    protected abstract void loadData();

    /**
     * A visible hint that arrives before the view exists only records the flag; loading for that
     * case happens in onViewCreated.
     */
    protected void tryLoadData() {
        if (isViewCreated) {
            if (isVisibleToUser) {
                loadData();
            } else {
                return;
            }
        } else {
            return;
        }
    }

    protected void onUserInvisible(){

    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
        // Loads here whatever the visibility flag says, so a fragment created off-screen still
        // loads once.
        loadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the hint back from getUserVisibleHint instead of using the parameter, then either
        // loads again or runs the onUserInvisible hook.
        if (getUserVisibleHint()) {
            this.isVisibleToUser = true;
            tryLoadData();
        } else {
            this.isVisibleToUser = false;
            onUserInvisible();
        }
    }
}
