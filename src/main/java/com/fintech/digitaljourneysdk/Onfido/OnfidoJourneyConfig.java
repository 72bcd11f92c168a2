/*
 * Lets a host read the capture parameters and supply either a classic or a workflow Onfido config
 * before the flow starts.
 */
package com.fintech.digitaljourneysdk.Onfido;

import com.onfido.android.sdk.capture.OnfidoConfig;
import com.onfido.workflow.WorkflowConfig;

public interface OnfidoJourneyConfig {

  OnfidoParams getOnfidoParams();

  void setOnfidoStaticConfig(OnfidoConfig onfidoConfig);

  void setOnfidoWorkflowConfig(WorkflowConfig onfidoWorkflowConfig);

}
