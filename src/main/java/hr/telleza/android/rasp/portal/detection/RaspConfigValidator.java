/*
 * Checks a RASPConfiguration and throws ArgumentRejectedException listing every problem found,
 * joined by ", ". It returns normally when there are none. A null configuration or a null pair
 * list stops further checks, since nothing else can be inspected.
 */
package hr.telleza.android.rasp.portal.detection;

import hr.telleza.android.rasp.portal.model.rasp.RASPConfigPair;
import hr.telleza.android.rasp.portal.model.rasp.RASPConfiguration;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class RaspConfigValidator {
	public static void validate(RASPConfiguration configuration) {
		// These Error objects only carry messages and are never thrown.
		List<Error> errors = new ArrayList<>();

		if (configuration == null) {
			errors.add(new Error("raspConfiguration == null", null));
		} else if (configuration.configPairs == null) {
			errors.add(new Error("configPairs == null", null));
		} else {
			if (configuration.configPairs.size() == 0) {
				errors.add(new Error("raspConfiguration.configPairs is empty", null));
			}

			// A duplicate is reported once: the first repeated detection adds one error and
			// breaks. For detections [A, B, A], the error is added at the third pair.
			Set<Object> existingDetections = new HashSet<>();
			for (RASPConfigPair configPair : configuration.configPairs) {
				if (existingDetections.contains(configPair.raspDetection)) {
					errors.add(new Error("multiple RASPReaction values detected for the same RASPDetection value", null));
					break;
				} else {
					existingDetections.add(configPair.raspDetection);
				}
			}
		}

		if (!errors.isEmpty()) {
			StringBuilder errorMessage = new StringBuilder();
			int errorsQuantity = errors.size();
			if (errorsQuantity != 0) {
				errorMessage.append(errors.get(0).getMessage());

				for (int i = 1; i < errors.size(); i++) {
					errorMessage.append(", ");
					errorMessage.append(errors.get(i).getMessage());
				}
			}

			throw new ArgumentRejectedException(errorMessage.toString());
		}
	}

}
