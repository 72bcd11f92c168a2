/*
 * Abstract base type with no members, serving only as a common supertype.
 */
package com.ralnevio.documentreader.api.internal.viewmodel.rfid;

public abstract class RfidModel {
}
