package com.welnolin.idcheckio.gateway.network.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** How a gateway failure becomes the SDK's result: coded errors split, 401 is a session timeout. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NetworkHelperTest {

    private static ResultWrapper<?> callFailingWith(int code, String body) throws InterruptedException {
        Function1<Continuation<? super Object>, Object> failing = continuation -> {
            throw new HttpException(Response.error(code, ResponseBody.create(body, MediaType.get("application/json"))));
        };
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> NetworkHelperKt.safeApiCall(Dispatchers.getUnconfined(), failing, continuation));
    }

    @Test
    public void codedGatewayErrorIsSplitAndUnauthorizedIsASessionTimeout() throws Exception {
        assertEquals(new ResultWrapper.GenericError(400, " Unknown folder", "FOLDER_NOT_FOUND"),
                callFailingWith(400, "{\"message\":\"[FOLDER_NOT_FOUND] Unknown folder\"}"));
        assertSame(ResultWrapper.SessionTimeout.INSTANCE,
                callFailingWith(401, "{\"message\":\"[SESSION_TIMEOUT] expired\"}"));
    }
}
