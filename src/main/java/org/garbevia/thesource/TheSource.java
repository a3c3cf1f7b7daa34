/*
 * Fragment that shows one fixed web page. When it has a container, it inflates its layout, sets up
 * the WebView in it to run JavaScript and keep navigation inside itself, starts loading the page,
 * and applies the app font to the layout before returning it.
 */
package org.garbevia.thesource;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.minevik.privotor.R;
import com.minevik.utils.Utils;

public class TheSource extends Fragment {
	View vw_layout;
	private WebView webView;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
 
		if (container == null) {
            // Without a container nothing is inflated and the page is never loaded.
            return null;
        }
		else
		{
			vw_layout = inflater.inflate(R.layout.webview, container, false);
			WebView myWebView = (WebView) vw_layout.findViewById(R.id.webView1);
			// A plain WebViewClient keeps clicked links loading in this WebView instead of handing
			// them to another app.
			myWebView.setWebViewClient(new WebViewClient());
			WebSettings webSettings = myWebView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			myWebView.loadUrl("http://library.example/?Click=3812");
			// The cast requires the inflated layout's root to be a ViewGroup.
			Utils.setFontAllView((ViewGroup) vw_layout);
	        return vw_layout;
		}
       
    }

	
}
