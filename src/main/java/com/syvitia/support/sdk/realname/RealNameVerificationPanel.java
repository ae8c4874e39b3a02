/*
 * Shows a full-screen dialog that hosts a web page for real-name verification. Callers set the
 * appearance, then call show with the three ids. show stores the ids and opens the dialog. Its
 * onCreate builds the web layout, applies the appearance, wires the close button to dismiss the
 * dialog, and loads the page with the ids as query parameters and one extra request header.
 */
package com.syvitia.support.sdk.realname;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.syvitia.support.sdk.realname.bean.IGGRealNameVerificationAppearance;
import com.syvitia.support.sdk.utils.common.IGGURLHelper;
import com.syvitia.support.sdk.utils.webview.CommonWebViewLayout;
import com.syvitia.support.util.R;

import java.util.HashMap;
import java.util.Map;

public class RealNameVerificationPanel extends Dialog {
    private static final String TAG = "VerificationPanel";
    private RelativeLayout root;
    private CommonWebViewLayout commonWebViewLayout;
    private IGGRealNameVerificationAppearance appearance;
    private String ssoToken, mID, gID;

    /**
     * Uses the platform full-screen theme and casts the context to Activity to set the owner, so
     * this constructor needs an Activity. The other constructors set no owner.
     */
    public RealNameVerificationPanel(Context context) {
        super(context, android.R.style.Theme);
        this.setOwnerActivity((Activity) context);
    }

    protected RealNameVerificationPanel(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public RealNameVerificationPanel(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Applies only the appearance values that are set: icon ids must be positive and the header
     * color must start with "#". Anything else keeps the layout's default. Does nothing when
     * appearance is null or the layout is not built yet, so setAppearance must come before the
     * dialog is first created.
     */
    private void changeUITheme() {
        if (appearance != null && commonWebViewLayout != null) {
            if (appearance.getBackBtnIcon() > 0) commonWebViewLayout.setBackBtnIcon(appearance.getBackBtnIcon());
            if (appearance.getCloseBtnIcon() > 0) commonWebViewLayout.setCloseBtnIcon(appearance.getCloseBtnIcon());
            if (!TextUtils.isEmpty(appearance.getHeaderBackgroundColor())
                    && appearance.getHeaderBackgroundColor().startsWith("#"))
                commonWebViewLayout.setHeaderBackgroundColor(appearance.getHeaderBackgroundColor());
            //更多的UI定制点
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gpc_a_core_real_name_verification_panel);
        root = findViewById(R.id.rl_content_root);
        commonWebViewLayout = new CommonWebViewLayout(getContext());
        changeUITheme();
        root.addView(commonWebViewLayout);
        commonWebViewLayout.setWebViewState(new CommonWebViewLayout.WebViewState() {

            @Override
            public void closeButtonClickListener() {
                // Posting to the main looper makes dismiss run on the main thread, whatever thread
                // this callback is called on.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override

                    public void run() {
                        Log.i(TAG, "closeButtonClickListener");
                        RealNameVerificationPanel.this.dismiss();
                    }
                });
            }

            @Override
            public void shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded inside the same web view instead of being handed elsewhere.
                view.loadUrl(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {

            }
        });
        Map<String, String> headers = new HashMap<>();
        headers.put("x-gpc-ver", "2.2");
        // The ids come from fields set by show(String, String, String) and go into the query
        // encoded. After the plain show() they are still null and appear as the text null.
        commonWebViewLayout.loadUrl(IGGURLHelper.getVerfiyHost() + "/cn/user?sso_token=" + Uri.encode(ssoToken) + "&m_id=" + Uri.encode(mID) + "&g_id=" + Uri.encode(gID), headers);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void setAppearance(IGGRealNameVerificationAppearance appearance) {
        this.appearance = appearance;
    }

    /**
     * The ids are stored before show() because onCreate, which builds the URL from them, runs
     * while the dialog is first shown.
     */
    public void show(String ssoToken, String mID, String gID) {
        this.ssoToken = ssoToken;
        this.mID = mID;
        this.gID = gID;
        this.show();
    }
}
