/*
 * Looks up the device's public IP address over HTTPS away from the main thread and hands it back
 * on the main thread. Each fetchPublicIp call starts its own one-thread executor. requestIp runs
 * the GET there and shuts that executor down, then posts deliverResult to the main looper.
 * Failures and non-200 answers reach the listener as an empty string.
 */
package hr.telleza.android.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class PublicIpFetcher {

	public interface IpResultListener {
		void onResult(String ipAddressString);
	}

	public static void fetchPublicIp(IpResultListener l) {
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		Handler mainHandler = new Handler(Looper.getMainLooper());
		// The executor is passed along so that requestIp can shut it down once its single task is
		// done.
		executorService.execute(() -> requestIp(executorService, mainHandler, l));
	}

	private static void deliverResult(IpResultListener listener, String ipAddrString) {
		if (listener != null) {
			listener.onResult(ipAddrString);
		}
	}

	private static void requestIp(ExecutorService executorService, Handler mainHandler,
			IpResultListener listener) {
		String ipAddressString;
		HttpURLConnection connection = null;
		try {
			URL publicIpApiUrl = new URL("https://api.ipify.org");
			connection = (HttpURLConnection) publicIpApiUrl.openConnection();
			connection.setRequestMethod("GET");
			// Connecting and reading may each take at most 5 seconds.
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			int responseCode = connection.getResponseCode();

			ipAddressString = "";
			if (responseCode == HttpURLConnection.HTTP_OK) {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(connection.getInputStream()));
				// Only the first line of the body is kept; an empty body yields null, which is
				// turned into "" further down.
				ipAddressString = reader.readLine();
				reader.close();
			}
		} catch (MalformedURLException e) {
			ipAddressString = "";
		} catch (ProtocolException e) {
			ipAddressString = "";
		} catch (IOException e) {
			ipAddressString = "";
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			executorService.shutdown();
		}
		final String ipAddrString = ipAddressString == null || ipAddressString.isEmpty() ? ""
				: ipAddressString;
		// Posting makes the listener run on the main thread; a null listener is skipped there.
		mainHandler.post(() -> deliverResult(listener, ipAddrString));
	}
}
