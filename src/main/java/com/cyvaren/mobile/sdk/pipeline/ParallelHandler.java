/*
 * Runs two listeners concurrently on two new threads with the same request and token, and blocks
 * until both finish.
 */
package com.cyvaren.mobile.sdk.pipeline;

import bolts.CancellationToken;

import com.cyvaren.mobile.sdk.workflow.Listener;

public class ParallelHandler implements Listener {
    private final Listener first;
    private final Listener second;

    public ParallelHandler(Listener first, Listener second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public void onRequest(final Object request, final CancellationToken token) {
        // Both threads receive the same request object, so both listeners must tolerate concurrent
        // access to it. An exception in either thread ends only that thread and does not reach the
        // caller.
        Thread thread1 = new Thread(new Runnable() {
            @Override
            public void run() {
                first.onRequest(request, token);
            }
        });
        Thread thread2 = new Thread(new Runnable() {
            @Override
            public void run() {
                second.onRequest(request, token);
            }
        });

        thread1.start();
        thread2.start();

        // An interrupt while joining is printed and the wait continues until both listeners
        // finish; the interrupt status is then restored.
        boolean interrupted = false;
        // Loops so that a join cut short by an interrupt is retried until neither thread is alive.
        while (thread1.isAlive() || thread2.isAlive()) {
            try {
                thread1.join();
                thread2.join();
            } catch (InterruptedException e) {
                interrupted = true;
                e.printStackTrace();
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }

    }
}
