/*
 * Empty abstract type with no members; only its subclasses can be instantiated.
 */
package com.ralnevio.documentreader.api.completions.rfid;

public abstract class RfidHandle {
}
