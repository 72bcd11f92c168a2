package com.obsatix.crypto;

import hr.telleza.android.obfuscation.dataModel.a;
import hr.telleza.android.obfuscation.dataModel.b;

public class XorLayer22 extends b
{


   final b first;
   final b second;

   public XorLayer22(b first, b second)
   {

      this.first = first;
      this.second = second;


   }

    /**
    * xor the input character with 0x66  (bits: 1100110) and
    * send it through the second builder.
    *
    */
   @Override
   public a P(char data) throws CryptoException
   {


      // Only the low 7 bits flip, so ASCII stays ASCII: 'A' (0x41) ^ 0x66 = 0x27, and xoring again
      // restores 0x41.
      final a input = a.k(new char[] {(char) (data ^ 0x66)});
      final a ret = second.J().b(input);

      input.i();

      return ret;
   }

}
