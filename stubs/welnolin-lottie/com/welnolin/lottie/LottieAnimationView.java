// Stand-in for the animation library repackaged in the SDK (com.welnolin.lottie, not served by the registry).
package com.welnolin.lottie;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.welnolin.lottie.model.KeyPath;
import com.welnolin.lottie.value.SimpleLottieValueCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * A view playing an animation from a raw resource. The stand-in draws nothing: it keeps what it is
 * told (animation, frame range, repeat count, whether it plays) and tells its listeners when a play
 * starts and, as it has no frames to show, ends at once.
 */
public class LottieAnimationView extends ImageView {
    private final List<Animator.AnimatorListener> listeners = new ArrayList<>();
    private final List<LottieOnCompositionLoadedListener> compositionListeners = new ArrayList<>();
    private i composition;
    private int minFrame;
    private int maxFrame;
    private int repeatCount;
    private boolean playing;

    public LottieAnimationView(Context context) {
        super(context);
    }

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAnimation(int rawRes) {
        composition = new i(rawRes);
        for (LottieOnCompositionLoadedListener listener : new ArrayList<>(compositionListeners)) {
            listener.onCompositionLoaded(composition);
        }
    }

    public void setMinAndMaxFrame(int minFrame, int maxFrame) {
        this.minFrame = minFrame;
        this.maxFrame = maxFrame;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void playAnimation() {
        playing = true;
        for (Animator.AnimatorListener listener : new ArrayList<>(listeners)) {
            listener.onAnimationStart(null);
        }
        playing = false;
        for (Animator.AnimatorListener listener : new ArrayList<>(listeners)) {
            listener.onAnimationEnd(null);
        }
    }

    public void cancelAnimation() {
        playing = false;
    }

    public boolean isAnimating() {
        return playing;
    }

    public void addAnimatorListener(Animator.AnimatorListener listener) {
        listeners.add(listener);
    }

    public void addLottieOnCompositionLoadedListener(LottieOnCompositionLoadedListener listener) {
        compositionListeners.add(listener);
        if (composition != null) {
            listener.onCompositionLoaded(composition);
        }
    }

    public void removeAllLottieOnCompositionLoadedListener() {
        compositionListeners.clear();
    }

    /** Colours or other properties of the content at keyPath; the stand-in draws nothing to apply them to. */
    public <T> void addValueCallback(KeyPath keyPath, T property, SimpleLottieValueCallback<T> callback) {
    }

    public i getComposition() {
        return composition;
    }

    public int getMinFrame() {
        return minFrame;
    }

    public int getMaxFrame() {
        return maxFrame;
    }

    public int getRepeatCount() {
        return repeatCount;
    }
}
