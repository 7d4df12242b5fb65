package com.gardalia.erw.datasrcmgrs.appdatasrc;

/** Iterator over the records of a business object's data.
		The application fetches the records one by one and
		processes them.
*/

public interface RecordIterator extends Iterator
{
}
