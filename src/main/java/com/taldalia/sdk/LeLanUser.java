/*
 * Adapts the generic IUser interface onto LeLanSDKTransfer and LeLanSDK. Most supported user calls
 * log and forward directly to the LeLanSDKTransfer method of the matching name, and several
 * interface methods are empty or return null. Numeric codes arrive in userExtraMethodEntrance and
 * extendedFunctionInterface and are dispatched by switch statements. Extended codes are offered to
 * TaldaLiaPlugins first, and many report results back, sometimes later from listeners, through
 * TaldaLiaSDK.onExtendedFunctionInterfaceResult. Static helpers read channel configuration either
 * from manifest meta-data or from an assets properties file cached in instancePro.
 */
package com.taldalia.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.taldalia.game.LeLanSDK;
import com.taldalia.game.listener.CheckZoneStatusListener;
import com.taldalia.game.listener.QrCodeInfoListener;
import com.taldalia.game.listener.StartZoneListener;
import com.taldalia.sdk.extension.plugin.TaldaLiaPlugins;
import com.taldalia.sdk.log.TaldaLiaLog;
import com.taldalia.sdk.utils.Arrays;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.json.JSONObject;

public class LeLanUser implements IUser
{
    private static final String TAG = "TaldaLiaSDK";
    /**
     * Shared by every getConfig call with configType 2. It is created lazily once, and the assets
     * file is loaded into it again on every such call.
     */
    public static Properties instancePro = null;
    /**
     * The only names isSupportMethod reports as supported. A method implemented below but absent
     * here, such as showAccountCenter, still yields false.
     */
    private String[] supportedMethods = {"login", "switchLogin", "logout", "exit", "submitExtraData", "getCurrChannel",
            "getSubChannel", "realName", "queryAge", "scanningFunction", "extendedFunctionInterface"};

    public LeLanUser(Activity activity)
    {
        // Any exception from initialization is caught and printed, so constructing this adapter
        // never throws even when initSDK fails.
        try{
            Log.e(TAG,"LeLanUser初始化调用成功");
            //初始化SDK
            LeLanSDKTransfer.getInstance().initSDK(TaldaLiaSDK.getInstance().getChannelInfo());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * True only when methodName is found in supportedMethods by Arrays.contain.
     */
    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(this.supportedMethods, methodName);
    }

    @Override
    public void exit() {
        Log.e(TAG, "LeLanUser" + "exit");
        LeLanSDKTransfer.getInstance().exit();
    }

    @Override
    public void login() {
        Log.e(TAG, "LeLanUser"+"login");
        LeLanSDKTransfer.getInstance().login();

    }

    @Override
    public void loginCustom(String paramStr) {

    }

    @Override
    public void logout() {
        Log.e(TAG, "LeLanUser" +
                "logout");
        LeLanSDKTransfer.getInstance().logout();
    }

    @Override
    public void postGiftCode(String paramStr) {

    }

    @Override
    public void queryAntiAddiction() {

    }

    @Override
    public void queryProducts() {

    }

    /**
     * Returns true unconditionally, because the forwarded call gives back no status to pass on.
     */
    @Override
    public boolean showAccountCenter() {
        LeLanSDKTransfer.getInstance().showAccountCenter();
        return true;
    }

    @Override
    public void submitExtraData(UserExtraData extraData) {

        LeLanSDKTransfer.getInstance().submitGameData(extraData);
    }

    @Override
    public void extEventFunc(String data) {
        TaldaLiaLog.e("TaldaLiaSDK: 融合extEventFunc接口调用成功");
        LeLanSDKTransfer.getInstance().extEventFunc(data);
    }

    @Override
    public void switchLogin() {
        Log.e(TAG, "LeLanUser" +
                "switchLogin");
        LeLanSDKTransfer.getInstance().switchLgoin();
    }

    @Override
    public void SpecialPrivilegeDetection(int paramInt) {
    }

    @Override
    public void queryAge(int paramInt) {
        TaldaLiaLog.d("LeLanSDKTransfer.sdkQueryAge()...");
        LeLanSDKTransfer.getInstance().queryAge(paramInt);
    }
    @Override
    public void queryBindPhone(int paramInt) {
    }

    /**
     * Only codes 1 and 6 do anything. Every other code falls through the switch silently, with no
     * result reported.
     */
    @Override
    public void userExtraMethodEntrance(int code)
    {
        TaldaLiaLog.d("userExtraMethodEntrance:code=" + code);
        switch (code) {
            case 1:
                try {
                    // Builds {"type":"account","navigation":1} and passes its string form to
                    // openWebPage. A JSON failure is only printed.
                    JSONObject paramData = new JSONObject();
                    paramData.put("type", "account");
                    paramData.put("navigation", 1);
                    LeLanSDK.getInstance().openWebPage(paramData.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 6:
                LeLanSDKTransfer.getInstance().openForum();
                break;
        }
    }

    @Override
    public void realName() {
        LeLanSDKTransfer.getInstance().realName();
    }

    @Override
    public void realNameRegister() {

    }

    @Override
    public String querySwitchStatus(JSONObject params) {
        return null;
    }


    @Override
    public void scanningFunction(Context ctx, String params) {
        TaldaLiaLog.d("scanningFunction " + params);
        // ctx is cast to Activity, so callers must pass an Activity. Any other Context throws
        // ClassCastException here.
        LeLanSDKTransfer.getInstance().scan((Activity) ctx,params);
    }

    @Override
    public void extendedFunctionInterface(Context ctx, int code, String msg) {
        TaldaLiaLog.d("LeLanUser.extendedFunctionInterface() code=" + code + " msg=" + msg);
        // The plugin gets the first chance. When it returns true, the whole switch is skipped,
        // including the default "method not support" result.
        if (!TaldaLiaPlugins.getInstance().handleExtendedFunction(ctx, code, msg)) {
            switch (code) {
                case 1001:
                    TaldaLiaLog.d("TOURIST_MODE...");
                    LeLanSDKTransfer.getInstance().showVisitorsTime(msg);
                    return;
                case 1005:
                    TaldaLiaLog.d("setGameToken...");
                    LeLanSDKTransfer.getInstance().setGameToken(msg);
                    return;
                case 1011:
                    LeLanSDKTransfer.getInstance().openWebView(msg);
                    return;
                case 1016:
                    LeLanSDKTransfer.getInstance().showAccountCenter();
                    return;
                case 1018:
                    // Unlike scanningFunction, this path ignores ctx and scans with the context
                    // held by TaldaLiaSDK.
                    LeLanSDKTransfer.getInstance().scan(TaldaLiaSDK.getInstance().getContext(),msg);
                    return;
                case 1020:
                    LeLanSDKTransfer.getInstance().openWebPage(msg);
                    return;
                case 1022:
                    LeLanSDKTransfer.getInstance().openCustomerService();
                    return;
                case 1023:
                    LeLanSDKTransfer.getInstance().openForum();
                    return;
                case 1024:
                    String activationTag = LeLanSDKTransfer.getInstance().getActivationTag();
                    // Both branches report success. With no tag from the transfer layer, the
                    // fallback JSON whose tag value is "-1" is sent instead.
                    if (!TextUtils.isEmpty(activationTag))
                    {
                        TaldaLiaSDK.getInstance().onExtendedFunctionInterfaceResult(1024, true, activationTag);
                        return;
                    }
                    TaldaLiaSDK.getInstance().onExtendedFunctionInterfaceResult(1024, true,"{\"activation_test_tag_name\":\"-1\"}");
                    return;
                case 1037:
                    // Returns at once, and the result arrives later through the listener. Success
                    // reports true with an empty string, and failure reports false with the
                    // listener's message.
                    LeLanSDK.getInstance().startZone(ctx, msg, new StartZoneListener() {
                        public void startZoneSuccess() {
                            TaldaLiaLog.d("1037 callback true");
                            TaldaLiaSDK.getInstance().onExtendedFunctionInterfaceResult(1037, true, "");
                        }
                        public void startZoneFail(String msg) {
                            TaldaLiaLog.d("1037 callback false, " + msg);
                            TaldaLiaSDK.getInstance().onExtendedFunctionInterfaceResult(1037, false, msg);
                        }
                    });
                    return;
                case 1038:
                    // Same callback pattern as 1037: true with an empty string on success, false
                    // with the failure message otherwise.
                    LeLanSDK.getInstance().checkZoneStatus(ctx, msg, new CheckZoneStatusListener() {
                        public void checkZoneStatusSuccess() {
                            TaldaLiaLog.d("1038 callback true");
                            TaldaLiaSDK.getInstance().onExtendedFunctionInterfaceResult(1038, true, "");
                        }

                        public void checkZoneStatusFail(String msg) {
                            TaldaLiaLog.d("1038 callback false, " + msg);
                            TaldaLiaSDK.getInstance().onExtendedFunctionInterfaceResult(1038, false, msg);
                        }
                    });
                    return;
                case 1039:
                    TaldaLiaLog.d("1039 transfer");
                    LeLanSDK.getInstance().setLoginZoneParams(msg);
                    return;
                case 1046:
                    TaldaLiaLog.d("1046 open ecology ranking list");
                    LeLanSDK.getInstance().openEcologyInfo(msg);
                    return;
                case 1047:
                    TaldaLiaLog.d("1047 open ecplogy role info page");
                    LeLanSDK.getInstance().openEcologyRoleInfo(msg);
                    return;
                case 1050:
                    TaldaLiaLog.d("1050 normal scan");
                    try {
                        // msg must be JSON. optInt gives 0 for a missing scanType and optString
                        // gives "" for a missing exdata. Invalid JSON is caught and no result is
                        // reported.
                        JSONObject paramData = new JSONObject(msg);
                        int scanType = paramData.optInt("scanType");
                        String exdata = paramData.optString("exdata");
                        LeLanSDK.getInstance().normalScan(TaldaLiaSDK.getInstance().getContext(), exdata, scanType, new QrCodeInfoListener() {
                            @Override
                            public void getQrCodeInfoSuccess(String data) {
                                // A result is sent only when data lacks the verification-failure
                                // text. A failed check is logged and produces no callback.
                                if (data.contains("扫码校验失败")){
                                    TaldaLiaLog.d("扫码校验失败，data="+data);
                                }else {
                                    TaldaLiaLog.d("扫码成功，data="+data);
                                    TaldaLiaSDK.getInstance().onExtendedFunctionInterfaceResult(1050, true, data);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return;
                case 1057:
                    TaldaLiaLog.d("1057 pc scan...");
                    LeLanSDK.getInstance().openLoginManager(TaldaLiaSDK.getInstance().getContext());
                    return;
                case 114:
                    // The result flag is whatever supportMethod returns for msg, and msg itself is
                    // echoed back as the data.
                    TaldaLiaSDK.getInstance().onExtendedFunctionInterfaceResult(114, LeLanSDKTransfer.getInstance().supportMethod(msg), msg);
                    return;
                default:
                    // Any code not listed above reports false with the text "method not support".
                    TaldaLiaSDK.getInstance().onExtendedFunctionInterfaceResult(code, false, "method not support");
                    return;
            }
        }
    }

    @Override
    public String parameterObtainInterface(Context ctx, int code, String params) {
        return null;
    }

    @Override
    public String getChannelDealer(Context ctx)
    {
        return "taldalia";
    }

    @Override
    public String getADParams(Context paramContext)
    {
        TaldaLiaLog.d("User.getADParams");
        return "";
    }

    @Override
    public String getCurrChannel(Context ctx)
    {
        // The id is converted with String.valueOf, so an id of 12 is returned as "12".
        String channelId = String.valueOf(TaldaLiaSDK.getInstance().getCurrChannelId());
        Log.e(TAG, "LeLanUser" +
                "getCurrChannel: "+channelId);
        return channelId;
    }

    @Override
    public String getSubChannel(Context ctx)
    {
        Log.e(TAG, "LeLanUser" +
                "getSubChannel SubChannelId="+TaldaLiaSDK.getInstance().getSubChannelId());
        // Concatenating with "" turns the sub-channel id into its string form.
        return TaldaLiaSDK.getInstance().getSubChannelId() + "";
    }

    //从Manifest下读取channel配置
    public static String getMetaData(Context context, String name) {
        try {
            // Reads the app's own manifest meta-data. A present key's value is converted with +
            // "", so a numeric entry 100 returns "100". A missing key or any exception, such as a
            // lookup failure, ends in a null return.
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                if (appInfo.metaData.containsKey(name)) {
                    return appInfo.metaData.get(name) + "";
                }
            }
            Log.e("U8SDK", "The meta-data key is not exists." + name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    //从properties下读取channel配置和从Manifest下读取channel配置
    public static String getConfig(Context context, String key, int configType) {
        try {
            // An empty or null key returns "" before any lookup is tried.
            if (TextUtils.isEmpty(key))
                return "";

            // A null context falls back to the application held by TaldaLiaSDK, so callers may
            // pass null.
            if (context == null)
                context = TaldaLiaSDK.getInstance().getApplication();
            if (configType == 1) {
                // Type 1 reads manifest meta-data. A null or empty value is normalized to "", so
                // this branch never returns null.
                String mChannelConfig = getMetaData(context, key);
                return TextUtils.isEmpty(mChannelConfig) ? "" : mChannelConfig;
            } else if (configType == 2) {
                // The Properties object is reused across calls. Each load adds to it and
                // overwrites keys that reappear, and try-with-resources closes the stream after
                // every load.
                if (instancePro == null) {
                    instancePro = new Properties();
                }
                try (InputStreamReader reader = new InputStreamReader(context.getAssets().open("taldalia_channel_config.properties"), StandardCharsets.UTF_8)) {
                    instancePro.load(reader);
                }
                String mChannelConfig = instancePro.getProperty(key);
                return TextUtils.isEmpty(mChannelConfig) ? "" : mChannelConfig;
            }
            // Any configType other than 1 or 2 logs and returns "". Exceptions, such as a missing
            // asset file, also end in "".
            TaldaLiaLog.d("当前Type不符合要求：type=" + configType);
            return "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
