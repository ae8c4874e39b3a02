/*
 * A web page under a header bar, filling its parent. The header's back button goes back in the
 * page's history; its close button and the web view's link, page-finished and error events are
 * handed to the WebViewState the owner sets. A link is left to the state to load when one is set.
 */
package com.syvitia.support.sdk.utils.webview;

import android.content.Context;
import android.graphics.Color;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syvitia.support.util.R;

import java.util.Map;

/**
 * Built entirely in code. The header, both buttons and the web view are created once in the
 * constructor; afterwards only the state and the header's look can change.
 */
public class CommonWebViewLayout extends LinearLayout {
    private final RelativeLayout header;
    private final ImageView backBtn, closeBtn;
    private final WebView webView;
    /**
     * Null until setWebViewState is called, and every callback checks for that, so events arriving
     * before then are dropped. The one exception is links, which the web view then loads itself.
     */
    private WebViewState webViewState;

    public CommonWebViewLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // 48 dp converted to pixels; at density 2.0 this gives 96. It sets the header's height and
        // the width and height of each button's square.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        header = new RelativeLayout(context);
        header.setBackgroundColor(Color.parseColor("#37474F"));
        // The header is added before the web view, so it sits on top in the vertical order.
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, size));
        // headerButton adds each button to the header field, so the header must already exist at
        // this point.
        backBtn = headerButton(R.drawable.gpc_web_back, "Back", RelativeLayout.ALIGN_PARENT_LEFT, size);
        closeBtn = headerButton(R.drawable.gpc_web_close, "Close", RelativeLayout.ALIGN_PARENT_RIGHT, size);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        // A height of 0 with weight 1 lets the web view take all the height left under the header.
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        // With no history the back button does nothing; it never closes the layout.
        backBtn.setOnClickListener(v -> {
            if (webView.canGoBack()) webView.goBack();
        });
        closeBtn.setOnClickListener(v -> {
            if (webViewState != null) webViewState.closeButtonClickListener();
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // With no state, false lets the web view load the link itself. With a state, true
                // stops that load, so the state must load the link itself, for example through
                // loadUrl.
                if (webViewState == null) return false;
                webViewState.shouldOverrideUrlLoading(view, url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (webViewState != null) webViewState.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (webViewState != null) webViewState.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                if (webViewState != null) webViewState.onReceivedHttpError(view, request, errorResponse);
            }
        });
    }

    /**
     * side is a RelativeLayout rule, such as ALIGN_PARENT_LEFT, that pins the button to one end of
     * the header.
     */
    private ImageView headerButton(int icon, String name, int side, int size) {
        ImageView button = new ImageView(getContext());
        button.setImageResource(icon);
        button.setContentDescription(name);
        button.setScaleType(ImageView.ScaleType.CENTER);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(side);
        header.addView(button, params);
        return button;
    }

    public void setBackBtnIcon(int resId) {
        backBtn.setImageResource(resId);
    }

    public void setCloseBtnIcon(int resId) {
        closeBtn.setImageResource(resId);
    }

    /**
     * color is "#RRGGBB" (or "#AARRGGBB").
     */
    public void setHeaderBackgroundColor(String color) {
        // Color.parseColor throws IllegalArgumentException for text it cannot parse, such as
        // "37474F" without the leading '#'.
        header.setBackgroundColor(Color.parseColor(color));
    }

    public void setWebViewState(WebViewState webViewState) {
        this.webViewState = webViewState;
    }

    public void loadUrl(String url, Map<String, String> headers) {
        webView.loadUrl(url, headers);
    }

    /**
     * What the owner of the layout is told about.
     */
    public interface WebViewState {
        /**
         * Called on each tap of the close button; the layout does not remove or hide itself.
         */
        void closeButtonClickListener();

        void shouldOverrideUrlLoading(WebView view, String url);

        void onPageFinished(WebView view, String url);

        void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error);

        void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse);
    }
}
