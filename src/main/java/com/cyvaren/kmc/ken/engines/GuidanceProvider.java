/*
 * Read-only access to the four guidance values for one detection, implemented by DetectionGuidance
 * and read by GuidedDetectionResult.
 */
package com.cyvaren.kmc.ken.engines;

import com.cyvaren.kmc.ken.engines.data.HorizontalGuidance;
import com.cyvaren.kmc.ken.engines.data.TurnGuidance;
import com.cyvaren.kmc.ken.engines.data.VerticalGuidance;
import com.cyvaren.kmc.ken.engines.data.ZoomGuidance;

interface GuidanceProvider {

  VerticalGuidance getVerticalGuidance();

  ZoomGuidance getZoomGuidance();

  HorizontalGuidance getHorizontalGuidance();

  TurnGuidance getTurnGuidance();

}
