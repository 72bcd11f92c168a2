/*
 * Holds the one shared wallet client and token list for the whole app through an eagerly created
 * singleton. initialize must run first: it builds the client from an activity and starts two
 * asynchronous lookups whose results land in fields later, so getStableHardwareId and
 * getActiveWalletId return null until those replies arrive. setTokens supplies the list that
 * findTokens matches card numbers against, and GPayWidget uses the client for its status, select,
 * delete and push calls.
 */
package hr.telleza.android.cards.gpay;

import android.app.Activity;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tapandpay.TapAndPayClient;
import com.google.android.gms.tapandpay.TapAndPayStatusCodes;
import com.google.android.gms.tasks.Task;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CountStep;

import java.util.ArrayList;
import java.util.PriorityQueue;

public class TapAndPayHelper {

	private String stableHardwareId = null;
	private String activeWalletId = null;
	private ArrayList tokens = new ArrayList<>();

	private TapAndPayClient client;

	private static TapAndPayHelper instance = new TapAndPayHelper();

	public static TapAndPayHelper getInstance() {
		return instance;
	}

	/**
	 * On failure stableHardwareId stays null. Only TAP_AND_PAY_UNAVAILABLE is logged.
	 */
	private void onHardwareIdResult(Task task) {
		if (task.isSuccessful()) {
			// Task completed successfully
			stableHardwareId = (String) task.getResult();
		} else {
			// Task failed with an exception
			ApiException exception = (ApiException) task.getException();
			if ((exception != null) && (exception.getStatusCode() == TapAndPayStatusCodes.TAP_AND_PAY_UNAVAILABLE)) {
				System.out.println("TEST_TEST: ERROR -> " + exception.getStatusCode());
			}
		}
	}

	/**
	 * On a no-active-wallet failure the id becomes the string NO_ACTIVE_WALLET; any other failure
	 * leaves it null.
	 */
	private void onActiveWalletResult(Task task) {
		if (task.isSuccessful()) {
			// Task completed successfully
			activeWalletId = (String) task.getResult();
		} else {
			// Task failed with an exception
			ApiException exception = (ApiException) task.getException();
			if ((exception != null) && (exception.getStatusCode() == TapAndPayStatusCodes.TAP_AND_PAY_NO_ACTIVE_WALLET)) {
				System.out.println("TEST_TEST: ERROR -> " + exception.getStatusCode());
				activeWalletId = "NO_ACTIVE_WALLET";
			}
		}
	}

	public void initialize(Activity activity) {
		client = TapAndPayClient.getClient(activity);

		client.getStableHardwareId().addOnCompleteListener(task -> onHardwareIdResult(task));
		client.getActiveWalletId().addOnCompleteListener(task -> onActiveWalletResult(task));
	}

	public void createWallet(Activity activity) {
		int requestCode = 10101;

		client.createWallet(activity, requestCode);
	}

	public String getStableHardwareId() {
		return stableHardwareId;
	}

	public TapAndPayClient getClient() {
		return client;
	}

	/**
	 * Matches on the first four and last four characters: 4111XXXXXXXX1234 gives prefix 4111 and
	 * suffix 1234, which a masked pan 4111********1234 satisfies. Matching references come out of
	 * the queue in natural order. Any exception, such as a number shorter than four characters,
	 * makes the result null rather than an empty queue.
	 */
	public PriorityQueue findTokens(String pan) {
		PriorityQueue foundTokens = new PriorityQueue<>();
		try {
			String prefix = pan.substring(0, 4);
			String suffix = pan.substring(pan.length() - 4);
			for (CountStep token : (ArrayList<CountStep>) tokens) {
				if (token.getMaskedPan().startsWith(prefix) && token.getMaskedPan().endsWith(suffix))
					foundTokens.add(token.getTokenUniqueReference());
			}
		} catch (Exception e) {
			foundTokens = null;
		}

		return foundTokens;
	}

	public String getActiveWalletId() {
		return activeWalletId;
	}

	public void setTokens(ArrayList tokens) {
		this.tokens = tokens;
	}
}
