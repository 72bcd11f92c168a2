package hr.telleza.android.crypto2;

public enum PinUsageMode {
	LOCAL("Local"), PREPEND("Prepend"), APPEND("Append"), ALGORITHMIC("Algorithmic");

	private final String label;

	private PinUsageMode(String label) {
		this.label = label;
	}

	/**
	 * Matches constant names, not labels: "LOCAL" works, but "Local" throws.
	 */
	public static PinUsageMode fromName(String label) {
		return Enum.valueOf(PinUsageMode.class, label);
	}

	public final String getLabel() {
		return this.label;
	}
}
