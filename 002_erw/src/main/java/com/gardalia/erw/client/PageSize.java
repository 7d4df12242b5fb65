package com.gardalia.erw.client;

class PageSize {
    public long width;
    public long height;

    public PageSize() {
        // 612 x 792 is 8.5 x 11 inches at 72 units per inch.
        width = 612;     // default to 8.5" x 11"
        height = 792;
    }
    
    public PageSize(long w, long h) {
        width = w;
        height = h;
    }
}
