/*
 * Wraps QuotesDBAdapter so that callers get Quote objects instead of cursors. Each read method
 * asks the adapter for a cursor, positions it if the adapter has not already done so, then passes
 * it to createQuote, which copies the current row and closes the cursor. Write methods pass Quote
 * fields straight to the adapter, storing the favorite flag as 1 or 0. The constructor opens the
 * database, so every method expects it to stay open until close is called.
 */
package org.renladex.quotes.db;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.database.Cursor;

import org.renladex.quotes.model.Quote;

public class QuotesDbUtilImpl implements QuotesDbUtil {

    private QuotesDBAdapter quotesDbAdapter;

    public QuotesDbUtilImpl(Context ctx) {
        quotesDbAdapter = new QuotesDBAdapter(ctx);
        // open calls getWritableDatabase, which creates the quotes table on first use and can
        // throw SQLException if the database cannot be opened.
        quotesDbAdapter.open();
    }

    @Override
    public Quote getFirstQuote() {
        Cursor cursor = quotesDbAdapter.getAllQuotes();
        if (cursor != null) {
            // getAllQuotes returns an unpositioned cursor, so it must be moved onto a row before
            // createQuote reads it; on an empty table the cursor counts as after last and
            // createQuote returns null.
            cursor.moveToFirst();
        }
        Quote quote = createQuote(cursor);
        return quote;
    }

    @Override
    public Quote getFirstFavQuote() {
        Cursor cursor = quotesDbAdapter.getAllFavoriteQuotes();
        if (cursor != null) {
            cursor.moveToFirst();
        }
        Quote quote = createQuote(cursor);
        return quote;
    }

    @Override
    public Quote getLastQuote() {
        Cursor cursor = quotesDbAdapter.getAllQuotes();
        if (cursor != null) {
            // The query has no ORDER BY, so the last row is whichever row SQLite happens to return
            // last.
            cursor.moveToLast();
        }
        Quote quote = createQuote(cursor);
        return quote;
    }

    @Override
    public Quote getLastFavQuote() {
        Cursor cursor = quotesDbAdapter.getAllFavoriteQuotes();
        if (cursor != null) {
            cursor.moveToLast();
        }
        Quote quote = createQuote(cursor);
        return quote;
    }

    @Override
    public long addQuote(Quote quote) {
        return quotesDbAdapter
                .insertQuote(quote.getId(), quote.getQuote(),
                        quote.getSequenceNo(), quote.getAuthor(),
                        quote.getCategory(), quote.isFavorite() ? 1 : 0,
                        quote.getSource());

    }

    @Override
    public Quote getNextQuote(int currentQuoteId) {
        // The adapter has already moved to the first row whose _id is greater than currentQuoteId;
        // when no such row exists, createQuote returns null.
        Cursor cursor = quotesDbAdapter.getNextQuote(currentQuoteId, false);
        Quote quote = createQuote(cursor);
        return quote;
    }

    @Override
    public Quote getRandomQuote() {
        // Passing false gives an empty selection, so the random pick is made from every quote; the
        // adapter limits the result to one row and positions the cursor on it.
        Cursor cursor = quotesDbAdapter.getRandomQuote(false);
        Quote quote = createQuote(cursor);
        return quote;
    }

    @Override
    public Quote getRandomFavQuote() {
        Cursor cursor = quotesDbAdapter.getRandomQuote(true);
        Quote quote = createQuote(cursor);
        return quote;
    }

    @Override
    public void removeQuote(int id) {
        quotesDbAdapter.deleteQuote(id);
    }

    @Override
    public void updateQuote(Quote quote) {
        quotesDbAdapter.updateQuote(quote.getId(), quote.getQuote(),
                quote.getSequenceNo(), quote.getAuthor(), quote.getCategory(),
                quote.isFavorite() ? 1 : 0, quote.getSource());
    }
    
    @Override
    public void updateQuote(Quote quote, boolean newFavourite) {
        // The favorite column takes newFavourite in place of quote.isFavorite(); every other
        // column is still rewritten from the quote.
        quotesDbAdapter.updateQuote(quote.getId(), quote.getQuote(),
                quote.getSequenceNo(), quote.getAuthor(), quote.getCategory(),
                newFavourite ? 1 : 0, quote.getSource());
    }

    /**
     * The cursor must be non-null and already moved onto a row by the caller. Favorite becomes
     * true for any stored value above 0, so 1 gives true and 0 gives false.
     */
    private Quote createQuote(Cursor cursor) {
        Quote quote = null;
        if (cursor.isAfterLast()) {
            quote = null;
        } else {
            quote = new Quote();
            quote.setId(cursor.getInt(cursor.getColumnIndex(QuotesDBAdapter.KEY_ROWID)));
            quote.setAuthor(cursor.getString(cursor.getColumnIndex(QuotesDBAdapter.KEY_AUTHOR)));
            quote.setCategory(cursor.getString(cursor.getColumnIndex(QuotesDBAdapter.KEY_CATEGORY)));
            quote.setQuote(cursor.getString(cursor.getColumnIndex(QuotesDBAdapter.KEY_QUOTE)));
            quote.setSource(cursor.getString(cursor.getColumnIndex(QuotesDBAdapter.KEY_SOURCE)));
            quote.setSequenceNo(cursor.getInt(cursor.getColumnIndex(QuotesDBAdapter.KEY_SEQ_NO)));
            quote.setFavorite(cursor.getInt(cursor.getColumnIndex(QuotesDBAdapter.KEY_FAVORITE)) > 0);
        }
        // The cursor is closed whether or not it held a row.
        cursor.close();

        return quote;
    }

    @Override
    public void removeAllQuotes() {
        quotesDbAdapter.deleteAll();

    }

    @Override
    public Quote getNextFavoriteQuote(int currentQuoteId) {
        Cursor cursor = quotesDbAdapter.getNextQuote(currentQuoteId, true);
        Quote quote = createQuote(cursor);
        return quote;
    }

    @Override
    public Quote getPreviousFavoriteQuote(int currentQuoteId) {
        Cursor cursor = quotesDbAdapter.getPrevQuote(currentQuoteId, true);
        Quote quote = createQuote(cursor);
        return quote;
    }

    @Override
    public Quote getPreviousQuote(int currentQuoteId) {
        // The adapter moves to the last of the rows whose _id is below currentQuoteId.
        Cursor cursor = quotesDbAdapter.getPrevQuote(currentQuoteId, false);
        Quote quote = createQuote(cursor);
        return quote;
    }

    @Override
    public Quote getQuote(long id) {
        Cursor cursor = quotesDbAdapter.getQuote(id);
        Quote quote = createQuote(cursor);
        return quote;
    }

    @Override
    public void close() {
        quotesDbAdapter.close();
    }

    @Override
    public boolean populateDatabaseFromXml(XmlResourceParser xmlResourceParser) {
        // The adapter returns true whenever the import finishes without throwing.
        return quotesDbAdapter.insertQuotesFromXml(xmlResourceParser);
    }
}
