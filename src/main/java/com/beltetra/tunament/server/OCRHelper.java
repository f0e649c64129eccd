/*
 * Reads a match-result screenshot with ML Kit's Latin text recognizer and turns the recognized
 * text into a DataModel. processImage loads the image from a Uri, runs recognition asynchronously
 * and logs a warning for lines with unusual width-to-height ratios. It then hands non-empty text
 * to extractData. extractData flattens the text to one line and pulls out the mode, kills, damage,
 * heal and time using keyword and regex helpers. Results reach the OCRListener as either a
 * DataModel or an error string.
 */
package com.beltetra.tunament.server;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;
import com.beltetra.tunament.model.DataModel;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OCRHelper {

    /**
     * Both methods are called from the recognizer task's listeners, so results arrive after
     * processImage has already returned.
     */
    public interface OCRListener {
        void onSuccess(DataModel dataModel);
        void onError(String message);
    }

    public static void processImage(Context context, Uri uri, OCRListener listener) {

        try {
            Log.d("OCR", "Starting OCR...");
            Log.d("OCR", "URI: " + uri);

            // fromFilePath throws IOException when the Uri cannot be read. The outer catch turns
            // that into an "Init error" callback.
            InputImage image = InputImage.fromFilePath(context.getApplicationContext(), uri);

            TextRecognizer recognizer =
                    TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS);

            // The listeners run once recognition completes. The complete listener closes the
            // recognizer after both success and failure, and each call creates a new client.
            recognizer.process(image)
                    .addOnSuccessListener(visionText -> {

                        try {
                            String text = visionText.getText();
                            Log.d("OCR", "RAW TEXT:\n" + text);

                            // BASIC FONT CHECK
                            boolean suspicious = false;
                            // Divides each line's bounding-box width by its height. For example, a
                            // 300 by 20 px line gives 15.0 and passes, while 320 by 20 gives 16.0
                            // and sets the flag. The flag is only logged and never blocks success.
                            for (Text.TextBlock block : visionText.getTextBlocks()) {
                                for (Text.Line line : block.getLines()) {

                                    if (line.getBoundingBox() == null) continue;

                                    float width = line.getBoundingBox().width();
                                    float height = line.getBoundingBox().height();

                                    // Zero-height boxes are skipped so that a float division does
                                    // not give an infinite ratio that would be flagged.
                                    if (height == 0) continue;

                                    float ratio = width / height;
                                    Log.d("FONT", "Ratio: " + ratio);

                                    if (ratio < 1.0f || ratio > 15.0f) {
                                        suspicious = true;
                                        Log.e("FONT", "Suspicious font detected");
                                    }
                                }
                            }

                            // Text that is only whitespace counts as no text.
                            if (text == null || text.trim().isEmpty()) {
                                listener.onError("No text detected");
                                return;
                            }

                            DataModel dataModel = extractData(text);

                            if (dataModel == null) {
                                listener.onError("Data extraction failed");
                                return;
                            }

                            if (suspicious) {
                                Log.e("OCR", "Fake/Edited screenshot suspected");
                            }

                            Log.d("OCR", "SUCCESS");
                            listener.onSuccess(dataModel);

                        } catch (Exception e) {
                            Log.e("OCR", "Processing crash: " + e.getMessage());
                            // Catches runtime errors from extraction. For example, a digit run
                            // after KNOCKDOWN that is too long for int makes Integer.parseInt
                            // throw and ends here.
                            listener.onError("Processing error");
                        }

                    })
                    .addOnFailureListener(e -> {
                        Log.e("OCR", "MLKit Error: " + e.getMessage());
                        listener.onError("OCR Failed: " + e.getMessage());
                    })
                    .addOnCompleteListener(task -> recognizer.close());

        } catch (Exception e) {
            Log.e("OCR", "INIT ERROR: " + e.getMessage());
            listener.onError("Init error: " + e.getMessage());
        }
    }

    private static DataModel extractData(String text) {

        // Newlines become spaces so that patterns with a literal space, such as "GOLD MEDAL",
        // still match when OCR splits the words across lines.
        text = text.replace("\n", " ");

        // CS-RANKED is tested before BR-RANKED. Text with neither marker is classed as LW.
        String mode = "";
        if (text.contains("CS-RANKED")) {
            mode = "CS";
        } else if (text.contains("BR-RANKED")) {
            mode = "BR";
        } else {
            mode = "LW";
        }

        // SAFE NUMBER MATCH
        Matcher numMatcher = Pattern.compile("\\d+").matcher(text);
        List<Long> numbers = new ArrayList<>();

        while (numMatcher.find()) {
            String numStr = numMatcher.group();
            try {
                // Digit runs longer than 9 digits are left out, so every kept value fits in int
                // for the intValue calls below.
                if (numStr.length() <= 9) {
                    numbers.add(Long.parseLong(numStr));
                }
            } catch (Exception e) {
                Log.e("OCR_PARSE", "Skip invalid number: " + numMatcher.group());
            }
        }

        int position = 0;
        int totalPlayers = 0;
        int rank = 0;

        if (numbers.size() >= 4) {
            position = numbers.get(0).intValue();
            totalPlayers = numbers.get(1).intValue();
            rank = numbers.get(3).intValue();
        }

        // TIME (safe)
        String time = "";
        Matcher timeMatcher = Pattern.compile("\\d+'\\d+|\\d+:\\d+").matcher(text);
        if (timeMatcher.find()) {
            time = timeMatcher.group();
        }

        // Each helper scans the flattened text on its own and takes its first match. A value whose
        // keyword is missing comes back as 0 or an empty string.
        int finalKills = extractKills(text);
        int damage = extractNearNumber(text, "DMG");
        int heal = extractNearNumber(text, "HEAL");
        String userName = extractName(text);
        time = extractTime(text);
        position = extractPosition(text);
        totalPlayers = extractTotalPlayers(text);

        String finalRank = getFinalRank(text);

        Log.d("OCR","Rank = "+finalRank);
        Log.d("OCR", "Position = " + position);
        Log.d("OCR", "Total = " + totalPlayers);
        Log.d("OCR", "NAME="+userName);
        Log.d("OCR", "kills="+finalKills);
        Log.d("OCR", "damage="+damage);
        Log.d("OCR", "heal="+heal);
        Log.d("OCR", "time="+time);

        return new DataModel(
                finalKills,
                damage,
                heal,
                time,
                mode
        );
    }

    private static int extractNearNumber(String text, String keyword) {

        // Matches the keyword, skips any non-digits, then captures the first digit run. For
        // example, "DMG: 1,250" gives 1 because the comma ends the run. No match, or a number too
        // large for int, returns 0.
        Matcher m = Pattern.compile(keyword + "\\D*(\\d+)").matcher(text);

        if (m.find()) {
            try {
                return Integer.parseInt(m.group(1));
            } catch (Exception ignored) {}
        }

        return 0;
    }
    private static String extractTime(String text) {

        // Matches minutes'seconds" with one or two digits on each side, such as 12'05". A colon
        // form such as 12:05 does not match here.
        Matcher timeMatcher = Pattern
                .compile("\\d{1,2}'\\d{1,2}\"")
                .matcher(text);

        if (timeMatcher.find()) {
            return timeMatcher.group();
        }

        return "";
    }
    private static int extractKills(String text) {

        // Pick number near KNOCKDOWN
        Pattern pattern = Pattern.compile(
                "KNOCKDOWN\\D*(\\d+)");

        // KNOCKDOWN takes priority. For example, "KNOCKDOWN x 7" yields 7.
        Matcher m = pattern.matcher(text);

        if (m.find()) {
            return Integer.parseInt(m.group(1));
        }

        // fallback: first K near number
        Matcher kMatcher = Pattern
                .compile("\\bK\\b\\D*(\\d+)")
                .matcher(text);

        // The fallback needs K as a standalone word, so the K inside KILLS is not taken. For
        // example, "K 4" yields 4.
        if (kMatcher.find()) {
            return Integer.parseInt(kMatcher.group(1));
        }

        return 0;
    }

    private static String extractName(String text) {

        // Look for pattern: NAME followed by uppercase letters, digits or dashes
        Pattern pattern = Pattern.compile("NAME\\s*([A-Z0-9\\-]+)");
        // Capture stops at the first character that is not a capital letter, digit or dash. A
        // space or a lowercase letter therefore ends the name, since the text is not uppercased
        // first.
        Matcher matcher = pattern.matcher(text);

        if (matcher.find()) {
            String name = matcher.group(1);

            // Remove trailing K
            if (name.endsWith("K")) {
                // Exactly one trailing K is dropped, so "PLAYER-1K" becomes "PLAYER-1".
                name = name.substring(0, name.length() - 1);
            }

            return name;
        }

        return "";
    }

    private static int extractPosition(String text) {

        // Pattern: #1/2
        Pattern pattern = Pattern.compile("#(\\d+)/(\\d+)");
        Matcher matcher = pattern.matcher(text);

        if (matcher.find()) {
            // For "#3/48" group 1 is 3. Only the first #n/n in the text is used.
            return Integer.parseInt(matcher.group(1));
        }

        return 0;
    }

    private static int extractTotalPlayers(String text) {

        Pattern pattern = Pattern.compile("#(\\d+)/(\\d+)");
        Matcher matcher = pattern.matcher(text);

        if (matcher.find()) {
            // Uses the same pattern as extractPosition. For "#3/48" group 2 gives 48.
            return Integer.parseInt(matcher.group(2));
        }

        return 0;
    }


    private static int extractPositionSafe(String text) {

        // Fix common OCR mistakes: O → 0
        text = text.replace("O", "0");

        Pattern pattern = Pattern.compile("#(\\d+)/(\\d+)");
        Matcher matcher = pattern.matcher(text);

        if (matcher.find()) {
            return Integer.parseInt(matcher.group(1));
        }

        return 0;
    }


    private static String extractRank(String text) {

        // Uppercasing lets lowercase OCR output still match.
        String upper = text.toUpperCase();

        // FULL RANKS (priority order)
        String[] ranks = {
                "GRANDMASTER",
                "MASTER",
                "DIAMOND",
                "PLATINUM",
                "GOLD",
                "SILVER",
                "BRONZE"
        };

        // Array order decides, not position in the text. GRANDMASTER is checked before MASTER
        // because any text containing GRANDMASTER also contains MASTER.
        for (String rank : ranks) {
            if (upper.contains(rank)) {
                return rank;
            }
        }

        return "UNKNOWN";
    }
    private static String extractMedal(String text) {

        // Example: GOLD MEDAL
        Pattern pattern = Pattern.compile("(GOLD|SILVER|BRONZE) MEDAL");
        // Requires exactly one space between the color and MEDAL. For example, "GOLD MEDAL" gives
        // GOLD.
        Matcher matcher = pattern.matcher(text.toUpperCase());

        if (matcher.find()) {
            return matcher.group(1);
        }

        return "UNKNOWN";
    }

    private static String getFinalRank(String text) {

        String rank = extractRank(text);

        if (rank.equals("UNKNOWN")) {
            return extractMedal(text);
        }

        return rank;
    }
}
