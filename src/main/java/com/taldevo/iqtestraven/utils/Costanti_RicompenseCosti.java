/*
 * Lookup tables that turn a level number, and for daily coins a streak of consecutive days, into
 * coin amounts, costs, limits, times and question counts. getDailyCoins and getRewardedCoins
 * switch on levels 0 to 6, while the set methods group levels in brackets of four: up to 3, 4 to
 * 7, 8 to 11, 12 to 15, 16 to 19, 20 to 23, and 24 or more. Negative levels fall into the first
 * bracket, and no method keeps state.
 */
package com.taldevo.iqtestraven.utils;

public class Costanti_RicompenseCosti {

    private static final int default_coins = 500;

    private Costanti_RicompenseCosti() {
    }

    /**
     * Scales a per-level base by the streak multiplier, truncates to int, then rounds up to a
     * multiple of 5: level 0 with 2 days gives 75 × 1.25 = 93.75, truncated to 93, then (93 + 4) /
     * 5 × 5 = 95. Levels outside 0 to 6 get a flat 50 with no multiplier.
     */
    public static int getDailyCoins(int livello, int consecutiveDays) { //Soluzione creata con calcolo
        int result;
        float moltiplicatore_giorni = calcolaMoltiplicatoreGiorni(consecutiveDays);
        switch (livello) {
            case 0:
                result = (((int) (75f * moltiplicatore_giorni) + 4) / 5) * 5;
                break;
            case 1:
                result = (((int) (100f * moltiplicatore_giorni) + 4) / 5) * 5;
                break;
            case 2:
                result = (((int) (120f * moltiplicatore_giorni) + 4) / 5) * 5;
                break;
            case 3:
                // At 8 or more days, 180 × 3.0 = 540 is already a multiple of 5, so (540 + 4) / 5
                // × 5 stays 540.
                result = (((int) (180f * moltiplicatore_giorni) + 4) / 5) * 5;
                break;
            case 4:
                result = (((int) (270f * moltiplicatore_giorni) + 4) / 5) * 5;
                break;
            case 5:
                result = (((int) (450f * moltiplicatore_giorni) + 4) / 5) * 5;
                break;
            case 6:
                result = (((int) (550f * moltiplicatore_giorni) + 4) / 5) * 5;
                break;
            default:
                result = 50;
                break;
        }

        return result;
    }

    /**
     * Adds 0.25 per day, from 1.0 at one day up to 2.5 at seven, then jumps to 3.0 for eight days
     * or more; zero or negative counts give 1.0, the same as one day.
     */
    public static float calcolaMoltiplicatoreGiorni(int consecutiveDays){
        if(consecutiveDays == 1) return 1.0f;
        else if(consecutiveDays == 2) return 1.25f;
        else if(consecutiveDays == 3) return 1.5f;
        else if(consecutiveDays == 4) return 1.75f;
        else if(consecutiveDays == 5) return 2.0f;
        else if(consecutiveDays == 6) return 2.25f;
        else if(consecutiveDays == 7) return 2.5f;
        else if(consecutiveDays >= 8) return 3.0f;
        else return 1.0f;
    }

    public static int getDefault_coins() {
        return default_coins;
    }

    /**
     * Fixed amount for each level from 0 to 6; any other level, negative ones included, gets the
     * same 40 as level 0.
     */
    public static int getRewardedCoins(int level) {
        switch (level) {
            case 0:
                return 40;
            case 1:
                return 45;
            case 2:
                return 60;
            case 3:
                return 100;
            case 4:
                return 145;
            case 5:
                return 235;
            case 6:
                return 280;
            default:
                return 40;
        }
    }

    /**
     * Level 5 falls in the 4 to 7 bracket and gives 95; level 27 gives 560. In each bracket
     * setCoinArgento returns about twice this amount, and setCoinOro returns more still.
     */
    public static int setCoinBronzo(int livello) {
        if (livello <= 3)
            return 75;
        else if (livello <= 7)
            return 95;
        else if (livello <= 11)
            return 120;
        else if (livello <= 15)
            return 195;
        else if (livello <= 19)
            return 290;
        else if (livello <= 23)
            return 470;
        else if (livello >= 24)
            return 560;
        return 75;
    }

    public static int setCoinArgento(int livello) {
        if (livello <= 3)
            return 150;
        else if (livello <= 7)
            return 190;
        else if (livello <= 11)
            return 245;
        else if (livello <= 15)
            return 390;
        else if (livello <= 19)
            return 585;
        else if (livello <= 23)
            return 935;
        else if (livello >= 24)
            return 1120;
        return 150;
    }

    public static int setCoinOro(int livello) {
        if (livello <= 3)
            return 260;
        else if (livello <= 7)
            return 330;
        else if (livello <= 11)
            return 425;
        else if (livello <= 15)
            return 680;
        else if (livello <= 19)
            return 1025;
        else if (livello <= 23)
            return 1640;
        else if (livello >= 24)
            return 1965;
        return 260;
    }

    /**
     * Brackets 8 to 11 and 12 to 15 share 1200, and 16 to 19 and 20 to 23 share 2400, so the value
     * rises only at levels 4, 8, 16 and 24.
     */
    public static int setTempo(int livello) {
        if (livello <= 3)
            return 600;
        else if (livello <= 7)
            return 900;
        else if (livello <= 11)
            return 1200;
        else if (livello <= 15)
            return 1200;
        else if (livello <= 19)
            return 2400;
        else if (livello <= 23)
            return 2400;
        else if (livello >= 24)
            return 3600;
        return 900;
    }

    /**
     * Same shape as setTempo: 5, 7, 10, 10, 15, 15 and 20 per bracket, rising only at levels 4, 8,
     * 16 and 24.
     */
    public static int setNumeroDomande(int livello) {
        if (livello <= 3)
            return 5;
        else if (livello <= 7)
            return 7;
        else if (livello <= 11)
            return 10;
        else if (livello <= 15)
            return 10;
        else if (livello <= 19)
            return 15;
        else if (livello <= 23)
            return 15;
        else if (livello >= 24)
            return 20;
        return 15;
    }

    /**
     * Costs grow with each bracket, from 50 for levels up to 3 to 375 for 24 and above;
     * setCostoAiuto3 and setCostoAiuto4 use the same brackets with larger amounts in every
     * bracket.
     */
    public static int setCostoAiuto2(int livello) {
        if (livello <= 3)
            return 50;
        else if (livello <= 7)
            return 65;
        else if (livello <= 11)
            return 80;
        else if (livello <= 15)
            return 130;
        else if (livello <= 19)
            return 195;
        else if (livello <= 23)
            return 310;
        else if (livello >= 24)
            return 375;
        return 50;
    }

    public static int setCostoAiuto3(int livello) {
        if (livello <= 3)
            return 120;
        else if (livello <= 7)
            return 155;
        else if (livello <= 11)
            return 210;
        else if (livello <= 15)
            return 350;
        else if (livello <= 19)
            return 545;
        else if (livello <= 23)
            return 900;
        else if (livello >= 24)
            return 1120;
        return 120;
    }

    public static int setCostoAiuto4(int livello) {
        if (livello <= 3)
            return 200;
        else if (livello <= 7)
            return 365;
        else if (livello <= 11)
            return 700;
        else if (livello <= 15)
            return 1170;
        else if (livello <= 19)
            return 2730;
        else if (livello <= 23)
            return 4525;
        else if (livello >= 24)
            return 7490;
        return 200;
    }

    /**
     * Unlike the costs, these limits do not grow steadily: 4, 4, 5, 4, 6, 5 and 5 per bracket.
     */
    public static int setMaxAiuto2(int livello) {
        if (livello <= 3)
            return 4;
        else if (livello <= 7)
            return 4;
        else if (livello <= 11)
            return 5;
        else if (livello <= 15)
            return 4;
        else if (livello <= 19)
            return 6;
        else if (livello <= 23)
            return 5;
        else if (livello >= 24)
            return 5;
        return 4;
    }

    /**
     * Gives 2 up to level 15 and 3 from level 16 onward.
     */
    public static int setMaxAiuto3(int livello) {
        if (livello <= 3)
            return 2;
        else if (livello <= 7)
            return 2;
        else if (livello <= 11)
            return 2;
        else if (livello <= 15)
            return 2;
        else if (livello <= 19)
            return 3;
        else if (livello <= 23)
            return 3;
        else if (livello >= 24)
            return 3;
        return 2;
    }

    /**
     * Returns 1 for every level, since each branch and the fallback all return 1.
     */
    public static int setMaxAiuto4(int livello) {
        if (livello <= 3)
            return 1;
        else if (livello <= 7)
            return 1;
        else if (livello <= 11)
            return 1;
        else if (livello <= 15)
            return 1;
        else if (livello <= 19)
            return 1;
        else if (livello <= 23)
            return 1;
        return 1;
    }

}
