/*
 * Empty module; NfcReaderComponent.Builder.module accepts an instance only to check that it is not
 * null.
 */
package com.cyvaren.reader.di;

public class ReaderModule
{
}
