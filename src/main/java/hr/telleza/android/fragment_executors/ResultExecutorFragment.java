/*
 * Connects the GetMessagesDialog to the ErrorHandler and ResultListener given to newInstance. A
 * failure is offered to handleMessagesError, and a value is cast to MessageList and passed to
 * onMessagesLoaded. Any exception thrown by the listener is caught and logged inside
 * deliverResult, so it goes no further.
 */
package hr.telleza.android.fragment_executors;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;

import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.msgs.client.android.data.MessageList;
import hr.fenlevik.mobile.smap.services.msgs.client.android.executors.GetMessagesDialog;


public class ResultExecutorFragment extends GetMessagesDialog {

    private ErrorHandler resultHandler;
    private ResultListener successHandler;

    public static ResultExecutorFragment newInstance(ErrorHandler errorHandler, ResultListener resultHandler) {

        ResultExecutorFragment fragment = new ResultExecutorFragment();

        // assign execute callbacks
        fragment.resultHandler = errorHandler;
        fragment.successHandler = resultHandler;

        return fragment;
    }

    @Override
    protected boolean handleException(Storage.ClientException clientException) {
        // pass the callback to the client's error handler
        return this.resultHandler != null && resultHandler.handleMessagesError(clientException);
    }

    @Override
    protected void onResultValue(Object resultValue) {
        // deliver the result to the client
        deliverResult((MessageList) resultValue);
    }

    @Override
    protected void deliverResult(MessageList result) {
        // notify the client (success code callback)

        try {
            successHandler.onMessagesLoaded(result);

        } catch (Exception e) {

            // String.valueOf turns a null exception message into the text "null", so Log.d always
            // receives a string.
            final String exc = String.valueOf(e.getMessage());
            Log.d("Exception",exc);

        }

    }


        @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The window goes through AppUtils.applySecureWindow before the dialog is returned.
        AppUtils.applySecureWindow(dialog.getWindow());
        return dialog;
    }
}
