/*
 * A text to translate.
 */
package com.syvitia.sdk.translate;

import java.util.ArrayList;
import java.util.List;

/**
 * The no-argument constructor leaves text null, and getText then returns null.
 */
public class IGGTranslationSource {

    private String text;

    public IGGTranslationSource() {
    }

    public IGGTranslationSource(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /**
     * One source per text, in the same order.
     */
    public List<IGGTranslationSource> createSources(List<String> texts) {
        // createSources is an instance method that ignores its own text, e.g. new
        // IGGTranslationSource().createSources(texts); an empty list gives an empty list.
        List<IGGTranslationSource> sources = new ArrayList<>();
        for (String text : texts) {
            sources.add(new IGGTranslationSource(text));
        }
        return sources;
    }
}
