package com.ralnevio.documentreader.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralnevio.documentreader.api.internal.core.ScenarioRegistry;
import com.ralnevio.documentreader.api.internal.params.ParamsBuilder;
import com.ralnevio.documentreader.api.params.BaseParams;
import com.ralnevio.documentreader.api.params.DocumentParams;
import com.ralnevio.documentreader.api.results.CoreInfo;
import com.ralnevio.documentreader.api.results.Scenario;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Initialises the core with the licence, on the processor's executor. The core checks the
 * licence itself: this task only hands it over and reports the core's answer. The core's data
 * channel is set up first, so the core can reach the network while it checks. An unusable
 * answer is reported as a failed check; the results reach the callback on the main thread.
 */
class LicenseInitTask implements Runnable {
    /**
     * The core command that initialises it with the licence and the init parameters.
     */
    static final int COMMAND_INIT = 12100;

    interface Callback {
        void onTransceiverReady(UniversalDataTransceiver transceiver);

        void onInitialized(LicenseInfo licenseInfo, LicenseStatus licenseStatus, CoreInfo coreInfo);

        void onScenariosLoaded(List scenarios);
    }

    private final Context context;
    private final BaseParams params;
    private final Callback callback;

    LicenseInitTask(Context context, BaseParams params, Callback callback) {
        this.context = context;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void run() {
        DocumentReader reader = DocumentReader.getInstance();
        CoreWrapper wrapper = CoreWrapper.getInstance();
        UniversalDataTransceiver transceiver = new UniversalDataTransceiver();
        String response = null;
        try {
            wrapper.setSender(transceiver);
            byte[] license = params instanceof DocumentParams ? ((DocumentParams) params).getLicense() : null;
            String initParams = ParamsBuilder.buildInitParams(context, reader.filesPath, context.getApplicationInfo().dataDir, params);
            response = wrapper.processWithContext(context, COMMAND_INIT, license, initParams);
        } catch (Exception e) {
            reader.logger.logException(e);
        }
        final LicenseStatus status;
        final LicenseInfo info;
        final CoreInfo coreInfo;
        final List scenarios = new ArrayList();
        JSONObject json = parse(response);
        if (json == null) {
            status = new LicenseStatus(1, "The core gave no answer to the license check", false);
            info = new LicenseInfo();
            coreInfo = null;
        } else {
            status = LicenseStatus.fromJson(json);
            info = LicenseInfo.fromJson(json.optJSONObject("license"));
            coreInfo = CoreInfo.fromJson(json);
            JSONArray list = json.optJSONArray("scenarios");
            for (int i = 0; list != null && status.isLicenseValid() && i < list.length(); i++) {
                Scenario scenario = ScenarioRegistry.createScenario(String.valueOf(list.opt(i)));
                if (scenario != null) scenarios.add(scenario);
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.onTransceiverReady(transceiver);
            callback.onScenariosLoaded(scenarios);
            callback.onInitialized(info, status, coreInfo);
        });
    }

    private static JSONObject parse(String response) {
        if (response == null || response.isEmpty()) return null;
        try {
            return new JSONObject(response);
        } catch (JSONException e) {
            return null;
        }
    }
}
