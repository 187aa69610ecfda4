/*
 * Holds a bookmark's title and URL as a plain mutable pair with no checks; either field stays null
 * until it is set.
 */
package com.q3.sdtalkingwebandroid.dto;

/**
 * One row of the bookmarks table.
 */
public class BookmarkData {

	private String title;
	private String bookMarkDataUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBookMarkDataUrl() {
		return bookMarkDataUrl;
	}

	public void setBookMarkDataUrl(String bookMarkDataUrl) {
		this.bookMarkDataUrl = bookMarkDataUrl;
	}
}
