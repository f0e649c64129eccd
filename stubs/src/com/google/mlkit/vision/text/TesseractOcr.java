/*
 * Part of the ML Kit text-recognition stand-in (not an ML Kit class). ML Kit's recognizer is native
 * Android code that can't load on the JVM, so the recognition is handed on to Tesseract, the
 * system's libtesseract (Debian: tesseract-ocr, tesseract-ocr-eng, libtesseract-dev), called
 * through Tess4J's JNA binding (Maven net.sourceforge.tess4j:tess4j).
 *
 * Trained data: Tesseract's own default, i.e. $TESSDATA_PREFIX if set, else the directory it was
 * built with (Debian: /usr/share/tesseract-ocr/5/tessdata). Page segmentation: automatic (PSM_AUTO).
 */
package com.google.mlkit.vision.text;

import android.graphics.Rect;

import com.sun.jna.Pointer;

import net.sourceforge.tess4j.ITessAPI;
import net.sourceforge.tess4j.ITessAPI.TessBaseAPI;
import net.sourceforge.tess4j.ITessAPI.TessPageIterator;
import net.sourceforge.tess4j.ITessAPI.TessPageIteratorLevel;
import net.sourceforge.tess4j.ITessAPI.TessPageSegMode;
import net.sourceforge.tess4j.ITessAPI.TessResultIterator;
import net.sourceforge.tess4j.TessAPI;

import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

final class TesseractOcr {

    /** Tesseract language for ML Kit's Latin-script recognizer. */
    static final String LATIN = "eng";

    private TesseractOcr() {
    }

    /**
     * Recognizes {@code image}: blocks are Tesseract paragraphs, lines its text lines (with boxes).
     *
     * @throws IllegalStateException when Tesseract can't be initialised (e.g. no trained data)
     */
    static Text recognize(BufferedImage image, String language) {
        TessAPI api = TessAPI.INSTANCE;
        TessBaseAPI handle = api.TessBaseAPICreate();
        try {
            if (api.TessBaseAPIInit3(handle, null, language) != 0) {
                throw new IllegalStateException("Tesseract could not be initialised for language \""
                        + language + "\" (is its trained data installed? TESSDATA_PREFIX="
                        + System.getenv("TESSDATA_PREFIX") + ")");
            }
            api.TessBaseAPISetPageSegMode(handle, TessPageSegMode.PSM_AUTO);

            int width = image.getWidth();
            int height = image.getHeight();
            api.TessBaseAPISetImage(handle, rgbBytes(image), width, height, 3, width * 3);
            if (api.TessBaseAPIRecognize(handle, null) != 0) {
                throw new IllegalStateException("Tesseract recognition failed");
            }
            return collect(api, handle);
        } finally {
            api.TessBaseAPIEnd(handle);
            api.TessBaseAPIDelete(handle);
        }
    }

    private static Text collect(TessAPI api, TessBaseAPI handle) {
        List<Text.TextBlock> blocks = new ArrayList<>();
        StringBuilder all = new StringBuilder();
        TessResultIterator results = api.TessBaseAPIGetIterator(handle);
        if (results == null) {
            return new Text("", blocks);
        }
        try {
            TessPageIterator page = api.TessResultIteratorGetPageIterator(results);
            List<Text.Line> lines = new ArrayList<>();
            StringBuilder blockText = new StringBuilder();
            IntBuffer left = IntBuffer.allocate(1);
            IntBuffer top = IntBuffer.allocate(1);
            IntBuffer right = IntBuffer.allocate(1);
            IntBuffer bottom = IntBuffer.allocate(1);
            do {
                if (api.TessPageIteratorIsAtBeginningOf(page, TessPageIteratorLevel.RIL_PARA) == ITessAPI.TRUE) {
                    endBlock(blocks, all, lines, blockText);
                }
                String line = utf8(api, api.TessResultIteratorGetUTF8Text(results, TessPageIteratorLevel.RIL_TEXTLINE));
                if (line.isEmpty()) {
                    continue;
                }
                Rect box = null;
                if (api.TessPageIteratorBoundingBox(page, TessPageIteratorLevel.RIL_TEXTLINE,
                        left, top, right, bottom) == ITessAPI.TRUE) {
                    box = new Rect(left.get(0), top.get(0), right.get(0), bottom.get(0));
                }
                lines.add(new Text.Line(box));
                if (blockText.length() > 0) {
                    blockText.append('\n');
                }
                blockText.append(line);
            } while (api.TessPageIteratorNext(page, TessPageIteratorLevel.RIL_TEXTLINE) == ITessAPI.TRUE);
            endBlock(blocks, all, lines, blockText);
        } finally {
            // The page iterator is the result iterator itself; deleting the latter frees both.
            api.TessResultIteratorDelete(results);
        }
        return new Text(all.toString(), blocks);
    }

    private static void endBlock(List<Text.TextBlock> blocks, StringBuilder all,
                                 List<Text.Line> lines, StringBuilder blockText) {
        if (lines.isEmpty()) {
            return;
        }
        blocks.add(new Text.TextBlock(new ArrayList<>(lines)));
        if (all.length() > 0) {
            all.append('\n');
        }
        all.append(blockText);
        lines.clear();
        blockText.setLength(0);
    }

    /** The native string's text with surrounding whitespace trimmed ("" for none); frees it. */
    private static String utf8(TessAPI api, Pointer text) {
        if (text == null) {
            return "";
        }
        try {
            return text.getString(0, "UTF-8").trim();
        } finally {
            api.TessDeleteText(text);
        }
    }

    /** Packed R,G,B bytes, rows top to bottom; transparent pixels are laid over white. */
    private static ByteBuffer rgbBytes(BufferedImage image) {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] row = new int[width];
        ByteBuffer bytes = ByteBuffer.allocateDirect(width * height * 3);
        for (int y = 0; y < height; y++) {
            image.getRGB(0, y, width, 1, row, 0, width);
            for (int argb : row) {
                int alpha = argb >>> 24;
                bytes.put(over(argb >> 16, alpha));
                bytes.put(over(argb >> 8, alpha));
                bytes.put(over(argb, alpha));
            }
        }
        bytes.flip();
        return bytes;
    }

    private static byte over(int channel, int alpha) {
        int c = channel & 0xff;
        return (byte) ((c * alpha + 255 * (255 - alpha)) / 255);
    }
}
