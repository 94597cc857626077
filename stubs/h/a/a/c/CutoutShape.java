// Stand-in for the guide highlighter library's cut-out shape base (the library is not served by any registry).
package h.a.a.c;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * The shape cut out of the dimmed layer around a target. The shapes are h.a.a.c.b_2 and c_2.
 */
public abstract class CutoutShape {

    /**
     * Draws the shape for the target's bounds (in the layer) with paint, which clears what it
     * covers.
     */
    public abstract void draw(Canvas canvas, Paint paint, RectF target);
}
