/*
 * Builds the security status list once an update check has answered. checkForUpdate uses
 * HuaweiUpdateHelper or the Play Core update API, stores the answer in appOutdated, then runs a
 * callback that rebuilds the rows. The rows come from the session geolocation code, saved
 * fingerprint preferences, fingerprint hardware and appOutdated. A check runs from onCreateView,
 * from each onResume and on each "fingerprintUpdate" fragment result, so the first display
 * triggers two checks and two rebuilds.
 */
package hr.telleza.android.jimba;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

import hr.telleza.android.HuaweiUpdateHelper;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.adapters.StatusItem;
import hr.telleza.android.antifraud_geolocation.GeolocationOptionsFragment;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.fingerprint.internal.FingerprintAuthenticator;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.RecurringSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Security status list. Each row shows green, orange or red and opens a fragment, an activity or a
 * URL. The list is rebuilt after each update check completes while the screen is still shown.
 */
public class SecurityKitFragment extends Fragment implements View.OnClickListener, BackPressHandler {
	private FragmentManager fragmentManager;
	private LinearLayout itemContainer;
	private ImageView topImage;
	private LayoutInflater inflater;
	/**
	 * Singleton obtained in onCreateView and used to leave out the fingerprint row when hardware
	 * or enrolled fingerprints are missing.
	 */
	private FingerprintAuthenticator fingerprintHelper;
	/**
	 * Written by each update-check callback and read when rows are built and when the about screen
	 * opens; set false whenever a check fails.
	 */
	private boolean appOutdated = false;

	private static final String TAG = "FragmentSecurityKit";

	private void checkForUpdate(Runnable onComplete) {
		String manufacturer = Build.MANUFACTURER;
		// Locale.ROOT keeps the lower-casing of the manufacturer name independent of the device
		// locale.
		if (manufacturer != null && manufacturer.toLowerCase(Locale.ROOT).contains("huawei")) {
			checkHuaweiUpdate(onComplete);
		} else {
			checkGooglePlayUpdate(onComplete);
		}
	}

	private void checkGooglePlayUpdate(Runnable onComplete) {
		try {
			AppUpdateManagerFactory.create(requireContext()).getAppUpdateInfo()
					.addOnSuccessListener(info -> {
						// Outdated needs both an available update and permission for an immediate
						// update; an update that allows only the flexible type leaves the row
						// green.
						appOutdated = (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) && info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE);
						onComplete.run();
					})
					.addOnFailureListener(e -> {
						// On failure the callback still runs with appOutdated false, so the list
						// is built even without an answer.
						Log.e(TAG, "Google Play update check failed: " + e.getMessage());
						appOutdated = false;
						onComplete.run();
					});
		} catch (Exception e) {
			// Catches synchronous throws, such as requireContext on a detached fragment, and still
			// runs the callback.
			Log.e(TAG, "checkGooglePlayUpdate exception: " + e.getMessage());
			appOutdated = false;
			onComplete.run();
		}
	}

	private void checkHuaweiUpdate(Runnable onComplete) {
		HuaweiUpdateHelper huaweiHelper = new HuaweiUpdateHelper();
		huaweiHelper.checkForUpdate(requireContext(), () -> {
			appOutdated = new HuaweiUpdateHelper().isAppOutdated();
			onComplete.run();
		});
	}

	private void reloadItemsAfterFingerprint() {
		buildSecurityItems(inflater, itemContainer);
	}

	/**
	 * Result listener for "fingerprintUpdate"; the key and bundle are ignored, and the full
	 * check-and-rebuild runs again.
	 */
	private void onFingerprintStatusChanged(String requestKey, Bundle result) {
		Log.d(TAG, "Fingerprint status changed → refreshing SecurityKit list");
		checkForUpdate(this::reloadItemsAfterFingerprint);
	}

	private void reloadItemsOnCreate() {
		buildSecurityItems(inflater, itemContainer);
	}
	private void reloadItemsOnResume() {
		buildSecurityItems(inflater, itemContainer);
	}

	/**
	 * The target class takes priority over the target name. A Fragment subclass is created by
	 * reflection, which needs a public no-argument constructor, and replaces the menu container
	 * with an unnamed back-stack entry. Any other class is started as an activity. With only a
	 * name, it is opened through ACTION_VIEW; if both are null, nothing happens.
	 */
	private void openSecurityItem(StatusItem item, View view) {
		try {
			if (item.getTargetClass() != null) {
				if (Fragment.class.isAssignableFrom(item.getTargetClass())) {
					Fragment f = (Fragment) item.getTargetClass().newInstance();
					// Only the about screen receives the current appOutdated value, under the key
					// "isAppOutdated".
					if (f instanceof AboutFragment) {
						Bundle args = new Bundle();
						args.putBoolean("isAppOutdated", appOutdated);
						f.setArguments(args);
					}
					requireActivity().getSupportFragmentManager()
							.beginTransaction()
							.replace(R.id.container_menu, f)
							.addToBackStack(null)
							.commit();
				} else {
					Intent i = new Intent(requireContext(), item.getTargetClass());
					startActivity(i);
				}
			} else if (item.getTargetName() != null) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(item.getTargetName()));
				startActivity(browserIntent);
			}
		} catch (Exception e) {
			// Any failure, such as a reflection error or no app to handle the URI, is printed, and
			// the tap does nothing else.
			e.printStackTrace();
		}
	}

	private void buildSecurityItems(LayoutInflater inflater, LinearLayout container) {
		// An update check can answer after the user has left the screen; there is no list to build then.
		if (!isAdded()) {
			return;
		}
		// Clearing first keeps repeated rebuilds from stacking duplicate rows.
		container.removeAllViews();

		String geoCode = RecurringSession.getInstance().getGeoCode();
		// Green only when the code matches one of the two AppConstants codes, ignoring case; a
		// null code gives red.
		boolean geoAllowed = geoCode != null &&
				(geoCode.equalsIgnoreCase(AppConstants.accessAllCode)
						|| geoCode.equalsIgnoreCase(AppConstants.writeCode));

		SessionPreferences prefs = new SessionPreferences(requireContext());
		boolean fingerprintLogin = prefs.isUseCurrentUserFingerprintForLogin();
		boolean fingerprintPayment = prefs.isUseFingerprintForPayment();
		// The fingerprint row is green only when both login and payment use the fingerprint;
		// either one off makes it red.
		boolean fingerprintAllowed = fingerprintLogin && fingerprintPayment;

		// Row order is geolocation, OTP, optional fingerprint, update, PIN and protection link,
		// giving five or six rows. OTP is always green, and PIN and protection are always orange.
		List<StatusItem> items = new ArrayList<>();
		items.add(new StatusItem(getString(R.string.security_geo),
				geoAllowed ? StatusItem.Status.GREEN : StatusItem.Status.RED,
				GeolocationOptionsFragment.class));

		items.add(new StatusItem(getString(R.string.security_otp),
				StatusItem.Status.GREEN, SecurityOtpFragment.class));

		if (fingerprintHelper.isHardwareAvailable() && fingerprintHelper.hasEnrolledFingerprints()) {
			items.add(new StatusItem(getString(R.string.settings_fingerPrint_title),
					fingerprintAllowed ? StatusItem.Status.GREEN : StatusItem.Status.RED,
					ChangeFingerprintFragment.class));
		}

		items.add(new StatusItem(getString(R.string.security_update),
				appOutdated ? StatusItem.Status.RED : StatusItem.Status.GREEN,
				AboutFragment.class));

		items.add(new StatusItem(getString(R.string.security_pin),
				StatusItem.Status.ORANGE, ChangePinFragment.class));

		// The only row that targets a URL instead of a class.
		items.add(new StatusItem(getString(R.string.security_protect),
				StatusItem.Status.ORANGE, "https://www.bank.example/security"));

		for (StatusItem item : items) {
			View itemView = inflater.inflate(R.layout.item_security_kit, container, false);
			TextView label = itemView.findViewById(R.id.txt_title);
			ImageView indicator = itemView.findViewById(R.id.img_indicator);

			label.setText(item.getLabel());
			switch (item.getStatus()) {
				case GREEN:  indicator.setImageResource(R.drawable.ic_indicator_green); break;
				case RED:    indicator.setImageResource(R.drawable.ic_indicator_red); break;
				case ORANGE: indicator.setImageResource(R.drawable.ic_indicator_orange); break;
			}

			itemView.setOnClickListener(v -> openSecurityItem(item, v));
			container.addView(itemView);
		}
	}

	@Override
	public boolean onBackPressed() {
		// Pops this screen itself and returns false.
		requireActivity().getSupportFragmentManager().popBackStack();
		return false;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		AppUtils.setupToolbar((BaseSlidingMenuActivity) requireActivity(),
				getString(R.string.security_kit_title), false, requireActivity());

		View v = inflater.inflate(R.layout.fragment_security_kit, container, false);
		topImage = v.findViewById(R.id.topImage);
		AppUtils.loadImage(requireActivity(), topImage, TAG);

		fragmentManager = requireActivity().getSupportFragmentManager();
		fingerprintHelper = FingerprintAuthenticator.getInstance(requireContext());
		// Bound to this fragment's lifecycle, so results arrive only while it is at least started,
		// and the listener is removed when the fragment is destroyed.
		getParentFragmentManager().setFragmentResultListener("fingerprintUpdate", this, this::onFingerprintStatusChanged);

		// Kept so that later asynchronous rebuilds can inflate rows outside onCreateView.
		this.inflater = inflater;
		itemContainer = v.findViewById(R.id.security_kit_container);

		checkForUpdate(this::reloadItemsOnCreate);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs the check only after onCreateView has stored the inflater and container.
		if (inflater != null && itemContainer != null) {
			checkForUpdate(this::reloadItemsOnResume);
		}
	}
}
