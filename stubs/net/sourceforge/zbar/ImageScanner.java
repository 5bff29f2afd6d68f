package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for zbar's image scanner (served only for Android devices, as native code): scans the
 * grey image with zxing for every format.
 */
public class ImageScanner {

    private SymbolSet results = new SymbolSet();

    /**
     * zxing always reads every line, as zbar does at density 1.
     */
    public void setConfig(int symbol, int config, int value) {
    }

    /**
     * The number of symbols found.
     */
    public int scanImage(Image image) {
        results = new SymbolSet();
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            // At most one symbol per scan, unlike zbar, which can return several.
            results.add(new Symbol(new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(image.data, image.width, image.height, 0, 0, image.width, image.height, false))),
                    hints).getText()));
        } catch (NotFoundException e) {
            // nothing found
        }
        return results.size();
    }

    public SymbolSet getResults() {
        return results;
    }
}
