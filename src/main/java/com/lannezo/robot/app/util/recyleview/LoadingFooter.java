/*
 * A centred, full-width horizontal row holding a small spinner and a text. setState chooses which
 * of the two show and whether the row shows at all. The constructor starts it in Normal, so a new
 * footer stays hidden until it is given another state.
 */
package com.lannezo.robot.app.util.recyleview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The footer row of a paged list: a spinner while the next page loads, a line when the list has
 * no more, or a fixed text the owner sets (Constant). Normal shows nothing.
 */
public class LoadingFooter extends LinearLayout {

    public enum State {
        Normal, TheEnd, Loading, Constant
    }

    private State state = State.Normal;
    private ProgressBar mProgress;
    private TextView mLoadingText;

    public LoadingFooter(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 12 dp converted to pixels and truncated; at density 3 it is 36.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(mProgress);
        mLoadingText = new TextView(context);
        // Left padding only, to space the text from the spinner.
        mLoadingText.setPadding(padding, 0, 0, 0);
        addView(mLoadingText);
        setState(State.Normal);
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
        switch (state) {
            case Loading:
                setVisibility(VISIBLE);
                mProgress.setVisibility(VISIBLE);
                mLoadingText.setText("正在加载...");
                mLoadingText.setVisibility(VISIBLE);
                break;
            case TheEnd:
                setVisibility(VISIBLE);
                mProgress.setVisibility(GONE);
                mLoadingText.setText("没有更多了");
                mLoadingText.setVisibility(VISIBLE);
                break;
            case Constant:
                // The owner sets the text through getmLoadingText().
                setVisibility(VISIBLE);
                mProgress.setVisibility(GONE);
                mLoadingText.setVisibility(VISIBLE);
                break;
            // Normal hides the whole row and leaves the children as they were. Each visible state
            // sets both children itself, so no stale visibility carries over.
            default:
                setVisibility(GONE);
                break;
        }
    }

    public TextView getmLoadingText() {
        return mLoadingText;
    }
}
