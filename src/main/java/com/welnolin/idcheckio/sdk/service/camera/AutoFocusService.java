/*
 * Camera autofocus contract: start and stop the focus cycle, aim it at a zone given by a response
 * mask, and report the current status.
 */
package com.welnolin.idcheckio.sdk.service.camera;

import com.welnolin.idcheckio.sdk.bean.AutoFocusStatus;
import com.welnolin.protobuf.zmqpb.ZmqProtobufResponse;

public interface AutoFocusService {
    void autofocusZone(ZmqProtobufResponse.Mask mask);

    AutoFocusStatus getAutoFocusStatus();

    void startAutofocus();

    void stopAutoFocus();
}
