/*
 * Drives print jobs through the modules against the fixture's printers, which leave each printed
 * label as a file in a temporary folder. The tests check the reply objects, code 0 with data or
 * code 1 on refusal, the number and pixel size of printed files, and which calls keep or drop a
 * job's pages.
 */
package com.syrovia.lpapi.uniplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.syrovia.lpapi.printer.LabelPrinter;

import org.junit.Test;

import java.io.File;
import java.util.List;

public class JobTest extends ModuleFixture {

    @Test
    public void commitsATwoPageJobAsTwoLabels() throws Exception {
        sync.openPrinter(null);
        sync.startJob(params("width", 50, "height", 30));
        for (int page = 0; page < 2; page++) {
            sync.startPage(null);
            sync.endPage(null);
        }
        // Two pages are printed, and the callback reply carries that count.
        assertEquals("{\"code\":0,\"data\":{\"pages\":2}}", callAsync("commitJob", null).toJSONString());
        File[] labels = printed();
        assertEquals(2, labels.length);
        Bitmap label = read(labels[0]);
        // At 8 px a millimetre, 50 x 30 mm is 400 x 240 px.
        assertEquals(400, label.getWidth());
        assertEquals(240, label.getHeight());
        // The commit ended the job, so a second commit is refused.
        assertEquals(1, sync.commitJob(null).get("code"));
    }

    @Test
    public void keepsTheEndedJobsPagesAtItsPixelSize() {
        sync.startJob(params("width", 25.4, "height", 10));
        sync.startPage(null);
        sync.endPage(null);
        sync.startPage(null);
        // endJob keeps the second page that is still open.
        sync.endJob(null);
        List<Bitmap> pages = jobPages();
        assertEquals(2, pages.size());
        // 25.4 mm is one inch, so the width in pixels equals the dpi; 10 mm rounds to 80 px.
        assertEquals(LabelPrinter.DPI, pages.get(1).getWidth());
        assertEquals(80, pages.get(1).getHeight());
        // After endJob no job is running, so cancel keeps both pages.
        sync.cancel(null);
        assertEquals(2, jobPages().size());
    }

    @Test
    public void printsTheGivenImage() throws Exception {
        Bitmap image = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLACK);
        String base64 = encode(image);
        // No printer is open yet, so printing is refused.
        assertEquals(1, sync.printImage(params("image", base64)).get("code"));
        sync.openPrinter(null);
        assertEquals(1, callAsync("printImage", params("image", "not an image")).get("code"));
        assertEquals("{\"code\":0,\"data\":{\"pages\":1}}", callAsync("printImage", params("image", base64)).toJSONString());
        Bitmap label = read(printed()[0]);
        // The label keeps the image's own pixel size, without scaling.
        assertEquals(30, label.getWidth());
        assertEquals(Color.BLACK, label.getPixel(15, 10));
    }

    @Test
    public void refusesACommitWithoutAJobOrAPrinter() throws Exception {
        sync.startJob(params("width", 20, "height", 10));
        // Refused because no printer is open; this reply carries no data.
        assertEquals("{\"code\":1}", callAsync("commitJob", null).toJSONString());
        sync.openPrinter(null);
        sync.endJob(null);
        // The printer is open now, but endJob has already stopped the job.
        assertEquals("{\"code\":1,\"data\":false}", sync.commitJob(null).toJSONString());
        assertEquals(0, printed().length);
    }

    @Test
    public void abortAndCancelDropTheUnfinishedJob() {
        startPage(20, 10);
        sync.endPage(null);
        sync.abortJob(null);
        assertTrue(jobPages().isEmpty());
        startPage(20, 10);
        sync.endPage(null);
        sync.cancel(null);
        assertTrue(jobPages().isEmpty());
        // After abort and cancel no job is running, so startPage is refused.
        assertEquals(1, sync.startPage(null).get("code"));
    }

    @Test
    public void refusesAJobWithoutASize() {
        assertEquals(1, sync.startJob(params("width", 0, "height", 10)).get("code"));
        // A missing height reads as 0 and is refused as well.
        assertEquals(1, sync.startJob(params("width", 10)).get("code"));
    }
}
