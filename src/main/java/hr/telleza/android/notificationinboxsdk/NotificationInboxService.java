/*
 * Fetches pending confirmations from a remote service. It builds a JSON request from a
 * NotificationInboxQuery plus the token data, writes it over an HttpTransport, reads the reply
 * through a TextReader and turns it into a PendingConfirmationListResponse. Failures while
 * building the JSON, in the transport or while parsing surface as a TokenBaseException with a
 * negative code. An error object in the reply is rethrown with its own code and message. Request
 * ids come from one static counter shared by every instance.
 */
package hr.telleza.android.notificationinboxsdk;

import android.content.Context;

import hr.telleza.android.notificationinboxsdk.response.NotificationData;
import hr.telleza.android.notificationinboxsdk.response.PendingConfirmationListResponse;
import hr.telleza.android.tokenbasesdk.dataModel.CodeGenerator;
import hr.telleza.android.tokenbasesdk.dataModel.SecretCharBuffer;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;
import hr.telleza.android.crypto2.CertificateMismatchException;
import hr.telleza.android.crypto2.CertificateVerifier;
import hr.telleza.android.crypto2.HttpTransport;
import hr.telleza.android.crypto2.RpcException;
import hr.telleza.android.crypto2.TextReader;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NotificationInboxService implements NotificationInboxApi {

	/**
	 * Top-level envelope keys. Each key string here and below is built once, at class load, from a
	 * CodeGenerator chain, so editing a chain changes the name exchanged with the server.
	 */
	private static final String requestTypeKey = CodeGenerator.create().J().l().ab().G().k().f().p().b().toString();
	private static final String sessionIdKey = CodeGenerator.create().ah().af().s().I().ab().ag().b().toString();
	private static final String requestIdKey = CodeGenerator.create().ak().ag().b().toString();
	private static final String paramsKey = CodeGenerator.create().f().m().k().m().ah().l().b().toString();

	/**
	 * Keys inside the params object of the request.
	 */
	private static final String firstParamKey = CodeGenerator.create().s().ab().R().af().G().v().x().b().toString();
	private static final String secondParamKey = CodeGenerator.create().ab().s().f().b().toString();
	private static final String indexKey = CodeGenerator.create().ab().k().U().m().G().ak().P().m().s().ak().ab().G().O().ag().b().toString();
	private static final String timestampKey = CodeGenerator.create().f().k().af().ai().ak().ab().K().l().O().ag().b().toString();
	private static final String limitKey = CodeGenerator.create().ab().j().j().l().af().s().b().toString();
	private static final String pageKey = CodeGenerator.create().F().ak().ah().ak().s().b().toString();
	private static final String sortKey = CodeGenerator.create().ab().k().ag().af().k().b().toString();
	private static final String typesKey = CodeGenerator.create().G().ab().s().ak().j().ak().p().m().s().ak().ab().G().w().ad().f().af().l().b().toString();
	private static final String typeKey = CodeGenerator.create().G().ab().s().ak().j().ak().p().m().s().ak().ab().G().w().ad().f().af().b().toString();

	/**
	 * Keys read from the reply's result, from each item and from each item's nested object.
	 */
	private static final String itemsKey = CodeGenerator.create().ag().m().s().m().b().toString();
	private static final String resultKey = CodeGenerator.create().k().af().l().K().F().s().b().toString();
	private static final String notificationKey = CodeGenerator.create().G().ab().s().ak().j().ak().p().m().s().ak().ab().G().c().m().s().m().b().toString();
	private static final String createdAtKey = CodeGenerator.create().G().ab().s().ak().j().ak().p().m().s().ak().ab().G().c().m().s().m().O().ag().b().toString();
	private static final String idKey = CodeGenerator.create().l().L().l().w().k().m().G().l().m().p().s().ak().ab().G().O().ag().b().toString();
	private static final String textKey = CodeGenerator.create().ai().m().F().ak().ag().w().ab().b().toString();
	private static final String subjectKey = CodeGenerator.create().J().g().s().b().toString();
	private static final String senderKey = CodeGenerator.create().s().ak().s().F().af().b().toString();
	private static final String categoryKey = CodeGenerator.create().an().ab().ag().ad().b().toString();

	/**
	 * Keys of the error object and of the result's total count.
	 */
	private static final String errorKey = CodeGenerator.create().af().k().k().ab().k().b().toString();
	private static final String errorCodeKey = CodeGenerator.create().p().ab().ag().af().b().toString();
	private static final String errorMessageKey = CodeGenerator.create().ah().af().l().l().m().U().af().b().toString();
	private static final String totalCountKey = CodeGenerator.create().p().ab().K().G().s().b().toString();

	private static final String requestTypeValue = CodeGenerator.create().am().ae().D().b().toString();

	/**
	 * Ids start at 10000 and rise by one per built request, for every instance alike.
	 */
	private static int requestCounter = 10000;

	/**
	 * Synchronized on the class, so two threads cannot read the same value before either
	 * increments it.
	 */
	private static synchronized int nextRequestId() {
		return requestCounter++;
	}

	// dependencies
	private final Context context;
	/**
	 * The primary text followed directly by the secondary text forms the HttpTransport's string
	 * argument, and the secondary text alone is also sent as the session id value.
	 */
	private final SecretCharBuffer primaryTokenData;
	private final SecretCharBuffer secondaryTokenData;
	private final CertificateVerifier connectionSettings;
	/**
	 * Turns the transport's input stream into the text that parseResponse reads.
	 */
	private final TextReader responseParser;

	// state
	private int index;

	/**
	 * The request is built first, so a JSON failure (-201) happens before any transport is
	 * created. The body is flushed and the writer closed before the reply is read. RpcExceptions
	 * from the transport are converted by the helpers below into TokenBaseException -203.
	 */
	@Override
	public final PendingConfirmationListResponse fetchPendingConfirmations(String text, String alertText,
		NotificationInboxQuery query) throws CertificateMismatchException, TokenBaseException {
		JSONObject request = buildRequest(text, alertText, query);
		HttpTransport transport = new HttpTransport(context, primaryTokenData.toString() + secondaryTokenData
			.toString(), Collections.emptyList(), connectionSettings);
		OutputStream outputStream = openOutputStream(transport);
		final PrintWriter printWriter = new PrintWriter(outputStream);
		printWriter.write(request.toString());
		printWriter.flush();
		printWriter.close();
		return parseResponse(readResponse(transport));
	}

	/**
	 * An RpcException becomes TokenBaseException -203 without its cause, while a
	 * CertificateMismatchException propagates unchanged.
	 */
	private static OutputStream openOutputStream(HttpTransport transport)
		throws CertificateMismatchException, TokenBaseException {
		try {
			return transport.openOutputStream();
		} catch (RpcException e) {
			throw new TokenBaseException(-203);
		}
	}

	/**
	 * An I/O failure maps to -202 and an RPC failure to -203, both keeping the cause.
	 * parseResponse also uses -202, for a reply that is not usable JSON.
	 */
	private String readResponse(HttpTransport httpTransport) throws TokenBaseException {
		try {
			return responseParser.read(httpTransport.openInputStream());
		} catch (IOException e) {
			throw new TokenBaseException(-202, e);
		} catch (RpcException e) {
			throw new TokenBaseException(-203, e);
		}
	}

	private PendingConfirmationListResponse parseResponse(String respData) throws TokenBaseException {
		try {
			final JSONObject root = new JSONObject(respData);

			// An error member takes precedence over any result. Its code defaults to -200 and its
			// message to an empty string when absent. The TokenBaseException thrown here is not
			// caught by the JSONException handler below.
			if (root.has(errorKey)) {
				final JSONObject error = root.getJSONObject(errorKey);

				throw new TokenBaseException(
					error.optInt(errorCodeKey, -200),
					error.optString(errorMessageKey, ""));
			}

			// Without an error member, result and its items array are required; if either is
			// missing, the JSONException is reported as -202.
			final JSONObject result = root.getJSONObject(resultKey);
			final List <NotificationData> notifications = parseNotifications(result.getJSONArray(
				itemsKey));
			// A missing count falls back to the number of parsed items; for example, three items
			// and no count give a totalCount of 3.
			final int totalCount = result.optInt(totalCountKey, notifications.size());

			return new PendingConfirmationListResponse(totalCount, notifications);
		} catch (JSONException e) {
			throw new TokenBaseException(-202);
		}
	}

	/**
	 * Builds the envelope with request type, session id, request id and params. A request id is
	 * consumed as soon as it is drawn, even if a later put fails.
	 */
	private JSONObject buildRequest(String text, String alertText,
		NotificationInboxQuery query) throws TokenBaseException {
		try {

			final Set <NotificationType> types = query.types;
			// index is set only by the constructor, so every request from one instance sends the
			// same value whatever the query holds.
			final int index = this.index;
			final Long since = query.since;
			final Integer limit = query.limit;
			final int page = query.page;
			final NotificationInboxQuery.SortOrder sortOrder = query.sortOrder;
			final JSONObject json = new JSONObject();
			json.put(requestTypeKey, requestTypeValue);
			json.put(sessionIdKey, secondaryTokenData.toString());
			// Sent as a decimal string; for example, the first request after class load sends
			// "10000".
			json.put(requestIdKey, String.valueOf(nextRequestId()));

			final JSONObject params = new JSONObject();
			putTypes(types, params);
			params.put(firstParamKey, text);
			params.put(secondParamKey, alertText);
			// page is always sent, even when 0, unlike the optional since, limit and sortOrder.
			params.put(indexKey, index);
			if (since != null) {
				params.put(timestampKey, since);
			}
			if (limit != null) {
				params.put(limitKey, limit);
			}
			params.put(pageKey, page);
			if (sortOrder != null) {
				// Sends the enum's serialized text, ASC or DESC.
				params.put(sortKey, sortOrder.value);
			}
			json.put(paramsKey, params);

			return json;
		} catch (JSONException e) {
			throw new TokenBaseException(-201, e);
		}

	}

	/**
	 * Keeps the server's order, and an empty array yields an empty list. One malformed item aborts
	 * the whole list with a JSONException, which parseResponse reports as -202.
	 */
	private List <NotificationData> parseNotifications(JSONArray jsonArray) throws JSONException {
		List <NotificationData> data = new ArrayList <>(jsonArray.length());
		for (int i = 0; i < jsonArray.length(); i++) {
			data.add(parseNotification(jsonArray.getJSONObject(i)));
		}
		return data;
	}

	/**
	 * The type, subject, sender and category come from the nested object, while the values under
	 * createdAtKey, idKey and textKey come from the outer item. Every field is required, so any
	 * missing one throws JSONException.
	 */
	private static NotificationData parseNotification(JSONObject rootJson) throws JSONException {
		final JSONObject jsonObject = rootJson.getJSONObject(notificationKey);
		final NotificationData data = new NotificationData(
			NotificationType.from(jsonObject.getString(typeKey)),
			rootJson.getLong(createdAtKey),
			rootJson.getString(idKey),
			rootJson.getString(textKey),
			jsonObject.getString(subjectKey),
			jsonObject.getString(senderKey),
			jsonObject.getString(categoryKey));
		return data;
	}

	/**
	 * A null or empty set writes nothing, so both produce the same request. Array order follows
	 * the set's iteration order.
	 */
	private static void putTypes(Set<NotificationType> types, JSONObject jsonObject) throws JSONException {
		if (types == null || types.isEmpty())
			return;
		JSONArray jsonArray = new JSONArray();

		for (NotificationType type: types) {
			jsonArray.put(type.typeAsString);
		}
		jsonObject.put(typesKey, jsonArray);
	}

	/**
	 * Dependencies are stored without checks, so a null token buffer or parser only fails once
	 * fetchPendingConfirmations runs.
	 */
	public NotificationInboxService(Context context, int index, SecretCharBuffer primaryTokenData,
		SecretCharBuffer secondaryTokenData,
		CertificateVerifier connectionSettings, TextReader responseParser) {
		this.context = context;
		this.index = index;
		this.primaryTokenData = primaryTokenData;
		this.secondaryTokenData = secondaryTokenData;
		this.connectionSettings = connectionSettings;
		this.responseParser = responseParser;
	}
}
