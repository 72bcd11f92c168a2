package com.welnolin.idcheckio.sdk.service.view.tutorial.common

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * Base for two-page ViewPager2 adapters: the item count is Page.COUNT's index (2), so FIRST=0 and
 * SECOND=1 are the only valid positions.
 */
abstract class Base2PagesAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    protected val fragmentManager = fragment.childFragmentManager

    override fun getItemCount() = Page.COUNT.index

    enum class Page(val index: Int) {
        FIRST(0),
        SECOND(1),
        COUNT(2)
    }
}
