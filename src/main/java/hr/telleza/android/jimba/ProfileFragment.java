package hr.telleza.android.jimba;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import hr.telleza.android.ContactUsFragment;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.location.LocationsMenuFragment;
import hr.telleza.android.messages.MessageListFragment;
import hr.telleza.android.self_care.PersonalDataOverviewFragment;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;

/**
 * The More tab of the home screen: the user's greeting and the entries to settings, personal
 * data, security kit, documents, messages, help and logout. The action bar is hidden while it is
 * shown (ActivityHome.onResume), so it carries its own title.
 */
public class ProfileFragment extends Fragment {

    /** The tag ActivityHome gives this fragment. */
    public static final String TAG = "MENU_MORE";

    /**
     * Set while a screen opened from the More tab or its children is shown, so back from it pops
     * that screen instead of restarting the home activity.
     */
    public static boolean sProfilePhotoChanged = false;

    private final List<Entry> entries = new ArrayList<>();

    private static final class Entry {
        final int titleRes;
        final Class<? extends Fragment> screen;

        Entry(int titleRes, Class<? extends Fragment> screen) {
            this.titleRes = titleRes;
            this.screen = screen;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_profile_more, container, false);
        SessionPreferences session = new SessionPreferences(requireContext());
        String alias = session.getCurrentUserAlias(requireContext());
        ((TextView) root.findViewById(R.id.text_username)).setText(alias.isEmpty()
                ? getString(R.string.menu) : getString(R.string.hello) + alias);

        entries.clear();
        entries.add(new Entry(R.string.core_menu_item_preferences, PreferencesFragment.class));
        entries.add(new Entry(R.string.core_menu_item_personal_data, PersonalDataOverviewFragment.class));
        entries.add(new Entry(R.string.core_menu_item_security_kit, SecurityKitFragment.class));
        entries.add(new Entry(R.string.core_menu_item_documents, DocumentsFragment.class));
        entries.add(new Entry(R.string.side_menu_title_messages, MessageListFragment.class));
        entries.add(new Entry(R.string.core_menu_item_contact, ContactUsFragment.class));
        entries.add(new Entry(R.string.core_menu_item_locations, LocationsMenuFragment.class));
        entries.add(new Entry(R.string.logout, null));

        List<String> titles = new ArrayList<>();
        for (Entry e : entries) {
            titles.add(getString(e.titleRes));
        }
        ListView list = root.findViewById(R.id.profile_entries);
        list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener((parent, view, position, id) -> openEntry(position));
        return root;
    }

    /** Opens the entry's screen over the More tab (back returns here); the last entry logs out. */
    void openEntry(int position) {
        Entry entry = entries.get(position);
        if (entry.screen == null) {
            AppUtils.showLogoutConfirmDialog(requireActivity(), new SessionPreferences(requireContext()));
            return;
        }
        sProfilePhotoChanged = true;
        Fragment fragment = ClassMapper.getInstance().createFragment(entry.screen, null);
        requireActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_menu, fragment, fragment.getClass().getCanonicalName())
                .addToBackStack(fragment.getClass().getCanonicalName())
                .commit();
    }
}
