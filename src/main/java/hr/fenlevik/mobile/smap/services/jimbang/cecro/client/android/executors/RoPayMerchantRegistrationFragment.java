/*
 * Shows a loader dialog that runs a RoPayMerchantRegistrationTask with a cui, two lists and an
 * iban. It hands the PaymentMessage result to onMerchantRegistrationResult, or the ClientException
 * to handleError, on handlers found through findTarget. configure sets the inputs before show.
 * onSaveInstanceState writes them and onCreate reads them back when the fragment is recreated.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.content.Loader;

import java.util.ArrayList;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentMessage;

/**
 * Loader engine for <b>roPayMerchantRegistration</b> service.
 */
public class RoPayMerchantRegistrationFragment extends LoaderDialogFragment {
	
	/**
	 * Receives the loader result.
	 */
	public static interface ResultHandler {
		/**
		 * Called when the service execution returns the result.
		 */
		void onMerchantRegistrationResult(PaymentMessage result);
	}
	
	/**
	 * Handles the loader exception.
	 */
	public static interface ErrorHandler {
		/**
		 * Called when the service execution throws the exception.
		 * @return <b>true</b> if the exception is handled.
		 */
		boolean handleError(ClientException error);
	}
	
	private String cui;
	/**
	 * Raw ArrayList fields saved with putStringArrayList, so their elements must be Strings to
	 * survive the Bundle round trip.
	 */
	private ArrayList merchantUseCases;
	private ArrayList merchantSchemes;
	private String iban;
	
	@Override
	protected boolean handleException(ClientException error) {
		// A new lookup runs per error. False is returned when no handler exists.
		ErrorHandler errorHandler = findTarget("errorHandler", ErrorHandler.class);
		return errorHandler != null && errorHandler.handleError(error);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onResultValue(Object result) {
		deliverResult((PaymentMessage)result);
	}
	
	protected void deliverResult(PaymentMessage result) {
		// The result goes to onMerchantRegistrationResult. Nothing is called if no handler is
		// found under "resultHanlder".
		ResultHandler resultHandler = findTarget("resultHanlder", ResultHandler.class);
		if(resultHandler != null) {
			resultHandler.onMerchantRegistrationResult(result);
		}
	}

	/**
	 * Configure this loader. Use the chain-style calling, as you might call configure(any parameter).show(FragmentManager).
	 */
	public RoPayMerchantRegistrationFragment configure(String cui,  ArrayList merchantUseCases,  ArrayList merchantSchemes,  String iban) {
		// Keeps the caller's list references, so changes the caller makes before the loader runs
		// reach the task.
		this.cui = cui; this.merchantUseCases = merchantUseCases; this.merchantSchemes = merchantSchemes; this.iban = iban;
		return this;
	}

	@NonNull
	@Override
	public Loader onCreateLoader(int id, @Nullable Bundle args) {		
		return new RoPayMerchantRegistrationTask(getActivity(), cui, merchantUseCases, merchantSchemes, iban);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState != null) {
			cui = savedInstanceState.getString("cui");
			merchantUseCases = savedInstanceState.getStringArrayList("merchantUseCases");
			// merchantSchemes is stored under "merchantSchNms". This read and the write in
			// onSaveInstanceState share that key, so changing only one would restore null.
			merchantSchemes = savedInstanceState.getStringArrayList("merchantSchNms");
			iban = savedInstanceState.getString("iban");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("cui", cui);
		outState.putStringArrayList("merchantUseCases", merchantUseCases);
		outState.putStringArrayList("merchantSchNms", merchantSchemes);
		outState.putString("iban", iban);
	}
}
