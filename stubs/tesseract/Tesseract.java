package tesseract;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in helper for the two OCR engines that can't be had (Ant xMedia OCR, Baidu edge
 * inference): runs Debian's tesseract on a bitmap and returns the text lines it read, each with
 * its box in pixels and its mean word confidence (0..1).
 */
public final class Tesseract {
    /** The settings file in a model folder: tesseract's lang and psm. */
    public static final String SETTINGS = "tesseract.properties";

    public static final class Line {
        public final String text;
        public final Rect box;
        public final float confidence;

        Line(String text, Rect box, float confidence) {
            this.text = text;
            this.box = box;
            this.confidence = confidence;
        }
    }

    private Tesseract() {
    }

    public static List<Line> read(Bitmap bitmap, Properties settings, int threads) throws IOException {
        File png = File.createTempFile("ocr", ".png");
        try {
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ProcessBuilder builder = new ProcessBuilder("tesseract", png.getPath(), "stdout",
                    "-l", settings.getProperty("lang", "eng"), "--psm", settings.getProperty("psm", "6"), "tsv");
            builder.redirectError(ProcessBuilder.Redirect.DISCARD);
            if (threads > 0) {
                builder.environment().put("OMP_THREAD_LIMIT", String.valueOf(threads));
            }
            Process process = builder.start();
            // words (level 5) grouped by block, paragraph and line
            Map<String, List<String[]>> words = new LinkedHashMap<>();
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                String row = reader.readLine();
                while ((row = reader.readLine()) != null) {
                    String[] c = row.split("\t", 12);
                    if (c.length == 12 && "5".equals(c[0]) && !c[11].trim().isEmpty()) {
                        words.computeIfAbsent(c[2] + "." + c[3] + "." + c[4], k -> new ArrayList<>()).add(c);
                    }
                }
            }
            int exit = process.waitFor();
            if (exit != 0) {
                throw new IOException("tesseract exited with " + exit);
            }
            List<Line> lines = new ArrayList<>();
            for (List<String[]> line : words.values()) {
                StringBuilder text = new StringBuilder();
                Rect box = null;
                float confidence = 0;
                for (String[] c : line) {
                    int left = Integer.parseInt(c[6]);
                    int top = Integer.parseInt(c[7]);
                    Rect word = new Rect(left, top, left + Integer.parseInt(c[8]), top + Integer.parseInt(c[9]));
                    String token = c[11].trim();
                    if (box == null) {
                        box = word;
                    } else {
                        box.union(word);
                        // Han characters come as words of their own: they join without a space
                        if (!(isHan(text.codePointBefore(text.length())) && isHan(token.codePointAt(0)))) {
                            text.append(' ');
                        }
                    }
                    text.append(token);
                    confidence += Float.parseFloat(c[10]);
                }
                lines.add(new Line(text.toString(), box, confidence / line.size() / 100f));
            }
            return lines;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        } finally {
            png.delete();
        }
    }

    private static boolean isHan(int codePoint) {
        return Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN;
    }
}
