/*
 * Keeps a process-wide static list of Scenario objects built by name and looks them up by name,
 * including the one named in the DocumentReader singleton's current params. The list is created
 * lazily on the first createScenario call and dropped by clear, so lookups made before any
 * creation or after clearing return null.
 */
package com.ralnevio.documentreader.api.internal.core;

import com.ralnevio.documentreader.api.DocumentReader;
import com.ralnevio.documentreader.api.params.ApiParams;
import com.ralnevio.documentreader.api.results.Scenario;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class ScenarioRegistry {
    private static List scenarios;

    public static Scenario createScenario(String name) {
        if (scenarios == null) {
            scenarios = new ArrayList();
        }
        // Names that Scenario.fromName cannot resolve return null and are not stored. The same
        // name added twice is stored twice, and lookups return the earlier entry.
        Scenario s = Scenario.fromName(name);
        if (s != null) {
            scenarios.add(s);
        }
        return s;
    }

    public static void clear() {
        List list = scenarios;
        if (list != null) {
            list.clear();
            // Nulling the field lets the next createScenario start a fresh list.
            scenarios = null;
        }
    }

    public static Scenario getCurrentScenario() {
        return findScenario(DocumentReader.getInstance().getParams().scenario);
    }

    public static Scenario findScenario(ApiParams params) {
        return findScenario(DocumentReader.getInstance().getParams().scenario, params);
    }

    public static Scenario findScenario(String scenarioName) {
        return findScenario(scenarioName, null);
    }

    /**
     * Returns the first scenario whose name equals scenarioName. Returns null when the registry is empty or
     * cleared, when nothing matches, or when scenarioName is null.
     */
    public static Scenario findScenario(String scenarioName, ApiParams apiParams) {
        List list = scenarios;
        Scenario s = null;
        if (list == null) {
            return null;
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Scenario scn = (Scenario) it.next();
            if (scn.name.equals(scenarioName)) {
                s = scn;
                break;
            }
        }
        return s;
    }
}
