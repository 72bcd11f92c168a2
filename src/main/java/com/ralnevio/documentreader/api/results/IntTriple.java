/*
 * Plain mutable holder for three ints, each starting at zero.
 */
package com.ralnevio.documentreader.api.results;

/**
 * Integer triple structure
 */
public class IntTriple {
    public int first;
    public int second;
    public int third;
}
