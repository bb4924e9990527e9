/*
 * An activity that shows one quote and its author at a time, read through a QuotesDbUtil, with
 * buttons to step forward or back, pick one at random, switch a favourites-only mode, mark a
 * favourite and share. onCreate builds the view, styles the text and wires the buttons, then
 * creates the database helper. onStart either reloads the database from the bundled XML on a
 * background thread, when the saved code version differs from the installed one, or shows the
 * saved quote at once. Every navigation handler passes its result to setQuote, which updates the
 * views, the current id and quote, and the persisted id. Subclasses change the look and the
 * content through the protected hooks.
 */
package org.renladex.quotes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import org.renladex.quotes.db.QuotesDbUtil;
import org.renladex.quotes.db.QuotesDbUtilImpl;
import org.renladex.quotes.model.Quote;
import org.renladex.quotes.util.PackageInfoUtil;
import org.renladex.quotes.util.SharedPrefUtil;

public class Quotes extends Activity {

	private TextView text;
	private TextView author;
	private Button ribbonButton;
	private Button nextButton; 
	private Button prevButton;
	private Button randomButton;
	private Button yoursButton;
	private Button shareButton;
	private Button favButton;		
	private QuotesDbUtil quotesDbUtil;
	protected SharedPrefUtil sharedPrefUtil;
	/**
	 * Starts false on each creation and is never saved, so favourites-only mode is lost on
	 * restart; every quote lookup helper reads it to choose between favourite and full-list
	 * queries.
	 */
	private boolean showFavouritesOnly;
	
	/**
	 * -1 means no quote is shown. setQuote resets it to -1 when given null, and setInitialQuote
	 * treats a stored -1 as a request to start from the first quote.
	 */
	int currentId = -1;
	Quote currentQuote = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);			
		sharedPrefUtil = new SharedPrefUtil(this);
		// Window features must be requested before setContentView, and the views must exist before
		// setTextViews and setButtons look them up, so this order is required.
		setActivityMainView();
		setTextViews();
		setButtons();
		setQuotesDbUtil();		
    }
	
	@Override
	protected void onStart() {
		super.onStart();
		final String codeVersion = PackageInfoUtil.getCodeVersion(Quotes.this, getPackageName());
		String currentCodeVersion = sharedPrefUtil.getCurrentCodeVersion();
		
		// The versions are compared as strings, so any difference, not only an upgrade, triggers a
		// full reload.
		if (!currentCodeVersion.equals(codeVersion)) {
			Log.i("XXX", "Updating quotes");
			final ProgressDialog pd = new ProgressDialog(this);
			pd.setTitle(R.string.data_init);
			pd.setMessage(getResources().getText(R.string.wait_msg));
			// The dialog cannot be cancelled, so the quote screen stays blocked while the worker
			// thread imports the data.
			pd.setCancelable(false);
			pd.show();
			// The dismiss listener delivers onDismiss on the main thread after the worker calls
			// dismiss, so the first quote is read only once the import has ended.
			pd.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					setInitialQuote();					
				}
			});
			Thread t = new Thread() {
				public void run() {
					// The version is saved only when the import reports success, so a failed
					// import is tried again on the next start. The dialog is dismissed either way.
					if (populateDatabaseFromXml()) {
						sharedPrefUtil.setCurrentCodeVersion(codeVersion);
					}
					pd.dismiss();
				}
			};
			t.start();
		} else {
			Log.i("XXX", "No need to update");
			setInitialQuote(); 
		}
	}
	
	/**
	 * This method restores the quote whose id the last setQuote saved. When the saved id is -1, it
	 * shows the first quote of the current mode instead.
	 */
	private void setInitialQuote() {
		currentId = sharedPrefUtil.getCurrentId();
        if (currentId != -1) {        	
        	// If getQuote returns null, setQuote shows the placeholder texts and resets currentId.
        	Quote quote = quotesDbUtil.getQuote(currentId);
        	setQuote(quote);
        } else {
        	setQuote(getFirstQuote(showFavouritesOnly));	
        }
	}

	private void setActivityMainView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.abmain);
	}
	
	private void setQuotesDbUtil(){		
		quotesDbUtil = new QuotesDbUtilImpl(this);
	}
	
	private void setTextViews(){
		text = findViewById(R.id.text);		
		setTextStyle(text);
		
		author = findViewById(R.id.author);				
		setAuthorStyle(author);		
	}
	
	/**
	 * This is the default styling hook, and subclasses may override it. onCreate calls it through
	 * setTextViews before any text is set.
	 */
	protected void setTextStyle(TextView text) {
		Typeface font = Typeface.createFromAsset(getAssets(), "BOD_R.TTF");
		
		text.setTypeface(font);

		text.setTextColor(0xff000000);
		text.setTextSize(26);
		text.setShadowLayer(1.5f, 1.0f, 1.0f, 0x0000ccff);
	}
	
	protected void setAuthorStyle(TextView author) {
		Typeface fontAuthor = Typeface.createFromAsset(getAssets(), "Selfish.ttf");
		
		author.setTypeface(fontAuthor);
		author.setTextColor(0xff000000);
		author.setTextSize(26);
		author.setShadowLayer(1.5f, 1.0f, 1.0f, 0x0000ccff);		
	}
	
	/**
	 * By default the ribbon opens a store search for the publisher after a toast, and subclasses
	 * return their own listener.
	 */
	protected View.OnClickListener getRibbonOnClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://search?q=pub:houseofunexpected"));
				Toast.makeText(Quotes.this, getString(R.string.market_msg), Toast.LENGTH_LONG).show();
			    startActivity(goToMarket);			    
			}
		};
	}
	
	private void setButtons() {
		ribbonButton = findViewById(R.id.ribbonBtn);
		ribbonButton.setOnClickListener(getRibbonOnClickListener());
		
		nextButton = findViewById(R.id.nextBtn);		
		nextButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				setQuote(getNextQuote(showFavouritesOnly));				
			}
		});
		
		prevButton = findViewById(R.id.prevBtn);
		prevButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				setQuote(getPrevQuote(showFavouritesOnly));				
			}
		});
		
		randomButton = findViewById(R.id.randomBtn);		
		randomButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				setQuote(getRandomQuote(showFavouritesOnly));				
			}
		});
		
		yoursButton = findViewById(R.id.yoursBtn);
		yoursButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The button background acts as the on/off indicator. The view then restarts from
				// the first quote of the new list, or shows the placeholder when none is returned.
				showFavouritesOnly = !showFavouritesOnly;
				if (showFavouritesOnly) {
					yoursButton.setBackgroundResource(R.drawable.button31);
				} else {
					yoursButton.setBackgroundResource(R.drawable.button3);
				}
				setQuote(getFirstQuote(showFavouritesOnly));				
			}
		});
		
		favButton = findViewById(R.id.favBtn);		
		favButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (currentQuote != null) {
					// The flag is flipped in memory and written back. setQuote then repaints the
					// star from the updated object.
					currentQuote.setFavorite(!currentQuote.isFavorite());
					quotesDbUtil.updateQuote(currentQuote);
					setQuote(currentQuote);
				}
			}
		});
		
		shareButton = findViewById(R.id.shareBtn);		
		shareButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				if (currentQuote != null) {
					Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
					// For example, the quote X by the author Y is shared as "X" - Y.
					shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, String.format("\"%1$s\" - %2$s", currentQuote.getQuote(), currentQuote.getAuthor()));
					shareIntent.setType("text/plain");
					startActivity(Intent.createChooser(shareIntent, getString(R.string.share_title)));
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.share_no_quote), Toast.LENGTH_LONG).show();
				}
			}
		});		
	}
	
	
	/**
	 * The list wraps around: when no quote follows currentId, the first quote of the same list is
	 * returned.
	 */
	private Quote getNextQuote(boolean favouriteOnly) {
		Quote quote;
		if (!favouriteOnly) {
			quote = quotesDbUtil.getNextQuote(currentId);
			if (quote == null) {
				quote = quotesDbUtil.getFirstQuote();
			}
		} else {
			quote = 	quotesDbUtil.getNextFavoriteQuote(currentId);
			if (quote == null) {
				quote = quotesDbUtil.getFirstFavQuote();
			}
		}
		return quote;
	}
	
	/**
	 * This mirrors getNextQuote: going back from the first quote wraps to the last quote of the
	 * same list.
	 */
	private Quote getPrevQuote(boolean favouriteOnly) {
		Quote quote;
		if (!favouriteOnly) {
			quote = quotesDbUtil.getPreviousQuote(currentId);
			if (quote == null) {
				quote = quotesDbUtil.getLastQuote();
			}
		} else {
			quote = quotesDbUtil.getPreviousFavoriteQuote(currentId);
			if (quote == null) {
				quote = quotesDbUtil.getLastFavQuote();
			}
		}
		return quote;
	}
	
	private Quote getFirstQuote(boolean favouriteOnly) {
		Quote quote;
		if (!favouriteOnly) {
			quote = quotesDbUtil.getFirstQuote();			
		} else {
			quote = quotesDbUtil.getFirstFavQuote();			
		}
		return quote;
	}
	
	private Quote getRandomQuote(boolean favouriteOnly) {
		Quote quote;
		if (!favouriteOnly) {
			quote = quotesDbUtil.getRandomQuote();
		} else {
			quote = quotesDbUtil.getRandomFavQuote();
		}
		return quote;
	}
	
	/**
	 * The id is saved on each change so that setInitialQuote can restore it. A null quote shows
	 * the placeholder strings and clears the in-memory state, but it leaves the saved id and the
	 * star background as they were.
	 */
	private void setQuote(Quote quote) {
		if (quote != null) {
    		text.setText(getTextContent(quote));
    		author.setText(getAuthorContent(quote));
    		currentId = quote.getId();
    		sharedPrefUtil.setCurrentId(currentId);
    		currentQuote = quote;
    		if (!quote.isFavorite()) {
    			favButton.setBackgroundResource(R.drawable.star_off);
    		} else {
    			favButton.setBackgroundResource(R.drawable.star_on);
    		}
    	} else {
    		text.setText(getString(R.string.no_fav_quote_text));
    		author.setText(getString(R.string.no_fav_quote_author));
    		currentId = -1;
    		currentQuote = null;
    	}
	}
	
	/**
	 * Hook for subclasses using the content differently (for example, including the number of the quote in front of the text)
	 */
	protected String getTextContent(Quote quote) {
		return quote.getQuote();
	}
	
	/**
	 * Hook for subclasses using the content differently (for example, including the number of the quote in front of the text)
	 */
	protected String getAuthorContent(Quote quote) {
		return quote.getAuthor();
	}
	
	private boolean populateDatabaseFromXml() {
		// This runs on the worker thread started in onStart, so it must not touch any views.
		XmlResourceParser xmlResourceParser = getResources().getXml(R.xml.quotes);		
		return quotesDbUtil.populateDatabaseFromXml(xmlResourceParser);
	}
	
	@Override
	protected void onDestroy() {
		// Closes the database helper that onCreate created, before the activity is torn down.
		quotesDbUtil.close();
		super.onDestroy();
	}

}
