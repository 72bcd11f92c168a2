/*
 * Three mutable public int slots, each 0 until assigned.
 */
package com.ralnevio.documentreader.api.enums;

public class ChannelValues {

    public int first;
    public int second;
    public int third;
}
