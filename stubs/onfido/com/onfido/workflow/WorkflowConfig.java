// Stand-in for the Onfido SDK, not served by the registry. Licensed SDK with its own capture screens:
// the stand-in has neither, so a flow cannot be created and is reported as an error.
package com.onfido.workflow;

import com.onfido.android.sdk.capture.OnfidoTheme;

import java.util.Locale;

/** Configuration of a Studio workflow run. */
public class WorkflowConfig {
    private final String sdkToken;
    private final String workflowRunId;
    private final Locale locale;
    private final OnfidoTheme theme;

    private WorkflowConfig(Builder builder) {
        sdkToken = builder.sdkToken;
        workflowRunId = builder.workflowRunId;
        locale = builder.locale;
        theme = builder.theme;
    }

    public static class Builder {
        private final String sdkToken;
        private final String workflowRunId;
        private Locale locale;
        private OnfidoTheme theme = OnfidoTheme.AUTOMATIC;

        public Builder(String sdkToken, String workflowRunId) {
            this.sdkToken = sdkToken;
            this.workflowRunId = workflowRunId;
        }

        public Builder withLocale(Locale value) {
            locale = value;
            return this;
        }

        public Builder withTheme(OnfidoTheme value) {
            theme = value;
            return this;
        }

        public WorkflowConfig build() {
            return new WorkflowConfig(this);
        }
    }
}
