package com.dalsanor.railonmap.draw3d;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewHelper {

    @SuppressLint("SetJavaScriptEnabled")
	public static WebView createWebView(Context context) {
    	
		WebView webView=new WebView(context);

		// CookieManager is a single shared instance, so this applies to every WebView in the
		// process.
		CookieManager.getInstance().setAcceptCookie(true);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Timers are global to all WebViews; this undoes the pauseTimers in destroyWebView for a
		// new view.
		webView.resumeTimers();
		webView.clearCache(true);
		webView.clearHistory();
		webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setDatabaseEnabled(true);
		// The pages read their zips from file:// paths only (assets and the external files dir).
		webView.getSettings().setAllowFileAccess(true); 
		webView.getSettings().setAllowContentAccess(false); 

		// Both file-URL settings exist only from Jelly Bean on; older releases keep their
		// defaults.
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) {
			webView.getSettings().setAllowFileAccessFromFileURLs(true); 
			webView.getSettings().setAllowUniversalAccessFromFileURLs(false); 
		}
		
		return webView;
    }
    
	/**
	 * Escapes quote, backslash and the \b \f \n \r \t controls for a double-quoted string: a"b
	 * plus a newline becomes a\"b\n. Single quotes and other control characters pass unchanged. A
	 * null argument throws in toCharArray, is caught, and the text "null" is returned.
	 */
	public static String escapeJavaScript(String data){
		
		try {	
			char[] chars=data.toCharArray();
			StringBuilder strbuff=new StringBuilder ();
			
			for(int i=0;i<chars.length;i++){
				switch (chars[i]) {
				case '"':
					strbuff.append("\\\"");
					break;
				case '\\':
					strbuff.append("\\\\");
					break;
				case '\b':
					strbuff.append("\\b");
					break;
				case '\f':
					strbuff.append("\\f");
					break;
				case '\n':
					strbuff.append("\\n");
					break;
				case '\r':
					strbuff.append("\\r");
					break;
				case '\t':
					strbuff.append("\\t");
					break;
				default:			
					strbuff.append(chars[i]);
				}				
			}
			
			return strbuff.toString();
	
		} catch (Exception e) {
			Log.w("DalsaNorMetro", "escapeJavaScriptFunctionParameter"+e.toString());
		}
		
		return ""+data;
		
	}    
    
    public static void destroyWebView(WebView webView)
    {
	  	webView.clearHistory();
	
	  	webView.clearCache(true);
	
	  	webView.getSettings().setJavaScriptEnabled(false);
	  	// Loading a blank page before onPause stops the current page's scripts and loads.
	  	webView.loadUrl("about:blank");
	  	webView.onPause();
	
	  	webView.removeAllViews();
	
	  	webView.destroyDrawingCache();
	
	  	// NOTE: This pauses JavaScript execution for ALL WebViews,
	  	// do not use if you have other WebViews still alive.
	  	// If you create another WebView after calling this,
	  	// make sure to call resumeTimers().
	  	webView.pauseTimers();
	
	  	webView.destroy();		
    }
  	
}
