// Stands in for the app's in-house library "vandalibnetwork" (uploadwithprogress.http.HttpMultipartPost), which no registry serves.
package com.vanda.vandalibnetwork.uploadwithprogress.http;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.vanda.vandalibnetwork.daterequest.RequestManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * Uploads files in one multipart POST (each in a part named fileField) with the session cookies of
 * RequestManager. The server replies {"msg":"success","data":[id, ...]}, one image id per file in upload
 * order; they go to the UpdateImgId set by setmUpdateImgId (read when the upload ends).
 */
public class HttpMultipartPost extends AsyncTask<Void, Void, ArrayList<Integer>> {
    private final Context context;
    private final String url;
    private final String fileField;
    private final File[] files;
    private UpdateImgId mUpdateImgId;

    public interface UpdateImgId {
        void updateImageId(ArrayList<Integer> imageIds);
    }

    /** flag: the caller's upload phase; the request does not depend on it. */
    public HttpMultipartPost(Context context, String url, String fileField, File[] files, int flag) {
        this.context = context;
        this.url = url;
        this.fileField = fileField;
        this.files = files;
    }

    public void setmUpdateImgId(UpdateImgId updateImgId) {
        mUpdateImgId = updateImgId;
    }

    @Override
    protected ArrayList<Integer> doInBackground(Void... params) {
        String boundary = "----vanda" + System.currentTimeMillis();
        try {
            URL target = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) target.openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            String cookie = RequestManager.cookieHeader(target);
            if (cookie != null) {
                conn.setRequestProperty("Cookie", cookie);
            }
            OutputStream out = conn.getOutputStream();
            for (File file : files) {
                String type = URLConnection.guessContentTypeFromName(file.getName());
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileField
                        + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: "
                        + (type == null ? "application/octet-stream" : type) + "\r\n\r\n").getBytes("UTF-8"));
                InputStream in = new FileInputStream(file);
                try {
                    copy(in, out);
                } finally {
                    in.close();
                }
                out.write("\r\n".getBytes("UTF-8"));
            }
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            InputStream in = conn.getInputStream();
            try {
                copy(in, reply);
            } finally {
                in.close();
            }
            JsonElement data = JsonParser.parseString(reply.toString("UTF-8")).getAsJsonObject().get("data");
            if (data == null || !data.isJsonArray()) {
                return null;
            }
            ArrayList<Integer> ids = new ArrayList<Integer>();
            for (JsonElement id : (JsonArray) data) {
                ids.add(id.getAsInt());
            }
            return ids;
        } catch (Exception e) {
            return null;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }

    @Override
    protected void onPostExecute(ArrayList<Integer> ids) {
        if (ids == null) {
            Toast.makeText(context, "图片上传失败", Toast.LENGTH_SHORT).show();
        } else if (mUpdateImgId != null) {
            mUpdateImgId.updateImageId(ids);
        }
    }
}
