/*
 * Downloads one URL into a given file on a background thread and reports progress percentages, a
 * failure, or the finished file's Uri through a Result listener. setUrl and getResult configure
 * the task before execute. The target file is held in a static field, so a newer Downloader
 * replaces the file that an older one writes to.
 */
package ir.welvotia.ae.net;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class Downloader extends AsyncTask<String, String, String> {

    /**
     * Resolved once, when the class loads.
     */
    public final static String DIR_SDCARD =   Environment.getExternalStorageDirectory().getAbsolutePath();
    public static String DIR_ROOT_APK;
    public static String APK_NAME;
    private  Result result;
    private  String url=null;
    public static File DownloadedFile;




    public  Downloader(  File file) {
        this.DownloadedFile=file;
    }

    public  Downloader setUrl(String url) {
        this.url = url;
        return this;
    }

    public Downloader getResult( Result result) {
        this.result = result;
        return  this;
    }

    /**
     * onProgressFailed from a failed download is called on the background thread; the other
     * callbacks run on the main thread.
     */
    public   interface Result {
        public void onProgressFinished(Uri contentUri);
        public void onProgressUpdate(int value);
        public void onProgressFailed(String message,int errorCode);
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Without a URL the task reports 404 and cancels, so AsyncTask ends with onCancelled
        // instead of onPostExecute.
        if (url==null){
           if (result!=null) result.onProgressFailed("url not logged" , 404);
            cancel(false);
            return;
        }

        Log.i("Downloader", "onPreExecute: ");
    }

    @Override
    protected String doInBackground(String... unused) {
        int count;
        try {
            URL url = new URL(this.url);
            URLConnection conexion = url.openConnection();
            conexion.connect();
            // The length comes from this connection, while the bytes are read through
            // url.openStream below.
            int lenghtOfFile = conexion.getContentLength();
            InputStream input = new BufferedInputStream(url.openStream(),8192);
            Log.i("LOG","doInBackground: +"+DownloadedFile.getPath());
            // FileOutputStream overwrites any existing file at this path.
            OutputStream output = new FileOutputStream(DownloadedFile.getPath());


            byte data[] = new byte[1024];
            long total = 0;

            while ((count = input.read(data)) != -1) {
                total += count;
                // Progress is published once per 1024-byte chunk. total is a long so that
                // total*100 does not overflow on large files. For example, 524288 bytes of 1048576
                // gives 50. Without a known length (-1 for a chunked answer) no percentage is sent.
                if (lenghtOfFile > 0) publishProgress(""+(int)((total*100)/lenghtOfFile));
                output.write(data, 0, count);
            }
            output.flush();
            output.close();
            input.close();
        } catch (Exception e) {
            if (result!=null) result.onProgressFailed("unable to download link" , 403);
            // Cancelled, onPostExecute does not run and reports no finished download.
            cancel(false);
            e.printStackTrace();
        }
        return null;

    }
    protected void onProgressUpdate(String... progress) {
        // The value is the percentage string built in doInBackground, such as "50".
        result.onProgressUpdate(Integer.parseInt(progress[0]));
    }

    @Override
    protected void onPostExecute(String unused) {
        // Reached when doInBackground was not cancelled, meaning the read loop finished without an
        // exception.
        Uri contentUri= Uri.fromFile(DownloadedFile);

        if (contentUri==null) result.onProgressFailed("unable to download file" , 403);
        else {
            result.onProgressFinished(contentUri);
        }

    }



}
