/*
 * Opens the text-input dialog of InputActivity from an array of code points and checks, through
 * GameRule's caught output, what reaches Unity. Confirming sends the field's text and closes the
 * dialog, the back key closes it without a message, and a null array logs a NullPointerException
 * under the InputActivity tag and shows no dialog.
 */
package com.syvitia.iggsdkbusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class InputActivityTest {

    @Rule
    public GameRule unity = new GameRule();

    @Test
    public void typedTextIsSentToUnity() {
        // 72 and 105 are H and i, and 0x1F600 lies above the 16-bit range, so the field holds it
        // as a surrogate pair, which is the two-char tail of the expected text.
        InputActivity.sharedInstance().Open(new int[]{72, 105, 0x1F600});
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = GameRule.find(dialog, EditText.class);
        assertEquals("Hi\uD83D\uDE00", field.getText().toString());

        field.setText("hello");
        GameRule.find(dialog, Button.class).performClick();

        assertEquals("InputStrCallBack hello", unity.first());
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void backKeyDismissesWithoutSending() {
        InputActivity.sharedInstance().Open(new int[]{72});
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = GameRule.find(dialog, EditText.class);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        assertTrue(!dialog.isShowing());
        assertTrue(unity.all().isEmpty());
    }

    @Test
    public void nullCodePointsAreLoggedAndNothingShows() {
        InputActivity.sharedInstance().Open(null);

        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowLog.getLogsForTag("InputActivity").stream()
                .anyMatch(log -> log.msg.contains("NullPointerException")));
        assertTrue(unity.all().isEmpty());
    }

}
