/*
 * Holds the DES primitives of the passport protocol: single and triple DES in CBC mode without
 * padding, a two-key retail MAC, XOR and a zero IV. Each cipher call creates its own javax.crypto
 * Cipher, so no cipher state carries over between calls. computeMac builds on encryptDesCbc,
 * decryptDesCbc and xorBytes, and relies on the injected ApduUtils for padding. Every
 * cryptographic failure is logged and rethrown as KMC_NFC_EXCEPTION.
 */
package com.cyvaren.bacauth;

import com.cyvaren.api.ApduUtils;
import com.cyvaren.api.CipherEngine;
import com.cyvaren.kmc.kut.utilities.KUTLog;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

public class DesCipher implements CipherEngine {
  private static final String TAG;

  /**
   * Used only by computeMac when padData is true. It must be injected before such a call.
   */
  @Inject
  ApduUtils codec;

  @Inject
  public DesCipher() {
    super();
  }

  /**
   * Single DES with an 8-byte key and an 8-byte IV. Because of NoPadding, the data length must be
   * a multiple of 8, or doFinal fails and the error is rethrown.
   */
  public byte[] decryptDesCbc(final byte[] keyBytes, final byte[] data, final byte[] iv) {
    try {
      final SecretKeySpec key = new SecretKeySpec(keyBytes, "DES");
      final IvParameterSpec params = new IvParameterSpec(iv);
      final Cipher instance = Cipher.getInstance("DES/CBC/NoPadding");
      instance.init(Cipher.DECRYPT_MODE, key, params);
      return instance.doFinal(data);
    }
    catch (Exception ex) {
      KUTLog.e(DesCipher.TAG, ex);
      throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION, ex);
    }
  }

  public byte[] encryptDesCbc(final byte[] keyBytes, final byte[] data, final byte[] iv) {
    try {
      final SecretKeySpec key = new SecretKeySpec(keyBytes, "DES");
      final IvParameterSpec params = new IvParameterSpec(iv);
      final Cipher instance = Cipher.getInstance("DES/CBC/NoPadding");
      instance.init(Cipher.ENCRYPT_MODE, key, params);
      return instance.doFinal(data);
    }
    catch (Exception ex) {
      KUTLog.e(DesCipher.TAG, ex);
      throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION, ex);
    }
  }

  @Override
  public byte[] encrypt3DesCbc(final byte[] keyBytes, final byte[] data, final byte[] iv) {
    try {
      final SecretKeySpec key = new SecretKeySpec(keyBytes, "DESede");
      final IvParameterSpec params = new IvParameterSpec(iv);
      final Cipher instance = Cipher.getInstance("DESede/CBC/NoPadding");
      instance.init(Cipher.ENCRYPT_MODE, key, params);
      return instance.doFinal(data);
    }
    catch (Exception ex) {
      KUTLog.e(DesCipher.TAG, ex);
      throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION, ex);
    }
  }

  @Override
  public byte[] decrypt3DesCbc(final byte[] keyBytes, final byte[] data, final byte[] iv) {
    try {
      final SecretKeySpec key = new SecretKeySpec(keyBytes, "DESede");
      final IvParameterSpec params = new IvParameterSpec(iv);
      final Cipher instance = Cipher.getInstance("DESede/CBC/NoPadding");
      instance.init(Cipher.DECRYPT_MODE, key, params);
      return instance.doFinal(data);
    }
    catch (Exception ex) {
      KUTLog.e(DesCipher.TAG, ex);
      throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION, ex);
    }
  }

  // single-DES CBC chain with the first key half, then decrypt with the second half and encrypt with the first
  @Override
  public byte[] computeMac(final byte[] key, final byte[] data, final boolean padData) {
    // The key needs at least 16 bytes. With padData true the data is padded to 8-byte blocks
    // first. With padData false, a trailing partial block is ignored. The result is always 8 bytes.
    final byte[] k1 = Arrays.copyOfRange(key, 0, 8);
    // k1 is bytes 0 to 7 and k2 bytes 8 to 15, so a 16-byte MAC key from deriveKey fits exactly.
    final byte[] k2 = Arrays.copyOfRange(key, 8, 16);
    byte[] pad = data;
    if (padData) {
      pad = this.codec.pad(data, 0, data.length, 64);
    }
    // Each block is XOR-ed with the previous result and encrypted under a zero IV, which equals
    // CBC chaining. Example: 40 padded bytes give the first block here, then loop steps at offsets
    // 8, 16, 24 and 32.
    byte[] iv = this.encryptDesCbc(k1, Arrays.copyOfRange(pad, 0, 8), this.zeroIv());
    int n = 8;
    while (n + 8 <= pad.length) {
      final int i = n + 8;
      iv = this.encryptDesCbc(k1, this.xorBytes(iv, Arrays.copyOfRange(pad, n, i)), this.zeroIv());
      n = i;
    }
    return this.encryptDesCbc(k1, this.decryptDesCbc(k2, iv, this.zeroIv()), this.zeroIv());
  }

  @Override
  public byte[] xorBytes(final byte[] array, final byte[] array2) {
    // A null or empty first array returns the second array itself. Otherwise the result has the
    // first array's length, and the second must be at least that long.
    if (array == null || array.length <= 0) {
      return array2;
    }
    final byte[] result = new byte[array.length];
    for (int i = 0; i < array.length; ++i) {
      result[i] = (byte)(array[i] ^ array2[i]);
    }
    return result;
  }

  @Override
  public byte[] zeroIv() {
    // A new array on every call, so a caller that changes it cannot affect later IVs.
    return new byte[] { 0, 0, 0, 0, 0, 0, 0, 0 };
  }

  static {
    TAG = "k";
  }
}
