/*
 * Volley request that builds a multipart/form-data body in memory from text fields and whole
 * files, sends it as one POST and hands the response body's text to the listener. Parts must be
 * added before the request is queued, because getBody reads the two maps when Volley sends: text
 * fields first, then files. Caching is off, and the response is decoded with its declared charset,
 * falling back to UTF-8.
 */
package com.fennono.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Multipart POST of local files. The i-th path goes in the part named "file" + i (file0, file1, ...).
 */
public class PostUploadRequest extends Request<String> implements MultiPartRequest {

    /**
     * Fixed marker between parts. getBodyContentType and getBody must use the same value so the
     * server can split the body.
     */
    private static final String BOUNDARY = "----FennonoUploadBoundary";

    /**
     * Headers and text values are encoded as UTF-8.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final VolleyResponseListener<String> listener;

    /**
     * HashMaps, so parts go out in no fixed order, and a repeated name replaces the earlier part.
     */
    private final Map<String, String> stringUploads = new HashMap<>();

    private final Map<String, File> fileUploads = new HashMap<>();

    public PostUploadRequest(String url, List<String> filePaths, VolleyResponseListener<String> listener) {
        // The listener is also passed as Volley's error listener, so failures reach it through the
        // base class.
        super(Method.POST, url, listener);
        this.listener = listener;
        // A response to this request is never stored in or served from Volley's cache.
        setShouldCache(false);
        for (int i = 0; i < filePaths.size(); i++) {
            // Names come from the index: paths a.jpg and b.jpg become parts file0 and file1.
            addFileUpload("file" + i, new File(filePaths.get(i)));
        }
    }

    @Override
    public void addStringUpload(String param, String content) {
        stringUploads.put(param, content);
    }

    @Override
    public void addFileUpload(String param, File file) {
        fileUploads.put(param, file);
    }

    @Override
    public Map<String, String> getStringUploads() {
        return stringUploads;
    }

    @Override
    public Map<String, File> getFileUploads() {
        return fileUploads;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // The whole body, files included, is held in memory before sending, so memory use grows
        // with the file sizes.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            for (Map.Entry<String, String> e : stringUploads.entrySet()) {
                // Each text part is a boundary line, a Content-Disposition header with the name, a
                // blank line, the value, then CRLF.
                write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                        + "\"\r\n\r\n" + e.getValue() + "\r\n");
            }
            for (Map.Entry<String, File> e : fileUploads.entrySet()) {
                File file = e.getValue();
                // File parts also carry the file name and a generic binary content type; the file
                // bytes follow the blank line.
                write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                        + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                InputStream in = new FileInputStream(file);
                byte[] buffer = new byte[8192];
                int n;
                // Copies the file in 8 KB chunks; read returns -1 at end of file.
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                in.close();
                // CRLF ends the file data before the next boundary.
                write(out, "\r\n");
            }
            // The closing boundary ends with two extra dashes, which tells the server that no
            // parts follow.
            write(out, "--" + BOUNDARY + "--\r\n");
        } catch (IOException e) {
            // Volley's dispatcher turns this into a VolleyError for the listener.
            throw new RuntimeException(e);
        }
        return out.toByteArray();
    }

    /**
     * Encodes the text as UTF-8 and appends every byte; this write method of ByteArrayOutputStream
     * declares no IOException.
     */
    private static void write(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(UTF8);
        out.write(bytes, 0, bytes.length);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // Decodes with the charset named in the Content-Type header, or UTF-8 when none is given.
        String body = new String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
        return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        // Called by Volley's delivery, which posts to the main thread by default.
        listener.onResponse(response);
    }
}
