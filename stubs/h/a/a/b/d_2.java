// Stand-in for a guide highlighter library position rule (obfuscated in the code as h.a.a.b.d_2; the library is
// not served by any registry).
package h.a.a.b;

import android.graphics.Point;
import android.graphics.RectF;

/**
 * The tip goes right above the target, its left edge at the given x.
 */
public class d_2 extends TipPlacement {

    private final int left;

    public d_2(int left) {
        this.left = left;
    }

    @Override
    public Point place(RectF target, int tipWidth, int tipHeight) {
        return new Point(left, Math.round(target.top - tipHeight));
    }
}
