// Stand-in for a guide highlighter library position rule (obfuscated in the code as h.a.a.b.c_2; the library is
// not served by any registry).
package h.a.a.b;

import android.graphics.Point;
import android.graphics.RectF;

/**
 * The tip goes right below the target, its left edge at the given x.
 */
public class c_2 extends TipPlacement {

    private final int left;

    public c_2(int left) {
        this.left = left;
    }

    @Override
    public Point place(RectF target, int tipWidth, int tipHeight) {
        return new Point(left, Math.round(target.bottom));
    }
}
