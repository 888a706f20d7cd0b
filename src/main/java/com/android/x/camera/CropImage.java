/*
 * Gets a source bitmap from the launching intent, cuts out a centred region, optionally scales it,
 * and hands it back as the result's "data" extra. Any exception, missing input or unset
 * "return-data" flag ends the activity with RESULT_CANCELED instead, so callers always get a
 * result.
 */
package com.android.x.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import java.io.InputStream;

/**
 * Crops an image to the requested aspect and size and returns it as the "data" extra.
 * The image is the intent's data Uri, or else its "data" bitmap. The crop is the largest centred
 * rectangle of aspectX:aspectY, scaled to outputX x outputY when "scale" is set.
 */
public class CropImage extends NoSearchActivity {
    private static final String TAG = "CropImage";

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        Bitmap cropped = null;
        try {
            Bitmap source = null;
            if (intent.getData() != null) {
                InputStream in = getContentResolver().openInputStream(intent.getData());
                // The stream is closed in the finally block even if decoding throws. decodeStream
                // returns null for data it cannot decode, which leads to a cancelled result.
                try {
                    source = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } else if (extras != null) {
                source = (Bitmap) extras.getParcelable("data");
            }
            // The crop parameters come only from extras, so an image given by Uri with no extras
            // is never cropped.
            if (source != null && extras != null) {
                cropped = crop(source, extras.getInt("aspectX"), extras.getInt("aspectY"),
                        extras.getInt("outputX"), extras.getInt("outputY"),
                        extras.getBoolean("scale"));
            }
        } catch (Exception e) {
            Log.e(TAG, "cannot crop", e);
        }
        // extras cannot be null here, because cropped is only assigned inside the extras != null
        // branch.
        if (cropped != null && extras.getBoolean("return-data")) {
            setResult(RESULT_OK, new Intent().putExtra("data", cropped));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private static Bitmap crop(Bitmap source, int aspectX, int aspectY, int outputX, int outputY,
            boolean scale) {
        int width = source.getWidth();
        int height = source.getHeight();
        // A zero or negative aspect on either axis keeps the full source size.
        if (aspectX > 0 && aspectY > 0) {
            // Cross-multiplying compares the two ratios without integer division. For example, a
            // 400x300 image at 1:1 gives 400 > 300, so the width becomes 300 and the x offset is
            // (400-300)/2 = 50.
            if (width * aspectY > height * aspectX) {
                width = height * aspectX / aspectY;
            } else {
                height = width * aspectY / aspectX;
            }
        }
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                (source.getHeight() - height) / 2, width, height);
        // Scaling needs both output sizes to be positive; otherwise the unscaled crop is returned.
        if (scale && outputX > 0 && outputY > 0) {
            cropped = Bitmap.createScaledBitmap(cropped, outputX, outputY, true);
        }
        return cropped;
    }
}
