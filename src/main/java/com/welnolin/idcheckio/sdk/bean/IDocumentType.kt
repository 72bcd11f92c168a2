package com.welnolin.idcheckio.sdk.bean

/** What a capture is of: a document type, or a step type such as the video scan of a document. */
interface IDocumentType
