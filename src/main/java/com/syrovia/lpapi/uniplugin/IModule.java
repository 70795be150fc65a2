/*
 * Defines the operations a printing plugin exposes to a Weex script layer, in two parallel forms
 * whose method names match one to one. Every operation takes its arguments as a single fastjson
 * JSONObject. The outer interface returns its result as a JSONObject, while the nested
 * asynchronous interface returns nothing and hands the result to a JSCallback. The operations
 * cover printer discovery and connection, drawing settings, job and page control, and drawing of
 * text, images, barcodes and shapes. Neither interface fixes the keys of the parameter or result
 * objects, so the expected keys are set entirely by the implementing class.
 */
package com.syrovia.lpapi.uniplugin;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;

/**
 * Synchronous form: the caller gets each result only when the method returns, so a slow printer
 * operation holds the calling thread for its whole duration. Getter and setter pairs, such as
 * those for horizontal, vertical and pen alignment and for orientation, have the same params-in,
 * JSONObject-out shape as the action methods, so any value or status a getter reports must travel
 * inside the returned object. The job and page methods come in start and end pairs, but the
 * interface itself enforces no call order, leaving any check of it to the implementation.
 */
public interface IModule {

    // 获取打印机列表
    JSONObject getPrinters(JSONObject params);

    // 获取第一台打印机信息
    JSONObject getFirstPrinter(JSONObject params);

    // 获取打印机状态
    JSONObject getPrinterState(JSONObject params);

    // 获取打印机名称
    JSONObject getPrinterName(JSONObject params);

    // 获取打印机详细信息
    JSONObject getPrinterInfo(JSONObject params);

    // 是否已打开
    JSONObject isPrinterOpened(JSONObject params);

    // 打开打印机
    JSONObject openPrinter(JSONObject params);

    // 关闭打印机
    JSONObject closePrinter(JSONObject params);

    // 取消
    JSONObject cancel(JSONObject params);

    // 设置绘图属性
    JSONObject setDrawParam(JSONObject params);

    /** @brief 获取水平对齐方式 */
    JSONObject getItemHorizontalAlignment(JSONObject params);
    /** @brief 设置水平对齐方式 */
    JSONObject setItemHorizontalAlignment(JSONObject params);
    /** @brief 获取笔的对齐方式 */
    JSONObject getItemPenAlignment(JSONObject params);
    /** @brief 设置笔的对齐方式 */
    JSONObject setItemPenAlignment(JSONObject params);
    /** @brief 获取垂直对齐方式 */
    JSONObject getItemVerticalAlignment(JSONObject params);
    /** @brief 设置垂直对齐方式 */
    JSONObject setItemVerticalAlignment(JSONObject params);
    /** @brief 获取打印方向 */
    JSONObject getItemOrientation(JSONObject params);
    /** @brief 设置打印方向 */
    JSONObject setItemOrientation(JSONObject params);
    // 设置背景
    JSONObject setBackground(JSONObject params);
    // 开始一个打印任务
    JSONObject startJob(JSONObject params);
    // 中断当前打印任务
    JSONObject abortJob(JSONObject params);
    // 结束打印
    JSONObject endJob(JSONObject params);
    // 提交打印
    JSONObject commitJob(JSONObject params);
    // 获取打印作业的页数
    JSONObject getJobPages(JSONObject params);
    // 开始一页
    JSONObject startPage(JSONObject params);
    // 结束页
    JSONObject endPage(JSONObject params);
    // 打印图片
    JSONObject printImage(JSONObject params);
    // 绘制图片
    JSONObject drawImage(JSONObject params);
    // 绘制文本
    JSONObject drawText(JSONObject params);
    // 绘制一维条形码
    JSONObject draw1DBarcode(JSONObject params);
    // 绘制二维码（QRCode）
    JSONObject draw2DQRCode(JSONObject params);
    // 绘制二维码（PDF417）
    JSONObject draw2DPdf417(JSONObject params);
    // 绘制直线
    JSONObject drawLine(JSONObject params);
    // 绘制虚线
    JSONObject drawDashLine(JSONObject params);
    // 绘制矩形
    JSONObject drawRectangle(JSONObject params);
    // 绘制填充矩形
    JSONObject fillRectangle(JSONObject params);
    // 绘制圆角矩形
    JSONObject drawRoundRectangle(JSONObject params);
    // 绘制填充圆角矩形
    JSONObject fillRoundRectangle(JSONObject params);
    // 绘制圆
    JSONObject drawCircle(JSONObject params);
    // 绘制填充圆
    JSONObject fillCircle(JSONObject params);
    // 绘制椭圆
    JSONObject drawEllipse(JSONObject params);
    // 绘制填充椭圆
    JSONObject fillEllipse(JSONObject params);

    /**
     * Asynchronous form of the same operation set: every method is void and takes the same
     * JSONObject params plus a JSCallback, and the result reaches the script side through that
     * callback instead of through a return value. As a member of an interface, it is implicitly
     * public and static, so it is referenced as IModule.IAsyncModule and can be implemented
     * without implementing IModule. Its methods match IModule's by name and parameters, so one
     * class can compute the JSONObject once and either return it or pass it to the callback.
     * Whether the callback runs on the calling thread or later is left to the implementation.
     */
    interface IAsyncModule {

        // 获取打印机列表
        void getPrinters(JSONObject params, JSCallback callback);

        // 获取第一台打印机信息
        void getFirstPrinter(JSONObject params, JSCallback callback);

        // 获取打印机状态
        void getPrinterState(JSONObject params, JSCallback callback);

        // 获取打印机名称
        void getPrinterName(JSONObject params, JSCallback callback);

        // 获取打印机详细信息
        void getPrinterInfo(JSONObject params, JSCallback callback);

        // 是否已打开
        void isPrinterOpened(JSONObject params, JSCallback callback);

        // 打开打印机
        void openPrinter(JSONObject params, JSCallback callback);

        // 关闭打印机
        void closePrinter(JSONObject params, JSCallback callback);
        // 取消
        void cancel(JSONObject params, JSCallback callback);

        // 设置绘图属性
        void setDrawParam(JSONObject params, JSCallback callback);

        /** @brief 获取水平对齐方式 */
        void getItemHorizontalAlignment(JSONObject params, JSCallback callback);
        /** @brief 设置水平对齐方式 */
        void setItemHorizontalAlignment(JSONObject params, JSCallback callback);
        /** @brief 获取笔的对齐方式 */
        void getItemPenAlignment(JSONObject params, JSCallback callback);
        /** @brief 设置笔的对齐方式 */
        void setItemPenAlignment(JSONObject params, JSCallback callback);
        /** @brief 获取垂直对齐方式 */
        void getItemVerticalAlignment(JSONObject params, JSCallback callback);
        /** @brief 设置垂直对齐方式 */
        void setItemVerticalAlignment(JSONObject params, JSCallback callback);
        /** @brief 获取打印方向 */
        void getItemOrientation(JSONObject params, JSCallback callback);
        /** @brief 设置打印方向 */
        void setItemOrientation(JSONObject params, JSCallback callback);
        // 设置背景
        void setBackground(JSONObject params, JSCallback callback);
        // 开始一个打印任务
        void startJob(JSONObject params, JSCallback callback);
        // 中断当前打印任务
        void abortJob(JSONObject params, JSCallback callback);
        // 结束打印
        void endJob(JSONObject params, JSCallback callback);
        // 提交打印
        void commitJob(JSONObject params, JSCallback callback);
        // 获取打印作业的页数
        void getJobPages(JSONObject params, JSCallback callback);
        // 开始一页
        void startPage(JSONObject params, JSCallback callback);
        // 结束页
        void endPage(JSONObject params, JSCallback callback);
        // 打印图片
        void printImage(JSONObject params, JSCallback callback);
        // 绘制图片
        void drawImage(JSONObject params, JSCallback callback);
        // 绘制文本
        void drawText(JSONObject params, JSCallback callback);
        // 绘制一维条形码
        void draw1DBarcode(JSONObject params, JSCallback callback);
        // 绘制二维码（QRCode）
        void draw2DQRCode(JSONObject params, JSCallback callback);
        // 绘制二维码（PDF417）
        void draw2DPdf417(JSONObject params, JSCallback callback);
        // 绘制直线
        void drawLine(JSONObject params, JSCallback callback);
        // 绘制虚线
        void drawDashLine(JSONObject params, JSCallback callback);
        // 绘制矩形
        void drawRectangle(JSONObject params, JSCallback callback);
        // 绘制填充矩形
        void fillRectangle(JSONObject params, JSCallback callback);
        // 绘制圆角矩形
        void drawRoundRectangle(JSONObject params, JSCallback callback);
        // 绘制填充圆角矩形
        void fillRoundRectangle(JSONObject params, JSCallback callback);
        // 绘制圆
        void drawCircle(JSONObject params, JSCallback callback);
        // 绘制填充圆
        void fillCircle(JSONObject params, JSCallback callback);
        // 绘制椭圆
        void drawEllipse(JSONObject params, JSCallback callback);
        // 绘制填充椭圆
        void fillEllipse(JSONObject params, JSCallback callback);
    }

}
