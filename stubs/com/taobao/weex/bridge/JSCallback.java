package com.taobao.weex.bridge;

/**
 * Stand-in for the Weex host's callback, which no registry here serves: the host hands one to a
 * module method, and invoke sends its data back to the page.
 */
public interface JSCallback {
    void invoke(Object data);
}
