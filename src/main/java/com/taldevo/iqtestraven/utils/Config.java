/*
 * Serializable holder of four boolean options and two strings, with getters and setters and no
 * other logic. The booleans start false; seleziona starts as the numbers 1 to 8, each followed by
 * a semicolon, the last included, and seleziona_prec starts empty.
 */
package com.taldevo.iqtestraven.utils;

import java.io.Serializable;

public class Config implements Serializable {
    private boolean inverti_colonne = false, solo_righe = false, rotazione_celle = false, nascondi_cella = false;
    /**
     * Values passed to setSeleziona and setSeleziona_prec are stored as given, with no check of
     * their format.
     */
    private String seleziona = "1;2;3;4;5;6;7;8;", seleziona_prec = "";

    public boolean isInverti_colonne() {
        return inverti_colonne;
    }

    public boolean isSolo_righe() {
        return solo_righe;
    }

    public boolean isRotazione_celle() {
        return rotazione_celle;
    }

    public boolean isNascondi_cella() {
        return nascondi_cella;
    }

    public String getSeleziona() {
        return seleziona;
    }
    public String getSeleziona_prec() {
        return seleziona_prec;
    }

    public void setInverti_colonne(boolean inverti_colonne) {
        this.inverti_colonne = inverti_colonne;
    }

    public void setSolo_righe(boolean solo_righe) {
        this.solo_righe = solo_righe;
    }

    public void setRotazione_celle(boolean rotazione_celle) {
        this.rotazione_celle = rotazione_celle;
    }

    public void setNascondi_cella(boolean nascondi_cella) {
        this.nascondi_cella = nascondi_cella;
    }

    public void setSeleziona(String seleziona) {
        this.seleziona = seleziona;
    }

    public void setSeleziona_prec(String seleziona_prec) {
        this.seleziona_prec = seleziona_prec;
    }
}
