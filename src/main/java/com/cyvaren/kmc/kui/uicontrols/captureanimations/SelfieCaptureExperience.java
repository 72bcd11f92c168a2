package com.cyvaren.kmc.kui.uicontrols.captureanimations;

import com.cyvaren.kmc.kui.uicontrols.ImageCaptureView;
import com.cyvaren.mobile.sdk._internal.dagger.Injector;
import com.cyvaren.mobile.sdk._internal.detection.IFaceDetector;

import javax.inject.Inject;

/**
 * Selfie capture experience.
 *
 * <p>
 *        Criteria can be set by calling
 *        {@link SelfieCaptureExperience#setCaptureCriteria(SelfieCaptureExperienceCriteriaHolder)}
 *        .
 * </p>
 */
public class SelfieCaptureExperience extends SelfieBaseCaptureExperience {

  /**
   * Null until the constructor's injectMembers call, including while the superclass constructor
   * runs.
   */
  @Inject
  IFaceDetector detector;

  private static final String TAG = "SelfieCaptureExperience";
  /**
   * Initializes an instance with the specified image capture view and
   * default
   * capture criteria.
   *
   * @param captureView
   *          The image capture view object in which to preview the detected face.
   */
  public SelfieCaptureExperience(ImageCaptureView captureView) {
    // criteriaOrDefault(null) always yields a new default holder. Passing null straight to the
    // two-argument constructor is not replaced, since that constructor does not call
    // criteriaOrDefault.
    this(captureView, criteriaOrDefault(null));
  }

  /**
   * Initializes an instance with the specified capture view and specified
   * capture criteria.
   *
   * @param captureView
   *          The image capture view object in which to preview the detected face.
   * @param captureCriteria
   *          The criteria to use for the capture experience.
   */
  public SelfieCaptureExperience(ImageCaptureView captureView, SelfieCaptureExperienceCriteriaHolder captureCriteria) {
    super(captureView, captureCriteria);

    // Reads _ctx, so this must come after super() has set it.
    Injector injector = Injector.getInjector(_ctx.getApplicationContext());
    injector.injectMembers(this);
    // Must follow injectMembers, otherwise detector is still null when handed to detectionHelper.
    detectionHelper.setFaceDetector(detector);
    // Runs last, once the face detector is in place.
    initBase(captureView, captureCriteria);
  }

  // Return criteria or create a default criteria if null.
  private static SelfieCaptureExperienceCriteriaHolder criteriaOrDefault(SelfieCaptureExperienceCriteriaHolder criteria) {
    return (criteria != null) ? criteria : new SelfieCaptureExperienceCriteriaHolder();
  }

  /**
   * Sets the criteria on this instance.
   *
   * @param captureCriteria - The criteria to use on this instance.
   */
  @Override
  public void setCaptureCriteria(SelfieCaptureExperienceCriteriaHolder captureCriteria) {
    super.setCaptureCriteria(captureCriteria);
  }
}
