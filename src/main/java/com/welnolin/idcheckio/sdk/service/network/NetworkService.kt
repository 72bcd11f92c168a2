/*
 * Wraps one WebSocket client that sends byte arrays to a server and turns socket events into
 * protobuf NetworkEvent and NetworkMessage objects for the INetworkCallback. connect builds the
 * client through init, with the token added as a query parameter, and then opens it. sendMessage
 * pushes binary frames, and close and disconnect tear the client down. The mWebSocketClient field
 * is the shared state. It is null when no client exists, and the close paths reset it so that a
 * later connect creates a new client.
 */
package com.welnolin.idcheckio.sdk.service.network

import android.net.Uri
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.module.network.INetworkCallback
import com.welnolin.idcheckio.sdk.service.log.LoggingService.writeLog
import com.welnolin.protobuf.zmqpb.ZmqProtobuf
import com.google.protobuf.ByteString
import java.net.URI
import java.net.URISyntaxException
import java.nio.ByteBuffer
import javax.net.ssl.SSLParameters
import org.java_websocket.client.WebSocketClient
import org.java_websocket.exceptions.WebsocketNotConnectedException
import org.java_websocket.framing.CloseFrame
import org.java_websocket.handshake.ServerHandshake

/**
 * Class Network, call the Server
 *
 * @param iNetworkCallback NetworkCallback
 */
internal class NetworkService(private var iNetworkCallback: INetworkCallback) {


    /**
     * Null until init succeeds, and null again after disconnect or after this same client reports
     * its close.
     */
    private var mWebSocketClient: WebSocketClient? = null

    /**
     * Init Websocket
     *
     * @param url String
     * @param token String
     */
    private fun init(url: String, token: String) {
        val uri: URI
        try {
            // buildUpon keeps any existing query and appends the token, so a url without a query
            // and the token t ends in ?token=t; the result is reparsed as java.net.URI because the
            // WebSocket client takes that type.
            uri = URI(
                Uri.parse(url)
                    .buildUpon()
                    .appendQueryParameter("token", token)
                    .build()
                    .toString()
            )

            // Logged at DEBUG, which writeLog ignores, so this URI and the token in it are not
            // written to LogCat.
            writeLog(
                "NetworkService", "Opening connection for LIVENESS to uri : '" + uri + "'",
                EnumLogLevel.DEBUG
            )
        } catch (e: URISyntaxException) {
            writeLog("NetworkService", "Failed to create URI for falcon.", EnumLogLevel.ERROR, e)
            // The field stays null here, and connect then logs a failure instead of opening a
            // socket.
            return
        }


        // Each callback of this anonymous client is turned into a protobuf event or message for
        // iNetworkCallback.
        mWebSocketClient = object : WebSocketClient(uri) {
            override fun onOpen(handshake: ServerHandshake?) {
                writeLog(
                    "NetworkService", "The connection has been opened successfully with $uri",
                    EnumLogLevel.DEBUG
                )
                iNetworkCallback.onNetworkEvent(
                    ZmqProtobuf.NetworkEvent.newBuilder()
                        .setKind(ZmqProtobuf.NetworkEvent.Kind.CONNECTED).setMessage("Success")
                        .build()
                )
            }

            // Text frames are only logged; only binary frames are passed on to the callback.
            override fun onMessage(message: String?) {

                writeLog(
                    "NetworkService", "A message has been received from server : $message",
                    EnumLogLevel.DEBUG
                )
            }

            override fun onMessage(bytes: ByteBuffer?) {
                writeLog(
                    "NetworkService", "A message has been received from server",
                    EnumLogLevel.DEBUG
                )
                // copyFrom copies the buffer's remaining bytes into an immutable ByteString, so
                // the message does not depend on the buffer afterwards.
                iNetworkCallback.onServerMessage(
                    ZmqProtobuf.NetworkMessage.newBuilder().setData(ByteString.copyFrom(bytes)).build()
                )
            }

            override fun onClose(code: Int, reason: String?, remote: Boolean) {
                writeLog(
                    "NetworkService", "onClose(mWebSocketClient == null? " + (mWebSocketClient == null) + ") -> " +
                            "code=$code, reason=$reason, remote=$remote", EnumLogLevel.DEBUG
                )
                // Any code other than CloseFrame.NORMAL is logged as an error, with the reason
                // wrapped in an Exception.
                if (code == CloseFrame.NORMAL) {
                    writeLog(
                        "NetworkService", "The connection has been closed successfully.",
                        EnumLogLevel.DEBUG
                    )
                } else {
                    writeLog(
                        "NetworkService",
                        "Something happened and the connection has been closed : code : $code, " +
                                "reason : $reason, remote : $remote.",
                        EnumLogLevel.ERROR, Exception(reason)
                    )
                    if (remote) {
                        // After an abnormal close started by the server, disconnect closes the
                        // client and drops the reference.
                        this@NetworkService.disconnect()
                    }

                }

                // A closed client cannot connect again, so the next connect() must build a new one.
                if (mWebSocketClient === this) {
                    // The field is cleared only while it still points to this client, so a late
                    // close from a replaced client leaves the newer one in place.
                    mWebSocketClient = null
                }

                // Sent after both normal and abnormal closes, carrying the close code and the
                // reason.
                iNetworkCallback.onNetworkEvent(
                    ZmqProtobuf.NetworkEvent.newBuilder()
                        .setKind(ZmqProtobuf.NetworkEvent.Kind.DISCONNECTED)
                        .setCode(code).setMessage(reason)
                        .build()
                )
            }

            override fun onError(ex: Exception?) {
                writeLog(
                    "NetworkService", "An error happened with the websocket",
                    EnumLogLevel.ERROR, ex
                )
                // Code -1 marks an error rather than a close frame; a missing exception message
                // becomes an empty string.
                iNetworkCallback.onNetworkEvent(
                    ZmqProtobuf.NetworkEvent.newBuilder().setCode(-1)
                        .setKind(ZmqProtobuf.NetworkEvent.Kind.DISCONNECTED)
                        .setMessage(ex?.message ?: "").build()
                )
                // Drops the failed client so the next connect builds a new one.
                this@NetworkService.disconnect()
            }

            override fun onSetSSLParameters(p: SSLParameters?) {
                // Delegates to the library default, so SSL parameter setup is unchanged.
                super.onSetSSLParameters(p)
            }
        }
    }

    /**
     * Check connection and close if open
     */
    fun close() {
        // Only an open client leads to ABORTED; a null client or one that is not yet open is left
        // as it is, and no event is sent.
        if (mWebSocketClient != null && (mWebSocketClient!!.isOpen)) {
            iNetworkCallback.onNetworkEvent(
                ZmqProtobuf.NetworkEvent.newBuilder()
                    .setKind(ZmqProtobuf.NetworkEvent.Kind.ABORTED).build()
            )
            disconnect()
        }
    }

    /**
     * Connect to the websocket server with the given token
     *
     * @param url String
     * @param token String
     */
    fun connect(url: String, token: String?
    ) {
        writeLog("NetworkService", "connect(url=$url)", EnumLogLevel.DEBUG)
        try {
            // A null token skips building the client and only logs an error.
            if (token != null) {
                if (mWebSocketClient == null) {
                    // An existing client is reused; a new one is built only while the field is
                    // null, for example on the first call or after a close reset it.
                    init(url, token)
                }
                // An already open client is left alone and only a warning is logged.
                if (mWebSocketClient != null && (mWebSocketClient!!.isOpen)) {
                    writeLog(
                        "NetworkService",
                        "connect() called when WebSocket client already connected",
                        EnumLogLevel.WARN
                    )
                } else {
                    // A null client at this point means init could not build the URI; that case is
                    // only logged.
                    mWebSocketClient?.connect() ?: writeLog(
                        "NetworkService", "Failed to create URI for falcon : no token provided",
                        EnumLogLevel.ERROR
                    )
                }
            } else {
                writeLog(
                    "NetworkService", "Failed to create URI for falcon : no token provided",
                    EnumLogLevel.ERROR
                )
            }
        } catch (e: IllegalStateException) {
            // The log treats this exception as an attempt to reuse a client, and the callback gets
            // DISCONNECTED with code -1.
            writeLog(
                "NetworkService",
                "Trying to reuse the webSocket ! It must be recreated",
                EnumLogLevel.INFO, e
            )
            iNetworkCallback.onNetworkEvent(
                ZmqProtobuf.NetworkEvent.newBuilder()
                    .setKind(ZmqProtobuf.NetworkEvent.Kind.DISCONNECTED)
                    .setCode(-1).setMessage(e.message ?: "")
                    .build()
            )
        }
    }

    /**
     * Close websocket
     */
    fun disconnect() {
        // close only starts shutting the socket; the field is cleared right away so that a
        // following connect builds a new client.
        mWebSocketClient?.close()
        mWebSocketClient = null
    }


    /**
     * Send a byte array to the server.
     *
     * @param byteArray Byte ByteArray
     */
    fun sendMessage(byteArray: ByteArray) {
        try {
            // With a null client this call does nothing, and no exception is thrown.
            mWebSocketClient?.send(byteArray)
            writeLog("NetworkService", "Network message send", EnumLogLevel.DEBUG)
        } catch (e: WebsocketNotConnectedException) {
            writeLog("NetworkService", "Network message not send", EnumLogLevel.INFO, e)
            // A send that fails is reported as DISCONNECTED with no code or message; the byte
            // array is dropped, not queued.
            iNetworkCallback.onNetworkEvent(
                ZmqProtobuf.NetworkEvent.newBuilder()
                    .setKind(ZmqProtobuf.NetworkEvent.Kind.DISCONNECTED)
                    .build()
            )
        }

    }
}
