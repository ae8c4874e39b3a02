/*
 * Bridges game-side translation requests to the IGG SDK translator and reports the results back to
 * Unity by message name. Each public method builds a fresh IGGTranslator from the game id, the IDC
 * and the current target language, submits one text or a char-31-separated list of texts, and gets
 * its answer asynchronously through an anonymous listener. On success the listener flattens the
 * translation set into source-language and text pairs joined by char 127 and hands the result to
 * CallBack under that method's own success name. A non-NORMAL set, an exception or onFailed goes
 * to the matching failed name instead. Batch methods split their input with GetStrList, and their
 * listeners read as many entries as that request's own list holds.
 */
package com.syvitia.iggsdkbusiness;

import android.util.Log;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.translate.IGGTranslation;
import com.syvitia.sdk.translate.IGGTranslationSet;
import com.syvitia.sdk.translate.IGGTranslationSource;
import com.syvitia.sdk.translate.IGGTranslator;
import com.syvitia.sdk.translate.IGGTranslatorListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Used through sharedInstance, so every request shares the SDK settings captured in the fields
 * below.
 */
public class TranslateHelper {
    /**
     * Success and failure message names, one pair per public method; each value is passed
     * unchanged as the first argument of SendMessageToUnity.
     */
    String TranslateSuccessfulCallBack="TranslateSuccessfulCallBack";
    String TranslateFailedCallBack="TranslateFailedCallBack";
    String TranslateBatchSuccessfulCallBack="TranslateBatchSuccessfulCallBack";
    String TranslateBatchFailedCallBack="TranslateBatchFailedCallBack";

    String Translate_MailSuccessfulCallBack="Translate_MailSuccessfulCallBack";
    String Translate_MailFailedCallBack="Translate_MailFailedCallBack";
    String TranslateBatch_MailSuccessfulCallBack="TranslateBatch_MailSuccessfulCallBack";
    String TranslateBatch_MailFailedCallBack="TranslateBatch_MailFailedCallBack";
    // 外交
    String TranslateBatch_DiplomaticSuccessfulCallBack="TranslateBatch_DiplomaticSuccessfulCallBack";
    String TranslateBatch_DiplomaticFailedCallBack="TranslateBatch_DiplomaticFailedCallBack";

    String Translate_KASuccessfulCallBack="Translate_KASuccessfulCallBack";
    String Translate_KAFailedCallBack="Translate_KAFailedCallBack";

    String Translate_AASuccessfulCallBack="Translate_AASuccessfulCallBack";
    String Translate_AAFailedCallBack="Translate_AAFailedCallBack";

    List<String> m_StrList = new ArrayList<String>();
    /**
     * Read from the IGGSDK singleton once, when the instance is created; every translator built
     * below gets these same values, and later changes in the SDK are not picked up here.
     */
    private String gameId= IGGSDK.sharedInstance().getGameId();
    private IGGSDKConstant.IGGIDC idc =IGGSDK.sharedInstance().getIDC();
    /**
     * Size of the batch most recently passed to a batch method. The batch listeners loop over the
     * size of their own request's list instead, since another batch may start before a result
     * arrives.
     */
    private int batchLen;
    /**
     * Target language handed to each new IGGTranslator. It defaults to "en" and is read when a
     * request starts, so SetTragetLanguage affects only requests made after it.
     */
    private String targetLanguage="en";
    static private TranslateHelper instance=null;

    /**
     * Creates the instance on the first call and returns that same instance on every later call;
     * the first call is also when gameId and idc are read.
     */
    public static TranslateHelper sharedInstance()
    {
        if(null==instance)
            instance =new TranslateHelper();

        return instance;
    }
    /**
     * Every result, success or failure, leaves through here as a name and payload pair sent to
     * Unity via IGGSDKPlugin.
     */
    void CallBack(String CallBackName,String str)
    {
        IGGSDKPlugin.instance().SendMessageToUnity(CallBackName,str);
    }
    public void SetTragetLanguage(String str)
    {
        targetLanguage=str;
    }
    /**
     * Translates one text. On success Unity receives the source language, then char 127, then the
     * translated text, for example L<127>T with no trailing separator.
     */
    public void Translate(String str)
    {
        // A new translator is built for each call, so each request uses the target language in
        // effect at this moment.
        IGGTranslator iggTranslator = new IGGTranslator(idc, gameId, null, targetLanguage);
        iggTranslator.translateText(new IGGTranslationSource (str), new IGGTranslatorListener() {
            @Override
            public void onTranslated(IGGTranslationSet translationSet) {
                String CallBackStr="";
                try
                {
                    // Only a NORMAL result type counts as success; any other type sends a fixed
                    // message to the failed callback instead of text.
                    if (translationSet.getType() == IGGSDKConstant.IGGTranslationType.NORMAL ) {
                        // Runs once and reads index 0 only, matching the single source that was
                        // submitted.
                        for (int i = 0; i < 1; i++) {
                            IGGTranslation translation = translationSet.getByIndex(i);
                            CallBackStr+=translation.getSourceLanguage()+Character.toString((char)127)+translation.getText();
                        }
                        CallBack(TranslateSuccessfulCallBack,CallBackStr);
                    }
                    else
                    {
                        CallBack(TranslateFailedCallBack,"IGGSDKConstant.IGGTranslationType != NORMAL");
                    }
                }
                catch (Exception e)
                {
                    // Any exception raised while reading the set or building the string becomes a
                    // failure message carrying e.toString().
                    CallBack(TranslateFailedCallBack,e.toString());
                }
            }
            @Override
            public void onFailed(List<IGGTranslationSource> list, IGGError iggError) {
                // Failures reported by the SDK forward the message of the error's underlying
                // cause.
                CallBack(TranslateFailedCallBack,iggError.getOriginal().getMessage());
            }
        });
    }
    /**
     * Translates several texts in one request. The input is the texts joined by char 31, which is
     * also the separator placed between entries of the reply.
     */
    public void TranslateBatch(String str)
    {
        List<String> str_list = GetStrList(str);
        // Stored before the asynchronous request starts; the listener reads its count from this
        // request's own str_list.
        batchLen =str_list.size();
        IGGTranslator iggTranslator = new IGGTranslator(idc, gameId, null, targetLanguage);
        // createSources turns the split list into one source per entry, in list order.
        iggTranslator.translateTexts(new IGGTranslationSource().createSources(str_list), new IGGTranslatorListener() {
            IGGTranslation translation;
            @Override
            public void onTranslated(IGGTranslationSet translationSet) {
                String CallBackStr="";
                Log.i("Translate","onTranslated ");
                try
                {
                    if (translationSet.getType() == IGGSDKConstant.IGGTranslationType.NORMAL ) {
                        // Reads one entry per text of this request, in order; any exception from
                        // getByIndex lands in the catch below.
                        for (int i = 0; i < str_list.size(); i++) {
                            translation = translationSet.getByIndex(i);
                            // Each entry is written as the language, char 127, the text, then char
                            // 31. Two results give L1<127>T1<31>L2<127>T2<31>, ending with a
                            // trailing char 31.
                            CallBackStr+=translation.getSourceLanguage()+Character.toString((char)127)+translation.getText()+Character.toString((char)31);
                        }
                        CallBack(TranslateBatchSuccessfulCallBack,CallBackStr);
                    }
                    else
                    {
                        CallBack(TranslateBatchFailedCallBack,"IGGSDKConstant.IGGTranslationType != NORMAL");
                    }
                }
                catch (Exception e)
                {
                    CallBack(TranslateBatchFailedCallBack,e.toString());
                }

            }

            @Override
            public void onFailed(List<IGGTranslationSource> list, IGGError iggError) {
                CallBack(TranslateBatchFailedCallBack,iggError.getOriginal().getMessage());
            }
        });
    }

    /**
     * Single-text translation with the same flow and reply format as Translate, reported under the
     * mail callback names.
     */
    public void Translate_Mail(String str)
    {
        IGGTranslator iggTranslator = new IGGTranslator(idc, gameId, null, targetLanguage);
        iggTranslator.translateText(new IGGTranslationSource (str), new IGGTranslatorListener() {
            @Override
            public void onTranslated(IGGTranslationSet translationSet) {
                try
                {
                    String CallBackStr="";
                    if (translationSet.getType() == IGGSDKConstant.IGGTranslationType.NORMAL ) {

                        for (int i = 0; i < 1; i++) {
                            IGGTranslation translation = translationSet.getByIndex(i);
                            CallBackStr+=translation.getSourceLanguage()+Character.toString((char)127)+translation.getText();
                        }
                        CallBack(Translate_MailSuccessfulCallBack,CallBackStr);
                    }
                    else
                    {
                        CallBack(Translate_MailFailedCallBack,"IGGSDKConstant.IGGTranslationType != NORMAL");
                    }
                }
                catch (Exception e)
                {
                    CallBack(Translate_MailFailedCallBack,e.toString());
                }
            }

            @Override
            public void onFailed(List<IGGTranslationSource> list, IGGError iggError) {
                CallBack(Translate_MailFailedCallBack,iggError.getOriginal().getMessage());
            }
        });
    }

    /**
     * Same flow and reply format as TranslateBatch, reported under the mail batch names.
     */
    public void TranslateBatch_Mail(String str)
    {
        Log.i("Translate","TranslateList");
        List<String> str_list = GetStrList(str);
        batchLen =str_list.size();
        IGGTranslator iggTranslator = new IGGTranslator(idc, gameId, null, targetLanguage);
        iggTranslator.translateTexts(new IGGTranslationSource().createSources(str_list), new IGGTranslatorListener() {
            IGGTranslation translation;
            @Override
            public void onTranslated(IGGTranslationSet translationSet) {
                String CallBackStr="";
                try
                {
                    if (translationSet.getType() == IGGSDKConstant.IGGTranslationType.NORMAL ) {

                        for (int i = 0; i < str_list.size(); i++) {
                            translation = translationSet.getByIndex(i);
                            CallBackStr+=translation.getSourceLanguage()+Character.toString((char)127)+translation.getText()+Character.toString((char)31);
                        }
                        CallBack(TranslateBatch_MailSuccessfulCallBack,CallBackStr);
                        // Logs the final string and the text of the last entry read, which stays
                        // in the listener's translation field after the loop ends.
                        Log.i("TranslateBatch","CallBackStr = "+CallBackStr);
                        Log.i("TranslateBatch","translation.getText = "+translation.getText());
                    }
                    else
                    {
                        CallBack(TranslateBatch_MailFailedCallBack,"IGGSDKConstant.IGGTranslationType != NORMAL");
                    }
                }
                catch (Exception e)
                {
                    CallBack(TranslateBatch_MailFailedCallBack,e.toString());
                }

            }

            @Override
            public void onFailed(List<IGGTranslationSource> list, IGGError iggError) {
                CallBack(TranslateBatch_MailFailedCallBack,iggError.getOriginal().getMessage());
            }
        });
    }
    /**
     * Same batch flow and reply format as TranslateBatch, reported under the diplomatic names.
     */
    public void TranslateBatch_Diplomatic(String str)
    {
        Log.i("Translate","TranslateList");
        List<String> str_list = GetStrList(str);
        batchLen =str_list.size();
        IGGTranslator iggTranslator = new IGGTranslator(idc, gameId, null, targetLanguage);
        iggTranslator.translateTexts(new IGGTranslationSource().createSources(str_list), new IGGTranslatorListener() {
            IGGTranslation translation;
            @Override
            public void onTranslated(IGGTranslationSet translationSet) {
                String CallBackStr="";
                try
                {
                    if (translationSet.getType() == IGGSDKConstant.IGGTranslationType.NORMAL ) {

                        for (int i = 0; i < str_list.size(); i++) {
                            translation = translationSet.getByIndex(i);
                            CallBackStr+=translation.getSourceLanguage()+Character.toString((char)127)+translation.getText()+Character.toString((char)31);
                        }
                        CallBack(TranslateBatch_DiplomaticSuccessfulCallBack,CallBackStr);
                    }
                    else
                    {
                        CallBack(TranslateBatch_DiplomaticFailedCallBack,"IGGSDKConstant.IGGTranslationType != NORMAL");
                    }
                }
                catch (Exception e)
                {
                    CallBack(TranslateBatch_DiplomaticFailedCallBack,e.toString());
                }

            }

            @Override
            public void onFailed(List<IGGTranslationSource> list, IGGError iggError) {
                // The cause message is logged here and then sent, unchanged, to the failed
                // callback.
                Log.i("Translate", "onFailed = " + iggError.getOriginal().getMessage());
                CallBack(TranslateBatch_DiplomaticFailedCallBack,iggError.getOriginal().getMessage());
            }
        });
    }

    /**
     * Single-text flow identical to Translate, reported under the KA names.
     */
    public void Translate_KA(String str)
    {
        IGGTranslator iggTranslator = new IGGTranslator(idc, gameId, null, targetLanguage);
        iggTranslator.translateText(new IGGTranslationSource (str), new IGGTranslatorListener() {
            @Override
            public void onTranslated(IGGTranslationSet translationSet) {
                String CallBackStr = "";
                try
                {
                    if (translationSet.getType() == IGGSDKConstant.IGGTranslationType.NORMAL)
                    {
                        for (int i = 0; i < 1; i++) {
                            IGGTranslation translation = translationSet.getByIndex(i);
                            CallBackStr+=translation.getSourceLanguage()+Character.toString((char)127)+translation.getText();
                        }
                        CallBack(Translate_KASuccessfulCallBack,CallBackStr);
                    }
                    else {
                        CallBack(Translate_KAFailedCallBack,"IGGSDKConstant.IGGTranslationType != NORMAL");
                    }
                }
                catch (Exception e)
                {
                    CallBack(Translate_KAFailedCallBack,e.toString());
                }

            }

            @Override
            public void onFailed(List<IGGTranslationSource> list, IGGError iggError) {
                CallBack(Translate_KAFailedCallBack,iggError.getOriginal().getMessage());
            }
        });
    }

    /**
     * Single-text flow identical to Translate, reported under the AA names, with extra error-level
     * log lines on entry and on success.
     */
    public void Translate_AA(String str)
    {
        Log.e("Translate","Translate_AA 聯盟公告");
        IGGTranslator iggTranslator = new IGGTranslator(idc, gameId, null, targetLanguage);
        iggTranslator.translateText(new IGGTranslationSource (str), new IGGTranslatorListener() {
            @Override
            public void onTranslated(IGGTranslationSet translationSet) {
                String CallBackStr="";
                try {
                    if (translationSet.getType() == IGGSDKConstant.IGGTranslationType.NORMAL) {
                        for (int i = 0; i < 1; i++) {
                            IGGTranslation translation = translationSet.getByIndex(i);
                            CallBackStr += translation.getSourceLanguage() + Character.toString((char) 127) + translation.getText();
                        }
                        CallBack(Translate_AASuccessfulCallBack, CallBackStr);
                        Log.e("Translate","Translate_AASuccessfulCallBack"+CallBackStr);
                    } else {
                        CallBack(Translate_AAFailedCallBack, "IGGSDKConstant.IGGTranslationType != NORMAL");
                    }
                }
                catch (Exception e)
                {
                    CallBack(Translate_AAFailedCallBack,e.toString());
                }

            }

            @Override
            public void onFailed(List<IGGTranslationSource> list, IGGError iggError) {
                CallBack(Translate_AAFailedCallBack,iggError.getOriginal().getMessage());
            }
        });
    }

    /**
     * Splits a char-31-separated string into a list of texts in their original order; every batch
     * method uses it to build its sources and the count its listener reads.
     */
    public List<String> GetStrList(String str)
    {
        List<String> str_list = new ArrayList<String>();
        // String.split takes a regex, but char 31 has no special meaning in one and so matches
        // literally. Interior empty pieces are kept and trailing ones dropped, so a<31><31>b gives
        // a, an empty entry and b, while a<31>b<31> gives just a and b.
        String[] strArray = str.split(Character.toString((char)31));
        Log.i("Translate","GetStrList str= "+str);
        // Copies the pieces into a new ArrayList in order and logs each index and piece.
        for (int i = 0; i<strArray.length; i++)
        {
            str_list.add(strArray[i]);
            Log.i("Translate","strArray = "+i+"."+strArray[i]);
        }
        return str_list;
    }
}
