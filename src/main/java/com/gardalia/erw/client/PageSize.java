/*
 * Named page dimensions as width/height pairs in long fields, with a no-argument default equal to
 * LETTER.
 */
package com.gardalia.erw.client;

class PageSize {
    /**
     * LETTER's 612x792 against its 8.5x11 inch comment gives 72 units per inch; LEGAL's 1008 is
     * likewise 14 inches.
     */
    public static final PageSize LETTER = new PageSize(612L, 792L);      // 8.5x11 in.
    public static final PageSize LEGAL = new PageSize(612L, 1008L);    // 8.5x14 in.
    public static final PageSize A4 = new PageSize(595L, 842L);
    public static final PageSize B5 = new PageSize(499L, 708L);
    public static final PageSize C5 = new PageSize(459L, 649L);
    public static final PageSize DL = new PageSize(312L, 624L);
    public static final PageSize EXECUTIVE = new PageSize(522L, 756L);
    public static final PageSize COMM10 = new PageSize(297L, 684L);
    public static final PageSize MONARCH = new PageSize(279L, 540L);
    public static final PageSize FILM35MM = new PageSize(528L, 792L);
    /**
     * Public and mutable, so code that changes a shared constant such as LETTER changes it for
     * every user.
     */
    public long width;
    public long height;

    public PageSize() {
        width = 612;     // default to 8.5" x 11"
        height = 792;
    }
    
    public PageSize(long w, long h) {
        width = w;
        height = h;
    }
}
