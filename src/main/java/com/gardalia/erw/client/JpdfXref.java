/*
 * Pairs an object id with an entry string; every constructor leaves entry non-null.
 */
package com.gardalia.erw.client;

class JpdfXref {
	public int		objectId = 0;
	public String	entry = null;

	JpdfXref () {
		entry = new String();
	}

	JpdfXref(int oid) {
		objectId = oid;
		entry = new String();
	}

	JpdfXref(int oid, String text) {
		objectId = oid;
		entry = new  String (text);
	}
}
