/*
 * Answers requests that the native core sends back to the SDK, each tagged with a command number.
 * Depending on the command it exchanges APDUs with the NFC tag, forwards RFID notifications to the
 * app, performs HTTP requests, generates a random identifier, decodes an image, or records
 * key-management settings. Every call registers a fresh latch under a random hash in
 * RequestResponseStore and fills the stored response for that hash. It may then block on the latch
 * until a worker thread counts it down or a timeout passes, and finally removes both entries and
 * returns the response. The HTTP command waits up to 60 seconds, and commands outside the switch
 * keep the default 10-second wait.
 */
package com.ralnevio.documentreader.api;

import android.Manifest;

import androidx.annotation.Keep;

import com.ralnevio.common.http.RequestResponseData;
import com.ralnevio.common.http.HttpHelper;
import com.ralnevio.common.utils.ContextProvider;
import com.ralnevio.common.utils.PermissionUtils;
import com.ralnevio.documentreader.api.completions.rfid.RfidCompletion;
import com.ralnevio.documentreader.api.nfc.IUniversalNfcTag;
import com.ralnevio.documentreader.api.results.RfidResult;
import com.ralnevio.documentreader.api.results.DocumentResults;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class UniversalDataTransceiver implements CoreWrapper.DataTransceiver {

    private final String paResourcesType = "PA_Resources";
    private final String taResourcesType = "TA_Resources";
    private final String taSignatureType = "TA_Signature";
    private final String keyManagementType = "KeyManagement";

    /**
     * Callback for RFID reading notifications.
     */
    RfidCompletion rfidCallback;

    /**
     * Nfc tag, by which is performed APDU commands.
     */
    IUniversalNfcTag nfcTag;

    /**
     * Reads url, method and optional http_headers from the request JSON; if parsing fails, url
     * stays empty and method stays GET. Any method other than exactly "POST" is sent as GET,
     * including a missing one, for which optString yields "". The POST body is request.buffer.
     */
    private RequestResponseData performHttpRequest(RequestResponseData request) {
        String strRequest = request.getJsonString();
        DocumentReader.getInstance().logger.debug("Http request: " + strRequest);
        String url = "";
        String httpMethod = "GET";
        Map<String, String> httpHeaders = null;
        try {
            JSONObject jsonRequest = new JSONObject(strRequest);
            url = jsonRequest.optString("url");
            httpMethod = jsonRequest.optString("method");
            if (jsonRequest.has("http_headers")) {
                httpHeaders = new HashMap<>();
                JSONArray headers = jsonRequest.getJSONArray("http_headers");

                for (int i = 0; i < headers.length(); i++) {
                    // Each header is one "Name: value" string split at the first ": ", so "Accept:
                    // a: b" gives key Accept and value "a: b". Entries without that separator are
                    // dropped.
                    String keyValue[] = headers.optString(i).split(": ", 2);
                    if (keyValue.length == 2)
                        httpHeaders.put(keyValue[0], keyValue[1]);
                }
            }
        } catch (JSONException e) {
            DocumentReader.getInstance().logger.error(e);
        }

        DocumentReader.getInstance().logger.debug("Http request method: " + httpMethod);
        DocumentReader.getInstance().logger.debug("Http request url: " + url);
        if (httpMethod.equals("POST")) {
            DocumentReader.getInstance().logger.debug("Http request buffer: " + Arrays.toString(request.buffer));
            return HttpHelper.post(url, request.buffer, httpHeaders);
        }

        return HttpHelper.get(url, httpHeaders);
    }

    /**
     * Decides whether send waits. Commands 300, 200 and 102 wait only if the INTERNET permission
     * is granted, 400, 101 and 100 never wait, and every other command waits.
     */
    private boolean hasInternetPermissionForCode(int command) {
        switch (command) {
            case 300:
            case 200:
            case 102:
                boolean hasRights = PermissionUtils.isPermissionGranted(ContextProvider.getContext(),
                        Manifest.permission.INTERNET);
                DocumentReader.getInstance().logger.debug("Internet permission granted: " + hasRights);
                return hasRights;
            case 400:
            case 101:
            case 100:
                break;
            default:
                return true;
        }

        return false;
    }

    /**
     * Runs on a worker thread. It copies command, json and buffer from the HTTP response into the
     * response already stored under hash, then counts the latch down so send can return. If the
     * HTTP result or the stored response is null, the latch is left alone and send waits out its
     * full timeout.
     */
    private void executeInternetSend(RequestResponseData request, String hash) {
        DocumentReader.getInstance().logger.debug("Start execute internet send");

        final RequestResponseData httpResponse = performHttpRequest(request);
        final RequestResponseData initialResponse = RequestResponseStore.getInstance().getResponse(hash);

        if (httpResponse == null || initialResponse == null)
            return;

        initialResponse.command = httpResponse.command;
        initialResponse.json = httpResponse.json;
        initialResponse.buffer = httpResponse.buffer;

        CountDownLatch countDownLatch = RequestResponseStore.getInstance().getLatch(hash);

        if (countDownLatch == null)
            return;

        countDownLatch.countDown();
    }

    private void notifyRfidCallback(final RfidResult rfidResult) {
        // Read once into a local, so the field changing between the null check and the call cannot
        // affect the call.
        final RfidCompletion completion = rfidCallback;
        if (completion == null)
            return;
        completion.onRfidResult(rfidResult);
    }

    /**
     * A successful decode gives command 0 and a JSON body {"image": decoded}, and a null decode
     * gives command 1 with no body. A request without "image" only logs and leaves the response
     * unchanged.
     */
    private void processImageRequest(RequestResponseData request, RequestResponseData response) {
        try {
            JSONObject reqObj = new JSONObject(request.getJsonString());
            String toDecode = reqObj.getString("image");

            String decoded = WltDecoderBridge.decodeWltImage(toDecode);
            JSONObject respObj = new JSONObject();
            if (decoded != null) {
                respObj.put("image", decoded);

                response.command = 0;
                response.json = respObj.toString().getBytes();
            }
            else {
                response.command = 1;
            }
        } catch (JSONException e) {
            DocumentReader.getInstance().logger.error(e);
        }
    }

    @Override
    @Keep
    public RequestResponseData send(RequestResponseData request) {
        // A random hash per call keys this call's latch and response in the shared store, so
        // concurrent calls do not collide.
        final String hash = UUID.randomUUID().toString();
        final CountDownLatch countDownLatch = new CountDownLatch(1);

        boolean requiresAwait = true;
        // Default wait; command 300 raises it to 60.
        int awaitInSeconds = 10;

        if (!hasInternetPermissionForCode(request.command)) {
            requiresAwait = false;
        }

        RequestResponseStore.getInstance().register(countDownLatch, hash);

        DocumentReader.getInstance().logger.debug("Core code command: " + request.command + ", hash: " + hash);

        switch (request.command) {
            case 100: {
                requiresAwait = false;

                RequestResponseData info = RequestResponseStore.getInstance().getResponse(hash);
                // Command 1 is set before any check, so each early exit below leaves the response
                // in that state; only a non-empty tag reply sets 0.
                info.command = 1;

                if (nfcTag == null) {
                    DocumentReader.getInstance().logger.debug("Nfc tag is null");
                    break;
                }

                final RequestResponseData response = RequestResponseStore.getInstance().getResponse(hash);
                RfidState.Settings2 settings = RfidState.settings;
                // While RfidState settings are enabled, this APDU exchange is skipped and the flag
                // is cleared, so only the first exchange after the settings were enabled is
                // interrupted.
                if (settings != null && settings.enabled) {
                    DocumentReader.getInstance().logger.info("Interrupted rfid reading by API");
                    response.command = 1;
                    RfidState.settings.enabled = false;
                    break;
                }

                byte[] buffer = nfcTag.sendApduCommand(request.buffer);

                // A null or empty tag reply gets the fixed two-byte buffer and turns
                // RfidState.debugEnabled on.
                if (buffer == null || buffer.length == 0) {
                    DocumentReader.getInstance().logger.debug("Buffer from TAG is null or empty");

                    if (response != null) {
                        response.buffer = new byte[]{(byte) 0x6F, 0x00};
                    }

                    RfidState.debugEnabled = true;
                    break;
                }

                if (response != null) {
                    DocumentReader.getInstance().logger.debug("APDU response was set to response object");
                    response.command = 0;
                    response.buffer = buffer;
                }
                break;
            }
            case 101: {
                if (rfidCallback == null) {
                    break;
                }

                RfidResult rfidResult = new RfidResult();

                try {
                    JSONObject jsonObject = new JSONObject(request.getJsonString());
                    int code = jsonObject.getInt("code");
                    int value = jsonObject.getInt("value");
                    DocumentReader.getInstance().logger.debug("Core code command: " + request.command + " | code: " + code
                            + " | value: " + value);

                    rfidResult.code = code;
                    rfidResult.value = value;
                } catch (JSONException e) {
                    DocumentReader.getInstance().logger.error(e);
                }

                final DocumentResults latestResults = DocumentReader.getInstance().latestResults == null ? new DocumentResults() : DocumentReader.getInstance().latestResults;

                // The callback runs on its own thread so the core's calling thread returns at
                // once. rfidResult keeps its default code and value if the JSON lacked them.
                new Thread(() -> {
                    notifyRfidCallback(rfidResult);
                }).start();
                break;
            }
            case 300: {
                if (!PermissionUtils.isPermissionGranted(ContextProvider.getContext(),
                        Manifest.permission.INTERNET)) {
                    DocumentReader.getInstance().logger.debug("Internet permission is not granted");
                    break;
                }

                // The request runs on a worker thread, and this call then waits up to 60 seconds
                // for executeInternetSend to count the latch down.
                new Thread(() -> {
                    executeInternetSend(request, hash);
                }).start();

                awaitInSeconds = 60;
                break;
            }
            case 400: {
                // The identifier joins the high 64 bits of one random UUID with the low 64 bits of
                // a second UUID.
                byte[] guidLong1 = com.ralnevio.documentreader.api.internal.utils.ImageUtils2.longToBytes(UUID.randomUUID().getMostSignificantBits());
                byte[] guidLong2 = com.ralnevio.documentreader.api.internal.utils.ImageUtils2.longToBytes(UUID.randomUUID().getLeastSignificantBits());
                byte[] guid = com.ralnevio.documentreader.api.internal.utils.ImageUtils2.concatBytes(guidLong1, guidLong2);

                RequestResponseData info = RequestResponseStore.getInstance().getResponse(hash);
                info.command = 0;

                DocumentReader.getInstance().logger.debug("Guid: " + Arrays.toString(guid));

                RequestResponseData guidResponse = RequestResponseStore.getInstance().getResponse(hash);
                guidResponse.buffer = guid;
                break;
            }
            case 200: {
                requiresAwait = false;
                break;
            }
            case 401: {
                processImageRequest(request, RequestResponseStore.getInstance().getResponse(hash));
                requiresAwait = false;
                break;
            }
            // Extracts SDK_Scenario_Step.SDK_Request and its "@Type". The reply is command 0, with
            // an empty JSON object as body when the request parsed.
            case 102: {
                JSONObject reqObj = null;
                String certType = null;
                try {
                    JSONObject jsonRequest = new JSONObject(request.getJsonString());
                    JSONObject scenarioStep = jsonRequest.getJSONObject("SDK_Scenario_Step");
                    JSONObject requestJson = scenarioStep.getJSONObject("SDK_Request");
                    certType = requestJson.optString("@Type");
                    reqObj = requestJson;
                } catch (JSONException e) {
                    DocumentReader.getInstance().logger.warning(e);
                }

                DocumentReader.getInstance().logger.debug("Certificate type: " + certType);
                JSONObject stepJson = new JSONObject();
                RequestResponseData response = RequestResponseStore.getInstance().getResponse(hash);
                response.command = 0;
                if (reqObj != null) {
                    RequestResponseData certResponse = RequestResponseStore.getInstance().getResponse(hash);
                    certResponse.json = stepJson.toString().getBytes();
                }

                if (certType != null) {
                    // Only the KeyManagement type changes state. It replaces RfidState.settings
                    // with an enabled instance holding PwdManagementStatus as code and
                    // PACEPasswordType as count, which makes the next command 100 exchange stop
                    // early as shown above.
                    if (certType.equals(keyManagementType)) {
                        switch (certType) {
                            case taSignatureType:
                                break;
                            case paResourcesType:
                                break;
                            case taResourcesType:
                                break;
                            case keyManagementType:
                                RfidState.settings = new RfidState.Settings2();
                                RfidState.settings.code = reqObj.optInt("PwdManagementStatus");
                                RfidState.settings.enabled = true;
                                RfidState.settings.count = reqObj.optInt("PACEPasswordType");
                                break;
                        }
                    }
                }
                requiresAwait = false;
                break;
            }
        }

        // A timeout is not reported: after the wait the response is returned as it stands, for
        // example unchanged if the HTTP thread has not finished within 60 seconds.
        if (requiresAwait) {
            try {
                countDownLatch.await(awaitInSeconds, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                DocumentReader.getInstance().logger.error(e);
            }
        }

        // Both entries for this hash are removed once the response has been read; the hash is
        // never used again.
        RequestResponseData asyncResponse = RequestResponseStore.getInstance().getResponse(hash);
        RequestResponseStore.getInstance().removeResponse(hash);
        RequestResponseStore.getInstance().removeLatch(hash);
        DocumentReader.getInstance().logger.debug("Return async value for hash: " + hash);
        return asyncResponse;
    }
}
