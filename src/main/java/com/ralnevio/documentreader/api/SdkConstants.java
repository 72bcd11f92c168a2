/*
 * Holds the SDK version in a static field that stays null until assigned.
 */
package com.ralnevio.documentreader.api;

public abstract class SdkConstants {

    public static String version;
}
