package com.obsatix.crypto;

import hr.telleza.android.obfuscation.dataModel.a;
import hr.telleza.android.obfuscation.dataModel.b;

public class XorLayer3 extends b
{


   final b first;
   final b second;

   public XorLayer3(b first, b second)
   {

      this.first = first;
      this.second = second;


   }

    /**
    * xor the input character with 0x6d  (bits: 1101101) and
    * send it through the second builder.
    *
    */
   @Override
   public a P(char data) throws CryptoException
   {
      // Only the low 7 bits flip, so ASCII stays ASCII: 'A' (0x41) ^ 0x6d = 0x2C, and xoring again
      // restores 0x41.
      final a output = a.k(new char[] {(char) (data ^ 0x6d)});
      final a ret = second.J().b(output);
      output.i();
      return ret;
   }

}
