package hr.telleza.android.utils;

/**
 * Lets an implementer decide on each back press whether it consumes it.
 */
public interface BackPressHandler {

	/**
	 * Implemented by those that want to react to a back press themselves.
	 * 
	 * @return True, if this handler handles the back press
	 */
	public boolean onBackPressed();

}
