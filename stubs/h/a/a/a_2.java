// Stand-in for the guide highlighter library's guide builder (obfuscated in the code as h.a.a.a_2; the library
// is not served by any registry).
package h.a.a;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import h.a.a.b.TipPlacement;
import h.a.a.c.CutoutShape;

/**
 * A guide over an activity: targets are added with a tip layout, a position rule (h.a.a.b) and a
 * cut-out shape (h.a.a.c); h() shows the dimmed layer (h.a.a.a.a_2) with all of them, or, after
 * e(), one at a time; i() removes it and tells the listener. Tip layouts are inflated with the
 * activity, so their android:onClick methods are the activity's.
 */
public class a_2 {

    private final Activity activity;
    private final List<h.a.a.a.a_2.Item> items = new ArrayList<h.a.a.a.a_2.Item>();
    private View container;
    private boolean passThrough;
    private boolean tapMovesOn;
    private boolean oneByOne;
    private h.a.a.a.a_2.d_2 removedListener;
    private h.a.a.a.a_2 layer;
    private ViewGroup layerParent;
    private int index;

    public a_2(Activity activity) {
        this.activity = activity;
    }

    /**
     * The view group the layer covers; the window's decor view when none is given.
     */
    public a_2 a(View container) {
        this.container = container;
        return this;
    }

    /**
     * Whether a touch that starts inside a cut-out reaches the target under it.
     */
    public a_2 b(boolean passThrough) {
        this.passThrough = passThrough;
        return this;
    }

    /**
     * Whether a tap on the layer moves on: to the next target (one at a time), else removes it.
     */
    public a_2 a(boolean tapMovesOn) {
        this.tapMovesOn = tapMovesOn;
        return this;
    }

    /**
     * Shows the targets one at a time, in the order added.
     */
    public a_2 e() {
        this.oneByOne = true;
        return this;
    }

    /**
     * Adds the activity's view of this id as a target.
     */
    public a_2 a(int targetId, int tipLayout, TipPlacement placement, CutoutShape shape) {
        return a(activity.findViewById(targetId), tipLayout, placement, shape);
    }

    /**
     * Adds a target; a null target is left out.
     */
    public a_2 a(View target, int tipLayout, TipPlacement placement, CutoutShape shape) {
        if (target != null) {
            items.add(new h.a.a.a.a_2.Item(target, tipLayout, placement, shape));
        }
        return this;
    }

    public a_2 a(h.a.a.a.a_2.d_2 listener) {
        this.removedListener = listener;
        return this;
    }

    /**
     * Shows the guide; nothing happens when it has no target.
     */
    public void h() {
        if (items.isEmpty()) {
            return;
        }
        if (layer != null) {
            layerParent.removeView(layer);
        }
        layer = new h.a.a.a.a_2(activity);
        layer.setPassThrough(passThrough);
        layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tapMovesOn) {
                    if (oneByOne && f()) {
                        g();
                    } else {
                        i();
                    }
                }
            }
        });
        layerParent = container instanceof ViewGroup ? (ViewGroup) container
                : (ViewGroup) activity.getWindow().getDecorView();
        layerParent.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        index = 0;
        showCurrent();
    }

    /** Whether targets are shown one at a time. */
    public boolean c() {
        return oneByOne;
    }

    /** The layer while shown (its tips are its children), else null. */
    public View d() {
        return layer;
    }

    /** Whether the guide is shown and a target follows the current one. */
    public boolean f() {
        return layer != null && index < items.size() - 1;
    }

    /** Moves on to the next target. */
    public void g() {
        if (f()) {
            index++;
            showCurrent();
        }
    }

    /** Removes the guide and tells the listener; nothing happens when it is not shown. */
    public void i() {
        if (layer == null) {
            return;
        }
        layerParent.removeView(layer);
        layer = null;
        if (removedListener != null) {
            removedListener.a();
        }
    }

    private void showCurrent() {
        List<h.a.a.a.a_2.Item> shown = oneByOne ? items.subList(index, index + 1) : items;
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (h.a.a.a.a_2.Item item : shown) {
            item.tip = inflater.inflate(item.tipLayout, layer, false);
        }
        layer.show(shown);
    }
}
