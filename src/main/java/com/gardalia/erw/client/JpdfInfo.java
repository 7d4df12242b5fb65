package com.gardalia.erw.client;

/** Takes the meta information which will go into the PDF Information dictionary.
 */
class JpdfInfo {
	String	author= null, creator = null, producer = null, title = null;
	/**
	 * Stays 0 until assigned elsewhere.
	 */
	long	objectId = 0;
	String  offset = null, subject = null;


	/**
	 * These defaults apply until a setter is called. subject stays null unless setSubject is
	 * called.
	 */
	JpdfInfo () {
		// Define the defaults
		author = new String("GardaLia");
		creator = new String("ERW-V(3.0)");
		producer = new String("JpdfWriter");
		offset  = new String();
		title = new String("None");
	}

	void setTitle(String text) {
		title = text;
	}

	void setAuthor(String name) {
		author = name;
	}

	void setProducer(String name) {
		producer = name;
	}

	void setSubject(String text) {
		subject = text;
	}

}
