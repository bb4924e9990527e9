/*
 * Robolectric tests that drive the quote screen through its buttons and check what it shows,
 * stores and starts. Each test opens the screen with start, which waits for the background import
 * to fill the text view. It then clicks views through click, which idles the main looper so the
 * click's work is done before the assertions run. The database and shared preferences outlive a
 * screen within a test, so a later start reads what an earlier one left, which is how the resume,
 * favourite and version-sync cases are checked.
 */
package org.renladex.quotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renladex.qoutes.tao.TaoQuotes;
import org.renladex.quotes.db.QuotesDbUtil;
import org.renladex.quotes.db.QuotesDbUtilImpl;
import org.renladex.quotes.model.Quote;
import org.renladex.quotes.util.SharedPrefUtil;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * What the quote screens do, from the app's launcher TaoQuotes (and from the base screen Quotes on its own).
 */
@RunWith(org.robolectric.RobolectricTestRunner.class)
public class QuotesTest {

	/**
	 * Text of quote 1, the first quote shown after an import; it is compared exactly, so it must
	 * match the imported text character for character.
	 */
	private static final String FIRST = "The Tao that can be trodden is not the enduring and unchanging Tao."
			+ " The name that can be named is not the enduring and unchanging name.";
	/**
	 * Text of quote 8, which the tests below reach with one click on next from quote 1.
	 */
	private static final String EIGHTH = "The highest excellence is like that of water.";

	/** Starts the screen and idles the main looper until the import thread has handed on. */
	private static <T extends Quotes> T start(Class<T> screen) throws InterruptedException {
		ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
		TextView text = controller.get().findViewById(R.id.text);
		// Polls up to 1000 times at 10 ms, about ten seconds, until the text view fills. It
		// returns anyway after that, so a stuck import shows up as a failed assertion rather than
		// a hang.
		for (int i = 0; i < 1000 && text.length() == 0; i++) {
			Thread.sleep(10);
			// Idling runs whatever the import thread has posted to the main thread; without it the
			// text would never fill.
			shadowOf(Looper.getMainLooper()).idle();
		}
		return controller.get();
	}

	private static String shown(Quotes screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void click(Quotes screen, int id) {
		screen.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int background(Quotes screen, int id) {
		View view = screen.findViewById(id);
		// Compares the resource id the drawable was created from, not the image itself.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	private static String font(Quotes screen, int id) {
		// Returns the family name Robolectric recorded for the typeface; callers check only its
		// ending, the font file name.
		return shadowOf(((TextView) screen.findViewById(id)).getTypeface()).getFontDescription().getFamilyName();
	}

	/** Clicks the ribbon and checks its toast and the store link it hands on. */
	private static void assertRibbonOpens(Quotes screen, String link) {
		click(screen, R.id.ribbonBtn);
		assertEquals(screen.getString(R.string.market_msg), ShadowToast.getTextOfLatestToast());
		Intent market = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(link, market.getDataString());
	}

	@Test
	public void startImportsQuotesAndShowsTheFirst() throws Exception {
		Quotes screen = start(TaoQuotes.class);

		Dialog dialog = ShadowDialog.getLatestDialog();
		// The import shows a progress dialog that cannot be cancelled, titled with data_init, and
		// has dismissed it by the time the first quote shows.
		assertTrue(dialog instanceof ProgressDialog);
		assertFalse(shadowOf(dialog).isCancelable());
		assertEquals(screen.getString(R.string.data_init), shadowOf(dialog).getTitle());
		assertFalse(dialog.isShowing());
		assertEquals(FIRST, shown(screen, R.id.text));
		assertEquals("Lao Tzu", shown(screen, R.id.author));
		assertTrue(font(screen, R.id.text).endsWith("bediz.ttf"));
		assertTrue(font(screen, R.id.author).endsWith("acens.ttf"));
		// After the first import the stored code version equals the installed one, "1" here, which
		// the next start compares against.
		assertEquals("1", new SharedPrefUtil(screen).getCurrentCodeVersion());
	}

	@Test
	public void laterStartSyncsOnlyWhenTheVersionChanges() throws Exception {
		Quotes screen = start(TaoQuotes.class);
		QuotesDbUtil db = new QuotesDbUtilImpl(screen);
		// Changes the database behind the screen's back: quote 8 is removed, a copy of quote 1 is
		// added as id 99, and quote 33 is starred.
		db.removeQuote(8);
		Quote extra = db.getQuote(1);
		extra.setId(99);
		db.addQuote(extra);
		db.updateQuote(db.getQuote(33), true);

		start(TaoQuotes.class);
		// The stored version is unchanged, so the second start does not re-import and quote 8
		// stays gone.
		assertNull(db.getQuote(8));

		// A stored "0" differs from the installed "1", which forces a sync on the next start.
		new SharedPrefUtil(screen).setCurrentCodeVersion("0");
		start(TaoQuotes.class);
		// The sync restores the removed quote, drops the extra one and keeps the favourite flag on
		// quote 33.
		assertEquals(EIGHTH, db.getQuote(8).getQuote());
		assertNull(db.getQuote(99));
		assertTrue(db.getQuote(33).isFavorite());
		assertEquals("1", new SharedPrefUtil(screen).getCurrentCodeVersion());
	}

	@Test
	public void nextAndPreviousWrapAroundAndRandomShowsAStoredQuote() throws Exception {
		Quotes screen = start(TaoQuotes.class);
		click(screen, R.id.prevBtn);
		// Previous from the first quote wraps to the last, id 81, and next from there wraps back
		// to id 1. Navigation runs in sequence order, 1, 8, 33, not in id order.
		assertEquals(81, screen.currentId);
		click(screen, R.id.nextBtn);
		assertEquals(1, screen.currentId);
		click(screen, R.id.nextBtn);
		assertEquals(8, screen.currentId);
		assertEquals(EIGHTH, shown(screen, R.id.text));
		click(screen, R.id.prevBtn);
		assertEquals(FIRST, shown(screen, R.id.text));

		click(screen, R.id.randomBtn);
		// Random may pick any stored quote, so the check only ties the shown text to the stored
		// text of the current id.
		assertEquals(new QuotesDbUtilImpl(screen).getQuote(screen.currentId).getQuote(), shown(screen, R.id.text));
	}

	@Test
	public void starFlipsAndStoresTheFavourite() throws Exception {
		Quotes screen = start(TaoQuotes.class);
		assertEquals(R.drawable.star_off, background(screen, R.id.favBtn));
		click(screen, R.id.favBtn);
		// The star is stored, not just drawn, so a fresh start shows quote 1 starred again.
		assertEquals(R.drawable.star_on, background(screen, R.id.favBtn));

		screen = start(TaoQuotes.class);
		assertEquals(R.drawable.star_on, background(screen, R.id.favBtn));
		click(screen, R.id.favBtn);
		assertEquals(R.drawable.star_off, background(screen, R.id.favBtn));
		assertFalse(new QuotesDbUtilImpl(screen).getQuote(1).isFavorite());
	}

	@Test
	public void favouritesOnlyStaysAmongFavourites() throws Exception {
		Quotes screen = start(TaoQuotes.class);
		click(screen, R.id.yoursBtn);
		assertEquals(R.drawable.button31, background(screen, R.id.yoursBtn));
		// With no favourites yet, the favourites-only mode shows the no-favourite text and author
		// in place of a quote.
		assertEquals(screen.getString(R.string.no_fav_quote_text), shown(screen, R.id.text));
		assertEquals(screen.getString(R.string.no_fav_quote_author), shown(screen, R.id.author));

		click(screen, R.id.yoursBtn);
		assertEquals(R.drawable.button3, background(screen, R.id.yoursBtn));
		assertEquals(FIRST, shown(screen, R.id.text));
		click(screen, R.id.nextBtn);
		click(screen, R.id.favBtn);
		click(screen, R.id.nextBtn);
		click(screen, R.id.nextBtn);
		click(screen, R.id.nextBtn);
		// Together with the clicks above, this stars the quotes at the second and fifth positions
		// in sequence order, ids 8 and 64.
		click(screen, R.id.favBtn);

		click(screen, R.id.yoursBtn);
		// Turning the mode on jumps to the first favourite. Next and previous then cycle between
		// the two favourites, wrapping at both ends.
		assertEquals(8, screen.currentId);
		click(screen, R.id.nextBtn);
		assertEquals(64, screen.currentId);
		click(screen, R.id.nextBtn);
		assertEquals(8, screen.currentId);
		click(screen, R.id.prevBtn);
		assertEquals(64, screen.currentId);
		// Five random picks in favourites-only mode must all stay within the two starred ids.
		for (int i = 0; i < 5; i++) {
			click(screen, R.id.randomBtn);
			assertTrue(screen.currentId == 8 || screen.currentId == 64);
		}
	}

	@Test
	public void shareSendsTheQuoteOrToastsWithoutOne() throws Exception {
		Quotes screen = start(TaoQuotes.class);
		click(screen, R.id.nextBtn);
		click(screen, R.id.shareBtn);
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(screen.getString(R.string.share_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		// The shared text is the quote in double quotes, then " - " and the author.
		assertEquals("\"" + EIGHTH + "\" - Lao Tzu", send.getStringExtra(Intent.EXTRA_TEXT));

		click(screen, R.id.yoursBtn);
		click(screen, R.id.shareBtn);
		assertEquals(screen.getString(R.string.share_no_quote), ShadowToast.getTextOfLatestToast());
		// In favourites-only mode with no favourites there is nothing to share, so only a toast
		// appears and no activity is started.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void ribbonOpensTheStorePage() throws Exception {
		Quotes screen = start(TaoQuotes.class);
		assertRibbonOpens(screen, "market://details?id=org.renladex.qoutes.pro.tao");
	}

	@Test
	public void newStartResumesTheLastShownQuote() throws Exception {
		Quotes screen = start(TaoQuotes.class);
		click(screen, R.id.nextBtn);
		click(screen, R.id.nextBtn);
		assertEquals(33, screen.currentId);

		screen = start(TaoQuotes.class);
		// A new start resumes the last shown quote, id 33, instead of going back to quote 1.
		assertEquals(33, screen.currentId);
		assertEquals("He who knows other men is discerning; he who knows himself is intelligent.",
				shown(screen, R.id.text));
	}

	@Test
	public void baseScreenImportsWithItsOwnFontsAndOpensThePublisherSearch() throws Exception {
		Quotes screen = start(Quotes.class);
		assertEquals(FIRST, shown(screen, R.id.text));
		// The base screen imports the same quotes but uses its own fonts and opens a publisher
		// search instead of a details page.
		assertTrue(font(screen, R.id.text).endsWith("BOD_R.TTF"));
		assertTrue(font(screen, R.id.author).endsWith("Selfish.ttf"));

		assertRibbonOpens(screen, "market://search?q=pub:houseofunexpected");
	}
}
