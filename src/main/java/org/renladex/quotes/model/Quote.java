/*
 * Plain data holder for one quote. The parser fills the id, sequence number, author, category and
 * source from element attributes and the text from the element body, and the store reads and
 * writes the quote through these getters and setters.
 */
package org.renladex.quotes.model;

/**
 * One quote as it is read from quotes.xml and stored in the quotes table.
 */
public class Quote {
	private int id;
	private int sequenceNo;
	private String quote;
	private String author;
	private String category;
	private String source;
	/**
	 * Defaults to false, and the parser shown never sets it, so every freshly parsed quote starts
	 * unstarred.
	 */
	private boolean favorite;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSequenceNo() {
		return sequenceNo;
	}

	public void setSequenceNo(int sequenceNo) {
		this.sequenceNo = sequenceNo;
	}

	public String getQuote() {
		return quote;
	}

	public void setQuote(String quote) {
		this.quote = quote;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}
}
