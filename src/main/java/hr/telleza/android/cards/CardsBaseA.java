/*
 * Declares an empty abstract class that defines no members.
 */
package hr.telleza.android.cards;

public abstract class CardsBaseA {}
