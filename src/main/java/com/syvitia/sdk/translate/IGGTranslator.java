/*
 * Translates texts into the target language through the translation service of the game's IDC
 * (CGI /public/Translate, retried on the backup hosts). The request carries the game id, the IDC,
 * the source language when one is given (null lets the service detect it), the target language
 * and the texts as a JSON array; the reply's result holds the type and one translation per text.
 */
package com.syvitia.sdk.translate;

import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.migration.service.request.cgi.IGGCGIRequestRetryService;
import com.syvitia.sdk.migration.service.request.cgi.IGGRequestListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The translator holds only its four settings, and each translateTexts call builds a new
 * IGGCGIRequestRetryService, so one translator can serve many calls.
 */
public class IGGTranslator {

    /**
     * Sent as String.valueOf(IDC), the enum constant's toString.
     */
    private final IGGSDKConstant.IGGIDC IDC;
    private final String gameId;
    /**
     * When null, "source_lang" is left out of the request entirely.
     */
    private final String sourceLanguage;
    private final String targetLanguage;

    public IGGTranslator(IGGSDKConstant.IGGIDC IDC, String gameId, String sourceLanguage, String targetLanguage) {
        this.IDC = IDC;
        this.gameId = gameId;
        this.sourceLanguage = sourceLanguage;
        this.targetLanguage = targetLanguage;
    }

    public void translateText(IGGTranslationSource source, IGGTranslatorListener listener) {
        // One text still goes as a one-element JSON array, and its reply is read the same way as a
        // batch.
        translateTexts(Collections.singletonList(source), listener);
    }

    public void translateTexts(final List<IGGTranslationSource> sources, final IGGTranslatorListener listener) {
        // Texts are added in the order of the sources list, so the i-th translation lines up with
        // the i-th source.
        JSONArray texts = new JSONArray();
        for (IGGTranslationSource source : sources) {
            texts.put(source.getText());
        }
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("game_id", gameId);
        parameters.put("idc", String.valueOf(IDC));
        if (sourceLanguage != null) {
            parameters.put("source_lang", sourceLanguage);
        }
        parameters.put("target_lang", targetLanguage);
        // All texts travel in one form field, e.g. sources "Hi" and "Bye" give the string
        // ["Hi","Bye"].
        parameters.put("texts", texts.toString());
        new IGGCGIRequestRetryService().postCGIRequestForFlatStruct(IGGURLHelper.getCGIURL("/public/Translate"),
                parameters, null, new IGGRequestListener() {
                    @Override
                    public void onIGGRequestFinished(IGGException exception, JSONObject result, String response) {
                        if (exception.isOccurred()) {
                            // On failure the listener gets back the same sources list it passed
                            // in, so a caller can resend them unchanged.
                            listener.onFailed(sources, new IGGError(exception));
                            return;
                        }
                        try {
                            JSONArray items = result.getJSONArray("translations");
                            List<IGGTranslation> translations = new ArrayList<>();
                            // The number of items is not checked against the number of sources,
                            // and a missing "source_lang" or "text" key throws JSONException.
                            for (int i = 0; i < items.length(); i++) {
                                JSONObject item = items.getJSONObject(i);
                                translations.add(new IGGTranslation(item.getString("source_lang"), item.getString("text")));
                            }
                            // valueOf throws IllegalArgumentException for a type name the enum
                            // lacks; the catch below turns that into onFailed.
                            listener.onTranslated(new IGGTranslationSet(
                                    IGGSDKConstant.IGGTranslationType.valueOf(result.getString("type")), translations));
                        } catch (JSONException | RuntimeException e) {
                            // This branch also receives any RuntimeException thrown inside
                            // onTranslated itself, so in that case onFailed runs after
                            // onTranslated.
                            listener.onFailed(sources, new IGGError(e));
                        }
                    }
                });
    }
}
