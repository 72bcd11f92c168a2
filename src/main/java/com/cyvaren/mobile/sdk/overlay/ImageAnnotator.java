/*
 * Draws diagnostic overlays onto copies of bitmaps: red outlines around OCR word boxes parsed from
 * a JSON result, around document elements and fields, small field labels, and white-filled boxes
 * with the recognized token or value stretched to fill them. Each entry point starts from a
 * mutable copy of its input, so the caller's bitmap is left unchanged, and the layered methods
 * build on simpler ones: drawElements on drawElementRects, drawFields on drawLabels. One set of
 * paints is shared by every call on an instance, and each method that changes a paint restores it
 * afterwards.
 */
package com.cyvaren.mobile.sdk.overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.cyvaren.android.abc.document.Element;
import com.cyvaren.android.abc.document.Field;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ImageAnnotator {
    /**
     * Reads word rectangles from OCR JSON laid out as Front Side, then Text Lines, then a Lines
     * array whose entries each hold a Words array.
     */
    private static class OcrDocument {
        private static Iterable<JSONObject> getWords(JSONObject textLine) {
            return toJsonObjects(textLine.optJSONArray("Words"));
        }

        private final JSONObject root;


        OcrDocument(String json) {
            try {
                // Only the Front Side object is kept; malformed JSON or a missing Front Side key
                // fails here as an unchecked RuntimeException wrapping the JSONException.
                root = new JSONObject(json).getJSONObject("Front Side");
            }
            catch (JSONException jsonException) {
                throw new RuntimeException(jsonException);
            }
        }

        /**
         * The four values are the top-left and bottom-right corners; optInt reads a missing
         * coordinate as 0 instead of failing.
         */
        private static Rect toRect(JSONObject word) {
            return new Rect(
                    word.optInt("TLx"),
                    word.optInt("TLy"),
                    word.optInt("BRx"),
                    word.optInt("BRy"));
        }

        private static Iterable<JSONObject> toJsonObjects(JSONArray array) {
            Collection<JSONObject> collection = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                collection.add(array.optJSONObject(i));
            }
            return collection;
        }

        private Iterable<JSONObject> getTextLines() {
            return toJsonObjects(root.optJSONObject("Text Lines")
                                     .optJSONArray("Lines"));
        }

        /**
         * Flattens the words of all lines into one list, line by line in document order.
         */
        private Iterable<JSONObject> collectWords() {
            Collection<JSONObject> words = new ArrayList<>();
            for (JSONObject textLine : getTextLines()) {
                for (JSONObject word : getWords(textLine)) {
                    words.add(word);
                }
            }
            return words;
        }

        Iterable<Rect> getWordRects() {
            Collection<Rect> rects = new ArrayList<>();
            for (JSONObject word : collectWords()) {
                rects.add(toRect(word));
            }
            return rects;
        }
    }

    /**
     * Red stroke for outlines, white fill for blanking a box before text is written, and red text
     * whose size and horizontal scale are changed only for the duration of a single draw.
     */
    private static class Paints {
        final Paint boxPaint;
        final Paint fillPaint;
        final Paint textPaint;

        private Paints() {
            boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            boxPaint.setStyle(Paint.Style.STROKE);
            boxPaint.setColor(Color.RED);

            fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            fillPaint.setColor(Color.WHITE);

            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            textPaint.setLinearText(true);
            textPaint.setSubpixelText(true);
            textPaint.setColor(Color.RED);
        }
    }

    private final Paints paints = new Paints();

    private static Bitmap copyBitmap(Bitmap bitmap) {
        // Bitmap.copy with isMutable true yields a separate bitmap that a Canvas can draw on, even
        // when the source is immutable.
        return bitmap.copy(bitmap.getConfig(), /* isMutable= */true);
    }

    /**
     * Lays the text out with its baseline at the origin and returns the glyph outline's bounds in
     * rectF, so top is negative above the baseline and bottom covers any descenders.
     */
    private static void measureText(
            Paint paint,
            String text,
            Path path,
            RectF rectF) {
        paint.getTextPath(text, 0, text.length(), 0f, 0f, path);
        path.computeBounds(rectF, true);
    }

    // Scales the text to fill the rectangle and draws it centered inside it.
    private static void drawFittedText(
            Canvas canvas,
            String text,
            Rect rect,
            Paint paint) {
        final float textSize = paint.getTextSize();
        final float textScaleX = paint.getTextScaleX();
        try {
            Path path = new Path();

            RectF rectF = new RectF();

            // The first pass sizes by the box height, then rescales by the ratio of box height to
            // measured glyph height, so the glyph outline rather than the nominal font size fills
            // the box. Example: a box 40 px high whose text at size 40 measures 28 px tall becomes
            // size 40 * 40 / 28, about 57.
            paint.setTextSize(rect.height());
            measureText(paint, text, path, rectF);
            paint.setTextSize(paint.getTextSize() * rect.height() / rectF.height());
            measureText(paint, text, path, rectF);

            // The horizontal stretch is set the same way from the width ratio, so text of any
            // length spans the box; glyphs 120 px wide in an 80 px box get their X scale
            // multiplied by 2/3.
            paint.setTextScaleX(paint.getTextScaleX() * rect.width() / rectF.width());
            measureText(paint, text, path, rectF);

            // Centers the final bounds: dx removes the left bearing and splits the spare width
            // evenly, and dy places the baseline so the glyph bottom sits half the spare height
            // above the box bottom.
            float dx = (((float) rect.width()) - rectF.width()) / 2 - rectF.left;
            float dy = -(((float) rect.height()) - rectF.height()) / 2 - rectF.bottom;

            canvas.drawText(text, rect.left + dx, rect.bottom + dy, paint);
        }
        finally {
            // Restoring in finally keeps the shared text paint unchanged for later calls even if
            // drawing throws.
            paint.setTextSize(textSize);
            paint.setTextScaleX(textScaleX);
        }
    }

    /**
     * Outlines every element first on a copy, then blanks each box in white and writes its token
     * fitted into it, hiding the image pixels under each box.
     */
    public Bitmap drawElements(Bitmap bitmap, Iterable<Element> elements) {
        Bitmap bitmap1 = drawElementRects(bitmap, elements);
        Canvas canvas = new Canvas(bitmap1);
        for (Element element : elements) {
            Rect rect = element.getRectangle();
            canvas.drawRect(rect, paints.fillPaint);
            drawFittedText(canvas, element.getToken(), rect, paints.textPaint);
        }
        return bitmap1;
    }

    private Bitmap drawRects(Bitmap bitmap, OcrDocument ocrDocument) {
        Bitmap bitmap1 = copyBitmap(bitmap);
        Canvas canvas = new Canvas(bitmap1);
        for (Rect rect : ocrDocument.getWordRects()) {
            canvas.drawRect(rect, paints.boxPaint);
        }
        return bitmap1;
    }

    private void drawFieldLabel(Canvas canvas, Field field) {
        Rect r = field.getRectangle();
        canvas.drawRect(r, paints.boxPaint);

        Paint paint = paints.textPaint;
        float oldTextSize = paint.getTextSize();
        try {
            // The division is integer division before the float conversion: a 1080 px wide canvas
            // gives size 5, and any canvas narrower than 200 px gives 0.
            paint.setTextSize(canvas.getWidth() / 200);
            // With the baseline on the box's top edge, the label sits just above the outline.
            canvas.drawText(field.getLabel(), r.left, r.top, paint);
        }
        finally {
            paint.setTextSize(oldTextSize);
        }
    }

    Bitmap drawJson(Bitmap bitmap, String json) {
        return drawRects(bitmap, new OcrDocument(json));
    }

    Bitmap drawElementRects(Bitmap bitmap, Iterable<Element> elements) {
        Bitmap bitmap1 = copyBitmap(bitmap);
        Canvas canvas = new Canvas(bitmap1);
        for (Element element : elements) {
            Rect rect = element.getRectangle();
            canvas.drawRect(rect, paints.boxPaint);
        }
        return bitmap1;
    }

    Bitmap drawLabels(Bitmap bitmap, Iterable<Field> fields) {
        Bitmap bitmap1 = copyBitmap(bitmap);
        Canvas canvas = new Canvas(bitmap1);
        for (Field field : fields) {
            drawFieldLabel(canvas, field);
        }
        return bitmap1;
    }

    /**
     * drawLabels first outlines and labels every field; then each box is blanked, its value fitted
     * in, and the outline and label drawn again so they sit on top of the white fill.
     */
    Bitmap drawFields(Bitmap bitmap, Iterable<Field> fields) {
        Bitmap bitmap1 = drawLabels(bitmap, fields);
        Canvas canvas = new Canvas(bitmap1);
        for (Field field : fields) {
            Rect rect = field.getRectangle();
            canvas.drawRect(rect, paints.fillPaint);
            drawFittedText(canvas, field.getValue(), rect, paints.textPaint);
            drawFieldLabel(canvas, field);
        }
        return bitmap1;
    }
}
