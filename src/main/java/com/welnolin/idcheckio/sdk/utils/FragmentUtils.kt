package com.welnolin.idcheckio.sdk.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Looks up fragments whose tag is "f" plus a numeric id.
 */
internal object FragmentUtils {
    /**
     * Returns fragment retrieved by the tag "f" followed by the given id.
     *
     * @param id identifier appended to the tag
     * @param fragmentManager fragment manager to search in
     * @return Fragment found for the specified tag or null if no fragment exists for this tag
     */
    fun getFragmentByTag(id: Long, fragmentManager: FragmentManager): Fragment? {
        // Id 3 looks up "f3"; returns null when no fragment has that tag.
        return fragmentManager.findFragmentByTag("f$id")
    }
}
