package com.obsatix.crypto;

import hr.telleza.android.obfuscation.dataModel.a;
import hr.telleza.android.obfuscation.dataModel.b;

public class XorLayer12 extends b
{


   final b first;
   final b second;

   public XorLayer12(b first, b second)
   {

      this.first = first;
      this.second = second;


   }


    /**
    * xor the input character with 0x07  (bits: 000111) and
    * send it through the second builder.
    *
    */
   @Override
   public a P(char data) throws CryptoException
   {

      // Only the low 7 bits flip, so ASCII stays ASCII: 'A' (0x41) ^ 0x07 = 0x46, and xoring again
      // restores 0x41.
      final a input = a.k(new char[] {(char) (data ^ 0x07)});
      final a ret = second.J().b(input);

      input.i();

      return ret;
   }

}
