package hr.telleza.android.crypto2;

/**
 * Interface for defining String formatting overlays
 */
public interface StringFormatter {

	public String format(String input, char filler, int length);

}
