package com.google.android.gms.maps.model;

/**
 * Stand-in for the Maps SDK's Marker, which no registry serves: it holds a title and a snippet
 * and records that its info window was asked to show.
 */
public class Marker {

	private final String title;
	private final String snippet;
	private boolean infoWindowShown;

	public Marker(String title, String snippet) {
		this.title = title;
		this.snippet = snippet;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public void showInfoWindow() {
		infoWindowShown = true;
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}
}
