package com.obsatix.crypto;

import hr.telleza.android.obfuscation.dataModel.a;
import hr.telleza.android.obfuscation.dataModel.b;

public class XorLayer21 extends b
{


   final b first;
   final b second;

   public XorLayer21(b first, b second)
   {

      this.first = first;
      this.second = second;


   }


   /**
    * xor the input character with 0x2f  (bits: 101111) and
    * send it through the second builder.
    *
    */
   @Override
   public a P(char data) throws CryptoException
   {


      // Only the low 7 bits flip, so ASCII stays ASCII: 'A' (0x41) ^ 0x2f = 0x6E, and xoring again
      // restores 0x41.
      final a input = a.k(new char[] {(char) (data ^ 0x2f)});
      final a ret = second.J().b(input);

      input.i();

      return ret;
   }

}
