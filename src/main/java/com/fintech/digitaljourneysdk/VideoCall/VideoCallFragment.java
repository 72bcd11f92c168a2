/*
 * Runs a one-to-one OpenTok video call inside a fragment, with a local camera preview shown first.
 * Once the view exists, it requests any missing camera, audio and related permissions; when they
 * are granted, it shows the preview and the title. Meanwhile onResume polls the host's
 * IVideoService for connection credentials every 3.5 s, but it only fetches them after the preview
 * has started. When credentials arrive, startConnect releases the preview, tears down any earlier
 * session and connects, and the session callbacks then publish the local camera and subscribe to
 * the first remote stream. Progress and failures go to the host as numbered videoStatus codes and
 * also appear in a status label.
 */
package com.fintech.digitaljourneysdk.VideoCall;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.fintech.digitaljourneysdk.OCR.OCRParams;
import com.fintech.digitaljourneysdk.R;
import com.fintech.digitaljourneysdk.base.CameraManager;
import com.fintech.digitaljourneysdk.base.CameraPreview;
import com.opentok.android.BaseVideoRenderer;
import com.opentok.android.OpentokError;
import com.opentok.android.Publisher;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.Stream;
import com.opentok.android.Subscriber;
import com.opentok.android.SubscriberKit;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is itself the listener for session, publisher, subscriber and reconnection events,
 * so all OpenTok callbacks land on this one instance and work on its shared fields.
 */
public class VideoCallFragment extends Fragment implements Session.SessionListener, PublisherKit.PublisherListener, SubscriberKit.SubscriberListener, Session.ReconnectionListener {
    private static final int RC_SETTINGS_SCREEN_PERM = 123;
    private static final int RC_VIDEO_APP_PERM = 124;
    private static final String LOG_TAG = VideoCallFragment.class.getSimpleName();
    private Session mSession;
    private Publisher mPublisher;
    private Subscriber mSubscriber;
    private FrameLayout mPublisherViewContainer;
    private FrameLayout mSubscriberViewContainer;
    /**
     * Host configuration and callback target; it stays null with the no-argument constructor, in
     * which case startPreview does nothing, started stays false and the polling loop never asks
     * for credentials.
     */
    private VideoParams mOptions;
    private FrameLayout mVideoContainer;
    private TextView txtTitle, txtStatus;
    private ArrayList<String> permissionsNeeded;
    private FrameLayout mCameraPreview;
    private SurfaceHolder mHolder;

    private Camera mCamera;
    private CameraPreview mPreview;
    private CameraManager cameraManager;
    private int currentOrientation;
    /**
     * Credentials from the host; once non-null they stop the polling loop and are reused by the
     * session error handler to reconnect.
     */
    private VideoConnectionParams params;
    /**
     * Drives the credential polling; onPause removes the pending poll so it does not fire while
     * the fragment is paused.
     */
    Handler handler = new Handler();
    Runnable runnable;
    /**
     * Polling interval in milliseconds between credential requests.
     */
    int delay = 3500;
    /**
     * Set by startPreview; until then each poll just reschedules itself without asking the host
     * for credentials.
     */
    boolean started = false;

    public VideoCallFragment(VideoParams options) {
        mOptions = options;
    }

    public VideoCallFragment() {
        // Required empty public constructor
    }

    /**
     * Listeners are attached before connect so that the outcome of connecting reaches onConnected
     * or onError on this fragment.
     */
    private void initializeSession(String apiKey, String sessionId, String token) {
        mSession = new Session.Builder(this.getContext(), apiKey, sessionId).build();
        mSession.setSessionListener(VideoCallFragment.this);
        mSession.setReconnectionListener(VideoCallFragment.this);
        mSession.connect(token);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        currentOrientation = this.getResources().getConfiguration().orientation;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) { // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_videocall, container, false);
        currentOrientation = this.getResources().getConfiguration().orientation;
        return view;
    }

    @Override
    public void onPause() {
        // Cancels the next credential poll; onResume schedules a fresh one if credentials are
        // still missing.
        handler.removeCallbacks(runnable);        if (mSession != null) {
            mSession.onPause();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,
                permissions,
                grantResults);
        switch (requestCode) {
            // Matches the request code passed by getRuntimePermissions.
            case 1234: {
                boolean granted = grantResults.length > 0;
                // Any denied permission counts as a refusal. An empty result array means the
                // request was cancelled and also counts as a refusal.
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                    }
                }

                // Only a full grant starts the preview; a refusal is reported to the host when
                // options exist, and otherwise nothing happens.
                if (granted) {
                    startPreview();
                } else if (mOptions != null) {
                    mOptions.event.permissionDenied();
                }
                return;
            }
        }
    }

    @Override
    public void onResume() {
        // Polling is set up only while no credentials are held; once params is set, resuming just
        // resumes the existing session.
        if (params == null) {
            runnable = new Runnable() {
                public void run() { // polls for call credentials until they are available
                    if (started) {
                        params = mOptions.event.getCredentials();
                    }
                    // Keeps polling every delay ms until the host returns credentials. For
                    // example, a host that answers on the third poll leads to a connect about 10.5
                    // s after resume (3500, 7000, 10500 ms).
                    if (params == null) {
                        handler.postDelayed(runnable, delay);
                    } else {
                        startConnect(params);
                    }
                }
            };
            handler.postDelayed(runnable, delay);
        }

        super.onResume();
        if (mSession != null) {
            mSession.onResume();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPublisherViewContainer = view.findViewById(R.id.publisher_container);
        mSubscriberViewContainer = view.findViewById(R.id.subscriber_container);
        mVideoContainer = view.findViewById(R.id.videoContainer);
        mCameraPreview = view.findViewById(R.id.camera_preview);
        // The call area stays hidden until startConnect swaps it in for the camera preview.
        mVideoContainer.setVisibility(View.GONE);
        txtTitle = view.findViewById(R.id.txtTitle);
        txtStatus = view.findViewById(R.id.txtStatus);
        permissionsNeeded = new ArrayList<String>();

        permissionsNeeded.add(android.Manifest.permission.CAMERA);
        permissionsNeeded.add(android.Manifest.permission.INTERNET);
        permissionsNeeded.add(android.Manifest.permission.RECORD_AUDIO);
        permissionsNeeded.add(android.Manifest.permission.WAKE_LOCK);
        permissionsNeeded.add(android.Manifest.permission.MODIFY_AUDIO_SETTINGS);

        // BLUETOOTH_CONNECT is a runtime permission only from Android 12 (API 31), so it is
        // requested just there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissionsNeeded.add(android.Manifest.permission.BLUETOOTH_CONNECT);
        }

        // Either requests the missing permissions and continues in onRequestPermissionsResult, or
        // starts the preview at once.
        getRuntimePermissions();
    }

    // SessionListener methods
    @Override
    // called when Android client has connected to the OpenTok session.
    public void onConnected(Session session) {
        // Sizes the publisher inset from the screen width: on a 1080 px wide display it becomes
        // 400 px wide and 520 px tall, inset from the top and right by the host's padding. The
        // cast requires the fragment to be hosted by an Activity.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) this.getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mPublisherViewContainer.getLayoutParams();
        params.width = (int) (width / 2.7);
        params.height = (int) (params.width * 1.3);
        params.topMargin = mOptions.padding;
        params.rightMargin = mOptions.padding;

        Log.d(LOG_TAG, "onConnected: Connected to session: " + session.getSessionId());
        mPublisherViewContainer.setLayoutParams(params);

        // initialize Publisher and set this object to listen to Publisher events
        mPublisher = new Publisher.Builder(this.getContext())
                .build();
        mPublisher.setPublisherListener(VideoCallFragment.this);
        mPublisher.getRenderer().setStyle(BaseVideoRenderer.STYLE_VIDEO_SCALE, BaseVideoRenderer.STYLE_VIDEO_FILL);
        mPublisherViewContainer.addView(mPublisher.getView());

        // Keeps the publisher's GL surface drawn above other surfaces in the window so the inset
        // stays visible.
        if (mPublisher.getView() instanceof GLSurfaceView) {
            ((GLSurfaceView) mPublisher.getView()).setZOrderOnTop(true);
        }

        // Publishing happens only here, after the session is connected; onStreamCreated later
        // reports status 0 once this client's stream exists.
        mSession.publish(mPublisher);
        String connectionID = session.getConnection().getConnectionId();  // Returns the connectionId for the current session

        // Status 4 marks a connected session, and the host also receives this client's connection
        // id.
        if (mOptions != null && mOptions.event != null) {
            mOptions.event.sessionConnected(connectionID);
            mOptions.event.videoStatus(4);
        }
        showStatus("Connected");
        new Handler().postDelayed(() -> {
            if (txtStatus.getText() == "Connected") {
                hideStatus();
            }
        }, 1200);
    }

    @Override
    // called when Android client has disconnected to the OpenTok session.
    public void onDisconnected(Session session) {
        Log.d(LOG_TAG, "onDisconnected: Disconnected from session: " + session.getSessionId());
        if (mOptions != null && mOptions.event != null) {
            // Status 5: the session disconnected; the label stays visible and this callback does
            // not retry.
            mOptions.event.videoStatus(5);
        }
        showStatus("Disconnected");
    }

    @Override
    // This callback is triggered when a new stream is received in the session by another client.
    public void onStreamReceived(Session session, Stream stream) {
        Log.d(LOG_TAG, "onStreamReceived: New Stream Received " + stream.getStreamId() + " in session: " + session.getSessionId());
        // Only one remote stream is shown; further streams are ignored while a subscriber exists,
        // and a later stream is picked up only after the current one has been dropped.
        if (mSubscriber != null) {
            return;
        }
        subscribeToStream(stream);
    }

    @Override
    public void onStreamDropped(Session session, Stream stream) {
        Log.d(LOG_TAG, "onStreamDropped: Stream Dropped: " + stream.getStreamId() + " in session: " + session.getSessionId());
        // Only a dropped stream that matches the current subscriber clears the remote view, but
        // status 6 is sent for every dropped stream.
        if (mSubscriber != null && stream.getStreamId().equals(mSubscriber.getStream().getStreamId())) {
            mSubscriber = null;
            mSubscriberViewContainer.removeAllViews();
        }
        mOptions.event.videoStatus(6);

    }

    @Override
    public void onError(Session session, OpentokError opentokError) {
        Log.e(LOG_TAG, "onError: " + opentokError.getErrorDomain() + " : " +
                opentokError.getErrorCode() + " - " +
                opentokError.getMessage() + " in session: " + session.getSessionId());
        // Only session-level errors trigger a retry: after 1200 ms, startConnect tears down the
        // session and connects again with the stored credentials. Publisher and subscriber errors
        // only report a status.
        if (opentokError.getErrorDomain() == OpentokError.Domain.SessionErrorDomain) {
            showStatus("Connection error, will reconnect");
            new Handler().postDelayed(() -> {
                if (params != null) {
                    startConnect(params);
                }
            }, 1200);
        }
    }

    @Override
    public void onReconnecting(Session session) {
        showStatus("Reconnecting");
    }

    @Override
    public void onReconnected(Session session) {
        showStatus("Reconnected");
        new Handler().postDelayed(() -> {
            if (txtStatus.getText() == "Reconnected") {
                hideStatus();
            }
        }, 1200);
    }

    // PublisherListener methods
    @Override
    public void onStreamCreated(PublisherKit publisherKit, Stream stream) {
        Log.d(LOG_TAG, "onStreamCreated: Publisher Stream Created. Own stream " + stream.getStreamId());
        if (mOptions != null && mOptions.event != null) {
            // Status 0: this client's stream has been created in the session.
            mOptions.event.videoStatus(0);
        }
    }

    @Override
    public void onStreamDestroyed(PublisherKit publisherKit, Stream stream) {
        Log.d(LOG_TAG, "onStreamDestroyed: Publisher Stream Destroyed. Own stream " + stream.getStreamId());
    }

    @Override
    public void onError(PublisherKit publisherKit, OpentokError opentokError) {
        Log.e(LOG_TAG, "onError: " + opentokError.getErrorDomain() + " : " +
                opentokError.getErrorCode() + " - " + opentokError.getMessage());
        if (mOptions != null && mOptions.event != null) {
            // Status 2: publisher failure.
            mOptions.event.videoStatus(2);
        }
    }

    //SubscriberListeners
    @Override
    public void onConnected(SubscriberKit subscriberKit) {
        Log.d(LOG_TAG, "onConnected: Subscriber connected. Stream: " + subscriberKit.getStream().getStreamId());
        if (mOptions != null && mOptions.event != null) {
            // Status 1: the remote stream is now being received.
            mOptions.event.videoStatus(1);
        }
    }

    @Override
    public void onDisconnected(SubscriberKit subscriberKit) {
        Log.d(LOG_TAG, "onDisconnected: Subscriber disconnected. Stream: " + subscriberKit.getStream().getStreamId());
        // Status 7: the subscriber lost its connection; the subscriber reference and its view are
        // kept.
        mOptions.event.videoStatus(7);

    }

    @Override
    public void onError(SubscriberKit subscriberKit, OpentokError opentokError) {
        Log.e(LOG_TAG, "onError: " + opentokError.getErrorDomain() + " : " +
                opentokError.getErrorCode() + " - " + opentokError.getMessage());
        if (mOptions != null && mOptions.event != null) {
            // Status 3: subscriber failure.
            mOptions.event.videoStatus(3);
        }
    }

    /**
     * Drops the publisher and subscriber references and their views, so later mute calls do
     * nothing and onStreamReceived will subscribe to a new stream.
     */
    private void clearViews() {
        if (mPublisher != null) {
            mPublisher = null;
            mPublisherViewContainer.removeAllViews();
        }
        if (mSubscriber != null) {
            mSubscriber = null;
            mSubscriberViewContainer.removeAllViews();
        }
    }

    /**
     * Checks each needed permission against the hosting activity and requests only those not yet
     * granted, under request code 1234.
     */
    private void getRuntimePermissions() {
        List<String> permissionsToRequest = new ArrayList<>();
        for (String permission : permissionsNeeded) {
            if (!isPermissionGranted(getActivity(), permission)) {
                permissionsToRequest.add(permission);
            }
        }

        if (!permissionsToRequest.isEmpty()) {
            requestPermissions(permissionsToRequest.toArray(new String[0]), 1234);
        } else {
            startPreview();
        }
    }

    private void hideStatus() {
        txtStatus.setVisibility(View.GONE);
    }

    private static boolean isPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Sets both visibility and text, so each new message replaces the previous one in the single
     * label.
     */
    private void showStatus(String status) {
        txtStatus.setVisibility(View.VISIBLE);
        txtStatus.setText(status);
    }

    /**
     * Applies the host's title styling: a null text or font and a font size of 0 keep the layout's
     * defaults, while the colour is always applied.
     */
    private void showTitle() {
        if (mOptions.titleText != null) {
            txtTitle.setText(mOptions.titleText);
        }
        txtTitle.setTextColor(mOptions.titleTextColor);
        txtTitle.setGravity(1);
        txtTitle.setPadding(3, 0, 3, 0);
        if (mOptions.titleTextFont != null) {
            txtTitle.setTypeface(mOptions.titleTextFont);
        }
        if (mOptions.titleTextFontSize != 0) {
            txtTitle.setTextSize(mOptions.titleTextFontSize);
        }
    }

    /**
     * The order matters: the preview's camera is released before any session work, the previous
     * session is unpublished and disconnected, and old views are removed before a new session is
     * built, so a reconnect from onError starts from an empty state.
     */
    private void startConnect(VideoConnectionParams params) {
        if (mPreview != null) {
            mPreview.releaseCamera();
        }
        stopVideoCall();
        clearViews();
        mCameraPreview.setVisibility(View.GONE);
        mPreview.setVisibility(View.GONE);
        mVideoContainer.setVisibility(View.VISIBLE);
        txtTitle.setVisibility(View.GONE);
        showStatus("Connecting...");
        initializeSession(params.apiKey, params.sessionId, params.token);
    }

    /**
     * Runs only when host options exist and no session has been created; setting started lets the
     * credential poll begin asking the host.
     */
    private void startPreview() {
        if (mOptions != null && mSession == null) {
            started = true;
            OCRParams params = new OCRParams();
            mPreview = new CameraPreview(getActivity(), params, null, false, 1);
            mPreview.setZOrderMediaOverlay(true);
            mPreview.getHolder().setFormat(PixelFormat.TRANSPARENT);
            mCameraPreview.addView(mPreview);
            showTitle();
        }
    }

    /**
     * The subscriber is registered with the session before its view is added to the container, and
     * the renderer style is set only when a renderer exists.
     */
    private void subscribeToStream(Stream stream) {
        mSubscriber = new Subscriber.Builder(this.getContext(), stream).build();
        if(mSubscriber.getRenderer() != null) {
            mSubscriber.getRenderer().setStyle(BaseVideoRenderer.STYLE_VIDEO_SCALE, BaseVideoRenderer.STYLE_VIDEO_FILL);
        }
        mSubscriber.setSubscriberListener(this);
        mSession.subscribe(mSubscriber);
        mSubscriberViewContainer.addView(mSubscriber.getView());

    }

    /**
     * Mutes only once the publisher has a stream with an id; before that, or after clearViews, the
     * call does nothing.
     */
    public void muteMic() {
        if (mPublisher != null && mPublisher.getStream() != null && mPublisher.getStream().getStreamId() != null) {
            mPublisher.setPublishAudio(false);
        }
    }

    public void unmuteMic() {
        if (mPublisher != null && mPublisher.getStream() != null && mPublisher.getStream().getStreamId() != null) {
            mPublisher.setPublishAudio(true);
        }
    }

    /**
     * Stops outgoing video and audio before unpublishing, then unsubscribes and disconnects, and
     * does nothing when there is no session. mSession is not cleared, so startPreview will not run
     * again afterwards.
     */
    public void stopVideoCall() {
        if (mSession != null) {
            if (mPublisher != null) {
                mPublisher.setPublishVideo(false);
                mPublisher.setPublishAudio(false);
                mSession.unpublish(mPublisher);
            }
            if (mSubscriber != null) {
                mSession.unsubscribe(mSubscriber);
            }
            mSession.disconnect();
        }

    }

}
