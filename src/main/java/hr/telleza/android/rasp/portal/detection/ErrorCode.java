package hr.telleza.android.rasp.portal.detection;

/** The tenant or identifier id an identifier request is made for; it goes into the request headers. */
public final class ErrorCode {
    public final int value;

    public ErrorCode(int value) {
        this.value = value;
    }
}
