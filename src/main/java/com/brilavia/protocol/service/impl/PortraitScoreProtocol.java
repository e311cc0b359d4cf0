/*
 * Pulls customer portrait scores from the server and writes them into the local
 * t_CustomerInfo_mapp table. The login id and the last sync date come from the "hcsShareData"
 * shared preferences and are appended to the request URL. The reply body is a one-line JSON array
 * of customer_create_id/score pairs, which are buffered first and then written row by row after
 * the connection is closed. A new sync date is saved and 1 returned only when the server answered
 * 200; otherwise 0 is returned.
 */
package com.brilavia.protocol.service.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.brilavia.protocol.service.IPortraitScoreProtocol;
import com.brilavia.protocol.utils.MyUtils;
import com.brilavia.protocol.utils.ProtocolContanst;
import com.brilavia.utils.common.SharedPreUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 客户画像积分协议接口实现类
 */
public class PortraitScoreProtocol implements IPortraitScoreProtocol {

    /**
     * 同步客户画像积分
     *
     * @param context
     * @param db
     */
    @Override
    public int syncPortraitScore(Context context, SQLiteDatabase db) {
        List<String[]> mScoreList = new ArrayList<String[]>();
        // Sent as the loginId query parameter without URL encoding.
        String firstlogin = (String) SharedPreUtils.getSharePre(context, "hcsShareData", "firstlogin");
        String portraitSyncTime = "";

        String recordDate = "";

        portraitSyncTime =
                (String) SharedPreUtils.getSharePre(context, "hcsShareData", "portrait_sync_date");

        // The start time is blanked when no date is stored or no local row has a score yet, so a
        // first run or a table without scores sends an empty startTime.
        String sqlScore = "select * from t_CustomerInfo_mapp where score is not null";
        Cursor cursorScore = db.rawQuery(sqlScore, new String[]{});
        if (null == portraitSyncTime || !cursorScore.moveToFirst()) {
            portraitSyncTime = "";
        }
        cursorScore.close();
        // The date goes straight into the query string, so spaces are escaped by hand: "a b"
        // becomes "a%20b".
        portraitSyncTime = portraitSyncTime.replaceAll(" ", "%20");
        HttpURLConnection conn = null;
        BufferedReader reader = null;
        boolean synced = false;
        try {

            String path =
                    ProtocolContanst.baseURL + "hand/customerScoreAction.action" + "?" + "loginId="
                            + firstlogin + "&" + "startTime=" + portraitSyncTime;

            URL url = new URL(path);
            // Both branches yield an HttpURLConnection; the HTTPS branch only casts to the
            // subclass.
            if (url.getProtocol().toLowerCase().equals("https")) {
                HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
                conn = https;
            }
            else {
                conn = (HttpURLConnection) url.openConnection();
            }

            conn.setRequestMethod("POST");
            // 设置连接建立的超时时间
            conn.setConnectTimeout(5000);
            // getResponseCode opens the connection and waits for the status; only a connect
            // timeout is set, not a read timeout.
            int code = conn.getResponseCode();
            // 判断请求是否成功
            if (code == 200) { // 请求成功

                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                // Only the first line is read, so the whole JSON array must arrive on a single
                // line.
                String jsonResult = reader.readLine();
                // Bodies of three characters or fewer, such as "[]", are skipped, but the request
                // still counts as synced.
                if (jsonResult != null && jsonResult.length() > 3) {
                    JSONArray array = new JSONArray(jsonResult);
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            // getString throws on a missing key, which jumps to the catch and
                            // leaves synced false.
                            String customer_create_id = object.getString("customer_create_id");
                            String score = object.getString("score");
                            mScoreList.add(new String[]{customer_create_id, score});
                        }

                    }
                }
                synced = true;
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (reader != null) {
                try {
                    reader.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }


        int scoreUpd = 0;
        // Runs even after a failure, so pairs parsed before an exception are still written; each
        // pair updates every row whose CreateId matches.
        for (Object mObj : mScoreList) {
            String[] mObjArr = (String[]) mObj;
            ContentValues valScore = new ContentValues();

            valScore.put("Score", mObjArr[1]);
            if (db.update("t_CustomerInfo_mapp", valScore, "CreateId=?",
                    new String[]{mObjArr[0]}) > 0) {
                scoreUpd++;
            }
        }
        // Returns 0 on a non-200 status or any exception, and the stored sync date is then left
        // unchanged.
        if (!synced) {
            return 0;
        }
        // The date from MyUtils.minusTimeDay(-1) is stored and becomes startTime on the next call.
        recordDate = MyUtils.minusTimeDay(-1);
        SharedPreUtils.setSharePre(context, "hcsShareData", "portrait_sync_date", recordDate);


        return 1;
    }




}
