// Stand-in for a guide highlighter library cut-out shape (obfuscated in the code as h.a.a.c.c_2; the library is
// not served by any registry).
package h.a.a.c;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A rectangle over the target: by default its bounds exactly; otherwise moved by (dx, dy), grown
 * by padX on the left and right and padY on the top and bottom, with corners of the given radius.
 */
public class c_2 extends CutoutShape {

    private final float dx;
    private final float dy;
    private final float radius;
    private final int padX;
    private final int padY;

    public c_2() {
        this(0f, 0f, 0f, 0, 0);
    }

    public c_2(float dx, float dy, float radius, int padX, int padY) {
        this.dx = dx;
        this.dy = dy;
        this.radius = radius;
        this.padX = padX;
        this.padY = padY;
    }

    @Override
    public void draw(Canvas canvas, Paint paint, RectF target) {
        RectF rect = new RectF(target.left - padX + dx, target.top - padY + dy,
                target.right + padX + dx, target.bottom + padY + dy);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
