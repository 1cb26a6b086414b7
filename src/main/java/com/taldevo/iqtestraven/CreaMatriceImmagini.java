/*
 * Builds the pictures and answer choices for a quiz made of polygon figures. Static helpers turn a
 * drawable resource name into a Drawable, can clear half of it along a vertical, horizontal or
 * slanted line, tint it, and wrap it so that it draws rotated. A second group draws random figure
 * parameters from fixed sets: 3 to 8 sides, scales 25/50/75/100, angles 0 to 75 in steps of 15,
 * cut codes 0 to 4 and seven colours. It redraws them until they differ from given values.
 * creaSoluzioni combines these: from the last question's base and subtracted figure it derives
 * three altered pairs, screens each with validaSoluzione against the question and the pairs
 * already kept, and encodes all four in a shuffled ';'-separated string. No state is shared
 * between calls except the two side limits, and every random helper builds its own Random.
 */
package com.taldevo.iqtestraven;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import androidx.core.content.ContextCompat;

import java.util.Random;

public class CreaMatriceImmagini {

      // limiti del numero di lati del poligono
      private static final int min_lati = 3;
      private static final int max_lati = 8;

      /**
       * Every member is static, and the private constructor keeps the class from being
       * instantiated.
       */
      private CreaMatriceImmagini() {
      }

      // Trasformiamo il Drawable in una classe LayerDrawable che può essere disegnata con
      // gradi di rotazione differenti
      public static Drawable getRotateDrawable(final Drawable d, final float angle) {
            // The returned LayerDrawable holds d as its only layer and overrides draw. Each call
            // turns the canvas by angle degrees about half of d's bounds width and height, draws
            // the layer, then restores the canvas so the rotation does not carry over to whatever
            // is drawn next. The pivot is read from d's bounds at draw time, so it follows later
            // setBounds calls. With integer halving, bounds 101x60 give pivot (50, 30). The pivot
            // ignores the bounds' left and top offsets.
            final Drawable[] arD = { d };
            return new LayerDrawable(arD) {
                  @Override
                  public void draw(final Canvas canvas) {
                        canvas.save();
                        canvas.rotate(angle, d.getBounds().width() / 2, d.getBounds().height() / 2);
                        super.draw(canvas);
                        canvas.restore();
                  }
            };
      }

      /**
       * Dispatches on the cut code that getTaglio produces. Code 1 clears the left half, 2 the top
       * half, and 3 and 4 a slanted region turned by -45 or 45 degrees. Each cut works on a new
       * bitmap of the drawable, rendered at ww by hh when it has no size of its own, and tinted
       * with color. Code 0, and any value outside 1 to 4, returns draw itself, neither cut nor
       * tinted, so in those cases the caller has to tint it separately.
       */
      public static Drawable cutDrawable(Context ctx, int ww, int hh, Drawable draw, String color, int taglio) {
            if (taglio == 0) {
                  return draw;
            } else if (taglio == 1) {
                  // tagliamo una prima volta dall alto verso il basso
                  return cutDrawableVertical(ctx, ww, hh, draw, color);
            } else if (taglio == 2) {
                  return cutDrawableHorizzontal(ctx, ww, hh, draw, color);
            } else if (taglio == 3) {
                  return cutDrawableOblique(ctx, ww, hh, draw, color, -45);
            } else if (taglio == 4) {
                  return cutDrawableOblique(ctx, ww, hh, draw, color, 45);
            }
            return draw;
      }

      /**
       * Loads the resource named opt, cuts it according to taglio, tints it with color and wraps
       * it so it draws rotated by angle degrees. Codes 1 to 4 already return a tinted copy, and
       * the tint is applied once more below. Code 0 uses the resource as it is, found through
       * getIdentifier, which yields 0 for an unknown name. taglio must lie in 0 to 4: no other
       * value assigns drawable, which would then reach the tint call as null.
       */
      public static Drawable paintDrawable(Context ctx, String opt, float angle, String color, int taglio) {

            Drawable drawable = null;
            if (taglio == 0) {
                  int resId = ctx.getResources().getIdentifier(opt, "drawable", ctx.getPackageName());
                  drawable = ContextCompat.getDrawable(ctx.getApplicationContext(), resId);
            }

            if (taglio == 1) {
                  // tagliamo una prima volta dall alto verso il basso
                  drawable = (Drawable)cutDrawableVertical(ctx, opt, color);
            }

            if (taglio == 2) {
                  drawable = (Drawable)cutDrawableHorizzontal(ctx, opt, color);
            }

            if (taglio == 3) {
                  drawable = (Drawable)cutDrawableOblique(ctx, opt, color, -45);
            }

            if (taglio == 4) {
                  drawable = (Drawable)cutDrawableOblique(ctx, opt, color, 45);
            }

            drawable = paintDrawable(drawable, color);
            return getRotateDrawable(drawable, angle);

      }

      // Metodo che esegue la rotazione dell immagine all interno di un relativo rettangolo
      public static Drawable paintDrawable(Context ctx, String opt, float angle, int taglio) {

            // Same flow as the coloured overload above, but without any tint. The cut helpers used
            // here end in paintDrawable(Drawable), so the resource keeps its own colours. As
            // there, a taglio outside 0 to 4 leaves drawable null when it reaches the rotation
            // wrapper.
            Drawable drawable = null;
            if (taglio == 0) {
                  int resId = ctx.getResources().getIdentifier(opt, "drawable", ctx.getPackageName());
                  drawable = ContextCompat.getDrawable(ctx.getApplicationContext(), resId);
            }

            if (taglio == 1) {
                  // tagliamo una prima volta dall alto verso il basso
                  drawable = (Drawable)cutDrawableVertical(ctx, opt);
            }

            if (taglio == 2) {
                  drawable = (Drawable)cutDrawableHorizzontal(ctx, opt);
            }

            if (taglio == 3) {
                  drawable = (Drawable)cutDrawableOblique(ctx, opt, -45);
            }

            if (taglio == 4) {
                  drawable = (Drawable)cutDrawableOblique(ctx, opt, 45);
            }

            drawable = paintDrawable(drawable);
            return getRotateDrawable(drawable, angle);

      }

      /**
       * Returns its argument unchanged. The overloads without a colour call it where the coloured
       * ones call paintDrawable(Drawable, String), so both paths have the same shape.
       */
      public static Drawable paintDrawable(Drawable drawable) {
            return drawable;
      }

      // Metodo per convertire una stringa nel corrispondente Drawable
      public static Drawable nameToDrawable(Context ctx, String options) {

            // Same name lookup as the taglio 0 branch of paintDrawable. The drawable is loaded
            // through the application context rather than through ctx itself.
            int resId = ctx.getResources().getIdentifier(options, "drawable", ctx.getPackageName());
            Drawable drawable = ContextCompat.getDrawable(ctx.getApplicationContext(), resId);

            return drawable;

      }

      // Metodo per applicare al Drawable il colore come filtro
      public static Drawable paintDrawable(Drawable draw, String color) {

            // SRC_ATOP replaces the color of every non-transparent pixel while keeping its alpha,
            // so the shape and any cut are preserved. The drawable is mutated first, so the filter
            // stays on it and does not reach the other drawables of the same resource; the
            // mutated drawable is returned. parseColor throws IllegalArgumentException for an
            // unrecognized string.
            draw = draw.mutate();
            draw.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_ATOP);

            return draw;

      }

      // Metodo per creare una copia del drawable tagliata orrizzontalmente
      public static Drawable cutDrawableHorizzontal(Context ctx, String options, String color) {

            // BitmapFactory decodes the resource into pixels. For a resource it cannot decode,
            // such as a vector drawable, decodeResource returns null and getWidth below throws. A
            // decoded resource bitmap is immutable and a Canvas can only draw into a mutable one,
            // so the pixels are copied into a new ARGB_8888 bitmap of the same size. That copy
            // also has the alpha channel the clear step writes to.
            int resId = ctx.getResources().getIdentifier(options, "drawable", ctx.getPackageName());
            Bitmap originalBitmap = BitmapFactory.decodeResource(ctx.getResources(), resId);
            Bitmap editBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(),
                        Bitmap.Config.ARGB_8888);

            // CLEAR makes every pixel the paint covers fully transparent, whatever colour it had.
            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

            Canvas editCanvas = new Canvas(editBitmap);
            editCanvas.drawBitmap(originalBitmap, 0f, 0f, null);
            // The corners are given as (0, h/2) and (w, 0), bottom before top. The rectangle is
            // normalized when drawn, so the cleared band is rows 0 to h/2 over the full width. For
            // a 120x80 bitmap that is the top 40 rows, and only the lower half of the shape stays
            // visible.
            editCanvas.drawRect(0, originalBitmap.getHeight() / 2, originalBitmap.getWidth(), 0, paint);

            // The cut copy becomes a new drawable, so the resource's own drawable is untouched.
            // The tint then colours only the pixels that survived the clear.
            Drawable drawable = (Drawable)new BitmapDrawable(ctx.getResources(), editBitmap);

            drawable = paintDrawable(drawable, color);
            return drawable;

      }

      // Metodo per creare una copia del drawable tagliata orrizzontalmente
      public static Drawable cutDrawableHorizzontal(Context ctx, String options) {

            // Same cut as the coloured overload above: copy into a mutable bitmap, clear rows 0 to
            // h/2, and wrap. Only the last step differs: it passes through
            // paintDrawable(Drawable), so no tint is applied.
            int resId = ctx.getResources().getIdentifier(options, "drawable", ctx.getPackageName());
            Bitmap originalBitmap = BitmapFactory.decodeResource(ctx.getResources(), resId);
            Bitmap editBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(),
                        Bitmap.Config.ARGB_8888);

            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

            Canvas editCanvas = new Canvas(editBitmap);
            editCanvas.drawBitmap(originalBitmap, 0f, 0f, null);
            editCanvas.drawRect(0, originalBitmap.getHeight() / 2, originalBitmap.getWidth(), 0, paint);

            Drawable drawable = (Drawable)new BitmapDrawable(ctx.getResources(), editBitmap);

            drawable = paintDrawable(drawable);
            return drawable;

      }

      /**
       * Works from an existing Drawable instead of a resource name. drawableToBitmap renders it at
       * its intrinsic size, or at width by height when it has none, or returns the bitmap a
       * BitmapDrawable already holds. In that last case the bitmap belongs to the source drawable,
       * so it is copied into editBitmap before clearing and the source keeps its pixels.
       */
      public static Drawable cutDrawableHorizzontal(Context ctx, int width, int height, Drawable draw, String color) {

            Bitmap bitmap = null;
            bitmap = drawableToBitmap(draw, width, height);

            // The size comes from the bitmap, not from width and height. drawableToBitmap ignores
            // those two whenever the drawable has an intrinsic size or is a BitmapDrawable that
            // holds a bitmap.
            int ww = bitmap.getWidth();
            int hh = bitmap.getHeight();

            Bitmap editBitmap = Bitmap.createBitmap(ww, hh, Bitmap.Config.ARGB_8888);

            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

            Canvas editCanvas = new Canvas(editBitmap);
            editCanvas.drawBitmap(bitmap, 0f, 0f, null);

            // Clears rows 0 to hh/2 across the full width, as the resource-based overloads do.
            editCanvas.drawRect(0, (bitmap.getHeight() / 2), ww, 0, paint);

            draw = (Drawable)new BitmapDrawable(ctx.getResources(), editBitmap);
            draw = paintDrawable(draw, color);

            return draw;

      }

      // Metodo per creare una copia del drawable tagliata verticalmente
      public static Drawable cutDrawableVertical(Context ctx, String options, String color) {

            // Same pipeline as cutDrawableHorizzontal(Context, String, String): decode, copy into
            // a mutable ARGB_8888 bitmap, clear, wrap and tint. Only the cleared rectangle
            // differs.
            int resId = ctx.getResources().getIdentifier(options, "drawable", ctx.getPackageName());
            Bitmap originalBitmap = BitmapFactory.decodeResource(ctx.getResources(), resId);
            Bitmap editBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(),
                        Bitmap.Config.ARGB_8888);

            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

            Canvas editCanvas = new Canvas(editBitmap);
            editCanvas.drawBitmap(originalBitmap, 0f, 0f, null);
            // The corners (0, h) and (w/2, 0) normalize to x 0 to w/2 and y 0 to h, so the left
            // half is cleared. For a 120x80 bitmap, columns 0 to 60 become transparent and the
            // right half keeps the shape. An odd width rounds down: 121 gives 60.
            editCanvas.drawRect(0, originalBitmap.getHeight(), originalBitmap.getWidth() / 2, 0, paint);

            Drawable drawable = (Drawable)new BitmapDrawable(ctx.getResources(), editBitmap);

            drawable = paintDrawable(drawable, color);
            return drawable;

      }

      // Metodo per creare una copia del drawable tagliata verticalmente
      public static Drawable cutDrawableVertical(Context ctx, String options) {

            // Untinted twin of the method above. It clears the same left half and ends in
            // paintDrawable(Drawable).
            int resId = ctx.getResources().getIdentifier(options, "drawable", ctx.getPackageName());
            Bitmap originalBitmap = BitmapFactory.decodeResource(ctx.getResources(), resId);
            Bitmap editBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(),
                        Bitmap.Config.ARGB_8888);

            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

            Canvas editCanvas = new Canvas(editBitmap);
            editCanvas.drawBitmap(originalBitmap, 0f, 0f, null);
            editCanvas.drawRect(0, originalBitmap.getHeight(), originalBitmap.getWidth() / 2, 0, paint);

            Drawable drawable = (Drawable)new BitmapDrawable(ctx.getResources(), editBitmap);

            drawable = paintDrawable(drawable);
            return drawable;

      }

      /**
       * Left-half cut of an existing Drawable. It gets and copies the bitmap the same way as
       * cutDrawableHorizzontal(Context, int, int, Drawable, String).
       */
      public static Drawable cutDrawableVertical(Context ctx, int width, int height, Drawable draw, String color) {

            Bitmap bitmap = null;
            bitmap = drawableToBitmap(draw, width, height);

            int ww = bitmap.getWidth();
            int hh = bitmap.getHeight();

            Bitmap editBitmap = Bitmap.createBitmap(ww, hh, Bitmap.Config.ARGB_8888);

            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

            Canvas editCanvas = new Canvas(editBitmap);
            editCanvas.drawBitmap(bitmap, 0f, 0f, null);

            // Clears columns 0 to ww/2 over the full height.
            editCanvas.drawRect(0, (bitmap.getHeight()), (ww / 2), 0, paint);

            draw = (Drawable)new BitmapDrawable(ctx.getResources(), editBitmap);
            draw = paintDrawable(draw, color);

            return draw;

      }

      // Metodo per creare una copia del drawable tagliata obliquamente
      public static Drawable cutDrawableOblique(Context ctx, String options, String color, int angle) {

            // Slanted cut: the canvas is turned before the same left-half rectangle is cleared.
            // The border of the cleared area therefore runs at angle degrees from the vertical
            // instead of straight down. cutDrawable and paintDrawable pass -45 for cut code 3 and
            // 45 for code 4.
            int resId = ctx.getResources().getIdentifier(options, "drawable", ctx.getPackageName());
            Bitmap originalBitmap = BitmapFactory.decodeResource(ctx.getResources(), resId);
            Bitmap editBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(),
                        Bitmap.Config.ARGB_8888);

            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

            Canvas editCanvas = new Canvas(editBitmap);
            // draw original bitmap on the transparent canvas
            editCanvas.drawBitmap(originalBitmap, 0f, 0f, null);

            // save and restore confine the rotation to the clearing step. The bitmap was drawn
            // before the turn, and nothing drawn after restore is rotated.
            editCanvas.save();
            // The pivot is (w/3*2, h/2) in integer arithmetic, evaluated left to right. For w =
            // 100, 100/3 is 33, so the pivot x is 66 rather than 66.67. The rectangle's right edge
            // at x = w/2 lies about w/6 left of the pivot, so after the turn that edge crosses the
            // image as a diagonal that is off the centre.
            editCanvas.rotate(angle, originalBitmap.getWidth() / 3 * 2, originalBitmap.getHeight() / 2);

            editCanvas.drawRect(0, originalBitmap.getHeight(), originalBitmap.getWidth() / 2, 0, paint);
            editCanvas.restore();

            Drawable drawable = (Drawable)new BitmapDrawable(ctx.getResources(), editBitmap);

            drawable = paintDrawable(drawable, color);
            return drawable;

      }

      // Metodo per creare una copia del drawable tagliata obliquamente
      public static Drawable cutDrawableOblique(Context ctx, String options, int angle) {

            // Untinted twin of the slanted cut above. It uses the same pivot and rectangle and
            // ends in paintDrawable(Drawable).
            int resId = ctx.getResources().getIdentifier(options, "drawable", ctx.getPackageName());
            Bitmap originalBitmap = BitmapFactory.decodeResource(ctx.getResources(), resId);
            Bitmap editBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(),
                        Bitmap.Config.ARGB_8888);

            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

            Canvas editCanvas = new Canvas(editBitmap);
            // draw original bitmap on the transparent canvas
            editCanvas.drawBitmap(originalBitmap, 0f, 0f, null);

            editCanvas.save();
            editCanvas.rotate(angle, originalBitmap.getWidth() / 3 * 2, originalBitmap.getHeight() / 2);

            editCanvas.drawRect(0, originalBitmap.getHeight(), originalBitmap.getWidth() / 2, 0, paint);
            editCanvas.restore();

            Drawable drawable = (Drawable)new BitmapDrawable(ctx.getResources(), editBitmap);

            drawable = paintDrawable(drawable);
            return drawable;

      }

      // Metodo per creare una copia del drawable tagliata obliquamente
      public static Drawable cutDrawableOblique(Context ctx, int width, int height, Drawable draw, String color,
                  int angle) {

            // Slanted cut of an existing Drawable. The bitmap is obtained and copied as in the
            // other Drawable-based cuts, then cleared as in cutDrawableOblique(Context, String,
            // String, int).
            Bitmap bitmap = null;
            bitmap = drawableToBitmap(draw, width, height);

            int ww = bitmap.getWidth();
            int hh = bitmap.getHeight();

            Bitmap editBitmap = Bitmap.createBitmap(ww, hh, Bitmap.Config.ARGB_8888);

            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

            Canvas editCanvas = new Canvas(editBitmap);
            // draw original bitmap on the transparent canvas
            editCanvas.drawBitmap(bitmap, 0f, 0f, null);

            editCanvas.save();
            // Same integer pivot as the resource version: for ww = 90 it is (60, hh/2).
            editCanvas.rotate(angle, ww / 3 * 2, bitmap.getHeight() / 2);

            editCanvas.drawRect(0, (hh), (ww / 2), 0, paint);
            editCanvas.restore();

            draw = (Drawable)new BitmapDrawable(ctx.getResources(), editBitmap);
            draw = paintDrawable(draw, color);

            return draw;

      }

      /**
       * Returns the pixels of draw as a bitmap. A BitmapDrawable that holds a bitmap returns that
       * same bitmap, not a copy, so ww and hh are ignored and callers must not draw into the
       * result. Any other drawable is rendered into a new ARGB_8888 bitmap at its intrinsic size.
       * A drawable reporting 0 or less for either dimension, as drawables without a natural size
       * do, gets ww by hh instead. Rendering calls setBounds on draw, so its bounds remain the
       * bitmap size afterwards.
       */
      public static Bitmap drawableToBitmap(Drawable draw, int ww, int hh) {
            Bitmap bitmap = null;

            if (draw instanceof BitmapDrawable) {
                  BitmapDrawable bitmapDrawable = (BitmapDrawable)draw;
                  if (bitmapDrawable.getBitmap() != null) {
                        return bitmapDrawable.getBitmap();
                  }
            }

            if (draw.getIntrinsicWidth() <= 0 || draw.getIntrinsicHeight() <= 0) {
                  bitmap = Bitmap.createBitmap(ww, hh, Bitmap.Config.ARGB_8888);
            } else {
                  bitmap = Bitmap.createBitmap(draw.getIntrinsicWidth(), draw.getIntrinsicHeight(),
                              Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(bitmap);
            draw.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            draw.draw(canvas);
            return bitmap;
      }

      // restituisce un numero casuale per l opzione di taglio
      public static int getTaglio() {

            // getRandom(0, 5) draws 0 to 4, one value for each cut code handled by cutDrawable and
            // paintDrawable, each with probability 1/5. Code 0 means no cut.
            return getRandom(0, 5);

      }

      // restituisce un numero casuale compreso tra min e max
      public static int getRandom(int min, int max) {
            // nextInt(max - min) draws 0 to max-min-1, so the result lies in min to max-1 and max
            // is exclusive. For example, getRandom(3, 9) yields 3 to 8. max must be greater than
            // min, because nextInt throws IllegalArgumentException for a bound of 0 or less.
            Random random = new Random();
            int value = random.nextInt(max - min) + min;
            if (value < min) {
                  value = 1;
            } else if (value >= max) {
                  value = max - 1;
            }
            return value;
      }

      // restituisce casualmente uno dei valori contenuti nella stringa,
      // separati da ";"
      public static int getRandom(String values) {

            // Picks one integer from a ';'-separated list such as "3;5;8". Every entry goes
            // through Integer.parseInt, so a blank or non-numeric entry throws
            // NumberFormatException. min and max span the list, with max one past the largest
            // value, so each listed value can be drawn. For "3;5;8", min 3 and max 9 give draws
            // from 3 to 8.
            String[] subStr = values.split(";");
            Random rand = new Random();
            boolean exist = false;

            int min = Integer.parseInt(subStr[0]);
            int max = Integer.parseInt(subStr[0]) + 1;

            for (int ii = 1; ii < subStr.length; ii++) {

                  if (Integer.parseInt(subStr[ii]) < min) {
                        min = Integer.parseInt(subStr[ii]);
                  }

                  if ((Integer.parseInt(subStr[ii]) + 1) > max) {
                        max = (Integer.parseInt(subStr[ii]) + 1);
                  }
            }

            // A draw that matches no entry, such as 4 for "3;5;8", restarts the whole method
            // recursively. Each distinct listed value is therefore equally likely, and a value
            // listed twice gains no extra weight.
            int value = rand.nextInt(max - min) + min;
            for (int ii = 0; ii < subStr.length; ii++) {
                  if (value == Integer.parseInt(subStr[ii])) {
                        exist = true;
                        break;
                  }
            }

            if (!exist && subStr.length > 0) {
                  // non è previsto il valore nei possibili valori della
                  // matrice
                  value = getRandom(values);
            }

            if (value < min) {
                  value = 1;
            } else if (value >= max) {
                  value = max - 1;
            }

            return value;

      }

      // restituisce un numero casuale differente dal valore escluded
      public static int getRandom(int min, int max, int excluded) {
            // Draws from min to max-1 as getRandom(int, int) does, and draws again by recursion
            // whenever the value equals excluded. For example, getRandom(0, 4, 2) returns 0, 1 or
            // 3. The range must contain a value other than excluded for the recursion to end.
            int value = 0;
            Random random = new Random();

            value = random.nextInt(max - min) + min;

            if (value == excluded) {
                  // rigeneriamo un valore diverso dal valore escluded
                  value = getRandom(min, max, excluded);
            } else {

                  if (value < min) {
                        value = 1;
                  } else if (value >= max) {
                        value = max - 1;
                  } else {
                        return value;
                  }
            }
            return value;

      }

      // restituisce un numero casuale differente dal valore escluded
      public static int getRandom(int min, int max, int excluded, int excluded2) {
            // Two-exclusion form: the value is drawn from min to max-1 and redrawn while it equals
            // excluded or excluded2. getRandom(0, 4, 1, 2) yields 0 or 3. At least one value in
            // the range must differ from both.
            int value = 0;
            Random random = new Random();

            value = random.nextInt(max - min) + min;

            if (value < min) {
                  value = 1;
            } else if (value >= max) {
                  value = max - 1;
            } else {
                  if (value == excluded || value == excluded2) {
                        // rigeneriamo un valore diverso dal valore escluded
                        value = getRandom(min, max, excluded, excluded2);
                  }
            }

            return value;

      }

      // Metodo per generare un numero casuale differente dall altro, gestendo
      // anche il caso limite
      public static int valida(int vertici, int verticiOpt1) {

            // Keeps vertici unless it equals verticiOpt1, or unless both counts are 7 or more and
            // no more than 2 apart. In those cases a new count is drawn with getVertici (3 to 8)
            // and checked again recursively. Worked case: with verticiOpt1 = 7 and vertici coming
            // from getVertici, a 7 fails equality and an 8 fails the closeness rule, so the result
            // is 3 to 6. With verticiOpt1 = 4, every count except 4 passes.
            int vertici2 = vertici;
            if (vertici == verticiOpt1) {
                  // rigeneriamo le dimensioni dei lati del poligono,
                  // rispettando i limiti
                  vertici2 = valida(getVertici(), verticiOpt1);
            } else {

                  if ((vertici >= 7 && verticiOpt1 >= 7) && (Math.abs(vertici - verticiOpt1)) <= 2) {
                        vertici2 = valida(getVertici(), verticiOpt1);
                  }
            }
            return vertici2;

      }

      public static int valida(int vertici, int verticiOpt1, int verticiOpt2) {

            // Keeps vertici if it differs from both other counts. Otherwise it redraws through the
            // five-argument overload with the class limits 3 and 8, which draws like getVertici().
            // The 7-or-more closeness rule of valida(int, int) is not applied here, so 7 against 8
            // passes. valida(5, 5, 6) ends on 3, 4, 7 or 8.
            int vertici2 = vertici;
            if (vertici == verticiOpt1 || vertici == verticiOpt2) {
                  // rigeneriamo il numero di lati del poligono, rispettando
                  // i limiti
                  vertici2 = valida(getVertici(), verticiOpt1, verticiOpt2, min_lati, max_lati);
            }

            return vertici2;
      }

      public static int valida(int vertici, int verticiOpt1, int verticiOpt2, int min_lati, int max_lati) {

            // Same check with a range chosen by the caller. Redraws come from getVertici(min_lati,
            // max_lati), which covers both limits inclusively; these parameters hide the static
            // fields of the same names. The range must hold a value that equals neither
            // verticiOpt1 nor verticiOpt2, or the recursion cannot end.
            int vertici2 = vertici;
            if (vertici == verticiOpt1 || vertici == verticiOpt2) {
                  // rigeneriamo il numero di lati del poligono, rispettando
                  // i limiti
                  vertici2 = valida(getVertici(min_lati, max_lati), verticiOpt1, verticiOpt2, min_lati, max_lati);
            }
            return vertici2;
      }

      // Metodo per generare un numero casuale differente dall altro, gestendo
      // anche il caso limite
      public static int validaLimiti(int vertici, int verticiOpt1, int min_lati, int max_lati) {

            // Same tests as valida(int, int), but the first redraw is taken from min_lati to
            // max_lati. That value is then handed to valida(int, int), so any further redraw uses
            // the class range 3 to 8. With limits 3 and 5 and verticiOpt1 = 3, a first redraw of 3
            // fails again, and the next count can be anything from 4 to 8.
            int vertici2 = vertici;
            if (vertici == verticiOpt1) {
                  // rigeneriamo le dimensioni dei lati del poligono,
                  // rispettando i limiti
                  vertici2 = valida(getVertici(min_lati, max_lati), verticiOpt1);
            } else {

                  if ((vertici >= 7 && verticiOpt1 >= 7) && (Math.abs(vertici - verticiOpt1)) <= 2) {
                        vertici2 = valida(getVertici(min_lati, max_lati), verticiOpt1);
                  }
            }
            return vertici2;

      }

      // Metodo per generare un numero casuale differente dall altro, gestendo
      // anche il caso limite
      public static int validaLimiti(int vertici, int verticiOpt1, int verticiOpt2, int min_lati, int max_lati) {

            // Redraws once from min_lati to max_lati when vertici matches either other count. Any
            // further checks are left to valida(int, int, int), whose retries use the class range
            // 3 to 8.
            int vertici2 = vertici;
            if (vertici == verticiOpt1 || vertici == verticiOpt2) {
                  // rigeneriamo le dimensioni dei lati del poligono,
                  // rispettando i limiti
                  vertici2 = valida(getVertici(min_lati, max_lati), verticiOpt1, verticiOpt2);
            }

            return vertici2;
      }

      // Metodo per generare un numero casuale differente dall altro, gestendo
      // anche il caso limite
      public static int validaTaglio(int taglio, int taglioOpt1) {

            // Redraws a cut code with getTaglio until it differs from taglioOpt1. When taglio
            // itself comes from getTaglio, each of the other four codes is equally likely. A
            // taglio that already differs is returned as passed.
            int taglio2 = taglio;
            if (taglio == taglioOpt1) {
                  taglio2 = validaTaglio(getTaglio(), taglioOpt1);
            }

            return taglio2;

      }

      // Metodo per generare un numero casuale differente dall altro, gestendo
      // anche il caso limite
      public static int validaRotazione(int rotazione, int rotazioneOpt1) {

            // Redraws from the six angles 0, 15, 30, 45, 60 and 75 until the value differs from
            // rotazioneOpt1. The test is exact equality, so 30 and 45 count as different here,
            // although validaSoluzione treats angles within 20 of each other as close.
            int rotazione2 = rotazione;
            if (rotazione == rotazioneOpt1) {
                  rotazione2 = validaRotazione(getRotazione(), rotazioneOpt1);
            }

            return rotazione2;

      }

      public static int validaRotazione(int rotazione, int rotazioneOpt1, int rotazioneOpt2) {

            // Two-exclusion form: the result avoids both given angles. When both excluded angles
            // are among the six, four choices remain.
            int rotazione2 = rotazione;
            if (rotazione == rotazioneOpt1 || rotazione == rotazioneOpt2) {
                  rotazione2 = validaRotazione(getRotazione(), rotazioneOpt1, rotazioneOpt2);
            }

            return rotazione2;

      }

      public static int validaRotazione(int rotazione, int rotazioneOpt1, int rotazioneOpt2, int rotazioneOpt3) {

            // Three exclusions leave three of the six angles. creaSoluzioni uses this form so that
            // the subtracted figure's orientation also differs from the base figure's new one.
            int rotazione2 = rotazione;
            if (rotazione == rotazioneOpt1 || rotazione == rotazioneOpt2 || rotazione == rotazioneOpt3) {
                  rotazione2 = validaRotazione(getRotazione(), rotazioneOpt1, rotazioneOpt2, rotazioneOpt3);
            }

            return rotazione2;

      }

      // Metodo per generare un numero casuale differente dall altro, gestendo
      // anche il caso limite
      public static double validaRiduzione(double riduzione, double riduzioneOpt1) {

            // Redraws a scale from 25, 50, 75 and 100 until it differs from riduzioneOpt1. The ==
            // test on doubles is exact, and every value here is a whole number that a double
            // represents exactly.
            double riduzione2 = riduzione;
            if (riduzione == riduzioneOpt1) {
                  riduzione2 = validaRiduzione(getRiduzione(), riduzioneOpt1);
            }

            return riduzione2;

      }

      // Metodo per generare un numero casuale differente dall altro, gestendo
      // anche il caso limite
      public static double validaRiduzione(double riduzione, double riduzioneOpt1, double riduzioneOpt2) {

            // Avoids two scales. When both excluded values are among the four, two remain:
            // excluding 50 and 100 leaves 25 and 75.
            double riduzione2 = riduzione;
            if (riduzione == riduzioneOpt1 || riduzione == riduzioneOpt2) {
                  riduzione2 = validaRiduzione(getRiduzione(), riduzioneOpt1, riduzioneOpt2);
            }

            return riduzione2;

      }

      // Metodo per generare un numero casuale differente dall altro, gestendo
      // anche il caso limite
      public static double validaRiduzione(double riduzione, double riduzioneOpt1, double riduzioneOpt2,
                  double riduzioneOpt3) {

            // With three distinct excluded scales among the four, getRiduzione(double, double,
            // double) returns the missing one directly. Excluding 25, 50 and 100 therefore yields
            // 75 without a random draw.
            double riduzione2 = riduzione;
            if (riduzione == riduzioneOpt1 || riduzione == riduzioneOpt2 || riduzione == riduzioneOpt3) {
                  riduzione2 = validaRiduzione(getRiduzione(riduzioneOpt1, riduzioneOpt2, riduzioneOpt3),
                              riduzioneOpt1, riduzioneOpt2, riduzioneOpt3);
            }

            return riduzione2;

      }

      // Metodo per generare un numero casuale differente dall altro, gestendo
      // anche il caso limite
      public static int valida(int vertici, int verticiOpt2, int verticiOpt3, int verticiOpt4) {

            // Redraws when vertici equals verticiOpt2, or when it equals verticiOpt3 or
            // verticiOpt4 while verticiOpt2 also equals one of those two. valida(6, 4, 6, 8) keeps
            // 6, because 4 matches neither of the last two. valida(6, 8, 6, 8) redraws from 3 to
            // 8.
            int vertici2 = vertici;
            if ((vertici == verticiOpt3 || vertici == verticiOpt4) && (verticiOpt2 == verticiOpt3
                        || verticiOpt2 == verticiOpt4)) {
                  // rigeneriamo le dimensioni dei lati del poligono,
                  // rispettando i limiti
                  vertici2 = valida(getVertici(), verticiOpt2, verticiOpt3, verticiOpt4);
            } else if (vertici == verticiOpt2) {
                  vertici2 = valida(getVertici(), verticiOpt2, verticiOpt3, verticiOpt4);
            }

            return vertici2;

      }

      public static int valida(int vertici, int verticiOpt2, int verticiOpt3, int verticiOpt4, int min, int max,
                  boolean controllo) {

            // Same rule as the four-count overload, but redraws come from min to max inclusive.
            // The test vertici == verticiOpt2 only counts when controllo is true, and every
            // recursive call passes true. valida(5, 5, 6, 7, 3, 8, false) keeps 5.
            int vertici2 = vertici;
            if ((vertici == verticiOpt3 || vertici == verticiOpt4) && (verticiOpt2 == verticiOpt3
                        || verticiOpt2 == verticiOpt4)) {
                  // rigeneriamo le dimensioni dei lati del poligono,
                  // rispettando i limiti
                  vertici2 = valida(getVertici(min, max), verticiOpt2, verticiOpt3, verticiOpt4, min, max, true);
            } else {
                  if (controllo && vertici == verticiOpt2) {
                        vertici2 = valida(getVertici(min, max), verticiOpt2, verticiOpt3, verticiOpt4, min, max, true);
                  }
            }

            return vertici2;

      }

      // Metodo per generare un numero casuale differente dall altro, gestendo
      // anche il caso limite
      public static int valida(int vertici, int verticiOpt2, int verticiOpt3, int verticiOpt4, boolean controllo) {

            // Redraws from 3 to 8 until vertici differs from all three other counts. creaSoluzioni
            // reaches this overload by passing true as the fifth argument, for the subtracted
            // figure's side count.
            int vertici2 = vertici;
            if (vertici == verticiOpt2 || vertici == verticiOpt3 || vertici == verticiOpt4) {
                  // rigeneriamo le dimensioni dei lati del poligono,
                  // rispettando i limiti
                  vertici2 = valida(getVertici(), verticiOpt2, verticiOpt3, verticiOpt4, true);
            }

            return vertici2;

      }

      /**
       * Decides whether a candidate answer is distinct enough from a reference pair. The first ten
       * parameters are the candidate's base and subtracted figure, the last ten the reference's.
       * Figure names are not compared, only side count, scale, orientation and cut. A base with
       * fewer than 3 sides is rejected outright. Otherwise the candidate passes if its base
       * matches neither reference figure, or if its subtracted figure matches neither. A match
       * needs equal sides and cut, scales within 0.30 and orientations within 20.
       */
      public static boolean validaSoluzione(
                  // parametri figura base della soluzione
                  String FiguraBase1, int Lati1, double Scalatura1, int Orientamento1, int Tagliata1,

                  // parametri figura sottratta della soluzione
                  String FiguraSottratta1, int Lati2, double Scalatura2, int Orientamento2, int Tagliata2,

                  // parametri figura base della domanda o soluzione da confrontare
                  String FiguraBaseUltimaDomanda, int TipoLatiUltimaDomanda, double ScalaturaUltimaDomanda,
                  int OrientamentoUltimaDomanda, int TagliaturaUltimaDomanda,

                  // parametri figura sottratta della domanda o soluzione da confrontare
                  String FiguraSottrattaUltimaDomanda, int TipoLatiUltimaDomanda1, double ScalaturaUltimaDomanda1,
                  int OrientamentoUltimaDomanda1, int TagliaturaUltimaDomanda1) {

            // la figura base deve esistere
            if (Lati1 == 0) {
                  return false;
            }

            // controlliamo che sia disegnabile sulla tela
            if (Lati1 < 3) {
                  return false;
            }

            // Applies only when neither pair has a subtracted figure. The scales are doubles, so
            // differenza40 resolves to the double overload, which ignores side counts. With scales
            // limited to 25, 50, 75 and 100, a gap of 0.40 or less means equal scales. Two 4-sided
            // bases at scale 50 with cut 0 are rejected; at 50 and 75 they are not.
            if (Lati2 == 0 && TipoLatiUltimaDomanda1 == 0) {
                  // il numero di lati della figura base è uguale a quello
                  // della figura confrontata
                  if (Lati1 == TipoLatiUltimaDomanda) {
                        if (differenza40(Scalatura1, ScalaturaUltimaDomanda, Lati1, TipoLatiUltimaDomanda)) {
                              // la scalatura è simile
                              if (Tagliata1 == TagliaturaUltimaDomanda) {
                                    return false;
                              }
                        }

                  }
            }

            // confronto della figura base
            boolean baseDiversa = true;

            // Compares the candidate base with the reference base here, and with the reference
            // subtracted figure next. Orientations are ints and use the int differenza20 (gap up
            // to 20); scales use the double one (gap up to 0.30). Both return true when both side
            // counts are 7 or more. With angles in steps of 15, 30 against 45 is a match and 30
            // against 60 is not. Two 8-sided figures with equal cut match whatever their scale and
            // orientation.
            if (Lati1 == TipoLatiUltimaDomanda && differenza20(Scalatura1, ScalaturaUltimaDomanda, Lati1,
                        TipoLatiUltimaDomanda) && differenza20(Orientamento1, OrientamentoUltimaDomanda, Lati1,
                                    TipoLatiUltimaDomanda)) {
                  // la scalatura e l'orientamento sono identiche
                  if (Tagliata1 == TagliaturaUltimaDomanda) {
                        baseDiversa = false;
                  }
            }

            if (Lati1 == TipoLatiUltimaDomanda1 && differenza20(Scalatura1, ScalaturaUltimaDomanda1, Lati1,
                        TipoLatiUltimaDomanda1) && differenza20(Orientamento1, OrientamentoUltimaDomanda1, Lati1,
                                    TipoLatiUltimaDomanda1)) {
                  // la scalatura e l'orientamento sono identiche
                  if (Tagliata1 == TagliaturaUltimaDomanda1) {
                        baseDiversa = false;
                  }
            }

            // confronto della figura sottratta
            boolean sottrattaDiversa = true;

            if (Lati2 == TipoLatiUltimaDomanda && differenza20(Scalatura2, ScalaturaUltimaDomanda, Lati2,
                        TipoLatiUltimaDomanda) && differenza20(Orientamento2, OrientamentoUltimaDomanda, Lati2,
                                    TipoLatiUltimaDomanda)) {
                  // la scalatura e l'orientamento sono identiche
                  if (Tagliata2 == TagliaturaUltimaDomanda) {
                        sottrattaDiversa = false;
                  }
            }

            // When both subtracted figures are empty (0 sides and 0 for scale, orientation and
            // cut), this test finds them equal. sottrattaDiversa then turns false, and the result
            // rests on baseDiversa alone.
            if (Lati2 == TipoLatiUltimaDomanda1 && differenza20(Scalatura2, ScalaturaUltimaDomanda1, Lati2,
                        TipoLatiUltimaDomanda1) && differenza20(Orientamento2, OrientamentoUltimaDomanda1, Lati2,
                                    TipoLatiUltimaDomanda1)) {
                  // la scalatura e l'orientamento sono identiche
                  if (Tagliata2 == TagliaturaUltimaDomanda1) {
                        sottrattaDiversa = false;
                  }
            }

            // basta che una delle due figure sia diversa
            return baseDiversa || sottrattaDiversa;
      }

      // Generiamo un numero compreso tra i due limiti
      public static int getVertici() {

            // max_lati + 1 turns getRandom's exclusive upper bound into an inclusive one.
            // getRandom(3, 9) yields 3 to 8: six counts, each with probability 1/6.
            int lati = getRandom(min_lati, max_lati + 1);

            return lati;

      }

      // Generiamo un numero compreso tra i due limiti
      public static int getVertici(int min_lati, int max_lati) {

            // Same with limits chosen by the caller, both inclusive: getVertici(3, 5) yields 3, 4
            // or 5. max_lati must be at least min_lati.
            int lati = getRandom(min_lati, max_lati + 1);

            return lati;

      }

      /**
       * Returns true when the two values are at most 20 apart. It also returns true, without
       * comparing the values, when both side counts are 7 or more. Orientations 15 and 30 with
       * sides 4 and 5 give true, 15 and 45 give false, and 0 and 75 with sides 7 and 8 give true.
       */
      public static boolean differenza20(int valore1, int valore2, int lati1, int lati2) {

            boolean vicini = true;

            if (lati1 >= 7 && lati2 >= 7) {
                  // non applicare questa regola
                  return true;
            }

            if (Math.abs((valore1 - valore2)) > 20) {
                  vicini = false;
            }

            return vicini;

      }

      /**
       * Double form used for scales, with tolerance 0.30 and the same 7-or-more exemption. Since
       * scales come in steps of 25, two scales count as close only when they are equal.
       */
      public static boolean differenza20(double proporzione1, double proporzione2, int lati1, int lati2) {

            boolean vicini = true;

            if (lati1 >= 7 && lati2 >= 7) {
                  // non applicare questa regola
                  return true;
            }

            if (Math.abs((proporzione1 - proporzione2)) > 0.30) {
                  vicini = false;
            }

            return vicini;

      }

      /**
       * Int form with tolerance 40 and the same 7-or-more exemption. 15 and 45 give true, and 15
       * and 60 give false.
       */
      public static boolean differenza40(int valore1, int valore2, int lati1, int lati2) {

            boolean vicini = true;

            if (lati1 >= 7 && lati2 >= 7) {
                  // non applicare questa regola
                  return true;
            }

            if (Math.abs((valore1 - valore2)) > 40) {
                  vicini = false;
            }

            return vicini;

      }

      /**
       * Unlike the other three checks, this double form ignores lati1 and lati2 and only tests
       * whether the gap is at most 0.40. 50 and 50 give true; 50 and 75 give false.
       */
      public static boolean differenza40(double proporzione1, double proporzione2, int lati1, int lati2) {

            boolean vicini = false;
            if (Math.abs((proporzione1 - proporzione2)) <= 0.40) {

                  vicini = true;
            }

            return vicini;

      }

      // creiamo il colore casualmente
      public static String getColor() {

            // getRandom(0, 7) gives 0 to 6, one index for each colour string below, each equally
            // likely. The strings are in the #RRGGBB form that Color.parseColor accepts in
            // paintDrawable(Drawable, String).
            String colore = "";
            int sceltaColore = getRandom(0, 7);

            if (sceltaColore == 0) {
                  colore = "#000000";
            } else if (sceltaColore == 1) {
                  colore = "#0d47a1";
            } else if (sceltaColore == 2) {
                  colore = "#00B7EB";
            } else if (sceltaColore == 3) {
                  colore = "#00ff00";
            } else if (sceltaColore == 4) {
                  colore = "#CA1F7B";
            } else if (sceltaColore == 5) {
                  colore = "#fdd835";
            } else {
                  colore = "#f4511e";
            }

            return colore;

      }

      public static double getRiduzione() {

            // getRandom(0, 4) gives 0 to 3, mapped to the four scales 75, 50, 25 and 100, each
            // with probability 1/4. As doubles they appear as 75.0, 50.0, 25.0 or 100.0 in the
            // string built by creaSoluzioni.
            int riduzione = getRandom(0, 4);

            if (riduzione == 0) {
                  return 75;
            } else if (riduzione == 1) {
                  return 50;
            } else if (riduzione == 2) {
                  return 25;
            } else {
                  return 100;
            }

      }

      // escludiamo i valori passati come argomento
      public static double getRiduzione(double riduzioneOpzione1, double riduzioneOpzione2, double riduzioneOpzione3) {

            // When the three given scales are distinct, it checks 25, 50, 75 and 100 in that order
            // and returns the first that is not among them. The result is then fixed: 50, 25 and
            // 100 give 75. If any two of the three are equal, a plain random scale is returned
            // instead, and it may coincide with one of them.
            if (riduzioneOpzione1 == riduzioneOpzione2 || riduzioneOpzione1 == riduzioneOpzione3
                        || riduzioneOpzione2 == riduzioneOpzione3) {

                  return getRiduzione();

            } else {
                  if (riduzioneOpzione1 != 25 && riduzioneOpzione2 != 25 && riduzioneOpzione3 != 25) {
                        return 25;
                  } else {
                        if (riduzioneOpzione1 != 50 && riduzioneOpzione2 != 50 && riduzioneOpzione3 != 50) {
                              return 50;
                        } else {
                              if (riduzioneOpzione1 != 75 && riduzioneOpzione2 != 75 && riduzioneOpzione3 != 75) {
                                    return 75;
                              } else {
                                    if (riduzioneOpzione1 != 100 && riduzioneOpzione2 != 100
                                                && riduzioneOpzione3 != 100) {
                                          return 100;
                                    }
                              }
                        }
                  }
            }
            return getRiduzione();
      }

      public static double getRiduzione(int rotazione) {

            return getRiduzione();
      }

      public static int getRotazione() {

            // getRandom(0, 6) gives 0 to 5, mapped to the angles 0 to 75 in steps of 15, each with
            // probability 1/6. creaSoluzioni stores the result as a figure's orientation.
            int orientamento = getRandom(0, 6);

            if (orientamento == 0) {
                  return 0;
            } else if (orientamento == 1) {
                  return 15;
            } else if (orientamento == 2) {
                  return 30;
            } else if (orientamento == 3) {
                  return 45;
            } else if (orientamento == 4) {
                  return 60;
            } else {
                  return 75;
            }

      }

      public static int getRotazione(boolean rotazione) {

            return getRotazione();
      }

      /**
       * Builds four answer choices for the last question. The question is given as a base figure
       * and a subtracted figure, each with name, sides, scale, orientation and cut; a subtracted
       * figure with 0 sides counts as absent. Three altered pairs are generated in turn, and each
       * is kept only if validaSoluzione accepts it against the question and against every pair
       * already kept. A rejected pair is regenerated for the same slot. The result is the correct
       * position followed by the four choices in position order, for example "2;A;B;Q;C;", where Q
       * is the question's own pair.
       */
      public static String creaSoluzioni(String FiguraBaseUltimaDomanda, int TipoLatiUltimaDomanda,
                  double ScalaturaUltimaDomandaBase, int OrientamentoUltimaDomandaBase,
                  int TagliaturaUltimaDomandaBase, String FiguraSottrattaUltimaDomanda,
                  int TipoLatiUltimaDomandaSottratta, double ScalaturaUltimaDomandaSottratta,
                  int OrientamentoUltimaDomandaSottratta, int TagliaturaUltimaDomandaSottratta, boolean primaDomanda) {

            StringBuilder soluzioni = new StringBuilder();
            // Slots for the three kept wrong answers, each filled once after it passes validation.
            // They start at "0" and 0, but a slot is only compared with candidates once it has
            // been filled. The check loop reaches slot Uno only when ii is 1 or more, and slot Due
            // only when ii is 2.
            String FiguraBaseSoluzioneUno = "0";
            int TipoLatiFiguraBaseSoluzioneUno = 0;
            double ScalaturaFiguraBaseSoluzioneUno = 0;
            int OrientamentoFiguraBaseSoluzioneUno = 0;
            int TagliaturaFiguraBaseSoluzioneUno = 0;
            String FiguraSottrattaSoluzioneUno = "0";
            int TipoLatiFiguraSottrattaSoluzioneUno = 0;
            double ScalaturaFiguraSottrattaSoluzioneUno = 0;
            int OrientamentoFiguraSottrattaSoluzioneUno = 0;
            int TagliaturaFiguraSottrattaSoluzioneUno = 0;

            String FiguraBaseSoluzioneDue = "0";
            int TipoLatiFiguraBaseSoluzioneDue = 0;
            double ScalaturaFiguraBaseSoluzioneDue = 0;
            int OrientamentoFiguraBaseSoluzioneDue = 0;
            int TagliaturaFiguraBaseSoluzioneDue = 0;
            String FiguraSottrattaSoluzioneDue = "0";
            int TipoLatiFiguraSottrattaSoluzioneDue = 0;
            double ScalaturaFiguraSottrattaSoluzioneDue = 0;
            int OrientamentoFiguraSottrattaSoluzioneDue = 0;
            int TagliaturaFiguraSottrattaSoluzioneDue = 0;
            // -------------------------------------
            String FiguraBaseSoluzioneTre = "0";
            int TipoLatiFiguraBaseSoluzioneTre = 0;
            double ScalaturaFiguraBaseSoluzioneTre = 0;
            int OrientamentoFiguraBaseSoluzioneTre = 0;
            int TagliaturaFiguraBaseSoluzioneTre = 0;
            String FiguraSottrattaSoluzioneTre = "0";
            int TipoLatiFiguraSottrattaSoluzioneTre = 0;
            double ScalaturaFiguraSottrattaSoluzioneTre = 0;
            int OrientamentoFiguraSottrattaSoluzioneTre = 0;
            int TagliaturaFiguraSottrattaSoluzioneTre = 0;

            // ii counts accepted answers. A rejection decrements it, so the loop runs until three
            // candidates have passed, however many attempts that takes.
            for (int ii = 0; ii < 3; ii++) {

                  String FiguraBaseSoluzione1 = "0";
                  int TipoLatiFiguraBaseSoluzione1 = 0;
                  double ScalaturaFiguraBaseSoluzione1 = 0;
                  int OrientamentoFiguraBaseSoluzione1 = 0;
                  int TagliaturaFiguraBaseSoluzione1 = 0;

                  // il taglio della figura sottratta delle soluzioni resta sempre 0
                  String FiguraSottrattaSoluzione1 = "0";
                  int TipoLatiFiguraSottrattaSoluzione1 = 0;
                  double ScalaturaFiguraSottrattaSoluzione1 = 0;
                  int OrientamentoFiguraSottrattaSoluzione1 = 0;
                  int TagliaturaFiguraSottrattaSoluzione1 = 0;

                  // With a subtracted figure present, a single draw selects the kind of change. 0
                  // to 40 alters one figure, 41 to 80 alters both, and 81 to 99 replaces the pair
                  // with a single new base figure.
                  if (TipoLatiUltimaDomandaSottratta != 0) {
                        // getRandom(0, 100) yields 0 to 99, so the three ranges below cover 41, 40
                        // and 19 values.
                        int soluzione1 = getRandom(0, 100);
                        // cambiamo i parametri di una sola delle due figure
                        if (soluzione1 <= 40) {
                              // The replacement values are drawn once and made to differ from the
                              // values of both question figures. The buckets below decide which
                              // fields receive them.
                              int TipoLatiFiguraBaseSoluzione = valida(getVertici(), TipoLatiUltimaDomanda,
                                          TipoLatiUltimaDomandaSottratta);

                              int OrientamentoFiguraBaseSoluzione = validaRotazione(getRotazione(true),
                                          OrientamentoUltimaDomandaBase, OrientamentoUltimaDomandaSottratta);

                              double ScalaturaFiguraBaseSoluzione = validaRiduzione(getRiduzione(),
                                          ScalaturaUltimaDomandaBase, ScalaturaUltimaDomandaSottratta);

                              // partiamo dall ultima domanda proposta
                              FiguraBaseSoluzione1 = FiguraBaseUltimaDomanda;
                              // Start from the question's pair: names, sides, scales and
                              // orientations are copied, but the cuts are not. Both cuts therefore
                              // stay 0 in this answer, whatever the question used.
                              TipoLatiFiguraBaseSoluzione1 = TipoLatiUltimaDomanda;
                              ScalaturaFiguraBaseSoluzione1 = ScalaturaUltimaDomandaBase;
                              OrientamentoFiguraBaseSoluzione1 = OrientamentoUltimaDomandaBase;

                              FiguraSottrattaSoluzione1 = FiguraSottrattaUltimaDomanda;
                              TipoLatiFiguraSottrattaSoluzione1 = TipoLatiUltimaDomandaSottratta;
                              ScalaturaFiguraSottrattaSoluzione1 = ScalaturaUltimaDomandaSottratta;
                              OrientamentoFiguraSottrattaSoluzione1 = OrientamentoUltimaDomandaSottratta;

                              // valore pari: cambiamo la figura base, dispari: la figura sottratta

                              // numero di lati
                              if (soluzione1 <= 8) {
                                    // Buckets by soluzione1: 0 to 8 sides, 9 to 15 scale, 16 to 22
                                    // orientation, 23 to 27 sides and orientation, 28 to 32 sides
                                    // and scale, 33 to 37 scale and orientation, 38 to 40 all
                                    // three. Parity picks the figure. 12 is even and falls in the
                                    // scale bucket, so the base figure gets the new scale; 13
                                    // gives it to the subtracted figure instead.
                                    if (soluzione1 % 2 == 0) {
                                          TipoLatiFiguraBaseSoluzione1 = TipoLatiFiguraBaseSoluzione;
                                    } else {
                                          TipoLatiFiguraSottrattaSoluzione1 = TipoLatiFiguraBaseSoluzione;
                                    }
                              }
                              // scalatura
                              if (soluzione1 > 8 && soluzione1 <= 15) {
                                    if (soluzione1 % 2 == 0) {
                                          ScalaturaFiguraBaseSoluzione1 = ScalaturaFiguraBaseSoluzione;
                                    } else {
                                          ScalaturaFiguraSottrattaSoluzione1 = ScalaturaFiguraBaseSoluzione;
                                    }
                              }
                              // orientamento
                              if (soluzione1 > 15 && soluzione1 <= 22) {
                                    if (soluzione1 % 2 == 0) {
                                          OrientamentoFiguraBaseSoluzione1 = OrientamentoFiguraBaseSoluzione;
                                    } else {
                                          OrientamentoFiguraSottrattaSoluzione1 = OrientamentoFiguraBaseSoluzione;
                                    }
                              }
                              // numero di lati e orientamento
                              if (soluzione1 > 22 && soluzione1 <= 27) {
                                    if (soluzione1 % 2 == 0) {
                                          TipoLatiFiguraBaseSoluzione1 = TipoLatiFiguraBaseSoluzione;
                                          OrientamentoFiguraBaseSoluzione1 = OrientamentoFiguraBaseSoluzione;
                                    } else {
                                          TipoLatiFiguraSottrattaSoluzione1 = TipoLatiFiguraBaseSoluzione;
                                          OrientamentoFiguraSottrattaSoluzione1 = OrientamentoFiguraBaseSoluzione;
                                    }
                              }
                              // numero di lati e scalatura
                              if (soluzione1 > 27 && soluzione1 <= 32) {
                                    if (soluzione1 % 2 == 0) {
                                          TipoLatiFiguraBaseSoluzione1 = TipoLatiFiguraBaseSoluzione;
                                          ScalaturaFiguraBaseSoluzione1 = ScalaturaFiguraBaseSoluzione;
                                    } else {
                                          TipoLatiFiguraSottrattaSoluzione1 = TipoLatiFiguraBaseSoluzione;
                                          ScalaturaFiguraSottrattaSoluzione1 = ScalaturaFiguraBaseSoluzione;
                                    }
                              }
                              // scalatura e orientamento
                              if (soluzione1 > 32 && soluzione1 <= 37) {
                                    if (soluzione1 % 2 == 0) {
                                          ScalaturaFiguraBaseSoluzione1 = ScalaturaFiguraBaseSoluzione;
                                          OrientamentoFiguraBaseSoluzione1 = OrientamentoFiguraBaseSoluzione;
                                    } else {
                                          ScalaturaFiguraSottrattaSoluzione1 = ScalaturaFiguraBaseSoluzione;
                                          OrientamentoFiguraSottrattaSoluzione1 = OrientamentoFiguraBaseSoluzione;
                                    }
                              }
                              // numero di lati, scalatura e orientamento
                              if (soluzione1 > 37) {
                                    if (soluzione1 % 2 == 0) {
                                          TipoLatiFiguraBaseSoluzione1 = TipoLatiFiguraBaseSoluzione;
                                          ScalaturaFiguraBaseSoluzione1 = ScalaturaFiguraBaseSoluzione;
                                          OrientamentoFiguraBaseSoluzione1 = OrientamentoFiguraBaseSoluzione;
                                    } else {
                                          TipoLatiFiguraSottrattaSoluzione1 = TipoLatiFiguraBaseSoluzione;
                                          ScalaturaFiguraSottrattaSoluzione1 = ScalaturaFiguraBaseSoluzione;
                                          OrientamentoFiguraSottrattaSoluzione1 = OrientamentoFiguraBaseSoluzione;
                                    }
                              }
                        }
                        // cambiamo i parametri di entrambe le figure
                        if (soluzione1 > 40 && soluzione1 <= 80) {
                              // propongo la dimensione del lato dei poligoni
                              int TipoLatiFiguraBaseSoluzione = valida(getVertici(), TipoLatiUltimaDomanda,
                                          TipoLatiUltimaDomandaSottratta);

                              // propongo l'orientamento dei poligoni
                              int OrientamentoFiguraBaseSoluzione = validaRotazione(getRotazione(),
                                          OrientamentoUltimaDomandaBase, OrientamentoUltimaDomandaSottratta);

                              // propongo la dimensione in percentuale dei
                              // poligoni
                              double ScalaturaFiguraBaseSoluzione = validaRiduzione(getRiduzione(),
                                          ScalaturaUltimaDomandaBase, ScalaturaUltimaDomandaSottratta);

                              // valori per la figura sottratta, diversi anche da quelli
                              // proposti per la figura base
                              int TipoLatiFiguraBaseSoluzione3 = valida(getVertici(), TipoLatiUltimaDomanda,
                                          TipoLatiUltimaDomandaSottratta, TipoLatiFiguraBaseSoluzione, true);
                              // The second set, for the subtracted figure, must also differ from
                              // the first. The valida call with a trailing true picks the overload
                              // that excludes all three counts, and the three-exclusion
                              // validaRotazione and validaRiduzione exclude the new base value
                              // too. With question scales 50 and 100 and a new base scale of 25,
                              // the subtracted figure's scale is forced to 75.
                              int OrientamentoFiguraBaseSoluzione3 = validaRotazione(getRotazione(),
                                          OrientamentoUltimaDomandaBase, OrientamentoUltimaDomandaSottratta,
                                          OrientamentoFiguraBaseSoluzione);
                              double ScalaturaFiguraBaseSoluzione3 = validaRiduzione(getRiduzione(),
                                          ScalaturaUltimaDomandaBase, ScalaturaUltimaDomandaSottratta,
                                          ScalaturaFiguraBaseSoluzione);

                              // partiamo dall ultima domanda proposta
                              FiguraBaseSoluzione1 = FiguraBaseUltimaDomanda;
                              // Both figures start from the question's values, with cuts left at
                              // 0. The buckets then set base fields from the first set and
                              // subtracted fields from the second: 41 to 46 sides, 47 to 52 scale,
                              // 53 to 58 orientation, 59 to 64 sides and orientation, 65 to 70
                              // sides and scale, 71 to 76 scale and orientation, 77 to 80 all
                              // three.
                              TipoLatiFiguraBaseSoluzione1 = TipoLatiUltimaDomanda;
                              ScalaturaFiguraBaseSoluzione1 = ScalaturaUltimaDomandaBase;
                              OrientamentoFiguraBaseSoluzione1 = OrientamentoUltimaDomandaBase;

                              FiguraSottrattaSoluzione1 = FiguraSottrattaUltimaDomanda;
                              TipoLatiFiguraSottrattaSoluzione1 = TipoLatiUltimaDomandaSottratta;
                              ScalaturaFiguraSottrattaSoluzione1 = ScalaturaUltimaDomandaSottratta;
                              OrientamentoFiguraSottrattaSoluzione1 = OrientamentoUltimaDomandaSottratta;

                              // numero di lati
                              if (soluzione1 <= 46) {
                                    TipoLatiFiguraBaseSoluzione1 = TipoLatiFiguraBaseSoluzione;
                                    TipoLatiFiguraSottrattaSoluzione1 = TipoLatiFiguraBaseSoluzione3;
                              }
                              // scalatura
                              if (soluzione1 > 46 && soluzione1 <= 52) {
                                    ScalaturaFiguraBaseSoluzione1 = ScalaturaFiguraBaseSoluzione;
                                    ScalaturaFiguraSottrattaSoluzione1 = ScalaturaFiguraBaseSoluzione3;
                              }
                              // orientamento
                              if (soluzione1 > 52 && soluzione1 <= 58) {
                                    OrientamentoFiguraBaseSoluzione1 = OrientamentoFiguraBaseSoluzione;
                                    OrientamentoFiguraSottrattaSoluzione1 = OrientamentoFiguraBaseSoluzione3;
                              }
                              // numero di lati e orientamento
                              if (soluzione1 > 58 && soluzione1 <= 64) {
                                    TipoLatiFiguraBaseSoluzione1 = TipoLatiFiguraBaseSoluzione;
                                    OrientamentoFiguraBaseSoluzione1 = OrientamentoFiguraBaseSoluzione;

                                    TipoLatiFiguraSottrattaSoluzione1 = TipoLatiFiguraBaseSoluzione3;
                                    OrientamentoFiguraSottrattaSoluzione1 = OrientamentoFiguraBaseSoluzione3;
                              }
                              // numero di lati e scalatura
                              if (soluzione1 > 64 && soluzione1 <= 70) {
                                    TipoLatiFiguraBaseSoluzione1 = TipoLatiFiguraBaseSoluzione;
                                    ScalaturaFiguraBaseSoluzione1 = ScalaturaFiguraBaseSoluzione;

                                    TipoLatiFiguraSottrattaSoluzione1 = TipoLatiFiguraBaseSoluzione3;
                                    ScalaturaFiguraSottrattaSoluzione1 = ScalaturaFiguraBaseSoluzione3;
                              }
                              // scalatura e orientamento
                              if (soluzione1 > 70 && soluzione1 <= 76) {
                                    ScalaturaFiguraBaseSoluzione1 = ScalaturaFiguraBaseSoluzione;
                                    OrientamentoFiguraBaseSoluzione1 = OrientamentoFiguraBaseSoluzione;

                                    ScalaturaFiguraSottrattaSoluzione1 = ScalaturaFiguraBaseSoluzione3;
                                    OrientamentoFiguraSottrattaSoluzione1 = OrientamentoFiguraBaseSoluzione3;
                              }
                              // numero di lati, scalatura e orientamento
                              if (soluzione1 > 76) {
                                    TipoLatiFiguraBaseSoluzione1 = TipoLatiFiguraBaseSoluzione;
                                    ScalaturaFiguraBaseSoluzione1 = ScalaturaFiguraBaseSoluzione;
                                    OrientamentoFiguraBaseSoluzione1 = OrientamentoFiguraBaseSoluzione;

                                    TipoLatiFiguraSottrattaSoluzione1 = TipoLatiFiguraBaseSoluzione3;
                                    ScalaturaFiguraSottrattaSoluzione1 = ScalaturaFiguraBaseSoluzione3;
                                    OrientamentoFiguraSottrattaSoluzione1 = OrientamentoFiguraBaseSoluzione3;
                              }
                        }
                        // rigeneriamo il poligono senza considerare la
                        // ultima domanda proposta
                        if (soluzione1 > 80) {
                              // propongo la dimensione del lato dei poligoni
                              int TipoLatiFiguraBaseSoluzione = getVertici();
                              // propongo la dimensione in percentuale dei
                              // poligoni
                              double ScalaturaFiguraBaseSoluzione = getRiduzione();
                              // propongo l'orientamento dei poligoni
                              int OrientamentoFiguraBaseSoluzione = getRotazione();

                              // rimpiazziamo la figura base
                              FiguraBaseSoluzione1 = FiguraBaseUltimaDomanda;
                              // Sides, scale and orientation become fresh draws with no exclusion
                              // against the question, unlike the other branches. The subtracted
                              // figure is reset to the "0" and 0 values that mean absent.
                              TipoLatiFiguraBaseSoluzione1 = TipoLatiFiguraBaseSoluzione;
                              ScalaturaFiguraBaseSoluzione1 = ScalaturaFiguraBaseSoluzione;
                              OrientamentoFiguraBaseSoluzione1 = OrientamentoFiguraBaseSoluzione;
                              TagliaturaFiguraBaseSoluzione1 = 0;
                              // rimpiazziamo la figura sottratta
                              FiguraSottrattaSoluzione1 = "0";
                              TipoLatiFiguraSottrattaSoluzione1 = 0;
                              ScalaturaFiguraSottrattaSoluzione1 = 0;
                              OrientamentoFiguraSottrattaSoluzione1 = 0;
                              TagliaturaFiguraSottrattaSoluzione1 = 0;

                        }

                  } else {

                        // La figura sottratta è nulla

                        // sostituiamo la prima figura dell operazione
                        // proponendo
                        // casualmente, lati, scalatura, orientamento e
                        // taglio

                        // propongo la dimensione del lato dei poligoni
                        int TipoLatiFiguraBaseSoluzione = valida(getVertici(), TipoLatiUltimaDomanda);
                        // propongo l'orientamento dei poligoni
                        int OrientamentoFiguraBaseSoluzione = validaRotazione(getRotazione(), OrientamentoUltimaDomandaBase);
                        // propongo la dimensione in percentuale dei
                        // poligoni
                        double ScalaturaFiguraBaseSoluzione = validaRiduzione(getRiduzione(), ScalaturaUltimaDomandaBase);
                        // propongo la tagliatura del poligono
                        int TagliaturaBase = validaTaglio(getTaglio(), TagliaturaUltimaDomandaBase);

                        // Without a subtracted figure only the base changes, and every replacement
                        // drawn above, cut included, already differs from the question's value.
                        // This draw from 0 to 69 picks the fields: 0 to 10 sides (11 values), 11
                        // to 20 scale, 21 to 30 orientation, 31 to 40 sides and orientation, 41 to
                        // 50 sides and scale, 51 to 60 scale and orientation, 61 to 69 all three
                        // (9 values).
                        int soluzione1 = getRandom(0, 70);

                        // partiamo dall ultima domanda proposta
                        FiguraBaseSoluzione1 = FiguraBaseUltimaDomanda;
                        // The copies leave the base cut at 0. Outside the first question, every
                        // answer built in this branch therefore has cut 0.
                        TipoLatiFiguraBaseSoluzione1 = TipoLatiUltimaDomanda;
                        ScalaturaFiguraBaseSoluzione1 = ScalaturaUltimaDomandaBase;
                        OrientamentoFiguraBaseSoluzione1 = OrientamentoUltimaDomandaBase;

                        FiguraSottrattaSoluzione1 = FiguraSottrattaUltimaDomanda;
                        TipoLatiFiguraSottrattaSoluzione1 = TipoLatiUltimaDomandaSottratta;
                        ScalaturaFiguraSottrattaSoluzione1 = ScalaturaUltimaDomandaSottratta;
                        OrientamentoFiguraSottrattaSoluzione1 = OrientamentoUltimaDomandaSottratta;

                        // rimpiazziamo il lato
                        if (soluzione1 <= 10) {
                              TipoLatiFiguraBaseSoluzione1 = TipoLatiFiguraBaseSoluzione;
                        }
                        // rimpiazziamo la scalatura
                        if (soluzione1 > 10 && soluzione1 <= 20) {
                              ScalaturaFiguraBaseSoluzione1 = ScalaturaFiguraBaseSoluzione;
                        }
                        // rimpiazziamo la rotazione
                        if (soluzione1 > 20 && soluzione1 <= 30) {
                              OrientamentoFiguraBaseSoluzione1 = OrientamentoFiguraBaseSoluzione;
                        }
                        // rimpiazziamo il lato e la rotazione
                        if (soluzione1 > 30 && soluzione1 <= 40) {
                              TipoLatiFiguraBaseSoluzione1 = TipoLatiFiguraBaseSoluzione;
                              OrientamentoFiguraBaseSoluzione1 = OrientamentoFiguraBaseSoluzione;
                        }
                        // rimpiazziamo il lato e la scalatura
                        if (soluzione1 > 40 && soluzione1 <= 50) {
                              TipoLatiFiguraBaseSoluzione1 = TipoLatiFiguraBaseSoluzione;
                              ScalaturaFiguraBaseSoluzione1 = ScalaturaFiguraBaseSoluzione;
                        }
                        // rimpiazziamo scalatura e orientamento
                        if (soluzione1 > 50 && soluzione1 <= 60) {
                              ScalaturaFiguraBaseSoluzione1 = ScalaturaFiguraBaseSoluzione;
                              OrientamentoFiguraBaseSoluzione1 = OrientamentoFiguraBaseSoluzione;
                        }
                        // rimpiazziamo lato, scalatura e orientamento
                        if (soluzione1 > 60) {
                              TipoLatiFiguraBaseSoluzione1 = TipoLatiFiguraBaseSoluzione;
                              ScalaturaFiguraBaseSoluzione1 = ScalaturaFiguraBaseSoluzione;
                              OrientamentoFiguraBaseSoluzione1 = OrientamentoFiguraBaseSoluzione;
                        }
                        // nella prima domanda scalatura e orientamento sono fissi
                        // e si propone il taglio
                        if (primaDomanda) {
                              // On the first question, scale and orientation are pinned to 100 and
                              // 0 after the bucket step, which overrides any replacement it made.
                              // The cut takes TagliaturaBase, which differs from the question's
                              // cut. Example: soluzione1 = 15 picks the scale bucket, but the new
                              // scale is overwritten with 100, so the cut is the change that
                              // survives.
                              ScalaturaFiguraBaseSoluzione1 = 100;
                              OrientamentoFiguraBaseSoluzione1 = 0;

                              TagliaturaFiguraBaseSoluzione1 = TagliaturaBase;
                        }
                  }

                  // Checks the candidate against the question (jj 0) and every answer kept so far
                  // (jj 1 for slot Uno, jj 2 for slot Due). jj never exceeds ii, so slots not yet
                  // filled are never compared.
                  boolean valida = true;
                  for (int jj = 0; jj <= ii; jj++) {
                        if (jj == 0) {
                              if (!validaSoluzione(FiguraBaseSoluzione1, TipoLatiFiguraBaseSoluzione1,
                                          ScalaturaFiguraBaseSoluzione1, OrientamentoFiguraBaseSoluzione1,
                                          TagliaturaFiguraBaseSoluzione1, FiguraSottrattaSoluzione1,
                                          TipoLatiFiguraSottrattaSoluzione1, ScalaturaFiguraSottrattaSoluzione1,
                                          OrientamentoFiguraSottrattaSoluzione1, TagliaturaFiguraSottrattaSoluzione1,

                                          // parametri figura base della ultima domanda proposta
                                          FiguraBaseUltimaDomanda, TipoLatiUltimaDomanda, ScalaturaUltimaDomandaBase,
                                          OrientamentoUltimaDomandaBase, TagliaturaUltimaDomandaBase,

                                          // parametri figura sottratta della ultima domanda proposta
                                          FiguraSottrattaUltimaDomanda, TipoLatiUltimaDomandaSottratta,
                                          ScalaturaUltimaDomandaSottratta, OrientamentoUltimaDomandaSottratta,
                                          TagliaturaUltimaDomandaSottratta)) {
                                    valida = false;
                              }
                        }

                        if (jj == 1) {
                              if (!validaSoluzione(FiguraBaseSoluzione1, TipoLatiFiguraBaseSoluzione1,
                                          ScalaturaFiguraBaseSoluzione1, OrientamentoFiguraBaseSoluzione1,
                                          TagliaturaFiguraBaseSoluzione1, FiguraSottrattaSoluzione1,
                                          TipoLatiFiguraSottrattaSoluzione1, ScalaturaFiguraSottrattaSoluzione1,
                                          OrientamentoFiguraSottrattaSoluzione1, TagliaturaFiguraSottrattaSoluzione1,

                                          // parametri figura base della prima soluzione proposta
                                          FiguraBaseSoluzioneUno, TipoLatiFiguraBaseSoluzioneUno,
                                          ScalaturaFiguraBaseSoluzioneUno, OrientamentoFiguraBaseSoluzioneUno,
                                          TagliaturaFiguraBaseSoluzioneUno,

                                          // parametri figura sottratta della prima soluzione proposta
                                          FiguraSottrattaSoluzioneUno, TipoLatiFiguraSottrattaSoluzioneUno,
                                          ScalaturaFiguraSottrattaSoluzioneUno, OrientamentoFiguraSottrattaSoluzioneUno,
                                          TagliaturaFiguraSottrattaSoluzioneUno)) {
                                    valida = false;
                              }
                        }

                        if (jj == 2) {
                              if (!validaSoluzione(FiguraBaseSoluzione1, TipoLatiFiguraBaseSoluzione1,
                                          ScalaturaFiguraBaseSoluzione1, OrientamentoFiguraBaseSoluzione1,
                                          TagliaturaFiguraBaseSoluzione1, FiguraSottrattaSoluzione1,
                                          TipoLatiFiguraSottrattaSoluzione1, ScalaturaFiguraSottrattaSoluzione1,
                                          OrientamentoFiguraSottrattaSoluzione1, TagliaturaFiguraSottrattaSoluzione1,

                                          // parametri figura base della seconda soluzione proposta
                                          FiguraBaseSoluzioneDue, TipoLatiFiguraBaseSoluzioneDue,
                                          ScalaturaFiguraBaseSoluzioneDue, OrientamentoFiguraBaseSoluzioneDue,
                                          TagliaturaFiguraBaseSoluzioneDue,

                                          // parametri figura sottratta della seconda soluzione proposta
                                          FiguraSottrattaSoluzioneDue, TipoLatiFiguraSottrattaSoluzioneDue,
                                          ScalaturaFiguraSottrattaSoluzioneDue, OrientamentoFiguraSottrattaSoluzioneDue,
                                          TagliaturaFiguraSottrattaSoluzioneDue)) {
                                    valida = false;
                              }
                        }
                  }

                  // Each accepted candidate goes into the slot for its index. Slot Uno's fields
                  // are assigned in a different order from the others, with the same result.
                  if (valida) {
                        if (ii == 0) {
                              FiguraSottrattaSoluzioneUno = FiguraSottrattaSoluzione1;
                              TipoLatiFiguraBaseSoluzioneUno = TipoLatiFiguraBaseSoluzione1;
                              ScalaturaFiguraBaseSoluzioneUno = ScalaturaFiguraBaseSoluzione1;
                              OrientamentoFiguraBaseSoluzioneUno = OrientamentoFiguraBaseSoluzione1;
                              TagliaturaFiguraBaseSoluzioneUno = TagliaturaFiguraBaseSoluzione1;
                              FiguraBaseSoluzioneUno = FiguraBaseSoluzione1;
                              TipoLatiFiguraSottrattaSoluzioneUno = TipoLatiFiguraSottrattaSoluzione1;
                              ScalaturaFiguraSottrattaSoluzioneUno = ScalaturaFiguraSottrattaSoluzione1;
                              OrientamentoFiguraSottrattaSoluzioneUno = OrientamentoFiguraSottrattaSoluzione1;
                              TagliaturaFiguraSottrattaSoluzioneUno = TagliaturaFiguraSottrattaSoluzione1;
                        }
                        if (ii == 1) {
                              FiguraBaseSoluzioneDue = FiguraBaseSoluzione1;
                              TipoLatiFiguraBaseSoluzioneDue = TipoLatiFiguraBaseSoluzione1;
                              ScalaturaFiguraBaseSoluzioneDue = ScalaturaFiguraBaseSoluzione1;
                              OrientamentoFiguraBaseSoluzioneDue = OrientamentoFiguraBaseSoluzione1;
                              TagliaturaFiguraBaseSoluzioneDue = TagliaturaFiguraBaseSoluzione1;
                              FiguraSottrattaSoluzioneDue = FiguraSottrattaSoluzione1;
                              TipoLatiFiguraSottrattaSoluzioneDue = TipoLatiFiguraSottrattaSoluzione1;
                              ScalaturaFiguraSottrattaSoluzioneDue = ScalaturaFiguraSottrattaSoluzione1;
                              OrientamentoFiguraSottrattaSoluzioneDue = OrientamentoFiguraSottrattaSoluzione1;
                              TagliaturaFiguraSottrattaSoluzioneDue = TagliaturaFiguraSottrattaSoluzione1;
                        }
                        if (ii == 2) {
                              FiguraBaseSoluzioneTre = FiguraBaseSoluzione1;
                              TipoLatiFiguraBaseSoluzioneTre = TipoLatiFiguraBaseSoluzione1;
                              ScalaturaFiguraBaseSoluzioneTre = ScalaturaFiguraBaseSoluzione1;
                              OrientamentoFiguraBaseSoluzioneTre = OrientamentoFiguraBaseSoluzione1;
                              TagliaturaFiguraBaseSoluzioneTre = TagliaturaFiguraBaseSoluzione1;
                              FiguraSottrattaSoluzioneTre = FiguraSottrattaSoluzione1;
                              TipoLatiFiguraSottrattaSoluzioneTre = TipoLatiFiguraSottrattaSoluzione1;
                              ScalaturaFiguraSottrattaSoluzioneTre = ScalaturaFiguraSottrattaSoluzione1;
                              OrientamentoFiguraSottrattaSoluzioneTre = OrientamentoFiguraSottrattaSoluzione1;
                              TagliaturaFiguraSottrattaSoluzioneTre = TagliaturaFiguraSottrattaSoluzione1;
                        }
                  } else {
                        // soluzione non valida: la rigeneriamo
                        ii--;
                  }

            }

            // calcoliamo la posizione della soluzione corretta e, casualmente,
            // quelle delle soluzioni erronee
            Random rand = new Random();
            // Positions run from 0 to 3. The correct pair's position is drawn first, and the three
            // wrong ones are filled by redrawing 0 to 3 until a free value comes up. The loop ends
            // once all three are set, which leaves a permutation of 0 to 3. With correct 1 and
            // draws 1, 3, 3, 0, 1, 2, the wrong positions become 3, 0 and 2.
            int posizioneCorretta = rand.nextInt(4) + 0;
            int posizioneErrata1 = -1;
            int posizioneErrata2 = -1;
            int posizioneErrata3 = -1;
            do {
                  int value = rand.nextInt(4) + 0;

                  if (posizioneErrata1 == -1) {
                        if (value != posizioneCorretta) {

                              posizioneErrata1 = value;
                        }

                  } else if (posizioneErrata2 == -1) {

                        if (value != posizioneCorretta && value != posizioneErrata1) {
                              posizioneErrata2 = value;
                        }

                  } else if (posizioneErrata3 == -1) {

                        if (value != posizioneCorretta && value != posizioneErrata1 && value != posizioneErrata2) {
                              posizioneErrata3 = value;
                        }

                  }

            } while (posizioneErrata3 == -1);

            if (posizioneCorretta == -1 || posizioneErrata1 == -1 || posizioneErrata2 == -1 || posizioneErrata3 == -1
                        || posizioneCorretta > 4 || posizioneErrata1 > 4 || posizioneErrata2 > 4
                        || posizioneErrata3 > 4 || posizioneCorretta < 0 || posizioneErrata1 < 0
                        || posizioneErrata2 < 0 || posizioneErrata3 < 0) {
                  System.exit(0);
            }

            if (posizioneCorretta == posizioneErrata1 || posizioneCorretta == posizioneErrata2
                        || posizioneErrata1 == posizioneErrata2) {
                  System.exit(0);
            }
            // aggiungiamo le posizioni delle soluzioni
            soluzioni.append(posizioneCorretta);

            // The string starts with the correct position, and this loop appends the four pairs in
            // position order. Each pair is ';' followed by ten comma-separated fields: base name,
            // sides, scale, orientation and cut, then the same five for the subtracted figure.
            // Scales are doubles and print with a decimal point. A base "p" with 4 sides, scale
            // 50, orientation 15 and cut 0, with no subtracted figure, gives
            // ";p,4,50.0,15,0,0,0,0.0,0,0".
            for (int ii = 0; ii <= 3; ii++) {
                  if (posizioneCorretta == ii) {
                        // The correct choice is the question's own pair, written unchanged.
                        soluzioni.append(";"
                                    // prima figura dell operazione
                                    + FiguraBaseUltimaDomanda + "," +
                                    // tipo di poligono della prima figura
                                    TipoLatiUltimaDomanda + "," +
                                    // scalatura della figura
                                    ScalaturaUltimaDomandaBase + "," +
                                    // orientamento della figura
                                    OrientamentoUltimaDomandaBase + "," +
                                    // taglio della figura
                                    TagliaturaUltimaDomandaBase + "," +

                                    // seconda figura dell operazione
                                    FiguraSottrattaUltimaDomanda + "," +
                                    // tipo di poligono della seconda figura
                                    TipoLatiUltimaDomandaSottratta + "," +
                                    // scalatura della seconda figura
                                    ScalaturaUltimaDomandaSottratta + "," +
                                    // orientamento della seconda figura
                                    OrientamentoUltimaDomandaSottratta + "," +
                                    // taglio della seconda figura
                                    TagliaturaUltimaDomandaSottratta);
                  }

                  if (posizioneErrata1 == ii) {
                        soluzioni.append(";"
                                    // prima figura dell operazione
                                    + FiguraBaseSoluzioneUno + "," +
                                    // tipo di poligono della prima figura
                                    TipoLatiFiguraBaseSoluzioneUno + "," +
                                    // scalatura della figura
                                    ScalaturaFiguraBaseSoluzioneUno + "," +
                                    // orientamento della figura
                                    OrientamentoFiguraBaseSoluzioneUno + "," +
                                    // taglio della figura
                                    TagliaturaFiguraBaseSoluzioneUno + "," +

                                    // seconda figura dell operazione
                                    FiguraSottrattaSoluzioneUno + "," +
                                    // tipo di poligono della seconda figura
                                    TipoLatiFiguraSottrattaSoluzioneUno + "," +
                                    // scalatura della seconda figura
                                    ScalaturaFiguraSottrattaSoluzioneUno + "," +
                                    // orientamento della seconda figura
                                    OrientamentoFiguraSottrattaSoluzioneUno + "," +
                                    // taglio della seconda figura
                                    TagliaturaFiguraSottrattaSoluzioneUno);

                  }
                  if (posizioneErrata2 == ii) {
                        soluzioni.append(";"
                                    // prima figura dell operazione
                                    + FiguraBaseSoluzioneDue + "," +
                                    // tipo di poligono della prima figura
                                    TipoLatiFiguraBaseSoluzioneDue + "," +
                                    // scalatura della figura
                                    ScalaturaFiguraBaseSoluzioneDue + "," +
                                    // orientamento della figura
                                    OrientamentoFiguraBaseSoluzioneDue + "," +
                                    // taglio della figura
                                    TagliaturaFiguraBaseSoluzioneDue + "," +

                                    // seconda figura dell operazione
                                    FiguraSottrattaSoluzioneDue + "," +
                                    // tipo di poligono della seconda figura
                                    TipoLatiFiguraSottrattaSoluzioneDue + "," +
                                    // scalatura della seconda figura
                                    ScalaturaFiguraSottrattaSoluzioneDue + "," +
                                    // orientamento della seconda figura
                                    OrientamentoFiguraSottrattaSoluzioneDue + "," +
                                    // taglio della seconda figura
                                    TagliaturaFiguraSottrattaSoluzioneDue);
                  }
                  if (posizioneErrata3 == ii) {
                        soluzioni.append(";"
                                    // prima figura dell operazione
                                    + FiguraBaseSoluzioneTre + "," +
                                    // tipo di poligono della prima figura
                                    TipoLatiFiguraBaseSoluzioneTre + "," +
                                    // scalatura della figura
                                    ScalaturaFiguraBaseSoluzioneTre + "," +
                                    // orientamento della figura
                                    OrientamentoFiguraBaseSoluzioneTre + "," +
                                    // taglio della figura
                                    TagliaturaFiguraBaseSoluzioneTre + "," +

                                    // seconda figura dell operazione
                                    FiguraSottrattaSoluzioneTre + "," +
                                    // tipo di poligono della seconda figura
                                    TipoLatiFiguraSottrattaSoluzioneTre + "," +
                                    // scalatura della seconda figura
                                    ScalaturaFiguraSottrattaSoluzioneTre + "," +
                                    // orientamento della seconda figura
                                    OrientamentoFiguraSottrattaSoluzioneTre + "," +
                                    // taglio della seconda figura
                                    TagliaturaFiguraSottrattaSoluzioneTre);
                  }
            }

            soluzioni.append(";");

            return soluzioni.toString();

      }

      // Metodo per creare la tabella di convenzione per generare la posizione
      // della soluzione
      public static int getDisposizione(int tabella, int corretta, int err1, int err2, int valore) {

            // Maps valore 1, 2 or 3 to one of corretta, err1 and err2, using one of six fixed
            // orders selected by tabella 0 to 5. The six orders cover every ordering of the three
            // values. For example, tabella 2 with valore 2 returns corretta. A tabella outside 0
            // to 5, or a valore outside 1 to 3, falls through to 0.
            if (tabella == 0) {
                  // corretta err1 err2
                  if (valore == 1) {
                        return corretta;
                  } else if (valore == 2) {
                        return err1;
                  } else if (valore == 3) {
                        return err2;
                  }
            }

            if (tabella == 1) {
                  // corretta err2 err1
                  if (valore == 1) {
                        return corretta;
                  } else if (valore == 2) {
                        return err2;
                  } else if (valore == 3) {
                        return err1;
                  }
            }

            if (tabella == 2) {
                  // err1 corretta err2
                  if (valore == 1) {
                        return err1;
                  } else if (valore == 2) {
                        return corretta;
                  } else if (valore == 3) {
                        return err2;
                  }
            }

            if (tabella == 3) {
                  // err1 err2 corretta
                  if (valore == 1) {
                        return err1;
                  } else if (valore == 2) {
                        return err2;
                  } else if (valore == 3) {
                        return corretta;
                  }
            }

            if (tabella == 4) {
                  // err2 err1 corretta
                  if (valore == 1) {
                        return err2;
                  } else if (valore == 2) {
                        return err1;
                  } else if (valore == 3) {
                        return corretta;
                  }
            }

            if (tabella == 5) {
                  // err2 corretta err1
                  if (valore == 1) {
                        return err2;
                  } else if (valore == 2) {
                        return corretta;
                  } else if (valore == 3) {
                        return err1;
                  }
            }

            return 0;

      }

}
