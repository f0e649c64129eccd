/*
 * Stand-in for com.google.mlkit.vision.text.Text (ML Kit text-recognition), which can't be had from
 * the package registry here. Only what OCRHelper reads: getText(), getTextBlocks(),
 * TextBlock.getLines() and Line.getBoundingBox(). Built by the Tesseract-backed recognizer
 * (TesseractOcr): a block is a Tesseract paragraph, a line a Tesseract text line with its box in
 * image pixels; getText() is the lines joined with '\n', blocks likewise joined with '\n'.
 */
package com.google.mlkit.vision.text;

import android.graphics.Rect;

import java.util.Collections;
import java.util.List;

public class Text {

    private final String text;
    private final List<TextBlock> textBlocks;

    Text(String text, List<TextBlock> textBlocks) {
        this.text = text;
        this.textBlocks = Collections.unmodifiableList(textBlocks);
    }

    /** All recognized text; empty when none was found. */
    public String getText() {
        return text;
    }

    public List<TextBlock> getTextBlocks() {
        return textBlocks;
    }

    public static class TextBlock {

        private final List<Line> lines;

        TextBlock(List<Line> lines) {
            this.lines = Collections.unmodifiableList(lines);
        }

        public List<Line> getLines() {
            return lines;
        }
    }

    public static class Line {

        private final Rect boundingBox;

        Line(Rect boundingBox) {
            this.boundingBox = boundingBox;
        }

        /** The line's box in image pixels (left, top, right, bottom); null if Tesseract gave none. */
        public Rect getBoundingBox() {
            return boundingBox;
        }
    }
}
