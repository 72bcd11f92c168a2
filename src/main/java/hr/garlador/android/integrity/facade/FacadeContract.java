/*
 * Contract with no methods, plus a nested abstract implementation that is also empty.
 */
package hr.garlador.android.integrity.facade;

public interface FacadeContract{

  abstract class FacadeContractImpl implements FacadeContract {

  }
}
