/*
 * Stand-in for com.google.mlkit.vision.text.latin.TextRecognizerOptions (ML Kit text-recognition),
 * which can't be had from the package registry here. Only DEFAULT_OPTIONS, which OCRHelper passes
 * to TextRecognition.getClient; it selects Latin-script recognition (Tesseract language "eng").
 */
package com.google.mlkit.vision.text.latin;

public class TextRecognizerOptions {

    public static final TextRecognizerOptions DEFAULT_OPTIONS = new TextRecognizerOptions();

    private TextRecognizerOptions() {
    }
}
