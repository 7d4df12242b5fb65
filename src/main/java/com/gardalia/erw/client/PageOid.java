package com.gardalia.erw.client;

/**
 * This class is used to store the Object Id for the page
 */
class PageOid 
{
    /**
     * Mutable holder for a page object id, 0 until set.
     */
    public int oid=0;
    
    PageOid(int value){oid = value;}
}
