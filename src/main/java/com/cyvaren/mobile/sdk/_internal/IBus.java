/*
 * Event bus contract: register and unregister objects, and post events.
 */
package com.cyvaren.mobile.sdk._internal;

import com.cyvaren.mobile.sdk.annotations.ScopeMarker;

@ScopeMarker
public interface IBus {
	void register(Object object);

	void unregister(Object object);

	void post(Object event);
}
