/*
 * Builds one quiz page per Raven item for a ViewPager and records which of four answers the user
 * picks. instantiateItem inflates the page, sets up the radios from the item's stored answer and
 * getCelle() states, and splits getMatrice() into matrix and solution cells. Depending on the
 * constructor flags and getRandom, it may transpose, rotate or hide cells, then passes both
 * strings to GridAdapter and GridAdapterSolutions. Each row and radio click goes to setRisposta,
 * which writes the pick back into the Raven list unless a cell already holds 1. The view field and
 * the static soluzione_data are overwritten by each page built.
 */
package com.taldevo.iqtestraven;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.taldevo.iqtestraven.object.Raven;
import com.taldevo.iqtestraven.utils.ExpandableHeightGridView;
import com.taldevo.iqtestraven.utils.GridAdapter;
import com.taldevo.iqtestraven.utils.GridAdapterSolutions;
import com.taldevo.iqtestraven.utils.Utility;

import java.util.ArrayList;

public class SlideAdapterQuiz extends PagerAdapter {

    private Activity activity;
    private Context context;
    /**
     * Holds the last page inflated by instantiateItem. compatibilita_grafica reads it, so it only
     * refers to the current page until the next page is built.
     */
    private View view;
    private ArrayList<Raven> listaRaven;

    /**
     * Set by setRisposta from getCelle() at each click; it is true when some cell holds 1.
     */
    private boolean soluzioneData;

    /**
     * Static, so every adapter instance shares it. It holds the answer of the page built most
     * recently, or the last answer stored by setRisposta.
     */
    private static int soluzione_data;
    private Chronometer chronometer;
    private int numero_domande;

    private boolean inverti_colonne;
    private boolean rotazione_celle;
    private boolean nascondi_cella;

    public SlideAdapterQuiz(Activity activity, Context context, ArrayList<Raven> listaRaven, int numero_domande,
                            boolean inverti_colonne, boolean rotazione_celle, boolean nascondi_cella) {
        this.activity=activity;
        this.context=context;
        this.listaRaven=listaRaven;
        soluzioneData=false;
        this.inverti_colonne=inverti_colonne;
        this.rotazione_celle=rotazione_celle;
        this.nascondi_cella=nascondi_cella;
    }

    @Override
    public int getCount() {
        return listaRaven.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view==o;

    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {

        LayoutInflater layoutInflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = layoutInflater.inflate(R.layout.slidelayoutquiz, container, false);

        boolean varianteImmagini=listaRaven.get(position).isVarianteImmagini();
        String matrice=listaRaven.get(position).getMatrice();
        soluzione_data=listaRaven.get(position).getSoluzione_data();


        ExpandableHeightGridView gridView_matrici=view.findViewById(R.id.gridview_matrici);
        ExpandableHeightGridView gridView_soluzioni=view.findViewById(R.id.gridview_soluzioni);


        final LinearLayout layout_checkbox1=view.findViewById(R.id.layo_checkbox1);
        final LinearLayout layout_checkbox2=view.findViewById(R.id.layo_checkbox2);
        final LinearLayout layout_checkbox3=view.findViewById(R.id.layo_checkbox3);
        final LinearLayout layout_checkbox4=view.findViewById(R.id.layo_checkbox4);

        final RadioButton radio1=view.findViewById(R.id.radio1);
        final RadioButton radio2=view.findViewById(R.id.radio2);
        final RadioButton radio3=view.findViewById(R.id.radio3);
        final RadioButton radio4=view.findViewById(R.id.radio4);

        // Restores the saved answer: values 0 to 3 check radio1 to radio4, and any other value
        // checks none.
        if(soluzione_data==0) radio1.setChecked(true);
        else if(soluzione_data==1) radio2.setChecked(true);
        else if(soluzione_data==2) radio3.setChecked(true);
        else if(soluzione_data==3) radio4.setChecked(true);

        // A cell state of 1 gives the choice the #002d56 background; setRisposta treats that cell
        // as the answer already locked in.
        if(listaRaven.get(position).getCelle()[0]==1) radio1.setBackgroundColor(Color.parseColor("#002d56"));
        if(listaRaven.get(position).getCelle()[1]==1) radio2.setBackgroundColor(Color.parseColor("#002d56"));
        if(listaRaven.get(position).getCelle()[2]==1) radio3.setBackgroundColor(Color.parseColor("#002d56"));
        if(listaRaven.get(position).getCelle()[3]==1) radio4.setBackgroundColor(Color.parseColor("#002d56"));


        // A state of 2 gives the grey background; setRisposta refuses to select such a choice.
        if(listaRaven.get(position).getCelle()[0]==2) radio1.setBackgroundColor(Color.parseColor("#BDBDBD"));
        if(listaRaven.get(position).getCelle()[1]==2) radio2.setBackgroundColor(Color.parseColor("#BDBDBD"));
        if(listaRaven.get(position).getCelle()[2]==2) radio3.setBackgroundColor(Color.parseColor("#BDBDBD"));
        if(listaRaven.get(position).getCelle()[3]==2) radio4.setBackgroundColor(Color.parseColor("#BDBDBD"));

        // Tags are "radio", then the position, then a digit 1 to 4; e.g. page 12, index 0 gives
        // "radio121". The single trailing digit keeps tags of different pages apart.
        radio1.setTag("radio"+position+"1");//0
        radio2.setTag("radio"+position+"2");//1
        radio3.setTag("radio"+position+"3");//2
        radio4.setTag("radio"+position+"4");//3

        // The first eight ';' pieces form the matrix and the rest the solutions, each
        // re-terminated with ';'. For example "a;b;c;d;e;f;g;h;p;q" gives "a;...;h;" and "p;q;".
        // With eight or fewer pieces the solutions stay empty.
        String[] strings=matrice.split(";");
        StringBuilder stringBuilder=new StringBuilder();
        StringBuilder solutionBuilder=new StringBuilder();
        for(int i=0;i<strings.length; i++){
            if(i<8) stringBuilder.append(strings[i]+";");
            else solutionBuilder.append(strings[i]+";");
        }

        String modalita=listaRaven.get(position).getModalita();
        //prova a scambiare colonne
        if(inverti_colonne)
        {
            // Transposes only when getRandom returns an even value, and inverti_matrice leaves the
            // cells unchanged unless there are exactly eight.
            if(CreaMatriceImmagini.getRandom(1,3)%2==0)
                stringBuilder=inverti_matrice(stringBuilder);
        }

        //prova a ruotare le celle della matrice e delle soluzioni
        if(rotazione_celle) {

            // Rotation applies only to the "celle" and "sequenza" modes. The same direction goes
            // to matrix and solutions, so both turn the same way.
            if(CreaMatriceImmagini.getRandom(1,3)%2==0 && (modalita.equals("celle")|| modalita.equals("sequenza"))) {

                boolean rotazione_destra=false;
                if(CreaMatriceImmagini.getRandom(1,3)%2==0) rotazione_destra=true;
                stringBuilder = ruota_matrice(stringBuilder, 1, rotazione_destra);

                solutionBuilder = ruota_soluzioni(solutionBuilder, 1, rotazione_destra);
            }
        }


        //INSERIRE ??? ->
        //prova ad eliminare una cella a caso dalla matrice del problema
        int primaCellaNascosta=-1;
        // primaCellaNascosta stays -1 unless the flag is set and getRandom gives an even value;
        // then getRandom(0,9) picks the index passed to GridAdapter.
        if(nascondi_cella)
        {
            if(CreaMatriceImmagini.getRandom(1,3)%2==0)
                primaCellaNascosta=CreaMatriceImmagini.getRandom(0,9);
        }
        // The placeholder ninth cell is appended after transposing and rotating, so it is never
        // moved or rotated.
        stringBuilder.append("?????????;");
        // Drops the last ';' so the string ends with the placeholder cell.
        stringBuilder.setLength(Math.max(stringBuilder.length() - 1, 0));

        // Same trim for the solutions; Math.max keeps an empty builder at length 0 when there were
        // no solution pieces.
        solutionBuilder.setLength(Math.max(solutionBuilder.length() - 1, 0));


        String chiave_sequenza=listaRaven.get(position).getChiave_sequenza();
        gridView_matrici.setAdapter(new GridAdapter(activity, context, stringBuilder.toString(), modalita, varianteImmagini,
                chiave_sequenza, primaCellaNascosta, listaRaven.get(position).getNumero_elementi(),
                listaRaven.get(position).isImmaginiGeometriche(), listaRaven.get(position).getVarianteLinee()));


        gridView_soluzioni.setAdapter(new GridAdapterSolutions(activity, context, solutionBuilder.toString(), soluzione_data,
                modalita, varianteImmagini, listaRaven.get(position).getCelle(),
                chiave_sequenza, listaRaven.get(position).getNumero_elementi(),
                listaRaven.get(position).isImmaginiGeometriche(), listaRaven.get(position).getVarianteLinee()));
        gridView_soluzioni.setExpanded(true);
        gridView_matrici.setExpanded(true);

        gridView_soluzioni.setTag("grid"+position);

        // Both the row layout and its radio get a listener with the same answer index, so a tap on
        // either goes through setRisposta.
        setOnClickListener(layout_checkbox1, position, 0, radio1, radio2, radio3, radio4);
        setOnClickListener(radio1, position, 0, radio1, radio2, radio3, radio4);

        setOnClickListener(layout_checkbox2, position, 1, radio1, radio2, radio3, radio4);
        setOnClickListener(radio2, position, 1, radio1, radio2, radio3, radio4);

        setOnClickListener(layout_checkbox3, position, 2, radio1, radio2, radio3, radio4);
        setOnClickListener(radio3, position, 2, radio1, radio2, radio3, radio4);

        setOnClickListener(layout_checkbox4, position, 3, radio1, radio2, radio3, radio4);
        setOnClickListener(radio4, position, 3, radio1, radio2, radio3, radio4);


        container.addView(view);

        compatibilita_grafica();

        return view;
    }

    /**
     * The final parameters fix the page and answer index for each listener; soluzione_data here
     * shadows the static field.
     */
    private void setOnClickListener(View view, final int position, final int soluzione_data,
                                    final RadioButton radio1, final RadioButton radio2, final RadioButton radio3, final RadioButton radio4){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRisposta(position, soluzione_data, radio1, radio2, radio3, radio4);
            }
        });
    }

    /**
     * Scans getCelle() for a 1, and the last such index becomes cellaSoluzione. With no 1, a click
     * on a state-2 choice is undone; otherwise non-blocked radios are cleared, the clicked one is
     * checked and its index is saved. With a 1, the clicked radio is cleared and the locked one
     * rechecked. E.g. celle {0,1,0,0} and a click on index 3: radio4 is unchecked and radio2
     * checked again.
     */
    private void setRisposta(int position, int soluzione_data, RadioButton radio1, RadioButton radio2, RadioButton radio3, RadioButton radio4){

        soluzioneData=false;
        int cellaSoluzione=-1;
        for(int i=0; i<listaRaven.get(position).getCelle().length; i++) {
            if(listaRaven.get(position).getCelle()[i]==1){
                soluzioneData=true;
                cellaSoluzione=i;
            }
        }

        if(!soluzioneData) {
            //nessuna risposta data

            if(listaRaven.get(position).getCelle()[soluzione_data]==2){
                // The clicked choice is blocked, so its check is undone and nothing is stored.
                if(soluzione_data==0) radio1.setChecked(false);
                else if(soluzione_data==1) radio2.setChecked(false);
                else if(soluzione_data==2) radio3.setChecked(false);
                else if(soluzione_data==3) radio4.setChecked(false);
                return;
            }

            // Unchecks every choice of this page that is not blocked. getCelle() must have
            // numero_soluzioni+1 entries, and indexes above 3 match no button.
            for (int i = 0; i < listaRaven.get(position).getNumero_soluzioni()+1; i++) {
                if(listaRaven.get(position).getCelle()[i]==2) continue;
                if (i == 0) {
                    radio1.setChecked(false);
                } else if (i == 1) {
                    radio2.setChecked(false);
                } else if (i == 2) {
                    radio3.setChecked(false);
                } else if (i == 3) {
                    radio4.setChecked(false);
                }
            }

            if (soluzione_data == 0) radio1.setChecked(true);
            else if (soluzione_data == 1) radio2.setChecked(true);
            else if (soluzione_data == 2) radio3.setChecked(true);
            else if (soluzione_data == 3) radio4.setChecked(true);

            // Through this, the assignment targets the static field shared by every instance.
            this.soluzione_data=soluzione_data;//salvo la risposta dell'utente
            // Stored in the model so instantiateItem restores the check if the page is rebuilt.
            listaRaven.get(position).setSoluzione_data(soluzione_data);

        }else{
            //soluzione già data

            if(soluzione_data==0) radio1.setChecked(false);
            else if(soluzione_data==1) radio2.setChecked(false);
            else if(soluzione_data==2) radio3.setChecked(false);
            else if(soluzione_data==3) radio4.setChecked(false);

            // Rechecks the locked answer, so the radios cannot change once a cell holds 1.
            if(cellaSoluzione==0) radio1.setChecked(true);
            else if(cellaSoluzione==1) radio2.setChecked(true);
            else if(cellaSoluzione==2) radio3.setChecked(true);
            else if(cellaSoluzione==3) radio4.setChecked(true);
        }

    }

    //METODO CHE TRASPONE LA MATRICE 3x3 (SENZA L'ULTIMA CELLA)
    //![a][b][c]    ![a][d][g]
    //![d][e][f] ->  ![b][e][h]
    //![g][h]       ![c][f]
    private StringBuilder inverti_matrice (StringBuilder matrice){

        StringBuilder nuova_matrice=new StringBuilder();
        String[] arrayMatrice=matrice.toString().split(";");
        if(arrayMatrice.length!=8) return matrice;

        // New slot k reads old cell (k%3)*3+k/3; e.g. slot 1 reads cell 3 and slot 5 reads cell 7.
        // The ninth cell appended later keeps slot 8.
        nuova_matrice.append(arrayMatrice[0]+";");
        nuova_matrice.append(arrayMatrice[3]+";");
        nuova_matrice.append(arrayMatrice[6]+";");
        nuova_matrice.append(arrayMatrice[1]+";");
        nuova_matrice.append(arrayMatrice[4]+";");
        nuova_matrice.append(arrayMatrice[7]+";");
        nuova_matrice.append(arrayMatrice[2]+";");
        nuova_matrice.append(arrayMatrice[5]+";");

        return nuova_matrice;

    }



    //ruota ciclicamente i caratteri di ogni cella di (indice cella * step) posizioni
    private StringBuilder ruota_matrice(StringBuilder matrice, int step, boolean direction){

        // Character j of cell i comes from index i*step+j, or j-i*step when direction is true.
        // With step 1, cell 1 "abcd" becomes "bcda", or "dabc" when true. Cell 0 is unchanged, and
        // each output cell ends with ';'.
        StringBuilder nuova_matrice = new StringBuilder();
        String[] arrayMatrice = matrice.toString().split(";");

        for (int i = 0; i < arrayMatrice.length; i++){
            for (int j = 0; j < arrayMatrice[i].length(); j++){

                int index = i * step + j;
                if (direction) index = j - i * step;
                // These loops wrap the index into 0..length-1 even when the shift exceeds the cell
                // length; an empty cell skips the inner loop and yields just ';'.
                while (index >= arrayMatrice[i].length()) {
                    index -= arrayMatrice[i].length();
                }

                while (index < 0) {
                    index += arrayMatrice[i].length();
                }

                nuova_matrice.append(arrayMatrice[i].charAt(index));
            }

            nuova_matrice.append(";");

        }

        return nuova_matrice;
    }


    //ruota ciclicamente i caratteri di ogni soluzione di (step * 8) posizioni
    private StringBuilder ruota_soluzioni(StringBuilder soluzioni, int step, boolean direction) {

        // Every solution is shifted by the same step*8 characters, wrapped like ruota_matrice.
        // E.g. with step 1, "abcdefghi" becomes "iabcdefgh" when direction is false and
        // "bcdefghia" when true.
        StringBuilder nuove_soluzioni = new StringBuilder();
        String[] arraySoluzioni = soluzioni.toString().split(";");

        for (int i = 0; i < arraySoluzioni.length; i++){

            for (int j = 0; j < arraySoluzioni[i].length(); j++){

                int index = step * 8 + j;
                if (direction) index = j - step * 8;
                while (index >= arraySoluzioni[i].length()) {
                    index -= arraySoluzioni[i].length();
                }

                while (index < 0) {
                    index += arraySoluzioni[i].length();
                }
                nuove_soluzioni.append(arraySoluzioni[i].charAt(index));
            }

            nuove_soluzioni.append(";");
        }

        return nuove_soluzioni;

    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cast requires the root inflated from slidelayoutquiz to be a RelativeLayout.
        container.removeView((RelativeLayout) object);
    }

    public void setSoluzioneData(){
        soluzioneData=true;
    }


    private void compatibilita_grafica(){

        // Requires context to be an Activity; Utility is constructed before its static screen
        // getters are read.
        new Utility((Activity) context);

        // The margin is the smaller of 2.4% of width and 1.15% of height; e.g. on 1080x2340 it is
        // min(25, 26) = 25 px.
        float margin = Math.min((int) (Utility.getScreenWidth() * 2.4f / 100),
                                (int) (Utility.getScreenHeight() * 1.15f / 100));

        CardView cardView = view.findViewById(R.id.cardview_arcade);
        ViewGroup.MarginLayoutParams marginLayoutParamsCardView = (ViewGroup.MarginLayoutParams) cardView.getLayoutParams();
        marginLayoutParamsCardView.leftMargin = (int) margin;
        marginLayoutParamsCardView.rightMargin = (int) margin;
        marginLayoutParamsCardView.topMargin = (int) margin;
        marginLayoutParamsCardView.bottomMargin = (int) margin;
        cardView.setCardElevation(Math.min(Utility.getScreenWidth() * 0.48f / 100, Utility.getScreenHeight() * 0.23f / 100));

        LinearLayout mainLayout = view.findViewById(R.id.layo_main);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mainLayout.getLayoutParams();
        // Overwrites the card's top margin set above with 1.1% of the screen width.
        marginLayoutParamsCardView.topMargin = (int) (Utility.getScreenWidth() * 1.1f / 100);

        TextView txtSoluzione = view.findViewById(R.id.txt_soluzione);
        int padding_text = Math.min((int) (Utility.getScreenWidth() * 1.2f / 100), (int) (Utility.getScreenHeight() * 0.57f / 100));
        txtSoluzione.setPadding(padding_text, padding_text, padding_text, padding_text);
        // The pixel size is divided by scaledDensity because setTextSize(float) takes sp; e.g. a
        // height of 2340 gives 48 px, or 16 sp at density 3.
        txtSoluzione.setTextSize((int) (Utility.getScreenHeight() * 2.07f / 100)/ Utility.getScaledDensity());



    }
}
