/*
 * Base class for the plugin tests: it holds one synchronous and one callback module, sets the
 * lpapi.printers and lpapi.output system properties, and resets the printer, job and item settings
 * before each test. Helpers build params from key and value pairs, call the callback form of a
 * method and capture its reply, open a page of a given size, and move bitmaps to and from base64
 * PNG or printed files.
 */
package com.syrovia.lpapi.uniplugin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Joins both modules as the host does, with printers A1, A2 and B in range, printing into a temporary folder. */
@RunWith(RobolectricTestRunner.class)
public abstract class ModuleFixture {
    @Rule
    public TemporaryFolder output = new TemporaryFolder();

    final LPAPISyncModule sync = new LPAPISyncModule();
    final LPAPIModule async = new LPAPIModule();

    @Before
    public void setUp() {
        System.setProperty("lpapi.printers", "A1,A2,B");
        System.setProperty("lpapi.output", output.getRoot().getPath());
        // Background, font and line width are not reset here, so a test that changes them must
        // restore them itself.
        sync.closePrinter(null);
        sync.abortJob(null);
        sync.setItemOrientation(params("orientation", 0));
        sync.setItemHorizontalAlignment(params("alignment", 0));
        sync.setItemVerticalAlignment(params("alignment", 0));
        sync.setItemPenAlignment(params("alignment", 0));
    }

    static JSONObject params(Object... keysAndValues) {
        JSONObject params = new JSONObject();
        // Even positions must be String keys, each followed by its value; an odd-length array
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2) params.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return params;
    }

    /** Calls the callback form of method and returns the one reply it answers with. */
    JSONObject callAsync(String method, JSONObject params) throws Exception {
        List<Object> replies = new ArrayList<>();
        Method jsMethod = LPAPIModule.class.getMethod(method, JSONObject.class, com.taobao.weex.bridge.JSCallback.class);
        jsMethod.invoke(async, params, (com.taobao.weex.bridge.JSCallback) replies::add);
        // get(0) throws if the method has not answered by the time it returns.
        return (JSONObject) replies.get(0);
    }

    /** A job of width x height mm with one open page. */
    void startPage(int width, int height) {
        // Refusals are ignored: with a bad size, startJob fails and startPage opens no page.
        sync.startJob(params("width", width, "height", height));
        sync.startPage(null);
    }

    List<Bitmap> jobPages() {
        List<Bitmap> pages = new ArrayList<>();
        for (Object page : sync.getJobPages(null).getJSONArray("data")) pages.add(decode((String) page));
        return pages;
    }

    /** Ends the page and job and returns the page. */
    Bitmap endPage() {
        sync.endJob(null);
        // Only the first page is returned, so the tests use single-page jobs.
        return jobPages().get(0);
    }

    static String encode(Bitmap image) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        return Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
    }

    static Bitmap decode(String base64) {
        byte[] png = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    File[] printed() {
        File[] labels = output.getRoot().listFiles();
        // listFiles gives no order, so the names are sorted and labels[0] is the first file by
        // name.
        Arrays.sort(labels);
        return labels;
    }

    static Bitmap read(File label) throws Exception {
        byte[] png = Files.readAllBytes(label.toPath());
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }
}
