/*
 * An Otto bus with no thread enforcement that routes its own failures back through itself. A
 * RuntimeException from post, register or unregister is posted as an ExceptionEvent, and the bus's
 * onException handler rethrows it. rethrowOrWrap then turns the resulting failure into a
 * KmcRuntimeException.
 */
package com.cyvaren.mobile.sdk.config;

import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;
import com.cyvaren.mobile.sdk._internal.IBus;
import com.cyvaren.mobile.sdk.events.ExceptionEvent;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SafeEventBus extends com.squareup.otto.Bus implements IBus
{
    /**
     * Walks the cause chain while the causes are RuntimeExceptions. The first KmcRuntimeException
     * found is rethrown unchanged. If there is none, the last RuntimeException reached is wrapped
     * as KMC_GN_UNKNOWN_ERROR. A null argument returns without throwing.
     */
    private void rethrowOrWrap(RuntimeException e)
    {
        if (e == null)
            return;
        if (e instanceof KmcRuntimeException)
            throw e;

        if (e.getCause() instanceof RuntimeException)
            rethrowOrWrap((RuntimeException) e.getCause());
        throw new KmcRuntimeException(ErrorInfo.KMC_GN_UNKNOWN_ERROR, e);
    }

    private void postException(RuntimeException e)
    {
        try
        {
            // super.post is used so that a failure here is not caught again by the overriding
            // post, which would repost it endlessly.
            super.post(new ExceptionEvent(e));
        }
        catch (RuntimeException e1)
        {
            rethrowOrWrap(e1);
        }
    }

    @com.squareup.otto.Subscribe
    public void onException(ExceptionEvent event)
    {
        // Throwing inside a subscriber makes the bus's dispatch fail, which brings the exception
        // back to the catch in postException.
        throw event.exception;
    }

    @Inject
    public SafeEventBus()
    {
        super(com.squareup.otto.ThreadEnforcer.ANY);
        // Registering itself is what makes ExceptionEvent reach onException; this call goes
        // through the overriding register.
        register(this);
    }

    @Override
    public void post(Object event)
    {
        try
        {
            super.post(event);
        }
        catch (RuntimeException e)
        {
            postException(e);
        }
    }

    @Override
    public void register(Object obj)
    {
        try
        {
            super.register(obj);
        }
        catch (RuntimeException e)
        {
            postException(e);
        }
    }

    @Override
    public void unregister(Object obj)
    {
        try
        {
            super.unregister(obj);
        }
        catch (RuntimeException e)
        {
            postException(e);
        }
    }
}
