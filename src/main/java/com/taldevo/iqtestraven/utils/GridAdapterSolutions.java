/*
 * Builds the cells of a grid that shows a quiz's answer choices, one square view per
 * semicolon-separated entry of values, in one of three modes chosen by modalita. "immagini" parses
 * comma-separated figure data into one drawable or two overlaid ones. "celle" fills a 3x3 block
 * from nine flag characters with shapes, line images, colours or two default images. "sequenza"
 * maps nine digits to colours taken from chiave_sequenza. Every cell gets a touch listener that
 * starts a 500 ms countdown on press and, when it finishes, calls ViewPagerQuiz.visibile to show
 * that cell enlarged; release or cancel calls ViewPagerQuiz.invisibile, and in image mode a short
 * press is forwarded to the grid child as a click.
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

import com.taldevo.iqtestraven.CreaMatriceImmagini;
import com.taldevo.iqtestraven.R;
import com.taldevo.iqtestraven.ViewPagerQuiz;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

// ADAPTER PER IL PAGER DELLA SOLUZIONE DEL QUIZ

public class GridAdapterSolutions extends BaseAdapter {

    /**
     * Tag for the debug log line written when a named figure drawable fails to load in image mode.
     */
    private static final String TAG = "GridAdapterSolutions";

    /**
     * One timer is shared by every cell and every instance of this adapter. Each press replaces
     * the reference, so ACTION_UP and ACTION_CANCEL cancel only the most recently started countdown.
     */
    private static CountDownTimer countDownTimer;
    /**
     * Drawables built for image-mode cells, appended in the order getView builds them; a long
     * press reads back the entry at the cell's adapter position. Block and sequence cells add
     * nothing, and neither does an image cell whose resource load threw.
     */
    private ArrayList<Drawable> lista_drawable;
    private Context context;
    /**
     * Used to create the Utility helper. Screen size is read through context, which getView casts
     * to Activity, so context must itself be an Activity.
     */
    private Activity activity;
    /**
     * Semicolon-separated cell entries; getCount and getView split it again on each call, so its
     * entry count is the grid size. In image mode each entry holds ten comma fields; in the block
     * modes, its first nine characters are flags or digits.
     */
    private String values;
    private int soluzione_data;
    /**
     * Picks the layout and drawing path; getView recognises "celle", "immagini" and "sequenza"
     * through equals, so letter case matters.
     */
    private String modalita;
    /**
     * In image mode it lets figure codes 3 to 12 come from the "variante_" drawables; in block
     * mode it switches the nine blocks to black polygons chosen through chiave_sequenza.
     */
    private boolean varianteImmagini;
    private int[] celle;
    /**
     * Semicolon-separated integers read differently per path: shape codes searched for values 3 to
     * 6, two colours picked by a flag, or a colour table indexed by digits counted from 1.
     */
    private String chiave_sequenza;
    private int numero_elementi;
    /**
     * When true in image mode, single figures take the polygon drawing path instead of the named
     * drawable resources.
     */
    private boolean colori;
    /**
     * Zero turns the line-image path off; 2 swaps which oblique line counts as forward; any other
     * non-zero value uses the left-starting line as forward.
     */
    private int varianteLinee;
    private Utility utility;

    // COSTRUTTORE
    public GridAdapterSolutions(Activity activity, Context context, String values, int soluzione_data, String modalita, boolean varianteImmagini, int[] celle, String chiave_sequenza, int numero_elementi, boolean colori, int varianteLinee) {
        // Only stores settings and creates an empty drawable list; all drawing waits until
        // getView.
        this.activity = activity;
        lista_drawable = new ArrayList<>();
        this.context = context;
        this.values = values;
        this.soluzione_data = soluzione_data;
        this.modalita = modalita;
        this.varianteImmagini = varianteImmagini;
        // Arrays.copyOf gives the adapter its own array, so later writes to the caller's array
        // don't reach it; a null celle throws NullPointerException here.
        this.celle = Arrays.copyOf(celle, celle.length); // copia del vettore
        this.chiave_sequenza = chiave_sequenza;
        this.numero_elementi = numero_elementi;
        this.colori = colori;
        this.varianteLinee = varianteLinee;

        utility = new Utility(this.activity);
    }

    // QUESTO METODO RESTITUISCE IL NUMERO DI ELEMENTI CONTENUTI NELLA GRIGLIA
    @Override
    public int getCount(){
        // Because String.split drops trailing empty strings, a trailing semicolon adds no cell,
        // while an empty values string still counts as one. Example: "a;b;c;" gives 3.
        String []array_values = values.split(";");
        return array_values.length;
    }
    @Override
    public Object getItem(int i) {
        // No item objects are exposed; a grid click handler gets null here and 0 as the id, so it
        // has to work from the position alone.
        return null;
    }
    @Override
    public long getItemId(int i) {
        return 0;
    }

    // QUESTO METODO VIENE CHIAMATO PER OGNI ELEMENTO DI gridView
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        // Stays null if modalita matches none of the three modes.
        LinearLayout gridView = null;
        String item = null;

        // COSTRUISCO IL LAYOUT DI OGNI CELLA DELLA GRIGLIA IN BASE ALLA MODALITA'
        if (convertView==null) {

            // Everything in this branch runs only for a brand-new view; a recycled convertView is
            // returned as it is, keeping the images and listener set when it was first built.
            // Inflating with a null parent drops the layout root's params, which are replaced just
            // below.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            gridView = null;
            // The three checks are separate ifs, but the mode strings differ, so at most one
            // layout is inflated.
            if (modalita.equals("celle")) // CELLE
                gridView = (LinearLayout) inflater.inflate(R.layout.grid_cell_solution, null);
            if (modalita.equals("immagini")) // IMMAGINI
                gridView = (LinearLayout) inflater.inflate(R.layout.grid_cell_solution_imageview, null);
            if (modalita.equals("sequenza")) // SEQUENZA
                gridView = (LinearLayout) inflater.inflate(R.layout.grid_cell_solution_sequenza, null);

            // DIMENSIONI DELLA CELLA IN BASE ALLO SCHERMO
            int width = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
            int height = ((Activity)context).getWindowManager().getDefaultDisplay().getHeight();
            // Cell side is three fifths of the screen height split into four rows, capped by a
            // quarter of the width, with integer division truncating at each step. Example: 1080 x
            // 1920 gives 1920/5*3 = 1152, 1152/4 = 288, 1080/4 = 270, so card = 270.
            int height_temp = height/5*3;
            height_temp=height_temp/4;
            int card = java.lang.Math.min(height_temp, width/4);

            // AbsListView.LayoutParams suit a cell placed in a list-type grid; the cell becomes a
            // card by card square.
            gridView.setLayoutParams(new AbsListView.LayoutParams(card, card));

            // ELENCO DEGLI ELEMENTI CONTENUTI NELLA GRIGLIA (SEPARATI DAL SIMBOLO ";")
            String []array_values = values.split(";");
            // RECUPERO L'ELEMENTO i-ESIMO DALL'ELENCO
            item = array_values[position];

            //  CERCO SE ALMENO UN ELEMENTO CONTIENE UNA SECONDA FIGURA (valore in posizione 6 diverso da 0)
            boolean cella_stoppata = false;

            // Every entry is scanned, not only this cell's, so each cell computes the same flag.
            // Entries starting with '?' are skipped; field 6 in image mode is figura_2, so one
            // entry with a second figure flags the whole grid and sends single figures to the
            // polygon path.
            for (String s: array_values){
                String[] temp = s.split(",");
                if (s.charAt(0)!='?' && temp.length >= 6 ) {
                    if (Integer.parseInt(temp[6]) != 0) {
                        cella_stoppata = true;
                        break;
                    }
                }
            }



            // Image mode: one ImageView per cell showing either one figure or two figures
            // overlaid.
            if (modalita.equals("immagini")) {

                ImageView image_view1 = gridView.findViewById(R.id.image_view);

                // Fields by index: 0 colour, 1 figure code, 2 size, 3 angle, 4 fill, then 5 to 9
                // the same for a second figure. Fewer than ten fields throws
                // ArrayIndexOutOfBoundsException before anything is drawn.
                String [] share = item.split(",");

                String colore_figura_1 = share[0];
                int figura_1 = Integer.parseInt(share[1]);
                // Size is parsed as a double and truncated, so "75.0" gives 75 both here and in
                // the resource name below.
                double misura_1_attiva = Double.parseDouble(share[2]);
                int misura_1 = (int)misura_1_attiva;
                int angolo_1 = Integer.parseInt(share[3]);

                int fill_1 = Integer.parseInt(share[4]);

                String colore_figura_2 = share[5];
                int figura_2 = Integer.parseInt(share[6]);
                int misura_2 = (int)Double.parseDouble(share[7]);
                int angolo_2 = Integer.parseInt(share[8]);
                int fill_2 = Integer.parseInt(share[9]);

                Drawable sd1;
                Drawable sd2;

                // A second-figure code of 0 means a single figure; any other value draws both and
                // overlays them.
                if (figura_2==0) {

                    // figura_1 must be between 3 and 12 for variante to fall in 1..10. Outside
                    // that range this cell takes the plain-figure paths below instead.
                    int variante= figura_1-2;

                    // Example: figura_1 = 5 with varianteImmagini true gives variante 3 and the
                    // drawable "variante_3".
                    boolean varianteCella = varianteImmagini && variante>=1 && variante <=10;

                    if(varianteCella) {
                        // Same padding on all four sides, 1.65 percent of the screen height, so
                        // the variant image sits inset within the square.
                        image_view1.setPadding(setPadding(),setPadding(),setPadding(),setPadding());
                        sd1 = CreaMatriceImmagini.paintDrawable( context , "variante_"+variante ,angolo_1, fill_1 );
                        image_view1.setImageDrawable(sd1);
                        lista_drawable.add(sd1);
                    }

                    else if(!cella_stoppata && !colori){
                        try
                        {
                            // The name joins figure code and truncated size: code 4 and size 75.0
                            // give "figura4_75". If loading throws, the message is logged, the
                            // view keeps no image and lista_drawable gets no entry.
                            sd1 = CreaMatriceImmagini.paintDrawable( context , "figura"+figura_1+"_"+(int)misura_1_attiva ,angolo_1, colore_figura_1, fill_1 );
                            image_view1.setImageDrawable(sd1);
                            lista_drawable.add(sd1);
                        }
                        catch (Exception e)
                        {
                            Log.d(TAG, e.getMessage());
                        }

                    }
                    else{ // cella_stoppata oppure colori

                        // Size is a percentage turned into a scale, so 80 becomes 0.8.
                        // Color.parseColor accepts forms like "#RRGGBB" and throws
                        // IllegalArgumentException for a string it can't read.
                        double nuova_misura = (double)misura_1/100;

                        int colore_1 = Color.parseColor(colore_figura_1);
                        PolygonalDrwable figura_geo = new PolygonalDrwable( colore_1, figura_1, nuova_misura);
                        Drawable figura_ruotata = PolygonalDrwable.getRotateDrawable(figura_geo,angolo_1);

                        // cutDrawable fits the rotated polygon into a card by card box, using the
                        // colour string and fill code.
                        sd1 = CreaMatriceImmagini.cutDrawable(context, card, card, figura_ruotata, colore_figura_1, fill_1);
                        image_view1.setImageDrawable(sd1);
                        lista_drawable.add(sd1);
                    }

                }
                else{

                    Drawable ris;

                    // Each figure is scaled, rotated and fitted to the same card square on its
                    // own, then sovrapporre layers the second over the first.
                    double nuova_misura = misura_1;
                    nuova_misura=nuova_misura/100;

                    int colore_1 = Color.parseColor(colore_figura_1);
                    PolygonalDrwable figura_geo1 = new PolygonalDrwable( colore_1, figura_1, nuova_misura);
                    Drawable figura_ruotata1 = PolygonalDrwable.getRotateDrawable(figura_geo1, angolo_1);
                    sd1 = CreaMatriceImmagini.cutDrawable(context, card, card, figura_ruotata1, colore_figura_1, fill_1);

                    nuova_misura = misura_2;
                    nuova_misura=nuova_misura/100;

                    int colore_2 = Color.parseColor(colore_figura_2);
                    PolygonalDrwable figura_geo2 = new PolygonalDrwable( colore_2, figura_2, nuova_misura);
                    Drawable figura_ruotata2 = PolygonalDrwable.getRotateDrawable(figura_geo2, angolo_2);
                    sd2 = CreaMatriceImmagini.cutDrawable(context, card, card, figura_ruotata2, colore_figura_2, fill_2);

                    ris = PolygonalDrwable.sovrapporre(sd1, sd2);

                    image_view1.setImageDrawable(ris);
                    // The list receives a separate overlay built from the same two drawables,
                    // appended at its end.
                    lista_drawable.add(PolygonalDrwable.sovrapporre(sd1, sd2));

                }

                // A long press on an image cell shows its drawable enlarged; a short tap is passed
                // on as a click on the grid child.
                image_view1.setOnTouchListener(new View.OnTouchListener() {
                    // Equal to the countdown length below, so releasing before the zoom would open
                    // counts as a click.
                    private static final int MAX_CLICK_DURATION = 500; // durata massima (ms) di un clic normale
                    private long startClickTime;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN: { // inizio pressione (avvia il conteggio per lo zoom)

                                // Press time, read again on release to measure how long the finger
                                // stayed down.
                                startClickTime = Calendar.getInstance().getTimeInMillis();

                                long countDownInterval = 100;
                                long inizioConteggio = 500;

                                // Kept in the shared static field so the UP or CANCEL handler can
                                // stop it. Ticks every 100 ms do nothing; only onFinish matters,
                                // about 500 ms after the press.
                                countDownTimer = new CountDownTimer(inizioConteggio, countDownInterval) {

                                    @Override
                                    public void onTick(long leftTimeInMilliseconds) {
                                    }

                                    @Override
                                    public void onFinish() {
                                        // Reads lista_drawable by adapter position, while the list
                                        // is filled in the order cells were built.
                                        ViewPagerQuiz.visibile(context, lista_drawable.get(position));

                                    }
                                };

                                // The zoom appears only if no UP or CANCEL arrives before the
                                // countdown ends.
                                countDownTimer.start();

                                // Returning true for ACTION_DOWN makes Android deliver the rest of
                                // the gesture, UP or CANCEL, to this listener; with false this
                                // view would get no further events for it.
                                return true;
                            }
                            // Sent when a parent takes over the gesture, for example to scroll;
                            // the zoom is stopped and hidden, and no click is forwarded.
                            case MotionEvent.ACTION_CANCEL: { // gesto preso dal contenitore (scorrimento)
                                countDownTimer.cancel();
                                ViewPagerQuiz.invisibile();
                                break;
                            }
                            case MotionEvent.ACTION_UP: { // fine pressione

                                // Cancelling before the 500 ms mark keeps onFinish from running;
                                // if the zoom is already shown, invisibile hides it.
                                countDownTimer.cancel();

                                ViewPagerQuiz.invisibile();

                                // se l'utente non tiene premuto per almeno MAX_CLICK_DURATION ms, allora è un normale clic e
                                // lo inoltro manualmente alla cella
                                long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                                // Example: release 200 ms after the press gives 200 < 500, so the
                                // tap is forwarded; a 700 ms hold only shows and then hides the
                                // zoom.
                                if (clickDuration < MAX_CLICK_DURATION) {
                                    // getChildAt takes an index among the parent's current child
                                    // views, here given the adapter position.
                                    View child = parent.getChildAt(position);
                                    child.performClick();
                                }
                            }
                        }
                        // False lets the view's own handling also see UP and CANCEL events.
                        return false;
                    }
                });

            }

            // Block mode: nine ImageViews in a 3x3 square; the first nine characters of item pick
            // each block's content in row order.
            if(modalita.equals("celle")){

                ImageView block1_1 = gridView.findViewById(R.id.block1_1);
                ImageView block1_2 = gridView.findViewById(R.id.block1_2);
                ImageView block1_3 = gridView.findViewById(R.id.block1_3);
                ImageView block1_4 = gridView.findViewById(R.id.block1_4);
                ImageView block1_5 = gridView.findViewById(R.id.block1_5);
                ImageView block1_6 = gridView.findViewById(R.id.block1_6);
                ImageView block1_7 = gridView.findViewById(R.id.block1_7);
                ImageView block1_8 = gridView.findViewById(R.id.block1_8);
                ImageView block1_9 = gridView.findViewById(R.id.block1_9);

                // Each block is a third of the card tall: card 270 gives 90.
                block1_1.getLayoutParams().height = card/3;
                block1_2.getLayoutParams().height = card/3;
                block1_3.getLayoutParams().height = card/3;

                block1_4.getLayoutParams().height = card/3;
                block1_5.getLayoutParams().height = card/3;
                block1_6.getLayoutParams().height = card/3;

                block1_7.getLayoutParams().height = card/3;
                block1_8.getLayoutParams().height = card/3;
                block1_9.getLayoutParams().height = card/3;

                // An entry starting with '?' goes to the else branch below even when
                // varianteImmagini is true.
                if (varianteImmagini && item.charAt(0)!='?') {

                    // With an empty key, the blocks get no drawables and no listener here.
                    if (!chiave_sequenza.equals("")) { // con figure geometriche

                        // cerco nella chiave i primi due valori compresi tra 3 e 6
                        int indice = 0;
                        // The search walks the key from its start, skipping values outside 3 to 6,
                        // and figura_b's search continues after figura_a. Example: key "2;5;7;3"
                        // gives figura_a = 5 at index 1 and figura_b = 3 at index 3. The key must
                        // hold at least two values in that range.
                        int figura_a;
                        do {
                            figura_a = Integer.parseInt(chiave_sequenza.split(";")[indice]);
                            indice++;
                        } while (figura_a < 3 || figura_a > 6);

                        int figura_b;
                        do {
                            figura_b = Integer.parseInt(chiave_sequenza.split(";")[indice]);
                            indice++;
                        } while (figura_b < 3 || figura_b > 6);

                        int nero = Color.parseColor("#000000");

                        // Character '1' selects figura_b and any other character figura_a; every
                        // shape is black, at scale 0.75, with no rotation.
                        Drawable figura_1 = PolygonalDrwable.getRotateDrawable(new PolygonalDrwable(nero, item.charAt(0)=='1' ? figura_b : figura_a, 0.75, true), 0.0F);
                        block1_1.setImageDrawable(figura_1);
                        Drawable figura_2 = PolygonalDrwable.getRotateDrawable(new PolygonalDrwable(nero, item.charAt(1)=='1' ? figura_b : figura_a, 0.75, true), 0.0F);
                        block1_2.setImageDrawable(figura_2);
                        Drawable figura_3 = PolygonalDrwable.getRotateDrawable(new PolygonalDrwable(nero, item.charAt(2)=='1' ? figura_b : figura_a, 0.75, true), 0.0F);
                        block1_3.setImageDrawable(figura_3);

                        Drawable figura_4 = PolygonalDrwable.getRotateDrawable(new PolygonalDrwable(nero, item.charAt(3)=='1' ? figura_b : figura_a, 0.75, true), 0.0F);
                        block1_4.setImageDrawable(figura_4);
                        Drawable figura_5 = PolygonalDrwable.getRotateDrawable(new PolygonalDrwable(nero, item.charAt(4)=='1' ? figura_b : figura_a, 0.75, true), 0.0F);
                        block1_5.setImageDrawable(figura_5);
                        Drawable figura_6 = PolygonalDrwable.getRotateDrawable(new PolygonalDrwable(nero, item.charAt(5)=='1' ? figura_b : figura_a, 0.75, true), 0.0F);
                        block1_6.setImageDrawable(figura_6);

                        Drawable figura_7 = PolygonalDrwable.getRotateDrawable(new PolygonalDrwable(nero, item.charAt(6)=='1' ? figura_b : figura_a, 0.75, true), 0.0F);
                        block1_7.setImageDrawable(figura_7);
                        Drawable figura_8 = PolygonalDrwable.getRotateDrawable(new PolygonalDrwable(nero, item.charAt(7)=='1' ? figura_b : figura_a, 0.75, true), 0.0F);
                        block1_8.setImageDrawable(figura_8);
                        Drawable figura_9 = PolygonalDrwable.getRotateDrawable(new PolygonalDrwable(nero, item.charAt(8)=='1' ? figura_b : figura_a, 0.75, true), 0.0F);
                        block1_9.setImageDrawable(figura_9);

                        // The listener sits on the layout holding the nine blocks, and a long
                        // press hands the nine drawables to the zoom view.
                        LinearLayout main_layout_celle = gridView.findViewById(R.id.main_layout_celle);

                        main_layout_celle.setOnTouchListener(new View.OnTouchListener() {

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {

                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN: { // inizio pressione (avvia il conteggio per lo zoom)

                                        long countDownInterval = 100;
                                        long inizioConteggio = 500;

                                        countDownTimer = new CountDownTimer(inizioConteggio, countDownInterval) {

                                            @Override
                                            public void onTick(long leftTimeInMilliseconds) {
                                            }

                                            @Override
                                            public void onFinish() {
                                                ViewPagerQuiz.visibile(context, figura_1, figura_2, figura_3, figura_4, figura_5, figura_6, figura_7, figura_8, figura_9);

                                            }
                                        };

                                        countDownTimer.start();
                                        return true;
                                    }
                                    // Block listeners treat CANCEL and UP alike: stop the
                                    // countdown, hide the zoom and forward no click, unlike image
                                    // cells.
                                    case MotionEvent.ACTION_CANCEL: // gesto preso dal contenitore (scorrimento)
                                    case MotionEvent.ACTION_UP:{ // fine pressione

                                        countDownTimer.cancel();

                                        ViewPagerQuiz.invisibile();
                                        break;
                                    }
                                }
                                return false;
                            }
                        });
                    }

                }
                else {

                    // Line-image path, taken when varianteLinee is non-zero.
                    if (varianteLinee != 0) {

                        int id_forward;
                        int id_backward;

                        // getIdentifier looks drawables up by name and returns 0 when none exists.
                        if (varianteLinee == 2) {
                            id_forward = context.getResources().getIdentifier("line_obliquefromright", "drawable", context.getPackageName());
                            id_backward = context.getResources().getIdentifier("line_obliquefromleft", "drawable", context.getPackageName());
                        }
                        else {
                            id_forward = context.getResources().getIdentifier("line_obliquefromleft", "drawable", context.getPackageName());
                            id_backward = context.getResources().getIdentifier("line_obliquefromright", "drawable", context.getPackageName());
                        }

                        // Holds the resource id shown in each block, or 0 for an empty block, to
                        // pass to the zoom view.
                        int p1 = 0,p2 = 0,p3 = 0,p4 = 0,p5 = 0,p6 = 0,p7 = 0,p8 = 0,p9 = 0;

                        // When set, blocks 1, 5, 6 and 8 use the forward line and blocks 2, 3, 4,
                        // 7 and 9 the backward line; an unset block is painted through
                        // GridAdapter.setColor with colour 0.
                        if (item.charAt(0) == '1')
                        {
                            block1_1.setImageResource(id_forward);
                            p1 = id_forward;
                        }
                        else {
                            GridAdapter.setColor(context,block1_1,0);
                            p1 = 0;
                        }

                        if (item.charAt(1) == '1'){
                            block1_2.setImageResource(id_backward);
                            p2 = id_backward;
                        }
                        else {
                            GridAdapter.setColor(context,block1_2,0);
                            p2 = 0;
                        }

                        if (item.charAt(2) == '1'){
                            block1_3.setImageResource(id_backward);
                            p3 = id_backward;
                        }
                        else{
                            GridAdapter.setColor(context,block1_3,0);
                            p3 = 0;
                        }

                        if (item.charAt(3) == '1'){
                            block1_4.setImageResource(id_backward);
                            p4 = id_backward;
                        }
                        else{
                            GridAdapter.setColor(context,block1_4,0);
                            p4 = 0;
                        }

                        if (item.charAt(4) == '1'){
                            block1_5.setImageResource(id_forward);
                            p5 = id_forward;
                        }
                        else{
                            GridAdapter.setColor(context,block1_5,0);
                            p5 = 0;
                        }

                        if (item.charAt(5) == '1'){
                            block1_6.setImageResource(id_forward);
                            p6 = id_forward;
                        }
                        else{
                            GridAdapter.setColor(context,block1_6,0);
                            p6 = 0;
                        }

                        if (item.charAt(6) == '1'){
                            block1_7.setImageResource(id_backward);
                            p7 = id_backward;
                        }
                        else{
                            GridAdapter.setColor(context,block1_7,0);
                            p7 = 0;
                        }

                        if (item.charAt(7) == '1'){
                            block1_8.setImageResource(id_forward);
                            p8 = id_forward;
                        }
                        else{
                            GridAdapter.setColor(context,block1_8,0);
                            p8 = 0;
                        }

                        if (item.charAt(8) == '1'){
                            block1_9.setImageResource(id_backward);
                            p9 = id_backward;
                        }
                        else{
                            GridAdapter.setColor(context,block1_9,0);
                            p9 = 0;
                        }

                        LinearLayout main_layout_celle = gridView.findViewById(R.id.main_layout_celle);

                        // The p variables are reassigned above, so Java needs these effectively
                        // final copies before the anonymous listener can capture them.
                        int finalP1 = p1;
                        int finalP2 = p2;
                        int finalP3 = p3;
                        int finalP4 = p4;
                        int finalP5 = p5;
                        int finalP6 = p6;
                        int finalP7 = p7;
                        int finalP8 = p8;
                        int finalP9 = p9;
                        main_layout_celle.setOnTouchListener(new View.OnTouchListener() {

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {

                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN: { // inizio pressione (avvia il conteggio per lo zoom)

                                        long countDownInterval = 100;
                                        long inizioConteggio = 500;

                                        countDownTimer = new CountDownTimer(inizioConteggio, countDownInterval) {

                                            @Override
                                            public void onTick(long leftTimeInMilliseconds) {
                                            }

                                            @Override
                                            public void onFinish() {
                                                // The zoom view receives the nine resource ids,
                                                // where 0 marks an empty block.
                                                ViewPagerQuiz.visibile(context, finalP1, finalP2 ,finalP3, finalP4, finalP5, finalP6, finalP7, finalP8, finalP9);

                                            }
                                        };

                                        countDownTimer.start();
                                        return true;
                                    }
                                    case MotionEvent.ACTION_CANCEL: // gesto preso dal contenitore (scorrimento)
                                    case MotionEvent.ACTION_UP:{ // fine pressione

                                        countDownTimer.cancel();

                                        ViewPagerQuiz.invisibile();
                                        break;
                                    }
                                }
                                return false;
                            }
                        });

                    }
                    else if(!chiave_sequenza.equals("") && chiave_sequenza.split(";").length>=2) { // con colori

                        // The index is 0 when the character is '1' and 1 otherwise. Example: key
                        // "4;7" gives 4 for '1' and 7 for '0' or '?'.
                        int color_a = Integer.parseInt(chiave_sequenza.split(";")[1 - (item.charAt(0)=='1'? 1 : 0)]);
                        int color_b = Integer.parseInt(chiave_sequenza.split(";")[1 - (item.charAt(1)=='1'? 1 : 0)]);
                        int color_c = Integer.parseInt(chiave_sequenza.split(";")[1 - (item.charAt(2)=='1'? 1 : 0)]);

                        int color_d = Integer.parseInt(chiave_sequenza.split(";")[1 - (item.charAt(3)=='1'? 1 : 0)]);
                        int color_e = Integer.parseInt(chiave_sequenza.split(";")[1 - (item.charAt(4)=='1'? 1 : 0)]);
                        int color_f = Integer.parseInt(chiave_sequenza.split(";")[1 - (item.charAt(5)=='1'? 1 : 0)]);

                        int color_g = Integer.parseInt(chiave_sequenza.split(";")[1 - (item.charAt(6)=='1'? 1 : 0)]);
                        int color_h = Integer.parseInt(chiave_sequenza.split(";")[1 - (item.charAt(7)=='1'? 1 : 0)]);
                        int color_i = Integer.parseInt(chiave_sequenza.split(";")[1 - (item.charAt(8)=='1'? 1 : 0)]);

                        // GridAdapter.setColor paints each block with its parsed colour code.
                        GridAdapter.setColor( context, block1_1, color_a);
                        GridAdapter.setColor( context, block1_2, color_b);
                        GridAdapter.setColor( context, block1_3, color_c);

                        GridAdapter.setColor( context, block1_4, color_d);
                        GridAdapter.setColor( context, block1_5, color_e);
                        GridAdapter.setColor( context, block1_6, color_f);

                        GridAdapter.setColor( context, block1_7, color_g);
                        GridAdapter.setColor( context, block1_8, color_h);
                        GridAdapter.setColor( context, block1_9, color_i);

                        LinearLayout main_layout_celle = gridView.findViewById(R.id.main_layout_celle);

                        main_layout_celle.setOnTouchListener(new View.OnTouchListener() {

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {

                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN: { // inizio pressione (avvia il conteggio per lo zoom)

                                        long countDownInterval = 100;
                                        long inizioConteggio = 500;

                                        countDownTimer = new CountDownTimer(inizioConteggio, countDownInterval) {

                                            @Override
                                            public void onTick(long leftTimeInMilliseconds) {
                                            }

                                            @Override
                                            public void onFinish() {
                                                // The zoom view receives the nine colour codes in
                                                // row order.
                                                ViewPagerQuiz.visibile(context, color_a, color_b ,color_c, color_d, color_e, color_f, color_g, color_h, color_i);

                                            }
                                        };

                                        countDownTimer.start();
                                        return true;
                                    }
                                    case MotionEvent.ACTION_CANCEL: // gesto preso dal contenitore (scorrimento)
                                    case MotionEvent.ACTION_UP:{ // fine pressione

                                        countDownTimer.cancel();

                                        ViewPagerQuiz.invisibile();
                                        break;
                                    }
                                }
                                return false;
                            }
                        });

                    }
                    else {
                        // Fallback when no line variant applies and the key has fewer than two
                        // entries: "image2" for a block whose character is '1', "image1" for any
                        // other character.
                        int id_default = context.getResources().getIdentifier("image1", "drawable", context.getPackageName());
                        int id_selected = context.getResources().getIdentifier("image2", "drawable", context.getPackageName());

                        // Same id recording as the line path, except an unset block stores
                        // id_default instead of 0.
                        int p1 = 0,p2 = 0,p3 = 0,p4 = 0,p5 = 0,p6 = 0,p7 = 0,p8 = 0,p9 = 0;

                        if (item.charAt(0) == '1')
                        {
                            block1_1.setImageResource(id_selected);
                            p1 = id_selected;
                        }
                        else{
                            block1_1.setImageResource(id_default);
                            p1 = id_default;
                        }

                        if (item.charAt(1) == '1'){
                            block1_2.setImageResource(id_selected);
                            p2 = id_selected;
                        }
                        else{
                            block1_2.setImageResource(id_default);
                            p2 = id_default;
                        }

                        if (item.charAt(2) == '1'){
                            block1_3.setImageResource(id_selected);
                            p3 = id_selected;
                        }
                        else{
                            block1_3.setImageResource(id_default);
                            p3 = id_default;
                        }

                        if (item.charAt(3) == '1'){
                            block1_4.setImageResource(id_selected);
                            p4 = id_selected;
                        }
                        else{
                            block1_4.setImageResource(id_default);
                            p4 = id_default;
                        }

                        if (item.charAt(4) == '1'){
                            block1_5.setImageResource(id_selected);
                            p5 = id_selected;
                        }
                        else{
                            block1_5.setImageResource(id_default);
                            p5 = id_default;
                        }

                        if (item.charAt(5) == '1'){
                            block1_6.setImageResource(id_selected);
                            p6 = id_selected;
                        }
                        else{
                            block1_6.setImageResource(id_default);
                            p6 = id_default;
                        }

                        if (item.charAt(6) == '1'){
                            block1_7.setImageResource(id_selected);
                            p7 = id_selected;
                        }
                        else{
                            block1_7.setImageResource(id_default);
                            p7 = id_default;
                        }

                        if (item.charAt(7) == '1'){
                            block1_8.setImageResource(id_selected);
                            p8 = id_selected;
                        }
                        else{
                            block1_8.setImageResource(id_default);
                            p8 = id_default;
                        }

                        if (item.charAt(8) == '1'){
                            block1_9.setImageResource(id_selected);
                            p9 = id_selected;
                        }
                        else{
                            block1_9.setImageResource(id_default);
                            p9 = id_default;
                        }

                        LinearLayout main_layout_celle = gridView.findViewById(R.id.main_layout_celle);

                        int finalP1 = p1;
                        int finalP2 = p2;
                        int finalP3 = p3;
                        int finalP4 = p4;
                        int finalP5 = p5;
                        int finalP6 = p6;
                        int finalP7 = p7;
                        int finalP8 = p8;
                        int finalP9 = p9;
                        main_layout_celle.setOnTouchListener(new View.OnTouchListener() {

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {

                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN: { // inizio pressione (avvia il conteggio per lo zoom)

                                        long countDownInterval = 100;
                                        long inizioConteggio = 500;

                                        countDownTimer = new CountDownTimer(inizioConteggio, countDownInterval) {

                                            @Override
                                            public void onTick(long leftTimeInMilliseconds) {
                                            }

                                            @Override
                                            public void onFinish() {
                                                ViewPagerQuiz.visibile(context, finalP1, finalP2 ,finalP3, finalP4, finalP5, finalP6, finalP7, finalP8, finalP9);

                                            }
                                        };

                                        countDownTimer.start();
                                        return true;
                                    }
                                    case MotionEvent.ACTION_CANCEL: // gesto preso dal contenitore (scorrimento)
                                    case MotionEvent.ACTION_UP:{ // fine pressione

                                        countDownTimer.cancel();

                                        ViewPagerQuiz.invisibile();
                                        break;
                                    }
                                }
                                return false;
                            }
                        });
                    }
                }

            }

            // Sequence mode: each of the nine characters is a digit that picks a colour code from
            // chiave_sequenza.
            if(modalita.equals("sequenza")){

                ImageView block1_1 = gridView.findViewById(R.id.block1_1);
                ImageView block1_2 = gridView.findViewById(R.id.block1_2);
                ImageView block1_3 = gridView.findViewById(R.id.block1_3);
                ImageView block1_4 = gridView.findViewById(R.id.block1_4);
                ImageView block1_5 = gridView.findViewById(R.id.block1_5);
                ImageView block1_6 = gridView.findViewById(R.id.block1_6);
                ImageView block1_7 = gridView.findViewById(R.id.block1_7);
                ImageView block1_8 = gridView.findViewById(R.id.block1_8);
                ImageView block1_9 = gridView.findViewById(R.id.block1_9);

                block1_1.getLayoutParams().height = card/3;
                block1_2.getLayoutParams().height = card/3;
                block1_3.getLayoutParams().height = card/3;

                block1_4.getLayoutParams().height = card/3;
                block1_5.getLayoutParams().height = card/3;
                block1_6.getLayoutParams().height = card/3;

                block1_7.getLayoutParams().height = card/3;
                block1_8.getLayoutParams().height = card/3;
                block1_9.getLayoutParams().height = card/3;

                // Digit d reads key entry d-1. Example: key "3;8;5" with character '2' gives 8.
                // Each digit must run from 1 up to the number of entries, since '0' would ask for
                // index -1.
                int color_a = Integer.parseInt(chiave_sequenza.split(";")[Character.getNumericValue(item.charAt(0))-1]);
                int color_b = Integer.parseInt(chiave_sequenza.split(";")[Character.getNumericValue(item.charAt(1))-1]);
                int color_c = Integer.parseInt(chiave_sequenza.split(";")[Character.getNumericValue(item.charAt(2))-1]);

                int color_d = Integer.parseInt(chiave_sequenza.split(";")[Character.getNumericValue(item.charAt(3))-1]);
                int color_e = Integer.parseInt(chiave_sequenza.split(";")[Character.getNumericValue(item.charAt(4))-1]);
                int color_f = Integer.parseInt(chiave_sequenza.split(";")[Character.getNumericValue(item.charAt(5))-1]);

                int color_g = Integer.parseInt(chiave_sequenza.split(";")[Character.getNumericValue(item.charAt(6))-1]);
                int color_h = Integer.parseInt(chiave_sequenza.split(";")[Character.getNumericValue(item.charAt(7))-1]);
                int color_i = Integer.parseInt(chiave_sequenza.split(";")[Character.getNumericValue(item.charAt(8))-1]);

                GridAdapter.setColor( context, block1_1, color_a);
                GridAdapter.setColor( context, block1_2, color_b);
                GridAdapter.setColor( context, block1_3, color_c);

                GridAdapter.setColor( context, block1_4, color_d);
                GridAdapter.setColor( context, block1_5, color_e);
                GridAdapter.setColor( context, block1_6, color_f);

                GridAdapter.setColor( context, block1_7, color_g);
                GridAdapter.setColor( context, block1_8, color_h);
                GridAdapter.setColor( context, block1_9, color_i);

                // A long press hands the nine colour codes to the zoom view.
                LinearLayout main_layout_celle = gridView.findViewById(R.id.main_layout_celle);

                main_layout_celle.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN: { // inizio pressione (avvia il conteggio per lo zoom)

                                long countDownInterval = 100;
                                long inizioConteggio = 500;

                                countDownTimer = new CountDownTimer(inizioConteggio, countDownInterval) {

                                    @Override
                                    public void onTick(long leftTimeInMilliseconds) {
                                    }

                                    @Override
                                    public void onFinish() {
                                        ViewPagerQuiz.visibile(context, color_a, color_b ,color_c, color_d, color_e, color_f, color_g, color_h, color_i);

                                    }
                                };

                                countDownTimer.start();
                                return true;
                            }
                            case MotionEvent.ACTION_CANCEL: // gesto preso dal contenitore (scorrimento)
                            case MotionEvent.ACTION_UP:{ // fine pressione

                                countDownTimer.cancel();

                                ViewPagerQuiz.invisibile();
                                break;
                            }
                        }
                        return false;
                    }
                });

            }
        }
        else { gridView = (LinearLayout) convertView; }

        // Either the newly built cell or the recycled view as it was.
        return gridView;
    }

    /**
     * Returns 1.65 percent of Utility.getScreenHeight truncated to whole pixels, and sets no
     * padding itself. Example: a 1920-pixel height gives 31.68, so 31.
     */
    private int setPadding(){
        int padding = (int)(Utility.getScreenHeight()*1.65F/100.0F);
        return padding;
    }
}
