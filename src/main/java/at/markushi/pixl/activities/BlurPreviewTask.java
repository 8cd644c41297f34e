/*
 * Builds a blurred, darkened backdrop for the share screen from the image passed in an intent.
 * doInBackground opens the EXTRA_STREAM uri and decodes only a centered region, at most
 * screen-wide and 144dp tall. On API 17 and up it blurs that region with RenderScript; older
 * devices get the sharp crop. Any failure yields null. onPostExecute runs on the UI thread and
 * sets the result on the activity's previewImage, or a gray background on null. It does nothing
 * once the activity is finishing.
 */
package at.markushi.pixl.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.TypedValue;
import android.view.animation.AnimationUtils;

import at.markushi.pixl.R;
import at.markushi.pixl.lib.PixlUtil;

import java.io.IOException;
import java.io.InputStream;

final class BlurPreviewTask extends AsyncTask<Intent, Void, Bitmap> {

    final ShareImageActivity activity;
    private final Point screenSize;
    private final Context appContext;

    public BlurPreviewTask(ShareImageActivity activity) {
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
        // Screen size is read once here, on the thread that creates the task, and caps the decoded
        // width.
        this.screenSize = PixlUtil.getScreenSize(activity, null);
    }

    private Bitmap decodeBlurredImage(Intent... intents) {
        Bitmap bitmap = null;
        InputStream stream = null;
        BitmapRegionDecoder decoder = null;
        try{
            Intent intent = intents[0];
            Uri uri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
            stream = this.activity.getContentResolver().openInputStream(uri);
            decoder = BitmapRegionDecoder.newInstance(stream, false);
            int maxHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 144.0F, this.activity.getResources().getDisplayMetrics());
            // Dividing and then multiplying by 2 rounds down to an even number, so 1081 becomes
            // 1080; the region is never larger than the image.
            int width = Math.min(decoder.getWidth(), this.screenSize.x) / 2 * 2;
            int height = Math.min(decoder.getHeight(), maxHeight) / 2 * 2;
            Rect rect = new Rect(0, 0, width, height);
            // The offsets center the region: a 4000x3000 image on a 1080-wide screen at density 3
            // (maxHeight 432) gives a 1080x432 rect moved to (1460, 1284).
            rect.offset((decoder.getWidth() - width) / 2, (decoder.getHeight() - height) / 2);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmap = decoder.decodeRegion(rect, options);

            // ScriptIntrinsicBlur needs API 17, and a radius of 25 is the largest it accepts. The
            // blurred pixels are copied back into the same bitmap, and then the RenderScript
            // context is destroyed.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                RenderScript renderscript = RenderScript.create(this.appContext);
                Allocation in = Allocation.createFromBitmap(renderscript, bitmap, Allocation.MipmapControl.MIPMAP_FULL, Allocation.USAGE_SCRIPT);
                Allocation out = Allocation.createTyped(renderscript, in.getType());
                ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(renderscript, Element.U8_4(renderscript));
                script.setInput(in);
                script.setRadius(25.0F);
                script.forEach(out);
                out.copyTo(bitmap);
                renderscript.destroy();
            }
        } catch (Exception e){
            bitmap = null;
        } finally {
            if (decoder != null) decoder.recycle();
            try {
                if (stream != null) stream.close();
            } catch (IOException e) {
                ;
            }
        }

        return bitmap;
    }

    @Override
    protected final Bitmap doInBackground(Intent... intents) {
        return decodeBlurredImage(intents);
    }

    @Override
    protected final void onPostExecute(Bitmap preview) {
        super.onPostExecute(preview);
        if(!this.activity.isFinishing()){
            if(preview != null){
                // The fade-in runs only when no fragment sits in R.id.container; the translucent
                // black tint and the bitmap are set either way.
                boolean loadedImage = this.activity.getSupportFragmentManager().findFragmentById(R.id.container) == null;
                if(loadedImage){
                    this.activity.previewImage.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_in));
                }

                this.activity.previewImage.setColorFilter(0x77000000);
                this.activity.previewImage.setImageBitmap(preview);
            } else {
                this.activity.previewImage.setBackgroundColor(Color.GRAY);
            }
        }
    }
}
