/*
 * Checks the module's printer-access calls against a printer list of A1, A2 and B, both as direct
 * sync methods and as calls made by method name through callAsync. Name filters match by prefix. A
 * lookup with no match answers only code 0, and a refused open answers code 1. An open with an
 * empty name picks the first printer in range.
 */
package com.syrovia.lpapi.uniplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import java.util.Arrays;

public class PrinterAccessTest extends ModuleFixture {

    @Test
    public void listsThePrintersInRangeByNamePrefix() throws Exception {
        assertEquals(Arrays.asList("A1", "A2", "B"), sync.getPrinters(null).get("data"));
        assertEquals(Arrays.asList("A1", "A2"), callAsync("getPrinters", params("name", "A")).get("data"));
        assertEquals("B", sync.getFirstPrinter(params("name", "B")).get("data"));
        // No printer starts with C, so the result has no data key, yet the code stays 0.
        assertEquals("{\"code\":0}", callAsync("getFirstPrinter", params("name", "C")).toJSONString());
    }

    @Test
    public void opensAPrinterByNameAndReportsIt() throws Exception {
        assertEquals("{\"code\":0,\"data\":\"A2\"}", callAsync("openPrinter", params("name", "A2")).toJSONString());
        assertEquals(true, sync.isPrinterOpened(null).get("data"));
        assertEquals("A2", callAsync("getPrinterName", null).get("data"));
        assertEquals("{\"name\":\"A2\",\"dpi\":203}", sync.getPrinterInfo(null).getJSONObject("data").toJSONString());
        assertEquals("connected", sync.getPrinterState(null).get("data"));
    }

    @Test
    public void opensTheFirstPrinterWithoutAName() {
        // An empty name falls back to the first listed printer, A1, as the next line checks.
        assertEquals(0, sync.openPrinter(params("name", "")).get("code"));
        assertEquals("A1", sync.getPrinterName(null).get("data"));
    }

    @Test
    public void refusesAPrinterOutOfRange() throws Exception {
        assertEquals("{\"code\":1}", callAsync("openPrinter", params("name", "C")).toJSONString());
        // The sync form of a failed open also carries data false, which the async form omits.
        assertEquals("{\"code\":1,\"data\":false}", sync.openPrinter(params("name", "C")).toJSONString());
        // With the property cleared, no printer is in range, so even an open without a name fails.
        System.clearProperty("lpapi.printers");
        assertEquals(1, sync.openPrinter(null).get("code"));
        assertEquals(false, sync.isPrinterOpened(null).get("data"));
    }

    @Test
    public void closesThePrinter() throws Exception {
        sync.openPrinter(null);
        callAsync("closePrinter", null);
        JSONObject opened = sync.isPrinterOpened(null);
        // Once closed, the printer answers code 1 here rather than data false.
        assertEquals(1, opened.get("code"));
        assertEquals("disconnected", sync.getPrinterState(null).get("data"));
        assertFalse(sync.getPrinterInfo(null).containsKey("data"));
    }
}
