/*
 * Chain link whose generate fetches its delegate's code through generateOrNull and appends an
 * empty part, so the chain grows one level while the characters stay the same.
 */
package hr.telleza.android.tokenbasesdk.dataModel;

import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

final class CodeVariantZ extends CodeGenerator {

    private CodeGenerator delegate;

    CodeVariantZ(CodeGenerator owner, CodeGenerator delegate) {
        super((byte) 0);
        this.delegate = delegate;
    }

    @Override
    public final SecretCharBuffer generate(char separator) throws TokenBaseException {
        SecretCharBuffer second = SecretCharBuffer.fromChars(new char[]{});
        // The separator given here is ignored; the delegate always gets '_'.
        SecretCharBuffer first = this.delegate.generateOrNull();
        first = first.concat(second, true);
        second.clear();
        return first;
    }
}
