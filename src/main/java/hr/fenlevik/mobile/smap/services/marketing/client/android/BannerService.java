/*
 * Extends Storage with one getBanner call returning BannerInfo, which BannerClient serves over
 * JSON-RPC.
 */
package hr.fenlevik.mobile.smap.services.marketing.client.android;

import hr.telleza.android.stub.Storage;
import hr.fenlevik.mobile.smap.services.marketing.client.android.data.BannerInfo;

/**
 * Banner service storage.
 *
 */
public interface BannerService extends Storage {

    public BannerInfo getBanner();

}
