package hr.telleza.android.crypto2;

public enum PinUsageMode {
	LOCAL("Local"), PREPEND("Prepend"), APPEND("Append"), ALGORITHMIC("Algorithmic");

	private final String label;

	private PinUsageMode(String label) {
		this.label = label;
	}

	/**
	 * Matches labels, as the PINUsageMode attribute writes them: "Local" works, but "LOCAL" throws.
	 */
	public static PinUsageMode fromName(String label) {
		for (PinUsageMode mode : values()) {
			if (mode.label.equals(label)) {
				return mode;
			}
		}
		throw new IllegalArgumentException("Unknown PIN usage mode: " + label);
	}

	public final String getLabel() {
		return this.label;
	}
}
