/*
 * Shows the single card that invites the user to start NFC reading. createFragment is called on a
 * throwaway instance and returns a new one whose arguments Bundle holds the theme and NFC type.
 * onCreate reads the NFC type back from that Bundle, and onViewCreated fills the generic card with
 * the type's animation, fixed texts, the NFC icon and a start action. The interactor lives only in
 * a field and not in the Bundle, so after recreation it stays null until the adapter sets it
 * again.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial.startnfc

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.service.view.setGenericCardItems
import com.welnolin.idcheckio.sdk.service.view.tutorial.CardTheme
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.OnePageTutorialManager
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.ThemedFragment
import com.welnolin.idcheckio.sdk.utils.extension.getSerializable
import com.welnolin.idcheckio.sdk.utils.extension.tintPathWithColor
import com.welnolin.lottie.LottieAnimationView

/**
 * Card fragment inviting the user to start the NFC reading
 */
internal class StartNfcFragmentCard : ThemedFragment() {
    /**
     * Null after the fragment is recreated from saved state, until
     * StartNfcTutorialAdapter.onBindViewHolder assigns it again; while it is null, the start
     * button does nothing.
     */
    var tutorialInteraction: OnePageTutorialManager? = null
    /**
     * Assigned in onCreate; reading it before then throws.
     */
    lateinit var nfcType: NfcType

    /**
     * Create the fragment
     *
     * @param theme : Card theme
     * @param tutorialInteractor : Implementation of the interaction with the fragments
     * @param nfcType : NFC document type to be read
     */
    fun createFragment(
        theme: CardTheme,
        tutorialInteractor: OnePageTutorialManager,
        nfcType: NfcType
    ): StartNfcFragmentCard {

        // The receiver instance is not used; everything is carried by the new instance and its
        // arguments.
        val startNfcFragmentCard = StartNfcFragmentCard()
        val bundle = Bundle()
        bundle.putSerializable("theme", theme)
        bundle.putSerializable("nfcType", nfcType)
        startNfcFragmentCard.arguments = bundle
        startNfcFragmentCard.tutorialInteraction = tutorialInteractor
        return startNfcFragmentCard
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()
        // Falls back to NfcType.EID when the argument is missing.
        nfcType = args.getSerializable("nfcType", NfcType::class.java, NfcType.EID)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.idcheckio_sdk_card_nfc, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val animationView = view.findViewById<LottieAnimationView>(R.id.idcheckio_sdk_la_card_animation)
        // Tints the "#primary" layer path of the card animation with the theme's primary color.
        animationView?.tintPathWithColor("#primary", theme.primaryColor)
        setGenericCardItems(view,
             nfcType.animation,
            R.string.axt_nfc_title,
            R.string.axt_nfc_content_android,
            R.string.axt_start_reading,
            R.drawable.idcheckio_sdk_icon_nfc,
            null,
            {
                // The interactor is read at click time, not at setup time, so a value reassigned
                // after binding is still the one used.
                tutorialInteraction?.startProcess()
            }
        )
    }
}
