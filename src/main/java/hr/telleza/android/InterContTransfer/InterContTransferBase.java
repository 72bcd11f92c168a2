/*
 * Declares an empty abstract base type with no members of its own.
 */
package hr.telleza.android.InterContTransfer;

public abstract class InterContTransferBase {
}
