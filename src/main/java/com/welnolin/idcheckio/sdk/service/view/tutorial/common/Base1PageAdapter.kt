package com.welnolin.idcheckio.sdk.service.view.tutorial.common

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * Base for single-page ViewPager2 adapters: the item count is Page.COUNT's index (1), and
 * subclasses get the child fragment manager.
 */
abstract class Base1PageAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    protected val fragmentManager = fragment.childFragmentManager

    override fun getItemCount() = Page.COUNT.index

    enum class Page(val index: Int) {
        FIRST(0),
        COUNT(1)
    }
}
