package com.taobao.weex.common;

/**
 * Stand-in for the Weex host's module base class, which no registry here serves. The host
 * (uni-app) creates the subclasses and calls their {@link com.taobao.weex.annotation.JSMethod}
 * methods by name; the modules use nothing of this class.
 */
public abstract class WXModule {
}
