/*
 * Singleton that sets up crash and usage reporting. init prepares stored data, the shared request
 * parameters and the local database, and may hook activity lifecycle callbacks to add up
 * foreground seconds. It then fetches public IP info asynchronously. Whether that fetch succeeds
 * or fails, onPrepared runs: it stores any IP info, notifies the caller, resends every stored
 * report and registers a connectivity receiver. report builds a fault record from client network
 * data, waits for server info and sends it, storing it in the database on failure so the next
 * onPrepared resends it. markStartUp sends a startup event, plus an update event when the recorded
 * version name differs.
 */
package com.brirevio.www.report;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.util.SparseArrayCompat;

import com.brirevio.www.omcsdk.omcutils.LogUtil;
import com.brirevio.www.report.api.ApiApp;
import com.brirevio.www.report.api.ApiCrash;
import com.brirevio.www.report.api.ReportCallBack;
import com.brirevio.www.report.bean.CrashClientInfo;
import com.brirevio.www.report.bean.CrashServerInfo;
import com.brirevio.www.report.bean.IpInfo;
import com.brirevio.www.report.bean.ReportBean;
import com.brirevio.www.report.database.DBManager;
import com.brirevio.www.report.util.DataUtil;
import com.brirevio.www.report.util.IpInfoUtil;
import com.brirevio.www.report.util.MessageUtil;
import com.brirevio.www.report.util.NetworkChangeReceiver;
import com.brirevio.www.report.util.ServerInfoUtil;
import com.brirevio.www.report.util.ValidUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * 主功能类，用于初始化及上报操作。通过单例模式创建。
 */
public class ReportManager {

    // **************************************
    // 上报管理器
    // **************************************
    private static final String TAG = "ReportManager";

    /**
     * Initialization-on-demand holder: the JVM creates the single instance lazily and
     * thread-safely on the first getInstance call.
     */
    private static final class Holder {
        private static final ReportManager instance = new ReportManager();
    }

    private ReportManager() {
    }

    public static ReportManager getInstance() {
        return Holder.instance;
    }

    /**
     * Becomes true as soon as init returns, which can be before the asynchronous IP lookup reaches
     * onPrepared; stays false if init returned early outside the main process.
     */
    private boolean hasInit = false; // 初始化状态，默认未初始化
    /**
     * Application context, set only by init; report, registerReceiver and unregisterReceiver treat
     * null as not yet initialized.
     */
    private Context mContext; // 持有ApplicationContext引用
    /**
     * Non-null while a receiver registered here is active; it prevents double registration and is
     * cleared only after a successful unregister.
     */
    private NetworkChangeReceiver mReceiver; // 网络状态变化监听器

    /**
     * 初始化，必须在应用创建时就进行初始化操作，以便统计前台活动时间。<br/>
     */
    public void init(final Context context, String systemType, String portalBaseUrl, final CallBack callBack) {
        // 初始化只允许在MainProcess中进行
        if (!ValidUtil.isMainProcess(context)) {
            // Returning here leaves mContext null and hasInit false, so later report calls only
            // log and return.
            LogUtil.e(TAG, "No in MainProcess!");
            return;
        }
        LogUtil.d(TAG, "Start to init.");
        // 准备持久化数据
        DataUtil.getInstance().init(context);
        // 准备公共参数
        ReportParameter.getInstance().init(context, systemType, portalBaseUrl);
        // 准备数据库
        DBManager.init(context);
        // 初始化应用前台时间统计工具
        if (context instanceof Activity) {
            // Lifecycle callbacks need the Application, which is reached here only through an
            // Activity; with any other context, foreground time is not tracked.
            initTimer(((Activity) context).getApplication());
        } else {
            LogUtil.e(TAG, "未初始化应用前台时间统计工具，请自行统计应用前台时间。如有需要，请使用Activity作为Context进行初始化。");
        }
        // Set before the IP request starts so that reportLocal and registerReceiver, run from its
        // callbacks through onPrepared, see a non-null context.
        mContext = context.getApplicationContext(); // 此处获取ApplicationContext

        // Both outcomes lead to onPrepared, so a failed lookup does not stop initialization.
        IpInfoUtil.getIpInfo(new IpInfoUtil.HttpCallBack() {
            @Override
            public void onSuccess(IpInfo body) {
                onPrepared(body, callBack);
            }

            @Override
            public void onError(int code, String message) {
                // 请求IP信息失败时仍继续初始化
                onPrepared(null, callBack);
            }
        });
        hasInit = true;
    }

    /**
     * 准备参数成功时进行的动作
     *
     * @param info     IP信息
     * @param callBack 初始化后回调，用于判断是否可以继续使用。
     */
    private void onPrepared(IpInfo info, final CallBack callBack) {
        // A null info skips setIpInfo, so ReportParameter keeps the IpInfo it already holds, at
        // first an empty one.
        if (info != null) ReportParameter.getInstance().setIpInfo(info);
        // The caller is notified before stored reports are resent and before the receiver is
        // registered.
        if (callBack != null) {
            callBack.onPrepared();
        }
        LogUtil.i(TAG, "Init success.");
        // 执行一次“静默上报”
        reportLocal();
        // 注册网络变化监听器
        registerReceiver();
    }

    /**
     * 注册网络变化监听器
     */
    public void registerReceiver() {
        // Repeated calls do nothing, and nothing is registered before init has set mContext.
        if (mReceiver != null || mContext == null) return;
        mReceiver = new NetworkChangeReceiver();
        LogUtil.d(TAG, "注册网络变化监听器。");
        // NetworkChangeReceiver is called on each CONNECTIVITY_ACTION broadcast while registered.
        mContext.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * 取消注册网络变化监听器
     */
    public void unregisterReceiver() {
        if (mReceiver == null || mContext == null) return;
        try {
            mContext.unregisterReceiver(mReceiver);
            // Cleared only after a successful unregister; on failure mReceiver stays set, so a
            // later registerReceiver call is skipped.
            mReceiver = null;
        } catch (Exception e) {
            LogUtil.d(TAG, "注销网络变化监听失败。");
        }
    }

    /**
     * 在初始化成功的时候调用一次上报，对之前上报失败的请求进行重发。
     */
    private void reportLocal() {
        // Each stored record is resent; success removes it and failure keeps it for the next
        // onPrepared. For example, with three stored and one failing, one record remains.
        List<ReportBean> reports = DBManager.queryAll();
        LogUtil.d(TAG, "local reports===" + reports);
        // 重发已存储的请求
        if (reports != null && reports.size() > 0) {
            // The false first argument marks these as resends, while report passes true for new
            // faults.
            final ApiCrash apiCrash = new ApiCrash(); // 实例共用
            for (final ReportBean bean : reports) {
                // 尝试重发请求，如果成功则删除记录，失败则保留记录
                apiCrash.crash(false, bean, new ReportCallBack() {
                    @Override
                    public void onSuccess(JSONObject body) {
                        LogUtil.i(TAG, "report success, remove");
                        // bean is captured per iteration, so each callback removes exactly the
                        // record it resent.
                        DBManager.remove(bean);
                    }

                    @Override
                    public void onError(int code, String message) {
                        LogUtil.i(TAG, "report error, nothing");
                    }
                });
            }
        }
    }

    /**
     * 初始化应用前台时间统计工具
     */
    private void initTimer(Application application) {
        // 初始化为上次应用的运行时长及本次应用打开时间
        DataUtil.getInstance().setLastOnlineTime(DataUtil.getInstance().getThisOnlineTime());
        // The order matters: last run's accumulated seconds are copied to lastOnlineTime before
        // thisOnlineTime is zeroed. For example, 120 s from the previous run becomes
        // lastOnlineTime 120, and this run starts at 0.
        DataUtil.getInstance().setThisOnlineTime(0L);
        LogUtil.d(TAG, "init timer:" + DataUtil.getInstance().getLastOnlineTime());

        // Registered on the Application, so every activity of the app is seen; each init from an
        // Activity registers another set of callbacks.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            // key为activity的Int类型hashcode值，value为activity启动时间,SparseArray占用内存少，但添加和查询效率低于Map
            private SparseArrayCompat<Long> mRunningTime = new SparseArrayCompat<>();

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            // Keyed by the activity's hashCode so that start and stop of the same instance pair
            // up; a second start before a stop overwrites the earlier time.
            @Override
            public void onActivityStarted(Activity activity) {
                // 记录启动时间
                mRunningTime.put(activity.hashCode(), SystemClock.elapsedRealtime());
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // 计算时长并累加
                Long startTime = mRunningTime.get(activity.hashCode());
                // Deleted at once so that a stop without a new start cannot count the same
                // interval twice.
                mRunningTime.delete(activity.hashCode());
                // A null start covers activities whose start was never recorded, such as those
                // started before registration.
                if (startTime != null && startTime > 0) {
                    long activeTime = SystemClock.elapsedRealtime() - startTime;
                    // Milliseconds are truncated to whole seconds, so 2500 ms adds 2 s and a visit
                    // under one second adds 0.
                    sumActiveTime(activeTime / 1000);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * 设置白名单，暂未实现
     *
     * @param whitelist 白名单
     */
    public void setWhitelist(String[] whitelist) {
    }


    /**
     * 上报故障。
     *
     * @param errorReqUrl  调用API路径
     * @param errorType    故障类型
     * @param networkError 错误参数
     */
    public void report(String errorReqUrl, String errorType, String networkError) {
        // mContext is set only by an init in the main process, so calls before init or from other
        // processes stop here.
        if (mContext == null) {
            LogUtil.i(TAG, "上报系统尚未初始化，无法进行上报。");
            return;
        }

        final ReportBean bean = new ReportBean(errorReqUrl, errorType, networkError);

        // 设置上报时间
        bean.setTime(MessageUtil.getTime());
        // 设置客户端信息
        CrashClientInfo clientInfo = new CrashClientInfo();
        // Client network details are captured when the fault is reported, not later when the
        // asynchronous send happens.
        clientInfo.setNetworkType(MessageUtil.getNetworkType(mContext));
        clientInfo.setIp(MessageUtil.getLocalIp());
        clientInfo.setGateway(MessageUtil.getGateway(mContext));
        clientInfo.setcDNS(MessageUtil.getDnsServer(mContext));
        bean.setCrashClientInfo(clientInfo);

        // 返回服务器信息后上报故障
        ServerInfoUtil.getServerInfo(new ServerInfoUtil.CallBack() {
            @Override
            public void onResponse(CrashServerInfo serverInfo) {
                LogUtil.d(TAG, "Server info:" + serverInfo);
                // A null server info drops the report: it is neither sent nor stored for resend.
                if (null == serverInfo)
                    return;
                bean.setCrashServerInfo(serverInfo);

                ApiCrash apiCrash = new ApiCrash();
                apiCrash.crash(true, bean, new ReportCallBack() {
                    @Override
                    public void onSuccess(JSONObject body) {
                        LogUtil.i(TAG, "report success, nothing");
                    }

                    @Override
                    public void onError(int code, String message) {
                        LogUtil.i(TAG, "report error, add");
                        // Only a failed send is stored; reportLocal resends it after the next init
                        // completes.
                        DBManager.add(bean);
                    }
                });
            }
        });
    }

    /**
     * 标记应用启动时间。
     */
    public void markStartUp() {

        // On first start, install time and last startup time are both set to now, so the log below
        // shows equal values.
        if (DataUtil.getInstance().isFirstStart()) {
            DataUtil.getInstance().setInstallTime(System.currentTimeMillis());
            DataUtil.getInstance().setLastStartupTime(System.currentTimeMillis());
            LogUtil.d(TAG, "首次安装");
        }
        LogUtil.d(TAG, "启动上报，首次安装时间：" + DataUtil.getInstance().getInstallTime()
                + "；上次在线时长：" + DataUtil.getInstance().getLastOnlineTime()
                + "；上次启动时间：" + DataUtil.getInstance().getLastStartupTime());

        ApiApp apiApp = new ApiApp(); // 实例复用

        // The startup result is only logged; a failed startup event is not stored for retry.
        apiApp.startup(new ReportCallBack() {
            @Override
            public void onSuccess(JSONObject body) {
                LogUtil.d(TAG, "上报应用时长成功：" + body);
            }

            @Override
            public void onError(int code, String message) {
                LogUtil.e(TAG, "上报应用时长失败:" + message);
            }
        });

        LogUtil.d(TAG, "当前版本：" + MessageUtil.getVersionName(mContext) + "记录的版本：" + DataUtil.getInstance().getLastVersionName());

        // lastVersionName is updated only in onSuccess, so after a failed update report the next
        // markStartUp detects the change again and sets a new update time.
        if (!DataUtil.getInstance().getLastVersionName().equals(MessageUtil.getVersionName(mContext))) {
            DataUtil.getInstance().setUpdateTime(System.currentTimeMillis());
            LogUtil.d(TAG, "有版本更新，时间：" + DataUtil.getInstance().getUpdateTime());

            apiApp.update(new ReportCallBack() {
                @Override
                public void onSuccess(JSONObject body) {
                    LogUtil.d(TAG, "上报应用更新成功。");
                    DataUtil.getInstance().setLastVersionName(MessageUtil.getVersionName(mContext));
                }

                @Override
                public void onError(int code, String message) {
                    LogUtil.e(TAG, "上报应用更新失败：" + message);
                }
            });
        }
        // Recorded after the requests are issued, so the value read before this line is still the
        // previous launch's startup time.
        DataUtil.getInstance().setLastStartupTime(System.currentTimeMillis());
        LogUtil.d(TAG, "已发出上报请求，记录启动时间：" + DataUtil.getInstance().getLastStartupTime());
    }


    /**
     * 统计并储存累计在线时间
     *
     * @param activeTime 本次在线时长
     */
    private void sumActiveTime(long activeTime) {
        // activeTime与已累计的thisOnlineTime单位均为秒
        long thisOnlineTime = DataUtil.getInstance().getThisOnlineTime();
        // Seconds add to the persisted total: a stored 60 plus a 45-second visit saves 105.
        thisOnlineTime += activeTime;
        LogUtil.d(TAG, "本次应用累计时长：" + thisOnlineTime + "s");
        DataUtil.getInstance().setThisOnlineTime(thisOnlineTime);
    }

    /**
     * 重置
     */
    public void reset() {
        if (LogUtil.debug()) {
        }
    }

    /**
     * 获取初始化状态，true为已初始化，false为未初始化。
     */
    public boolean hasInit() {
        return hasInit;
    }

    /**
     * 初始化回调接口，确保初始化后动作可以继续。
     */
    public interface CallBack {
        /**
         * Called from onPrepared after each init's IP lookup, successful or not, before stored
         * reports are resent.
         */
        void onPrepared();
    }
}
