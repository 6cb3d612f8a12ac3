/*
 * Singleton client for the SDK's inter server and file server, set up by init with both base URLs.
 * The match, unMatch and sendMessage calls check the token, build parameters and a body through
 * OMCInterParameter, and pass them to request. request parses the base URL, appends the API path
 * and sends a GET or POST through OMCHttpClient. Uploads hash the files, ask the file server
 * through findFile about those hashes, then send a multipart request through OMCHttpUploader
 * whatever the lookup returned. Results, progress and local errors are posted to the main thread,
 * and a response fails unless its result field is success.
 */
package com.brirevio.www.omcsdk.omcInter.client;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.brirevio.www.omcsdk.omcInter.callback.OMCProgressListener;
import com.brirevio.www.omcsdk.omcInter.data.MultipartData;
import com.brirevio.www.omcsdk.omcprotocol.omchttp.OMCHttpCall;
import com.brirevio.www.omcsdk.omcprotocol.omchttp.OMCHttpCallback;
import com.brirevio.www.omcsdk.omcprotocol.omchttp.OMCHttpClient;
import com.brirevio.www.omcsdk.omcprotocol.omchttp.OMCHttpUploader;
import com.brirevio.www.omcsdk.omcutils.FileHashUtil;
import com.brirevio.www.omcsdk.omcutils.LogUtil;
import com.brirevio.www.omcsdk.omcutils.OMCError;
import com.brirevio.www.omcsdk.omcutils.OMCInterParameter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OMCInterHttpClient {
    private static final String TAG = OMCInterHttpClient.class.getSimpleName();

    /**
     * 需要发送的API的URL
     */
    private String interServer;
    /**
     * Base URL of the file server used by findFile and upload; the upload path refuses to start
     * while it is empty.
     */
    private String fileServer;

    /**
     * 单例
     */
    private static final class Holder {
        /**
         * Created when Holder is first touched, i.e. on the first getInstance call; JVM class
         * initialisation makes this run once even across threads.
         */
        private static final OMCInterHttpClient instance = new OMCInterHttpClient();
    }

    private OMCInterHttpClient() {
    }

    public static OMCInterHttpClient getInstance() {
        return Holder.instance;
    }

    /**
     * 使用前要先调用语句设置要发送的API的服务器地址和文件服务器地址
     *
     * @param interServer
     * @param fileServer
     */
    public void init(String interServer, String fileServer) {
        // Nothing is checked here; an empty or malformed address shows up only later, as an
        // address error on the first request that uses it.
        this.interServer = interServer;
        this.fileServer = fileServer;
    }

    /**
     * 匹配员工SE
     *
     * @param cardNo
     * @param captcha
     * @param timeoutSecond
     * @return
     */
    public OMCInterCall match(String cardNo, String captcha, long timeoutSecond,
                              final OMCInterCallback callback) {
        // Without a valid token no request is sent: the token error is posted to the main thread
        // and the caller gets null instead of a cancel handle.
        if (!OMCInterParameter.tokenValid()) {
            onError(callback, null, OMCError.getInterTokenError());
            return null;
        }
        OMCInterParameter parameterOperation = new OMCInterParameter();
        // The action decides which parameters OMCInterParameter builds, and getApiName maps the
        // same action to the path mobile/match.
        parameterOperation.init(OMCHTTPInterAction.ACTION_MATCH, cardNo, captcha);
        return request(this.interServer, getApiName(OMCHTTPInterAction.ACTION_MATCH), parameterOperation.getParameters(),
                parameterOperation.getBody(), timeoutSecond, POST, callback);
    }

    /**
     * 结束匹配员工SE
     *
     * @param cardNo
     * @param deviceKey
     * @param timeoutSecond
     * @return
     */
    public OMCInterCall unMatch(String cardNo, String deviceKey, long timeoutSecond,
                                final OMCInterCallback callback) {
        if (!OMCInterParameter.tokenValid()) {
            onError(callback, null, OMCError.getInterTokenError());
            return null;
        }
        OMCInterParameter parameterOperation = new OMCInterParameter();
        parameterOperation.init(OMCHTTPInterAction.ACTION_UN_MATCH, cardNo, deviceKey);
        return request(this.interServer, getApiName(OMCHTTPInterAction.ACTION_UN_MATCH), parameterOperation.getParameters(),
                parameterOperation.getBody(), timeoutSecond, POST, callback);
    }


    /**
     * 向目标设备发送消息
     *
     * @param cardNo        用户的卡号。
     * @param action        消息对应的Action
     * @param deviceKey     目标设备的key值
     * @param message       消息内容
     * @param timeoutSecond 超时等待时间：秒
     * @return 可取消的句柄
     */
    public OMCInterCall sendMessage(String cardNo, String action, String deviceKey,
                                    String message, long timeoutSecond, final OMCInterCallback callback) {
        if (!OMCInterParameter.tokenValid()) {
            onError(callback, null, OMCError.getInterTokenError());
            return null;
        }
        OMCInterParameter parameterOperation = new OMCInterParameter();
        parameterOperation.init(OMCHTTPInterAction.ACTION_MESSAGE, cardNo, action, deviceKey, message);
        return request(this.interServer, getApiName(OMCHTTPInterAction.ACTION_MESSAGE), parameterOperation.getParameters(),
                parameterOperation.getBody(), timeoutSecond, POST, callback);
    }


    /**
     * @param files           :文件名集合:1，media：视频文件,2:thumb 缩略图
     * @param cardNo          :用户的卡号
     * @param deviceKey       ：设备Key
     * @param interFileCallback
     * @return
     */
    public OMCInterCall upload(List<MultipartData> files, String cardNo, String deviceKey,
                               OMCProgressListener listener,
                               @NonNull final OMCInterCallback interFileCallback) {
        // This error goes to the callback directly on the calling thread, not through the
        // main-thread onError helper used by the other checks.
        if (files == null) {
            interFileCallback.onError(null, OMCError.getInterParameterError());
            return null;
        }
        final String videoHash;
        final String picHash;
        String videoHashTemp = "";
        String picHashTemp = "";
        // Every file is hashed. A file named media supplies the video hash and one named thumb the
        // thumbnail hash; other names are hashed but their hash is dropped, and with duplicate
        // names the last file wins. Any hashing failure ends the whole upload with a file-hash
        // error.
        for (MultipartData file : files) {
            String hash;
            try {
                hash = FileHashUtil
                        .getSHAChecksum(file.getFile().getAbsolutePath(), null);
            } catch (Exception e) {
                onError(interFileCallback, null, OMCError.getFileHashError(e.getMessage()));
                return null;
            }
            if ("media".equals(file.getName())) {
                videoHashTemp = hash;
            } else if ("thumb".equals(file.getName())) {
                picHashTemp = hash;
            }
        }
        // Copied into finals so the anonymous callback below can capture them; a missing media or
        // thumb file leaves its hash as an empty string.
        videoHash = videoHashTemp;
        picHash = picHashTemp;
        // 查找结果不影响上传，成功或失败都继续上传
        findFile(videoHash, picHash, 3L, new OMCInterCallback() {
            @Override
            public void onResponse(OMCInterCall interFileCall, ArrayMap fileServerRes) {
                LogUtil.d(TAG, "find files map:" + fileServerRes);
                // This callback is posted to the main thread by request, so the actual upload is
                // started from the main thread.
                upload(files, videoHash, picHash, cardNo, deviceKey, listener, interFileCallback);
            }

            @Override
            public void onError(OMCInterCall interCall, OMCError interError) {
                upload(files, videoHash, picHash, cardNo, deviceKey, listener, interFileCallback);
            }
        });
        // The real upload starts inside the find callback, so no cancel handle exists yet and null
        // is returned; the outcome reaches the caller only through interFileCallback.
        return null;
    }

    /**
     * Sends the multipart upload once the hashes are known. The checks run in order: non-empty
     * card number, valid token, non-empty fileServer. The first one that fails posts its error and
     * returns null.
     */
    public OMCInterCall upload(List<MultipartData> files, String videoHash,String picHash,String cardNo, String deviceKey,
                               OMCProgressListener listener,
                               final OMCInterCallback interFileCallback) {
        // Created on the calling thread but bound to the main looper, so everything posted through
        // it runs on the main thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        OMCError error;

        error = validateParameter(cardNo);
        if (null != error) {
            onError(interFileCallback, null, OMCError.getInterParameterError());
            return null;
        }

        if(!OMCInterParameter.tokenValid()) {
            onError(interFileCallback,null,OMCError.getInterTokenError());
            return null;
        }else {
            if(TextUtils.isEmpty(fileServer)){
                onError(interFileCallback,null,OMCError.getInterFileAddressError());
                return null;
            }
        }
        final String apiName = getApiName(OMCHTTPInterFileOpe.OPERATION_UPLOAD);
        //添加api接口的参数
        Map<String, String> apiParametersMap = new ArrayMap<String, String>();
        // Empty hashes are left out of the query entirely, so an upload without a thumb file sends
        // no thumb key.
        if (!TextUtils.isEmpty(videoHash)) {
            apiParametersMap.put("hash", videoHash);
        }
        if (!TextUtils.isEmpty(picHash)) {
            apiParametersMap.put("thumb", picHash);
        }
        apiParametersMap.put("cardno",cardNo);
        //校验api接口参数
        error = validateApiParameters(apiParametersMap);
        if (null != error) {
            onError(interFileCallback,null,error);
            return null;
        }

        URL interBaseURL;
        try {
            interBaseURL = new URL(fileServer);
        } catch (MalformedURLException e) {
            error = OMCError.getInterAddressError();
            onError(interFileCallback,null,error);
            return null;
        }
        final String schemeStr = interBaseURL.getProtocol();
        final String hostStr = interBaseURL.getHost();
        // getPort returns -1 when the URL has no explicit port; the value goes to the uploader
        // unchanged.
        final int portInt = interBaseURL.getPort();
        //构建URL路径
        final String pathStr;
        if (interBaseURL.getPath().endsWith("/")) {
            pathStr = interBaseURL.getPath() + apiName;
        } else {
            pathStr = interBaseURL.getPath() + "/" + apiName;
        }
        // 创建Query的map
        ArrayMap<String, String> queryMap = new ArrayMap<String, String>();
        // WAN parameters go in first, so any API parameter with the same key overrides the WAN
        // value.
        queryMap.putAll(OMCInterParameter.getWANParameters());
        queryMap.putAll(apiParametersMap);

        OMCHttpCallback omcHttpCallback =new OMCHttpCallback(){
            @Override
            public void onResponse(final OMCHttpCall omcHttpCall, final ArrayMap resBodyMap) {
                final OMCInterCall interFileCall = new OMCInterCall(omcHttpCall);
                // A transport success whose body does not report success becomes an error here.
                // The unqualified onError resolves to this callback's own two-argument method, so
                // the failure also reaches the caller on the main thread.
                OMCError error = validateInterRes(resBodyMap);
                if(null != error)
                {
                    onError(omcHttpCall,error);
                    return;
                }
                //切换到主线程，返回结果
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        //回调返回结果
                        interFileCallback.onResponse(interFileCall, resBodyMap);
                    }
                });
            }

            @Override
            public void onError(final OMCHttpCall omcHttpCall, final OMCError error) {
                final OMCInterCall interFileCall = new OMCInterCall(omcHttpCall);
                //切换到主线程，返回结果
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        //回调返回结果
                        interFileCallback.onError(interFileCall, error);
                    }
                });
            }
        };
        OMCHttpUploader omcHttpUploader = new OMCHttpUploader();
        OMCHttpUploader.ProgressListener finalListener=null;
        if(listener !=null){
          // The listener is wrapped only when one is given, so each progress update is re-posted
          // to the main thread; with no listener the uploader receives null.
          finalListener=new OMCHttpUploader.ProgressListener() {
              @Override
              public void onProgress(final String fileName, final long totalBytes, final long completedBytes, final long remainingBytes, final boolean done) {
                  mainHandler.post(new Runnable() {
                      @Override
                      public void run() {
                          listener.onProgress(fileName,totalBytes,completedBytes,remainingBytes,done);
                      }
                  });
              }
          };
        }
        // The upload timeout is fixed at 30 seconds, independent of the find timeout and of any
        // caller value.
        OMCHttpCall omcHttpCall = omcHttpUploader.upload(files,schemeStr,hostStr,portInt,pathStr,queryMap,30L,finalListener,omcHttpCallback);
        // The handle wraps the uploader's call so the caller can cancel the transfer.
        return new OMCInterCall(omcHttpCall);
    }


    /**
     * 文件服务器，通过Hash查找文件信息，用于上传文件的前置条件。
     *
     * @param hash             上传的视频文件对应的Hash值
     * @param picHash          上传的缩略图对应的Hash值
     * @param timeOut          超时时间
     * @param interFileCallback 查找结果的回调
     * @return
     */
    private OMCInterCall findFile(String hash, String picHash, long timeOut, final OMCInterCallback interFileCallback) {
        if (!OMCInterParameter.tokenValid()) {
            onError(interFileCallback, null, OMCError.getInterTokenError());
            return null;
        }
        final String apiName = getApiName(OMCHTTPInterFileOpe.OPERATION_FIND);
        final String body;
        try {
            // Builds a body of the form {"media":[{"id":H,"hash":H,"thumb":P}]}, with the video
            // hash used for both id and hash; empty hashes are sent as empty strings.
            JSONObject json = new JSONObject();
            JSONArray jArr = new JSONArray();
            JSONObject jsonIn = new JSONObject();
            jsonIn.put("id", hash);
            jsonIn.put("hash", hash);
            jsonIn.put("thumb", picHash);
            jArr.put(jsonIn);
            json.put("media", jArr);
            body = json.toString();
        } catch (JSONException e) {
            LogUtil.e(TAG, "json create throw JSONException", e);
            onError(interFileCallback, null, OMCError.getInterParameterError());
            return null;
        }
        if (TextUtils.isEmpty(body)) {
            onError(interFileCallback, null, OMCError.getInterParameterError());
            return null;
        }
        // The lookup sends only the WAN parameters as query and goes through the generic request
        // path, so its reply is checked and delivered like any other call.
        return request(fileServer, apiName, OMCInterParameter.getWANParameters(), body, timeOut, POST, interFileCallback);
    }


    /**
     * HTTP请求方法
     *
     * @param url         发送的API的URL
     * @param apiName     要发送的API接口
     * @param apiParametersMap 要发送的API接口的参数
     * @param timeoutSecond   超时时间：秒
     * @param method          发送HTTP的方法，值是GET或POST。
     * @param interCallback   完成HTTP请求的回调，回调的参数是发送的HTTP返回的结果和请求本身。
     * @return 返回一个可取消的句柄
     */
    public OMCInterCall request(String url, String apiName, Map<String, String> apiParametersMap, String bodyJsonStr,
                                       long timeoutSecond, @METHOD int method, final OMCInterCallback interCallback) {
        // Checks run in order: API name, url, parameters, then URL parsing. Each failure posts an
        // error to the main thread and returns null without sending anything.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        OMCError error;

        error = validateApiName(apiName);
        if (null != error) {
            onError(interCallback, null, error);
            return null;
        }
        // An empty url, which is what either server field holds before init, is reported as the
        // file-address error whichever server was meant.
        if (TextUtils.isEmpty(url)) {
            error = OMCError.getInterFileAddressError();
            onError(interCallback, null, error);
            return null;
        }
        // A null parameter map is replaced with an empty one so the later putAll has something to
        // copy.
        if (null == apiParametersMap) {
            apiParametersMap = new ArrayMap<String, String>();
        }
        error = validateApiParameters(apiParametersMap);
        if (null != error) {
            onError(interCallback, null, error);
            return null;
        }
        // 创建Header的map
        ArrayMap<String, String> headerMap = new ArrayMap<String, String>();
        URL interBaseURL;
        try {
            interBaseURL = new URL(url);
        } catch (MalformedURLException e) {
            LogUtil.e(TAG, "interBaseURL create throw MalformedURLException", e);
            error = OMCError.getInterAddressError();
            onError(interCallback, null, error);
            return null;
        }
        final String schemeStr = interBaseURL.getProtocol();
        final String hostStr = interBaseURL.getHost();
        final int portInt = interBaseURL.getPort();
        //构建URL路径
        final String pathStr;
        if (interBaseURL.getPath().endsWith("/")) {
            pathStr = interBaseURL.getPath() + apiName;
        } else {
            pathStr = interBaseURL.getPath() + "/" + apiName;
        }
        // 创建Query的map
        ArrayMap<String, String> queryMap = new ArrayMap<String, String>();
        // Only the caller's parameters form the query; unlike upload, WAN parameters are not
        // added, so callers that need them pass them in, as findFile does.
        queryMap.putAll(apiParametersMap);
        OMCHttpCallback omcHttpCallback = new OMCHttpCallback() {
            @Override
            public void onResponse(final OMCHttpCall omcHttpCall, final ArrayMap resBodyMap) {
                final OMCInterCall interCall = new OMCInterCall(omcHttpCall);
                // The same success check and main-thread delivery as in upload apply to every
                // request.
                OMCError error = validateInterRes(resBodyMap);
                if(null != error) {
                    onError(omcHttpCall,error);
                    return;
                }
                //切换到主线程，返回结果
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        //回调返回结果
                        interCallback.onResponse(interCall, resBodyMap);
                    }
                });
            }

            @Override
            public void onError(final OMCHttpCall omcHttpCall, final OMCError error) {
                final OMCInterCall interCall = new OMCInterCall(omcHttpCall);
                //切换到主线程，返回结果
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        //回调返回结果
                        interCallback.onError(interCall, error);
                    }
                });
            }
        };
        OMCHttpClient omcHttpClient = new OMCHttpClient();
        OMCHttpCall omcHttpCall = null;
        // A METHOD value other than GET or POST sends nothing and leaves omcHttpCall null, so the
        // returned handle's cancel only logs.
        switch (method) {
            case GET: {
                omcHttpCall = omcHttpClient.GET(headerMap, schemeStr, hostStr, portInt, pathStr, queryMap, Long.valueOf(timeoutSecond), omcHttpCallback);
                break;
            }
            case POST: {
                omcHttpCall = omcHttpClient.POST(headerMap, schemeStr, hostStr, portInt, pathStr, queryMap, bodyJsonStr, Long.valueOf(timeoutSecond), omcHttpCallback);
                break;
            }
            default:
                break;
        }
        return new OMCInterCall(omcHttpCall);
    }


    /**
     * Used for errors found before any HTTP call is made. The null check runs inside the posted
     * runnable, so a null callback still costs a post but does not throw.
     */
    private void onError(final OMCInterCallback callback, final OMCInterCall omcInterCall, final OMCError omcError) {
        //切换到主线程回调
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(omcInterCall, omcError);
                }
            }
        });
    }

    /**
     * 校验参数
     *
     * @param cardNo    用户的卡号
     * @return InterError
     */
    private OMCError validateParameter(String cardNo) {
       // Only emptiness is checked; a null card number also fails, because TextUtils.isEmpty
       // treats null as empty.
       if(TextUtils.isEmpty(cardNo)){
           return OMCError.getInterParameterError();
       }
       return null;
    }

    /**
     * 校验API接口
     *
     * @param apiName 校验API接口
     * @return OMCError
     */
    private OMCError validateApiName(String apiName) {
        // An empty name comes from getApiName's default branch and is reported as an address
        // error.
        if (TextUtils.isEmpty(apiName)) {
            return OMCError.getInterAddressError();
        }
        return null;
    }

    /**
     * 校验API接口的参数
     *
     * @param apiParametersMap 校验API接口的参数
     * @return OMCError
     */
    private OMCError validateApiParameters(Map<String, String> apiParametersMap) {
        return null;
    }

    private OMCError validateCallback(OMCInterCallback interCallback) {
        return null;
    }


    /**
     * Success needs result to equal success. For result failed, errcode becomes the status, e.g.
     * errcode 1002 gives status 1002. A missing errcode turns into the text null through
     * String.valueOf, fails to parse and leaves status -1, as does any other result value. The
     * error carries the raw result text.
     */
    private OMCError validateInterRes(ArrayMap resBodyMap) {
        String errCode = String.valueOf(resBodyMap.get("errcode"));
        String result = String.valueOf(resBodyMap.get("result"));
        int status = -1;
        if ("success".equals(result)) {
            return null;
        } else if ("failed".equals(result)) {
            try {
                status = Integer.parseInt(errCode);
            } catch (Exception e) {
                LogUtil.e(TAG,"Status is not number!",e);
            }
        } else {
            status = -1;
        }
        return OMCError.getInterError(status, result);
    }


    /**
     * build方法，用于创建NAME特定APIName
     *
     * @return APIName
     */
    private String getApiName(OMCHTTPInterAction action) {
        switch (action) {
            case ACTION_MATCH:
                return "mobile/match";
            case ACTION_UN_MATCH:
                return "mobile/unmatch";
            case ACTION_MESSAGE:
                return "mobile/msg";
            default:
                return "";
        }
    }

    /**
     * build方法，用于创建NAME特定APIName
     *
     * @return APIName
     */
    private String getApiName(OMCHTTPInterFileOpe operation) {
        // File operations map to paths under the file server's base path; the empty default would
        // be rejected by validateApiName inside request.
        switch (operation) {
            case OPERATION_FIND:
                return "media/find";
            case OPERATION_UPLOAD:
                return "media/upload";
            default:
                return "";
        }
    }

    /**
     * A source-only IntDef, so lint enforces the GET and POST restriction at build time; at run
     * time any int is accepted.
     */
    @IntDef({GET, POST})
    @Retention(RetentionPolicy.SOURCE)
    public @interface METHOD {
    }

    enum OMCHTTPInterFileOpe {
        OPERATION_FIND,
        OPERATION_UPLOAD
    }

    public enum OMCHTTPInterAction {
        ACTION_MATCH,
        ACTION_UN_MATCH,
        ACTION_MESSAGE
    }

    /**
     * Values for request's method argument; only these two are handled by its switch.
     */
    public static final int GET = 1;
    public static final int POST = 2;
}
