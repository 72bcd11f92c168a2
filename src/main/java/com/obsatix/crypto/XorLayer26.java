package com.obsatix.crypto;

import hr.telleza.android.obfuscation.dataModel.a;
import hr.telleza.android.obfuscation.dataModel.b;

public class XorLayer26 extends b
{


   final b first;
   final b second;

   public XorLayer26(b first, b second)
   {

      this.first = first;
      this.second = second;


   }


    /**
    * xor the input character with 0x34  (bits: 110100) and
    * send it through the second builder.
    *
    */
   @Override
   public a P(char data) throws CryptoException
   {

      // Only the low 7 bits flip, so ASCII stays ASCII: 'A' (0x41) ^ 0x34 = 0x75, and xoring again
      // restores 0x41.
      final a input = a.k(new char[] {(char) (data ^ 0x34)});
      final a ret = second.J().b(input);

      input.i();

      return ret;
   }

}
