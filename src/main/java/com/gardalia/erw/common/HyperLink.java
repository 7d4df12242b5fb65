/*
 * Simple holder for a caption, a link target and a viewer name. It does no validation, so every
 * field can be null, and the setters can change any field after construction.
 */
package com.gardalia.erw.common;

public class HyperLink {

	String caption = null;
	String link = null;
	String viewer = null;

	public HyperLink(String caption,String link,String viewer) {
		this.caption = caption;
		this.link    = link;
		this.viewer  = viewer;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getCaption() {
		return caption;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getLink() {
		return link;
	}

	public void setViewer(String viewer) {
		this.viewer = viewer;
	}

	public String getViewer() {
		return viewer;
	}

}
