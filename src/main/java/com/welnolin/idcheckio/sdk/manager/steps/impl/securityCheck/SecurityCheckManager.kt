/*
 * Keeps a per-side record of security check codes in a caller-owned map from side index to mutable
 * set, so that each code is credited only to the first side that reported it. Adding checks
 * rewrites the given side and empties all later ones, so re-scanning a side invalidates what
 * followed. The query functions do not modify the map.
 */
package com.welnolin.idcheckio.sdk.manager.steps.impl.securityCheck

/**
 * Helper class that manages security checks.
 */
internal class SecurityCheckManager {

    /**
     * Existing sets are cleared rather than removed, so their keys stay in the map. For example,
     * with {0:{5}, 2:{7}}, sideIndex 1 and list [5,6], side 2 becomes empty and side 1 becomes
     * {6}.
     */
    fun addSecurityChecks(sideIndexToSecurityCheckErrors: MutableMap<Int, MutableSet<Int>>,
                          sideIndex: Int,
                          list: List<Int>?) {
        val checks = list.orEmpty()
        //Reset the checks recorded for this side and the following ones.
        sideIndexToSecurityCheckErrors.forEach { (securityCheckSideIndex, sideChecks) ->
            if (securityCheckSideIndex >= sideIndex)
                sideChecks.clear()
        }

        // Lower sides missing from the map contribute nothing. Only indices 0 through sideIndex -
        // 1 are consulted.
        val previousChecks = mutableSetOf<Int>()
        for (i in 0 until sideIndex) {
            sideIndexToSecurityCheckErrors[i]?.let {
                previousChecks.addAll(it)
            }
        }

        val currentChecks = if (sideIndexToSecurityCheckErrors.containsKey(sideIndex)) {
            requireNotNull(sideIndexToSecurityCheckErrors[sideIndex])
        } else {
            mutableSetOf<Int>().also { sideIndexToSecurityCheckErrors[sideIndex] = it }
        }

        //Only keep the security checks not already reported in previous sides
        checks.forEach {
            if (it !in previousChecks) {
                currentChecks.add(it)
            }
        }
    }

    /**
     * Builds a fresh set, so changing the result leaves the map's sets untouched. It returns an
     * empty set for side 0.
     */
    fun getPreviousSidesSecurityChecks(sideIndexToSecurityCheckErrors: Map<Int, MutableSet<Int>>, sideIndex: Int): Set<Int> {
        val previousChecks = mutableSetOf<Int>()
        for (i in 0 until sideIndex) {
            previousChecks.addAll(sideIndexToSecurityCheckErrors[i] ?: emptySet())
        }
        return previousChecks
    }

    /**
     * True only when the side has at least one recorded code that no earlier side reported.
     */
    fun isErrorFound(sideIndexToSecurityCheckErrors: Map<Int, MutableSet<Int>>, sideIndex: Int) = sideIndexToSecurityCheckErrors[sideIndex]?.isNotEmpty()
            ?: false
}
