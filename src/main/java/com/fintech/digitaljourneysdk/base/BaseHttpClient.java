/*
 * callAction records the action name and payload, then passes this instance to getToken, which
 * stores it as the token listener. receivedResponse takes the delivered token string and builds a
 * BaseActionRequest holding it, the action name and the JSON-serialized payload. It then turns
 * that request into one-line JSON. callAction must run before receivedResponse so that actionName
 * and data are set.
 */
package com.fintech.digitaljourneysdk.base;

import com.google.gson.Gson;

import java.io.IOException;

public class BaseHttpClient<T> implements BaseHttpClientResponse<String> {

    private final Class<T> mType;
    private final BaseOptions mOptions;
    private final BaseHttpClientResponse<T> mEvent;
    private BaseHttpClientResponse<String> mTokenEvent;
    private String actionName;
    private Object data;

    public BaseHttpClient(BaseOptions options,
                          Class<T> type,
                          BaseHttpClientResponse<T> event) {
        mOptions = options;
        mType = type;
        mEvent = event;
    }

    private void getToken(BaseHttpClientResponse<String> event) throws IOException {
        mTokenEvent = event;
    }

    @Override
    public void receivedResponse(String returnResponse, boolean b) {
        BaseActionRequest request = new BaseActionRequest();
        request.ApiInfo = new ApiInfo();
        request.ApiInfo.Token = returnResponse;
        request.Request = new Request();

        // The payload is serialized on its own and stored as a string, so it appears escaped
        // inside the outer JSON.
        String data = new Gson().toJson(this.data);

        request.Request.Data = data;
        request.Request.ActionName = actionName;

        String msgActionRequest = new Gson().toJson(request);
        msgActionRequest = msgActionRequest.replace("\n", "");

        String url = mOptions.baseUrl;
    }

    public void callAction(String actionName,
                           Object data) throws IOException {

        this.actionName = actionName;
        this.data = data;

        getToken(this);

    }
}
