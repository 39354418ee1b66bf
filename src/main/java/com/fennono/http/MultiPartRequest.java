/*
 * Contract for a request that carries text fields and files keyed by form parameter name, readable
 * back as two maps.
 */
package com.fennono.http;

import java.io.File;
import java.util.Map;

/**
 * 为Volley网络请求中添加文件上传
 *
 */
public interface MultiPartRequest {

    void addStringUpload(String param, String content);

    void addFileUpload(String param, File file);

    Map<String, String> getStringUploads();

    Map<String, File> getFileUploads();
}
