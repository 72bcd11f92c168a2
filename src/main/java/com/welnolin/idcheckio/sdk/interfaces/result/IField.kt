package com.welnolin.idcheckio.sdk.interfaces.result

/** A field of an extracted document. */
interface IField
