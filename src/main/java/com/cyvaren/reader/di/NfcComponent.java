/*
 * Entry point that turns a ContextModule into a new NfcSession.
 */
package com.cyvaren.reader.di;

import javax.inject.Singleton;

@Singleton
public interface NfcComponent
{
  NfcSession createSession( ContextModule module );
}
