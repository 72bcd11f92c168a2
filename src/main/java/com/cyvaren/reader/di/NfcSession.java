/*
 * Per-context session that ComponentCache hands out. It offers a codec helper and fills
 * NFCTagReader instances with their dependencies.
 */
package com.cyvaren.reader.di;

import com.cyvaren.annotation.PublicApi;
import com.cyvaren.bacauth.BerCodec;
import com.cyvaren.nfc.NFCTagReader;

@ReaderScope
@PublicApi
public interface NfcSession
{
  public BerCodec getReaderHelper();

  /**
   * Each call sets up the reader with a newly assembled tag reader graph.
   */
  void injectTagReader(NFCTagReader injectTarget);
}
