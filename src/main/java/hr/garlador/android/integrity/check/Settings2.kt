/*
 * Builds one SecureString the first time the object is used, from a fixed chain of RandomSource
 * calls, and returns that same instance on every later call.
 */
package hr.garlador.android.integrity.check

import hr.eldeNex.eldeNex.BEOPZK.util.RandomSource
import hr.eldeNex.eldeNex.BEOPZK.util.SecureString

internal object Settings2  {
    private val settings: SecureString

    init {
        val sequence: RandomSource.Sequence = RandomSource
            .create()
            .emptySourceW()
            .emptySourceK()
            .emptySourceO()
            .sourceWith8()
            .emptySourceT()
            .emptySourceM()
            .emptySourceN()
            .sourceWith6()
            .emptySourceO()
            .emptySourceK()
            .emptySourceK()
            .chainedP()
            .sourceWith5()
            .emptySourceD2()
            .emptySourceC()
            .chainedC0()
        // The same sequence fills both halves of the pair, and the result of tryGenerate is stored
        // once and never rebuilt. AssetSource passes its toString() to assets.open as a file name.
        settings = RandomSource.SequencePair(sequence, sequence)
            .emptySourceN()
            .emptySourceH()
            .tryGenerate()
    }

    @JvmStatic
    fun getSettings(): SecureString = settings
}
