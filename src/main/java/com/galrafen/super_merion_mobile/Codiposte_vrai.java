/*
 * Opens a web view on a fixed web page with JavaScript enabled and sets the action bar title to
 * CODIPOSTE. The back key first steps back through the page history and only closes the screen
 * when there is no earlier page.
 */
package com.galrafen.super_merion_mobile;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

public class Codiposte_vrai extends AppCompatActivity {

    WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.codiposte);
        if(getSupportActionBar()!= null){
            getSupportActionBar().setTitle("CODIPOSTE");
        }

        webView = findViewById(R.id.webview);
        // A plain WebViewClient keeps link navigation inside this web view instead of handing it
        // to an external browser.
        webView.setWebViewClient(new WebViewClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl("https://www.drheducationci.org/codipost/");
    }
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack(); // Recule dans l'historique si possible
        } else {
            super.onBackPressed(); // Ferme l'activité si pas possible de revenir
        }
    }
}
