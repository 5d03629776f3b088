package com.velrovo.scandinavianfittingsflanges;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
    ImageView bmImage;
    String fileName;

    public DownloadImageTask(ImageView bmImage, String fileName) {
        this.bmImage = bmImage;
        this.fileName = fileName;
    }

    /**
     * Only urls[0] is used. The image is re-encoded as PNG into SFFGroupFiles/fileName, and PNG
     * ignores the quality value 85. If download or decode fails, the file is removed, null is
     * returned and the view is cleared.
     */
    protected Bitmap doInBackground(String... urls) {
        String urldisplay = urls[0];
        Bitmap mIcon = null;


        File dir = new File(Environment.getExternalStorageDirectory(),
                "SFFGroupFiles");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);

        try {
            FileOutputStream fOut = new FileOutputStream(file);
            InputStream in = new URL(urldisplay).openStream();
            mIcon = BitmapFactory.decodeStream(in);
            mIcon.compress(Bitmap.CompressFormat.PNG, 85, fOut);
            fOut.flush();
            fOut.close();
            in.close();
        } catch (Exception e) {
            file.delete();
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }
        return mIcon;
    }

    protected void onPostExecute(Bitmap result) {
        bmImage.setImageBitmap(result);
    }
}
