/*
 * Exposes label-printer operations to JavaScript through the Weex module bridge, with one method
 * per operation. Every method first logs its name and the JSON form of its options. Most then call
 * the same-named method on a shared LPAPISyncModule and pass its return value to the JS callback
 * straight away. openPrinter, printImage and commitJob instead give an LPAPIBridge.IResponse to
 * the bridge and answer only when the bridge reports success or failure. All calls on one module
 * instance share the same base object, so printer and job state set by one call is seen by later
 * calls.
 */
package com.syrovia.lpapi.uniplugin;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

/**
 * Implements the asynchronous side of IModule: each method gets its answer to JS by invoking the
 * callback rather than by returning it.
 */
public class LPAPIModule extends WXModule implements IModule.IAsyncModule {

    /**
     * Log tag used by every method here; the message text is the method name, except draw2DPdf417,
     * which logs "draw2DPDF417".
     */
    private final String TAG = "LPAPIModule";

    /**
     * Created with the module and never replaced, so every call goes through this one object and
     * the bridge it holds.
     */
    private LPAPISyncModule base = new LPAPISyncModule();

    /**
     * uiThread = true makes Weex run the method on the Android main thread; the synchronous call
     * below therefore runs there too.
     */
    @Override
    @JSMethod(uiThread = true)
    public void getPrinters(JSONObject options, JSCallback callback) {
        Log.i(TAG, "getPrinters");
        Log.i(TAG, JSON.toJSONString(options));
        // The map built by base.getPrinters is handed to JS unchanged; it is invoked once, before
        // the method returns.
        callback.invoke(base.getPrinters(options));
    }

    @Override
    @JSMethod(uiThread = true)
    public void getFirstPrinter(JSONObject options, JSCallback callback) {
        Log.i(TAG, "getFirstPrinter");
        Log.i(TAG, JSON.toJSONString(options));
        // Same synchronous pattern: base builds the whole result, and this class only forwards it.
        callback.invoke(base.getFirstPrinter(options));
    }

    @Override
    @JSMethod(uiThread = true)
    public void openPrinter(JSONObject options, JSCallback callback) {
        Log.i(TAG, "openPrinter");
        Log.i(TAG, JSON.toJSONString(options));
        // If a printer is already open, success is reported with empty-string data and the options
        // are ignored, so no connection attempt is made to the printer they name.
        if (base.getBridge().isPrinterOpened()) {
            callback.invoke(base.getResult("", true));
        } else {
            // openPrinter returns a boolean: true means the request was accepted and the answer
            // will arrive later through one of the IResponse methods; false means it was not
            // started.
            if (!base.getBridge().openPrinter(options, new LPAPIBridge.IResponse() {
                @Override
                void success(JSONObject data) {
                    callback.invoke(base.getResult(data, true));
                }

                @Override
                void success(String data) {
                    callback.invoke(base.getResult(data, true));
                }

                @Override
                void fail(String data) {
                    callback.invoke(base.getResult(data, false));
                }
            })) {
                // Reached only when the bridge refused to start; the callback gets a failure with
                // null data, and no IResponse call is expected afterwards.
                callback.invoke(base.getResult(null, false));
            }
        }
    }

    @Override
    @JSMethod(uiThread = true)
    public void getPrinterName(JSONObject options, JSCallback callback) {
        Log.i(TAG, "getPrinterName");
        Log.i(TAG, JSON.toJSONString(options));
        // Name, info and state queries below are synchronous reads through base; they answer
        // before the method returns.
        callback.invoke(base.getPrinterName(options));
    }

    @Override
    @JSMethod(uiThread = true)
    public void getPrinterInfo(JSONObject options, JSCallback callback) {
        Log.i(TAG, "getPrinterInfo");
        Log.i(TAG, JSON.toJSONString(options));
        callback.invoke(base.getPrinterInfo(options));
    }

    @Override
    @JSMethod(uiThread = true)
    public void getPrinterState(JSONObject options, JSCallback callback) {
        Log.i(TAG, "getPrinterState");
        Log.i(TAG, JSON.toJSONString(options));
        callback.invoke(base.getPrinterState(options));
    }

    @Override
    @JSMethod(uiThread = true)
    public void isPrinterOpened(JSONObject options, JSCallback callback) {
        Log.i(TAG, "isPrinterOpened");
        Log.i(TAG, JSON.toJSONString(options));
        // Unlike the check inside openPrinter, this goes through base, so JS receives the wrapped
        // result rather than a bare boolean.
        callback.invoke(base.isPrinterOpened(options));
    }

    @Override
    @JSMethod(uiThread = true)
    public void cancel(JSONObject options, JSCallback callback) {
        Log.i(TAG, "cancel");
        Log.i(TAG, JSON.toJSONString(options));
        // cancel and closePrinter finish inside base, so the callback fires before the method
        // returns.
        callback.invoke(base.cancel(options));
    }

    @Override
    @JSMethod(uiThread = true)
    public void closePrinter(JSONObject options, JSCallback callback) {
        Log.i(TAG, "closePrinter");
        Log.i(TAG, JSON.toJSONString(options));
        callback.invoke(base.closePrinter(options));
    }

    @Override
    @JSMethod(uiThread = true)
    public void printImage(JSONObject options, JSCallback callback) {
        Log.i(TAG, "printImage");
        Log.i(TAG, JSON.toJSONString(options));
        // Printing a whole image uses the same deferred pattern as openPrinter, but with no
        // opened-printer check here.
        if (!base.getBridge().printImage(options, new LPAPIBridge.IResponse() {
            @Override
            void success(JSONObject data) {
                callback.invoke(base.getResult(data, true));
            }

            @Override
            void success(String data) {
                // String and object success data are both treated as success; the distinction only
                // affects what getResult wraps.
                callback.invoke(base.getResult(data, true));
            }

            @Override
            void fail(String data) {
                callback.invoke(base.getResult(data, false));
            }
        })) {
            // A false return from the bridge means printing never started, so JS is told of
            // failure at once with null data.
            callback.invoke(base.getResult(null, false));
        }
    }

    @Override
    @JSMethod(uiThread = true)
    public void startJob(JSONObject options, JSCallback callback) {
        Log.i(TAG, "startJob");
        Log.i(TAG, JSON.toJSONString(options));
        // Starting a job is synchronous; the page and drawing calls that follow act on the job
        // state kept in base.
        callback.invoke(base.startJob(options));
    }

    @Override
    @JSMethod(uiThread = true)
    public void abortJob(JSONObject options, JSCallback callback) {
        Log.i(TAG, "abortJob");
        Log.i(TAG, JSON.toJSONString(options));
        // Aborting goes through base and answers immediately, unlike commitJob, which waits on the
        // bridge.
        callback.invoke(base.abortJob(options));
    }

    @Override
    @JSMethod(uiThread = true)
    public void commitJob(JSONObject options, JSCallback callback) {
        Log.i(TAG, "commitJob");
        Log.i(TAG, JSON.toJSONString(options));
        // Committing is the third call that waits on the bridge: the callback fires only when the
        // bridge reports the outcome of the committed job.
        if (!base.getBridge().commitJob(options, new LPAPIBridge.IResponse() {
            @Override
            void success(JSONObject data) {
                callback.invoke(base.getResult(data, true));
            }

            @Override
            void success(String data) {
                callback.invoke(base.getResult(data, true));
            }

            @Override
            void fail(String data) {
                callback.invoke(base.getResult(data, false));
            }
        })) {
            // As with printImage, a refused commit is reported at once as a failure with null
            // data.
            callback.invoke(base.getResult(null, false));
        }
    }

    @Override
    @JSMethod(uiThread = true)
    public void startPage(JSONObject options, JSCallback callback) {
        Log.i(TAG, "startPage");
        Log.i(TAG, JSON.toJSONString(options));
        // Page and job boundaries (startPage, endPage, endJob) are handled entirely by base and
        // answered synchronously.
        callback.invoke(base.startPage(options));
    }

    @Override
    @JSMethod(uiThread = true)
    public void endPage(JSONObject options, JSCallback callback) {
        Log.i(TAG, "endPage");
        Log.i(TAG, JSON.toJSONString(options));
        callback.invoke(base.endPage(options));
    }

    @Override
    @JSMethod(uiThread = true)
    public void endJob(JSONObject options, JSCallback callback) {
        Log.i(TAG, "endJob");
        Log.i(TAG, JSON.toJSONString(options));
        callback.invoke(base.endJob(options));
    }

    @Override
    @JSMethod(uiThread = true)
    public void getJobPages(JSONObject options, JSCallback callback) {
        Log.i(TAG, "getJobPages");
        Log.i(TAG, JSON.toJSONString(options));
        // The page count comes from base's job state, so it reflects pages started through this
        // same module instance.
        callback.invoke(base.getJobPages(options));
    }

    @Override
    @JSMethod(uiThread = true)
    public void setDrawParam(JSONObject options, JSCallback callback) {
        Log.i(TAG, "setDrawParam");
        Log.i(TAG, JSON.toJSONString(options));
        // Drawing parameters set here are stored in base and apply to draw calls made later on the
        // same instance.
        callback.invoke(base.setDrawParam(options));
    }

    @Override
    @JSMethod(uiThread = true)
    public void getItemOrientation(JSONObject options, JSCallback callback) {
        Log.i(TAG, "getItemOrientation");
        Log.i(TAG, JSON.toJSONString(options));
        // Orientation and the alignment getters and setters below each read or write one setting
        // in base and return base's result as is.
        callback.invoke(base.getItemOrientation(options));
    }

    @Override
    @JSMethod(uiThread = true)
    public void setItemOrientation(JSONObject options, JSCallback callback) {
        Log.i(TAG, "setItemOrientation");
        Log.i(TAG, JSON.toJSONString(options));
        callback.invoke(base.setItemOrientation(options));
    }

    @Override
    @JSMethod(uiThread = true)
    public void getItemHorizontalAlignment(JSONObject options, JSCallback callback) {
        Log.i(TAG, "getItemHorizontalAlignment");
        Log.i(TAG, JSON.toJSONString(options));
        callback.invoke(base.getItemHorizontalAlignment(options));
    }

    @Override
    @JSMethod(uiThread = true)
    public void setItemHorizontalAlignment(JSONObject options, JSCallback callback) {
        Log.i(TAG, "setItemHorizontalAlignment");
        Log.i(TAG, JSON.toJSONString(options));
        callback.invoke(base.setItemHorizontalAlignment(options));
    }

    @Override
    @JSMethod(uiThread = true)
    public void getItemVerticalAlignment(JSONObject options, JSCallback callback) {
        Log.i(TAG, "getItemVerticalAlignment");
        Log.i(TAG, JSON.toJSONString(options));
        callback.invoke(base.getItemVerticalAlignment(options));
    }

    @Override
    @JSMethod(uiThread = true)
    public void setItemVerticalAlignment(JSONObject options, JSCallback callback) {
        Log.i(TAG, "setItemVerticalAlignment");
        Log.i(TAG, JSON.toJSONString(options));
        callback.invoke(base.setItemVerticalAlignment(options));
    }

    @Override
    @JSMethod(uiThread = true)
    public void getItemPenAlignment(JSONObject options, JSCallback callback) {
        Log.i(TAG, "getItemPenAlignment");
        Log.i(TAG, JSON.toJSONString(options));
        callback.invoke(base.getItemPenAlignment(options));
    }

    @Override
    @JSMethod(uiThread = true)
    public void setItemPenAlignment(JSONObject options, JSCallback callback) {
        Log.i(TAG, "setItemPenAlignment");
        Log.i(TAG, JSON.toJSONString(options));
        callback.invoke(base.setItemPenAlignment(options));
    }

    @Override
    @JSMethod(uiThread = true)
    public void setBackground(JSONObject options, JSCallback callback) {
        Log.i(TAG, "setBackground");
        Log.i(TAG, JSON.toJSONString(options));
        // Background drawing is passed through unchanged; any checking of the options happens
        // inside base.
        callback.invoke(base.setBackground(options));
    }

    @Override
    @JSMethod(uiThread = true)
    public void drawText(JSONObject options, JSCallback callback) {
        Log.i(TAG, "drawText");
        Log.i(TAG, JSON.toJSONString(options));
        // Text, barcode and shape drawing below all take the synchronous path: base draws and
        // returns a result map at once.
        callback.invoke(base.drawText(options));
    }

    @Override
    @JSMethod(uiThread = true)
    public void draw1DBarcode(JSONObject options, JSCallback callback) {
        Log.i(TAG, "draw1DBarcode");
        Log.i(TAG, JSON.toJSONString(options));
        callback.invoke(base.draw1DBarcode(options));
    }

    @Override
    @JSMethod(uiThread = true)
    public void draw2DQRCode(JSONObject options, JSCallback callback) {
        Log.i(TAG, "draw2DQRCode");
        Log.i(TAG, JSON.toJSONString(options));
        callback.invoke(base.draw2DQRCode(options));
    }

    @Override
    @JSMethod(uiThread = true)
    public void draw2DPdf417(JSONObject options, JSCallback callback) {
        Log.i(TAG, "draw2DPDF417");
        Log.i(TAG, JSON.toJSONString(options));
        // The method is named draw2DPdf417 and forwards to base.draw2DPdf417, while its log line
        // uses a different capitalisation.
        callback.invoke(base.draw2DPdf417(options));
    }

    @Override
    @JSMethod(uiThread = true)
    public void drawRectangle(JSONObject options, JSCallback callback) {
        Log.i(TAG, "drawRectangle");
        Log.i(TAG, JSON.toJSONString(options));
        callback.invoke(base.drawRectangle(options));
    }

    @Override
    @JSMethod(uiThread = true)
    public void fillRectangle(JSONObject options, JSCallback callback) {
        Log.i(TAG, "fillRectangle");
        Log.i(TAG, JSON.toJSONString(options));
        // Outline and filled variants of each shape go to separate base methods with the same
        // options object.
        callback.invoke(base.fillRectangle(options));
    }

    @Override
    @JSMethod(uiThread = true)
    public void drawRoundRectangle(JSONObject options, JSCallback callback) {
        Log.i(TAG, "drawRoundRectangle");
        Log.i(TAG, JSON.toJSONString(options));
        callback.invoke(base.drawRoundRectangle(options));
    }

    @Override
    @JSMethod(uiThread = true)
    public void fillRoundRectangle(JSONObject options, JSCallback callback) {
        Log.i(TAG, "fillRoundRectangle");
        Log.i(TAG, JSON.toJSONString(options));
        callback.invoke(base.fillRoundRectangle(options));
    }

    @Override
    @JSMethod(uiThread = true)
    public void drawEllipse(JSONObject options, JSCallback callback) {
        Log.i(TAG, "drawEllipse");
        Log.i(TAG, JSON.toJSONString(options));
        callback.invoke(base.drawEllipse(options));
    }

    @Override
    @JSMethod(uiThread = true)
    public void fillEllipse(JSONObject options, JSCallback callback) {
        Log.i(TAG, "fillEllipse");
        Log.i(TAG, JSON.toJSONString(options));
        callback.invoke(base.fillEllipse(options));
    }

    @Override
    @JSMethod(uiThread = true)
    public void drawCircle(JSONObject options, JSCallback callback) {
        Log.i(TAG, "drawCircle");
        Log.i(TAG, JSON.toJSONString(options));
        callback.invoke(base.drawCircle(options));
    }

    @Override
    @JSMethod(uiThread = true)
    public void fillCircle(JSONObject options, JSCallback callback) {
        Log.i(TAG, "fillCircle");
        Log.i(TAG, JSON.toJSONString(options));
        callback.invoke(base.fillCircle(options));
    }

    @Override
    @JSMethod(uiThread = true)
    public void drawLine(JSONObject options, JSCallback callback) {
        Log.i(TAG, "drawLine");
        Log.i(TAG, JSON.toJSONString(options));
        // Plain and dashed lines use separate base methods; any dash pattern is read from the
        // options inside base.
        callback.invoke(base.drawLine(options));
    }

    @Override
    @JSMethod(uiThread = true)
    public void drawDashLine(JSONObject options, JSCallback callback) {
        Log.i(TAG, "drawDashLine");
        Log.i(TAG, JSON.toJSONString(options));
        callback.invoke(base.drawDashLine(options));
    }

    @Override
    @JSMethod(uiThread = true)
    public void drawImage(JSONObject options, JSCallback callback) {
        Log.i(TAG, "drawImage");
        Log.i(TAG, JSON.toJSONString(options));
        // Drawing an image into the current page is synchronous, unlike printImage, which prints a
        // whole image through the bridge and answers later.
        callback.invoke(base.drawImage(options));
    }
}
