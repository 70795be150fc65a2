/*
 * Reads a JSON array of calls from a file and runs each one, in file order, against one
 * synchronous and one callback module found by reflection. Each entry names a method and may carry
 * options, and its sync flag picks which module handles it. The synchronous reply is passed to the
 * same printing callback the callback form receives, so both kinds print alike. Every call goes to
 * the same two module objects, so an earlier call such as opening a printer or starting a job
 * shapes what later calls see.
 */
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syrovia.lpapi.uniplugin.LPAPIModule;
import com.syrovia.lpapi.uniplugin.LPAPISyncModule;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Does the Weex host's part: creates both modules, reads the calls from the JSON file in the
 * system property calls (default example/label.json) and calls each JSMethod by its name, printing
 * one line per call: the method and its reply.
 */
@RunWith(RobolectricTestRunner.class)
public class LabelExample {

    @Test
    public void run() throws Exception {
        LPAPISyncModule syncModule = new LPAPISyncModule();
        LPAPIModule asyncModule = new LPAPIModule();
        String path = System.getProperty("calls", "example/label.json");
        JSONArray calls = JSON.parseArray(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        for (int i = 0; i < calls.size(); i++) {
            JSONObject call = calls.getJSONObject(i);
            String name = call.getString("method");
            // A missing options key gives an empty object, so every method receives a JSONObject.
            JSONObject options = call.containsKey("options") ? call.getJSONObject("options") : new JSONObject();
            JSCallback callback = data -> System.out.println(name + " " + JSON.toJSONString(data));
            // getBooleanValue reads a missing sync key as false, so a call uses the callback form
            // unless it asks otherwise.
            if (call.getBooleanValue("sync")) {
                callback.invoke(jsMethod(syncModule, name, JSONObject.class).invoke(syncModule, options));
            } else {
                jsMethod(asyncModule, name, JSONObject.class, JSCallback.class).invoke(asyncModule, options, callback);
            }
        }
    }

    private static Method jsMethod(Object module, String name, Class<?>... parameterTypes) throws Exception {
        // getMethod needs exactly these parameter types and throws NoSuchMethodException when no
        // public method matches the name.
        Method method = module.getClass().getMethod(name, parameterTypes);
        // Methods without JSMethod are refused, so only methods exposed to scripts can be reached
        // from the calls file.
        if (!method.isAnnotationPresent(JSMethod.class)) throw new NoSuchMethodException(name + " is no JSMethod");
        return method;
    }
}
