/*
 * Host callbacks: two configure a launch button and label, and one reports the flow's outcome,
 * message and folder uid.
 */
package com.fintech.digitaljourneysdk.IDCheck;

import android.widget.Button;
import android.widget.TextView;

public interface IIDCheckService {
    void configureIDLaunchStep(Button btnLaunch, TextView lblIdInfo);
    void configureIDLivenessLaunchStep(Button btnLaunch, TextView lblIdInfo);
    void flowIdEnded(boolean isSuccess, String message, String folderUid);
}
