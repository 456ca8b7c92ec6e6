/*
 * Sizes and builds a WebView panel placed by percentage margins of the display. The constructor
 * turns the four margin fractions into FrameLayout parameters. openWebView creates a configured
 * MyWebView inside a vertical LinearLayout held in a static field and starts loading the URL.
 * destroyWebView empties that layout and tears the view down, and it has nothing to release until
 * openWebView has run.
 */
package org.cocos2dx.lua.tools;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class MyWebDialog{
    private FrameLayout.LayoutParams params;
    public Context mContext;
    /**
     * Set on the first page start so the spinner is shown once, not on every navigation.
     */
    private boolean opened; 
    private String mUrl;
    private MyWebView mWebView;
    private ProgressDialog mSpinner;
    
    private float marginTopPct;
    private float marginBottomPct;
    private float marginLeftPct;
    private float marginRightPct;

    /**
     * Static, so a later openWebView on any instance replaces the layout that destroyWebView
     * clears.
     */
    static LinearLayout m_topLayout;
    
    /**
     * Loads each link in the same view and drives mSpinner, which setUpProgressDialog must create
     * before any page starts.
     */
    private class DialogWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
         
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        	if (!opened) {
        		opened = true;
        		mSpinner.show();
        	}
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        	mSpinner.dismiss();
        }

    }

    public MyWebDialog(Context context, String url,float marginTopPct,float marginBottomPct,
			float marginLeftPct, float marginRightPct,Display display) {

    	mUrl = url;
    	this.marginBottomPct = marginBottomPct;
    	this.marginLeftPct = marginLeftPct;
    	this.marginRightPct = marginRightPct;
    	this.marginTopPct = marginTopPct;
    	mContext = context;
    	
    	int width =display.getWidth();
    	int height =(int) display.getHeight();
    	
    	// Fractions of the display, e.g. 1080x1920 with left/right 0.05 and top/bottom 0.1 gives a
    	// 972x1536 area with left/right margins of 54 and top/bottom margins of 192.
    	params=new FrameLayout.LayoutParams((int) (width*(1.0f - marginLeftPct - marginRightPct))
        		,(int) (height*(1.0f - marginTopPct - marginBottomPct)));
        
        params.bottomMargin=(int) (height*marginBottomPct);
        params.leftMargin=(int) (width*marginLeftPct);
        params.topMargin=(int) (height*marginTopPct);
        params.rightMargin=(int) (width*marginRightPct);
    }
    
    private void setUpProgressDialog() {
        mSpinner = new ProgressDialog(mContext);
        mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
       
    }
    
    
	public void destroyWebView() {//清理WebView    	
		if(mWebView!=null) {            
			// The view is removed from its parent before destroy, and its clients are set to null
			// so no further callbacks reach the old handlers during teardown.
			m_topLayout.removeAllViews();
		    mWebView.setWebChromeClient(null);
			mWebView.setWebViewClient(null);
			mWebView.getSettings().setJavaScriptEnabled(false);
			mWebView.clearCache(true);

			mWebView.removeAllViews();
			mWebView.destroy();
			
		}
	}    
    /**
     * Returns the same object on every call, so a caller's changes carry over.
     */
    public FrameLayout.LayoutParams getParams(){
    	return params;
    }
 
    public LinearLayout openWebView(final String url) { //initUI
    	
    	// Creates a new view on each call; the previous one is replaced here, not destroyed.
    	mWebView=new MyWebView(mContext);
    	mWebView.clearCache(true);
    	mWebView.clearHistory();
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        // LOAD_NO_CACHE, together with the clearCache and clearHistory calls above, makes each
        // open fetch from the network.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setDomStorageEnabled(true); 
        mWebView.getSettings().setAllowFileAccess(true); 
        mWebView.getSettings().setAppCacheEnabled(true); 
        mWebView.getSettings().setUseWideViewPort(true); 
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.loadUrl(url);
        mWebView.requestFocus();
        mWebView.setWebViewClient(new WebViewClient() {
         // Returning true for every URL keeps navigation in this view; tel: links are dropped,
         // neither loaded nor passed on.
         public boolean shouldOverrideUrlLoading(WebView view, String turl) {               
                // 电话链接不在WebView中加载
                if( turl.indexOf("tel:") < 0){  
                     view.loadUrl(turl);  
                 } 
                 return true;
         }
        });
        
        // Use a LinearLayout inside the Frame
        m_topLayout = new LinearLayout(mContext);
        m_topLayout.setOrientation(LinearLayout.VERTICAL);
        
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.RIGHT;
        
        m_topLayout.addView(mWebView);

        return m_topLayout;

    }

}
