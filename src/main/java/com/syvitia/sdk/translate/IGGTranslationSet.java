/*
 * The translations of one request, one for each source in the order they were sent, and the kind
 * of result the service gave.
 */
package com.syvitia.sdk.translate;

import com.syvitia.sdk.IGGSDKConstant;

import java.util.List;

public class IGGTranslationSet {

    private final IGGSDKConstant.IGGTranslationType type;
    private final List<IGGTranslation> translations;

    public IGGTranslationSet(IGGSDKConstant.IGGTranslationType type, List<IGGTranslation> translations) {
        this.type = type;
        this.translations = translations;
    }

    public IGGSDKConstant.IGGTranslationType getType() {
        return type;
    }

    /**
     * Throws IndexOutOfBoundsException for an index past the last translation.
     */
    public IGGTranslation getByIndex(int index) {
        return translations.get(index);
    }
}
