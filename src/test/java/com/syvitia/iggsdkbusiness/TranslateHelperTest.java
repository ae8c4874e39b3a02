/*
 * Runs TranslateHelper against GameRule's game server, setting the target language before each
 * call and reading the Unity message the call sends. Batch input is split on char 31. Each reply
 * entry is the source language, an escaped char 127, the bracketed target and the text, followed
 * by an escaped char 31.
 */
package com.syvitia.iggsdkbusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TranslateHelperTest {

    @Rule
    public GameRule game = new GameRule();

    private final TranslateHelper helper = TranslateHelper.sharedInstance();

    @Test
    public void translateSendsSourceLanguageAndText() {
        helper.SetTragetLanguage("fr");
        helper.Translate("hello");
        assertEquals("TranslateSuccessfulCallBack en\\u007F[fr] hello", game.first());
    }

    @Test
    public void batchJoinsEachTranslationWithChar31() {
        helper.SetTragetLanguage("fr");
        helper.TranslateBatch_Diplomatic("hello\u001F\u4F60\u597D");
        assertEquals("TranslateBatch_DiplomaticSuccessfulCallBack en\\u007F[fr] hello\\u001Fzh\\u007F[fr] \u4F60\u597D\\u001F",
                game.first());
    }

    @Test
    public void overlappingBatchesEachReadTheirOwnTexts() {
        helper.SetTragetLanguage("fr");
        // The second batch starts before the first answers; waiting for two messages and then
        // searching all of them checks that the first reply holds only a and b, whichever reply
        // arrives first.
        helper.TranslateBatch("a\u001Fb");
        helper.TranslateBatch_Mail("c\u001Fd\u001Fe");
        game.next(1);
        assertTrue(game.all().toString(), game.all().contains("TranslateBatchSuccessfulCallBack en\\u007F[fr] a\\u001Fen\\u007F[fr] b\\u001F"));
    }

    @Test
    public void nothingToTranslateIsAFailure() {
        helper.SetTragetLanguage("en");
        helper.Translate_Mail("hello");
        assertEquals("Translate_MailFailedCallBack IGGSDKConstant.IGGTranslationType != NORMAL", game.first());
    }

    @Test
    public void serviceDownGivesTheFailedMessage() {
        game.server.stop();
        helper.SetTragetLanguage("fr");
        helper.TranslateBatch("hello\u001Fbye");
        assertTrue(game.first().startsWith("TranslateBatchFailedCallBack IGGException 4000"));
    }

    @Test
    public void getStrListKeepsInnerEmptyTextsAndDropsTrailingOnes() {
        // Empty texts between separators are kept and trailing empty ones dropped: a, empty, b
        // stays three entries, while a and b followed by two separators give two.
        assertEquals(Arrays.asList("a", "", "b"), helper.GetStrList("a\u001F\u001Fb"));
        assertEquals(Arrays.asList("a", "b"), helper.GetStrList("a\u001Fb\u001F\u001F"));
    }
}
