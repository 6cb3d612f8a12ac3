/*
 * Stand-in for the WVJBWebView JavaScript bridge library, which no registry serves: the members
 * that web/OMCWebView calls. The page calls the JavaScript interface WVJBBridge as
 * WVJBBridge.call(handlerName, JSON.stringify(data), callbackId); the handler registered under
 * that name runs on the main looper, and its result goes back to the page by evaluating
 * onWVJBResult(callbackId, result), which the page defines.
 */
package wendu.webviewjavascriptbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.HashMap;
import java.util.Map;

public class WVJBWebView extends WebView {

    public interface WVJBResponseCallback<T> {
        void onResult(T data);
    }

    public interface WVJBHandler<T, R> {
        void handler(T data, WVJBResponseCallback<R> callback);
    }

    private final Map<String, WVJBHandler> handlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public WVJBWebView(Context context) {
        super(context);
        init();
    }

    public WVJBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public <T, R> void registerHandler(String handlerName, WVJBHandler<T, R> handler) {
        handlers.put(handlerName, handler);
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void call(final String handlerName, final String data, final String callbackId) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dispatch(handlerName, data, callbackId);
                    }
                });
            }
        }, "WVJBBridge");
    }

    @SuppressWarnings("unchecked")
    private void dispatch(String handlerName, String data, final String callbackId) {
        WVJBHandler handler = handlers.get(handlerName);
        WVJBResponseCallback callback = new WVJBResponseCallback() {
            @Override
            public void onResult(Object result) {
                respond(callbackId, result);
            }
        };
        if (handler == null) {
            respond(callbackId, "no handler: " + handlerName);
            return;
        }
        handler.handler(parse(data), callback);
    }

    /** The page's JSON text as a JSONObject, JSONArray, String, Number or Boolean. */
    private static Object parse(String data) {
        if (data == null) {
            return null;
        }
        try {
            Object value = new JSONTokener(data).nextValue();
            return value == JSONObject.NULL ? null : value;
        } catch (JSONException e) {
            return data;
        }
    }

    private void respond(String callbackId, Object result) {
        Object json = JSONObject.wrap(result);
        String text = json instanceof String ? JSONObject.quote((String) json) : String.valueOf(json);
        final String script = "onWVJBResult(" + JSONObject.quote(callbackId) + "," + text + ")";
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        });
    }
}
