package com.welnolin.idcheckio.gateway.network.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.welnolin.idcheckio.sdk.module.network.INetworkCallback;
import com.welnolin.idcheckio.sdk.service.network.NetworkService;
import com.welnolin.protobuf.zmqpb.ZmqProtobuf;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import org.java_websocket.WebSocket;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import retrofit2.HttpException;
import retrofit2.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * How a gateway failure becomes the SDK's result: coded errors split, 401 is a session timeout; the
 * liveness socket connects again after a close.
 */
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

    @Test
    public void theLivenessSocketConnectsAgainAfterTheServerClosedIt() throws Exception {
        CountDownLatch started = new CountDownLatch(1);
        WebSocketServer server = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            @Override public void onOpen(WebSocket conn, ClientHandshake handshake) { conn.close(CloseFrame.NORMAL); }
            @Override public void onClose(WebSocket conn, int code, String reason, boolean remote) { }
            @Override public void onMessage(WebSocket conn, String message) { }
            @Override public void onMessage(WebSocket conn, ByteBuffer message) { }
            @Override public void onError(WebSocket conn, Exception ex) { }
            @Override public void onStart() { started.countDown(); }
        };
        server.start();
        BlockingQueue<ZmqProtobuf.NetworkEvent.Kind> events = new LinkedBlockingQueue<>();
        NetworkService network = new NetworkService(new INetworkCallback() {
            @Override public void onNetworkEvent(ZmqProtobuf.NetworkEvent event) { events.add(event.getKind()); }
            @Override public void onServerMessage(ZmqProtobuf.NetworkMessage message) { }
        });
        started.await(5, TimeUnit.SECONDS);
        String url = "ws://127.0.0.1:" + server.getPort();
        try {
            network.connect(url, "t1");
            assertEquals(ZmqProtobuf.NetworkEvent.Kind.CONNECTED, events.poll(5, TimeUnit.SECONDS));
            assertEquals(ZmqProtobuf.NetworkEvent.Kind.DISCONNECTED, events.poll(5, TimeUnit.SECONDS));
            network.connect(url, "t1");
            assertEquals(ZmqProtobuf.NetworkEvent.Kind.CONNECTED, events.poll(5, TimeUnit.SECONDS));
        } finally {
            network.disconnect();
            server.stop();
        }
    }
}
