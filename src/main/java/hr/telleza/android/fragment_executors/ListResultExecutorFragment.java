/*
 * Connects the CardListTask dialog to the two callbacks given to newInstance. A failure reaches
 * handleException and goes to the ErrorHandler's handleCardListError, whose boolean is returned
 * unchanged. A success value reaches onResultValue, is cast to a raw ArrayList and is passed
 * through deliverResult to the ResultHandler. The handlers are held only in fields that the
 * factory sets, so instances must be built with newInstance.
 */
package hr.telleza.android.fragment_executors;

import android.app.Dialog;
import android.os.Bundle;

import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.CardListTask;

import java.util.ArrayList;

public class ListResultExecutorFragment extends CardListTask {

    private ErrorHandler resultHandler;
    private ResultHandler successHandler;

    public static ListResultExecutorFragment newInstance(ErrorHandler errorHandler, ResultHandler resultHandler) {

        ListResultExecutorFragment fragment = new ListResultExecutorFragment();

        // assign execute callbacks
        fragment.resultHandler = errorHandler;
        fragment.successHandler = resultHandler;

        return fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected boolean handleException(Storage.ClientException error) {
        // pass the callback to the client's error handler
        return resultHandler.handleCardListError(error);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onResultValue(Object resultValue) {
        // deliver the result to the client
        deliverResult((ArrayList) resultValue);
    }

    @Override
    protected void deliverResult(ArrayList newValue) {
        // notify the client (success code callback)
        successHandler.onResult(newValue);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The dialog's window goes through AppUtils.applySecureWindow before the dialog is
        // returned.
        AppUtils.applySecureWindow(dialog.getWindow());
        return dialog;
    }
}
