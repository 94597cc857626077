// Stand-in for the guide highlighter library's tip position rule base (the library is not served by any registry).
package h.a.a.b;

import android.graphics.Point;
import android.graphics.RectF;

/**
 * Where a tip layout goes for its target. The rules are h.a.a.b.b_2, c_2 and d_2.
 */
public abstract class TipPlacement {

    /**
     * The tip's left and top in the guide layer, given the target's bounds in the layer and the
     * tip's measured size.
     */
    public abstract Point place(RectF target, int tipWidth, int tipHeight);
}
