/*
 * Turns script calls into printed labels: it picks a printer by name prefix, builds a job of
 * bitmap pages, draws text, codes, shapes and images on them, and sends the pages to the printer.
 * One shared instance holds all state: the open printer, the job's pixel size and dpi, the open
 * page, the finished pages, and item settings that apply to every later drawing call. Calls must
 * come in the order startJob, startPage, drawing calls, endPage or endJob, then commitJob. A
 * drawing call with no open page draws nothing. Millimetres become pixels through px, at the dpi
 * captured when the job starts.
 */
package com.syrovia.lpapi.uniplugin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Base64;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.syrovia.lpapi.printer.LabelPrinter;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the printer connection, the current job with its pages, and the settings for items drawn
 * on them. Lengths in the params are millimetres; pages are drawn at the job's resolution.
 */
public class LPAPIBridge {

    /** Answers a call that finishes later: success with the result, or fail with a message. */
    public abstract static class IResponse {
        /**
         * Delivers a structured result, such as the page count that print reports.
         */
        abstract void success(JSONObject data);

        abstract void success(String data);

        /**
         * Reports a failure message; print uses it when the printer refuses a label.
         */
        abstract void fail(String data);
    }

    /**
     * Created eagerly and handed out by getInstance, so every caller shares one printer, one job
     * and one set of settings.
     */
    private static final LPAPIBridge instance = new LPAPIBridge();

    /**
     * Null means no printer is open; set by openPrinterSync and cleared by closePrinter.
     */
    private LabelPrinter printer;
    /**
     * True from startJob until endJob or abortJob; startPage and commitJob check it.
     */
    private boolean jobStarted;
    /**
     * Page size in pixels, fixed by startJob from millimetres at the job's dpi.
     */
    private int pageWidth;
    private int pageHeight;
    /**
     * Scale used by px; startJob resets it from the open printer, or to LabelPrinter.DPI when none
     * is open.
     */
    private float dpi = LabelPrinter.DPI;
    /**
     * The page being drawn on; it is null between pages, which makes every drawing call a no-op.
     */
    private Bitmap page;
    /**
     * Finished pages in endPage order; only abortJob clears them, and startJob calls abortJob.
     */
    private final List<Bitmap> pages = new ArrayList<>();

    private String fontName = "sans-serif";
    /**
     * Default outline width in millimetres, used when a call gives no lineWidth.
     */
    private float lineWidth = 0.3f;
    /**
     * Degrees, limited to 0, 90, 180 or 270, applied by itemCanvas as a clockwise turn about each
     * item's box centre.
     */
    private int orientation;
    /**
     * Ranges 0..2 and indexes the normal, centre and opposite layout alignments in drawText.
     */
    private int horizontalAlignment;
    /**
     * Ranges 0..2; drawText moves text down by half the spare height per step, so 0 is top, 1
     * middle and 2 bottom.
     */
    private int verticalAlignment;
    /**
     * Either 0 or 1; with 1, pen insets outlines so that they lie inside their box.
     */
    private int penAlignment;
    /**
     * startPage paints this colour first and then stretches backgroundImage, when set, over the
     * whole page.
     */
    private int backgroundColor = Color.WHITE;
    private Bitmap backgroundImage;

    public static LPAPIBridge getInstance() {
        return instance;
    }

    // region 1. 打印机访问

    public List<String> getAllPrinterAddresses(JSONObject params) {
        // A null params or a missing name matches every printer; otherwise names are kept by
        // prefix, in the order LabelPrinter.inRange yields them.
        String name = params == null ? null : params.getString("name");
        List<String> names = new ArrayList<>();
        for (String printerName : LabelPrinter.inRange()) {
            if (name == null || printerName.startsWith(name)) names.add(printerName);
        }
        return names;
    }

    public String getFirstPrinter(JSONObject params) {
        List<String> names = getAllPrinterAddresses(params);
        return names.isEmpty() ? null : names.get(0);
    }

    /** Opens the first printer in range whose name starts with params.name; false when none. */
    public boolean openPrinterSync(JSONObject params) {
        // Replaces any printer already open; when nothing matches, printer becomes null, so a
        // failed call also drops the earlier printer.
        String name = getFirstPrinter(params);
        printer = name == null ? null : LabelPrinter.open(name);
        return printer != null;
    }

    /** Answers with the printer's name; false when no printer in range matches. */
    public boolean openPrinter(JSONObject params, IResponse response) {
        // On false the response is not answered, so the caller has to report the failure itself.
        if (!openPrinterSync(params)) return false;
        response.success(printer.getName());
        return true;
    }

    public boolean isPrinterOpened() {
        return printer != null;
    }

    public String getPrinterName() {
        return printer == null ? null : printer.getName();
    }

    public JSONObject getPrinterInfo() {
        // Gives null with no open printer; otherwise a new object holding name and dpi.
        if (printer == null) return null;
        JSONObject info = new JSONObject();
        info.put("name", printer.getName());
        info.put("dpi", printer.getDpi());
        return info;
    }

    public String getPrinterState() {
        // Depends only on whether a printer object is held; the device is not asked.
        return printer == null ? "disconnected" : "connected";
    }

    public void closePrinter() {
        // Only drops the reference: the job and its pages remain, but commitJob and printImage
        // refuse until a printer is opened again.
        printer = null;
    }

    /** Drops the unfinished job; the pages of an ended job stay. */
    public void cancel() {
        // The guard matters because abortJob also clears the finished pages.
        if (jobStarted) abortJob();
    }

    // endregion

    // region 2. 打印任务

    /** Prints the base64 image as one label; false with no open printer or an unreadable image. */
    public boolean printImage(JSONObject params, IResponse response) {
        // The image is decoded before the printer check, and either failure returns false without
        // answering the response.
        Bitmap image = decodeImage(params.getString("image"));
        if (printer == null || image == null) return false;
        // Goes through the same path as a job, so success reports one page.
        return print(Collections.singletonList(image), response);
    }

    public boolean startJob(JSONObject params) {
        // getFloatValue reads a missing key as 0, so an absent width or height fails the check
        // below.
        float width = params.getFloatValue("width");
        float height = params.getFloatValue("height");
        if (width <= 0 || height <= 0) return false;
        abortJob();
        // The dpi is taken here, so a printer opened after startJob does not change this job's
        // scale.
        dpi = printer == null ? LabelPrinter.DPI : printer.getDpi();
        // Example: 50 mm at 203 dpi is 50 × 203 / 25.4 = 399.6, rounded to 400 px; 30 mm gives
        // 239.8, rounded to 240 px.
        pageWidth = Math.round(px(width));
        pageHeight = Math.round(px(height));
        jobStarted = true;
        return true;
    }

    public void abortJob() {
        // Discards the open page and every finished page of the job.
        jobStarted = false;
        page = null;
        pages.clear();
    }

    public void endJob() {
        // A page still open is kept rather than dropped, and then the job stops, so no new page
        // can start.
        endPage();
        jobStarted = false;
    }

    /** Ends the job and prints its pages; false without a job or an open printer. */
    public boolean commitJob(JSONObject params, IResponse response) {
        // Checked before endJob, so a refused commit leaves the job and its open page untouched.
        if (!jobStarted || printer == null) return false;
        endJob();
        // The pages stay in the list after printing, so getJobPages still returns them.
        return print(pages, response);
    }

    public boolean startPage() {
        if (!jobStarted) return false;
        // A page that is already open is replaced without being kept; call endPage first to keep
        // it.
        page = Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(page);
        canvas.drawColor(backgroundColor);
        if (backgroundImage != null) {
            // A null source rect and a null paint map the whole image onto the page rect,
            // stretching it.
            canvas.drawBitmap(backgroundImage, null, new RectF(0, 0, pageWidth, pageHeight), null);
        }
        return true;
    }

    public void endPage() {
        // With no open page nothing is added, so calling this twice adds the page only once.
        if (page != null) pages.add(page);
        page = null;
    }

    /** The finished pages of the current or last job, each a base64 PNG. */
    public List<String> getJobPages() {
        List<String> images = new ArrayList<>();
        for (Bitmap bitmap : pages) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // Every page is re-encoded on each call; nothing is cached.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            images.add(Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
        }
        return images;
    }

    /**
     * Sends labels in order and stops at the first one the printer refuses, so the labels before
     * it have already been sent; both callers make sure printer is not null first.
     */
    private boolean print(List<Bitmap> labels, IResponse response) {
        for (Bitmap label : labels) {
            if (!printer.print(label)) {
                // With a response the failure is answered through it, so the request was taken.
                if (response != null) response.fail("print failed");
                // Without a response, false is the only sign of the failure.
                return response != null;
            }
        }
        if (response != null) {
            JSONObject result = new JSONObject();
            // Reached only when every label was accepted, so the list size is the number of labels
            // printed.
            result.put("pages", labels.size());
            response.success(result);
        }
        return true;
    }

    // endregion

    // region 3. 页配置

    public void setDrawParam(JSONObject params) {
        // Only the keys present change a setting; fontName is read each time a text paint is made,
        // and lineWidth serves as the outline default in mm.
        if (params.containsKey("fontName")) fontName = params.getString("fontName");
        if (params.containsKey("lineWidth")) lineWidth = params.getFloatValue("lineWidth");
    }

    public int getItemOrientation() {
        return orientation;
    }

    public boolean setItemOrientation(JSONObject params) {
        Integer value = params.getInteger("orientation");
        // Accepts only 0, 90, 180 and 270; any other value, or a missing key, leaves the
        // orientation unchanged.
        if (value == null || value < 0 || value > 270 || value % 90 != 0) return false;
        orientation = value;
        return true;
    }

    public int getItemHorizontalAlignment() {
        return horizontalAlignment;
    }

    public boolean setItemHorizontalAlignment(JSONObject params) {
        // Horizontal alignment allows 0..2, one value for each layout alignment that drawText
        // indexes.
        Integer value = alignment(params, 2);
        if (value != null) horizontalAlignment = value;
        return value != null;
    }

    public int getItemVerticalAlignment() {
        return verticalAlignment;
    }

    public boolean setItemVerticalAlignment(JSONObject params) {
        // Vertical alignment also allows 0..2, because drawText multiplies the spare height by
        // value / 2.
        Integer value = alignment(params, 2);
        if (value != null) verticalAlignment = value;
        return value != null;
    }

    public int getItemPenAlignment() {
        return penAlignment;
    }

    public boolean setItemPenAlignment(JSONObject params) {
        // Pen alignment allows only 0 and 1, and pen insets the outline only for 1.
        Integer value = alignment(params, 1);
        if (value != null) penAlignment = value;
        return value != null;
    }

    /** params.alignment when it lies in 0..max, else null. */
    private Integer alignment(JSONObject params, int max) {
        Integer value = params.getInteger("alignment");
        // A missing key gives null and is refused in the same way as a value out of range.
        return value != null && value >= 0 && value <= max ? value : null;
    }

    /** What each later page starts with: params.color (#RRGGBB) or params.image (base64). */
    public void setBackground(JSONObject params) {
        String color = params.getString("color");
        // The colour must be # followed by exactly six hex digits, so names such as red are
        // refused; a valid colour also drops any background image.
        if (color != null && color.matches("#[0-9a-fA-F]{6}")) {
            backgroundColor = Color.parseColor(color);
            backgroundImage = null;
        }
        // Read after the colour, so giving both sets the new colour under the new image; an
        // undecodable image leaves the old background image in place.
        Bitmap image = decodeImage(params.getString("image"));
        if (image != null) backgroundImage = image;
    }

    // endregion

    // region 4. 绘制

    public void drawText(JSONObject params) {
        RectF box = box(params);
        Canvas canvas = itemCanvas(box);
        if (canvas == null) return;
        // fontStyle bits: the low two, masked with BOLD_ITALIC, set bold and italic, 4 underlines
        // and 8 strikes through; a missing key gives 0.
        int style = params.getIntValue("fontStyle");
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(Typeface.create(fontName, style & Typeface.BOLD_ITALIC));
        paint.setUnderlineText((style & 4) != 0);
        paint.setStrikeThruText((style & 8) != 0);
        // Font height defaults to 3 mm, which is about 24 px at 203 dpi.
        paint.setTextSize(px(params.containsKey("fontHeight") ? params.getFloatValue("fontHeight") : 3));
        String text = params.getString("text");
        Layout.Alignment[] alignments = {Layout.Alignment.ALIGN_NORMAL, Layout.Alignment.ALIGN_CENTER,
                Layout.Alignment.ALIGN_OPPOSITE};
        // Wraps the text to the box width, truncated to whole pixels, and aligns each line by
        // horizontalAlignment.
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, (int) box.width())
                .setAlignment(alignments[horizontalAlignment]).build();
        // Example: a box 80 px high holding 30 px of text leaves space 50, so vertical alignment 1
        // moves the text down 25 px and 2 moves it down 50 px. With a zero-height box the text
        // stays at box.top whatever the alignment.
        float space = box.height() == 0 ? 0 : box.height() - layout.getHeight();
        // The translate applies on the rotated canvas, so the text is placed within the item's
        // turned frame.
        canvas.translate(box.left, box.top + space * verticalAlignment / 2);
        layout.draw(canvas);
    }

    public void draw1DBarcode(JSONObject params) {
        RectF box = box(params);
        String type = params.getString("type");
        // Space under the bars for the readable text, 3 mm by default; with 0 the bars fill the
        // whole box and no text is drawn.
        float textHeight = params.containsKey("textHeight") ? px(params.getFloatValue("textHeight")) : px(3);
        String text = params.getString("text");
        Canvas canvas = itemCanvas(box);
        // The format name must be a BarcodeFormat constant, CODE_128 when none is given; an
        // unknown name or text the encoder refuses gives null, and then nothing is drawn.
        BitMatrix bars = encode(text, type == null ? "CODE_128" : type);
        if (canvas == null || bars == null) return;
        drawMatrix(canvas, bars, new RectF(box.left, box.top, box.right, box.bottom - textHeight));
        if (textHeight <= 0) return;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(Typeface.create(fontName, Typeface.NORMAL));
        paint.setTextSize(textHeight);
        paint.setTextAlign(Paint.Align.CENTER);
        // Centred on the box, with the baseline raised by the descent so that descenders stay
        // inside the box.
        canvas.drawText(text, box.centerX(), box.bottom - paint.descent(), paint);
    }

    public void draw2DQRCode(JSONObject params) {
        float x = px(params.getFloatValue("x"));
        float y = px(params.getFloatValue("y"));
        // Only width is read: the QR code is drawn square, width by width, from x and y.
        float side = px(params.getFloatValue("width"));
        drawCode(params.getString("text"), "QR_CODE", new RectF(x, y, x + side, y + side));
    }

    public void draw2DPdf417(JSONObject params) {
        // PDF417 is stretched to fill the whole box, whatever the proportions of its matrix.
        drawCode(params.getString("text"), "PDF_417", box(params));
    }

    public void drawRectangle(JSONObject params) {
        rectangle(params, false);
    }

    public void fillRectangle(JSONObject params) {
        rectangle(params, true);
    }

    private void rectangle(JSONObject params, boolean fill) {
        RectF box = box(params);
        Canvas canvas = itemCanvas(box);
        // drawRect reads box after pen has run, so an inset made by pen applies to the drawn
        // rectangle.
        if (canvas != null) canvas.drawRect(box, pen(params, box, fill));
    }

    public void drawRoundRectangle(JSONObject params) {
        roundRectangle(params, false);
    }

    public void fillRoundRectangle(JSONObject params) {
        roundRectangle(params, true);
    }

    private void roundRectangle(JSONObject params, boolean fill) {
        RectF box = box(params);
        Canvas canvas = itemCanvas(box);
        // The corner radii are in mm; missing keys give 0, which means square corners.
        float rx = px(params.getFloatValue("cornerWidth"));
        float ry = px(params.getFloatValue("cornerHeight"));
        if (canvas != null) canvas.drawRoundRect(box, rx, ry, pen(params, box, fill));
    }

    public void drawEllipse(JSONObject params) {
        oval(params, box(params), false);
    }

    public void fillEllipse(JSONObject params) {
        oval(params, box(params), true);
    }

    public void drawCircle(JSONObject params) {
        circle(params, false);
    }

    public void fillCircle(JSONObject params) {
        circle(params, true);
    }

    private void circle(JSONObject params, boolean fill) {
        float x = px(params.getFloatValue("x"));
        float y = px(params.getFloatValue("y"));
        float radius = px(params.getFloatValue("radius"));
        // x and y are the centre, and the oval fills the square of side 2 × radius around it.
        oval(params, new RectF(x - radius, y - radius, x + radius, y + radius), fill);
    }

    private void oval(JSONObject params, RectF box, boolean fill) {
        Canvas canvas = itemCanvas(box);
        if (canvas != null) canvas.drawOval(box, pen(params, box, fill));
    }

    public void drawLine(JSONObject params) {
        line(params, null);
    }

    public void drawDashLine(JSONObject params) {
        JSONArray dashLen = params.getJSONArray("dashLen");
        // The default pattern is a 1 mm dash, then a 1 mm gap.
        float[] intervals = {px(1), px(1)};
        if (dashLen != null) {
            // Entries are in mm and alternate dash and gap; DashPathEffect needs an even count of
            // at least two.
            intervals = new float[dashLen.size()];
            for (int i = 0; i < intervals.length; i++) intervals[i] = px(dashLen.getFloatValue(i));
        }
        line(params, new DashPathEffect(intervals, 0));
    }

    private void line(JSONObject params, DashPathEffect dash) {
        float x1 = px(params.getFloatValue("x1"));
        float y1 = px(params.getFloatValue("y1"));
        float x2 = px(params.getFloatValue("x2"));
        float y2 = px(params.getFloatValue("y2"));
        RectF box = new RectF(x1, y1, x2, y2);
        // sort orders the corners, so the box centre is the line's midpoint, which is the point
        // orientation turns the line about.
        box.sort();
        Canvas canvas = itemCanvas(box);
        if (canvas == null) return;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth(params));
        paint.setPathEffect(dash);
        canvas.drawLine(x1, y1, x2, y2, paint);
    }

    public void drawImage(JSONObject params) {
        RectF box = box(params);
        Canvas canvas = itemCanvas(box);
        Bitmap image = decodeImage(params.getString("image"));
        // The image is stretched to the box whatever its aspect ratio, and FILTER_BITMAP_FLAG
        // smooths the scaling.
        if (canvas != null && image != null) canvas.drawBitmap(image, null, box, new Paint(Paint.FILTER_BITMAP_FLAG));
    }

    // endregion

    private float px(float mm) {
        // Example: 10 mm at 203 dpi is 10 × 203 / 25.4 ≈ 79.9 px.
        return mm * dpi / 25.4f;
    }

    /** params.lineWidth, or the default line width, in pixels. */
    private float lineWidth(JSONObject params) {
        return px(params.containsKey("lineWidth") ? params.getFloatValue("lineWidth") : lineWidth);
    }

    /** The item's box in pixels, from params x, y, width and height. */
    private RectF box(JSONObject params) {
        float x = px(params.getFloatValue("x"));
        float y = px(params.getFloatValue("y"));
        // Missing keys read as 0, so an item with no position starts at the page's top-left
        // corner.
        return new RectF(x, y, x + px(params.getFloatValue("width")), y + px(params.getFloatValue("height")));
    }

    /** A canvas on the open page, turned by the item orientation about the box's centre; null with no page. */
    private Canvas itemCanvas(RectF box) {
        if (page == null) return null;
        // Each item gets a new Canvas, so one item's rotation never carries over to the next.
        Canvas canvas = new Canvas(page);
        canvas.rotate(orientation, box.centerX(), box.centerY());
        return canvas;
    }

    /**
     * Paint for a shape in box. An outline takes params.lineWidth (or the default line width), and
     * with pen alignment 1 the box is inset so that the outline lies wholly inside it.
     */
    private Paint pen(JSONObject params, RectF box, boolean fill) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(fill ? Paint.Style.FILL : Paint.Style.STROKE);
        if (!fill) {
            float width = lineWidth(params);
            paint.setStrokeWidth(width);
            // Example: a 1 mm (about 8 px) stroke insets each side by 4 px, so the stroke's outer
            // edge meets the box. The caller's RectF is changed in place.
            if (penAlignment == 1) box.inset(width / 2, width / 2);
        }
        return paint;
    }

    /** The code's modules with no margin, one per matrix cell; null when format or text is refused. */
    private BitMatrix encode(String text, String format) {
        try {
            // BarcodeFormat.valueOf throws IllegalArgumentException for an unknown name; it is
            // caught together with the encoder's refusals.
            return new MultiFormatWriter().encode(text, BarcodeFormat.valueOf(format), 0, 0,
                    Collections.singletonMap(EncodeHintType.MARGIN, 0));
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }

    private void drawCode(String text, String format, RectF box) {
        Canvas canvas = itemCanvas(box);
        BitMatrix code = encode(text, format);
        if (canvas != null && code != null) drawMatrix(canvas, code, box);
    }

    /** Draws each dark module of the matrix, scaled so that the whole matrix fills box. */
    private void drawMatrix(Canvas canvas, BitMatrix matrix, RectF box) {
        // Cells need not be square: for example, a matrix 100 modules wide in a 240 px box gives
        // 2.4 px per module.
        float moduleWidth = box.width() / matrix.getWidth();
        float moduleHeight = box.height() / matrix.getHeight();
        // A default Paint fills opaque black without anti-aliasing, which keeps module edges
        // sharp.
        Paint paint = new Paint();
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                if (!matrix.get(x, y)) continue;
                float left = box.left + x * moduleWidth;
                float top = box.top + y * moduleHeight;
                canvas.drawRect(left, top, left + moduleWidth, top + moduleHeight, paint);
            }
        }
    }

    private static Bitmap decodeImage(String base64) {
        if (base64 == null) return null;
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            // decodeByteArray returns null for bytes that are not an image; bad base64 throws
            // IllegalArgumentException, which is caught below.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
