package hr.telleza.android.jimba;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * A support-library fragment that shows a platform preference screen (android.preference, from an
 * XML resource) in a list, as the platform's PreferenceFragment does: the screens that extend it
 * live in the app's AndroidX fragment manager. A tap on a row goes to onPreferenceTreeClick; a
 * preference with an intent and no handler starts that intent.
 */
public abstract class BasePreferenceFragment extends Fragment {

    private static final String TAG = "BasePreferenceFragment";
    private static final int FIRST_REQUEST_CODE = 100;

    private PreferenceManager preferenceManager;
    private PreferenceScreen preferenceScreen;
    private ListView listView;

    /**
     * The platform builds its preference manager and inflates preference XML through members it
     * keeps for PreferenceActivity and PreferenceFragment; they are reached the same way here.
     */
    private PreferenceManager getPreferenceManagerInternal() {
        if (preferenceManager == null) {
            try {
                Constructor<PreferenceManager> constructor = PreferenceManager.class.getDeclaredConstructor(Activity.class, int.class);
                constructor.setAccessible(true);
                preferenceManager = constructor.newInstance(requireActivity(), FIRST_REQUEST_CODE);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create the preference manager", e);
            }
        }
        return preferenceManager;
    }

    /** Inflates the preference XML and adds it to the screen (the first call makes the screen). */
    public void addPreferencesFromResource(int preferencesResId) {
        PreferenceManager manager = getPreferenceManagerInternal();
        try {
            Method inflate = PreferenceManager.class.getDeclaredMethod("inflateFromResource", Context.class, int.class, PreferenceScreen.class);
            inflate.setAccessible(true);
            preferenceScreen = (PreferenceScreen) inflate.invoke(manager, requireContext(), preferencesResId, preferenceScreen);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot inflate the preferences", e);
        }
        bindPreferences();
    }

    public PreferenceScreen getPreferenceScreen() {
        return preferenceScreen;
    }

    /** The preference with this key anywhere on the screen; null when there is none. */
    public Preference findPreference(CharSequence key) {
        return preferenceScreen == null ? null : preferenceScreen.findPreference(key);
    }

    /** A tap on a preference; true when it was handled. */
    public boolean onPreferenceTreeClick(PreferenceScreen screen, Preference preference) {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(requireContext());
        listView.setId(android.R.id.list);
        bindPreferences();
        return listView;
    }

    @Override
    public void onDestroyView() {
        listView = null;
        super.onDestroyView();
    }

    private void bindPreferences() {
        if (listView == null || preferenceScreen == null) {
            return;
        }
        preferenceScreen.bind(listView);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Object item = parent.getAdapter().getItem(position);
            if (!(item instanceof Preference)) {
                return;
            }
            Preference preference = (Preference) item;
            if (!onPreferenceTreeClick(preferenceScreen, preference) && preference.getIntent() != null) {
                try {
                    startActivity(preference.getIntent());
                } catch (RuntimeException e) {
                    Log.w(TAG, "No screen for " + preference.getKey(), e);
                }
            }
        });
    }
}
