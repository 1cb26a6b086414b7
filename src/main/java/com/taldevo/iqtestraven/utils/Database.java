/*
 * Wraps an SQLite database named by Costanti through a private SQLiteOpenHelper that creates the
 * matrices and levels tables when the file is first created. open() must be called before
 * insertMatrice, carica, fetchGames or close, since they all use mDb, which stays null until then.
 * Table and column names come from GameMetaData so the CREATE statements and the queries agree.
 */
package com.taldevo.iqtestraven.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

//CLASS FOR MATRICES
public class Database
{

    private DbHelper mDbHelper;
    private SQLiteDatabase mDb;

    /**
     * matrices has an autoincrement id plus NOT NULL tipologia and matrice text columns, so a null
     * value makes insertMatrice's insert fail, which SQLiteDatabase.insert reports by returning -1
     * rather than throwing.
     */
    private static final String GAMES_TABLE_CREATE =
            String.format("CREATE TABLE IF NOT EXISTS %s (%s integer primary key autoincrement, %s text not null, %s text not null);",
                    GameMetaData.MATRICE_TABLE,GameMetaData.ID,GameMetaData.TIPOLOGIA,GameMetaData.MATRICE);

    private static final String LEVELS_TABLE_CREATE =
            String.format("CREATE TABLE IF NOT EXISTS %s (%s integer primary key autoincrement, %s text not null, %s text not null, %s text not null, %s text not null);",
                    GameMetaData.LEVELS_TABLE,GameMetaData.ID,GameMetaData.GRUPPO,GameMetaData.LIVELLO,GameMetaData.PERCENTUALE, GameMetaData.TEMPO);

    private static class DbHelper extends SQLiteOpenHelper
    {
        public DbHelper(Context context, String dbName, SQLiteDatabase.CursorFactory factory, int dbVersion)
        {
            super(context, dbName, factory, dbVersion);
        }

        /**
         * Runs only when the database file does not exist yet; IF NOT EXISTS keeps the statements
         * harmless if the tables are already there.
         */
        @Override
        public void onCreate(SQLiteDatabase db)
        {
            db.execSQL(GAMES_TABLE_CREATE);
            db.execSQL(LEVELS_TABLE_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }

    }

    public Database(Context ctx)
    {
        mDbHelper=new DbHelper(ctx, Costanti.getDbName(), null, Costanti.getDbVersion());
    }

    public void open()
    {
        // Creates the file and triggers DbHelper.onCreate on first use; later calls get the
        // helper's cached connection.
        mDb = mDbHelper.getWritableDatabase();
    }

    public void close()
    {
        mDb.close();
    }

    public void insertMatrice(String tipologia, String matrice)
    {
        ContentValues initialValues = new ContentValues();
        initialValues.put(GameMetaData.TIPOLOGIA, tipologia);
        initialValues.put(GameMetaData.MATRICE, matrice);
        mDb.insert(GameMetaData.MATRICE_TABLE, null, initialValues);
    }

    public void carica()
    {
        mDb.beginTransaction();
        mDb.setTransactionSuccessful();
        mDb.endTransaction();
    }

    public Cursor fetchGames()
    {
        // Returns every column and row of matrices, unfiltered and unsorted; the caller must close
        // the cursor.
        return mDb.query(GameMetaData.MATRICE_TABLE, null, null, null, null, null, null);
    }

    static class GameMetaData
    {
        static final String MATRICE_TABLE = "matrices";

        static final String MATRICE = "matrice";
        static final String TIPOLOGIA = "tipologia";
        static final String ID = "id";

        static final String LEVELS_TABLE = "levels";
        static final String GRUPPO = "gruppo";
        static final String LIVELLO ="livello";
        static final String PERCENTUALE = "percentuale";
        static final String TEMPO = "tempo";
    }
}
