/*
 * Shows the server-built comparison of the products whose ids arrive as the proId1 and proId2
 * extras. Both ids and a user id from shared preferences go into the query string of a single page
 * load, and a missing id is appended as the text null. Back presses, from the toolbar or the
 * device key, step back through the web view's history before closing the screen.
 */
package com.brilavia.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brilavia.R;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.component.BaseActivity;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 机械
 * 产品对比 
 * 查看对比后的结果
 * 
 *
 */
public class DataCompareAct extends BaseActivity implements View.OnClickListener {
	private Button backBtn;//返回
	private Button Btn;//查看
	private TextView proTxt1;//产品一的内容
	private TextView proTxt2;//产品二的内容
	private WebView compareWebView;//产品对比界面
	private TextView title;
	private String proId1;
	private String proId2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去Title的代码

		setContentView(R.layout.product_compare);
		Intent intent = getIntent();
		proId1 = intent.getStringExtra("proId1");
		proId2 = intent.getStringExtra("proId2");
		backBtn = (Button) findViewById(R.id.themebar_leftbt);
		backBtn.setText("返回");
		backBtn.setOnClickListener(this);
		Btn = (Button) findViewById(R.id.themebar_rightbt);
		Btn.setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.themebar_title_tv);
		title.setText("产品(比较)");

		compareWebView = (WebView) findViewById(R.id.compare_webv);
		WebSettings webSettings = compareWebView.getSettings();
		webSettings.setJavaScriptEnabled(true); // 使WebView支持JS脚本
	
		// Loads every link followed inside the comparison page in this same view instead of
		// handing it to another app.
		compareWebView.setWebViewClient(new myWebViewClient());
		// The value stored under firstlogin in the hcsShareData preferences is sent as the userId
		// parameter.
		String bingUserIdString = SharedPreUtils.getSharePre(this,"hcsShareData", "firstlogin");
		// 加载需要显示的网页
		compareWebView.loadUrl(ProtocolContanst.baseURL
				+ "servlet/GetProductInfoSyn?proId1=" + proId1 + "&proId2="
				+ proId2 + "&userId=" + bingUserIdString);
		// 设置隐藏掉滚动条
		compareWebView.setHorizontalScrollBarEnabled(false);
		compareWebView.setVerticalScrollBarEnabled(false);
		// Registers a More instance with the page's scripts under the name more, so the page can
		// call notShow.
		compareWebView.addJavascriptInterface(new More(), "more");

	}
	
	/**
	 * notShow is the single entry point for the page; it delegates to titleNotShow to hide the two
	 * product text views.
	 */
	private final class More {   
	      public void notShow() {   
	    	  System.out.println("调用");
	          titleNotShow();   
	      }   
	  }
	
	private void titleNotShow() {
		proTxt1.setVisibility(View.GONE);
		proTxt2.setVisibility(View.GONE);
	}

	/**
	 * The toolbar back button first walks back through pages opened inside the web view and only
	 * finishes the activity once there is no history left.
	 */
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.themebar_leftbt:
			if(compareWebView.canGoBack()){
				compareWebView.goBack();//返回上一页面
			}else{
				finish();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Returning true after goBack consumes the key, so the device back button does not also close
	 * the activity while web history remains.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
            if (keyCode == KeyEvent.KEYCODE_BACK && compareWebView.canGoBack()) 
            {
            	compareWebView.goBack();   //goBack()表示返回WebView的上一页面
                    return true;
            }
            return super.onKeyDown(keyCode, event);
    }
	
	private class myWebViewClient extends WebViewClient {   
        public boolean shouldOverrideUrlLoading(WebView view, String url) { 
        	  view.loadUrl(url);   
            return true;    
        }   
        
        /**
         * Cancelling on any certificate error stops that page from loading at all.
         */
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {   
              handler.cancel();    
          } 
    }   
}
