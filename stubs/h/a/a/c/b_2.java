// Stand-in for a guide highlighter library cut-out shape (obfuscated in the code as h.a.a.c.b_2; the library is
// not served by any registry).
package h.a.a.c;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A circle around the target's centre, as wide as the target's longer side.
 */
public class b_2 extends CutoutShape {

    @Override
    public void draw(Canvas canvas, Paint paint, RectF target) {
        float radius = Math.max(target.width(), target.height()) / 2;
        canvas.drawCircle(target.centerX(), target.centerY(), radius, paint);
    }
}
