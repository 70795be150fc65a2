/*
 * Draws single items on fresh pages through the modules and checks where ink lands on the
 * resulting page. Helpers turn millimetre positions into pixels, measure the bounds of the dark
 * pixels and decode barcodes with ZXing, so the tests assert positions rather than exact images.
 * Each test starts a job and a page, draws, then reads the page back through endPage. Every test
 * relies on the fixture resetting orientation and alignments before it runs.
 */
package com.syrovia.lpapi.uniplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.syrovia.lpapi.printer.LabelPrinter;

import org.junit.Test;

/** Pages are drawn at 203 dpi: 8 pixels a millimetre. */
public class DrawingTest extends ModuleFixture {

    private static boolean dark(Bitmap page, float xMm, float yMm) {
        float pixelsPerMm = LabelPrinter.DPI / 25.4f;
        // A pixel is dark when its red channel is below 128, so black ink counts as dark and a red
        // background as light.
        return Color.red(page.getPixel(Math.round(xMm * pixelsPerMm), Math.round(yMm * pixelsPerMm))) < 128;
    }

    /** The bounds of the page's dark pixels. */
    private static Rect ink(Bitmap page) {
        // The rect starts inverted, so a page with no dark pixels gives a rect whose left exceeds
        // its right.
        Rect bounds = new Rect(page.getWidth(), page.getHeight(), 0, 0);
        for (int y = 0; y < page.getHeight(); y++) {
            for (int x = 0; x < page.getWidth(); x++) {
                if (Color.red(page.getPixel(x, y)) >= 128) continue;
                // right and bottom are exclusive, hence the + 1.
                bounds.set(Math.min(bounds.left, x), Math.min(bounds.top, y),
                        Math.max(bounds.right, x + 1), Math.max(bounds.bottom, y + 1));
            }
        }
        return bounds;
    }

    private static String decode(Bitmap page) throws Exception {
        int[] pixels = new int[page.getWidth() * page.getHeight()];
        page.getPixels(pixels, 0, page.getWidth(), 0, 0, page.getWidth(), page.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(page.getWidth(), page.getHeight(), pixels);
        // HybridBinarizer thresholds the page; when no code can be read, decode throws instead of
        // returning.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void textLandsInItsBoxAndFollowsTheAlignments() throws Exception {
        startPage(40, 20);
        // Relies on the callback module drawing onto the same page that the sync module ends
        // below.
        callAsync("drawText", params("text", "Label", "x", 5, "y", 5, "width", 30, "height", 10));
        Rect left = ink(endPage());
        // The box starts at 5 mm = 40 px; left alignment puts the ink within the first millimetre,
        // and top alignment keeps it above the box middle at 80 px.
        assertTrue(left.toString(), left.left >= 40 && left.left < 48 && left.top >= 40 && left.bottom < 80);
        sync.setItemHorizontalAlignment(params("alignment", 2));
        sync.setItemVerticalAlignment(params("alignment", 2));
        startPage(40, 20);
        sync.drawText(params("text", "Label", "x", 5, "y", 5, "width", 30, "height", 10));
        Rect right = ink(endPage());
        assertEquals(left.width(), right.width());
        // After right and bottom alignment the ink ends at the box's right edge, 35 mm = 280 px,
        // and its bottom, 15 mm = 120 px.
        assertTrue(right.toString(), right.right <= 280 && right.right > 270 && right.bottom <= 120 && right.top > 80);
    }

    @Test
    public void codesDecodeToTheirText() throws Exception {
        startPage(40, 40);
        sync.draw2DQRCode(params("text", "label 42", "x", 5, "y", 5, "width", 20));
        Bitmap page = endPage();
        assertEquals("label 42", decode(page));
        // From 5 mm to 25 mm is 40 to 200 px, which shows the QR code has no margin and fills its
        // square.
        assertEquals(new Rect(40, 40, 200, 200), ink(page));
        startPage(40, 20);
        sync.draw1DBarcode(params("text", "12345", "x", 5, "y", 2, "width", 30, "height", 15, "textHeight", 4));
        page = endPage();
        assertEquals("12345", decode(page));
        // The bars span y 2 to 13 mm (the 17 mm bottom less the 4 mm text strip). At x 5 mm the
        // first bar is dark at 8 mm, but the centred text leaves 15 mm white, and its ink still
        // reaches below 14 mm.
        assertTrue(dark(page, 5, 8) && !dark(page, 5, 15) && ink(page).bottom > 14 * 8);
    }

    @Test
    public void filledAndOutlinedShapesDifferInside() {
        startPage(40, 20);
        sync.fillRectangle(params("x", 2, "y", 2, "width", 10, "height", 10));
        sync.drawRectangle(params("x", 15, "y", 2, "width", 10, "height", 10, "lineWidth", 0.5));
        sync.fillCircle(params("x", 33, "y", 7, "radius", 4));
        Bitmap page = endPage();
        // The fill darkens the centre at 7 mm; the outline darkens its edge at 15 mm but leaves
        // its centre at 20 mm white.
        assertTrue(dark(page, 7, 7) && dark(page, 15, 7) && !dark(page, 20, 7) && dark(page, 33, 7));
        startPage(40, 20);
        sync.drawCircle(params("x", 33, "y", 7, "radius", 4, "lineWidth", 0.5));
        page = endPage();
        // 29 mm is 33 mm less the 4 mm radius, which lies on the outline.
        assertTrue(!dark(page, 33, 7) && dark(page, 29, 7));
    }

    @Test
    public void penAlignmentPutsTheOutlineInsideItsBox() {
        startPage(40, 20);
        sync.drawRectangle(params("x", 5, "y", 5, "width", 10, "height", 10, "lineWidth", 1));
        // With a centred pen, the 1 mm stroke on the 5 mm edge spans 4.5 to 5.5 mm, so 4.75 mm is
        // dark.
        assertTrue(dark(endPage(), 4.75f, 10));
        sync.setItemPenAlignment(params("alignment", 1));
        startPage(40, 20);
        sync.drawRoundRectangle(params("x", 5, "y", 5, "width", 10, "height", 10, "lineWidth", 1,
                "cornerWidth", 1, "cornerHeight", 1));
        Bitmap page = endPage();
        // With pen alignment 1 the stroke moves inside, to 5.0 to 6.0 mm.
        assertTrue(!dark(page, 4.75f, 10) && dark(page, 5.25f, 10));
    }

    @Test
    public void orientationTurnsAnItemClockwiseAboutItsCentre() {
        // The left half is black, so the turn shows where the black goes.
        Bitmap leftHalfBlack = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        leftHalfBlack.eraseColor(Color.WHITE);
        leftHalfBlack.setPixel(0, 0, Color.BLACK);
        sync.setItemOrientation(params("orientation", 90));
        startPage(40, 20);
        sync.drawImage(params("image", encode(leftHalfBlack), "x", 10, "y", 5, "width", 20, "height", 10));
        sync.drawLine(params("x1", 30, "y1", 10, "x2", 40, "y2", 10, "lineWidth", 1));
        Bitmap page = endPage();
        // The image box, 10..30 by 5..15 mm, turns about (20, 10) into 15..25 by 0..20 with its
        // black half on top. The line from 30 to 40 mm at y 10 turns about (35, 10) into a
        // vertical line at x 35.
        assertTrue(dark(page, 20, 3) && !dark(page, 20, 12) && dark(page, 35, 6) && !dark(page, 32, 10));
    }

    @Test
    public void dashLinesLeaveGaps() {
        startPage(40, 20);
        sync.drawDashLine(params("x1", 0, "y1", 10, "x2", 40, "y2", 10, "lineWidth", 1, "dashLen", new float[] {2, 3}));
        Bitmap page = endPage();
        // Dash 0..2 mm, gap 2..5 mm, dash 5..7 mm: dark at 1, light at 3.5, dark at 6.
        assertTrue(dark(page, 1, 10) && !dark(page, 3.5f, 10) && dark(page, 6, 10));
    }

    @Test
    public void imagesAndBackgroundsFillTheirBoxes() {
        Bitmap image = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLACK);
        sync.setBackground(params("color", "#FF0000"));
        startPage(40, 20);
        sync.drawImage(params("image", encode(image), "x", 10, "y", 5, "width", 20, "height", 10));
        Bitmap page = endPage();
        // The background is reset before the asserts, so even a failing assert leaves white for
        // later tests; the fixture does not reset it.
        sync.setBackground(params("color", "#FFFFFF"));
        // The image box, 10..30 by 5..15 mm, is 80..240 by 40..120 px; the red page does not count
        // as dark.
        assertEquals(new Rect(80, 40, 240, 120), ink(page));
        assertEquals(Color.RED, page.getPixel(0, 0));
    }

    @Test
    public void settersRefuseValuesOutsideTheirLists() {
        sync.setItemOrientation(params("orientation", 270));
        // Code 1 marks a refused value, and the previous setting is kept: orientation stays 270.
        assertEquals(1, sync.setItemOrientation(params("orientation", 45)).get("code"));
        assertEquals(270, sync.getItemOrientation(null).get("data"));
        assertEquals(1, sync.setItemHorizontalAlignment(params("alignment", 3)).get("code"));
        assertEquals(1, sync.setItemPenAlignment(params("alignment", 2)).get("code"));
        // 1 lies within 0..2, so it is accepted with code 0.
        assertEquals(0, sync.setItemVerticalAlignment(params("alignment", 1)).get("code"));
        assertEquals(1, sync.getItemVerticalAlignment(null).get("data"));
        sync.setBackground(params("color", "red"));
        startPage(10, 10);
        // A colour name fails the #RRGGBB check, so the page stays white.
        assertNotEquals(Color.RED, endPage().getPixel(0, 0));
    }
}
