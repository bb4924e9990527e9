/*
 * Restyles the base quote screen with its own bundled fonts, colours and sizes for the quote and
 * author views. It also replaces the ribbon action so that a tap shows a toast and opens the store
 * page of one specific package instead of the publisher search. The text and author hooks return
 * the same fields as the base class.
 */
package org.renladex.qoutes.tao;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.renladex.quotes.Quotes;
import org.renladex.quotes.model.Quote;

public class TaoQuotes extends Quotes {	

	
	@Override
	protected void setTextStyle(TextView text) {
		// The typeface is loaded from assets on each call, and the base onCreate calls this once
		// per activity creation.
		Typeface font = Typeface.createFromAsset(getAssets(), "bediz.ttf");
		
		
		text.setTypeface(font);
		text.setTextColor(0xff393432);
		text.setTextSize(26);		
		text.setShadowLayer(1.5f, 1.0f, 1.0f, 0x0000ccff);		
		
	}
	
	@Override
	protected void setAuthorStyle(TextView author) {
		Typeface fontAuthor = Typeface.createFromAsset(getAssets(), "acens.ttf");
			
		author.setTypeface(fontAuthor);
		author.setTextColor(0xff292624);
		author.setTextSize(16);		
		author.setShadowLayer(1.5f, 1.0f, 1.0f, 0x0000ccff);		
	}
	
	@Override
	protected String getTextContent(Quote quote) {
		
		return quote.getQuote();
	}
	
	
	@Override
	protected String getAuthorContent(Quote quote) {
		
		return quote.getAuthor();
	}
	
	
	@Override
	protected View.OnClickListener getRibbonOnClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toast is shown before the store intent starts, so it stays visible over the
				// app that handles the view intent.
				Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=org.renladex.qoutes.pro.tao"));
				Toast.makeText(TaoQuotes.this, getString(R.string.market_msg), Toast.LENGTH_LONG).show();
			    startActivity(goToMarket);
			    
			}
		};
	}
}
