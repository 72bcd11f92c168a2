/*
 * Turns the callbacks of one DocumentReader NFC read into LiveData values that a screen can
 * observe: busy state, step message, progress, final results, errors and a timeout signal. readTag
 * cancels the pending timeout and starts the read. The RfidCompletion it passes posts step and
 * progress events with postValue and sets the final results with setValue. A main-looper Handler
 * drives the timeout: scheduleTimeout arms it from the reader config, cancelTimeout disarms it,
 * and reset and onCleared use both. The waitingForTag flag, set by step events, decides whether
 * step messages and progress reach observers at all.
 */
package com.ralnevio.documentreader.api.internal.viewmodel.rfid;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.ralnevio.documentreader.api.DocumentReader;
import com.ralnevio.documentreader.api.ResourceIds;
import com.ralnevio.documentreader.api.completions.ErrorCompletion;
import com.ralnevio.documentreader.api.completions.rfid.RfidCompletion;
import com.ralnevio.documentreader.api.completions.rfid.RfidHandle;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.nfc.IUniversalNfcTag;
import com.ralnevio.documentreader.api.results.DocumentResults;
import com.ralnevio.documentreader.api.results.RfidResult;

/**
 * Exposes RFID reading state as LiveData for the view and forwards tag reads to DocumentReader.
 */
public class RfidViewModel extends AndroidViewModel {
    private final MutableLiveData<String> messageLiveData = new MutableLiveData<>();
    private final MutableLiveData<RfidResult> progressLiveData = new MutableLiveData<>();
    /**
     * Set true at the start of readTag and again on every non-null step event; only reset clears
     * it, to null, so nothing here stores false.
     */
    private final MutableLiveData<Boolean> busyLiveData = new MutableLiveData<>();
    /**
     * Typed as Object and written only by reset, which sets it to null.
     */
    private final MutableLiveData<Object> stateLiveData = new MutableLiveData<>();
    private final MutableLiveData<DocumentResults> readResultLiveData = new MutableLiveData<>();
    /**
     * A Void LiveData can only carry null, so any emission is the timeout signal;
     * clearTimeoutState is what emits it.
     */
    private final MutableLiveData<Void> timeoutLiveData = new MutableLiveData<>();
    /**
     * The constructor sets it to null once; no code here stores true or false in it.
     */
    private final MutableLiveData<Boolean> initLiveData = new MutableLiveData<>();
    /**
     * Written only by postError, always with false.
     */
    private final MutableLiveData<Boolean> isLoadingLiveData = new MutableLiveData<>();
    private final MutableLiveData<DocumentReaderException> errorLiveData = new MutableLiveData<>();

    /**
     * Package-private; setTag stores it and a final action code of 0 or 4 clears it, while readTag
     * works with its own argument instead of this field.
     */
    IUniversalNfcTag tag;

    /**
     * Bound to the main looper, so the timeout runnable runs on the UI thread, where
     * LiveData.setValue is allowed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Set by step events: true for the hold-device and reading-groups cases, false for the
     * authenticating cases, unchanged for any other group; it gates both the step text and
     * progress posts.
     */
    private boolean waitingForTag;

    /**
     * The timeout starts counting as soon as the model is built, before any tag is read; setValue
     * below means construction must happen on the main thread.
     */
    public RfidViewModel(Application application) {
        super(application);
        if (DocumentReader.getInstance().getContextReference() != null)
            DocumentReader.getInstance().getContextReference().get();
        scheduleTimeout();
        initLiveData.setValue(null);
    }

    /**
     * Uses postValue for both values so it can be called from any thread; every call leaves
     * loading false and posts the error.
     */
    private void postError(DocumentReaderException err) {
        isLoadingLiveData.postValue(false);
        errorLiveData.postValue(err);
    }

    /**
     * Runs from the Handler on the main looper; emitting null notifies timeout observers.
     */
    private void clearTimeoutState() {
        timeoutLiveData.setValue(null);
    }

    public MutableLiveData<DocumentReaderException> getErrorLiveData() {
        return errorLiveData;
    }

    public MutableLiveData<RfidResult> getProgressLiveData() {
        return progressLiveData;
    }

    public MutableLiveData<Boolean> getBusyLiveData() {
        return busyLiveData;
    }

    public MutableLiveData<Object> getStateLiveData() {
        return stateLiveData;
    }

    public MutableLiveData<Void> getTimeoutLiveData() {
        return timeoutLiveData;
    }

    /**
     * Must be called on the main thread because busy is set with setValue. The pending timeout is
     * removed first so it cannot fire while the read runs, and rfidHandle is passed to
     * DocumentReader unchanged.
     */
    public void readTag(IUniversalNfcTag tag, RfidHandle rfidHandle) {
        cancelTimeout();
        busyLiveData.setValue(true);
        DocumentReader.getInstance().readNfcTag(tag, new RfidCompletion() {
            @Override
            public void onRfidResult(RfidResult result) {
                // Null events are dropped before busy is touched.
                if (result == null) return;
                // postValue works from any thread, unlike the setValue used in readTag.
                busyLiveData.postValue(true);
                // One result code carries step changes with a group number, a second one checked
                // below carries progress, and any other code is ignored.
                if (result.getCode() == 196608) {
                    final Context context = getApplication().getApplicationContext();
                    DocumentReader.getInstance().logger.log("New group: " + result.getGroup());
                    // Every branch assigns message, but it is posted only if waitingForTag is true
                    // after the switch.
                    String message = null;
                    // the message is only shown while a tag is expected or being read
                    switch (result.getGroup()) {
                        case 2:
                        case 102:
                        case 152: {
                            waitingForTag = true;
                            message = DocumentReader.getInstance().getString(context, null, ResourceIds.hold_device_to_tag);
                            break;
                        }
                        case 3:
                        case 103:
                        case 153: {
                            waitingForTag = true;
                            message = DocumentReader.getInstance().getString(context, null, ResourceIds.reading_data_groups);
                            break;
                        }
                        case 21:
                        case 23:
                        case 150:
                        case 165: {
                            waitingForTag = false;
                            message = DocumentReader.getInstance().getString(context, null, ResourceIds.authenticating_document);
                            break;
                        }
                        // The default leaves waitingForTag as it was. Trace: group 3 sets it true
                        // and posts the reading text; group 21 then sets it false and posts null;
                        // a later unlisted group keeps it false, so the processing text is built
                        // but null is posted.
                        default: {
                            message = DocumentReader.getInstance().getString(context, null, ResourceIds.processing_rfid);
                            break;
                        }
                    }
                    // Posting null replaces the previous step text, so observers see no message
                    // outside the waiting phase.
                    messageLiveData.postValue(waitingForTag ? message : null);
                } else if (result.getCode() == 65547) {
                    // Progress reaches observers only while waitingForTag is true; it is logged
                    // either way.
                    if (waitingForTag)
                        progressLiveData.postValue(result);
                    DocumentReader.getInstance().logger.log("Progress: " + result.getProgress() + " code: " + result.getCode() + " type: " + result.getGroup());
                }
            }

            @Override
            public void onResult(int i, DocumentResults docs, DocumentReaderException e) {
                // Only action codes 0 and 4 publish results and drop the stored tag. Other codes
                // and the exception argument are not forwarded, so errors reach errorLiveData only
                // through getErrorCallback. setValue here needs the main thread.
                if (i == 0 || i == 4) {
                    readResultLiveData.setValue(docs);
                    RfidViewModel.this.tag = null;
                }
            }
        }, rfidHandle);
    }

    public void setTag(IUniversalNfcTag tag) {
        this.tag = tag;
    }

    /**
     * scanMode is taken as seconds: 30 becomes a 30000 ms delay. Null, zero or negative arms
     * nothing. Package-private so the constructor, readTag and reset share it.
     */
    void scheduleTimeout() {
        final Integer timeout = DocumentReader.getInstance().getReaderConfig().getScanMode();
        if (timeout != null && timeout > 0) {
            handler.postDelayed(this::clearTimeoutState, timeout * 1000);
        }
    }

    void cancelTimeout() {
        // A null token removes every pending callback and message on this handler, and the timeout
        // runnable is the only thing posted to it here.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Removes the pending timeout so it does not run after the model is cleared.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        cancelTimeout();
    }

    /**
     * Clears message, progress, busy, state and result, but not init, loading, error or timeout,
     * then restarts the timer with a full fresh delay; setValue means it must run on the main
     * thread.
     */
    public void reset() {
        messageLiveData.setValue(null);
        progressLiveData.setValue(null);
        busyLiveData.setValue(null);
        stateLiveData.setValue(null);
        readResultLiveData.setValue(null);
        cancelTimeout();
        scheduleTimeout();
    }

    public MutableLiveData<Boolean> getInitLiveData() {
        return initLiveData;
    }

    public MutableLiveData<Boolean> getLoadingLiveData() {
        return isLoadingLiveData;
    }

    public MutableLiveData<String> getMessageLiveData() {
        return messageLiveData;
    }

    /**
     * Adapts postError as an ErrorCompletion, so each error reported through it clears loading and
     * posts to errorLiveData.
     */
    public ErrorCompletion getErrorCallback() {
        return this::postError;
    }

    public MutableLiveData<DocumentResults> getReadResultLiveData() {
        return readResultLiveData;
    }

    public IUniversalNfcTag getTag() {
        return tag;
    }
}
