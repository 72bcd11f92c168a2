/*
 * Base for BoolCompletion callbacks whose empty onProgress leaves only onResult to implement.
 */
package com.ralnevio.documentreader.api.completions;

import com.ralnevio.documentreader.api.completions.model.Progress;

public abstract class AbstractBoolCompletion implements BoolCompletion {

    public void onProgress(Progress progress) {

    }
}
