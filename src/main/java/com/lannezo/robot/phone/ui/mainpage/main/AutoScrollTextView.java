/*
 * Text switcher that cycles through a list of strings one at a time, sliding each new line up from
 * below. A Handler on the constructing thread's looper drives the loop. Each SCROLL message
 * advances currentIndex, shows the next string and posts itself again after switchInterval, while
 * STOP clears the pending SCROLL. makeView builds the TextViews the switcher alternates between,
 * styled from attributes read in the constructor. Their click handler reports the position of the
 * string on screen. setTextList replaces the strings and restarts from the first on the next tick.
 */
package com.lannezo.robot.phone.ui.mainpage.main;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.lannezo.huidu.R;

import java.util.ArrayList;

public class AutoScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {
    static final int SCROLL = 1001;
    static final int STOP = 1002;

    private Context context;
    private ArrayList<String> texts;
    private Handler handler;
    private int switchInterval = 1000;// 每条字幕的间隔时间
    private int animDuration = 300;//字幕切换的动画时长
    private float textSize = 24;
    private int padding = 20;
    private int textColor = Color.BLACK;
    /**
     * -1 means nothing has been shown yet; the first SCROLL raises it to 0, and the click handler
     * ignores clicks while it is -1.
     */
    private int currentIndex = -1;
    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public AutoScrollTextView(Context context) {
        this(context, null);
        this.context = context;
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.autoScrollHeight);
        // Indices are positions in the autoScrollHeight styleable. The defaults match the field
        // initialisers, with the text size default taken as 24sp in pixels.
        textSize = ta.getDimension(4, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24,
                context.getResources().getDisplayMetrics()));
        padding = (int) ta.getDimension(1, 20);
        switchInterval = ta.getInteger(2, 1000);
        animDuration = ta.getInteger(0, 300);
        textColor = ta.getColor(3, Color.BLACK);
        ta.recycle();
        // Attributes must be read before init, because setFactory there calls makeView, which uses
        // padding, textColor and textSize.
        init();
    }

    private void init() {
        texts = new ArrayList<String>();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SCROLL:
                        if (texts.size() > 0) {
                            // The index only grows and the modulo maps it into the list: with 3
                            // strings, ticks raise it to 0, 1, 2, 3, and the fourth shows
                            // texts.get(3 % 3), which is texts.get(0).
                            currentIndex++;
                            setText(texts.get(currentIndex % texts.size()));
                        }
                        // Reposted even when the list is empty, so the loop keeps ticking and
                        // starts showing text once setTextList fills it.
                        handler.sendEmptyMessageDelayed(SCROLL, switchInterval);
                        break;

                    case STOP:
                        // Removing the queued SCROLL breaks the self-reposting chain; startScroll
                        // starts it again.
                        handler.removeMessages(SCROLL);
                        break;


                }
            }
        };
        setFactory(this);
        // Both animations move by a fixed 300 pixels over animDuration ms: the incoming view rises
        // from 300 below and the outgoing one leaves to 300 above.
        Animation in = new TranslateAnimation(0, 0, 300, 0);
        in.setDuration(animDuration);
        in.setInterpolator(new AccelerateInterpolator());

        Animation out = new TranslateAnimation(0, 0, 0, -300);
        out.setDuration(animDuration);
        out.setInterpolator(new AccelerateInterpolator());
        setInAnimation(in);
        setOutAnimation(out);
    }

    public void startScroll() {
        // Clearing any pending SCROLL first keeps a single chain alive, so repeated calls don't
        // make switching faster.
        handler.removeMessages(SCROLL);
        handler.sendEmptyMessage(SCROLL);
    }

    public void stopScroll() {
        // STOP goes through the queue, so a SCROLL already due ahead of it still runs once before
        // the chain is cleared.
        handler.sendEmptyMessage(STOP);
    }


    @Override
    public View makeView() {
        TextView tv = new TextView(context);

        tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        tv.setMaxLines(1);
        tv.setPadding(padding, padding, padding, padding);
        tv.setTextColor(textColor);
        // textSize is already in pixels, since the constructor converted the 24sp default with the
        // display metrics.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tv.setClickable(true);
        tv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {// 回调接口给使用者
                    // Uses the same modulo as the SCROLL case, giving the list index of the string
                    // last set.
                    if (texts.size() > 0 && currentIndex != -1) {
                        itemClickListener.onItemClick(currentIndex % texts.size());
                    }
                }
            }
        });
        return tv;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setTextList(ArrayList<String> texts) {
        this.texts.clear();
        this.texts.addAll(texts);
        // Resetting to -1 makes the next SCROLL tick show texts.get(0); the text on screen stays
        // until then.
        this.currentIndex = -1;
    }

}
