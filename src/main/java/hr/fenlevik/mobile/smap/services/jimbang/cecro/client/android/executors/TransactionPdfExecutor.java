/*
 * Loader that requests a PDF for one transaction through ServiceApi.getTransactionPdf and returns
 * the reply, or the exception that was raised, in a ClientResult. TransactionPdfFragment builds
 * it.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TransactionInfo;

/**
 * Transactionpdf Executor
 * 
 */
public class TransactionPdfExecutor extends ClientLoader {

	private TransactionInfo transactionPdfData;

	public TransactionPdfExecutor(Context context, TransactionInfo transactionPdfData) {
		super(context);
		// The TransactionInfo is stored by reference and forwarded to the API as is.
		this.transactionPdfData = transactionPdfData;
	}

	@Override
	public ClientResult createClient() {
		final ClientResult result;
		try {
			ServiceApi api = (ServiceApi) resolveStorage(ServiceApi.class, "getTransactionPdf");
			// The lookup name matches the method called. Any failure in either step is returned
			// through the catch instead of being thrown.
			result = new ClientResult(api.getTransactionPdf(transactionPdfData));
		} catch (Exception e) {
			return new ClientResult(e);
		}
		return result;
	}
}
