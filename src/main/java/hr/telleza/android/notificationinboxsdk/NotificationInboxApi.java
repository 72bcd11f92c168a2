/*
 * Declares the inbox fetch: from two strings and a query it returns the pending confirmations with
 * a total count, or throws on a certificate mismatch, an RPC failure or a service error.
 */
package hr.telleza.android.notificationinboxsdk;

import hr.telleza.android.notificationinboxsdk.response.PendingConfirmationListResponse;
import hr.telleza.android.crypto2.CertificateMismatchException;
import hr.telleza.android.crypto2.RpcException;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

public interface NotificationInboxApi {
	PendingConfirmationListResponse fetchPendingConfirmations(String text, String alertText, NotificationInboxQuery query) throws CertificateMismatchException,
		RpcException, TokenBaseException;
}
