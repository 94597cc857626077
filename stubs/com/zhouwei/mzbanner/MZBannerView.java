// Stand-in for MZBannerView (com.zhouwei.mzbanner), a pager banner with dots; not served by any registry.
package com.zhouwei.mzbanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager over the items given to setPages, one page per item (page i shows item i), each made by
 * a new holder of the creator. A row of dots under the pages marks the current one unless
 * setIndicatorVisible(false). After start the pages turn by themselves every DELAY ms (from the
 * last back to the first) while the banner is attached and not touched.
 */
public class MZBannerView<T> extends RelativeLayout {

    /** Time between two turns after start, in ms. */
    public static final int DELAY = 3000;

    private final ViewPager viewPager;
    private final DotsView indicator;
    private final List<T> datas = new ArrayList<>();
    private MZHolderCreator holderCreator;
    private boolean turning;

    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            int count = datas.size();
            if (!turning || count < 2) {
                return;
            }
            int next = viewPager.getCurrentItem() + 1;
            // From the last page the banner jumps straight back to the first, with no animation.
            // With 4 pages on item 3, next is 4, so setCurrentItem(0, false). The published
            // MZBannerView behaves otherwise: when looping, its adapter counts a long run of
            // repeated pages, so each turn moves forward with the slide animation.
            viewPager.setCurrentItem(next % count, next < count);
            postDelayed(this, DELAY);
        }
    };

    public MZBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicator = new DotsView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, dp(20));
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(indicator, lp);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.invalidate();
            }
        });
    }

    public void setPages(List<T> datas, MZHolderCreator holderCreator) {
        this.holderCreator = holderCreator;
        this.datas.clear();
        if (datas != null) {
            this.datas.addAll(datas);
        }
        viewPager.setAdapter(new BannerAdapter());
        indicator.invalidate();
        scheduleTurn();
    }

    public void setIndicatorVisible(boolean visible) {
        indicator.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Starts turning the pages by themselves.
     */
    public void start() {
        turning = true;
        scheduleTurn();
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void addPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }

    private void scheduleTurn() {
        removeCallbacks(turnTask);
        if (turning && datas.size() > 1) {
            postDelayed(turnTask, DELAY);
        }
    }

    // Turning waits while a finger is on the banner, and while it is off the window.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(turnTask);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            scheduleTurn();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleTurn();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turnTask);
        super.onDetachedFromWindow();
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(ViewGroup container, int position) {
            MZViewHolder<T> holder = holderCreator.createViewHolder();
            View page = holder.createView(getContext());
            holder.onBind(getContext(), position, datas.get(position));
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * One dot per page, centred; the current page's dot is white, the others grey.
     */
    private class DotsView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        DotsView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int count = datas.size();
            if (count < 2) {
                return;
            }
            float radius = dp(3);
            float step = dp(12);
            float x = getWidth() / 2f - step * (count - 1) / 2f;
            float y = getHeight() / 2f;
            int current = viewPager.getCurrentItem();
            for (int i = 0; i < count; i++) {
                paint.setColor(i == current ? Color.WHITE : 0x88FFFFFF);
                canvas.drawCircle(x + i * step, y, radius, paint);
            }
        }
    }
}
