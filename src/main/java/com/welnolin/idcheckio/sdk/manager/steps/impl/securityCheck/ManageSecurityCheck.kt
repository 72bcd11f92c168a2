/*
 * Records per side the security check codes that were not already reported on an earlier side, in
 * a map from side index to a mutable set that the caller owns. Re-adding checks for a side
 * discards what was stored for that side and for every later side. The other two functions only
 * read the map.
 */
package com.welnolin.idcheckio.sdk.manager.steps.impl.securityCheck

/**
 * Add present security checks if any.
 */
internal class ManageSecurityCheck {

    /**
     * Example: the map is {0:{1,2}, 1:{3}}, sideIndex is 1 and list is [2,3,4]. Side 1 is cleared,
     * previous is {1,2}, and side 1 becomes {3,4}. A null list still clears the sides and
     * registers an empty set.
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

        val previousChecks = mutableSetOf<Int>()
        for (i in 0 until sideIndex) {
            sideIndexToSecurityCheckErrors[i]?.let {
                previousChecks.addAll(it)
            }
        }

        // The existing set is reused so the cleared instance is filled in place. A missing side
        // gets a new set stored under its index.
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
     * Unions the sets of sides 0 up to sideIndex - 1, skipping absent indices. sideIndex 0 or less
     * yields an empty set.
     */
    fun getPreviousSidesSecurityChecks(sideIndexToSecurityCheckErrors: Map<Int, MutableSet<Int>>, sideIndex: Int): Set<Int> {
        val previousChecks = mutableSetOf<Int>()
        for (i in 0 until sideIndex) {
            previousChecks.addAll(sideIndexToSecurityCheckErrors[i] ?: emptySet())
        }
        return previousChecks
    }

    /**
     * Returns false both when the side has no entry and when its set is empty.
     */
    fun isErrorFound(sideIndexToSecurityCheckErrors: Map<Int, MutableSet<Int>>, sideIndex: Int) = sideIndexToSecurityCheckErrors[sideIndex]?.isNotEmpty() ?: false
}
