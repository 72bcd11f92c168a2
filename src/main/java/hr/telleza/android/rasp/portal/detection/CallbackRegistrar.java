package hr.telleza.android.rasp.portal.detection;

public final class CallbackRegistrar {
    /**
     * This reference is fixed at construction and never replaced.
     */
    public final CallbackHolder holder;

    public CallbackRegistrar(CallbackHolder holder) {
        this.holder = holder;
    }

}
