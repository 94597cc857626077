// Stand-in for the guide highlighter library's guide layer (obfuscated in the code as h.a.a.a.a_2; the library
// is not served by any registry).
package h.a.a.a;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import h.a.a.b.TipPlacement;
import h.a.a.c.CutoutShape;

/**
 * The layer a guide (h.a.a.a_2) puts over the screen: dimmed, with each target cut out in its
 * shape and each tip layout placed by its rule. It takes every touch, except, when passThrough is
 * set, a touch that starts inside a cut-out, which goes on to the views below.
 */
public class a_2 extends FrameLayout {

    /**
     * Told when the guide has been removed.
     */
    public interface d_2 {
        void a();
    }

    /**
     * One target of a guide, with its tip layout, position rule and shape; tip and bounds are
     * filled while it is shown.
     */
    public static class Item {
        public View target;
        public int tipLayout;
        public TipPlacement placement;
        public CutoutShape shape;
        public View tip;
        public final RectF bounds = new RectF();

        public Item(View target, int tipLayout, TipPlacement placement, CutoutShape shape) {
            this.target = target;
            this.tipLayout = tipLayout;
            this.placement = placement;
            this.shape = shape;
        }
    }

    private static final int MASK_COLOR = 0xB3000000;

    private final List<Item> items = new ArrayList<Item>();
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean passThrough;

    public a_2(Context context) {
        this(context, null);
    }

    public a_2(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        setWillNotDraw(false);
    }

    /**
     * Shows these items, each of which has its tip inflated.
     */
    public void show(List<Item> shown) {
        removeAllViews();
        items.clear();
        items.addAll(shown);
        for (Item item : items) {
            addView(item.tip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        requestLayout();
        invalidate();
    }

    public void setPassThrough(boolean passThrough) {
        this.passThrough = passThrough;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int[] own = new int[2];
        int[] target = new int[2];
        getLocationInWindow(own);
        for (Item item : items) {
            item.target.getLocationInWindow(target);
            float x = target[0] - own[0];
            float y = target[1] - own[1];
            item.bounds.set(x, y, x + item.target.getWidth(), y + item.target.getHeight());
            int w = item.tip.getMeasuredWidth();
            int h = item.tip.getMeasuredHeight();
            Point p = item.placement.place(item.bounds, w, h);
            item.tip.layout(p.x, p.y, p.x + w, p.y + h);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawColor(MASK_COLOR);
        for (Item item : items) {
            item.shape.draw(canvas, clearPaint, item.bounds);
        }
        canvas.restoreToCount(saved);
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (passThrough && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            for (Item item : items) {
                if (item.bounds.contains(event.getX(), event.getY())) {
                    return false;
                }
            }
        }
        super.onTouchEvent(event);
        return true;
    }
}
