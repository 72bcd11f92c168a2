package hr.telleza.android.tokenbasesdk.interfaces;

import hr.telleza.android.tokenbasesdk.dataModel.SecretCharBuffer;

/**
 * Keeps the four buffers by reference without copying. Null is accepted, and each getter returns
 * the same object that was passed in.
 */
public final class TokenDataHolder {

    private SecretCharBuffer first;
    private SecretCharBuffer second;
    private SecretCharBuffer third;
    private SecretCharBuffer fourth;

    public TokenDataHolder(SecretCharBuffer first, SecretCharBuffer second, SecretCharBuffer third, SecretCharBuffer fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    public  SecretCharBuffer getFirst() {
        return first;
    }

    public  SecretCharBuffer getSecond() {
        return second;
    }

    public  SecretCharBuffer getThird() {
        return third;
    }

    public  SecretCharBuffer getFourth() {
        return fourth;
    }
}
