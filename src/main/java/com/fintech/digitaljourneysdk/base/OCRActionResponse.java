/*
 * OCR result: extracted onboarding fields, an error message and a success flag.
 */
package com.fintech.digitaljourneysdk.base;

public class OCRActionResponse {
    public OnboardingModel onboardingModel;
    public String errMessage;
    public boolean isSuccess;
}
