/*
 * Serializable record built entirely from constructor arguments, plus a four-slot cell-state array
 * that callers change through setCellaBlocked and setCellaSoluzione and read back through
 * getCelle. Apart from that array, only soluzione_data can change after construction, so both
 * travel with the object when it is serialized.
 */
package com.taldevo.iqtestraven.object;

import java.io.Serializable;
import java.util.Arrays;

public class Raven implements Serializable {

    private String modalita, tipologia, matrice;
    private boolean varianteImmagini, domanda_bonus, immaginiGeometriche;
    private int numero_soluzioni, cella_soluzione, soluzione_data, numero_elementi, varianteLinee;
    private String chiave_sequenza;
    /**
     * Per-cell state: 0 is the starting value, 2 is written for blocked cells and 1 for the
     * solution cell; the array has four slots, so only indexes 0 to 3 are valid.
     */
    private int[] celle = new int[4];

    public Raven(String modalita, String tipologia, boolean varianteImmagini, String matrice, int numero_soluzioni, int cella_soluzione, int soluzione_data, int numero_elementi, String chiave_sequenza, boolean domanda_bonus, boolean immaginiGeometriche, int varianteLinee) {
        this.modalita = modalita;
        this.tipologia = tipologia;
        this.varianteImmagini = varianteImmagini;
        this.matrice = matrice;
        this.numero_soluzioni = numero_soluzioni;
        this.cella_soluzione = cella_soluzione;
        this.soluzione_data = soluzione_data;
        this.numero_elementi = numero_elementi;
        this.chiave_sequenza = chiave_sequenza;
        for (int i = 0; i < 4; i++) celle[i] = 0;
        this.domanda_bonus = domanda_bonus;
        this.immaginiGeometriche = immaginiGeometriche;
        this.varianteLinee = varianteLinee;
    }

    /**
     * Marks only the given cell as 2 and leaves the others as they were; an index outside 0 to 3
     * throws ArrayIndexOutOfBoundsException.
     */
    public void setCellaBlocked(int selected_cell) {
        celle[selected_cell] = 2;
    }

    /**
     * Rewrites every slot: cella_soluzione 1 gives {2,1,2,2}, and an index outside 0 to 3 throws
     * nothing but leaves all four at 2; the stored cella_soluzione field is not updated.
     */
    public void setCellaSoluzione(int cella_soluzione) {
        for (int i = 0; i < celle.length; i++) {
            if (i == cella_soluzione) celle[i] = 1;
            else celle[i] = 2;
        }
    }

    /**
     * Returns a copy, so changes made by callers cannot alter the stored states.
     */
    public int[] getCelle() {
        return Arrays.copyOf(celle, celle.length);
    }

    public void setSoluzione_data(int soluzione_data) {
        this.soluzione_data = soluzione_data;
    }

    public String getModalita() {
        return modalita;
    }

    public String getTipologia() {
        return tipologia;
    }

    public boolean isVarianteImmagini() {
        return varianteImmagini;
    }

    public String getMatrice() {
        return matrice;
    }

    public int getNumero_soluzioni() {
        return numero_soluzioni;
    }

    public int getCella_soluzione() {
        return cella_soluzione;
    }

    public int getSoluzione_data() {
        return soluzione_data;
    }

    public int getNumero_elementi() {
        return numero_elementi;
    }

    public boolean isDomanda_bonus() {
        return domanda_bonus;
    }

    public String getChiave_sequenza() {
        return chiave_sequenza;
    }

    public boolean isImmaginiGeometriche() {
        return immaginiGeometriche;
    }

    public int getVarianteLinee() {
        return varianteLinee;
    }
}
