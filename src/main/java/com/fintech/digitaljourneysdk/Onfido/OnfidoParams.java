/*
 * Holds the token, the workflow run ID and the optional locale tag that build the default workflow
 * config.
 */
package com.fintech.digitaljourneysdk.Onfido;

public class OnfidoParams {

  public String sdkToken;
  public String workflowRunId;
  public String locale;

  public OnfidoParams(String sdkToken, String workflowRunId, String locale) {
    this.sdkToken = sdkToken;
    this.workflowRunId = workflowRunId;
    this.locale = locale;
  }
}
