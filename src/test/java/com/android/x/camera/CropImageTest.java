/*
 * Uses Robolectric to check that CropImage, given a 400x200 bitmap with crop and scale extras,
 * finishes with RESULT_OK and returns a bitmap of exactly the requested output size.
 */
package com.android.x.camera;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CropImageTest {

    @Test public void theBitmapComesBackCroppedToTheAspectAndScaledToTheOutputSize() {
        // The aspect 74:68 times 4 is 296:272, the output size, so the crop shape and the scale
        // target agree. The 400x200 input is wider than that aspect, so it has to be cropped
        // before it is scaled.
        Intent intent = new Intent().putExtra("data", Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888))
                .putExtra("scale", true).putExtra("aspectX", 74).putExtra("aspectY", 68)
                .putExtra("outputX", 296).putExtra("outputY", 272).putExtra("return-data", true);
        // Only create() is run, so the test expects the result and its bitmap to be set during
        // onCreate.
        CropImage crop = Robolectric.buildActivity(CropImage.class, intent).create().get();

        ShadowActivity shadow = Shadows.shadowOf(crop);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Bitmap cropped = shadow.getResultIntent().getParcelableExtra("data");
        assertEquals(296, cropped.getWidth());
        assertEquals(272, cropped.getHeight());
    }
}
