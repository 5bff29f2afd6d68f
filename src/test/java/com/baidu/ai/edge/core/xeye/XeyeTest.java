/*
 * Robolectric tests of XeyeConfig and XeyeManager. The config is read from an asset JSON file, and
 * its preprocess block holds a resize size, a scale and a mean whose last stored value depends on
 * isRGB. A manager built from that config sets XeyeJni running until destroy is called. A config
 * whose imageWidth is zero makes the manager's constructor throw CallException with code 6000.
 */
package com.baidu.ai.edge.core.xeye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.baidu.ai.edge.core.base.CallException;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XeyeTest {
    private static final String CONFIG = "xeye-detect/config.json";
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Parses the string from getXeyeConfig as JSON and returns its "preprocess" object, so each
     * test reads the block the same way.
     */
    private static JSONObject preprocess(XeyeConfig config) throws Exception {
        return new JSONObject(config.getXeyeConfig()).getJSONObject("preprocess");
    }

    @Test
    public void configJsonCarriesSizeScaleAndMeanInColourOrder() throws Exception {
        JSONObject bgr = preprocess(new XeyeConfig(app.getAssets(), CONFIG));
        assertEquals(300, bgr.getJSONObject("resize").getInt("width"));
        assertEquals(300, bgr.getJSONObject("resize").getInt("height"));
        assertEquals(0.017, bgr.getDouble("scale"), 1e-6);
        // each mean value goes under the same key: the last one put stays
        assertEquals(123, bgr.getJSONObject("mean").getDouble(""), 0);
        // An anonymous subclass whose isRGB returns true flips the channel order, so the mean
        // value stored last changes from 123 to 104.
        JSONObject rgb = preprocess(new XeyeConfig(app.getAssets(), CONFIG) {
            @Override
            public boolean isRGB() {
                return true;
            }
        });
        assertEquals(104, rgb.getJSONObject("mean").getDouble(""), 0);
    }

    @Test
    public void managerRunsOnTheDeviceUntilDestroyed() throws Exception {
        // XeyeJni.isRunning is static, so these asserts check that the constructor starts the
        // device state and destroy clears it.
        XeyeManager manager = new XeyeManager(app, new XeyeConfig(app.getAssets(), CONFIG), "detect", null);
        assertTrue(XeyeJni.isRunning());
        manager.destroy();
        assertFalse(XeyeJni.isRunning());
    }

    @Test
    public void failingCreateRaises6000() throws Exception {
        try {
            // The double-brace initializer sets imageWidth to 0 after the asset config has been
            // loaded and before the manager reads it.
            new XeyeManager(app, new XeyeConfig(app.getAssets(), CONFIG) {{
                imageWidth = 0;
            }}, "detect", null);
            // Reached only if the constructor returns normally, which fails the test.
            fail();
        } catch (CallException e) {
            assertEquals(6000, e.getErrorCode());
        }
    }
}
