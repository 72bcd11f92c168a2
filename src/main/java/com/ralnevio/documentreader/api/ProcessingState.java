package com.ralnevio.documentreader.api;

/**
 * What the capture screen knows about the frame in flight and the flash sequence. status is the
 * last action of the core (1 scanning, 0/6 done, 5 white light, 102 flash asked, 103 IR). The
 * flash sequence collects two UV frames while the light flashes and a white frame after it, in
 * the order the light's callbacks allow (see FlashingController): the first UV frame once the
 * flash has started (flashDelayed), the second once it is about to stop (stoppedBeforeFinish), the
 * white frame once it has stopped (flashStopped).
 */
class ProcessingState {
    /** False once the screen finishes or a picture is being recognized; frames are then not sent. */
    volatile boolean active = true;
    /** The gate: true when no frame is in flight and the next one may be sent. */
    volatile boolean frameReady;
    volatile int status = 1;
    volatile boolean recognitionPaused;
    volatile int skippedFrames;
    boolean captureClicked;
    boolean checksEnabled = true;
    boolean focusCheck;
    boolean manualWhiteUv;
    boolean whiteLightMode;
    boolean serialProcessing;
    int finishAction;
    volatile boolean flashDelayed;
    volatile boolean stoppedBeforeFinish;
    volatile boolean flashStopped;
    PageData lastFrame;
    PageData processingFrame;
    PageData baseFrame;
    PageData uvFrame;
    PageData uvFrameSecond;
    PageData whiteFrame;
    PageData irFrameFirst;
    PageData irFrameSecond;

    /** A new flash starts: the timing flags of the previous one are cleared. */
    void onFlashStarted() {
        flashDelayed = false;
        stoppedBeforeFinish = false;
        flashStopped = false;
    }

    /** Drops the frames collected for a flash sequence; the frame in flight and the newest stay. */
    void reset() {
        onFlashStarted();
        baseFrame = null;
        uvFrame = null;
        uvFrameSecond = null;
        whiteFrame = null;
        irFrameFirst = null;
        irFrameSecond = null;
    }

    boolean needsFirstUv() {
        return flashDelayed && uvFrame == null;
    }

    boolean needsSecondUv() {
        return stoppedBeforeFinish && uvFrame != null && uvFrameSecond == null;
    }

    boolean needsWhite() {
        return flashStopped && uvFrameSecond != null && whiteFrame == null;
    }

    boolean hasAllFrames() {
        return uvFrame != null && uvFrameSecond != null && whiteFrame != null;
    }
}
