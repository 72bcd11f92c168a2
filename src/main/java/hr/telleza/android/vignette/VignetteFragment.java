/*
 * Lists RCA items, downloads and opens their PDFs, and passes a returned vignette on to the
 * utility payment screen. On view creation it builds the list adapter and a progress dialog, then
 * opens an RcaListExecutor dialog, and an RcaListResult fills the adapter with only the items of
 * type RCA. Selecting a URL starts a DownloadManager download, which below API 33 first needs the
 * storage write permission, and a broadcast receiver matched to the enqueued id opens the finished
 * file. A vignette returned to onActivityResult is stored in requestArgs and in
 * category/availability, which onResume uses to open a VignettePaymentExecutor dialog, and a
 * CategoryAvailability result then opens UtilityPaymentFragment with requestArgs.
 */
package hr.telleza.android.vignette;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.dialogs.PermissionRationaleDialog;
import hr.telleza.android.BaseFragment2;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.payment.utility.UtilityPaymentFragment;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.vignette.model.VignetteResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.RcaListResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.RcaItem;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CategoryAvailability;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.VignettePaymentExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.RcaListExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Fragment providing list of RCA insurance policy detail
 */
public class VignetteFragment extends Fragment implements
		View.OnClickListener, VignetteAdapter.SelectionListener,
		VignettePaymentExecutor.ErrorListener, VignettePaymentExecutor.ResultListener,
		RcaListExecutor.ResultListener, RcaListExecutor.ErrorListener, BackPressHandler {

	private  VignetteAdapter adapter;
	private  String category, availability;
	/**
	 * Kept so that enqueueDownload can still run after the storage permission is granted, without
	 * the URL being passed again.
	 */
	private String downloadUrl;
	/**
	 * Id of the latest enqueued download, or -1 before any is enqueued, so completion broadcasts
	 * for other downloads, or with no id extra (read as 0), are ignored.
	 */
	private long enqueuedDownloadId = -1L;
	private ProgressDialog progressDialog;
	private BroadcastReceiver downloadReceiver;
	/**
	 * Shared by onActivityResult, onResume and onResult(CategoryAvailability); values put here
	 * accumulate and are all handed to UtilityPaymentFragment.
	 */
	Bundle requestArgs = new Bundle();
	int retryCount = 0;

	private void showRcaRequest() {
		(new RcaListExecutor()).withDefaults().showDialog(getChildFragmentManager());
	}

	@Override
	public boolean onError(Storage.ClientException exception) {
		return false;
	}

	@Override
	public boolean onRequestError(Storage.ClientException exception) {
		return false;
	}

	@Override
	public void onUrlSelected(String pdfUrl) {

		// The cast requires the host to be a BaseSlidingMenuActivity; within this class the
		// progress dialog shown here is dismissed only by the download receiver.
		final Activity activity = (BaseSlidingMenuActivity) getActivity();
		if (activity != null && !activity.isFinishing() && isAdded()) {
			this.progressDialog.show();

			this.startDownload(pdfUrl);
		}
	}

	@Override
	public void onResult(CategoryAvailability result) {
		// Adds the chosen category and availability to what onActivityResult stored, then replaces
		// the menu container with UtilityPaymentFragment on the back stack, keyed by its canonical
		// class name, so back returns here.
		requestArgs.putString("category", result.getCategory());
		requestArgs.putString("availability", result.getAvailability());

		final Fragment fragment = ClassMapper.getInstance().createFragment(UtilityPaymentFragment.class, requestArgs);
		getFragmentManager()
				.beginTransaction()
				.addToBackStack(fragment.getClass().getCanonicalName())
				.replace(R.id.container_menu, fragment, fragment.getClass().getCanonicalName())
				.commit();

	}


	@Override
	public void onResult(RcaListResult result) {
		final ArrayList<RcaItem> arraList = new ArrayList<>();
		final ArrayList<RcaItem> sourceList = result.getItems();
		for (RcaItem item : sourceList) {

			// Only items whose type is exactly "RCA" are kept; a null type is skipped because the
			// constant is the receiver of equals.
			if ("RCA".equals(item.getType())) {
				arraList.add(item);
			}
		}

		// With no RCA items an info alert is shown, and dismissing it pops this fragment off the
		// parent back stack.
		if (arraList.isEmpty()) {
			AppUtils.showAlertDialog(requireActivity(), getString(R.string.info), getString(R.string.no_data_found),
						getString(R.string.common_alert_ok), Boolean.TRUE, this::popBackStackOnDismiss);
		} else {

			// Each row is id;name;price;description;type, so an item 7, A, 10, d, RCA becomes
			// "7;A;10;d;RCA"; the LinkedHashSet keeps list order and merges identical rows into
			// one.
			final Set<String> items = new LinkedHashSet<>();
			adapter.setItems(arraList);
			for (RcaItem item : arraList) {
				items.add(item.getId() + ";" + item.getName() + ";" + item.getPrice() + ";" + item.getDescription() + ";" + item.getType());
			}
			adapter.setRows(items);
			adapter.setSelectionListener(this);

		}
	}

	private void popBackStackOnDismiss(DialogInterface dialogInterface){
		getParentFragmentManager().popBackStackImmediate();
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Acts only on request code 1000 with RESULT_OK while still attached, and requires such a
		// result to carry an intent.
		if (requestCode == 1000) {
			if (resultCode == Activity.RESULT_OK) {
				final Activity activity = (BaseSlidingMenuActivity) getActivity();
				if (activity != null && !activity.isFinishing() && isAdded()) {
					VignetteResponse vignetteTransactionId = (VignetteResponse) data.getSerializableExtra("vignette_transaction_id");
					if (vignetteTransactionId != null) {
						// Copies the vignette details into requestArgs and sets
						// isVignetteFirstStepOpened to false, so the next onResume opens the
						// VignettePaymentExecutor dialog with the category and availability saved
						// below.
						requestArgs.putBoolean("vignette_payment", true);
						requestArgs.putBoolean("isVignetteFirstStepOpened", false);
						requestArgs.putString("amount", vignetteTransactionId.price);
						requestArgs.putString("validFrom", vignetteTransactionId.valid_from);
						requestArgs.putString("validUntil", vignetteTransactionId.valid_until);
						requestArgs.putString("country", vignetteTransactionId.country);
						requestArgs.putString("registrationNumber", vignetteTransactionId.registration_number);
						requestArgs.putString("chassisNumber", vignetteTransactionId.chassis_number);
						requestArgs.putString("guid", vignetteTransactionId.guid);
						requestArgs.putSerializable("response", vignetteTransactionId);
						category = vignetteTransactionId.category;
						availability = vignetteTransactionId.availability;
					} else {
						// Without the expected extra only a toast with the error title is shown,
						// and category and availability keep their earlier values.
						final Context context = getActivity();
						Toast.makeText(context, context.getString(R.string.messageBox_title_error), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	private void registerDownloadReceiver(Activity activity)  {

		// Removing any earlier receiver first keeps at most one registered, so a second download
		// does not leave the first receiver listening.
		this.unregisterDownloadReceiver();
		// From API 33 the receiver is registered with an explicit exported flag; the other branch
		// uses the overload without flags and does the same work.
		if ( Build.VERSION.SDK_INT >= 33 ) {
			activity.registerReceiver(downloadReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

					long downloadId = intent.getLongExtra(
							DownloadManager.EXTRA_DOWNLOAD_ID, 0);
					// Broadcasts for other downloads are ignored, so only the id stored by
					// enqueueDownload dismisses the progress dialog.
					if (downloadId != enqueuedDownloadId) {
						return;
					}
					progressDialog.dismiss();

					DownloadManager.Query query = new DownloadManager.Query();
					query.setFilterById(downloadId);
					Cursor c = manager.query(query);
					// The query filters on a single id; if the download failed or has no local
					// file, nothing is opened, but the dialog has already been dismissed.
					if (c.moveToFirst()) {
						int columnIndex = c
								.getColumnIndex(DownloadManager.COLUMN_STATUS);
						int status = c.getInt(columnIndex);
						String localUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
						if (status == DownloadManager.STATUS_SUCCESSFUL && localUri != null) {

							// Wraps the local download path in a content URI whose FileProvider
							// authority is the package name, and grants the viewer read permission
							// on it.
							Uri fileUri = FileProvider.getUriForFile(
									context,
									context.getPackageName(),
									new File(Uri.parse(localUri).getPath()));

							final Activity activity = getActivity();
							// The viewer starts only while the fragment is added, because
							// startActivity on a detached fragment throws.
							if (activity != null && VignetteFragment.this.isAdded()) {
								startActivity(new Intent(Intent.ACTION_VIEW, fileUri)
										.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
							}
						}
					}
					c.close();
				}
			}, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);
		} else {
			activity.registerReceiver(downloadReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

					long downloadId = intent.getLongExtra(
							DownloadManager.EXTRA_DOWNLOAD_ID, 0);
					if (downloadId != enqueuedDownloadId) {
						return;
					}
					progressDialog.dismiss();

					DownloadManager.Query query = new DownloadManager.Query();
					query.setFilterById(downloadId);
					Cursor c = manager.query(query);
					if (c.moveToFirst()) {
						int columnIndex = c
								.getColumnIndex(DownloadManager.COLUMN_STATUS);
						int status = c.getInt(columnIndex);
						String localUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
						if (status == DownloadManager.STATUS_SUCCESSFUL && localUri != null) {

							Uri fileUri = FileProvider.getUriForFile(
									context,
									context.getPackageName(),
									new File(Uri.parse(localUri).getPath()));

							final Activity activity = getActivity();
							if (activity != null && VignetteFragment.this.isAdded()) {
								startActivity(new Intent(Intent.ACTION_VIEW, fileUri)
										.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
							}
						}
					}
					c.close();
				}
			}, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		}
	}

	/**
	 * Initiate file download
	 *
	 * @param url
	 *            where file is located
	 */
	private void startDownload(String url) {
		final Activity activity = (BaseSlidingMenuActivity) getActivity();
		if (activity != null && !activity.isFinishing() && isAdded()) {
			this.downloadUrl = url;
			// Below API 33, without the write permission, a rationale dialog is shown and the
			// download waits for onRequestPermissionsResult; from API 33 the permission is not
			// checked.
			if ((ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
					&& (Build.VERSION.SDK_INT < 33)) {
				PermissionRationaleDialog.showPermissionDialog(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
			} else {
				this.enqueueDownload();
			}
		}
	}

	/**
	 * Saves the file under the URL's last path segment in the public Downloads directory and sends
	 * the session token as the Authorization header; there is no notification and no entry in the
	 * Downloads UI.
	 */
	private void enqueueDownload() {
		// Used without a null check, so every caller first makes sure the activity is attached.
		final Activity activity = getActivity();
		final Uri uri = Uri.parse(downloadUrl);

		DownloadManager.Request request = new DownloadManager.Request(uri);
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
		request.allowScanningByMediaScanner();
		// Add authorization headers
		request.addRequestHeader("Authorization", RecurringSession.getInstance().getAuthToken());
		// Hide the download notification
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
		request.setMimeType("application/pdf");
		request.setVisibleInDownloadsUi(false);
		// Enqueue the request
		DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		// The returned id is what the receiver registered next compares each completion broadcast
		// against.
		this.enqueuedDownloadId = dm.enqueue(request);

		this.registerDownloadReceiver(activity);
	}

	@Override
	public boolean onBackPressed() {
		final FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
		int backStackCount = fragmentManager.getBackStackEntryCount();
		// With more than one entry the top one is popped; with one or none the back press goes to
		// the activity. It returns false either way.
		if (backStackCount > 1) {
			fragmentManager.popBackStack();
		} else {
			super.requireActivity().onBackPressed();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		final Activity activity = (BaseSlidingMenuActivity) getActivity();
		if (activity != null && !activity.isFinishing()) {
			if (isAdded()) {
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		AppUtils.setupToolbar((BaseSlidingMenuActivity) requireActivity(), getString(R.string.payment_rca), false, requireActivity(), BaseFragment2.class);

		final View v = inflater.inflate(R.layout.fragment_rca_list, container, false);
		adapter = new VignetteAdapter(getActivity());
		((RecyclerView) v.findViewById(R.id.recycler)).setLayoutManager(new LinearLayoutManager(v.getContext()));
		((RecyclerView) v.findViewById(R.id.recycler)).setAdapter(adapter);
		adapter.setSource("FragmentRcaList");
		// Created before any selection is possible, because onUrlSelected and the download
		// receiver both use it directly.
		progressDialog = new ProgressDialog(getActivity());
		AppUtils.styleDialogWindow(progressDialog.getWindow());
		progressDialog.setMessage(getString(R.string.task_waiting_message));
		// The list stays empty until an RCA list result fills the adapter.
		this.showRcaRequest();


		return v;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Request code 1011 with the first permission granted resumes the download saved in
		// downloadUrl; a denial leaves it not started.
		if (requestCode == 1011 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			final Activity activity = getActivity();
			if (activity != null && !activity.isFinishing() && isAdded()) {
				this.enqueueDownload();
			}
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		// getBoolean returns false for an absent key, so the payment dialog opens whenever a
		// vignette has set category and availability and the flag is not true.
		if (category != null && availability != null && (requestArgs == null || !requestArgs.getBoolean("isVignetteFirstStepOpened"))) {
			VignettePaymentExecutor fragment = new VignettePaymentExecutor();
			fragment.withUrls(category, availability);
			fragment.showDialog(getChildFragmentManager());
		}
	}

	@Override
	public void onDestroy() {
		// Unregistering here means a download that finishes after destruction is not delivered to
		// this fragment.
		this.unregisterDownloadReceiver();
		super.onDestroy();
	}

	private void unregisterDownloadReceiver() {
		final Activity activity = getActivity();
		if (downloadReceiver != null && activity != null) {
			activity.unregisterReceiver(downloadReceiver);
		}
		// Cleared even when no activity is attached, so later calls do not try to unregister the
		// same receiver again.
		downloadReceiver = null;
	}
}
