package com.taldevo.iqtestraven.utils;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.DisplayMetrics;

import com.taldevo.iqtestraven.CreaMatriceImmagini;

/**
 * A regular polygon with one vertex on top, centred in its bounds and filling scale of them (1.0
 * touches the shorter side). The contour-only form draws the nine mini-figures of a dot cell.
 */
public class PolygonalDrwable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int lati;
    private final double scala;
    private final boolean contorno;

    public PolygonalDrwable(int colore, int lati, double scala) {
        this(colore, lati, scala, false);
    }

    public PolygonalDrwable(int colore, int lati, double scala, boolean contorno) {
        this.lati = lati;
        this.scala = scala;
        this.contorno = contorno;
        paint.setColor(colore);
        paint.setStyle(contorno ? Paint.Style.STROKE : Paint.Style.FILL);
    }

    public static Drawable getRotateDrawable(Drawable d, float angle) {
        return CreaMatriceImmagini.getRotateDrawable(d, angle);
    }

    /**
     * Draws over on top of under. Each result sets the bounds of both to its own before drawing, so
     * two results built from the same drawables can be shown at different sizes.
     */
    public static Drawable sovrapporre(final Drawable under, final Drawable over) {
        return new LayerDrawable(new Drawable[]{under, over}) {
            @Override
            public void draw(Canvas canvas) {
                under.setBounds(getBounds());
                over.setBounds(getBounds());
                super.draw(canvas);
            }
        };
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float raggio = (float) (Math.min(bounds.width(), bounds.height()) / 2.0 * scala);
        if (contorno) {
            paint.setStrokeWidth(Math.max(1f, raggio / 6));
            raggio -= paint.getStrokeWidth() / 2;
        }
        Path path = new Path();
        for (int i = 0; i < lati; i++) {
            double angolo = -Math.PI / 2 + 2 * Math.PI * i / lati;
            float x = (float) (bounds.exactCenterX() + raggio * Math.cos(angolo));
            float y = (float) (bounds.exactCenterY() + raggio * Math.sin(angolo));
            if (i == 0) path.moveTo(x, y);
            else path.lineTo(x, y);
        }
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * A size of its own, a third of the screen's shorter side (about a matrix cell): an ImageView
     * then fits the figure into itself instead of setting the figure's bounds to its own size, so
     * a cell and the zoom can show the same figure. A cut figure is drawn at this size.
     */
    @Override
    public int getIntrinsicWidth() {
        DisplayMetrics schermo = Resources.getSystem().getDisplayMetrics();
        return Math.min(schermo.widthPixels, schermo.heightPixels) / 3;
    }

    @Override
    public int getIntrinsicHeight() {
        return getIntrinsicWidth();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
