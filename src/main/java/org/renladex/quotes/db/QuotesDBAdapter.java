package org.renladex.quotes.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import org.renladex.quotes.model.Quote;
import org.renladex.quotes.model.QuoteXmlParser;

/**
 * Simple quotes database access helper class. Defines the basic CRUD operations
 * for quotes, and gives the ability to list all quotes as well as retrieve or
 * modify a specific quote. Queries return a Cursor.
 */
public class QuotesDBAdapter {

    /**
     * Column names double as the SQL identifiers in DATABASE_CREATE and as the keys read back by
     * cursor consumers, so a rename has to be made in both places.
     */
    public static final String KEY_QUOTE = "quote";
    public static final String KEY_ROWID = "_id";
    public static final String KEY_AUTHOR = "author";
    public static final String KEY_CATEGORY = "category";
    public static final String KEY_FAVORITE = "favorite";
    public static final String KEY_SEQ_NO = "sequenceNo";
    public static final String KEY_SOURCE = "source";
    /**
     * Every query projects these columns in this order. Readers look columns up by name, so the
     * order itself carries no meaning.
     */
    public static final String[] COLUMNS = new String[] { KEY_ROWID, KEY_SEQ_NO,
            KEY_AUTHOR, KEY_QUOTE, KEY_CATEGORY, KEY_FAVORITE, KEY_SOURCE };

    private DatabaseHelper DBHelper;
    private SQLiteDatabase db;

    private static final String DATABASE_NAME = "quotes_db";
    private static final String DATABASE_TABLE = "quotes";
    /**
     * onUpgrade does nothing, so raising this number leaves an existing table as it is. A change
     * to DATABASE_CREATE reaches only databases created from scratch.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * "_id integer primary key" makes _id the SQLite rowid. Inserts supply it explicitly, so quote
     * ids from the XML are kept, and a repeated id fails the insert.
     */
    private static final String DATABASE_CREATE = "create table quotes (_id integer primary key, "
            + "sequenceNo integer not null,"
            + "quote text not null, author text not null, "
            + "source text not null, category text not null,"
            + "favorite int not null);";

    private final Context context;

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            // Runs only when the database file does not yet exist.
            db.execSQL(DATABASE_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Not used
        }
    }

    /**
     * Constructor - takes the context to allow the database to be
     * opened/created
     * 
     * @param ctx
     *            the Context within which to work
     */
    public QuotesDBAdapter(Context ctx) {
        this.context = ctx;
        DBHelper = new DatabaseHelper(context);
    }

    /**
     * Open the quotes database. If it cannot be opened, try to create a new
     * instance of the database. If it cannot be created, throw an exception to
     * signal the failure
     * 
     * @return this (self reference, allowing this to be chained in an
     *         initialization call)
     * @throws SQLException
     *             if the database could be neither opened nor created
     */
    public QuotesDBAdapter open() throws SQLException {
        // Every other data method uses db, so open() must be called first. It creates the file and
        // runs onCreate on first use.
        db = DBHelper.getWritableDatabase();
        return this;
    }

    /**
     * db is not cleared here, so isDbAvailable() stays true after close(). isDatabaseOpen() is the
     * accurate check.
     */
    public void close() {
        DBHelper.close();
    }

    /**
     * Create a new quote using the values provided. If the quote is
     * successfully created return the new rowId for that quote, otherwise
     * return a -1 to indicate failure.
     * 
     * @param quote
     *            the quote text
     * @return rowId or -1 if failed
     */
    public long insertQuote(final int id, final String quote,
            final int sequenceNo, final String author, final String category,
            final int favorite, final String source) {
        ContentValues initialValues = new ContentValues();
        // _id is set by the caller rather than assigned by SQLite. db.insert returns -1 when the
        // id already exists.
        initialValues.put(KEY_ROWID, id);
        initialValues.put(KEY_QUOTE, quote);
        initialValues.put(KEY_SEQ_NO, sequenceNo);
        initialValues.put(KEY_AUTHOR, author);
        initialValues.put(KEY_CATEGORY, category);
        initialValues.put(KEY_FAVORITE, favorite);
        initialValues.put(KEY_SOURCE, source);
        return db.insert(DATABASE_TABLE, null, initialValues);
    }

    /**
     * Delete the quote with the given rowId
     * 
     * @param rowId
     *            id of quote to delete
     * @return true if deleted, false otherwise
     */
    public boolean deleteQuote(long rowId) {
        // rowId is a long, so concatenating it into the clause cannot inject SQL.
        return db.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
    }

    /**
     * Return a {@link Cursor} over the list of all quotes in the database
     * 
     * @return {@link Cursor} over all quotes
     */
    public Cursor getAllQuotes() {
        return db.query(DATABASE_TABLE, COLUMNS, null, null, null, null, null);
    }

    /**
     * Return a {@link Cursor} over the list of all favorites quotes in the
     * database
     * 
     * @return {@link Cursor} over all favorite quotes
     */
    public Cursor getAllFavoriteQuotes() {
        // favorite is stored as 0 or 1, so "> 0" selects the favorites.
        String selection = KEY_FAVORITE + "> 0 ";

        return db
                .query(DATABASE_TABLE, COLUMNS, selection, null, null, null, null);
    }

    /**
     * Picks one row with ORDER BY RANDOM() LIMIT 1, limited to favorites when isfavorite is true.
     * With no matching row, the returned cursor is empty and reports isAfterLast().
     */
    public Cursor getRandomQuote(boolean isfavorite) {
        String selection = "";

        if (isfavorite) {
            selection = KEY_FAVORITE + "> 0 ";
        }
        // moveToFirst on an empty cursor returns false. Callers detect that case with
        // isAfterLast(), which is true for any empty cursor.
        Cursor mCursor = db.query(true, DATABASE_TABLE, COLUMNS, selection, null,
                null, null, "RANDOM()", "1");
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * Return a {@link Cursor} positioned at the quote that matches the given
     * rowId
     * 
     * @param rowId
     *            id of quote to retrieve
     * @return {@link Cursor} positioned to matching quote, if found
     * @throws SQLException
     *             if quote could not be found/retrieved
     */
    public Cursor getQuote(long rowId) throws SQLException {

        Cursor mCursor = db.query(true, DATABASE_TABLE, COLUMNS, KEY_ROWID
                + "=" + rowId, null, null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;

    }

    /**
     * Return a {@link Cursor} positioned at the first quote whose rowId is
     * greater than the given rowId
     * 
     * @param rowId
     *            id of the current quote
     * @return {@link Cursor} positioned to the next quote, if found
     * @throws SQLException
     *             if quote could not be found/retrieved
     */
    public Cursor getNextQuote(long rowId, boolean isFavorite)
            throws SQLException {

        // With rowId 5 and isFavorite true, the clause becomes "favorite> 0 and _id>5".
        String selection = "";

        if (isFavorite) {
            selection = selection + KEY_FAVORITE + "> 0 and ";
        }

        selection = selection + KEY_ROWID + ">" + rowId;
        // No ORDER BY is given; the first row is taken as the next quote, so this depends on rows
        // coming back in ascending _id order.
        Cursor mCursor = db.query(true, DATABASE_TABLE, COLUMNS, selection,
                null, null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;

    }

    /**
     * Mirror of getNextQuote. It takes the last row below rowId, which is the nearest lower id
     * under the same ordering assumption.
     */
    public Cursor getPrevQuote(long rowId, boolean isFavorite)
            throws SQLException {

        String selection = "";

        if (isFavorite) {
            selection = selection + KEY_FAVORITE + "> 0 and ";
        }

        selection = selection + KEY_ROWID + "<" + rowId;
        Cursor mCursor = db.query(true, DATABASE_TABLE, COLUMNS, selection,
                null, null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToLast();
        }
        return mCursor;

    }

    public boolean isDbAvailable() {
        return (db != null);
    }

    public boolean isDatabaseOpen() {

        return (isDbAvailable() && db.isOpen());
    }

    /**
     * Update the quote using the details provided. The quote to be updated is
     * specified using the rowId, and it is altered to use the values passed in
     * 
     * @param rowId
     *            id of quote to update
     * @param quote
     *            value to set quote to
     * @return true if the quote was successfully updated, false otherwise
     */
    public boolean updateQuote(int rowId, String quote, int sequenceNo,
            String author, String category, int favorite, String source) {
        ContentValues args = new ContentValues();
        args.put(KEY_QUOTE, quote);
        args.put(KEY_SEQ_NO, sequenceNo);
        args.put(KEY_AUTHOR, author);
        args.put(KEY_CATEGORY, category);
        args.put(KEY_FAVORITE, favorite);
        args.put(KEY_SOURCE, source);

        // Every column except _id is overwritten. Returns false when no row has that id.
        return db.update(DATABASE_TABLE, args, KEY_ROWID + "=" + rowId, null) > 0;
    }

    public int deleteAll() {
        // Returns the number of rows removed; 0 on an empty table.
        return db.delete(DATABASE_TABLE, null, null);
    }

    /**
     * Insert quotes from xml into db that are not there yet, and remove any
     * quotes from the db that are no longer in the xml
     * 
     * @param xmlResourceParser
     * @return true if the insertion was a success
     */
    public boolean insertQuotesFromXml(XmlResourceParser xmlResourceParser) {
        // The inserts and deletes below commit together. ids is read inside the transaction, so it
        // matches what the sync modifies.
        db.beginTransaction();
        // Starts as every id in the table. Each id seen in the XML is struck off, so whatever
        // remains afterwards is absent from the XML.
        final List<Integer> ids = getQuoteIds();
        QuoteXmlParser quoteXmlParser = new QuoteXmlParser(
                new QuoteXmlParser.QuoteHandler() {
                    @Override
                    public void handleQuote(Quote quote) {
                        // A quote whose id is already stored is left as it is; edited text for an
                        // existing id is not written back.
                        if (ids.contains(quote.getId())) {
                            // Boxing is required: remove(int) would remove by list index instead
                            // of by value.
                            ids.remove(new Integer(quote.getId()));
                        } else {
                            try {
                                // A second XML entry with an id already inserted here fails on the
                                // primary key and adds nothing.
                                insertQuote(quote.getId(), quote.getQuote(),
                                        quote.getSequenceNo(),
                                        quote.getAuthor(), quote.getCategory(),
                                        quote.isFavorite() ? 1 : 0,
                                        quote.getSource());
                            } catch (Exception e) {

                            }
                        }
                    }
                });
        quoteXmlParser.parseXml(xmlResourceParser);

        // Remove remaining ids which are no longer in the list
        for (Integer i : ids) {
            deleteQuote(i.intValue());
        }

        db.setTransactionSuccessful();
        db.endTransaction();

        // Always true; the result does not reflect individual insert or delete outcomes.
        return true;
    }

    private List<Integer> getQuoteIds() {
        List<Integer> result = new ArrayList<Integer>();
        Cursor c = getAllQuotes();
        // A fresh cursor sits before the first row, so this step lands on row one. On an empty
        // table isAfterLast() is already true, and the list stays empty.
        c.moveToNext();
        while (!c.isAfterLast()) {
            int id = c.getInt(c.getColumnIndex(KEY_ROWID));
            result.add(id);
            c.moveToNext();
        }
        c.close();
        return result;
    }
}
