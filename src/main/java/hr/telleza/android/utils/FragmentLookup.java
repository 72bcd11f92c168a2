/*
 * Finds an object of the wanted type that hosts a fragment, trying in order a fragment named by a
 * tag stored in the fragment's arguments, then its activity, then the application; null means
 * nothing matched or the fragment was null.
 */
package hr.telleza.android.utils;

import android.app.Activity;
import android.app.Application;

import androidx.fragment.app.Fragment;

public abstract class FragmentLookup {

	public static <T> T findHostOfType(Fragment fragment, final String argumentKey, Class<T> clazz) {
		
		if (fragment != null) {
	
			if (argumentKey != null) {
				String fragmentTag = fragment.getArguments().getString(argumentKey);
		
				if (fragmentTag != null) {
					Fragment host = fragment.getFragmentManager().findFragmentByTag(fragmentTag);
					if (clazz.isInstance(host))
						return clazz.cast(host);
				}
			}
			
			Activity activity = fragment.getActivity();
			if (clazz.isInstance(activity))
				return clazz.cast(activity);

			Application app = activity.getApplication();
			if (clazz.isInstance(app))
				return clazz.cast(app);
		}
		
		return null;
		
	}
	
}
