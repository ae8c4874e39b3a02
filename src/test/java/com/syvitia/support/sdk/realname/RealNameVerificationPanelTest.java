/*
 * Checks what RealNameVerificationPanel shows: the page URL and request header it loads into its
 * WebView, the header colour and icons an appearance sets, and what the back and close buttons do.
 * Each test builds a panel on the rule's activity and finds views by walking its hierarchy. The
 * header is the first child of the CommonWebViewLayout, with back at index 0 and close at index 1.
 */
package com.syvitia.support.sdk.realname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.syvitia.iggsdkbusiness.GameRule;
import com.syvitia.support.sdk.realname.bean.IGGRealNameVerificationAppearance;
import com.syvitia.support.sdk.utils.webview.CommonWebViewLayout;
import com.syvitia.support.util.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RealNameVerificationPanelTest {

    @Rule
    public GameRule game = new GameRule();

    @Test
    public void showLoadsThePageForTheIdsWithTheVersionHeader() {
        WebView web = GameRule.find(show(null), WebView.class);

        // The three show arguments become the sso_token, m_id and g_id query parameters of the
        // /cn/user page on the rule's server, in that order.
        assertEquals(game.server.address() + "/cn/user?sso_token=tok&m_id=123&g_id=456", shadowOf(web).getLastLoadedUrl());
        assertEquals(Collections.singletonMap("x-gpc-ver", "2.2"), shadowOf(web).getLastAdditionalHttpHeaders());

        RealNameVerificationPanel panel = new RealNameVerificationPanel(game.activity);
        // Values are URL-encoded: '+' becomes %2B and '&' becomes %26, so "a+b&c" stays one
        // sso_token value instead of splitting off a new parameter.
        panel.show("a+b&c", "1", "2");
        assertEquals(game.server.address() + "/cn/user?sso_token=a%2Bb%26c&m_id=1&g_id=2",
                shadowOf(GameRule.find(panel, WebView.class)).getLastLoadedUrl());
    }

    @Test
    public void appearanceAppliesOnlyValidValues() {
        IGGRealNameVerificationAppearance appearance = new IGGRealNameVerificationAppearance();
        appearance.setHeaderBackgroundColor("#336699");
        appearance.setBackBtnIcon(android.R.drawable.ic_media_previous);
        appearance.setCloseBtnIcon(android.R.drawable.ic_delete);
        ViewGroup header = header(show(appearance));
        // The six-digit colour is expected with full alpha, so "#336699" becomes 0xFF336699.
        assertEquals(0xFF336699, ((ColorDrawable) header.getBackground()).getColor());
        assertEquals(android.R.drawable.ic_media_previous, icon(header, 0));
        assertEquals(android.R.drawable.ic_delete, icon(header, 1));

        appearance = new IGGRealNameVerificationAppearance();
        // Without the leading '#' the colour is not applied and the header keeps 0xFF37474F. A
        // fresh appearance with no icons set also leaves both buttons on the panel's own
        // drawables.
        appearance.setHeaderBackgroundColor("336699");
        header = header(show(appearance));
        assertEquals(0xFF37474F, ((ColorDrawable) header.getBackground()).getColor());
        assertEquals(R.drawable.gpc_web_back, icon(header, 0));
        assertEquals(R.drawable.gpc_web_close, icon(header, 1));
    }

    @Test
    public void backGoesBackInThePageAndCloseDismisses() {
        RealNameVerificationPanel panel = show(null);
        WebView web = GameRule.find(panel, WebView.class);
        // The shadow's history starts empty, so canGoBack is forced true to give the back click a
        // page to go back to.
        shadowOf(web).setCanGoBack(true);
        header(panel).getChildAt(0).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());

        header(panel).getChildAt(1).performClick();
        // The main looper's queued tasks are run first, so any posted dismiss work is done before
        // isShowing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(panel.isShowing());
    }

    private RealNameVerificationPanel show(IGGRealNameVerificationAppearance appearance) {
        RealNameVerificationPanel panel = new RealNameVerificationPanel(game.activity);
        // The tests pass null here when they want the panel's defaults.
        panel.setAppearance(appearance);
        panel.show("tok", "123", "456");
        return panel;
    }

    private static ViewGroup header(RealNameVerificationPanel panel) {
        return (ViewGroup) GameRule.find(panel, CommonWebViewLayout.class).getChildAt(0);
    }

    private static int icon(ViewGroup header, int index) {
        // The drawable is compared by the resource id the shadow records it was created from, not
        // as an object.
        return shadowOf(((ImageView) header.getChildAt(index)).getDrawable()).getCreatedFromResId();
    }

}
