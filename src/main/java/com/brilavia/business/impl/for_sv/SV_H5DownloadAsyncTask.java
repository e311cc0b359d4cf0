package com.brilavia.business.impl.for_sv;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brilavia.protocol.for_sv.IDialogConfirm;
import com.brilavia.utils.FileUtil;
import com.brilavia.utils.Utils;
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

public class SV_H5DownloadAsyncTask extends AsyncTask<Object, Integer, Void> {

    private String savePath;
    private String cacheDir;
    private String tmpPath;
    private ProgressBar progressBar;
    private TextView progressText;
    private Context context;
    private boolean isCancel = false;
    private IDialogConfirm callBack;

    @Override
    protected Void doInBackground(Object... params) {
        // Arguments are positional: URL string, ProgressBar, TextView, Context, IDialogConfirm.
        // The views and the callback may be null, because their users check for null.
        String src = (String) params[0];
        progressBar = (ProgressBar) params[1];
        progressText = (TextView) params[2];
        context = (Context) params[3];
        callBack = (IDialogConfirm) params[4];

        File downloadDir = context.getApplicationContext().getExternalCacheDir();
        cacheDir = downloadDir.getAbsolutePath() + File.separator;
        // tmpPath is only logged; the bytes are written straight to savePath.
        tmpPath = cacheDir + "www.cache";
        savePath = cacheDir + "www.zip";
        Log.e("SV_H5DownloadAsyncTask", "tmpPath: " + tmpPath);
        Log.e("SV_H5DownloadAsyncTask", "savePath: " + savePath);
        try {
            File f = null;
            HttpURLConnection urlConn = null;
            try {
                f = new File(savePath);
                if (!f.exists()) {
                    f.createNewFile();
                } else {
                    FileUtil.deleteFile(f);
                }
                if (!f.exists()) {
                    f.createNewFile();
                }

                URL url = new URL(src);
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
                // Stops early once the isCancel flag is set, and the partial zip is then deleted
                // below.
                while ((numRead = inputStream.read(buf)) != -1) {
                    if (isCancel) {
                        break;
                    }
                    fos.write(buf, 0, numRead);
                    downloadSize = downloadSize + numRead;
                    // For example, 256 bytes of a 1024-byte body gives 100 * 256 / 1024 = 25.
                    int progress = (int) (100.0F * downloadSize / fileLength);
                    publishProgress(progress);
                }
                if (isCancel) {
                    f.delete();
                    return null;
                }
                f.renameTo(new File(cacheDir + "www.zip"));
                return null;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Runs on the UI thread, and the unzip outcome is forwarded to the callback when one was
        // supplied.
        boolean succ = Utils.UnzipDownloadH5(context, savePath);
        if (callBack != null) {
            callBack.onH5Update(succ);
        }
        Log.e("SV_H5DownloadAsyncTask", "UnzipDownloadH5: " + succ);

        Log.e("SV_H5DownloadAsyncTask", "解压结果: " + succ);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Progress updates are skipped when either view was passed as null, so the download can
        // run with no progress UI.
        if (progressBar != null && progressText != null) {
            progressText.setText("下载进度" + values[0] + "%");
            progressBar.setProgress(values[0]);
        }
    }

    @Override
    protected void onCancelled() {
        isCancel = true;
        super.onCancelled();
    }
}
