/*
 * Checks that a ScanCodeView built from a context with null attributes holds a non-null ImageView
 * as its direct child, scaled with FIT_CENTER.
 */
package com.beltavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScanCodeViewTest {

    @Test
    public void holdsAFullSizeImageView() {
        ScanCodeView view = new ScanCodeView(RuntimeEnvironment.getApplication(), null);
        ImageView imageView = view.getImageView();
        assertNotNull(imageView);
        assertEquals(view, imageView.getParent());
        assertEquals(ImageView.ScaleType.FIT_CENTER, imageView.getScaleType());
    }
}
