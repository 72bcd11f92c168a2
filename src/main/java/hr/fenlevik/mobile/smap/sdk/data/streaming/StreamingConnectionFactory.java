/*
 * Defines a factory that turns a context, URL, header list and body into a StreamingConnection,
 * and nests one HTTP implementation of it. Callers then ask the returned connection for its
 * streams to carry out the exchange.
 */
package hr.fenlevik.mobile.smap.sdk.data.streaming;

import android.content.Context;

import hr.fenlevik.mobile.smap.sdk.data.streaming.http.HttpStreamConnection;

import java.util.List;

public interface StreamingConnectionFactory {

    StreamingConnection createConnection(Context context, String url, List headers, String body);

    class HttpConnectionFactory implements StreamingConnectionFactory {

        @Override
        public StreamingConnection createConnection(Context context, String url, List headers, String body) {
            // Only stores the arguments in a new HttpStreamConnection; no network access happens
            // until its streams are requested.
            return new HttpStreamConnection(context, url, headers);
        }

    }

}
