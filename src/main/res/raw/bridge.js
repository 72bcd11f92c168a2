/*
 * Native bridge of the web journey, injected by HybridWebViewClient after each page load.
 *
 * The page sends a message with
 *     window.nativeBridge.postMessage(message[, onResult])
 * where message is an object with a "type" (e.g. "IDNowStart", "OcrStart", "GetBundleId") and
 * its arguments. The bridge gives it an "id" when it has none, and hands it as JSON to the native
 * interface that serves its type (window.<Scope>NativeBridgeInterface.postMessage). A message
 * without a type (the Onfido start: sdkToken, workflowRunId, language) goes to the Onfido bridge;
 * message.scope may name the interface explicitly ("OCR", "Liveness", "Videocall", "Session",
 * "Onfido", "Other", "IDNow").
 *
 * Native code answers with
 *     window.nativeBridge.ios.nativeBridgeCallbacks({id, status, keepAlive, args})
 * which calls onResult(response) of the message with that id (kept while keepAlive is true) and
 * dispatches a "nativeBridgeCallback" event on window with the response as detail.
 * postMessage also returns a Promise for the first response.
 */
(function () {
    if (window.nativeBridge && window.nativeBridge.isNative) {
        return;
    }

    var scopesByType = {
        OcrStart: 'OCR', OcrResubmission: 'OCR', OcrFinish: 'OCR', OcrAppSettings: 'OCR',
        LivenessStart: 'Liveness', LivenessResubmission: 'Liveness', LivenessFinish: 'Liveness',
        VideoCallStart: 'Videocall', VideoCallParams: 'Videocall', VideoCallFinish: 'Videocall',
        VideoCallAppSettings: 'Videocall',
        FinishSessionWithResult: 'Session',
        OpenUrl: 'Other', DownloadFile: 'Other', GetBundleId: 'Other',
        IDNowStart: 'IDNow'
    };
    var callbacks = {};
    var nextId = 1;

    function scopeOf(message) {
        if (message.scope) {
            return message.scope;
        }
        if (!message.type) {
            return 'Onfido';
        }
        return scopesByType[message.type];
    }

    function postMessage(message, onResult) {
        var scope = scopeOf(message);
        var nativeInterface = scope && window[scope + 'NativeBridgeInterface'];
        if (!nativeInterface) {
            return Promise.reject(new Error('No native bridge for message type ' + message.type));
        }
        if (message.id === undefined || message.id === null) {
            message.id = String(nextId++);
        }
        var key = String(message.id);
        var settled = false;
        return new Promise(function (resolve) {
            callbacks[key] = function (response) {
                if (onResult) {
                    onResult(response);
                }
                if (!settled) {
                    settled = true;
                    resolve(response);
                }
            };
            nativeInterface.postMessage(JSON.stringify(message));
        });
    }

    function nativeBridgeCallbacks(response) {
        var key = String(response.id);
        var callback = callbacks[key];
        if (!response.keepAlive) {
            delete callbacks[key];
        }
        if (callback) {
            callback(response);
        }
        var event;
        try {
            event = new CustomEvent('nativeBridgeCallback', {detail: response});
        } catch (e) {
            event = document.createEvent('CustomEvent');
            event.initCustomEvent('nativeBridgeCallback', false, false, response);
        }
        window.dispatchEvent(event);
        return true;
    }

    window.nativeBridge = {
        isNative: true,
        platform: 'android',
        postMessage: postMessage,
        ios: {nativeBridgeCallbacks: nativeBridgeCallbacks}
    };
    window.dispatchEvent(new Event('nativeBridgeReady'));
})();
