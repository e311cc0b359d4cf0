/*
 * Downloads an APK from a URL into the app's external cache directory on a background AsyncTask
 * thread, shows percentage progress in a ProgressBar and TextView, then launches the system
 * package installer and ends the process. doInBackground takes the URL, views, Context and Dialog
 * from the execute arguments and stores them in fields that the UI-thread callbacks read later.
 * Bytes are streamed into hcs_sv.cache, which is renamed to hcs_sv.apk only when the loop ends
 * without cancellation. onPostExecute then installs that path on success, or dismisses the dialog
 * on failure.
 */
package com.brilavia.business.impl.for_sv;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brilavia.utils.FileUtil;
import com.brilavia.utils.common.MyHostnameVerifier;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

public class SV_AppDownloadAsyncTask extends
        AsyncTask<Object, Integer, Boolean> {

    private String savePath;
    private String cacheDir;
    private ProgressBar progressBar;
    private TextView progressText;
    private Context context;
    private boolean isCancel = false;
    private Dialog dialog;

    @Override
    protected Boolean doInBackground(Object... params) {
        // Arguments are positional: URL string, ProgressBar, TextView, Context, Dialog. A wrong
        // type throws ClassCastException here, outside the try blocks.
        String src = (String) params[0];
        progressBar = (ProgressBar) params[1];
        progressText = (TextView) params[2];
        context = (Context) params[3];
        dialog = (Dialog) params[4];

        File downloadDir = context.getApplicationContext().getExternalCacheDir();
        cacheDir = downloadDir.getAbsolutePath() + File.separator;
        savePath = cacheDir + "hcs_sv.cache";
        Log.e("SV_AppDownloadAsyncTask", "savePath: " + savePath);
        try {
            File f =null;
            HttpURLConnection urlConn = null;
            try {
                f = new File(savePath);
                // Leaves an empty file at savePath: a missing file is created, and an existing one
                // goes to deleteFile, after which the next exists check recreates it if it was
                // removed.
                if (!f.exists()) {
                    f.createNewFile();
                } else {
                    FileUtil.deleteFile(f);
                }
                if (!f.exists()) {
                    f.createNewFile();
                }

                URL url = new URL(src);
                // Only https URLs are cast to HttpsURLConnection so that MyHostnameVerifier can be
                // set; any other scheme is cast to plain HttpURLConnection.
                if (url.getProtocol().toLowerCase().equals("https")) {
                    HostnameVerifier hv = new MyHostnameVerifier();
                    HttpsURLConnection urlCon = (HttpsURLConnection) url.openConnection();
                    urlCon.setHostnameVerifier(hv);
                    urlConn = urlCon;
                } else {
                    urlConn = (HttpURLConnection) url.openConnection();
                }

                long fileLength = urlConn.getContentLength();
                InputStream inputStream = urlConn.getInputStream();
                FileOutputStream fos = new FileOutputStream(f);
                publishProgress(0);
                float downloadSize = 0;
                byte[] buf = new byte[1024];
                int numRead = 0;
                while ((numRead = inputStream.read(buf)) != -1) {
                    if (isCancelled()) {
                        break;
                    }
                    fos.write(buf, 0, numRead);
                    downloadSize = downloadSize + numRead;
                    // Percentage of the Content-Length received so far. For example, 512 bytes of
                    // a 2048-byte body gives 100 * 512 / 2048 = 25.
                    int progress=(int) (100.0F * downloadSize / fileLength);
                    publishProgress(progress);
                }
                // A cancelled download is deleted and never renamed, so no partial APK is left
                // behind. Returning true below does not start an install, because AsyncTask calls
                // onCancelled instead of onPostExecute for a cancelled task.
                if(isCancelled()){
                    f.delete();
                }else{
                    f.renameTo(new File(cacheDir + "hcs_sv.apk"));
                }
                return true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        // On success the installer activity is started and System.exit ends the process right
        // after, without dismissing the dialog. On failure only the dialog is closed and isCancel
        // is set.
        if (result) {
            installApk(cacheDir+"hcs_sv.apk");
            System.exit(0);
        } else {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            isCancel = true;
            super.onCancelled();
        }

    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        progressText.setText("下载进度" + values[0] + "%");
        progressBar.setProgress(values[0]);
    }

    @Override
    protected void onCancelled() {
        isCancel = true;
        super.onCancelled();
    }

    private void installApk(String filePath) {
        File f = new File(filePath);
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // 是否是7.0以上版本
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            Uri apkUri =
                    FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
                            f);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setDataAndType(Uri.fromFile(f),
                    "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

}
