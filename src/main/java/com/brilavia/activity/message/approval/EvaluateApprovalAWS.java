/*
 * Fragment that shows an evaluation's page from an external web service in an embedded Tencent X5
 * WebView. The machine number comes from the evaluation code given to the constructor. The account
 * and password are read from the "hcsShareData" shared preferences when the view is created. They
 * are URL-encoded into a single-sign-on detail URL, which is then loaded while a progress bar
 * tracks page loading.
 */
package com.brilavia.activity.message.approval;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.brilavia.R;
import com.brilavia.model.EvaluateInfoEntity;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.constant.InfoConstants;
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * Description: 查看评估〔AWS页面〕
 */
@SuppressLint("ValidFragment")
public class EvaluateApprovalAWS extends Fragment {

    // 账号
    private String account;
    // 密码
    private String password;
    private WebView webView;
    private ProgressBar progressBar;
    private String URL = "";
    // 机械编号
    private String machineNo = "";

    public EvaluateApprovalAWS(EvaluateInfoEntity evaluate, Context context) {
        // Only the evaluation code is kept, as the machine number; it is later put into the URL
        // without encoding.
        this.machineNo = evaluate.getEvlCode();
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        account = SharedPreUtils.getSharePre(getActivity(), "hcsShareData",
                "evlAgencyAwsAccount");
        password = SharedPreUtils.getSharePre(getActivity(), "hcsShareData",
                "evlAgencyAwsPw");
        // InfoConstants.AWS_URL_BROWSE + "detail/sso/?machine_no=…&user_id=…&user_pass=…"; only
        // the account and password go through Uri.encode.
        URL = InfoConstants.AWS_URL_BROWSE + "detail/sso/?machine_no=" + machineNo + "&user_id="
                + Uri.encode(account) + "&user_pass=" + Uri.encode(password);

        View view = inflater.inflate(R.layout.message_evaluate_see_detail_aws, null);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_aws);
        webView = (WebView) view.findViewById(R.id.AWS_webv);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebViewClient());

        webView.setWebViewClient(new com.tencent.smtt.sdk.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links are loaded in this same view rather than handed to an outside browser.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view,
                    HttpAuthHandler handler, String host,
                    String realm) {
                // HTTP authentication challenges are answered with the fixed user and password
                // strings written here, not with the stored account.
                handler.proceed("YOUR_HTTP_AUTH_USER", "YOUR_HTTP_AUTH_PASSWORD");
            }

            @Override
            public void onReceivedSslError(WebView view,
                    SslErrorHandler handler,
                    SslError error) {
                handler.cancel(); // 证书无效时停止加载
            }
        });

        webView.loadUrl(URL);
        return view;
    }

    /**
     * Despite its name, this class is a WebChromeClient, used only to drive the progress bar.
     */
    private class WebViewClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, final int newProgress) {
            // At 100 the bar is hidden; the progress value is still posted afterward.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }
            // The Handler is bound to the looper of the thread delivering the callback, so the
            // update runs as a later message on that thread.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    progressBar.setProgress(newProgress);
                }
            });
            super.onProgressChanged(view, newProgress);
        }
    }

}
