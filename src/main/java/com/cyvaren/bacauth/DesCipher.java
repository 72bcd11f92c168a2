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

/**
 * DES and DESede in CBC with NoPadding, so every input must be a multiple of 8 bytes. Cipher
 * failures are logged and rethrown as KmcRuntimeException.
 */
public class DesCipher implements CipherEngine {
  private static final String TAG;

  @Inject
  ApduUtils codec;

  @Inject
  public DesCipher() {
    super();
  }

  public byte[] decryptDesCbc(final byte[] array, final byte[] array2, final byte[] iv) {
    try {
      final SecretKeySpec key = new SecretKeySpec(array, "DES");
      final IvParameterSpec params = new IvParameterSpec(iv);
      final Cipher instance = Cipher.getInstance("DES/CBC/NoPadding");
      // Mode 2 is Cipher.DECRYPT_MODE; the encrypt methods pass 1, ENCRYPT_MODE.
      instance.init(2, key, params);
      return instance.doFinal(array2);
    }
    catch (Exception ex) {
      KUTLog.e(DesCipher.TAG, ex);
      throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION, ex);
    }
  }

  public byte[] encryptDesCbc(final byte[] array, final byte[] array2, final byte[] iv) {
    try {
      final SecretKeySpec key = new SecretKeySpec(array, "DES");
      final IvParameterSpec params = new IvParameterSpec(iv);
      final Cipher instance = Cipher.getInstance("DES/CBC/NoPadding");
      instance.init(1, key, params);
      return instance.doFinal(array2);
    }
    catch (Exception ex) {
      KUTLog.e(DesCipher.TAG, ex);
      throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION, ex);
    }
  }

  /**
   * BacAuthenticator passes a 24-byte K1|K2|K1 key here.
   */
  @Override
  public byte[] encrypt3DesCbc(final byte[] array, final byte[] array2, final byte[] iv) {
    try {
      final SecretKeySpec key = new SecretKeySpec(array, "DESede");
      final IvParameterSpec params = new IvParameterSpec(iv);
      final Cipher instance = Cipher.getInstance("DESede/CBC/NoPadding");
      instance.init(1, key, params);
      return instance.doFinal(array2);
    }
    catch (Exception ex) {
      KUTLog.e(DesCipher.TAG, ex);
      throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION, ex);
    }
  }

  @Override
  public byte[] decrypt3DesCbc(final byte[] array, final byte[] array2, final byte[] iv) {
    try {
      final SecretKeySpec key = new SecretKeySpec(array, "DESede");
      final IvParameterSpec params = new IvParameterSpec(iv);
      final Cipher instance = Cipher.getInstance("DESede/CBC/NoPadding");
      instance.init(2, key, params);
      return instance.doFinal(array2);
    }
    catch (Exception ex) {
      KUTLog.e(DesCipher.TAG, ex);
      throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION, ex);
    }
  }

  // single-DES CBC chain with the first key half, then decrypt with the second half and encrypt with the first
  @Override
  public byte[] computeMac(final byte[] array, final byte[] array2, final boolean b) {
    // The key needs at least 16 bytes. With b true the data is padded to 8-byte blocks first. With
    // b false, a trailing partial block is ignored. The result is always 8 bytes.
    final byte[] copyOfRange = Arrays.copyOfRange(array, 0, 8);
    final byte[] copyOfRange2 = Arrays.copyOfRange(array, 8, 16);
    byte[] pad = array2;
    if (b) {
      pad = this.codec.pad(array2, 0, array2.length, 64);
    }
    byte[] iv = this.encryptDesCbc(copyOfRange, Arrays.copyOfRange(pad, 0, 8), this.zeroIv());
    int n = 8;
    while (n + 8 <= pad.length) {
      final int i = n + 8;
      // XOR with the previous output, then a one-block encrypt under a zero IV, is one CBC step
      // done by hand.
      iv = this.encryptDesCbc(copyOfRange, this.xorBytes(iv, Arrays.copyOfRange(pad, n, i)), this.zeroIv());
      n = i;
    }
    return this.encryptDesCbc(copyOfRange, this.decryptDesCbc(copyOfRange2, iv, this.zeroIv()), this.zeroIv());
  }

  @Override
  public byte[] xorBytes(final byte[] array, final byte[] array2) {
    // A null or empty first array returns array2 itself. Otherwise the length follows the first
    // array, so array2 must be at least as long.
    if (array == null || array.length <= 0) {
      return array2;
    }
    final byte[] array3 = new byte[array.length];
    for (int i = 0; i < array.length; ++i) {
      array3[i] = (byte)(array[i] ^ array2[i]);
    }
    return array3;
  }

  /**
   * A new array on every call, so a caller changing it cannot affect later IVs.
   */
  @Override
  public byte[] zeroIv() {
    return new byte[] { 0, 0, 0, 0, 0, 0, 0, 0 };
  }

  static {
    TAG = "k";
  }
}
