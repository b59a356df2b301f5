/*
 * Static helpers that inspect and change the device's network. They read state from the
 * ConnectivityManager, WifiManager and TelephonyManager system services, create HttpURLConnection
 * objects routed by network type and system proxy, and switch Wi-Fi, mobile data and the Wi-Fi
 * sleep policy. Mobile-data reads and writes call framework methods by name through ReflectUtil or
 * java.lang.reflect, using TelephonyManager when OsVersionUtil.isAndroid5Top() holds and
 * ConnectivityManager otherwise. Nothing is kept between calls; each method fetches the service it
 * needs from the Context passed in. Many methods catch exceptions and fall back to false, -1, null
 * or a default string instead of throwing.
 */
package com.quasara.hzhui.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

public class NetWorkUtil {

    private static final String TAG = NetWorkUtil.class.getSimpleName();
    private static final String CMWAP = "cmwap";
    private static final String WAP_3G = "3gwap";
    private static final String CTWAP = "ctwap";
    private static final String UNIWAP = "uniwap";
    private static final String CTC = "ctc";
    /**
     * Names of framework methods resolved by reflection. The getDataEnabled/setDataEnabled pair is
     * called on TelephonyManager above API 20, and the Mobile variants on ConnectivityManager
     * otherwise. setDefaultDataSubId is looked up on SubscriptionManager.
     */
    private static final String getDataEnabled = "getDataEnabled";
    private static final String getMobileDataEnabled = "getMobileDataEnabled";
    private static final String setDataEnabled = "setDataEnabled";
    private static final String setMobileDataEnabled = "setMobileDataEnabled";
    private static final String setDefaultDataSubId = "setDefaultDataSubId";

    /**
     * Returns true only when the active network reports CONNECTED. CONNECTING, SUSPENDED and the
     * other states are just logged at verbose level and give false, as do a missing service, no
     * active network or any exception.
     */
    public static boolean isNetworkAvailable(Context mContext) {
        boolean flag = false;
        try {
            ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo nInfo = connectivity.getActiveNetworkInfo();
                if (nInfo != null) {
                    if (nInfo.getState() == NetworkInfo.State.CONNECTED) {
                        Log.v(TAG, "NetworkInfo.State.CONNECTED");
                        flag = true;
                    } else if (nInfo.getState() == NetworkInfo.State.CONNECTING) {
                        Log.v(TAG, "NetworkInfo.State.CONNECTING");
                    } else if (nInfo.getState() == NetworkInfo.State.DISCONNECTED) {
                        Log.v(TAG, "NetworkInfo.State.DISCONNECTED");
                    } else if (nInfo.getState() == NetworkInfo.State.DISCONNECTING) {
                        Log.v(TAG, "NetworkInfo.State.DISCONNECTING");
                    } else if (nInfo.getState() == NetworkInfo.State.SUSPENDED) {
                        Log.v(TAG, "NetworkInfo.State.SUSPENDED");
                    } else if (nInfo.getState() == NetworkInfo.State.UNKNOWN) {
                        Log.v(TAG, "NetworkInfo.State.UNKNOWN");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Gives true only if a connection to the fixed address answers with HTTP 200. Any other
     * status, or any exception while building the URL, connecting or reading the code, leaves
     * false. getResponseCode performs the request, so this call blocks.
     */
    public static boolean isNetworkAvailable() {
        boolean result = false;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL("203.0.113.10").openConnection();
            int code = conn.getResponseCode();
            System.out.println(">>>>>>>>>>>>>>>> " + code + " <<<<<<<<<<<<<<<<<<");
            if (code != 200)
                result = false;
            else
                result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 返回WIFI网络状态
     *
     * @param context
     * @return
     */
    public static boolean getWifiEnabled(Context context) {
        // Reports whether the Wi-Fi radio is switched on, not whether Wi-Fi is carrying traffic;
        // isWifi answers the latter.
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    /**
     * 判断是否是WIFI网络
     *
     * @param mContext
     * @return
     */
    public static boolean isWifi(Context mContext) {
        // Checks the type of the active network, so a phone with Wi-Fi enabled but routing over
        // mobile data gives false; no active network also gives false.
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 判断数据连接是否打开
     */
    public static boolean getMobileDataEnabled(Context context) {
        // Stays false when the getter is missing, when the reflective call throws, or when it
        // yields null, since unboxing null in the cast throws into the catch block.
        boolean isConnect = false;
        try {
            // Above API 20 the flag comes from TelephonyManager.getDataEnabled; earlier releases
            // use ConnectivityManager.getMobileDataEnabled. Both are invoked by name with no
            // arguments.
            if (OsVersionUtil.isAndroid5Top()) {
                TelephonyManager mTelephonyManager = getTelephonyManager(context);
                isConnect = (Boolean) ReflectUtil.invokeMethod(mTelephonyManager, getDataEnabled, new Class[0], new Object[0]);
            } else {
                ConnectivityManager mConnectivityManager = getConnectivityManager(context);
                isConnect = (Boolean) ReflectUtil.invokeMethod(mConnectivityManager, getMobileDataEnabled, new Class[0], new Object[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isConnect;
    }

    /**
     * 根据不同网络选择对应的网络连接方式
     *
     * @param mContext
     * @param url
     * @return
     */
    public static HttpURLConnection BestNetConnection(Context mContext, String url) {
        // Stays null if parsing or opening the URL throws, or if a system proxy is set that
        // matches none of the literal addresses below. openConnection only creates the object, so
        // no network traffic happens in this method.
        HttpURLConnection hc = null;
        try {

            // getNetType returns 1 for Wi-Fi, which equals ConnectivityManager.TYPE_WIFI, so on
            // Wi-Fi the URL is opened directly without any proxy.
            if (getNetType(mContext) == ConnectivityManager.TYPE_WIFI) {
                hc = (HttpURLConnection) new URL(url).openConnection();
            } else {
                // Off Wi-Fi, including when there is no active network (-1), the system's default
                // proxy host decides the route; a null host means the URL is opened directly.
                String proxyHost = android.net.Proxy.getDefaultHost();

                if (proxyHost != null) {

                    URL mURL = new URL(url);
                    if (proxyHost.equals("10.0.0.172")) {

                        String mDomainName = mURL.getHost();
                        url = url.replace(mDomainName, "10.0.0.172");
                        hc = (HttpURLConnection) new URL(url).openConnection();
                        hc.setRequestProperty("X-Online-Host", mDomainName);

                    } else if (proxyHost.equals("10.0.0.172")) {

                        InetSocketAddress inetAddress = new InetSocketAddress("10.0.0.172", 80);
                        java.net.Proxy.Type proxyType = java.net.Proxy.Type.valueOf(mURL.getProtocol().toUpperCase());
                        java.net.Proxy javaProxy = new java.net.Proxy(proxyType, inetAddress);
                        hc = (HttpURLConnection) mURL.openConnection(javaProxy);

                    } else if (proxyHost.equals("10.0.0.200")) {

                        // Builds a java.net.Proxy on port 80 whose type is the URL scheme in upper
                        // case. http gives Proxy.Type.HTTP, while a scheme with no matching
                        // constant, such as https, makes valueOf throw and the method return null.
                        InetSocketAddress inetAddress = new InetSocketAddress("10.0.0.200", 80);
                        java.net.Proxy.Type proxyType = java.net.Proxy.Type.valueOf(mURL.getProtocol().toUpperCase());
                        java.net.Proxy javaProxy = new java.net.Proxy(proxyType, inetAddress);
                        hc = (HttpURLConnection) mURL.openConnection(javaProxy);

                    }

                } else
                    hc = (HttpURLConnection) new URL(url).openConnection();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hc;
    }

    @SuppressWarnings("deprecation")
    public static String getCurrentApnInUse(Context mcontext) {
        // Returns the literal "no" when there is no active network or it is not available;
        // otherwise the network's extra info string is returned as it is.
        String name = "no";
        ConnectivityManager manager = (ConnectivityManager) mcontext.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            NetworkInfo activeNetInfo = manager.getActiveNetworkInfo();
            if (activeNetInfo != null) {
                if (activeNetInfo.isAvailable()) {
                    name = activeNetInfo.getExtraInfo();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * 判断网络类型
     *
     * @param mContext
     * @return -1:null 1:wifi 2:mobile
     */
    public static int getNetType(Context mContext) {
        // Maps the type name case-insensitively: WIFI gives 1 and MOBILE gives 2. Any other name,
        // no active network or an exception gives -1.
        int flag = -1;
        try {
            ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo nInfo = connectivity.getActiveNetworkInfo();
            if (nInfo != null) {
                String typeName = nInfo.getTypeName();
                if ("wifi".equals(typeName.toLowerCase())) {
                    flag = 1;
                } else if ("mobile".equals(typeName.toLowerCase())) {
                    flag = 2;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 设置WIFI网络（打开/关闭）
     *
     * @param isEnable true:打开 false:关闭
     */
    public static void setWifiNetState(Context context, boolean isEnable) {
        FileUtil.FileLogUtil.writeLogtoSdcard("network", "setWifiNetState" + (isEnable ? "打开网络" : "关闭网络"), true);
        // On the one model matched here setWifiEnabled is always called. On every other model it
        // is called only when the current state differs from the requested one.
        if (android.os.Build.MODEL.toLowerCase().contains("coolpad 5109")) {
            WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            mWifiManager.isWifiEnabled();
            mWifiManager.setWifiEnabled(isEnable);
        } else {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (isEnable) {
                if (!wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(true);
                }
            } else {
                if (wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(false);
                }
            }
        }
    }

    /**
     * 设置数据连接状态（打开/关闭）
     *
     * @param isEnable
     * @return true:打开/关闭完成 false:未能完成打开/关闭数据连接
     */
    public static boolean setMobileNetworkState(Context context, boolean isEnable) {
        FileUtil.FileLogUtil.writeLogtoSdcard("network", "setMobileNetworkState" + (isEnable ? "打开网络" : "关闭网络"), true);
        // Picks the reflective setter by release, the same split that getMobileDataEnabled uses
        // for reading.
        if (OsVersionUtil.isAndroid5Top()) {
            return setMobileNetworkState5Top(context, setDataEnabled, isEnable);
        } else {
            return setMobileNetworkState(context, setMobileDataEnabled, isEnable);
        }
    }

    /**
     * Invokes the named one-boolean method on ConnectivityManager. True only means the reflective
     * call did not throw, not that the data state actually changed; any failure is logged at debug
     * level and gives false.
     */
    public static boolean setMobileNetworkState(Context context, String methodName, boolean isEnable) {
        boolean result = true;
        try {
            ReflectUtil.invokeMethodNotReturn(getConnectivityManager(context), methodName, new Class[]{boolean.class},
                    new Object[]{isEnable});
        } catch (Exception e) {
            Log.d(TAG, e.toString(), e);
            result = false;
        }
        return result;
    }

    private static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Same contract as the ConnectivityManager variant, but the method is invoked on
     * TelephonyManager.
     */
    public static boolean setMobileNetworkState5Top(Context ctx, String methodName, boolean isEnable) {
        boolean result = true;
        try {
            ReflectUtil.invokeMethodNotReturn(getTelephonyManager(ctx), methodName, new Class[]{boolean.class},
                    new Object[]{isEnable});
        } catch (Exception e) {
            Log.d(TAG, e.toString(), e);
            result = false;
        }
        return result;
    }

    private static TelephonyManager getTelephonyManager(Context ctx) {
        return (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Looks up the named method on SubscriptionManager by reflection with a boxed Long parameter
     * and invokes it with subId; any lookup or call failure is only printed.
     */
    private static void setDefaultDataSubId(long subId) {
        try {
            Class<?> c = Class.forName("android.telephony.SubscriptionManager");
            Method method = c.getDeclaredMethod(setDefaultDataSubId, Long.class);
            method.setAccessible(true);
            method.invoke(c, subId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 设置WiFi休眠策略为永不休眠
     */
    public static void setWifiNeverSleep(Context context) {
        // Get WIFI Sleep Policy Settings
        try {
            // Reads the policy (default 0) before and after writing WIFI_SLEEP_POLICY_NEVER, so
            // the two printed values show whether the write took effect. A rejected write, such as
            // a SecurityException without settings-write permission, is caught and printed.
            int wifiSleepPolicy = Settings.System.getInt(context.getContentResolver(), Settings.System.WIFI_SLEEP_POLICY, 0);
            System.out.println("---> 修改前的Wifi休眠策略值 " + "WIFI_SLEEP_POLICY=" + wifiSleepPolicy);

            Settings.System.putInt(context.getContentResolver(), Settings.System.WIFI_SLEEP_POLICY, Settings.System.WIFI_SLEEP_POLICY_NEVER);
            wifiSleepPolicy = Settings.System.getInt(context.getContentResolver(), Settings.System.WIFI_SLEEP_POLICY, 0);
            System.out.println("---> 修改后的Wifi休眠策略值 " + "WIFI_SLEEP_POLICY=" + wifiSleepPolicy);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 空实现，不做任何处理
     */
    public static void restoreWifiNeverSleep(Context context) {
    }

    /**
     * Calls ConnectivityManager.setMobileDataEnabled through getMethod, which finds only public
     * methods. The success entry is written to the sdcard log after invoke returns; any failure
     * writes the exception text there instead.
     */
    public static void setMobileData(Context pContext, boolean pBoolean) {
        try {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            Class ownerClass = mConnectivityManager.getClass();
            Class[] argsClass = new Class[1];
            argsClass[0] = boolean.class;
            Method method = ownerClass.getMethod("setMobileDataEnabled", argsClass);
            method.invoke(mConnectivityManager, pBoolean);
            FileUtil.FileLogUtil.writeLogtoSdcard("network", "setMobileData:open", true);
        } catch (Exception e) {
            e.printStackTrace();
            FileUtil.FileLogUtil.writeLogtoSdcard("network", "setMobileData:" + e.toString(), true);
        }
    }

}
