package hr.telleza.android.rasp.portal.detection;

/**
 * A call-stack check TimingCheck runs (made by TokenTable.split): mode 2 matches a frame of
 * className.methodName; mode 1 matches when at least minCount frames belong to className.
 */
public final class StackProbe {
    public final SecureString className;
    public final SecureString methodName;
    public final int minCount;
    public final int mode;

    public StackProbe(SecureString className, SecureString methodName, int minCount, int mode) {
        this.className = className;
        this.methodName = methodName;
        this.minCount = minCount;
        this.mode = mode;
    }
}
