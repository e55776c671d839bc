/*
 * Declares what a channel offers the game: account actions, role-data submission, queries, and the
 * generic entries extendedFunctionInterface and parameterObtainInterface, which pick an action by
 * an integer code. TaldaLiaSDK.init creates a LeLanUser as the implementation that getUser
 * returns.
 */
package com.taldalia.sdk;

import android.content.Context;

import org.json.JSONObject;

/**
 * The user calls a channel offers to the game.
 */
public interface IUser {
    void exit();

    void login();

    void loginCustom(String paramStr);

    void logout();

    void postGiftCode(String paramStr);

    void queryAntiAddiction();

    void queryProducts();

    boolean showAccountCenter();

    void submitExtraData(UserExtraData variable);

    void extEventFunc(String data);

    void switchLogin();

    void SpecialPrivilegeDetection(int paramInt);

    void queryAge(int paramInt);

    void queryBindPhone(int paramInt);

    void userExtraMethodEntrance(int code);

    void realName();

    void realNameRegister();

    String querySwitchStatus(JSONObject params);

    void scanningFunction(Context ctx, String params);

    /**
     * The tests show results for these codes coming back through
     * ITaldaLiaSDKListener.onExtendedFunctionInterfaceResult, not through a return value.
     */
    void extendedFunctionInterface(Context ctx, int code, String msg);

    String parameterObtainInterface(Context ctx, int code, String params);

    String getChannelDealer(Context ctx);

    String getADParams(Context paramContext);

    String getCurrChannel(Context ctx);

    String getSubChannel(Context ctx);

    boolean isSupportMethod(String methodName);
}
