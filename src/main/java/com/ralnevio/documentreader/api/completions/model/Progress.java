/*
 * Mutable count/total pair that getPercent turns into a whole-number percentage.
 */
package com.ralnevio.documentreader.api.completions.model;

public class Progress {

    public int count;

    public int total;

    public Progress(int count, int total) {
        this.count = count;
        this.total = total;
    }

    public int getPercent() {
        // A count or total of zero or less gives 0, so there is no division by zero; otherwise the
        // ratio truncates, e.g. 1 of 3 gives 33.
        if (count > 0 && total > 0) {
            return (int) ( (double) count / (double) total * 100.0 );
        }
        return 0;
    }

}
