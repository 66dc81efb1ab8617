// Stand-in for the maker's image cropper: center-crops the input to the aspect, scales it to the
// output size and saves it as a JPEG when the user confirms.
package com.youdao.ydcropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.youdao.ydcropper2.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class YDCropperActivity extends Activity implements View.OnClickListener {
    private static final String ASPECT_X = "aspect_x";
    private static final String ASPECT_Y = "aspect_y";
    private static final String OUTPUT_WIDTH = "output_width";
    private static final String OUTPUT_HEIGHT = "output_height";
    private static final String INPUT = "input";
    private static final String OUTPUT = "output";
    private Bitmap mCropped;

    public static class Builder {
        private final Intent mIntent = new Intent();

        public Builder(int aspectX, int aspectY) {
            mIntent.putExtra(ASPECT_X, aspectX).putExtra(ASPECT_Y, aspectY);
        }

        public Builder setOutputPixel(int width, int height) {
            mIntent.putExtra(OUTPUT_WIDTH, width).putExtra(OUTPUT_HEIGHT, height);
            return this;
        }

        public Builder setCropImageInput(Uri input) {
            mIntent.putExtra(INPUT, input);
            return this;
        }

        public Builder setCropImageInput(String path) {
            return setCropImageInput(Uri.fromFile(new File(path)));
        }

        public Builder setCropImageOutput(String path) {
            mIntent.putExtra(OUTPUT, path);
            return this;
        }

        public void startCrop(Activity activity, int requestCode) {
            activity.startActivityForResult(mIntent.setClass(activity, YDCropperActivity.class), requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.crop_confirm).setOnClickListener(this);
        mCropped = crop(getIntent());
        if (mCropped == null) {
            Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.crop_image_view)).setImageBitmap(mCropped);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.crop_confirm) {
            File output = new File(getIntent().getStringExtra(OUTPUT));
            if (save(output)) {
                setResult(RESULT_OK, new Intent().setData(Uri.fromFile(output)));
            } else {
                Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
            }
        }
        finish();
    }

    private Bitmap crop(Intent intent) {
        Uri input = intent.getParcelableExtra(INPUT);
        int aspectX = intent.getIntExtra(ASPECT_X, 1);
        int aspectY = intent.getIntExtra(ASPECT_Y, 1);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(input, options);
        int width = options.outWidth;
        int height = options.outHeight;
        if (width <= 0 || height <= 0) {
            return null;
        }
        // Largest centred region of the aspect, in source pixels.
        int cropWidth = width;
        int cropHeight = height;
        if ((long) width * aspectY > (long) height * aspectX) {
            cropWidth = height * aspectX / aspectY;
        } else {
            cropHeight = width * aspectY / aspectX;
        }
        int outWidth = intent.getIntExtra(OUTPUT_WIDTH, cropWidth);
        int outHeight = intent.getIntExtra(OUTPUT_HEIGHT, cropHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (cropWidth / (options.inSampleSize * 2) >= outWidth && cropHeight / (options.inSampleSize * 2) >= outHeight) {
            options.inSampleSize *= 2;
        }
        Bitmap source = decode(input, options);
        if (source == null) {
            return null;
        }
        float scale = (float) source.getWidth() / width;
        int left = Math.round((width - cropWidth) / 2 * scale);
        int top = Math.round((height - cropHeight) / 2 * scale);
        Rect from = new Rect(left, top, left + Math.round(cropWidth * scale), top + Math.round(cropHeight * scale));
        Bitmap result = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(source, from, new Rect(0, 0, outWidth, outHeight), new Paint(Paint.FILTER_BITMAP_FLAG));
        source.recycle();
        return result;
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    private boolean save(File output) {
        output.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(output)) {
            return mCropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }
}
