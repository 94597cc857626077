// Stand-in for a guide highlighter library position rule (obfuscated in the code as h.a.a.b.b_2; the library is
// not served by any registry).
package h.a.a.b;

import android.graphics.Point;
import android.graphics.RectF;

/**
 * The tip goes below the target, its right edge lined up with the target's, offset pixels lower.
 */
public class b_2 extends TipPlacement {

    private final float offset;

    public b_2(float offset) {
        this.offset = offset;
    }

    @Override
    public Point place(RectF target, int tipWidth, int tipHeight) {
        return new Point(Math.round(target.right - tipWidth), Math.round(target.bottom + offset));
    }
}
