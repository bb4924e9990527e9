package org.renladex.quotes.db;

import android.content.res.XmlResourceParser;

import org.renladex.quotes.model.Quote;

/**
 * Quote lookups return null when no matching row exists.
 */
public interface QuotesDbUtil {

	/**
	 * Get a quote by id
	 * 
	 * @param id
	 * @return Quote
	 */
	public Quote getQuote(long id);

	/**
	 * get first quote
	 */
	public Quote getFirstQuote();

	/**
	 * get first favorite quote
	 */
	public Quote getFirstFavQuote();

	/**
	 * get last quote
	 */
	public Quote getLastQuote();

	/**
	 * get last favorite quote
	 */
	public Quote getLastFavQuote();

	/**
	 * add quote in
	 * 
	 * @param quote
	 */
	public long addQuote(Quote quote);

	/**
	 * get next quote
	 * 
	 * @param currentQuoteId
	 */
	public Quote getNextQuote(int currentQuoteId);

	/**
	 * get random quote
	 */
	public Quote getRandomQuote();

	/**
	 * get random fav quote
	 */
	public Quote getRandomFavQuote();

	/**
	 * delete(remove) quote
	 * 
	 * @param id
	 */
	public void removeQuote(int id);

	/**
	 * update quote
	 * 
	 * @param quote
	 */
	public void updateQuote(Quote quote);
	
	/**
	 * Stores the quote with its favorite flag taken from isFavourite instead of
	 * quote.isFavorite().
	 */
	public void updateQuote(Quote quote, boolean isFavourite);

	/**
	 * close
	 */
	public void close();

	/**
	 * Nearest favorite with an id above currentQuoteId, or null.
	 */
	public Quote getNextFavoriteQuote(int currentQuoteId);

	public void removeAllQuotes();

	/**
	 * Populate database from an xml parser
	 * 
	 * @param xmlResourceParser
	 *            parser to generate quotes from
	 */
	public boolean populateDatabaseFromXml(XmlResourceParser xmlResourceParser);

	/**
	 * Nearest favorite with an id below id, or null.
	 */
	public Quote getPreviousFavoriteQuote(int id);

	/**
	 * Nearest quote with an id below id, or null.
	 */
	public Quote getPreviousQuote(int id);
}
