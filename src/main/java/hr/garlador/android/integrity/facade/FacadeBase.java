/*
 * Abstract base class that declares no members.
 */
package hr.garlador.android.integrity.facade;

public abstract class FacadeBase {

}
