/*
 * Result of a translation request: the translations, or the sources that failed and why.
 */
package com.syvitia.sdk.translate;

import com.syvitia.sdk.error.IGGError;

import java.util.List;

public interface IGGTranslatorListener {
    void onTranslated(IGGTranslationSet translationSet);

    void onFailed(List<IGGTranslationSource> sources, IGGError error);
}
