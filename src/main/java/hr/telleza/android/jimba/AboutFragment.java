package hr.telleza.android.jimba;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.utils.AppUtils;

/**
 * About the app: its version and whether it is up to date ("isAppOutdated" argument, from the
 * security kit's last update check). An outdated app offers its store page.
 */
public class AboutFragment extends Fragment {

    public static final String ARG_APP_OUTDATED = "isAppOutdated";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppUtils.setupToolbar((androidx.appcompat.app.AppCompatActivity) requireActivity(), getString(R.string.app_pref_about), true);
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = AppUtils.dpToPx(requireContext(), 16);
        root.setPadding(pad, pad, pad, pad);

        TextView version = new TextView(requireContext());
        version.setText(getString(R.string.core_about_version, versionName()));
        root.addView(version);

        boolean outdated = getArguments() != null && getArguments().getBoolean(ARG_APP_OUTDATED, false);
        TextView status = new TextView(requireContext());
        status.setText(outdated ? R.string.core_about_outdated : R.string.core_about_up_to_date);
        root.addView(status);

        if (outdated) {
            Button update = new Button(requireContext());
            update.setText(R.string.core_about_update);
            update.setOnClickListener(v -> openStorePage());
            root.addView(update);
        }
        return root;
    }

    private String versionName() {
        try {
            return requireContext().getPackageManager().getPackageInfo(requireContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private void openStorePage() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + requireContext().getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (RuntimeException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + requireContext().getPackageName())));
        }
    }
}
