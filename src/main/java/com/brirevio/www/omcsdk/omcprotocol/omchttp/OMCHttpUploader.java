/*
 * Builds a multipart form POST from a list of files and sends it asynchronously with OkHttp,
 * reporting per-file upload progress and the parsed reply. upload first checks its inputs, then
 * asks OMCClientManager for a client for the given timeout. It assembles the URL from scheme,
 * host, port, path and query map, and wraps each file in a streaming body whose writeTo reports
 * the bytes sent. The request is enqueued, so upload returns at once. Results arrive later through
 * OMCHttpCallback: a non-200 status or an IOException becomes an OMCError, and a 200 body is
 * turned into an ArrayMap.
 */
package com.brirevio.www.omcsdk.omcprotocol.omchttp;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;

import com.brirevio.www.omcsdk.omcInter.data.MultipartData;
import com.brirevio.www.omcsdk.omcutils.LogUtil;
import com.brirevio.www.omcsdk.omcutils.OMCError;
import com.brirevio.www.omcsdk.omcutils.OMCJsonUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * <p>
 * OMC-HTTP上传实现类
 * <p>
 * 1、上传文件（可同时添加多个）
 * <p>
 * 2、上传进度实时监听
 */

public class OMCHttpUploader {
    /**
     * Used only when the given port is out of range and the scheme is not https.
     */
    private static final int DEFAULT_PORT = 80;
    private static final String TAG = "OMCHttpUploader";

    /**
     * 上传文件
     *
     * @param files            :待上传的文件列表
     * @param schemeStr        :请求类型，一般为"http"
     * @param hostStr          :IP地址 或 主机地址
     * @param portInt          :请求端口，默认为80（https为443）
     * @param path             :请求路径
     * @param queryMap         :查询参数
     * @param timeSecLong      :超时时间
     * @param progressListener :上传进度监听器
     * @param omcCallback      :返回监听器
     * @return : 如果http请求发送后  返回一个可调用call，
     *                            否则返回一个空call
     */
    public OMCHttpCall upload(List<MultipartData> files, String schemeStr, String hostStr,
                              int portInt, String path, ArrayMap<String, String> queryMap,
                              Long timeSecLong, ProgressListener progressListener, @NonNull final OMCHttpCallback omcCallback) {
        // On a validation error the callback gets a null call and upload itself returns null, so
        // callers must check the result for null; nothing is sent in that case.
        OMCError omcError = validateInputData(files, schemeStr, hostStr, path, queryMap, timeSecLong, progressListener);
        if (omcError != null) {
            omcCallback.onError(null, omcError);
            return null;
        }

        // The timeout is handed to getClient; how clients are built or reused is decided there.
        OkHttpClient client = OMCClientManager.getInstance().getClient(timeSecLong);
        // Ports outside 0..65535 fall back to the scheme's default, 443 for https and 80 otherwise;
        // for example, 70000 becomes 80 for http. Port 0 passes through unchanged.
        if (portInt > 65535 || portInt < 0) {
            portInt = "https".equalsIgnoreCase(schemeStr) ? 443 : DEFAULT_PORT;
        }
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(schemeStr)
                .encodedAuthority(hostStr + ":" + portInt)
                .path(path);
        // Indexed access walks the ArrayMap in its internal order, one query parameter per entry.
        for (int i = 0; i < queryMap.size(); i++) {
            builder.appendQueryParameter(queryMap.keyAt(i),
                    queryMap.valueAt(i));
        }
        String httpUrl = builder.build().toString();

        MultipartBody.Builder multiPartBuilder = new MultipartBody.Builder();
        multiPartBuilder.setType(MultipartBody.FORM);
        // Each MultipartData becomes one form field, named by getName, with getFileName as the
        // filename. The list must not be empty: MultipartBody.Builder.build throws
        // IllegalStateException when no part was added.
        for (MultipartData file : files) {
            // The getExtension value is used as the media type; if the combined string is not a
            // valid type, MediaType.parse returns null and the part goes out without a
            // Content-Type.
            multiPartBuilder.addFormDataPart(file.getName(), file.getFileName(),
                    createCustomRequestBody(MediaType.parse(file.getExtension() + "; charset=utf-8"),
                            file.getFile(), progressListener));
        }
        RequestBody requestBody = multiPartBuilder.build();

        final Request request = new Request.Builder().url(httpUrl).post(requestBody).build();
        Call callReturn = client.newCall(request);
        // enqueue runs the call on OkHttp's dispatcher threads, so both callbacks, and the
        // progress reports from writeTo, arrive off the calling thread.
        callReturn.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(TAG, e.getMessage(), e);
                // Each callback wraps the call in a fresh OMCHttpCall, a different object from the
                // one upload returned.
                OMCHttpCall omcHttpCall = new OMCHttpCall(call);
                OMCError error = validateIOException(e);
                omcCallback.onError(omcHttpCall, error);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                OMCHttpCall omcHttpCall = new OMCHttpCall(call);
                // Only status 200 counts as success; any other code, such as 201 or 204, is
                // reported through onError.
                OMCError error = validateResponse(response);
                if (null != error) {
                    omcCallback.onError(omcHttpCall, error);
                    // The body is not read on this path, so the response is closed here to free
                    // the connection.
                    response.close();
                } else {
                    // string() reads the whole body into memory and closes it; toArrayMap gets the
                    // raw text.
                    String body = response.body().string();
                    LogUtil.v(TAG, body);
                    ArrayMap data = OMCJsonUtils.toArrayMap(body);
                    omcCallback.onResponse(omcHttpCall, data);
                }
            }
        });

        // Wraps the same call that was enqueued, so the caller can act on the in-flight request.
        return new OMCHttpCall(callReturn);
    }

    /**
     * 验证输入数据
     */
    private OMCError validateInputData(List<MultipartData> files, String schemeStr, String hostStr,
                                       String path, ArrayMap<String, String> queryMap, Long timeSecLong, ProgressListener progressListener) {
        // Only a null file list and a negative timeout are rejected; the other parameters are
        // accepted as given.
        OMCError error = null;
        if (files == null) {
            return OMCError.getInterParameterError();
        }
        if (timeSecLong < 0) {
            return OMCError.getInterParameterError();
        }
        return error;
    }

    /**
     * 验证响应头
     */
    private OMCError validateResponse(Response response) {
        OMCError error = null;
        if (response.code() != 200) {
            error = OMCError.getHttpError(response.code(), response.message());
        }
        return error;
    }

    /**
     * 验证IO异常
     */
    private OMCError validateIOException(IOException e) {
        // Only the exception message is carried into the error.
        return OMCError.getHttpError(e.getMessage());
    }

    /**
     * 创建一个支持进度监听的请求体
     *
     * @param contentType      文件类型
     * @param file             文件
     * @param progressListener 进度监听
     */
    private RequestBody createCustomRequestBody(final MediaType contentType, final File file, final ProgressListener progressListener) {
        // Streams the file when OkHttp writes the request rather than loading it up front, so
        // progress tracks the bytes actually written.
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                // File.length gives 0 for a file that does not exist; OkHttp uses this as the
                // part's Content-Length.
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // try-with-resources closes the file source whether the copy finishes or throws.
                try (Source source = Okio.source(file)) {
                    Buffer buffer = new Buffer();
                    Long sumLong = contentLength();
                    Long readLong = 0L;
                    // Copies at most 2048 bytes per read; when each read fills its chunk, a
                    // 5000-byte file reports progress 2048, 4096 and then 5000 with remain 0.
                    for (long readCount; (readCount = source.read(buffer, 2048L)) != -1; ) {
                        sink.write(buffer, readCount);
                        readLong = readLong + readCount;
                        // isFinished turns true once the bytes read reach the file length; the
                        // file's own name is passed, not the form field name.
                        if (progressListener != null) progressListener.onProgress(file.getName(), sumLong, readLong, sumLong - readLong, sumLong <= readLong);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * 上传文件进度监听接口
     */
    public interface ProgressListener {
        /**
         * @param fileName     : 文件名
         * @param totalLong    ： 文件总长度
         * @param progressLong ： 上传完成进度
         * @param remainLong   ： 剩余需要上传的字节量
         * @param isFinished   :  上传是否完成
         */
        void onProgress(String fileName, long totalLong, long progressLong, long remainLong, boolean isFinished);
    }
}
