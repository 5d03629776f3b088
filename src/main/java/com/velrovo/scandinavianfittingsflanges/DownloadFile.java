/*
 * Runs a file download as an AsyncTask. onPreExecute shows a progress dialog on the UI thread,
 * doInBackground copies the URL's stream into a file in the SFFGroupFiles folder of external
 * storage, and onPostExecute dismisses the dialog and hands the file to an ACTION_VIEW intent
 * typed by its extension. A download that throws IOException returns null, and the task then ends
 * without opening anything.
 */
package com.velrovo.scandinavianfittingsflanges;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads url into SFFGroupFiles and opens it with the viewer for its extension. fileExtension
 * may come with or without the dot; it is added to fileName unless fileName already ends with it.
 */
public class DownloadFile extends AsyncTask<Void, Void, File> {
    Context context;
    String url;
    String fileName;
    String extension;
    ProgressDialog pDialog;

    public DownloadFile(Context context, String url, String fileName, String fileExtension) {
        this.context = context;
        this.url = url;
        this.extension = fileExtension.startsWith(".") ? fileExtension.substring(1) : fileExtension;
        // Example: fileName "report" with fileExtension ".pdf" gives extension "pdf" and fileName
        // "report.pdf"; fileName "report.pdf" with "pdf" stays "report.pdf" instead of becoming
        // "report.pdf.pdf".
        this.fileName = fileName.endsWith("." + extension) ? fileName : fileName + "." + extension;
    }

    @Override
    protected void onPreExecute() {
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Downloading ...");
        pDialog.show();
    }

    @Override
    protected File doInBackground(Void... params) {
        File dir = new File(Environment.getExternalStorageDirectory(), "SFFGroupFiles");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        try {
            InputStream in = new URL(url).openStream();
            // FileOutputStream truncates by default, so an earlier file of the same name is
            // overwritten.
            FileOutputStream fOut = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int len;
            // read returns -1 only at end of stream, and only len bytes are written each pass, so
            // the final short buffer adds no stale bytes.
            while ((len = in.read(buffer)) != -1) {
                fOut.write(buffer, 0, len);
            }
            fOut.close();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    @Override
    protected void onPostExecute(File file) {
        pDialog.dismiss();
        if (file == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file),
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
        context.startActivity(intent);
    }
}
