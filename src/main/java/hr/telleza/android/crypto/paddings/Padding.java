/*
 * Empty abstract base that padding schemes such as Iso7816Padding extend.
 */
package hr.telleza.android.crypto.paddings;

public abstract class Padding {
}
