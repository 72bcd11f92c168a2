/*
 * Expression node that combines its inner Expr with a fixed lowercase 'w' through
 * ChainEvaluator.apply when evaluated.
 */
package hr.telleza.android.rasp.portal.detection;

public final class SingleCharSupplierW extends Expr {
    public final Expr inner;

    public SingleCharSupplierW(Expr expr) {
        super(0);
        this.inner = expr;
    }

    @Override // hr.telleza.android.rasp.portal.detection.Expr
    public final SecureString evaluate() throws ProtectorException {
        // The character is written as a literal here. A fresh SecureString is built on each call,
        // and apply's exceptions propagate.
        return ChainEvaluator.apply(this.inner, SecureString.fromChars(new char[]{'w'}));
    }
}
