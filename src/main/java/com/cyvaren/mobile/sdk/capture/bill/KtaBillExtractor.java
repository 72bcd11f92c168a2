package com.cyvaren.mobile.sdk.capture.bill;

import com.cyvaren.mobile.sdk._internal.IImageToByteArray;
import com.cyvaren.mobile.sdk._internal.impl.extraction.kta.IKtaSessionIdProviderFactory;
import com.cyvaren.mobile.sdk.kta.BaseKtaExtractor;

import javax.inject.Inject;

/**
 * This class is used to extract Bill pay data from an image through a KTA process.
 */

public class KtaBillExtractor extends BaseKtaExtractor {

    /**
     * Both dependencies go straight to BaseKtaExtractor; this subclass only supplies the process
     * name.
     */
    @Inject
    public KtaBillExtractor(IKtaSessionIdProviderFactory factory, IImageToByteArray array) {
        super(factory, array);
    }

    /**
     * This method is inherited from the parent class, it is used to get the name of the KTA process.
     * @return String - "CyvarenBillPaySync".
     */
    @Override
    public String getProcessName() {
        return "CyvarenBillPaySync";
    }
}
