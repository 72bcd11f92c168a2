/*
 * Base fragment that reads a CardTheme from its arguments under "theme" in onCreate and applies it
 * to the root view once that view exists. Arguments must be set before onCreate, or
 * requireArguments throws.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial.common

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.welnolin.idcheckio.sdk.service.view.tutorial.CardTheme
import com.welnolin.idcheckio.sdk.utils.extension.applyThemeToCard

abstract class ThemedFragment : Fragment() {

    protected lateinit var theme: CardTheme

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        theme = requireArguments().getSerializable("theme") as CardTheme
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.applyThemeToCard(theme)
    }
}
