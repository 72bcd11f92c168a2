/*
 * Supplies a name as a random UUID string, so each getName call returns a new value.
 */
package com.cyvaren.mobile.sdk.config;

import com.cyvaren.mobile.sdk.annotations.TokenProvider;

import java.util.UUID;

import javax.inject.Inject;

public class UuidGenerator implements TokenProvider
{
    @Override
    public String getName()
    {
        return UUID.randomUUID().toString();
    }

    @Inject
    public UuidGenerator()
    {

    }
}
