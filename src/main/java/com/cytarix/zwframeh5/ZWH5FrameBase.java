/*
 * Exposes static methods that pages running in a WebView call from JavaScript; each takes the
 * WebView first so it can reach the hosting Context or Activity. Most callback methods post a
 * Runnable onto the WebView's thread, build a JSON reply through CommonUtil with a status code and
 * message, and return it with JsCallback.apply; some send nothing when their work fails. Location
 * goes from getNowLocation into excuteLocation, and WeChat sharing goes from shareToWeiXin through
 * shareTextDialog into shareText, with the static dialog field shared by the dialog builder and
 * its button listeners. File methods check image names with isInsideDir before touching disk, and
 * the last two methods save visit and relationship data through local services.
 */
package com.cytarix.zwframeh5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.brilavia.R;
import com.brilavia.business.IPersonalInfoService;
import com.brilavia.business.impl.CustomerService;
import com.brilavia.business.impl.PersonalInfoService;
import com.brilavia.business.impl.RelationshipPeopleService;
import com.brilavia.business.impl.VisitService;
import com.brilavia.model.PersonalInfo;
import com.brilavia.model.RelationshipPeople;
import com.brilavia.model.for_h5.CustRelationH5Bean;
import com.brilavia.model.for_h5.PurchaseExtH5Bean;
import com.brilavia.model.for_h5.PurchaseH5Bean;
import com.brilavia.model.for_h5.VisitH5Bean;
import com.brilavia.model.for_h5.VisitSiteH5Bean;
import com.brilavia.model.for_sv.ContactsSortComparator;
import com.brilavia.utils.CommonUtil;
import com.brilavia.utils.DateUtils;
import com.brilavia.utils.FileUtil;
import com.brilavia.utils.HardWareUtil;
import com.brilavia.utils.SDCardUtils;
import com.brilavia.utils.Utils;
import com.brilavia.utils.common.SharedPreUtils;
import com.brilavia.utils.exception.DBOperatorException;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.WebView;
import com.cytarix.zwframeh5.bridge.JsCallback;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提供h5调用java中的方法
 */
public class ZWH5FrameBase {
    private static String strState = "true";
    private static String ipConfig;// 全局变量,IP配置
    private static String ipConfig2;// 全局变量,IP配置进一步处理后的
    private static RequestQueue mQueue;
    /**
     * Holds the share dialog most recently built by shareTextDialog; the share button listeners
     * dismiss whatever this field holds when they are clicked, so a newer dialog replaces the one
     * they close.
     */
    private static Dialog dialog = null;
    private static boolean senvenDay;
    /**
     * 全局用户信息
     */
    public static UserInfoEntity mUserInfo;
    public static String custId = null;

    //H5调用Java方法的规范
    public static void callHandler(WebView webView, String senderModuleName, JSONObject senderData, JsCallback jsCallback) {
        // Hands every module request to the hosting activity's actionStart, so the WebView must
        // live inside a CommonWebBridgeActivity; any other Context makes the cast throw
        // ClassCastException.
        Log.e("ZWH5FrameBase", "senderModuleName:" + senderModuleName);
        ((CommonWebBridgeActivity)webView.getContext()).actionStart(webView,senderModuleName, senderData,jsCallback);
    }

    /**
     * Shows a short toast in the WebView's context; the page gets no reply.
     */
    public static void helperToast(WebView webView, String message) {
        Toast.makeText(webView.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void ZW_UI_Alert(WebView webView, String message) {
        // Builds a modal alert with a single OK button that only dismisses it;
        // setCancelable(false) means the back key cannot close it, so the user must press OK.
        AlertDialog.Builder builder = new AlertDialog.Builder(webView.getContext());
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    public static void ZW_UI_ProgressWait(WebView webView) {
        ProgressBar progressBar = new ProgressBar(webView.getContext(), null, android.R.attr.progressBarStyleSmall);
    }

    /**
     * 删除系统默认操作栏
     */
    @SuppressLint("NewApi")
    public static void ZW_UI_NavigationBar(WebView webView) {
        // 4.1版本以下手机用此代码
        if (Build.VERSION.SDK_INT < 16) {
            ((Activity)webView.getContext()).getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // 4.1版本以上手机用此代码
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            ((Activity)webView.getContext()).getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }

    public static void ZW_WebView_Reload(WebView webView) {
        // Reloads the current page of the WebView that made the call.
        webView.reload();
    }

    public static void ZW_WebView_GoBack(WebView webView) {
        // Moves back one entry in the WebView's own history; compare goBack below, which closes
        // the whole activity instead.
        webView.goBack();
    }

    public static void ZW_WebView_GoForward(WebView webView) {
        webView.goForward();
    }

    public static int getOsSdk(WebView webView) {
        // Returns the device API level as an int; the WebView argument is not used and only
        // matches the call shape the bridge expects.
        return Build.VERSION.SDK_INT;
    }

    public static void goBack(WebView view){
        // Finishes the hosting activity rather than going back in WebView history; when the
        // context is not an Activity the call does nothing.
        if(view.getContext() instanceof Activity) {
            ((Activity) view.getContext()).finish();
        }
    }

    public static String passJson2Java(WebView view, JSONObject jo){
        // Reads only the first key the iterator yields and returns it as "key: value"; for
        // {"a":"1"} the result is "a: 1".
        Iterator it = jo.keys();
        String res = null;
        // An empty object skips this branch and the method returns null; a getString failure is
        // swallowed, also leaving null.
        if(it.hasNext()){
            try{
            String keyW = (String)it.next();
            res=keyW+": "+ jo.getString(keyW);
            }catch (JSONException e){

            }
        }

        return  res;
    }

    public static JSONObject retBackPassJson(WebView view, JSONObject jo){
        // Echoes the incoming JSON object straight back to the page.
        return jo;
    }

    public static int overloadMethod(WebView view,int val){
        // The int and String overloads both return their argument unchanged; the bridge picks one
        // by the argument's type.
        return val;
    }

    public static String overloadMethod(WebView view,String val){
        return val;
    }

    /**
     * Plain holder with public fields, so a serializer can turn it into a JSON object with
     * strField, boolField and intField.
     */
    public static class RetJavaObj{
        public String strField;
        public boolean boolField;
        public int intField;
    }

    public static List<RetJavaObj> retJavaObject(WebView view){
        // Always returns a one-element list holding fixed values: intField 1, strField "mine str",
        // boolField true.
        RetJavaObj obj = new RetJavaObj();
        obj.intField=1;
        obj.strField="mine str";
        obj.boolField=true;
        List<RetJavaObj> rets = new ArrayList<RetJavaObj>();
        rets.add(obj);

        return rets;
    }

    public static long passLongType(WebView view,long i){
        // Returns the long argument unchanged, so the page can check that long values survive the
        // bridge.
        return i;
    }

    public static void getNowLocation(WebView webView,final JsCallback jsCallback){
        // A final copy of the WebView, so the Runnable below can pass it on to excuteLocation.
        final WebView getView = webView;
        webView.post(new Runnable() {
            @Override
            public void run() {
                // The GPS check runs inside the posted Runnable, so both the check and the
                // callback run on the WebView's thread.
                boolean isGpsAvailable = Utils.isGpsOpen(webView.getContext().getApplicationContext());

                if (isGpsAvailable) {
                    //调用百度的定位信息，下面不要动
                    excuteLocation(getView,jsCallback);
                } else {
                    //未开启定位，直接返回失败信息
                    try {
                        // Status "2" marks location switched off, apart from the "1" that
                        // excuteLocation uses for a failed fix, so the page can tell the two cases
                        // apart; coordinates are sent as 0.
                        JSONObject responseData = CommonUtil.setLocationResponseData("2", "未开启定位", 0, 0, "请授权定位权限");
                        jsCallback.apply(responseData);
                    } catch (JsCallback.JsCallbackException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public static void showLog(WebView webView,final JSONObject senderData,final JsCallback jsCallback){
        webView.post(new Runnable() {
            @Override
            public void run() {
                try{
                    // The log text is a fixed string; nothing is read from storage.
                    String msg = "日志内容";
                    // The reply is sent before the log line, so if senderData lacks "msg" or
                    // "modelCode" the page already has its reply and only the logging fails,
                    // caught below.
                    JSONObject data = CommonUtil.setResponseData("0", "日志读取成功：\n"+msg, "", "");
                    jsCallback.apply(data);
                    Log.i("saveLog","读取日志成功："+ senderData.get("msg")+":"+senderData.get("modelCode"));
                }catch(Exception e){
                    Log.e("saveLog","读取日志异常："+ e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    public static void excuteLocation(WebView webView,final JsCallback jsCallback){
        // Starts one Baidu location request; exactly one of receiveLocation or onError answers the
        // page through jsCallback.
        new BDLocationCallBack(webView.getContext(), false, new BDLocationCallBack.ReceiveLocationBaseBD() {
            @Override
            public void receiveLocation(BDLocation location) {
                JSONObject responseData;
                // A null location or an empty time gives an empty gpsTime.
                String gpsTime = location != null?location.getTime():"";
                if(TextUtils.isEmpty(gpsTime)){
                    gpsTime = "";
                }else{
                    // Strips dashes, colons and spaces, so a time shaped "yyyy-MM-dd HH:mm:ss"
                    // becomes "yyyyMMddHHmmss".
                    gpsTime = gpsTime.replaceAll("-", "").replaceAll(":", "").replaceAll(" ", "");
                }
                Log.e("receiveLocation", "gpsTime:"+gpsTime);
                // Counts as a fix only when the type is GPS or network and the radius is under
                // 1500; a network fix with radius 1500 or more falls into the failure branch.
                if (location != null && (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation) && location.getRadius() < 1500) {
                    String address = location.getAddrStr();
                    // Removes a leading country name from the address, so an address beginning
                    // with the country string is sent without it.
                    if(!TextUtils.isEmpty(address) && !TextUtils.isEmpty(location.getCountry()) && address.trim().startsWith(location.getCountry())){
                        address = address.trim().replaceFirst(location.getCountry(),"");
                    }
                    // Status "0" carries latitude, longitude and the trimmed address.
                    responseData = CommonUtil.setLocationResponseData("0", "定位成功", location.getLatitude(), location.getLongitude(), address);
                } else {
                    if (location != null) {
                        // Looks up a readable message for the location type code.
                        String msg = getResultMsg(location.getLocType());
                        String address = location.getAddrStr();
                        // A GPS or network fix that failed only on radius still has an address, so
                        // the address is put in front of the message to show where the imprecise
                        // fix landed.
                        if(!TextUtils.isEmpty(address) && address.trim().length() > 0 && (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation)){
                            msg = address +","+ msg;
                        }
                        // Status "1" with zeroed coordinates; the last argument is a fixed retry
                        // hint, not the address.
                        responseData = CommonUtil.setLocationResponseData("1", msg, 0, 0, "无法获取位置信息，请重试");
                    } else {
                        responseData = CommonUtil.setLocationResponseData("1", "定位失败", 0, 0, "无法获取位置信息，请重试");
                    }
                }
                try {
                    // gpsTime is added to every reply, success or failure, after the response
                    // object is built.
                    responseData.put("gpsTime",gpsTime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // The success log runs only after apply returns, so it also logs failure
                    // replies; a callback exception is logged instead.
                    jsCallback.apply(responseData);
                    Log.i("receiveLocation", "定位成功："+ responseData.toString());
                } catch (JsCallback.JsCallbackException e) {
                    Log.e("receiveLocation", "定位异常："+ e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                // SDK errors get the same status "1" reply as a null location, so the page cannot
                // tell the two apart.
                Log.e("receiveLocation", "定位错误："+ error);
                try {
                    jsCallback.apply(CommonUtil.setLocationResponseData("1", "定位失败", 0, 0, "无法获取位置信息，请重试"));
                } catch (JsCallback.JsCallbackException e) {
                    e.printStackTrace();
                }
            }

            //获取百度定位信息相关返回信息
            private String getResultMsg(int code){
                // Default text that unlisted codes keep, with the code prefixed in the default
                // case.
                String msg="定位失败，未识别异常";
                switch(code){
                    // Codes 61 and 161 map to the same retry message; the other listed codes each
                    // have their own text.
                    case 61 :
                        // GPS定位结果
                        msg="定位偏差较大，请再次尝试";
                        break;
                    case 62:
                        msg="无法获取有效定位依据，定位失败，请检查运营商网络或者WiFi网络是否正常开启，尝试重新请求定位";
                        break;
                    case 63 :
                        msg="网络异常，没有成功向服务器发起请求，请确认当前测试手机网络是否通畅，尝试重新请求定位";
                        break;
                    case 66:
                        msg="离线定位结果。通过requestOfflineLocaiton调用时对应的返回结果";
                        break;
                    case 68 :
                        msg="网络连接失败时，查找本地离线定位时对应的返回结果";
                        break;
                    case 161 :
                        // 网络定位结果
                        msg="定位偏差较大，请再次尝试";
                        break;
                    case 162:
                        msg="请求串密文解析失败，一般是由于客户端SO文件加载失败造成，请严格参照开发指南或demo开发，放入对应SO文件";
                        break;
                    case 167:
                        msg="服务端定位失败，请您检查是否禁用获取位置信息权限，尝试重新请求定位";
                        break;
                    case 505:
                        msg="AK不存在或者非法，请按照说明文档重新申请AK";
                        break;
                    default:
                        // An unlisted code such as 70 gives "Code[70],定位失败，未识别异常".
                        msg="Code["+code+"],"+msg;
                }

                return msg;
            }
        });
    }

    public static void getCameraIsAvailable(WebView webView,final JsCallback jsCallback){
        webView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Status "01" is sent whether or not the camera exists; only the message text
                    // differs, so the page has to read the message, not the code.
                    boolean isAvailable = HardWareUtil.getCameraSupport(webView.getContext());
                    JSONObject data = CommonUtil.setResponseData("01", isAvailable?"支持":"不支持", "", "");
                    jsCallback.apply(data);
                } catch (JsCallback.JsCallbackException e) {
                    Log.e("ZWH5FrameBase", "检测是否有有相机异常：" + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    public static void getCameraIsGranted(WebView webView,final JsCallback jsCallback){
        webView.post(new Runnable() {
            @Override
            public void run() {
                try{
                    // The "00" default is always overwritten below; the code becomes "01" with
                    // permission and "00" without.
                    JSONObject data = CommonUtil.setResponseData("00", "未查询到有效信息", "", "");
                    boolean isGranted = HardWareUtil.getCameraPremissionGranted(webView.getContext());
                    if(isGranted){
                        data = CommonUtil.setResponseData("01", "已具有相机权限", "", "");
                    }else{
                        data = CommonUtil.setResponseData("00", "请开启相机权限", "", "");
                    }
                    jsCallback.apply(data);
                }catch(JsCallback.JsCallbackException e){
                    Log.e("ZWH5FrameBase", "检测是否有相机权限："+ e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    public static void imageMove(WebView webView, final JSONObject senderData,final JsCallback jsCallback){
        webView.post(new Runnable() {
            @Override
            public void run() {
                try{
                    // Expects senderData to hold "imgNames" as a JSON array that jsonToMap turns
                    // into an ArrayList of file names; another shape fails the cast and is caught
                    // below.
                    Map imgNamesMap = CommonUtil.jsonToMap(senderData);
                    ArrayList<String> imgNameList = (ArrayList<String>) imgNamesMap.get("imgNames");
                    // result holds only the outcome of the last file that was copied; names
                    // rejected by isInsideDir leave it unchanged.
                    boolean result = false;
                    //先将文件复制到上传目录
                    for(String imgName:imgNameList){
                        String localImgPath = SDCardUtils.getLocalImgPath(webView.getContext());
                        String oldPathStr = localImgPath + imgName;
                        // Rejects names such as "../x.png" whose canonical path lands outside the
                        // local image directory, so no file outside it is copied or deleted.
                        if(!isInsideDir(localImgPath, oldPathStr)){
                            Log.i("imageMove","文件名无效："+imgName);
                            continue;
                        }
                        String newPathStr = SDCardUtils.getUploadingImgPath(webView.getContext());
                        // The source file is deleted only after a successful copy, so a failed
                        // copy leaves it in place.
                        result = FileUtil.copyFileToDir(oldPathStr, newPathStr);
                        if(result){
                            //如果复制成功就删除原文件
                            File deleteFile = new File(oldPathStr);
                            FileUtil.deleteFile(deleteFile);
                        }
                    }
                    // A reply goes to the page only when the last copy succeeded; otherwise the
                    // page gets no callback at all.
                    if(result){
                        JSONObject data = CommonUtil.setResponseData("0", "移动成功", "", "");
                        jsCallback.apply(data);
                    }else{
                        Log.i("imageMove","文件移动失败");
                    }
                }catch(Exception e){
                    Log.e("imageMove","本地文件移动倒带上传目录异常："+ e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    public static void imageDelete(WebView webView,final JSONObject senderData,final JsCallback jsCallback){
        webView.post(new Runnable() {
            @Override
            public void run() {
                try{
                    Map imgNamesMap = CommonUtil.jsonToMap(senderData);
                    ArrayList<String> imgNameList = (ArrayList<String>) imgNamesMap.get("imgNames");
                    // Each name is checked against the image directory on its own; rejected names
                    // are skipped and the rest are still deleted.
                    for(String imgName:imgNameList){
                        String localImgPath = SDCardUtils.getLocalImgPath(webView.getContext());
                        String oldPathStr = localImgPath + imgName;
                        if(!isInsideDir(localImgPath, oldPathStr)){
                            Log.i("imageDelete","文件名无效："+imgName);
                            continue;
                        }
                        //将本地图片删除
                        File file = new File(oldPathStr);
                        FileUtil.deleteFile(file);
                    }
                    // The success reply is sent even when some or all names were skipped, so
                    // "删除成功" does not confirm that every file was removed.
                    JSONObject data = CommonUtil.setResponseData("0", "删除成功", "", "");
                    jsCallback.apply(data);
                    Log.i("imageDelete","删除图片成功");

                }catch(Exception e){
                    Log.e("imageDelete","删除图片成功异常："+ e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    public static void saveLog(WebView webView,final JSONObject senderData,final JsCallback jsCallback){
        webView.post(new Runnable() {
            @Override
            public void run() {
                try{
                    JSONObject data = CommonUtil.setResponseData("0", "保存日志成功", "", "");
                    // Nothing is written anywhere; the method replies with success and logs "msg"
                    // and "modelCode" from senderData, and a missing key fails only that log line.
                    jsCallback.apply(data);
                    Log.i("saveLog","保存日志成功："+ senderData.get("msg")+":"+senderData.get("modelCode"));
                }catch(Exception e){
                    Log.e("saveLog","保存日志异常："+ e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    private static List<String> assetsCodesList = null;

    public static void viewImg(WebView webView,final JSONObject senderData,final JsCallback jsCallback){
        webView.post(new Runnable() {
            @Override
            public void run() {
                try{
                    // imgName must be a String in senderData; a missing key throws and is caught
                    // below without replying.
                    String imgName = (String)senderData.get("imgName");
                    String localImgPath = SDCardUtils.getLocalImgPath(webView.getContext());
                    String pathStr = localImgPath + imgName;
                    Log.i("viewImg","imgName:"+imgName);
                    Log.i("viewImg","path:"+pathStr);
                    //将图片转化成Base64返回
                    boolean exists = isInsideDir(localImgPath, pathStr) && (new File(pathStr)).exists();
                    if(exists){
                        // Scales the image to fit 400 by 400 before encoding, which keeps the
                        // base64 reply small.
                        Bitmap bitmap = FileUtil.equalRatioScale(pathStr, 400, 400);
                        // Encodes at quality 50, strips CR and LF so the string is one line, and
                        // adds a PNG data URI prefix so the page can use it directly as an image
                        // source.
                        String base64Str  = "data:image/png;base64,"+FileUtil.getBitmapStrBase64(bitmap, 50).replaceAll("\r|\n","");
                        Log.i("","viewImg:base64:"+base64Str);
                        JSONObject returnData = CommonUtil.setImgResponseData("01", "查看图片", imgName, base64Str);
                        jsCallback.apply(returnData);
                    }else{
                        // A missing or rejected image is only logged; the page gets no callback.
                        Log.i("viewImg","图片不存在");
                    }
                }catch(Exception e){
                    Log.e("viewImg","查看图片："+ e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    public static void getUserInfo(WebView webView,final JSONObject senderData,final JsCallback jsCallback,final String menuAndRole){
        webView.post(new Runnable() {
            @Override
            public void run() {
                try{
                    // Passes the caller's menuAndRole string under the key "menuAndRole" with
                    // status "01"; senderData is not read.
                    JSONObject returnData = CommonUtil.setResponseData("01", "获取角色信息成功", "menuAndRole", menuAndRole);
                    jsCallback.apply(returnData);
                }catch(Exception e){
                    Log.e("getUserInfo","获取menu和role："+ e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    public static void shareToWeiXin(WebView webView,final JSONObject senderData,final JsCallback jsCallback){
        webView.post(new Runnable() {
            @Override
            public void run() {
                try{
                    // "content" must be present; if it is missing, get throws and nothing is
                    // shown.
                    String content = (String)senderData.get("content");
                    String APP_ID = "YOUR_WX_APP_ID";  // 填写你自己的app id
                    IWXAPI api = WXAPIFactory.createWXAPI(webView.getContext(), APP_ID);
                    // The dialog is shown only when registration succeeds; if it fails, the page
                    // gets no reply.
                    boolean succ = api.registerApp(APP_ID);
                    if(succ){
                        String msg = "暂无信息";
                        // An empty or null content is replaced with the fixed text "暂无信息".
                        if(!TextUtils.isEmpty(content)){
                            msg = content;
                        }
                        shareTextDialog(webView,msg,jsCallback,api);
                    }
                }catch(Exception e){
                    Log.i("shareToWeiXin","shareToWeiXin:" +e.getMessage());
                    e.printStackTrace();
                }
            }
        });

    }

    public static void shareTextDialog(WebView webView,final String text,final JsCallback jsCallback,final IWXAPI api){
        // Reads the default display width so the dialog can be sized to part of the screen.
        WindowManager windowManager =  (WindowManager) webView.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int widthShare = display.getWidth();

        //拿到界面
        View inflate = View.inflate(webView.getContext(), R.layout.share_weixin,null);
        //1.设置Dialog按钮点击事件(点击分享到微信好友)
        Button btn1 = (Button) inflate.findViewById(R.id.share_menu1);
        // Choice 0 sends to a chat session; shareText maps any other value to the timeline.
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing runs before the dismiss, so the page gets its reply from shareText even
                // if dismissing fails.
                shareText(text,0,jsCallback,api);
                dialog.dismiss();
            }
        });

        //2.设置dialog按钮点击事件(点击分享到朋友圈)
        Button btn2 = (Button) inflate.findViewById(R.id.share_menu2);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choice 1 sends to the timeline.
                shareText(text,1,jsCallback,api);
                dialog.dismiss();
            }
        });

        // 创建dialog
        dialog = new Dialog(webView.getContext(), R.style.shareDialog);
        //设置dialog的content

        dialog.setContentView(inflate);
        // The dialog must already have its content view so that its window exists and the layout
        // width can be changed.
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        // Sets the dialog to 80 percent of the display width; on a 1080-pixel display that is 864.
        attributes.width= (int) (widthShare*0.8);
        dialog.getWindow().setAttributes(attributes);

        //用户可以按返回键消失
        dialog.setCancelable(true);
        //用户可以点击外部区域消失
        dialog.setCanceledOnTouchOutside(true);
        // Back key and outside touches close the dialog without sharing, and in that case the page
        // gets no reply.
        dialog.show();
    }

    public static void shareText(String text,int shareType,JsCallback jsCallback,IWXAPI api) {
        // 初始化一个 WXTextObject 对象
        WXTextObject textObj = new WXTextObject();
        // Only text is sent; title and description below are fixed strings.
        textObj.text = text;
        // 用 WXTextObject 对象初始化一个 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.title = "H5 DEMO";
        msg.description = "分享内容";
        msg.mediaObject = textObj;
        // 构造一个 Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Makes the transaction id from the prefix "text" plus the current milliseconds, so two
        // shares in different milliseconds get different ids.
        req.transaction = buildTransaction("text"); // transaction 字段用于唯一标识一个请求
        req.message = msg;
        // shareType 0 picks a chat session; every other value picks the timeline.
        req.scene = shareType == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        // 调用 api 接口，发送数据到微信
        boolean retConfirm = false;
        try {
            // sendReq returning true means the request was handed to WeChat, not that the user
            // finished sharing; true gives "01", false gives "02".
            retConfirm = api.sendReq(req);
            if (retConfirm) {
                JSONObject returnData = CommonUtil.setResponseData("01", "文字分享到微信成功", "", "");
                jsCallback.apply(returnData);
                Log.i("shareText","文字分享到微信成功:"+returnData.toString());
            }else {
                JSONObject returnData = CommonUtil.setResponseData("02", "文字分享到微信失败", "", "");
                jsCallback.apply(returnData);
                Log.e("shareText","文字分享到微信失败:"+returnData.toString());
            }
        }
        catch (JsCallback.JsCallbackException e){
            Log.i("shareText","文字分享失败:"+e.getMessage());
            // When apply throws, a second reply is tried carrying the exception message with code
            // "02"; if that also throws, it is only logged.
            JSONObject returnData = CommonUtil.setResponseData("02", e.getMessage(), "", "");
            try {
                jsCallback.apply(returnData);
            } catch (JsCallback.JsCallbackException e1) {
                Log.e("shareText","文字分享到微信失败:"+e1.getMessage()+";returnData:"+returnData.toString());
                e1.printStackTrace();
            }
        }

    }

    /**
     * Returns true only when path resolves inside baseDir after canonicalization, which removes
     * ".." segments and follows links.
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // A separator is added to the base before the prefix test, so "/data/img" does not
            // match "/data/img2/a.png"; the directory itself, without a trailing name, does not
            // match either.
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside.
            return false;
        }
    }

    private static String buildTransaction(final String type) {
        // A null type gives just the milliseconds; otherwise the type is used as a prefix.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    //将文字添加进去图片中
    private static Bitmap drawTextToBitmap(Bitmap imgBitmap,String gText,String duanxin){

        // Draws two lines of yellow, 20-pixel text onto a mutable copy of imgBitmap and returns
        // the copy; the input bitmap is left unchanged.
        int width = imgBitmap.getWidth();
        int height = imgBitmap.getHeight();
        Bitmap.Config bitmapConfig =   imgBitmap.getConfig();
        // set default bitmap config if none
        if(bitmapConfig == null) {
            // A bitmap with no config gets ARGB_8888 so the copy below can be made.
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        // resource bitmaps are imutable,
        // so we need to convert it to mutable one
        Bitmap bitmap = imgBitmap.copy(bitmapConfig, true);
        // The copy is mutable because a Canvas can only draw into a mutable bitmap.
        Canvas canvas =   new Canvas(bitmap);
        // new antialised Paint
        Paint paint=   new Paint(Paint.ANTI_ALIAS_FLAG);
        // text color - yellow
        paint.setColor(Color.YELLOW);
        // text size in pixels
        paint.setTextSize(20);
        paint.setStrokeWidth(50);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        Rect bounds = new Rect();
        //第一行文字
        paint.getTextBounds(gText, 0, gText.length(), bounds);
        int x = (int) paint.measureText(gText);
        // ascent is negative, so descent plus ascent is negative, and its absolute value gives a
        // line offset; if the sum were -15, y is -15.
        int y = (int) (paint.descent() + paint.ascent());
        // With y of -15 the first line's baseline sits at 15+60 = 75 pixels, 60 pixels in from the
        // left.
        canvas.drawText(gText, 60, Math.abs(y)+60, paint);

        //第二行文字
        paint.getTextBounds(duanxin, 0, duanxin.length(), bounds);
        // The second baseline is twice the first, 150 in the example above, so the gap between
        // lines equals the first line's offset.
        canvas.drawText(duanxin, 60, (Math.abs(y)+60)*2, paint);
        return bitmap;
    }

    /**
     * 日期转换
     * 将服务器日期元年月日时分秒转成元年月日时分格式
     * @param strDate 日期字符串
     *
     * @return 格式化后的日期字符串，日期为空时返回空串
     */
    private static String dateFormat(String strDate) {
        // An empty or null input returns the empty string without parsing.
        String strFormatTime = "";
        if (!TextUtils.isEmpty(strDate)) {
            // Output keeps year to minute and drops the seconds, in the 年月日时分 pattern.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分");
            Date startTime = DateTimeUtils.StringToDate(strDate);
            strFormatTime = dateFormat.format(startTime);
        }
        return strFormatTime;
    }

    /**
     * Replies with the device contacts as JSON, grouped by name kind and optionally filtered by a
     * keyword on phone or name.
     */
    public static void getContacts(WebView webView,final JSONObject senderData,final JsCallback jsCallback){
        webView.post(new Runnable() {
            @Override
            public void run() {
                //本地通讯录数据，不做去除操作
                List<PersonalInfo> personalInfos = new ArrayList<PersonalInfo>();
                IPersonalInfoService personalInfoService = new PersonalInfoService(webView.getContext().getApplicationContext());
                JSONArray jsonObjs = new JSONArray();
                // Default reply with status "00" and an empty list; the failure paths below send
                // it too, so the page always gets some reply.
                JSONObject data = CommonUtil.setResponseListData("00", "未查询到有效数据", "contacts", jsonObjs, 0);

                ContactsSortComparator contactsSortComparator = new ContactsSortComparator();

                String condition = "";
                try{
                    // The keyword is optional; a missing key makes getString throw JSONException,
                    // which is caught below and sends the "00" default.
                    if(senderData!=null && !TextUtils.isEmpty(senderData.getString("keyWord"))){
                        condition = senderData.getString("keyWord").trim();
                    }
                    // Loads all phone entries with an empty filter; the keyword is applied later,
                    // in memory.
                    personalInfos = personalInfoService.getPhoneNumber("");
                    if(personalInfos!= null && !personalInfos.isEmpty()){
                        //排序：客户名非数字的在前，客户名为数字的其次，无客户名的最后
                        List<PersonalInfo> containList = new ArrayList<PersonalInfo>();
                        List<PersonalInfo> numberList = new ArrayList<PersonalInfo>();
                        List<PersonalInfo> notContainList = new ArrayList<PersonalInfo>();
                        Iterator<PersonalInfo> tmpIterator = personalInfos.iterator();
                        Gson gson = new Gson();
                        while (tmpIterator.hasNext()){
                            PersonalInfo personalInfo = tmpIterator.next();
                            if(personalInfo != null){
                                if(!TextUtils.isEmpty(personalInfo.getCustomerName())){
                                    //判断名字是否为数字
                                    String tmpCustName = personalInfo.getCustomerName().replaceAll("-", "").replaceAll("#", "").replaceAll(" ", "").replaceAll("\\*", "");
                                    boolean isNumber = Utils.isNumeric(tmpCustName);
                                    if(isNumber){
                                        numberList.add(personalInfo);
                                    }else{
                                        containList.add(personalInfo);
                                    }
                                }else{
                                    // Entries with an empty name go last; null entries are dropped
                                    // entirely.
                                    notContainList.add(personalInfo);
                                }
                            }
                        }
                        // Rebuilds the list in place in the order letters, numbers, no name;
                        // ContactsSortComparator is created above but not used for this order.
                        personalInfos.clear();
                        personalInfos.addAll(containList);
                        personalInfos.addAll(numberList);
                        personalInfos.addAll(notContainList);
                        tmpIterator = personalInfos.iterator();
                        while(tmpIterator.hasNext()){
                            PersonalInfo personalInfo = tmpIterator.next();
                            JSONObject tmpObj = new JSONObject();
                            tmpObj.put("custname", personalInfo.getCustomerName());
                            tmpObj.put("custtel", personalInfo.getMobilePhone());
                            // sortKey comes from Utils.getSortKey on the name and is sent for the
                            // page to group or sort by.
                            tmpObj.put("sortKey", Utils.getSortKey(personalInfo.getCustomerName()));
                            tmpObj.put("relationType",TextUtils.isEmpty(personalInfo.getRelationType())?"":personalInfo.getRelationType());
                            //按关键字过滤电话或姓名
                            if(
                                    (TextUtils.isEmpty(condition) || (!TextUtils.isEmpty(condition)&& !TextUtils.isEmpty(personalInfo.getMobilePhone()) && personalInfo.getMobilePhone().contains(condition)) || (!TextUtils.isEmpty(personalInfo.getCustomerName()) && personalInfo.getCustomerName().contains(condition)))
                                    ){
                                // An entry passes when the keyword is empty, the phone contains
                                // it, or the name contains it; matching is case sensitive
                                // substring matching.
                                jsonObjs.put(tmpObj);
                            }else if(TextUtils.isEmpty(condition)){
                                //等于空，直接返回所有数据，走不到这儿来
                                jsonObjs.put(tmpObj);
                            }
                        }
                        // Status "01" with the match count, which can be zero when nothing matches
                        // the keyword.
                        data = CommonUtil.setResponseListData("01", "读取成功", "contacts", jsonObjs, jsonObjs != null ? jsonObjs.length() : 0);
                        jsCallback.apply(data);
                    }else{
                        // An empty or null contact list gets the "00" default reply.
                        jsCallback.apply(data);
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                    Log.e("getContacts","读取本地通讯录异常："+ e.getMessage());
                    try {
                        jsCallback.apply(data);
                    } catch (JsCallback.JsCallbackException e1) {
                        e1.printStackTrace();
                    }
                }catch (DBOperatorException e ){
                    e.printStackTrace();
                    Log.e("getContacts","读取本地通讯录异常："+ e.getMessage());
                    try {
                        jsCallback.apply(data);
                    } catch (JsCallback.JsCallbackException e1) {
                        e1.printStackTrace();
                    }
                }catch(Exception e){
                    Log.e("getContacts", "读取本地通讯录异常：" + e.getMessage());
                    e.printStackTrace();
                    try {
                        jsCallback.apply(data);
                    } catch (JsCallback.JsCallbackException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
    }

    public static int getScreenOrientation(Context context) {
        int orientation;

        // Reads the orientation from the application context's current configuration.
        final Configuration mConfiguration = context.getApplicationContext().getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        // Maps landscape to 2, portrait to 1 and anything else to 0.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            orientation = 2;
        }
        else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            orientation = 1;
        }else{
            orientation = 0;
        }
        return orientation;
    }

    public static void enableScreenOrientationChange(Activity activity, boolean enable) {
        // A null activity is ignored; true lets the system choose the orientation again, false
        // locks to portrait.
        if(activity!=null){
            if(enable) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }else{
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 固定竖屏
            }
        }
    }

    public static Bundle saveVisitToLocalForH5(Context context,boolean isSend,VisitH5Bean visit, VisitSiteH5Bean site,PurchaseH5Bean purchase,PurchaseExtH5Bean purchaseExt,String selectIsKeyRelationId) {
        // The purchase label becomes accountName and product joined by "+", for example
        // "Acme+Loan"; with no purchase it stays empty.
        String buyName = "";
        if(purchase != null){
            buyName = purchase.getAccountName()+"+"+purchase.getProduct_c();
        }
        Bundle bundleResult = new Bundle();
        VisitService visitService = new VisitService(context.getApplicationContext());
        // The user id is read from shared preferences "hcsShareData", key "userID", and passed to
        // saveForH5.
        String userId = SharedPreUtils.getSharePre(context.getApplicationContext(),"hcsShareData","userID");
        //1.判断客户是否有ID,有ID就直接修改这个相关信息，没有ID不处理
        int custCreateId = 0;
        int custProbability_c = 0;
        int custSignificance_c = 0;
        int custCreditRating_c = 0;
        // Looks up an existing customer by name and mobile; an empty result leaves custCreateId at
        // 0.
        String custCreateIdStr = visitService.getCustomerByNameMobile(visit.getAccountName(),visit.getMobilePhone_c());
        if(!TextUtils.isEmpty(custCreateIdStr)){
            custCreateId = Integer.parseInt(custCreateIdStr);
        }
        if(!TextUtils.isEmpty(visit.getProbability_c())){
            // Each score is parsed as an int after trimming; an empty value gives 0, and
            // non-numeric text makes parseInt throw out of this method.
            custProbability_c = Integer.parseInt(visit.getProbability_c().trim());
        }
        if(!TextUtils.isEmpty(visit.getSignificance_c())){
            custSignificance_c = Integer.parseInt(visit.getSignificance_c().trim());
        }
        if(!TextUtils.isEmpty(visit.getCreditRating_c())){
            custCreditRating_c = Integer.parseInt(visit.getCreditRating_c().trim());
        }
        // Customer scores are written only for an existing customer and only when isSend is true;
        // drafts leave the customer row untouched.
        if(custCreateId >0 && isSend){
            //2.1客户有ID,则修改客户信息
            CustomerService custService = new CustomerService(context.getApplicationContext());
            custService.updateCustomerInfo(custCreateId,custProbability_c,custSignificance_c,custCreditRating_c);
        }
        // saveForH5 does the actual visit, site and purchase save and returns a Bundle that this
        // method passes back to the caller.
        bundleResult = visitService.saveForH5(isSend,buyName,visit,site,purchase,purchaseExt,userId);
        int id = bundleResult.getInt("id");
        int buyId = bundleResult.getInt("buyid");
        String siteId = "";
        if(bundleResult.containsKey("siteid")){
            siteId = bundleResult.getString("siteid");
        }
        boolean insertOrUpdate = bundleResult.getBoolean("insertOrUpdate");
        //修改关系人是否是关键联系人
        visitService.updateAllCustRelation("0", custCreateIdStr);
        visitService.updateCustRelation("1", ""+selectIsKeyRelationId);
        bundleResult.getBoolean("result");
        return bundleResult;
    }

    //保存关系人信息
    public static boolean saveCustomerRelationInfo(Context context,CustRelationH5Bean cr) {
        // Requires a context, a bean and a createId that is neither empty nor the text "null";
        // otherwise it returns false without touching storage.
        if(cr!=null && context != null && !TextUtils.isEmpty(cr.getCreateId()) && !TextUtils.equals("null",cr.getCreateId())) {
            RelationshipPeopleService relationshipPeopleService = new RelationshipPeopleService(context.getApplicationContext());
            RelationshipPeople crTmp = null;
            int createId = 0;
            // A non-numeric createId keeps 0, and the check below then returns false.
            if (Utils.isNumeric(cr.getCreateId().trim())){
                createId = Integer.valueOf(cr.getCreateId().trim());
            }
            if(createId > 0){
                crTmp = new RelationshipPeople();
                crTmp.setCreateId(createId);
            }else{
                return false;
            }
            crTmp.setRelateManName(cr.getRelateManName_c());
            crTmp.setMobilePhone(cr.getMobilePhone_c());
            int custCreateId = 0;
            // Unlike createId, customerId gets no numeric check; a non-numeric value makes
            // Integer.valueOf throw out of this method.
            if (!TextUtils.isEmpty(cr.getCustomerId() ) && !TextUtils.equals("null",cr.getCustomerId() )) {
                custCreateId = Integer.valueOf(cr.getCustomerId().trim());
            }
            crTmp.setCustomerId(custCreateId);
            //关系类型
            int tmpIntRelationType = 0;
            if (!TextUtils.isEmpty(cr.getRelationType_c()) && !TextUtils.equals("null",cr.getRelationType_c())) {
                // A missing or non-numeric relation type becomes 0; the value is cast to short, so
                // numbers above 32767 wrap around.
                if (Utils.isNumeric(cr.getRelationType_c().trim())){
                    tmpIntRelationType = Integer.valueOf(cr.getRelationType_c().trim());
                }
            }
            crTmp.setRelationType((short) tmpIntRelationType);
            crTmp.setComments(cr.getComments_c());
            //创建时间
            crTmp.setCreateDate(DateUtils.string2Date(cr.getCreateDate(), "yyyy-MM-dd HH:mm:ss"));
            //修改时间
            crTmp.setModifyDate(DateUtils.string2Date(cr.getModifyDate(), "yyyy-MM-dd HH:mm:ss"));
            crTmp.setIskey(cr.getISKEY());
            // The result is whatever the relationship service reports for the local save.
            boolean result = relationshipPeopleService.saveRelationshipToLocalForH5(crTmp);
            return  result;
        }else{
            return false;
        }
    }
}
