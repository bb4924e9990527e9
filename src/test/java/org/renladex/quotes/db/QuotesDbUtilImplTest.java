/*
 * Calls the store's add, read, update and remove methods directly on the app's database. It builds
 * quotes with a helper that sets the sequence number equal to the id.
 */
package org.renladex.quotes.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renladex.quotes.model.Quote;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The store's calls that a caller makes and the screen does not, on the app's own database.
 */
@RunWith(RobolectricTestRunner.class)
public class QuotesDbUtilImplTest {

	private static Quote quote(int id, String text) {
		Quote quote = new Quote();
		quote.setId(id);
		quote.setSequenceNo(id);
		quote.setQuote(text);
		quote.setAuthor("Author " + id);
		quote.setCategory("Tao");
		quote.setSource("Source " + id);
		return quote;
	}

	@Test
	public void addUpdateAndRemoveQuotes() {
		QuotesDbUtil db = new QuotesDbUtilImpl(RuntimeEnvironment.getApplication());
		// addQuote returns the new row's id, 5 here, and returns -1 when a quote with that id
		// already exists.
		assertEquals(5, db.addQuote(quote(5, "Five")));
		assertEquals(-1, db.addQuote(quote(5, "Again")));
		db.addQuote(quote(9, "Nine"));
		assertEquals("Five", db.getQuote(5).getQuote());
		assertEquals("Author 9", db.getQuote(9).getAuthor());
		assertNull(db.getQuote(7));

		Quote nine = db.getQuote(9);
		db.updateQuote(nine, true);
		// The flag form of updateQuote writes the favourite only to the database; the object
		// passed in stays unstarred.
		assertFalse(nine.isFavorite());
		assertTrue(db.getQuote(9).isFavorite());
		assertEquals(9, db.getFirstFavQuote().getId());
		// Quote 9 is the only favourite, so it is the first one and has no next.
		assertNull(db.getNextFavoriteQuote(9));
		nine.setQuote("Changed");
		db.updateQuote(nine);
		assertEquals("Changed", db.getQuote(9).getQuote());
		// The plain updateQuote writes all the object's fields, including its still-false
		// favourite flag, so the star set above is cleared.
		assertFalse(db.getQuote(9).isFavorite());

		db.removeQuote(5);
		assertNull(db.getQuote(5));
		assertEquals(9, db.getFirstQuote().getId());
		db.removeAllQuotes();
		// Once the table is empty, first, last and random all return null.
		assertNull(db.getFirstQuote());
		assertNull(db.getLastQuote());
		assertNull(db.getRandomQuote());
		db.close();
	}
}
