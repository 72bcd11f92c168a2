/*
 * Produces a tick from a freshly refreshed TimeWindowSeedB by shifting its epoch seconds with its
 * two offset fields, then combining the result one of two ways depending on the current audio
 * mode.
 */
package hr.telleza.android.rasp.portal.detection;

import android.content.Context;
import android.media.AudioManager;

/**
 * AudioTickSource.
 * Derives a time value whose formula depends on whether the audio mode is
 * in a call (mode 2) or in communication (mode 3).
 */
public final class AudioTickSource implements TimeSource {

    public final Context context;

    public AudioTickSource(Context context) {
        this.context = context;
    }

    @Override
    public final long currentTime() {
        TimeWindowSeedB seedB = new TimeWindowSeedB();
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (manager.getMode() != 2 && manager.getMode() != 3) {
            seedB.refresh();
            long a = seedB.epochSeconds;
            long b = seedB.randomOffsetSmall;
            long c = seedB.randomOffsetLarge;
            // Both branches apply the same shift, for example 100 + 2 * 700 + 5 = 1505.
            seedB.epochSeconds = a + b * 700L + c;
            return TokenMath.combine(seedB.epochSeconds, 10L, b, 3L);
        }
        seedB.refresh();
        long a = seedB.epochSeconds;
        long b = seedB.randomOffsetSmall;
        long c = seedB.randomOffsetLarge; 
        seedB.epochSeconds = a + b * 700L + c;
        // In call or communication mode, that example gives 1505 * 10 + 2 = 15052.
        return seedB.epochSeconds * 10 + b;
    }

}
