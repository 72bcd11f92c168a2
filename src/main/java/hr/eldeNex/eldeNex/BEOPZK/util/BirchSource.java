/*
 * RandomSource.birchSource builds this with the receiver as both outer and source. generate
 * returns that receiver's text with an empty piece after it, and the Birch chain and branch
 * classes build on it.
 */
package hr.eldeNex.eldeNex.BEOPZK.util;

import hr.app.core.security.error.GenerationException;

public final class BirchSource extends RandomSource {
    final RandomSource outer;
    final RandomSource source;

    BirchSource(RandomSource outer, RandomSource source) {
        super((byte) 0);
        this.outer=outer; this.source=source;
    }

    @Override
    public SecureString generate() throws GenerationException {
        SecureString head1 = SecureString.fromChars(new char[]{});
        SecureString tail = source.tryGenerate();
        SecureString ss = tail.concat(head1);
        head1.destroy();
        return ss;
    }
}
