/*
 * Masks one character by XOR with a fixed constant, appends it to an empty secret from the second
 * builder, then destroys the temporary holder.
 */
package com.obsatix.crypto;

import hr.telleza.android.obfuscation.dataModel.ProtectedChars;
import hr.telleza.android.obfuscation.dataModel.SecretBuilder;

public class XorLayer4 extends SecretBuilder
{


   final SecretBuilder first;
   final SecretBuilder second;

   public XorLayer4(SecretBuilder first, SecretBuilder second)
   {

      this.first = first;
      this.second = second;


   }


    /**
    * xor the input character with 0x2d  (bits: 101101) and
    * send it through the second builder.
    *
    */
   @Override
   public ProtectedChars newSecret(char data) throws CryptoException
   {


      // Example: 'a' (0x61) ^ 0x2d gives 0x4c; XOR again with 0x2d restores 0x61, so the step
      // reverses.
      final ProtectedChars input = ProtectedChars.fromChars(new char[] {(char) (data ^ 0x2D)});
      final ProtectedChars ret = second.createEmptySecret().concat(input);

      input.destroy();

      return ret;
   }

}
