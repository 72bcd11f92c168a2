/*
 * Plain holder for three public strings, each null until assigned.
 */
package com.ralnevio.documentreader.api.results;

public class StringFields {
    public String firstValue;

    public String secondValue;

    public String thirdValue;
}
