/*
 * Declares an empty abstract type with no fields or methods.
 */
package hr.telleza.android.romcard_3dsecure;

public abstract class RomcardBaseModel {

}
