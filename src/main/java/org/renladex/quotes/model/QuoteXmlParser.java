/*
 * Walks an XML pull parser one event at a time and turns each quote element into a Quote that it
 * hands to the caller's handler. A start tag creates the Quote from its attributes, text inside it
 * becomes the trimmed quote text, and the matching end tag passes the Quote on and clears it.
 * Parse and read errors are logged, not thrown. The parser is closed in every case, so quotes
 * handed on before an error stay handed on.
 */
package org.renladex.quotes.model;

import android.content.res.XmlResourceParser;
import android.util.Log;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads quotes.xml, where each quote is an element
 * &lt;quote id="" sequenceNo="" author="" category="" source=""&gt;text&lt;/quote&gt;,
 * and hands every quote to the handler in document order.
 */
public class QuoteXmlParser {

	public interface QuoteHandler {
		public void handleQuote(Quote quote);
	}

	private static final String QUOTE = "quote";
	private final QuoteHandler quoteHandler;

	public QuoteXmlParser(QuoteHandler quoteHandler) {
		this.quoteHandler = quoteHandler;
	}

	public void parseXml(XmlResourceParser parser) {
		try {
			Quote quote = null;
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG && QUOTE.equals(parser.getName())) {
					quote = new Quote();
					// A missing id or sequenceNo attribute falls back to 0.
					quote.setId(parser.getAttributeIntValue(null, "id", 0));
					quote.setSequenceNo(parser.getAttributeIntValue(null, "sequenceNo", 0));
					quote.setAuthor(parser.getAttributeValue(null, "author"));
					quote.setCategory(parser.getAttributeValue(null, "category"));
					quote.setSource(parser.getAttributeValue(null, "source"));
				} else if (event == XmlPullParser.TEXT && quote != null) {
					// Only text seen while a quote is open is kept; if one element yields several
					// text events, the last one wins.
					quote.setQuote(parser.getText().trim());
				} else if (event == XmlPullParser.END_TAG && QUOTE.equals(parser.getName())) {
					quoteHandler.handleQuote(quote);
					// Clearing the quote stops whitespace text between elements from overwriting
					// the quote just handed on.
					quote = null;
				}
				event = parser.next();
			}
		} catch (XmlPullParserException e) {
			Log.e("QuoteXmlParser", "Cannot parse quotes", e);
		} catch (IOException e) {
			Log.e("QuoteXmlParser", "Cannot read quotes", e);
		} finally {
			parser.close();
		}
	}
}
