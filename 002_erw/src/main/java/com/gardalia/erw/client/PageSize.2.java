package com.gardalia.erw.client;

/**
 * Page sizes in points (1/72 inch), width then height. LETTER 612 x 792 is 8.5 x 11 in.
 */
class PageSize {
    public static final ES495 LETTER = new ES495(612L, 792L);      // 8.5x11 in.
    public static final ES495 LEGAL = new ES495(612L, 1008L);    // 8.5x14 in.
    public static final ES495 A4 = new ES495(595L, 842L);
    public static final ES495 B5 = new ES495(499L, 708L);
    public static final ES495 C5 = new ES495(459L, 649L);
    public static final ES495 DL = new ES495(312L, 624L);
    public static final ES495 EXECUTIVE = new ES495(522L, 756L);
    public static final ES495 COMM10 = new ES495(297L, 684L);
    public static final ES495 MONARCH = new ES495(279L, 540L);
    public static final ES495 FILM35MM = new ES495(528L, 792L);
}
