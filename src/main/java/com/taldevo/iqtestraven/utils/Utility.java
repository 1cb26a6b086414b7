package com.taldevo.iqtestraven.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.View;

import com.taldevo.iqtestraven.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class Utility {
    private static final String TAG = "Utility";
    /**
     * The bottom of the first band, returned for 0 percent; negative percentages fall below it.
     */
    public static final float minimo_qi = 40.0f;
    /**
     * The top of the last band in percentage_to_qi is reached at 75 percent; higher percentages
     * keep rising past it, e.g. 100 gives 186.
     */
    private static final float massimo_qi = 161.0f;



    private static SharedPreferences sharedPreferences;

    private static Display display;
    private static Activity activity ;

    /**
     * Stores the activity, its display and its preferences in static fields, so every static
     * method here needs a Utility to have been constructed first; each new instance replaces what
     * the previous one stored.
     */
    public Utility(Activity activityAttivato){
        activity =activityAttivato;
        display = activity.getWindowManager().getDefaultDisplay();

        sharedPreferences = activity.getSharedPreferences(Costanti.getMyPreferences(), Context.MODE_PRIVATE);
    }


    // This helper method returns the width of the screen.
    public static int getScreenWidth() {
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    // This helper method returns the height of the screen.
    public static int getScreenHeight() {
        Point size = new Point();
        display.getSize(size);
        return size.y;
    }
    public static float getScaledDensity() {
        return activity.getResources().getDisplayMetrics().scaledDensity;
    }




    /**
     * Turns a count of seconds into mm:ss, e.g. 125 gives "02:05"; 100 minutes or more print three
     * minute digits.
     */
    public static String convertiTempo(int timerIndicatore){
        //se inferiore a 60 seconds è uguale ai seconds
        //ma devo scrivere 00:__
        int minuti = timerIndicatore / 60;
        int seconds = timerIndicatore % 60;

        String stringaMinuti = "";
        if (minuti < 10) stringaMinuti = "0";


        String stringaSeconds = "";
        if (seconds < 10)        stringaSeconds = "0";


        return stringaMinuti+minuti+":"+stringaSeconds+seconds;
    }


    public static String formatFloat(float number) {
        Log.d(TAG, "formatFloat number: " + number);

        // Create a new NumberFormat instance
        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.GERMAN);

        // Set the desired rounding scale, with no grouping separator.
        decimalFormat.setMaximumFractionDigits(2);
        decimalFormat.setGroupingUsed(false);

        // Return the formatted number as a string
        String numberFormatted = decimalFormat.format(number);

        // The German locale uses a comma as the decimal separator, which is swapped for a dot,
        // e.g. 3.14159f becomes "3,14" and then "3.14".
        return numberFormatted.replaceAll(",", ".");
    }

    /**
     * Expects a level from 0 to 6; any other value yields an empty string.
     */
    public static String getLivello(Context context, int livelloIQ){
        if(livelloIQ==0) return context.getString(R.string.beginner);
        else if(livelloIQ==1) return context.getString(R.string.average);
        else if(livelloIQ==2) return context.getString(R.string.high_average);
        else if(livelloIQ==3) return context.getString(R.string.superior);
        else if(livelloIQ==4) return context.getString(R.string.gifted);
        else if(livelloIQ==5) return context.getString(R.string.genius);
        else if(livelloIQ==6) return context.getString(R.string.insane);
        return "";
    }


    public static void setBackground(View view, Drawable drawable) {
        // View.setBackground exists only from API 16; older versions use the deprecated call.
        if (Build.VERSION.SDK_INT >= 16) view.setBackground(drawable);
        else view.setBackgroundDrawable(drawable);
    }

    public static int getCoins(){
        // Returns the default amount when no coins have been saved yet.
        return sharedPreferences.getInt(Costanti.getCOINS(), Costanti_RicompenseCosti.getDefault_coins());
    }

    public static void saveCoins(int nuovoCoins){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(Costanti.getCOINS(), nuovoCoins);
        // apply updates memory at once and writes to disk in the background.
        editor.apply();
    }

    public static boolean isNetworkConnected(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a ConnectivityManager, the device is assumed to be online.
        if(cm==null) return true;

        if ((cm.getActiveNetworkInfo() != null) && cm.getActiveNetworkInfo().isConnected()) {
            return true;
        } else return false;
    }



    // Mappa le percentuali a un possibile indice di QI
    /*
     * Beginner         QI 40-80    percentuale < 10
     * Average          QI 80-110   percentuale <= 21
     * High-Average     QI 110-120  percentuale <= 32
     * Superior         QI 120-130  percentuale <= 42
     * Gifted           QI 130-140  percentuale <= 53
     * Genius           QI 140-150  percentuale <= 64
     * Insano           QI 150-161  percentuale > 64
     */
    public static int percentage_to_qi(float percentage){
        //qui abbiamo 7 possibili livelli di iq
        // ciascuno scelto tra un minimo e un massimo, e interpolato linearmente

        if(percentage < 10) {
            //beginner
            return (int)(minimo_qi + (80-minimo_qi)*percentage/10);
        }

        else if( percentage <= 21) {
            //average
            return (int)( 80 + (110-80)*(percentage-10)/(11));
        }
        else if( percentage <= 32) {
            //average alto
            return (int)(110+(120-110)*(percentage-21)/(11));
        }
        else if( percentage <= 42) {
            //superior
            return (int)(120+(130-120)*(percentage-32)/(10));
        }
        else if( percentage <= 53) {
            //gifted
            return (int)(130+(140-130)*(percentage-42)/(11));
        }
        else if( percentage <= 64) {
            //genius
            return (int)(140+(150-140)*(percentage-53)/(11));
        }
        else  {
            //insane
            return (int)(150+(massimo_qi-150)*(percentage-64)/(11));
        }

    }
   
}
