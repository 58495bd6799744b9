// Stands in for the app's in-house library "vandalibnetwork" (utils.Pagination), which no registry serves.
package com.vanda.vandalibnetwork.utils;

/** Paging state of a list: the current page (from 1), the page size and whether more pages follow. */
public class Pagination {
    private static final int DEFAULT_SIZE = 10;
    public int page = 1;
    public int size;
    private int loaded;
    private int lastCount;
    private final long total;

    public Pagination(int loaded) {
        this(loaded, 0, DEFAULT_SIZE);
    }

    /** loaded: rows of the first page; total: all rows when the server tells (0 if unknown); size: page size. */
    public Pagination(int loaded, long total, int size) {
        this.loaded = loaded;
        this.lastCount = loaded;
        this.total = total;
        this.size = size > 0 ? size : DEFAULT_SIZE;
    }

    /** Adds a loaded page of count rows. */
    public void updateLoaded(int count) {
        loaded += count;
        lastCount = count;
    }

    /** With a known total: fewer rows loaded than the total; otherwise the last page came back full. */
    public boolean hasMore() {
        return total > 0 ? loaded < total : lastCount >= size;
    }
}
