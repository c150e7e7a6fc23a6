/*
 * Bridges the Unity game and the Quatetia SDK. Unity calls the overridden methods with JSON
 * strings. Each method posts work to the activity's UI thread, parses the fields it needs and
 * forwards them to SDK calls or analytics events. Results go back to Unity through
 * UnityPlayer.UnitySendMessage to the "driver" object, either directly or from the account and
 * payment listeners that init2 registers. Login and payment results can only be observed after
 * init2 has run. Role details from enterScene and roleUpgrade are cached in fields, and one-shot
 * flags keep the retention and guild events from being tracked twice.
 */
package com.velvato.game.sdks;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.quatetia.sdk.QuatetiaSDK;
import com.quatetia.sdk.PaymentParam;
import com.quatetia.sdk.SdkUser;
import com.quatetia.sdk.interf.AccountListener;
import com.quatetia.sdk.interf.PaymentListener;
import com.quatetia.sdk.interf.TranslationCallback;
import com.velvato.game.GameActivity;
import com.velvato.game.HaoyueUtils;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameSDK extends GameSDKInterface {
    /**
     * Taken from GameActivity.This when the object is built. Every public method calls
     * activity.runOnUiThread, so GameActivity.This must already be set before construction.
     */
    private Activity activity;
    private Handler handler;
    public final String SDK = "QuatetiaSDK";

    /**
     * isInit is set once init2's UI-thread runnable has run, and isInit2 is set once init() has
     * been called. Whichever side runs second sees the other flag, sends "1_success" to Unity and
     * clears its own flag. The two calls can arrive in either order, on different threads, and
     * Unity still gets the success message once: both sides set and read the flags while holding
     * this instance's lock.
     */
    private boolean isInit = false;
    private boolean isInit2 = false;
    /**
     * Gates only showLog. The direct Log.e and Log.d calls in this class always write.
     */
    private boolean isDebug = true;
    private String TAG = "Unity";

    //角色信息
    private String roleId = "", roleName = "", roleLevel = "", serverId = "", serverName = "", vipLevel = "", diamond = "", guildName = "", regTime = "";
    /**
     * One-shot flags used by extFunc. Each starts true and is cleared the first time its event is
     * tracked, so Guild, TwoDay and ThreeDay fire at most once per GameSDK instance.
     */
    private boolean isGuild = true, isTwoDay = true, isThreeDay = true;
    /**
     * Filled with the SDK account id on login and set to null by didLogout.
     */
    String userId = "";

    private int viplvl=0;//vip等级

    /**
     * The activity is read once here; a later change to GameActivity.This is not picked up by this
     * instance.
     */
    public GameSDK() {
        this.activity = GameActivity.This;
    }

    @Override
    public synchronized void init() {
        showLog("---init---");
        // If init2's runnable has not run yet, this flag makes that runnable send the success
        // message instead.
        isInit2 = true;

        if (isInit) {
            showLog("初始化成功");
            UnityPlayer.UnitySendMessage("driver", "SDKKitOnResponse", "1_success");
            isInit2 = false;
        }
    }
//oncreate
    @Override
    public void init2(Bundle data) {
        showLog("---OnCreate---");
        // Everything below runs on the UI thread. It must happen before login() or pay(), because
        // the result listeners are only installed here.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //sdk初始化成功
                Log.d(TAG, "SDK init success");
                synchronized (GameSDK.this) {
                    isInit = true;
                    if (isInit2) {
                        Log.d(TAG, "SDK initOk to Unity");
                        UnityPlayer.UnitySendMessage("driver", "SDKKitOnResponse", "1_success");
                        isInit = false;
                    }
                }
                //监听账号登录
                QuatetiaSDK.setAccountListener(new AccountListener() {
                    @Override
                    public void didLoginSuccess(SdkUser sdkUser) {
                        showLog("登录成功");
                        // A login event is tracked on every successful login, before Unity is
                        // told.
                        Map<String, Object> paramsUserLogin = new HashMap<>();
                        paramsUserLogin.put("login", "login");
                        //登录打点
                        QuatetiaSDK.trackEvent("login", paramsUserLogin);
                        //登录回调，回传给Unity
                        userId = sdkUser.getAccountId();
                        // The account id and token reach Unity through
                        // HaoyueUtils.unitySendLoginInfo. This is the only way a call to login()
                        // produces a result for the game.
                        String token = sdkUser.getToken();
                        Log.e(SDK, "userId :" + userId);
                        //通知unity
                        HaoyueUtils.unitySendLoginInfo(userId, token);
                    }

                    @Override
                    public void didLogout() {
                        //登出回调
                        userId = null;
                    }
                });

                //监听支付回调
                QuatetiaSDK.setPaymentListener(new PaymentListener() {
                    // The payment callbacks only write debug logs; none of them sends anything to
                    // Unity.
                    @Override
                    public void setupHelperFailed(String errMsg) {
                        //GooglePlay 初始化失败
                        showLog("GooglePlay问题：" + errMsg);
                    }

                    @Override
                    public void paymentStart(String productId) {
                        //支付开始回调，可用作Loading界面显示
                        showLog("支付开始");
                    }

                    @Override
                    public void paymentFailed(String errMsg) {
                        //支付失败回调，可用作Loading界面关闭
                        showLog("支付失败" + errMsg);
                    }

                    @Override
                    public void paymentSuccess(String orderNo) {
                        //GooglePlay支付完成
                        showLog("GooglePlay支付成功");
                    }

                    @Override
                    public void otherPaymentFinish() {
                        //其他支付款式结束，检查游戏是否有支付充值成功则刷新
                        showLog("第三方支付结束");
                    }
                });
            }
        });
    }

    @Override
    public void login() {
        //登录
        showLog("---login---");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The outcome arrives later through the AccountListener registered in init2.
                QuatetiaSDK.showLoginView();
            }
        });
    }

    @Override
    public void logout() {
        //切换账号
        showLog("---logout---");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unity is told to show its login view right after the SDK logout call. If the SDK
                // reports the logout, didLogout clears userId.
                QuatetiaSDK.logout();
                UnityPlayer.UnitySendMessage("driver", "ShowTencentLoginView", "other");
            }
        });
    }

    @Override
    public void quitGame(String data) {
        //退出游戏，通知Unity显示退出界面
        showLog("---quitGame---");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The data argument is ignored. Only Unity's quit view is requested, and nothing
                // here ends the activity.
                UnityPlayer.UnitySendMessage("driver", "ShowQuitView", "");
            }
        });
    }

    @Override
    public void pay(String data) {
        //支付接口
        showLog("---pay---");
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Every key below is required. A missing key or a wrong type makes getString
                    // or getInt throw JSONException, which aborts the whole payment; the failure
                    // is only logged.
                    JSONObject jsonObject = new JSONObject(data);
                    String productId = jsonObject.getString("goodsCode");
                    String orderId = jsonObject.getString("orderId");
                    int amountInt = jsonObject.getInt("amount");
                    String pnum = jsonObject.getString("productNum");
                    String pname = jsonObject.getString("productName");
                    String roleid = jsonObject.getString("roleId");
                    String rolename = jsonObject.getString("roleName");
                    String rolelevel = jsonObject.getString("roleLevel");
                    String serverid = jsonObject.getString("serverId");
                    String servername = jsonObject.getString("serverName");
                    int itemType = jsonObject.getInt("itemType");
                    // Joins the SDK type from GameSDKManager with the item type, so itemType 3
                    // yields the SDK type followed by "_3". It is passed to the SDK as the
                    // payment's extra parameter.
                    String extParam = GameSDKManager.getSDKType() + "_" + itemType;
                    // amount counts hundredths of the price: 499 becomes 4.99 and then "4.99", and
                    // 1000 becomes "10.00". Locale.ENGLISH keeps a dot as the decimal separator
                    // whatever the device locale is.
                    String priceStr = String.format(Locale.ENGLISH, "%.2f", amountInt / 100.0);
                    String cur = "USD";
                    // An empty goodsCode only shows a toast. In that case no event is tracked and
                    // no payment starts.
                    if (productId.equals("") || productId == null) {
                        Toast.makeText(activity, "ProductId is null", Toast.LENGTH_SHORT).show();
                    } else {
                        Log.e(TAG, "pay->productId:" + productId + ",order:" + orderId + ",amount:" + amountInt + ",price:" + priceStr
                                + ",productNum:" + pnum + ",productName:" + pname + ",roleId:" + roleid + ",roleName:" + rolename
                                + ",roleLevel:" + rolelevel + ",serverId:" + serverid + ",serverName:" + servername + ",extParam:" + extParam);
                        //数据打点
                        Map<String, Object> paramsAddToPayment = new HashMap<>();
                        // addToPayment is tracked before the payment request, so it is counted
                        // even when the payment later fails.
                        paramsAddToPayment.put("addToPayment", "addToPayment");
                        QuatetiaSDK.trackEvent("addToPayment", paramsAddToPayment);

                        //发起支付
                        //cur 币种，USD 美元  符合ISO4217标准；
                        //价格需要转成美元，单位元
                        QuatetiaSDK.paymentDefault(new PaymentParam(productId, priceStr, cur, extParam));
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "支付数据解析异常->data:" + data);
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void createRole(String data) {
        // 创建角色接口
        showLog("---createRole---");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    // The values go into locals that shadow the fields, so createRole leaves the
                    // cached role fields untouched. Only roleId and roleName reach the SDK; the
                    // rest are parsed just for the log, yet a missing one still stops the report.
                    JSONObject jsonObject = new JSONObject(data);
                    String roleId = jsonObject.getString("roleId");
                    String roleName = jsonObject.getString("roleName");
                    String level = jsonObject.getString("level");
                    String serverId = jsonObject.getString("serverId");
                    String serverName = jsonObject.getString("serverName");
                    String diamond = jsonObject.getString("diamond");
                    String guildName = jsonObject.getString("guildName");
                    String vipLevel = jsonObject.getString("vipLevel");
                    String regTime = jsonObject.getString("regTime");
                    showLog("createRole->roleId:" + roleId + ",roleName:" + roleName + ",roleLevel:" + level
                            + ",serverId:" + serverId + ",serverName:" + serverName + ",diamond:" + diamond
                            + ",guildName:" + guildName + ",vipLevel:" + vipLevel + ",regTime:" + regTime);

                    //上报创建角色
                    QuatetiaSDK.createGameRole(roleId, roleName);

                } catch (JSONException e) {
                    Log.e(TAG, "创建角色异常->data:" + data);
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void enterScene(String data) {
        // 进入游戏接口
        showLog("---enterScene---");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    // Unlike createRole, this writes the cached role fields, so they always hold
                    // the role from the last successful enterScene or roleUpgrade.
                    JSONObject jsonObject = new JSONObject(data);
                    roleId = jsonObject.getString("roleId");
                    roleName = jsonObject.getString("roleName");
                    // level is stored as text but must hold an integer, because enterGame later
                    // receives Integer.valueOf(roleLevel).
                    roleLevel = jsonObject.getString("level");
                    serverId = jsonObject.getString("serverId");
                    serverName = jsonObject.getString("serverName");
                    diamond = jsonObject.getString("diamond");
                    guildName = jsonObject.getString("guildName");
                    vipLevel = jsonObject.getString("vipLevel");
                    regTime = jsonObject.getString("regTime");
                    showLog("enterScene->roleId:" + roleId + ",roleName:" + roleName + ",roleLevel:" + roleLevel
                            + ",serverId:" + serverId + ",serverName:" + serverName + ",diamond:" + diamond
                            + ",guildName:" + guildName + ",vipLevel:" + vipLevel + ",regTime:" + regTime);


                    //上报进入游戏
                    QuatetiaSDK.enterGame(roleId, roleName, Integer.valueOf(roleLevel));


                } catch (JSONException e) {
                    Log.e(TAG, "进入游戏异常->data:" + data);
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void roleUpgrade(String data) {
        // 用户升级
        showLog("---roleUpgrade---");
        activity.runOnUiThread(new Runnable() {


            @Override
            public void run() {

                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // This overwrites the same cached fields as enterScene. A failure partway
                    // through leaves the fields that were already read holding their new values.
                    roleId = jsonObject.getString("roleId");
                    roleName = jsonObject.getString("roleName");
                    roleLevel = jsonObject.getString("level");
                    serverId = jsonObject.getString("serverId");
                    serverName = jsonObject.getString("serverName");
                    diamond = jsonObject.getString("diamond");
                    guildName = jsonObject.getString("guildName");
                    vipLevel = jsonObject.getString("vipLevel");
                    regTime = jsonObject.getString("regTime");
                    showLog("roleUpgrade->roleId:" + roleId + ",roleName:" + roleName + ",roleLevel:" + roleLevel
                            + ",serverId:" + serverId + ",serverName:" + serverName + ",diamond:" + diamond
                            + ",guildName:" + guildName + ",vipLevel:" + vipLevel + ",regTime:" + regTime);

                    //上传角色升级数据
                    QuatetiaSDK.roleLevelUpgrade(Integer.valueOf(roleLevel));

                    //等级提升打点
                    Map<String, Object> paramsLevelUp = new HashMap<>();
                    // The event carries the new level as its value; for example, level 12 gives
                    // {"level_up": "12"}.
                    paramsLevelUp.put("level_up", roleLevel);
                    QuatetiaSDK.trackEvent("level_up", paramsLevelUp);


                } catch (JSONException e) {
                    Log.e(TAG, "角色升级异常->data:" + data);
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void extFunc(String type, String data) {
        showLog("extFunc:type=" + type);

        //用type判断调用接口
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // Unknown types fall through to default and are ignored. Only SelectServer, VIPDot
                // and Translate read data; the other cases only track events.
                switch (type) {
                    case "TwoDay":
                        // Cleared before tracking, so TwoDay is reported once per instance however
                        // often Unity sends it.
                        if (isTwoDay) {
                            isTwoDay = false;
                            Map<String, Object> paramsRetentedUser2ndDay = new HashMap<>();
                            paramsRetentedUser2ndDay.put("retentedUser2ndDay", "retentedUser2ndDay");
                            QuatetiaSDK.trackEvent("retentedUser2ndDay", paramsRetentedUser2ndDay);
                        }
                        break;
                    case "ThreeDay":
                        if (isThreeDay) {
                            isThreeDay = false;
                            Map<String, Object> paramsRetentedUser3rdDay = new HashMap<>();
                            paramsRetentedUser3rdDay.put("retentedUser3rdDay", "retentedUser3rdDay");
                            QuatetiaSDK.trackEvent("retentedUser3rdDay", paramsRetentedUser3rdDay);
                        }
                        break;

                    case "first purchase":

                        // No flag guards this case, so every "first purchase" call tracks
                        // firstPurchase again.
                        Map<String, Object> paramsFirstPurchase = new HashMap<>();
                        paramsFirstPurchase.put("firstPurchase", "firstPurchase");
                        QuatetiaSDK.trackEvent("firstPurchase", paramsFirstPurchase);
                        break;
                    case "Guild":
                        // Guild tracks two events together, joinTheAlliance and join_group, and
                        // only the first time it is called.
                        if (isGuild) {

                            isGuild = false;
                            Map<String, Object> paramsJoinTheAlliance = new HashMap<>();
                            paramsJoinTheAlliance.put("joinTheAlliance", "joinTheAlliance");
                            QuatetiaSDK.trackEvent("joinTheAlliance", paramsJoinTheAlliance);
                            Map<String, Object> paramsJoinGroup = new HashMap<>();
                            paramsJoinGroup.put("join_group", "join_group");
                            QuatetiaSDK.trackEvent("join_group", paramsJoinGroup);

                        }
                        break;

                    case "SelectServer":
                        //选择服务器选服
                        showLog("---SelectServer---");

                        try {
                            // The server chosen here is passed straight to the SDK and is not
                            // stored in the serverId field.
                            JSONObject jsonObject = new JSONObject(data);
                            String selectedServerId = jsonObject.getString("serverId");
                            String selectedServerName = jsonObject.getString("serverName");
                            showLog("SelectServer:" + selectedServerId);

                            // 调用SDK选服接口
                            QuatetiaSDK.selectGameServer(selectedServerId, selectedServerName);

                        } catch (JSONException e) {
                            Log.e(TAG, "选服异常->data:" + data);
                            e.printStackTrace();
                        }
                        break;
                    case "VIPDot":
                        //VIP数据上传
                        showLog("---VipDot---");

                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // vipLv must be an integer. name is read only for the log, but a
                            // missing name still stops the VIP event.
                            int v = jsonObject.getInt("vipLv");
                            String vipContent = jsonObject.getString("name");
                            showLog("VipDot: " + v + ",name:" + vipContent);

                            //VIP等级打点
                            updateVipLvl(v);

                        } catch (JSONException e) {
                            Log.e(TAG, "VIPDot->data:" + data);
                            e.printStackTrace();
                        }
                        break;
                    case "Translate":
                        //翻译接口
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            String content = jsonObject.getString("Content");
                            String prefabName = jsonObject.getString("PrefabName");
                            // Lang maps ChineseSimplified to zh, English to en, Thai to th and
                            // Indonesian to id. Any other value passes an empty string as the
                            // target language.
                            String lang = jsonObject.getString("Lang");
                            // 调用SDK翻译
                            QuatetiaSDK.translate(content, "", lang.equals("ChineseSimplified") ? "zh" : lang.equals("English") ? "en" : lang.equals("Thai") ? "th" : lang.equals("Indonesian") ? "id" : "", new TranslationCallback() {
                                @Override
                                public void onTranslateStart() {
                                    //如果有需求，翻译开始可以播放Loading动画
                                    showLog("---翻译开始，可展示loading等待---");
                                }

                                @Override
                                public void onTranslateFailed(String errMsg) {
                                    showLog("---翻译失败，Error：" + errMsg);
                                    // Unity receives four underscore-joined parts. On failure they
                                    // are 0, the original content, the error message and
                                    // PrefabName.
                                    UnityPlayer.UnitySendMessage("driver", "ReceiveChatTranslateSDK", "0" + "_" + content + "_" + errMsg + "_" + prefabName);
                                }

                                @Override
                                public void onTranslateSuccess(String result) {
                                    //翻译成功
                                    showLog("---翻译成功，结果：" + result);

                                    //这里把翻译结果返回游戏
                                    UnityPlayer.UnitySendMessage("driver", "ReceiveChatTranslateSDK", "1" + "_" + content + "_" + result + "_" + prefabName);

                                }
                            });

                        } catch (JSONException e) {
                            Log.e(TAG, "翻译异常->data:" + data);
                            e.printStackTrace();
                        }
                        break;

                    case "Purchase":

                        // Unlike "first purchase", this tracks purchase on every call, with no
                        // flag.
                        Map<String, Object> paramsPurchase = new HashMap<>();
                        paramsPurchase.put("purchase", "purchase");
                        QuatetiaSDK.trackEvent("purchase", paramsPurchase);
                        break;
                    case "Novice":

                        Map<String, Object> paramsTutorialComplete = new HashMap<>();
                        paramsTutorialComplete.put("tutorialComplete", "tutorialComplete");
                        QuatetiaSDK.trackEvent("tutorialComplete", paramsTutorialComplete);

                        break;
                    default:

                        break;
                }
            }
        });
    }

    /**
     * Writes to the debug log under TAG only while isDebug is true.
     */
    private void showLog(String message) {
        if (isDebug) {
            Log.d(TAG, message);
        }
    }


    /**
     * Each VIP level becomes its own event, named by appending the level; for example, 5 tracks
     * "vipLevel5" with the parameter {"vipLevel5": "5"}.
     */
    public void updateVipLvl(int vipLevel) {

        String eventName = "vipLevel" + vipLevel;
        Map<String, Object> paramsVipLevel = new HashMap<>();
        paramsVipLevel.put(eventName, String.valueOf(vipLevel));
        QuatetiaSDK.trackEvent(eventName, paramsVipLevel);
    }


}
