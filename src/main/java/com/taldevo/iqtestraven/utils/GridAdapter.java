/*
 * Builds the cells of a puzzle grid from one ';'-separated string and draws each cell in one of
 * three modes: a figure image ("immagini"), a 3x3 block of squares filled with colours, polygons
 * or lines ("celle"), or a 3x3 block coloured through a numeric key ("sequenza"). getCount and
 * getView split the same string, so a position is an index into that split. Each cell is a square
 * sized from the display. Cells that are neither the blanked one (oscura) nor '?' placeholders get
 * a touch listener: a press starts the single static CountDownTimer, which after 500 ms asks
 * ViewPagerQuiz to show an enlarged preview, and release or cancel hides it again. resetCount lets
 * outside code cancel a pending press, and setColor maps key values 1 to 9 to colour resources for
 * every block mode.
 */
package com.taldevo.iqtestraven.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.taldevo.iqtestraven.CreaMatriceImmagini;
import com.taldevo.iqtestraven.R;
import com.taldevo.iqtestraven.ViewPagerQuiz;

import java.util.ArrayList;

public class GridAdapter extends BaseAdapter {

    private static final String TAG = "GridAdapter";

    /**
     * Cells are separated by ';'. In image mode each cell has ten comma fields: colour, family,
     * size, rotation and alpha for each of two figures. In the block modes each cell has nine
     * digit characters, one per block. A leading '?' marks a placeholder cell.
     */
    private String values;
    /**
     * Picks the layout and the drawing path: "celle", "immagini" or "sequenza". It is compared
     * with equals, so any other value leaves gridCell null in getView, and setLayoutParams then
     * throws NullPointerException.
     */
    private String modalita;
    /**
     * Holds the drawables built in image mode, with one entry appended for each new view that
     * getView creates. The long-press preview reads entry position, so entries line up with
     * positions only when cells are first built in position order and each adds exactly one entry.
     */
    private ArrayList<Drawable> lista_drawable;
    /**
     * Holds integers separated by ';'. In cell mode digit '1' picks entry 0 and any other digit
     * entry 1. In sequence mode a digit d picks entry d-1. With polygon variants, the first two
     * entries between 3 and 6 give the side counts. In cell mode an empty string selects the
     * image1/image2 resources instead.
     */
    private String chiave_sequenza;
    /**
     * Position of the cell that is drawn blank with image0 and gets no long-press listener. A
     * value outside 0..getCount()-1 blanks no cell.
     */
    private int oscura;
    private int numero_elementi;

    /**
     * getView casts this to Activity to read the display size, so an Activity must be passed here.
     */
    private Context context;
    private Activity activity;

    private Utility utility;

    /**
     * One timer is shared by every cell and every adapter instance. Each ACTION_DOWN replaces the
     * reference, so ACTION_UP, ACTION_CANCEL and resetCount cancel only the most recent press.
     */
    private static CountDownTimer countDownTimer;

    /**
     * Cancels the press timer that was started most recently. Before the first press the field is
     * null, and the empty catch absorbs the resulting NullPointerException, so calling this early
     * is harmless.
     */
    public static void resetCount() {
        try {
            countDownTimer.cancel(); //NPE
        } catch (Exception e) {
        }
    }

    /**
     * Only stores its arguments and creates a Utility. All parsing happens in getView, so a
     * malformed values string or key only fails when a cell is first drawn.
     */
    public GridAdapter(Activity activity, final Context context, String values, String modalita, final boolean varianteImmagini, final String chiave_sequenza, final int oscura, int numero_elementi, boolean immaginiGeometriche, int varianteLinee) {
        this.activity = activity;
        lista_drawable = new ArrayList<>();
        this.context = context;
        this.values = values;
        this.modalita = modalita;
        this.varianteImmagini = varianteImmagini;
        this.chiave_sequenza = chiave_sequenza;
        this.oscura = oscura;
        this.numero_elementi = numero_elementi;
        this.immaginiGeometriche = immaginiGeometriche;
        this.varianteLinee = varianteLinee;

        this.utility = new Utility(activity);
    }

    private boolean varianteImmagini;
    /**
     * Set to true, this draws single figures in image mode as polygons even when no cell in the
     * grid has a second figure.
     */
    private boolean immaginiGeometriche;
    /**
     * 0 turns line drawing off. 2 and any other nonzero value assign the two oblique line
     * drawables in opposite roles.
     */
    private int varianteLinee;//0 no linee


    /**
     * One cell per ';'-separated entry. String.split drops trailing empty strings, so a trailing
     * ';' adds no cell, but an empty values string still counts as one cell.
     */
    @Override
    public int getCount() {
        return values.split(";").length;
    }

    /**
     * No item objects are exposed. getView parses values itself, so getItem and getItemId carry no
     * information about the cells.
     */
    @Override
    public Object getItem(final int position) {
        return null;
    }

    @Override
    public long getItemId(final int position) {
        return 0;
    }

    /**
     * Builds and fills a cell only when no recycled view is offered. A non-null convertView is
     * returned as it is.
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        LinearLayout gridCell;

        if (convertView == null) {

            final LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE
                    );

            gridCell = null;

            // The three mode checks test distinct strings, so at most one of these layouts is
            // inflated.
            if (modalita.equals("celle")) {
                gridCell = (LinearLayout) inflater.inflate(R.layout.grid_cell, null);

            }

            if (modalita.equals("immagini")) {
                gridCell = (LinearLayout) inflater.inflate(R.layout.grid_cell_imageview, null);

            }

            if (modalita.equals("sequenza")) {
                gridCell = (LinearLayout) inflater.inflate(R.layout.grid_cell_sequenza, null);
            }

            // The cell side is the smaller of two thirds: a third of 7/9 of the width, and a third
            // of 3/5 of the height. On a 1080x1920 display, 1080*7/9 = 840 and 840/3 = 280, while
            // 1920/5*3 = 1152 and 1152/3 = 384, so LHElementi = 280. Each integer division
            // truncates.
            int altezzaCalcolatrice = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
            int larghezzaCalcolatrice = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth() * 7 / 9;
            int altezzaSupporto = altezzaCalcolatrice / 5 * 3;
            int larghezzaSupporto = larghezzaCalcolatrice;
            int altezzaElementi = altezzaSupporto / 3;
            int larghezzaElementi = larghezzaSupporto / 3;
            int LHElementi = Math.min(altezzaElementi, larghezzaElementi);

            // Gives the cell a fixed square size. The block modes then give each of the nine
            // blocks a third of this side as its height.
            gridCell.setLayoutParams(new AbsListView.LayoutParams(LHElementi, LHElementi));

            // Becomes true when any non-placeholder cell has a nonzero seventh comma field, which
            // is the second figure's family in image mode. Single figures are then drawn as
            // PolygonalDrwable shapes, the same way as the two-figure cells, instead of as figura
            // resources.
            boolean presenzafigure = false;

            final String[] elementi_griglia = values.split(";");

            // The entry drawn at this position. The whole list is still scanned below to set
            // presenzafigure.
            String elementoRiferimento = elementi_griglia[position];

            // Placeholders are skipped before their fields are read, and the scan stops at the
            // first nonzero family.
            for (String elemento : elementi_griglia) {
                String[] campi = elemento.split(",");
                if (elemento.charAt(0) == '?') continue;
                if (campi.length >= 6) {
                    if (Integer.parseInt(campi[6]) == 0) continue;
                    else {
                        presenzafigure = true;
                        break;
                    }
                }
            }

            if (this.modalita.equals("immagini")) {

                final ImageView imageView = gridCell.findViewById(R.id.image_view);


                String[] infoElemento = elementoRiferimento.split(",");

                // A placeholder shows the image0 resource and also stores it, which keeps one list
                // entry for this position.
                if (elementoRiferimento.charAt(0) == '?') {

                    // getIdentifier looks the drawable up by name at run time. image0 is the image
                    // every mode uses for placeholder and blanked cells.
                    int resourceId = context.getResources().getIdentifier("image0", "drawable", context.getPackageName());
                    imageView.setImageResource(resourceId);
                    lista_drawable.add(ContextCompat.getDrawable(context.getApplicationContext(), resourceId));

                } else {

                    // Fields 0 to 4 describe the first figure. The size is parsed as a double and
                    // truncated, so "55.9" becomes 55.
                    String colore1 = infoElemento[0];
                    int famiglia1 = Integer.parseInt(infoElemento[1]);
                    int grandezza1 = (int) Double.parseDouble(infoElemento[2]);
                    int rotazione1 = Integer.parseInt(infoElemento[3]);
                    int alfa1 = Integer.parseInt(infoElemento[4]);

                    //presenza seconda figura
                    String colore2 = infoElemento[5];
                    // A second family of 0 means one figure only. Any other value draws both
                    // figures and overlays them.
                    int famiglia2 = Integer.parseInt(infoElemento[6]);
                    int grandezza2 = (int) Double.parseDouble(infoElemento[7]);
                    int rotazione2 = Integer.parseInt(infoElemento[8]);
                    int alfa2 = Integer.parseInt(infoElemento[9]);


                    if (famiglia2 == 0) {
                        Drawable[] layers;

                        // Variant images are used only for families 3 to 12, which map to
                        // variante_1 up to variante_10. Outside that range this cell is drawn
                        // as a plain figure.
                        boolean varianteCella = varianteImmagini && famiglia1 - 2 >= 1 && famiglia1 - 2 <= 10;

                        if (varianteCella) {
                            // Variant images get padding on all four sides (see setPadding), so
                            // the image sits inside the cell.
                            setPadding(imageView);
                            // The image is the resource variante_1 to variante_10, painted with
                            // the first figure's rotation and alpha. Colour and size are not used
                            // on this path.
                            Drawable immagineVariante = CreaMatriceImmagini.paintDrawable(context, "variante_" + (famiglia1 - 2), rotazione1, alfa1);
                            imageView.setImageDrawable(immagineVariante);
                            lista_drawable.add(immagineVariante);

                        } else {

                            // When any cell has a second figure, or geometric drawing is forced,
                            // the single figure becomes a polygon. grandezza1/100 is the scale, so
                            // 75 becomes 0.75.
                            if (presenzafigure || immaginiGeometriche) {

                                int colorediriempimento = Color.parseColor(colore1);

                                PolygonalDrwable poligono = null;
                                poligono = new PolygonalDrwable(colorediriempimento, famiglia1, ((double) grandezza1) / 100);
                                Drawable final_drawable = PolygonalDrwable.getRotateDrawable(poligono, rotazione1);
                                // cutDrawable fits the rotated shape into an LHElementi square,
                                // using the figure's colour and alpha.
                                final_drawable = CreaMatriceImmagini.cutDrawable(context, LHElementi, LHElementi, final_drawable, colore1, alfa1);
                                imageView.setImageDrawable(final_drawable);
                                lista_drawable.add(final_drawable);

                            } else {

                                // Otherwise the figure comes from a resource named
                                // figura<family>_<size>: family 4 and size 75 give figura4_75. Any
                                // exception is only logged, which leaves the ImageView empty and
                                // adds no list entry for this position.
                                try {
                                    layers = new Drawable[2];
                                    Drawable final_drawable;

                                    layers[0] = CreaMatriceImmagini.
                                            paintDrawable(context, "figura" + famiglia1 + "_" + grandezza1, rotazione1, colore1, alfa1);
                                    final_drawable = layers[0];

                                    imageView.setImageDrawable(final_drawable);
                                    lista_drawable.add(final_drawable);

                                    String descrizioneValori = "figura" + famiglia1 + "_" + grandezza1 + ";" + rotazione1 + ";" + colore1 + ";" + alfa1;

                                } catch (Exception e) {
                                    Log.d(TAG, e.getMessage());
                                }
                            }
                        }

                    } else {
                        // Both figures are built the same way at LHElementi size, each with its
                        // own colour, family, size, rotation and alpha. The first figure is passed
                        // to sovrapporre first.
                        Drawable[] layers = new Drawable[2];
                        Drawable final_drawable;

                        int colorediriempimento = Color.parseColor(colore1);
                        PolygonalDrwable poligono = new PolygonalDrwable(colorediriempimento, famiglia1, ((double) grandezza1) / 100);
                        Drawable drawableRuotato = PolygonalDrwable.getRotateDrawable(poligono, rotazione1);
                        final_drawable = CreaMatriceImmagini.cutDrawable(context, LHElementi, LHElementi, drawableRuotato, colore1, alfa1);
                        layers[0] = final_drawable;


                        colorediriempimento = Color.parseColor(colore2);
                        poligono = new PolygonalDrwable(colorediriempimento, famiglia2, ((double) grandezza2) / 100);
                        drawableRuotato = PolygonalDrwable.getRotateDrawable(poligono, rotazione2);

                        final_drawable = CreaMatriceImmagini.cutDrawable(context, LHElementi, LHElementi, drawableRuotato, colore2, alfa2);
                        layers[1] = final_drawable;

                        imageView.setImageDrawable(PolygonalDrwable.sovrapporre(layers[0], layers[1]));
                        // The preview list receives a second sovrapporre result built from the
                        // same two layers, not the object set on the view.
                        lista_drawable.add(PolygonalDrwable.sovrapporre(layers[0], layers[1]));
                    }
                }

                // The blanked cell shows image0 only after its real drawable was stored, so the
                // list still has one entry for this position.
                if (oscura == position) {
                    int resourceId = context.getResources().getIdentifier("image0", "drawable",
                            context.getPackageName());
                    imageView.setImageResource(resourceId);
                }
                // Only real cells that are not blanked respond to long presses.
                if (oscura != position && elementoRiferimento.charAt(0) != '?') {
                    imageView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            switch (motionEvent.getAction()) {
                                case MotionEvent.ACTION_DOWN: {
                                    // A 500 ms countdown whose ticks do nothing. onFinish shows
                                    // this cell's stored drawable, so the finger must stay down
                                    // for half a second before the preview appears. The timer is
                                    // stored in the static field so that UP, CANCEL or resetCount
                                    // can cancel it.
                                    countDownTimer = new CountDownTimer(500, 100) {
                                        public void onTick(long millisUntilFinished) {
                                        }

                                        public void onFinish() {
                                            ViewPagerQuiz.visibile(context, lista_drawable.get(position));
                                        }
                                    }.start();
                                    // Returning true claims the gesture, so the later ACTION_UP or
                                    // ACTION_CANCEL reaches this listener. Without it the timer
                                    // would never be cancelled here and the preview would open
                                    // after any tap.
                                    return true;
                                }
                                // Lifting the finger, or a parent taking the gesture over, cancels a
                                // timer that has not fired yet and hides the preview if it was
                                // shown. Other actions, such as moves, fall through to the final
                                // return false.
                                case MotionEvent.ACTION_CANCEL:
                                case MotionEvent.ACTION_UP: {
                                    countDownTimer.cancel();
                                    ViewPagerQuiz.invisibile();
                                    return false;
                                }

                            }

                            return false;
                        }
                    });
                }
            }

            // Nine ImageViews from grid_cell, filled by the branches below from the nine digits of
            // this cell's entry: block1_1 takes digit 0, and so on through block1_9, which takes
            // digit 8.
            if (this.modalita.equals("celle")) {

                ImageView block1_1 = gridCell.findViewById(R.id.block1_1);
                ImageView block1_2 = gridCell.findViewById(R.id.block1_2);
                ImageView block1_3 = gridCell.findViewById(R.id.block1_3);
                ImageView block1_4 = gridCell.findViewById(R.id.block1_4);
                ImageView block1_5 = gridCell.findViewById(R.id.block1_5);
                ImageView block1_6 = gridCell.findViewById(R.id.block1_6);
                ImageView block1_7 = gridCell.findViewById(R.id.block1_7);
                ImageView block1_8 = gridCell.findViewById(R.id.block1_8);
                ImageView block1_9 = gridCell.findViewById(R.id.block1_9);

                // Each block's height is a third of the cell side, so three rows of blocks fill
                // the square.
                block1_1.getLayoutParams().height = LHElementi / 3;
                block1_2.getLayoutParams().height = LHElementi / 3;
                block1_3.getLayoutParams().height = LHElementi / 3;
                block1_4.getLayoutParams().height = LHElementi / 3;
                block1_5.getLayoutParams().height = LHElementi / 3;
                block1_6.getLayoutParams().height = LHElementi / 3;
                block1_7.getLayoutParams().height = LHElementi / 3;
                block1_8.getLayoutParams().height = LHElementi / 3;
                block1_9.getLayoutParams().height = LHElementi / 3;


                // image1 is the empty look and image2 the filled one. A placeholder uses image0
                // for both, so all nine of its blocks show image0 in the plain branch further
                // down.
                int cell_color_id_vuoto = context.getResources().getIdentifier("image1", "drawable", context.getPackageName());
                int cell_color_id_pieno = context.getResources().getIdentifier("image2", "drawable", context.getPackageName());


                if (elementoRiferimento.charAt(0) == '?') {
                    cell_color_id_vuoto = context.getResources().getIdentifier("image0",
                            "drawable", context.getPackageName());
                    cell_color_id_pieno = context.getResources().getIdentifier("image0",
                            "drawable", context.getPackageName());
                } else {
                    // In the blanked cell, all nine blocks show image0 and no key colours are
                    // applied.
                    if (oscura == position) {
                        cell_color_id_vuoto = context.getResources().getIdentifier("image0",
                                "drawable", context.getPackageName());
                        block1_1.setImageResource(cell_color_id_vuoto);
                        block1_2.setImageResource(cell_color_id_vuoto);
                        block1_3.setImageResource(cell_color_id_vuoto);
                        block1_4.setImageResource(cell_color_id_vuoto);
                        block1_5.setImageResource(cell_color_id_vuoto);
                        block1_6.setImageResource(cell_color_id_vuoto);
                        block1_7.setImageResource(cell_color_id_vuoto);
                        block1_8.setImageResource(cell_color_id_vuoto);
                        block1_9.setImageResource(cell_color_id_vuoto);
                    } else if (!chiave_sequenza.equals("")) {

                        // Digit colouring needs at least two key entries, and runs only when both
                        // image variants and line variants are off.
                        if (chiave_sequenza.split(";").length >= 2) {

                            if (!varianteImmagini) {
                                if (varianteLinee == 0) {

                                    // '1' takes the first colour of the key, anything else the second
                                    final int col1 = Integer.parseInt(chiave_sequenza.split(";")[
                                            elementoRiferimento.charAt(0) == '1' ? 0 : 1]);
                                    // For example, key "3;7" and an entry starting "10" give
                                    // block1_1 the value 3 (rosso in setColor) and block1_2 the
                                    // value 7 (verde).
                                    setColor(context, block1_1, col1);

                                    final int col2 = Integer.parseInt(chiave_sequenza.split(";")[
                                            elementoRiferimento.charAt(1) == '1' ? 0 : 1]);
                                    setColor(context, block1_2, col2);

                                    final int col3 = Integer.parseInt(chiave_sequenza.split(";")[
                                            elementoRiferimento.charAt(2) == '1' ? 0 : 1]);
                                    setColor(context, block1_3, col3);

                                    final int col4 = Integer.parseInt(chiave_sequenza.split(";")[
                                            elementoRiferimento.charAt(3) == '1' ? 0 : 1]);
                                    setColor(context, block1_4, col4);

                                    final int col5 = Integer.parseInt(chiave_sequenza.split(";")[
                                            elementoRiferimento.charAt(4) == '1' ? 0 : 1]);
                                    setColor(context, block1_5, col5);

                                    final int col6 = Integer.parseInt(chiave_sequenza.split(";")[
                                            elementoRiferimento.charAt(5) == '1' ? 0 : 1]);
                                    setColor(context, block1_6, col6);

                                    final int col7 = Integer.parseInt(chiave_sequenza.split(";")[
                                            elementoRiferimento.charAt(6) == '1' ? 0 : 1]);
                                    setColor(context, block1_7, col7);

                                    final int col8 = Integer.parseInt(chiave_sequenza.split(";")[
                                            elementoRiferimento.charAt(7) == '1' ? 0 : 1]);
                                    setColor(context, block1_8, col8);

                                    final int col9 = Integer.parseInt(chiave_sequenza.split(";")[
                                            elementoRiferimento.charAt(8) == '1' ? 0 : 1]);
                                    setColor(context, block1_9, col9);

                                    // The preview receives the nine key values, not resolved
                                    // colours. The listener captures the final locals col1 to
                                    // col9.
                                    if (oscura != position && elementoRiferimento.charAt(0) != '?') {
                                        LinearLayout layout = gridCell.findViewById(R.id.main_layout_celle);

                                        layout.setOnTouchListener(new View.OnTouchListener() {
                                            @Override
                                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                                switch (motionEvent.getAction()) {
                                                    case MotionEvent.ACTION_DOWN: {
                                                        // Same half-second press pattern as image mode.
                                                        // onFinish passes the nine key values captured
                                                        // above.
                                                        countDownTimer = new CountDownTimer(500, 100) {
                                                            public void onTick(long millisUntilFinished) {
                                                            }

                                                            public void onFinish() {
                                                                ViewPagerQuiz.visibile(context, col1, col2, col3, col4, col5, col6, col7, col8, col9);
                                                            }
                                                        }.start();
                                                        return true;
                                                    }
                                                    case MotionEvent.ACTION_CANCEL:
                                                    case MotionEvent.ACTION_UP: {
                                                        countDownTimer.cancel();
                                                        ViewPagerQuiz.invisibile();
                                                        return false;
                                                    }

                                                }

                                                return false;
                                            }
                                        });

                                    }
                                }
                            }
                        }
                    }
                }

                // Polygon variant. When the entry is real and varianteImmagini is set, this branch
                // is taken even with an empty key, in which case it draws nothing, and the line
                // and plain branches below are skipped.
                if (varianteImmagini && elementoRiferimento.charAt(0) != '?') {
                    if (!chiave_sequenza.equals("")) {

                        // the first two key values between 3 and 6 give the polygon sides
                        int data1 = 0, data2 = 0;
                        int x = 0;
                        // Scans forward from index 0 for the first value between 3 and 6. The
                        // second loop continues from where this one stopped. For example, key
                        // "1;4;2;5" gives data1 = 4 and data2 = 5. If there are fewer than two
                        // such values, x runs past the array and the split index throws
                        // ArrayIndexOutOfBoundsException.
                        while (true) {
                            data1 = Integer.parseInt(chiave_sequenza.split(";")[x]);
                            x++;
                            if (data1 < 3 || data1 > 6) {
                                continue;
                            } else break;
                        }
                        while (true) {
                            data2 = Integer.parseInt(chiave_sequenza.split(";")[x]);
                            x++;
                            if (data2 < 3 || data2 > 6) {
                                continue;
                            } else break;
                        }

                        // Digit '1' picks data2 sides and any other digit data1. Each polygon is
                        // black, scaled by 0.75 and not rotated, and the same steps repeat for all
                        // nine blocks.
                        int lati = elementoRiferimento.charAt(0) == '1' ? data2 : data1;
                        int colorediriempimento = Color.parseColor("#000000");
                        PolygonalDrwable poligono = new PolygonalDrwable(colorediriempimento, lati, 0.75, true);
                        Drawable drawableRuotato = PolygonalDrwable.getRotateDrawable(poligono, 0f);
                        block1_1.setImageDrawable(drawableRuotato);

                        lati = elementoRiferimento.charAt(1) == '1' ? data2 : data1;
                        colorediriempimento = Color.parseColor("#000000");
                        poligono = new PolygonalDrwable(colorediriempimento, lati, 0.75, true);
                        drawableRuotato = PolygonalDrwable.getRotateDrawable(poligono, 0f);
                        block1_2.setImageDrawable(drawableRuotato);

                        lati = elementoRiferimento.charAt(2) == '1' ? data2 : data1;
                        colorediriempimento = Color.parseColor("#000000");
                        poligono = new PolygonalDrwable(colorediriempimento, lati, 0.75, true);
                        drawableRuotato = PolygonalDrwable.getRotateDrawable(poligono, 0f);
                        block1_3.setImageDrawable(drawableRuotato);

                        lati = elementoRiferimento.charAt(3) == '1' ? data2 : data1;
                        colorediriempimento = Color.parseColor("#000000");
                        poligono = new PolygonalDrwable(colorediriempimento, lati, 0.75, true);
                        drawableRuotato = PolygonalDrwable.getRotateDrawable(poligono, 0f);
                        block1_4.setImageDrawable(drawableRuotato);

                        lati = elementoRiferimento.charAt(4) == '1' ? data2 : data1;
                        colorediriempimento = Color.parseColor("#000000");
                        poligono = new PolygonalDrwable(colorediriempimento, lati, 0.75, true);
                        drawableRuotato = PolygonalDrwable.getRotateDrawable(poligono, 0f);
                        block1_5.setImageDrawable(drawableRuotato);

                        lati = elementoRiferimento.charAt(5) == '1' ? data2 : data1;
                        colorediriempimento = Color.parseColor("#000000");
                        poligono = new PolygonalDrwable(colorediriempimento, lati, 0.75, true);
                        drawableRuotato = PolygonalDrwable.getRotateDrawable(poligono, 0f);
                        block1_6.setImageDrawable(drawableRuotato);

                        lati = elementoRiferimento.charAt(6) == '1' ? data2 : data1;
                        colorediriempimento = Color.parseColor("#000000");
                        poligono = new PolygonalDrwable(colorediriempimento, lati, 0.75, true);
                        drawableRuotato = PolygonalDrwable.getRotateDrawable(poligono, 0f);
                        block1_7.setImageDrawable(drawableRuotato);

                        lati = elementoRiferimento.charAt(7) == '1' ? data2 : data1;
                        colorediriempimento = Color.parseColor("#000000");
                        poligono = new PolygonalDrwable(colorediriempimento, lati, 0.75, true);
                        drawableRuotato = PolygonalDrwable.getRotateDrawable(poligono, 0f);
                        block1_8.setImageDrawable(drawableRuotato);

                        lati = elementoRiferimento.charAt(8) == '1' ? data2 : data1;
                        colorediriempimento = Color.parseColor("#000000");
                        poligono = new PolygonalDrwable(colorediriempimento, lati, 0.75, true);
                        drawableRuotato = PolygonalDrwable.getRotateDrawable(poligono, 0f);
                        block1_9.setImageDrawable(drawableRuotato);

                        // The preview gets the nine drawables read back from the blocks when the
                        // timer fires, not when the listener is attached.
                        if (oscura != position && elementoRiferimento.charAt(0) != '?') {
                            LinearLayout layout = gridCell.findViewById(R.id.main_layout_celle);

                            layout.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View view, MotionEvent motionEvent) {
                                    switch (motionEvent.getAction()) {
                                        case MotionEvent.ACTION_DOWN: {
                                            countDownTimer = new CountDownTimer(500, 100) {
                                                public void onTick(long millisUntilFinished) {
                                                }

                                                public void onFinish() {
                                                    ViewPagerQuiz.visibile(context, block1_1.getDrawable(), block1_2.getDrawable(), block1_3.getDrawable(), block1_4.getDrawable(), block1_5.getDrawable(), block1_6.getDrawable(), block1_7.getDrawable(), block1_8.getDrawable(), block1_9.getDrawable());
                                                }
                                            }.start();
                                            return true;
                                        }
                                        case MotionEvent.ACTION_CANCEL:
                                        case MotionEvent.ACTION_UP: {
                                            countDownTimer.cancel();
                                            ViewPagerQuiz.invisibile();
                                            return false;
                                        }

                                    }

                                    return false;
                                }
                            });
                        }
                    }
                } else if (varianteLinee != 0 && elementoRiferimento.charAt(0) != '?') {//linee

                    int linea_cella_id1 = 0, linea_cella_id2 = 0;
                    // With varianteLinee 2, id1 is the from-left line. With any other nonzero
                    // value, id1 is the from-right line, which mirrors the whole pattern.
                    if (varianteLinee == 2) {
                        linea_cella_id1 = context.getResources().getIdentifier("line_obliquefromleft",
                                "drawable", context.getPackageName());
                        linea_cella_id2 = context.getResources().getIdentifier("line_obliquefromright",
                                "drawable", context.getPackageName());
                    } else {
                        linea_cella_id1 = context.getResources().getIdentifier("line_obliquefromright",
                                "drawable", context.getPackageName());
                        linea_cella_id2 = context.getResources().getIdentifier("line_obliquefromleft",
                                "drawable", context.getPackageName());
                    }

                    // Blocks 1, 5, 6 and 8 take id2, and blocks 2, 3, 4, 7 and 9 take id1, giving
                    // the diagonals a fixed alternating layout. A block without a line keeps its
                    // layout image, gets setColor(0), which falls to the default bianco filter,
                    // and records 0 for the preview.
                    final int linea1, linea2, linea3, linea4, linea5, linea6, linea7, linea8, linea9;
                    if (elementoRiferimento.charAt(0) == '1') {
                        linea1 = linea_cella_id2;
                        block1_1.setImageResource(linea1);
                    } else {
                        linea1 = 0;
                        setColor(context, block1_1, linea1);
                    }

                    if (elementoRiferimento.charAt(1) == '1') {
                        linea2 = linea_cella_id1;
                        block1_2.setImageResource(linea2);
                    } else {
                        linea2 = 0;
                        setColor(context, block1_2, linea2);
                    }

                    if (elementoRiferimento.charAt(2) == '1') {
                        linea3 = linea_cella_id1;
                        block1_3.setImageResource(linea3);
                    } else {
                        linea3 = 0;
                        setColor(context, block1_3, linea3);
                    }

                    if (elementoRiferimento.charAt(3) == '1') {
                        linea4 = linea_cella_id1;
                        block1_4.setImageResource(linea4);
                    } else {
                        linea4 = 0;
                        setColor(context, block1_4, linea4);
                    }

                    if (elementoRiferimento.charAt(4) == '1') {
                        linea5 = linea_cella_id2;
                        block1_5.setImageResource(linea5);
                    } else {
                        linea5 = 0;
                        setColor(context, block1_5, linea5);
                    }

                    if (elementoRiferimento.charAt(5) == '1') {
                        linea6 = linea_cella_id2;
                        block1_6.setImageResource(linea6);
                    } else {
                        linea6 = 0;
                        setColor(context, block1_6, linea6);
                    }

                    if (elementoRiferimento.charAt(6) == '1') {
                        linea7 = linea_cella_id1;
                        block1_7.setImageResource(linea7);
                    } else {
                        linea7 = 0;
                        setColor(context, block1_7, linea7);
                    }

                    if (elementoRiferimento.charAt(7) == '1') {
                        linea8 = linea_cella_id2;
                        block1_8.setImageResource(linea8);
                    } else {
                        linea8 = 0;
                        setColor(context, block1_8, linea8);
                    }

                    if (elementoRiferimento.charAt(8) == '1') {
                        linea9 = linea_cella_id1;
                        block1_9.setImageResource(linea9);
                    } else {
                        linea9 = 0;
                        setColor(context, block1_9, linea9);
                    }
                    if (oscura != position && elementoRiferimento.charAt(0) != '?') {
                        LinearLayout layout = gridCell.findViewById(R.id.main_layout_celle);

                        layout.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                switch (motionEvent.getAction()) {
                                    case MotionEvent.ACTION_DOWN: {
                                        // The preview receives the nine resource ids, with 0 for
                                        // each block that has no line.
                                        countDownTimer = new CountDownTimer(500, 100) {
                                            public void onTick(long millisUntilFinished) {
                                            }

                                            public void onFinish() {
                                                ViewPagerQuiz.visibile(context, linea1, linea2, linea3, linea4, linea5, linea6, linea7, linea8, linea9);
                                            }
                                        }.start();
                                        return true;
                                    }
                                    case MotionEvent.ACTION_CANCEL:
                                    case MotionEvent.ACTION_UP: {
                                        countDownTimer.cancel();
                                        ViewPagerQuiz.invisibile();
                                        return false;
                                    }

                                }

                                return false;
                            }
                        });
                    }
                } else {
                    // Reached for placeholders or an empty key. With a non-empty key and no
                    // variants, the digit colouring above has already filled the blocks, so
                    // nothing happens here.
                    if (elementoRiferimento.charAt(0) == '?' || chiave_sequenza.equals(""))
                    {

                        final int cella_vuota1, cella_vuota2, cella_vuota3, cella_vuota4, cella_vuota5, cella_vuota6, cella_vuota7, cella_vuota8, cella_vuota9;
                        // '1' shows the filled resource and any other character the empty one. The
                        // chosen ids are kept as finals so the preview listener can use them.
                        if (elementoRiferimento.charAt(0) == '1') {
                            cella_vuota1 = cell_color_id_pieno;


                            block1_1.setImageResource(cella_vuota1);
                        } else {
                            cella_vuota1 = cell_color_id_vuoto;
                            block1_1.setImageResource(cella_vuota1);
                        }

                        if (elementoRiferimento.charAt(1) == '1') {
                            cella_vuota2 = cell_color_id_pieno;
                            block1_2.setImageResource(cella_vuota2);
                        } else {
                            cella_vuota2 = cell_color_id_vuoto;
                            block1_2.setImageResource(cella_vuota2);
                        }

                        if (elementoRiferimento.charAt(2) == '1') {
                            cella_vuota3 = cell_color_id_pieno;
                            block1_3.setImageResource(cella_vuota3);
                        } else {
                            cella_vuota3 = cell_color_id_vuoto;
                            block1_3.setImageResource(cella_vuota3);
                        }

                        if (elementoRiferimento.charAt(3) == '1') {
                            cella_vuota4 = cell_color_id_pieno;
                            block1_4.setImageResource(cella_vuota4);
                        } else {
                            cella_vuota4 = cell_color_id_vuoto;
                            block1_4.setImageResource(cella_vuota4);
                        }

                        if (elementoRiferimento.charAt(4) == '1') {
                            cella_vuota5 = cell_color_id_pieno;
                            block1_5.setImageResource(cella_vuota5);
                        } else {
                            cella_vuota5 = cell_color_id_vuoto;
                            block1_5.setImageResource(cella_vuota5);
                        }

                        if (elementoRiferimento.charAt(5) == '1') {
                            cella_vuota6 = cell_color_id_pieno;
                            block1_6.setImageResource(cella_vuota6);
                        } else {
                            cella_vuota6 = cell_color_id_vuoto;
                            block1_6.setImageResource(cella_vuota6);
                        }

                        if (elementoRiferimento.charAt(6) == '1') {
                            cella_vuota7 = cell_color_id_pieno;
                            block1_7.setImageResource(cella_vuota7);
                        } else {
                            cella_vuota7 = cell_color_id_vuoto;
                            block1_7.setImageResource(cella_vuota7);
                        }

                        if (elementoRiferimento.charAt(7) == '1') {
                            cella_vuota8 = cell_color_id_pieno;
                            block1_8.setImageResource(cella_vuota8);
                        } else {
                            cella_vuota8 = cell_color_id_vuoto;
                            block1_8.setImageResource(cella_vuota8);
                        }

                        if (elementoRiferimento.charAt(8) == '1') {
                            cella_vuota9 = cell_color_id_pieno;
                            block1_9.setImageResource(cella_vuota9);
                        } else {
                            cella_vuota9 = cell_color_id_vuoto;
                            block1_9.setImageResource(cella_vuota9);
                        }

                        // This condition leaves out placeholders, so only real cells with an empty
                        // key get a preview of their image ids.
                        if (oscura != position && elementoRiferimento.charAt(0) != '?') {
                            LinearLayout layout = gridCell.findViewById(R.id.main_layout_celle);

                            layout.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View view, MotionEvent motionEvent) {
                                    switch (motionEvent.getAction()) {
                                        case MotionEvent.ACTION_DOWN: {
                                            countDownTimer = new CountDownTimer(500, 100) {
                                                public void onTick(long millisUntilFinished) {
                                                }

                                                public void onFinish() {
                                                    ViewPagerQuiz.visibile(context, cella_vuota1, cella_vuota2, cella_vuota3, cella_vuota4, cella_vuota5, cella_vuota6, cella_vuota7, cella_vuota8, cella_vuota9);
                                                }
                                            }.start();
                                            return true;
                                        }
                                        case MotionEvent.ACTION_CANCEL:
                                        case MotionEvent.ACTION_UP: {
                                            countDownTimer.cancel();
                                            ViewPagerQuiz.invisibile();
                                            return false;
                                        }

                                    }

                                    return false;
                                }
                            });
                        }

                    }
                }

            }

            // Uses the same nine-block layout as cell mode, but each digit selects its own key
            // entry, so a cell can show up to nine colours.
            if (this.modalita.equals("sequenza")) {

                ImageView block1_1 = gridCell.findViewById(R.id.block1_1);
                ImageView block1_2 = gridCell.findViewById(R.id.block1_2);
                ImageView block1_3 = gridCell.findViewById(R.id.block1_3);
                ImageView block1_4 = gridCell.findViewById(R.id.block1_4);
                ImageView block1_5 = gridCell.findViewById(R.id.block1_5);
                ImageView block1_6 = gridCell.findViewById(R.id.block1_6);
                ImageView block1_7 = gridCell.findViewById(R.id.block1_7);
                ImageView block1_8 = gridCell.findViewById(R.id.block1_8);
                ImageView block1_9 = gridCell.findViewById(R.id.block1_9);

                block1_1.getLayoutParams().height = LHElementi / 3;
                block1_2.getLayoutParams().height = LHElementi / 3;
                block1_3.getLayoutParams().height = LHElementi / 3;
                block1_4.getLayoutParams().height = LHElementi / 3;
                block1_5.getLayoutParams().height = LHElementi / 3;
                block1_6.getLayoutParams().height = LHElementi / 3;
                block1_7.getLayoutParams().height = LHElementi / 3;
                block1_8.getLayoutParams().height = LHElementi / 3;
                block1_9.getLayoutParams().height = LHElementi / 3;


                if (elementoRiferimento.charAt(0) == '?') {

                    int resourceId = context.getResources().getIdentifier("image0", "drawable", context.getPackageName());
                    block1_1.setImageResource(resourceId);
                    block1_2.setImageResource(resourceId);
                    block1_3.setImageResource(resourceId);
                    block1_4.setImageResource(resourceId);
                    block1_5.setImageResource(resourceId);
                    block1_6.setImageResource(resourceId);
                    block1_7.setImageResource(resourceId);
                    block1_8.setImageResource(resourceId);
                    block1_9.setImageResource(resourceId);
                } else {

                    // each digit is a 1-based index into the colour key
                    final int alfa1 = Integer.parseInt(chiave_sequenza.split(";")[
                            Character.getNumericValue(elementoRiferimento.charAt(0)) - 1]);
                    // For example, key "3;5;7" and digit '2' read entry 1, which is 5, and
                    // setColor turns 5 into arancione. A digit 0 gives index -1, and a digit
                    // larger than the key length runs past the end; both throw
                    // ArrayIndexOutOfBoundsException.
                    setColor(context, block1_1, alfa1);

                    final int alfa2 = Integer.parseInt(chiave_sequenza.split(";")[
                            Character.getNumericValue(elementoRiferimento.charAt(1)) - 1]);
                    setColor(context, block1_2, alfa2);

                    final int alfa3 = Integer.parseInt(chiave_sequenza.split(";")[
                            Character.getNumericValue(elementoRiferimento.charAt(2)) - 1]);
                    setColor(context, block1_3, alfa3);

                    final int alfa4 = Integer.parseInt(chiave_sequenza.split(";")[
                            Character.getNumericValue(elementoRiferimento.charAt(3)) - 1]);
                    setColor(context, block1_4, alfa4);

                    final int alfa5 = Integer.parseInt(chiave_sequenza.split(";")[
                            Character.getNumericValue(elementoRiferimento.charAt(4)) - 1]);
                    setColor(context, block1_5, alfa5);

                    final int alfa6 = Integer.parseInt(chiave_sequenza.split(";")[
                            Character.getNumericValue(elementoRiferimento.charAt(5)) - 1]);
                    setColor(context, block1_6, alfa6);

                    final int alfa7 = Integer.parseInt(chiave_sequenza.split(";")[
                            Character.getNumericValue(elementoRiferimento.charAt(6)) - 1]);
                    setColor(context, block1_7, alfa7);

                    final int alfa8 = Integer.parseInt(chiave_sequenza.split(";")[
                            Character.getNumericValue(elementoRiferimento.charAt(7)) - 1]);
                    setColor(context, block1_8, alfa8);

                    final int alfa9 = Integer.parseInt(chiave_sequenza.split(";")[
                            Character.getNumericValue(elementoRiferimento.charAt(8)) - 1]);
                    setColor(context, block1_9, alfa9);

                    // The blanked cell is coloured before this check and gets no listener. The
                    // block after this one then replaces its images.
                    if (oscura != position && elementoRiferimento.charAt(0) != '?') {
                        LinearLayout layout = gridCell.findViewById(R.id.main_layout_celle);

                        layout.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                switch (motionEvent.getAction()) {
                                    case MotionEvent.ACTION_DOWN: {
                                        // Passes the nine key values read above, so the preview
                                        // uses the same values as the cell.
                                        countDownTimer = new CountDownTimer(500, 100) {
                                            public void onTick(long millisUntilFinished) {
                                            }

                                            public void onFinish() {
                                                ViewPagerQuiz.visibile(context, alfa1, alfa2, alfa3, alfa4, alfa5, alfa6, alfa7, alfa8, alfa9);
                                            }
                                        }.start();
                                        return true;
                                    }
                                    case MotionEvent.ACTION_CANCEL:
                                    case MotionEvent.ACTION_UP: {
                                        countDownTimer.cancel();
                                        ViewPagerQuiz.invisibile();
                                        return false;
                                    }

                                }

                                return false;
                            }
                        });
                    }
                }

                // This runs after the colouring, so the blanked cell ends with image0 in all nine
                // blocks. setImageResource leaves in place the colour filters that setColor
                // applied.
                if (oscura == position) {
                    int resourceId = context.getResources().getIdentifier("image0", "drawable", context.getPackageName());
                    block1_1.setImageResource(resourceId);
                    block1_2.setImageResource(resourceId);
                    block1_3.setImageResource(resourceId);
                    block1_4.setImageResource(resourceId);
                    block1_5.setImageResource(resourceId);
                    block1_6.setImageResource(resourceId);
                    block1_7.setImageResource(resourceId);
                    block1_8.setImageResource(resourceId);
                    block1_9.setImageResource(resourceId);
                }

            }

        } else {
            // A recycled cell keeps the images and touch listeners of the position it was first
            // built for.
            gridCell = (LinearLayout) convertView;
        }

        return gridCell;
    }

    /**
     * The padding is 2.15% of Utility.getScreenHeight(), truncated, on all four sides. A height of
     * 1920 gives 41.28, so 41 pixels.
     */
    private void setPadding(View imageView) {
        int padding = (int) (2.15f * Utility.getScreenHeight() / 100);
        imageView.setPadding(padding, padding, padding, padding);
    }

    /**
     * Maps key values to colour resources: 1 bianco, 2 nero, 3 rosso, 4 giallo, 5 arancione, 6
     * ciano, 7 verde, 8 viola, 9 rosa. The colour is applied as a filter over the block's current
     * image, not as its background.
     */
    public static void setColor(Context context, ImageView block, int colore_sequenza) {

        // Any value outside 1 to 9, including the 0 used for empty line blocks, keeps this
        // default, so a filter is always set.
        int color = ContextCompat.getColor(context, R.color.bianco);

        if (colore_sequenza == 1) {
            color = ContextCompat.getColor(context, R.color.bianco);
        } else if (colore_sequenza == 2) {
            color = ContextCompat.getColor(context, R.color.nero);
        } else if (colore_sequenza == 3) {
            color = ContextCompat.getColor(context, R.color.rosso);
        } else if (colore_sequenza == 4) {
            color = ContextCompat.getColor(context, R.color.giallo);
        } else if (colore_sequenza == 5) {
            color = ContextCompat.getColor(context, R.color.arancione);
        } else if (colore_sequenza == 6) {
            color = ContextCompat.getColor(context, R.color.ciano);
        } else if (colore_sequenza == 7) {
            color = ContextCompat.getColor(context, R.color.verde);
        } else if (colore_sequenza == 8) {
            color = ContextCompat.getColor(context, R.color.viola);
        } else if (colore_sequenza == 9) {
            color = ContextCompat.getColor(context, R.color.rosa);
        }

        block.setColorFilter(color);

    }

}
