/*
 * Runs guard checks before document-reader operations start. Each failure is reported through the
 * supplied completion, either as result code 4 with a DocumentReaderException or as false on a
 * BoolCompletion, and the method returns false so the caller stops. checkInputsNotNull is the
 * exception: it returns true when the caller should stop. The start and readiness checks funnel
 * into checkReadyInternal, which tests in order that a completion is present, that DocumentReader
 * is ready and that no input is null. Unless skipped, it then runs checkScenario against the
 * ScenarioRegistry's current scenario.
 */
package com.ralnevio.documentreader.api.internal.helpers;

import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.Looper;

import com.ralnevio.common.enums.CameraFacing;
import com.ralnevio.common.utils.CameraUtils2;
import com.ralnevio.documentreader.api.DocumentReader;
import com.ralnevio.documentreader.api.completions.BoolCompletion;
import com.ralnevio.documentreader.api.completions.ResultCompletion;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.internal.core.ScenarioRegistry;
import com.ralnevio.documentreader.api.params.ApiParams;
import com.ralnevio.documentreader.api.results.Scenario;

public abstract class ScenarioChecks {
    /**
     * Checks the completion, then the context, then the database. A null completion is only
     * logged, since there is nowhere to report to.
     */
    private static boolean validateInputs(Context context, String database, BoolCompletion completion) {
        if (completion == null) {
            DocumentReader.getInstance().logger.log("Completion is null, ignore");
            return false;
        } else if (context == null) {
            DocumentReader.getInstance().logger.log("Show scanner failed: Context cannot be null");
            completion.onResult(false, new DocumentReaderException(400, "Context cannot be null"));
            return false;
        } else if (database != null) {
            return true;
        } else {
            DocumentReader.getInstance().logger.log("Completion is null, ignore");
            completion.onResult(false, new DocumentReaderException(400, "Database cannot be null"));
            return false;
        }
    }

    /**
     * Returns false only when cameraIndex is not -1, the scenario is named FullAuth and the camera
     * at that index faces front. scenario must be non-null unless cameraIndex is -1.
     */
    public static boolean checkCameraFacing(Context context, Scenario scenario, int cameraIndex, int cameraType) {
        CameraManager m;
        if (cameraIndex == -1) {
            return true;
        }
        if (!scenario.name.equals("FullAuth")) {
            return true;
        }
        // Type 2 resolves the facing through the system CameraManager when a context is available,
        // and falls back to the index-only lookup otherwise.
        if (cameraType != 2) {
            return CameraUtils2.getCameraFacing(cameraIndex) != CameraFacing.FRONT;
        }
        if (context != null) {
            m = (CameraManager) context.getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
        } else {
            m = null;
        }
        if (m != null) {
            return CameraUtils2.getCameraFacing(m, cameraIndex) != CameraFacing.FRONT;
        }
        return CameraUtils2.getCameraFacing(cameraIndex) != CameraFacing.FRONT;
    }

    /**
     * The sense is inverted here: true means stop, either because there is no completion or
     * because a null input was reported. A null varargs array counts as no inputs.
     */
    public static boolean checkInputsNotNull(ResultCompletion completion, Object... inputs) {
        if (completion == null) {
            return true;
        }
        if (inputs != null) {
            for (Object object : inputs) {
                if (object == null) {
                    completion.onResult(4, null, new DocumentReaderException(400, "The input data is incorrect"));
                    return true;
                }
            }
        }
        return false;
    }

    private static void notifyScenarioNotSupported(ResultCompletion completion) {
        completion.onResult(4, null, new DocumentReaderException(2, "This scenario is not supported"));
    }

    public static boolean checkCanStart(Context context, ResultCompletion completion, boolean isRunning) {
        return checkCanStartWithParams(context, completion, isRunning, null);
    }

    public static boolean checkCanStartWithParams(Context context, ResultCompletion completion, boolean isRunning, ApiParams params) {
        return checkCanStartInternal(context, completion, isRunning, false, params);
    }

    public static boolean checkCanStartInternal(Context context, ResultCompletion completion, boolean isRunning, boolean skipScenario, ApiParams params) {
        if (!checkReadyInternal(completion, skipScenario, params)) {
            return false;
        }
        // This is reached only after the readiness and scenario checks pass. A null completion has
        // already returned false inside checkReadyInternal.
        if (context == null) {
            DocumentReader.getInstance().logger.log("Show scanner failed: Context cannot be null");
            completion.onResult(4, null, new DocumentReaderException(400, "Context cannot be null"));
            return false;
        } else if (!isRunning) {
            return true;
        } else {
            DocumentReader.getInstance().logger.log("Is started already");
            completion.onResult(4, null, new DocumentReaderException(500, "Is started already"));
            return false;
        }
    }

    public static boolean checkReady(ResultCompletion completion, Object... inputs) {
        return checkReadyWithParams(completion, (ApiParams) null, inputs);
    }

    public static boolean checkRfid(ResultCompletion completion, Object... inputs) {
        if (!checkReadyInternal(completion, true, null, inputs)) {
            return false;
        }
        // The scenario check is skipped for RFID, and either NFC readiness or full readiness is
        // enough.
        if (DocumentReader.getInstance().isNfcReady() || DocumentReader.getInstance().isFullyReady()) {
            return true;
        }
        DocumentReader.getInstance().logger.log("RFID not init");
        completion.onResult(4, null, new DocumentReaderException(500, "This RFID capability is false"));
        return false;
    }

    public static boolean checkReadyWithParams(ResultCompletion completion, ApiParams params, Object... inputs) {
        return checkReadyInternal(completion, false, params, inputs);
    }

    public static boolean checkReadyInternal(ResultCompletion completion, boolean skipScenario, ApiParams params, Object... inputs) {
        if (completion == null) {
            return false;
        }
        if (!DocumentReader.getInstance().isReady()) {
            DocumentReader.getInstance().logger.log("Initialization has not performed yet, or it passed with an error");
            completion.onResult(4, null, new DocumentReaderException(500, "Initialization has not performed yet, or it passed with an error"));
            return false;
        }
        if (inputs != null) {
            for (Object object : inputs) {
                if (object == null) {
                    completion.onResult(4, null, new DocumentReaderException(400, "The input data is incorrect"));
                    return false;
                }
            }
        }
        // With skipScenario false, the result depends entirely on checkScenario.
        if (!skipScenario) {
            return checkScenario(completion);
        }
        return true;
    }

    public static boolean checkScenario(ResultCompletion completion) {
        Scenario scenario = ScenarioRegistry.getCurrentScenario();
        StringBuilder append = new StringBuilder().append("performScenarioCheck, scenario is ");
        DocumentReader.getInstance().logger.log(append.append(scenario == null ? "null" : scenario.name).toString());
        // This passes only when at least one pending operation exists and a current scenario is
        // found; both conditions are needed.
        if (!DocumentReader.getInstance().pendingOperations.isEmpty() && scenario != null) {
            return true;
        }
        if (completion != null) {
            // The notification is posted to the main looper, so the completion runs later on the
            // main thread, after this method has already returned false.
            new Handler(Looper.getMainLooper()).post(() -> notifyScenarioNotSupported(completion));
        }
        return false;
    }

    public static boolean checkAutoUpdate(Context context, String database, BoolCompletion completion, boolean running) {
        if (!validateInputs(context, database, completion)) {
            return false;
        }
        // When running is true, an update is already in progress, and this is reported as error
        // 500.
        if (!running) {
            return true;
        }
        completion.onResult(false, new DocumentReaderException(500, "runAutoUpdate already in progress"));
        return false;
    }
}
