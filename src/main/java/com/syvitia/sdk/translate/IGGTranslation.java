/*
 * One translated text and the language its source was detected as.
 */
package com.syvitia.sdk.translate;

public class IGGTranslation {

    private final String sourceLanguage;
    private final String text;

    public IGGTranslation(String sourceLanguage, String text) {
        this.sourceLanguage = sourceLanguage;
        this.text = text;
    }

    public String getSourceLanguage() {
        return sourceLanguage;
    }

    public String getText() {
        return text;
    }
}
