/*
 * Combines two ElmSource objects. generate draws the second one's text through tryGenerate,
 * concatenates an empty piece after it, and destroys that piece only after concat has produced the
 * result.
 */
package hr.eldeNex.eldeNex.BEOPZK.util;

import hr.app.core.security.error.GenerationException;

public final class ElmChainSource extends RandomSource {
    final RandomSource first;
    final RandomSource source;

    public ElmChainSource(ElmSource first, ElmSource second) {
        super((byte) 0);
        this.first=first; this.source=second;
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
