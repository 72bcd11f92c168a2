/*
 * Callbacks for camera events: picture taken, window detach, focus area requests with sizes, and
 * forced capture.
 */
package com.cyvaren.mobile.sdk._internal.camera;

import android.graphics.Rect;

import com.cyvaren.mobile.sdk.annotations.ScopeMarker;

import java.util.List;

@ScopeMarker
public interface ICameraDelegate {
	void onPictureTaken();

	void onDetachFromWindow();

	void onFocusAreasRequest(List<Rect> rectList, int width, int height);

	void forceTakePicture(boolean value);
}
