/*
 * Immutable serializable value holding two ints and a percentage kept as a String rather than a
 * number; the constructor sets all three and no setter changes them.
 */
package com.taldevo.iqtestraven.object;

import java.io.Serializable;

public class Gruppo implements Serializable {
    private int gruppo, tempo;
    private String percentage;

    public Gruppo(int gruppo, String percentage, int tempo) {
        this.gruppo = gruppo;
        this.percentage = percentage;
        this.tempo = tempo;
    }

    public int getGruppo() {
        return gruppo;
    }

    public String getPercentage() {
        return percentage;
    }

    public int getTempo() {
        return tempo;
    }
}
