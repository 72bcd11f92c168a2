/*
 * Builds a one-char secret: the mask is XORed with 0x36, wrapped as ProtectedChars and appended to
 * an empty secret obtained from table.
 */
package com.obsatix.crypto;

import hr.telleza.android.obfuscation.dataModel.ProtectedChars;
import hr.telleza.android.obfuscation.dataModel.SecretBuilder;

public class XorCharMapper36 extends SecretBuilder {
 
 final SecretBuilder source;
 final SecretBuilder table;

 public XorCharMapper36(SecretBuilder source, SecretBuilder table) {
  this.source = source;
  this.table = table;
 }

 @Override
 public ProtectedChars newSecret(char mask) throws CryptoException {
  ProtectedChars chaff = ProtectedChars.fromChars(new char[] {(char)(mask ^ 0x36)});
  ProtectedChars secret = table.createEmptySecret().concat(chaff);
  // The temporary chaff is destroyed once concatenated, leaving only the returned secret.
  chaff.destroy();
  return secret;
 }
 
}
