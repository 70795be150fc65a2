/*
 * Exposes label-printer operations to the Weex JavaScript layer as synchronous calls that return a
 * JSON reply. Each @JSMethod logs its name and the incoming parameters, forwards the call to the
 * LPAPIBridge held in the bridge field, and wraps the outcome through the getResult overloads.
 * Every reply has a "code" of 0 or 1 and an optional "data" key. The module keeps no printer or
 * job state of its own; opening, page building, drawing and job submission are all handled by the
 * bridge.
 */
package com.syrovia.lpapi.uniplugin;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

/**
 * Every JS-facing method overrides IModule and takes the raw JSONObject from the script side, even
 * where that parameter is used only for logging.
 */
public class LPAPISyncModule extends WXModule implements IModule  {

    /**
     * Log tag shared by all methods, so each call appears under one logcat filter.
     */
    private final String TAG = "LPAPISyncModule";
    /**
     * Fetched once in the constructor and never reassigned, so every call on this module instance
     * goes through the same bridge object.
     */
    private LPAPIBridge bridge;

    public LPAPISyncModule(){
        bridge = LPAPIBridge.getInstance();
    }

    /**
     * Gives callers outside the JS surface direct access to the same bridge this module uses.
     */
    public LPAPIBridge getBridge(){
        return bridge;
    }

    /**
     * Turns a success flag into the numeric code: true gives 0 and false gives 1. Getters pass
     * true here, so their reply code is 0 whatever value the bridge returns.
     */
    public JSONObject getResult(Object data, boolean result){
        return getResult(data, result ? 0 : 1);
    }

    /**
     * The boolean is boxed and used as both data and code, so false becomes
     * {"code":1,"data":false} and true becomes {"code":0,"data":true}. This resolves to
     * getResult(Object, boolean), because a boolean cannot widen to the int overload.
     */
    public JSONObject getResult(boolean result){
        return getResult(result, result);
    }

    public JSONObject getResult(Object data, int code){
        JSONObject res = new JSONObject();
        res.put("code",code);
        // A null result leaves out the "data" key rather than storing null. For example, a null
        // printer name gives just {"code":0}.
        if(data != null) res.put("data",data);
        return res;
    }

    // region 1. 打印机访问

    @Override
    @JSMethod(uiThread = false)
    public JSONObject getPrinters(JSONObject jsParam) {
        // Logs the whole parameter object before delegating. The same two log lines open every
        // method below.
        Log.i(TAG,"getPrinters");
        Log.i(TAG, JSON.toJSONString(jsParam));
        // The address list from the bridge is returned as data with code 0, even if the list is
        // empty or null.
        return getResult(bridge.getAllPrinterAddresses(jsParam), true);
    }

    @Override
    @JSMethod(uiThread = false)
    public JSONObject getFirstPrinter(JSONObject jsParam) {
        Log.i(TAG,"getFirstPrinter");
        Log.i(TAG, JSON.toJSONString(jsParam));
        return getResult(bridge.getFirstPrinter(jsParam), true);
    }

    @Override
    @JSMethod(uiThread = false)
    public JSONObject openPrinter(JSONObject jsParam) {
        Log.i(TAG,"openPrinter");
        Log.i(TAG, JSON.toJSONString(jsParam));
        // When a printer is already open, this returns success without calling openPrinterSync.
        // Any printer chosen in jsParam is then not applied.
        if (bridge.isPrinterOpened()) {
            return getResult( true);
        }
        // Opens synchronously on this non-UI thread, and the boolean outcome becomes both the code
        // and the data.
        return getResult(bridge.openPrinterSync(jsParam));
    }

    @Override
    @JSMethod(uiThread = false)
    public JSONObject getPrinterName(JSONObject jsParam) {
        Log.i(TAG,"getPrinterName");
        Log.i(TAG, JSON.toJSONString(jsParam));
        return getResult(bridge.getPrinterName(), true);
    }

    @Override
    @JSMethod(uiThread = false)
    public JSONObject getPrinterInfo(JSONObject jsParam) {
        Log.i(TAG,"getPrinterInfo");
        Log.i(TAG, JSON.toJSONString(jsParam));
        return getResult(bridge.getPrinterInfo(), true);
    }

    @Override
    @JSMethod(uiThread = false)
    public JSONObject getPrinterState(JSONObject jsParam) {
        Log.i(TAG,"getPrinterState");
        Log.i(TAG, JSON.toJSONString(jsParam));
        return getResult(bridge.getPrinterState(), true);
    }

    @Override
    @JSMethod(uiThread = false)
    public JSONObject isPrinterOpened(JSONObject jsParam) {
        Log.i(TAG,"isPrinterOpened");
        Log.i(TAG, JSON.toJSONString(jsParam));
        // Here code 1 means "not open", not an error, because the state flag itself is the
        // reported result.
        return getResult(bridge.isPrinterOpened());
    }

    @Override
    @JSMethod(uiThread = false)
    public JSONObject cancel(JSONObject jsParam) {
        Log.i(TAG,"cancel");
        Log.i(TAG, JSON.toJSONString(jsParam));
        // Replies with success as soon as the bridge call returns; the reply does not carry any
        // outcome of the cancel.
        bridge.cancel();
        return getResult(true);
    }

    @Override
    @JSMethod(uiThread = false)
    public JSONObject closePrinter(JSONObject jsParam) {
        Log.i(TAG,"closePrinter");
        Log.i(TAG, JSON.toJSONString(jsParam));
        bridge.closePrinter();
        return getResult(true);
    }
    // endregion

    // region 2. 打印任务
    @Override
    @JSMethod(uiThread = false)
    public JSONObject printImage(JSONObject jsParam) {
        Log.i(TAG,"printImage");
        Log.i(TAG, JSON.toJSONString(jsParam));
        // The second bridge argument is passed as null, and the bridge's boolean result decides
        // code 0 or 1.
        return getResult(bridge.printImage(jsParam,null));
    }

    @Override
    @JSMethod(uiThread = false)
    public JSONObject startJob(JSONObject jsParam) {
        Log.i(TAG,"startJob");
        Log.i(TAG, JSON.toJSONString(jsParam));
        // The module holds no job state, so nothing here checks the order of startJob, startPage,
        // drawing, endPage and commitJob. Any ordering rule lives in the bridge.
        return getResult( bridge.startJob(jsParam));
    }

    @Override
    @JSMethod(uiThread = false)
    public JSONObject abortJob(JSONObject jsParam) {
        Log.i(TAG,"abortJob");
        Log.i(TAG, JSON.toJSONString(jsParam));
        // Always replies {"code":0,"data":true}, whatever state the job was in.
        bridge.abortJob();
        return getResult(true);
    }


    @Override
    @JSMethod(uiThread = false)
    public JSONObject commitJob(JSONObject jsParam) {
        Log.i(TAG,"commitJob");
        Log.i(TAG, JSON.toJSONString(jsParam));
        // Like printImage, this passes null as the second bridge argument and reports the boolean
        // result as code and data.
        return getResult(bridge.commitJob(jsParam,null));
    }

    @Override
    @JSMethod(uiThread = false)
    public JSONObject startPage(JSONObject jsParam) {
        Log.i(TAG,"startPage");
        Log.i(TAG, JSON.toJSONString(jsParam));
        // The boolean from startPage becomes the code, so a false result reaches the script as
        // code 1.
        return getResult(bridge.startPage());
    }

    @Override
    @JSMethod(uiThread = false)
    public JSONObject endPage(JSONObject jsParam) {
        Log.i(TAG,"endPage");
        Log.i(TAG, JSON.toJSONString(jsParam));
        bridge.endPage();
        return getResult(true);

    }

    @Override
    @JSMethod(uiThread = false)
    public JSONObject endJob(JSONObject jsParam) {
        Log.i(TAG,"endJob");
        Log.i(TAG, JSON.toJSONString(jsParam));
        bridge.endJob();
        return getResult( true);
    }

    @Override
    @JSMethod(uiThread = false)
    public JSONObject getJobPages(JSONObject jsParam) {
        Log.i(TAG,"getJobPages");
        Log.i(TAG, JSON.toJSONString(jsParam));
        // The page collection is returned as data with code 0. An empty or null result is not
        // treated as failure.
        return getResult(bridge.getJobPages(), true);
    }

    // endregion

    // region 3. 页配置

    @Override
    @JSMethod(uiThread = false)
    public JSONObject setDrawParam(JSONObject jsParam) {
        Log.i(TAG,"setDrawParam");
        Log.i(TAG, JSON.toJSONString(jsParam));
        // Page-level drawing parameters are handed over unchanged, and the reply is always
        // success.
        bridge.setDrawParam(jsParam);
        return getResult(true);

    }

    @Override
    @JSMethod(uiThread = false)
    public JSONObject getItemOrientation(JSONObject jsParam) {
        Log.i(TAG,"getItemOrientation");
        Log.i(TAG, JSON.toJSONString(jsParam));
        return getResult(bridge.getItemOrientation(), true);

    }

    @Override
    @JSMethod(uiThread = false)
    public JSONObject setItemOrientation(JSONObject jsParam) {
        Log.i(TAG,"setItemOrientation");
        Log.i(TAG, JSON.toJSONString(jsParam));
        // Unlike the matching getter, the setter's boolean result decides the code, so a rejected
        // value comes back as code 1.
        return getResult(bridge.setItemOrientation(jsParam));

    }

    @Override
    @JSMethod(uiThread = false)
    public JSONObject getItemHorizontalAlignment(JSONObject jsParam) {
        Log.i(TAG,"getItemHorizontalAlignment");
        Log.i(TAG, JSON.toJSONString(jsParam));
        return getResult( bridge.getItemHorizontalAlignment(), true);

    }

    @Override
    @JSMethod(uiThread = false)
    public JSONObject setItemHorizontalAlignment(JSONObject jsParam) {
        Log.i(TAG,"setItemHorizontalAlignment");
        Log.i(TAG, JSON.toJSONString(jsParam));
        return getResult( bridge.setItemHorizontalAlignment(jsParam));

    }

    @Override
    @JSMethod(uiThread = false)
    public JSONObject getItemVerticalAlignment(JSONObject jsParam) {
        Log.i(TAG,"getItemVerticalAlignment");
        Log.i(TAG, JSON.toJSONString(jsParam));
        return getResult( bridge.getItemVerticalAlignment(), true);

    }

    @Override
    @JSMethod(uiThread = false)
    public JSONObject setItemVerticalAlignment(JSONObject jsParam) {
        Log.i(TAG,"setItemVerticalAlignment");
        Log.i(TAG, JSON.toJSONString(jsParam));
        return getResult(bridge.setItemVerticalAlignment(jsParam));

    }

    @Override
    @JSMethod(uiThread = false)
    public JSONObject getItemPenAlignment(JSONObject jsParam) {
        Log.i(TAG,"getItemPenAlignment");
        Log.i(TAG, JSON.toJSONString(jsParam));
        return getResult( bridge.getItemPenAlignment(), true);

    }

    @Override
    @JSMethod(uiThread = false)
    public JSONObject setItemPenAlignment(JSONObject jsParam) {
        Log.i(TAG,"setItemPenAlignment");
        Log.i(TAG, JSON.toJSONString(jsParam));
        return getResult( bridge.setItemPenAlignment(jsParam));
    }

    @Override
    @JSMethod(uiThread = false)
    public JSONObject setBackground(JSONObject jsParam) {
        Log.i(TAG,"setBackground");
        Log.i(TAG, JSON.toJSONString(jsParam));
        // Returns success without reporting whether the bridge accepted the background.
        bridge.setBackground(jsParam);
        return getResult( true);

    }
    // endregion

    // region 4. 绘制

    @Override
    @JSMethod(uiThread = false)
    public JSONObject drawText(JSONObject jsParam) {
        Log.i(TAG,"drawText");
        Log.i(TAG, JSON.toJSONString(jsParam));
        // Each drawing call below follows the same pattern: it forwards jsParam, ignores any
        // bridge outcome, and always replies {"code":0,"data":true}.
        bridge.drawText(jsParam);
        return getResult( true);
    }

    @Override
    @JSMethod(uiThread = false)
    public JSONObject draw1DBarcode(JSONObject jsParam) {
        Log.i(TAG,"draw1DBarcode");
        Log.i(TAG, JSON.toJSONString(jsParam));
        bridge.draw1DBarcode(jsParam);
        return getResult( true);
    }

    @Override
    @JSMethod(uiThread = false)
    public JSONObject draw2DQRCode(JSONObject jsParam) {
        Log.i(TAG,"draw2DQRCode");
        Log.i(TAG, JSON.toJSONString(jsParam));
        bridge.draw2DQRCode(jsParam);
        return getResult( true);
    }

    @Override
    @JSMethod(uiThread = false)
    public JSONObject draw2DPdf417(JSONObject jsParam) {
        // The log label spells this "draw2DPDF417", which differs from the method name, so search
        // logs for that form.
        Log.i(TAG,"draw2DPDF417");
        Log.i(TAG, JSON.toJSONString(jsParam));
        bridge.draw2DPdf417(jsParam);
        return getResult( true);
    }

    @Override
    @JSMethod(uiThread = false)
    public JSONObject drawRectangle(JSONObject jsParam) {
        Log.i(TAG,"drawRectangle");
        Log.i(TAG, JSON.toJSONString(jsParam));
        bridge.drawRectangle(jsParam);
        return getResult( true);
    }

    @Override
    @JSMethod(uiThread = false)
    public JSONObject fillRectangle(JSONObject jsParam) {
        Log.i(TAG,"fillRectangle");
        Log.i(TAG, JSON.toJSONString(jsParam));
        bridge.fillRectangle(jsParam);
        return getResult( true);
    }

    @Override
    @JSMethod(uiThread = false)
    public JSONObject drawRoundRectangle(JSONObject jsParam) {
        Log.i(TAG,"drawRoundRectangle");
        Log.i(TAG, JSON.toJSONString(jsParam));
        bridge.drawRoundRectangle(jsParam);
        return getResult( true);
    }

    @Override
    @JSMethod(uiThread = false)
    public JSONObject fillRoundRectangle(JSONObject jsParam) {
        Log.i(TAG,"fillRoundRectangle");
        Log.i(TAG, JSON.toJSONString(jsParam));
        bridge.fillRoundRectangle(jsParam);
        return getResult( true);
    }

    @Override
    @JSMethod(uiThread = false)
    public JSONObject drawEllipse(JSONObject jsParam) {
        Log.i(TAG,"drawEllipse");
        Log.i(TAG, JSON.toJSONString(jsParam));
        bridge.drawEllipse(jsParam);
        return getResult( true);
    }

    @Override
    @JSMethod(uiThread = false)
    public JSONObject fillEllipse(JSONObject jsParam) {
        Log.i(TAG,"fillEllipse");
        Log.i(TAG, JSON.toJSONString(jsParam));
        bridge.fillEllipse(jsParam);
        return getResult( true);
    }

    @Override
    @JSMethod(uiThread = false)
    public JSONObject drawCircle(JSONObject jsParam) {
        Log.i(TAG,"drawCircle");
        Log.i(TAG, JSON.toJSONString(jsParam));
        bridge.drawCircle(jsParam);
        return getResult( true);
    }

    @Override
    @JSMethod(uiThread = false)
    public JSONObject fillCircle(JSONObject jsParam) {
        Log.i(TAG,"fillCircle");
        Log.i(TAG, JSON.toJSONString(jsParam));
        bridge.fillCircle(jsParam);
        return getResult( true);
    }

    @Override
    @JSMethod(uiThread = false)
    public JSONObject drawLine(JSONObject jsParam) {
        Log.i(TAG,"drawLine");
        Log.i(TAG, JSON.toJSONString(jsParam));
        bridge.drawLine(jsParam);
        return getResult( true);
    }

    @Override
    @JSMethod(uiThread = false)
    public JSONObject drawDashLine(JSONObject jsParam) {
        Log.i(TAG,"drawDashLine");
        Log.i(TAG, JSON.toJSONString(jsParam));
        bridge.drawDashLine(jsParam);
        return getResult( true);
    }

    @Override
    @JSMethod(uiThread = false)
    public JSONObject drawImage(JSONObject jsParam) {
        Log.i(TAG,"drawImage");
        Log.i(TAG, JSON.toJSONString(jsParam));
        bridge.drawImage(jsParam);
        // Image data reaches the bridge inside jsParam, and the whole object is logged above
        // before drawing.
        return getResult( true);
    }
    // endregion
}
