package hr.telleza.android.rasp.portal.detection;

public final class DSuffixTransform extends Expression {
    public final Expression wrapped;

    public DSuffixTransform(Expression expression) {
        super(0);
        this.wrapped = expression;
    }

    /**
     * Passes the wrapped expression and a one-character 'd' string to SuffixAppender.append. An
     * EncodingException propagates to the caller.
     */
    @Override
    public final SecureString evaluate() throws EncodingException {
        SecureString charArray = SecureString.fromChars(new char[]{'d'});
        return SuffixAppender.append(wrapped, charArray);
    }
}
