/*
 * Outcome of a capture flow; toString gives the lower-case name sent to the page.
 */
package com.fintech.digitaljourneysdk.Onfido;

public enum OnfidoStatus {
  SUCCESS, CANCELED, ERROR;

  @Override
  public String toString() {
    return this.name()
        .toLowerCase();
  }
}
