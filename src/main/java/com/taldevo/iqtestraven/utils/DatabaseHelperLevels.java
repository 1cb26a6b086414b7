/*
 * Gives access to a prebuilt SQLite file, DB_levels.db, shipped in the app assets and copied into
 * the app's database folder. createDataBase must run first: it tries open(), and if that throws it
 * copies the asset over the database path. open() then sets mDb, which every query and update
 * method uses directly, while the helper's own onCreate and onUpgrade do nothing. The levels table
 * is read and updated by gruppo, and matrices is filtered by tipologia or by comma-separated lists
 * of competizione and annata values.
 */
package com.taldevo.iqtestraven.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DatabaseHelperLevels extends SQLiteOpenHelper
{
    private static String DB_NAME="DB_levels.db";
    private static final String TAG = "DatabaseHelperLevels";
    private SQLiteDatabase mDb;

    private final Context myContext;

    public DatabaseHelperLevels(Context context)
    {
        super(context, DB_NAME, null, 1);
        this.myContext= context;
    }

    /**
     * If the file opens, it is closed and kept as is; if open() throws, the error is logged and
     * the asset is copied. mDb stays closed afterwards, so open() must be called again before any
     * query.
     */
    public void createDataBase() throws IOException
    {
        try
        {
            open();
        }
        catch (SQLException ex)
        {
            Log.d(TAG,ex.getMessage());
        }

        if (mDb != null)
            mDb.close();
        else
        {
            // Has the helper create the database folder and file so the copy below has a path to
            // write to.
            getReadableDatabase();
            this.copyDataBase();
        }
    }

    public  static String getDbName()
    {
        return DB_NAME;
    }

    public boolean checkDataBase()
    {
        return myContext.getDatabasePath(DB_NAME).exists();
    }

    private void copyDataBase() throws IOException
    {
        // Closes the helper's connection so the file is not held open while it is overwritten.
        getReadableDatabase().close();

        InputStream myInput = myContext.getAssets().open(DB_NAME);

        // The same path that open() reads, wherever the system keeps this user's databases.
        String outputfile = myContext.getDatabasePath(DB_NAME).getPath();
        OutputStream myOutput = new FileOutputStream(outputfile);

        //transfer bytes from the input file to the output file
        byte[] buffer = new byte[1024];
        int length;
        // Copies in 1024-byte chunks until read returns -1 at the end of the asset.
        while ((length = myInput.read(buffer)) > 0)
            myOutput.write(buffer, 0, length);

        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    public void open() throws SQLException
    {
        String myPath = myContext.getDatabasePath(DB_NAME).getAbsolutePath();
        // Throws an SQLException, caught in createDataBase, when the file is missing or cannot be
        // opened.
        mDb = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
    }

    @Override
    public synchronized void close()
    {
        // mDb is still null if open() was never called.
        if (mDb != null)
            mDb.close();

        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {}

    public static class GameMetaData
    {
        static final String LEVELS_TABLE = "levels";
        static final String GRUPPO = "gruppo";
        static final String LIVELLO ="livello";
        static final String PERCENTUALE = "percentuale";
        static final String TEMPO = "tempo";

        public static String getLevelsTable()
        {
            return LEVELS_TABLE;
        }

        public static String getGRUPPO()
        {
            return GRUPPO;
        }

        public static String getLIVELLO()
        {
            return LIVELLO;
        }

        public static String getPERCENTUALE()
        {
            return PERCENTUALE;
        }

        public static String getTEMPO()
        {
            return TEMPO;
        }
    }

    public Cursor fetchLevels()
    {
        return mDb.query(GameMetaData.getLevelsTable(), null, null, null, null, null, null);
    }

    public void updateGame(int gruppo, String Percentuale, int tempo)
    {
        // All three values are bound as strings; for example updateGame(3, "80", 45) sets
        // percentuale "80" and tempo "45" on every row whose gruppo is "3".
        mDb.execSQL(String.format("UPDATE %s SET %s=?, %s=? " +
                        "WHERE %s=?;", GameMetaData.getLevelsTable(),
                GameMetaData.getPERCENTUALE(),GameMetaData.getTEMPO(),GameMetaData.GRUPPO),
                new Object[]{Percentuale, String.valueOf(tempo), String.valueOf(gruppo)});
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {}

    public Cursor getGruppo(int gruppo)
    {
        // The int is formatted into the SQL text, so gruppo 3 yields WHERE GRUPPO="3"; SQLite
        // matches column names without regard to case.
        return mDb.rawQuery(String.format("SELECT * FROM levels WHERE GRUPPO=\"%d\"", gruppo), null);
    }

    /**
     * Builds one clause per pair from the two comma-separated lists; "a,b" and "p,q" give four
     * OR-joined clauses and eight bound arguments in the order a,p a,q b,p b,q.
     */
    public Cursor selectCombo(String competizioni, String anni)
    {
        int i;
        int j;
        StringBuilder temp = new StringBuilder();
        List<String> args = new ArrayList<>();
        String separatore = "";
        String[] competizioniAS = competizioni.split(",");
        String[] anniAS = anni.split(",");

        for(i=0;i<competizioniAS.length;i++)
        {
            for(j=0;j<anniAS.length;j++)
            {
                // Only the first clause has no " OR " prefix. After that separatore stays " OR ".
                if(!(i == 0 && j == 0))
                    separatore = " OR ";

                temp.append(separatore + "(competizione=? AND annata=?)");
                args.add(competizioniAS[i]);
                args.add(anniAS[j]);
            }
        }


        // temp starts with "(", so "WHERE(" parses without a space.
        return mDb.rawQuery("SELECT * FROM matrices WHERE" + temp, args.toArray(new String[0]));
    }

    public Cursor select(String tipologia)
    {
        // An empty tipologia returns every row of matrices; otherwise the value is bound as a
        // parameter.
        if(tipologia.equals(""))
            return mDb.rawQuery(String.format("SELECT * FROM matrices"), null);
        else
            return mDb.rawQuery("SELECT * FROM matrices WHERE tipologia=?", new String[]{tipologia});
    }

    /**
     * Same pattern with a single list: "a,b,c" gives three OR-joined clauses and three bound
     * arguments.
     */
    public Cursor selectMultiplayer(String competizioni)
    {
        int i;
        StringBuilder temp = new StringBuilder();
        List<String> args = new ArrayList<>();
        String separatore = "";
        String[] competizioniAS = competizioni.split(",");

        for(i=0;i<competizioniAS.length;i++)
        {
            if(i != 0)
                separatore = " OR ";

            temp.append(separatore + "(competizione=?)");
            args.add(competizioniAS[i]);
        }

        return mDb.rawQuery("SELECT * FROM matrices WHERE" + temp, args.toArray(new String[0]));
    }

}
