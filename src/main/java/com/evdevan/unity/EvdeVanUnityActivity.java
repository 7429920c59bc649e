/*
 * Connects a Unity game to the SsjjEVDEVAN and SsjjFNSpecial SDK, a share module, the Iflytek
 * voice module, crash reporting and a few Android system services. Almost every public method
 * wraps its work in runOnUiThread and returns at once. Results come back later as named events
 * with string payloads, sent through AndroidCallbackUnity; setAndroidCallbackUnityObjectName
 * passes that helper its GameObject name. SDK init starts in onCreate, and the user listener that
 * forwards login, switch and logout events is installed only after init reports success. ShareTo,
 * copyFile and the memory and process queries run on the caller's thread instead, and the
 * lifecycle overrides forward each Activity callback to the SDK.
 */
package com.evdevan.unity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.iflytek.unity.IflytekManager;
import com.lanvelor.evdevan.core.FNInfo;
import com.lanvelor.evdevan.core.SsjjFNListener;
import com.lanvelor.evdevan.core.SsjjFNParams;
import com.lanvelor.evdevan.core.SsjjEVDEVAN;
import com.lanvelor.evdevan.core.SsjjFNSpecial;
import com.lanvelor.evdevan.core.SsjjFNSpecialAdapter;
import com.lanvelor.evdevan.core.entity.SsjjFNProduct;
import com.lanvelor.evdevan.core.entity.SsjjFNTag;
import com.lanvelor.evdevan.core.entity.SsjjFNUser;
import com.lanvelor.evdevan.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.evdevan.core.listener.SsjjFNExitListener;
import com.lanvelor.evdevan.core.listener.SsjjFNInitListener;
import com.lanvelor.evdevan.core.listener.SsjjFNPayListener;
import com.lanvelor.evdevan.core.listener.SsjjFNUpdateListener;
import com.lanvelor.evdevan.core.listener.SsjjFNUserListener;
import com.lanvelor.evdevan.core.share.FNShare;
import com.lanvelor.evdevan.core.share.FNShareFactory;
import com.lanvelor.evdevan.core.share.FNShareItem;
import com.lanvelor.evdevan.core.share.FNShareListener;
import com.lanvelor.evdevan.core.share.ShareStat;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EvdeVanUnityActivity extends UnityPlayerActivity {
    /**
     * Log tag used by log() for every message this class writes.
     */
    private static final String TAG = "EVDEVANUnity";
    /**
     * Delimiter whose character code is 1. initSupportFuncCallBackUnity places it between each
     * feature name and its true/false flag, and onLoginSucceed joins its text fields with it.
     */
    private static final String separator = Character.toString((char) 1);

    /**
     * Read only by toast(), so it hides or shows debug toasts. log() writes to logcat whatever
     * this is, and the share listener's own toasts ignore it. It starts as true until setDebug
     * changes it.
     */
    private boolean mIsDebug = true;


      /** 当前手机内存状态记录 */
    private ActivityManager mAM;
    /**
     * Filled in place by getMemoryInfo on every call to GetFreeMemory and IsLowMemory, so its
     * fields always hold the latest query rather than a cached snapshot.
     */
    private ActivityManager.MemoryInfo mMI = new ActivityManager.MemoryInfo();


    /**
     * Order matters here. The activity manager is fetched before anything else so the memory
     * queries can use it. EVDEVAN init is then queued before the share and voice modules are set up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stored for the memory queries. If the service lookup gives null, GetFreeMemory and
        // GetUsedMemory return -1 and IsLowMemory returns false.
        mAM= (ActivityManager) getSystemService(ACTIVITY_SERVICE);
      
        // Starts crash reporting with the application context rather than the activity. The last
        // argument turns off the library's debug mode.
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);


        // onCreate already runs on the UI thread, so the runOnUiThread inside initEVDEVAN runs its
        // runnable right away rather than posting it. The SDK's init call therefore starts before
        // the share and voice modules below are set up.
        initEVDEVAN();

        FNShare.getInstance().init(this);
        IflytekManager.getInstance().init(this);
    }

    /**
     * equalsIgnoreCase means "true", "TRUE" or "True" enable toasts, and any other text such as
     * "1" or "yes" disables them. A null argument throws NullPointerException before the field
     * changes.
     */
    public void setDebug(String isDebug)
    {
        if(isDebug.equalsIgnoreCase("true"))
            mIsDebug = true;
        else
            mIsDebug = false;
    }

    /**
     * 设置unity接收回调的GameObject名称
     * @param gameObjectName unity接收回调的GameObject名称
     */
    public void setAndroidCallbackUnityObjectName(String gameObjectName)
    {
        // The same singleton delivers every Callback event sent from this class, so this name
        // governs where all of them go.
        AndroidCallbackUnity.getInstance().Init(gameObjectName);
    }

    /**
     * 初始化FNSDK
     */
    public void initEVDEVAN()
    {
        // On success the SDK's user listener is installed first, then AndroidSdkInitSuccess is
        // sent with an empty payload. On failure, AndroidSdkInitFailed carries the SDK's message
        // unchanged.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjEVDEVAN.getInstance().init(UnityPlayer.currentActivity, new SsjjFNInitListener() {

                    @Override
                    public void onSucceed() {
                        log("FNSDK初始化成功");
                        // The user listener is set only on this path. After a failed init, login,
                        // switch and logout results are not forwarded unless setUserListener is
                        // called directly.
                        setUserListener();
                        AndroidCallbackUnity.getInstance().Callback("AndroidSdkInitSuccess", "");
                    }

                    @Override
                    public void onFailed(String msg) {
                        log("FNSDK初始化失败, msg="+msg);
                        AndroidCallbackUnity.getInstance().Callback("AndroidSdkInitFailed", msg);
                    }

                });

            }
        });
    }

    /**
     * 设置用户监听
     */
    public void setUserListener()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Maps SDK user events to Unity events: login success to AndroidLoginComplete,
                // login failure to AndroidLoginError, switch to AndroidSwitchUserSuccess, and
                // logout to AndroidLoginOutSuccess. Login cancel and logout exceptions send no
                // event at all.
                SsjjEVDEVAN.getInstance().setUserListener(new SsjjFNUserListener() {
                    @Override
                    public void onLoginSucceed(SsjjFNUser user) {
                        String msg = "";
                        msg += "name = " + user.name;
                        msg += separator + "uid = " + user.uid;
                        msg += separator + "ext = " + user.ext;

                        msg += "\n\n 正在进行登录验证...";

                        // The JSON payload carries name, uid and ext from the SDK user, plus the
                        // sychannel and fnchannel values read from FNInfo at the moment of login.
                        JSONObject jo = new JSONObject();

                        try {
                            jo.put("name", user.name);
                            jo.put("uid", user.uid);
                            jo.put("ext", user.ext);
                            jo.put("sychannel", FNInfo.getSYChannel());
                            jo.put("fnchannel", FNInfo.getFNChannel());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // msg is replaced here, so Unity receives only the JSON text, for example
                        // {"name":"a","uid":"1","ext":"x","sychannel":...,"fnchannel":...}.
                        msg = jo.toString();
                        log(msg);

                        AndroidCallbackUnity.getInstance().Callback("AndroidLoginComplete", msg);

                    }

                    @Override
                    public void onLoginFailed(String msg) {
                        // The SDK's failure message goes to Unity as is. The toast after it
                        // appears only when mIsDebug is true.
                        AndroidCallbackUnity.getInstance().Callback("AndroidLoginError", msg);
                        toast("登录失败");
                    }

                    @Override
                    public void onLoginCancel() {
                        // Only a toast; Unity gets no event for a cancelled login, so any waiting
                        // UI on the game side is not told.
                        toast("登录取消");
                    }

                    @Override
                    public void onSwitchUser(SsjjFNUser user) {
                        log("切换账号成功");
                        // The switch payload holds name, uid and ext only, without the two channel
                        // fields that the login payload adds.
                        JSONObject jo = new JSONObject();
                        try {
                            jo.put("name", user.name);
                            jo.put("uid", user.uid);
                            jo.put("ext", user.ext);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        String msg = jo.toString();

                        AndroidCallbackUnity.getInstance().Callback("AndroidSwitchUserSuccess", msg);
                        
                        log(msg);

                    }

                    @Override
                    public void onLogout() 
                    {
                        // The payload is a fixed text string rather than user data, so Unity can
                        // only treat this event as a signal.
                        AndroidCallbackUnity.getInstance().Callback("AndroidLoginOutSuccess", "注销成功");
                        toast("注销成功");
                    }

                    @Override
                    public void onLogoutException(String msg) {
                        // Only logged; the SDK's message is dropped, and no event or toast is
                        // produced.
                        log("注销异常");
                    }
                });
            }
        }); 
    }

    /**
     * 登录
     */
    public void login()
    {
        // Starts the SDK login UI only. The outcome arrives later through the user listener set in
        // setUserListener, never as a return value here.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjEVDEVAN.getInstance().login(UnityPlayer.currentActivity);
            }
        });
    }

    /**
     * 购买
     * @param uid                   用户id
     * @param productName           商品名称
     * @param productDesc           商品描述
     * @param price                 价格
     * @param productCount          商品总数
     * @param rate                  汇率
     * @param productId             商品id
     * @param coinName              货币名称
     * @param serverId              服务器ID
     * @param roleName              角色名
     * @param roleId                角色ID
     * @param level                 角色等级
     * @param callbackInfo          透传字段
     */
    public void pay(  final String uid,
                      final String productName,
                      final String productDesc,
                      final String price,
                      final String productCount,
                      final int rate,
                      final String productId,
                      final String coinName,
                      final String serverId,
                      final String roleName,
                      final String roleId,
                      final String level,
                      final String callbackInfo)
    {
        // Each argument is copied field for field into the SDK product object. rate is the only
        // numeric field; price, count and level stay as the strings Unity passed.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNProduct info = new SsjjFNProduct();
                info.uid = uid;
                info.productName = productName;
                info.productDesc = productDesc;
                info.price = price;
                info.productCount = productCount;
                info.rate = rate;
                info.productId = productId;
                info.coinName = coinName;
                info.callbackInfo = callbackInfo;
                info.serverId = serverId;
                info.roleName = roleName;
                info.roleId = roleId;
                info.level = level;

                // Only a successful order reaches Unity, as AndroidSdkPaySuccess with the
                // callbackInfo passed in as its sole payload. Failure and cancel show a debug
                // toast and send no event.
                SsjjEVDEVAN.getInstance().pay(UnityPlayer.currentActivity, info, new SsjjFNPayListener() {
                    @Override
                    public void onSucceed() {
                        AndroidCallbackUnity.getInstance().Callback("AndroidSdkPaySuccess", info.callbackInfo);
                        toast("订单成功");
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        toast("订单失败 "+errorMsg);
                    }

                    @Override
                    public void onCancel() {
                        toast("订单取消 ");
                    }
                });

            }
        });


    }

    /**
     * 显示用户中心
     */
    public void showUserCenter()
    {
        // Opens SDK-owned UI. Like the forum, game centre and float bar wrappers that follow, it
        // sends nothing back to Unity.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjEVDEVAN.getInstance().showUserCenter(UnityPlayer.currentActivity);
            }
        });
    }

    /**
     * 显示论坛
     */
    public void showBBS()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjEVDEVAN.getInstance().showBBS(UnityPlayer.currentActivity);
            }
        });
    }

    /**
     * 显示游戏中心
     */
    public void showGameCenter()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjEVDEVAN.getInstance().showGameCenter(UnityPlayer.currentActivity);
            }
        });
    }

    /**
     * 显示浮标
     */
    public void showFloatBar()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // showFloatBar and hideFloatBar are independent calls; this class keeps no flag of
                // whether the bar is visible.
                SsjjEVDEVAN.getInstance().showFloatBar(UnityPlayer.currentActivity);
            }
        });
    }

    /**
     * 隐藏浮标
     */
    public void hideFloatBar()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjEVDEVAN.getInstance().hideFloatBar(UnityPlayer.currentActivity);
            }
        });
    }

    /**
     * 注销
     */
    public void logout()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The logout result arrives through onLogout or onLogoutException on the user
                // listener, not here.
                SsjjEVDEVAN.getInstance().logout(UnityPlayer.currentActivity);
            }
        });
    }

    /**
     * 切换账号
     */
    public void switchUser()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // When the SDK supports switching, its result comes back through onSwitchUser.
                // Otherwise a special function is invoked by string name with null parameters and
                // a null listener, so no result returns to this class.
                if(SsjjEVDEVAN.getInstance().isSurportFunc(SsjjFNTag.FUNC_switchUser))
                {
                    SsjjEVDEVAN.getInstance().switchUser(EvdeVanUnityActivity.this);
                }
                else
                {
                    SsjjFNSpecial.getInstance().invoke(EvdeVanUnityActivity.this, "4399SenselessAccountSetFunc", null, null);
                }

            }
        });
    }

    /**
     * 释放SDK并退出App
     */
    public void releaseSDKAndExitApp()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Exit cleanup is asynchronous. The activity is finished and the process killed
                // only inside onCompleted, so if the SDK never calls it, the app keeps running.
                SsjjEVDEVAN.getInstance().exit(new SsjjFNExitListener() {
                    @Override
                    public void onCompleted() {
                        log("SDK释放完资源，游戏可以退出");
                        EvdeVanUnityActivity.this.finish();
                        // Killing the process right after finish ends it at once, so later
                        // lifecycle steps such as onDestroy may not get to run their SDK and
                        // module releases.
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
            }
        });
    }

    /**
     * 显示退出弹窗
     */
    public void showExitDialog()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The only user of the private isSurportFunc helper. A platform exit dialog is
                // preferred when available, and its exit choice takes the same release path as the
                // fallback dialog.
                if(isSurportFunc(SsjjFNTag.FUNC_showPlatformExitDialog))
                {
                    SsjjEVDEVAN.getInstance().showPlatformExitDialog(new SsjjFNExitDialogListener() {
                        @Override
                        public void onExit() {
                            releaseSDKAndExitApp();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
                else
                {
                    // Fallback confirmation built on the current Unity activity. Confirm dismisses
                    // the dialog and then exits; cancel only dismisses it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);
                    builder.setMessage("确定退出吗？");
                    builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            releaseSDKAndExitApp();
                        }
                    });

                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            }
        });
    }

    /**
     * 初始化语音识别
     */
    public void initSpeaker(final String timeout, final String path)
    {
        // 语音倾听
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("初始化【IflytekManager.initSpeaker: 】 timeout=" + timeout + " path=" + path);
                // The timeout must be a decimal integer string; "5000" passes 5000. Other text
                // makes Integer.valueOf throw NumberFormatException inside this UI-thread
                // runnable.
                IflytekManager.getInstance().initReco(Integer.valueOf(timeout), path);
            }
        });
    }

    /**
     * 显示语音窗口
     */
    public void showSpeaker(final String url)
    {
        // 语音倾听
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Always starts in non-sync mode; showSpeakerSync is the variant that lets Unity
                // choose the flag.
                IflytekManager.getInstance().start(url, false);
            }
        });
    }

    /**
     * 显示语音窗口
     */
    public void showSpeakerSync(final String url, final String sync)
    {
        // 语音倾听
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Boolean.valueOf gives true only for a case-insensitive "true"; null, "1" or
                // "yes" all start in non-sync mode.
                IflytekManager.getInstance().start(url, Boolean.valueOf(sync));
            }
        });
    }

    /**
     * 关闭语音窗口
     */
    public void closeSpeaker()
    {
        // 关闭语音倾听
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stops recognition started by showSpeaker or showSpeakerSync. Any result event
                // comes from the voice module, not this class.
                IflytekManager.getInstance().stop();
            }
        });
    }

    /**
     * 合成语音
     */
    public void playSpeechSynth(final String content, final String speaker)
    {
        // 语音合成
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Content and speaker are passed through unchanged; this class does no checking of
                // either string.
                IflytekManager.getInstance().playSynth(content, speaker);
            }
        });
    }

    /**
     * 停止合成语音
     */
    public void stopSpeechSynth() {
        // 停止语音合成
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IflytekManager.getInstance().stopSynth();
            }
        });
    }

    /**
     * 播放本地语音
     */
    public void playSpeech(final String filePath, final String leftVolume, final String rightVolume) {
        // 播放本地语音
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Volumes arrive as text and are parsed here: "0.5" becomes 0.5f. Non-numeric text
                // throws NumberFormatException and null throws NullPointerException, both on the
                // UI thread.
                IflytekManager.getInstance().playSpeech(filePath, Float.valueOf(leftVolume), Float.valueOf(rightVolume));
            }
        });
    }

    /**
     * 停止播放本地语音
     */
    public void stopSpeech() {
        // 停止播放本地语音
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stops playback started by playSpeech; the synthesis started by playSpeechSynth
                // has its own stopSpeechSynth.
                IflytekManager.getInstance().stopSpeech();
            }
        });
    }

    /**
     * 提交登录完成
     */
    public void logLoginFinish(final String uid){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This and the four log* methods below only report game progress to the SDK. They
                // pass their strings unchanged and get no result or event back.
                SsjjEVDEVAN.getInstance().logLoginFinish(uid);
            }
        });
    }

    /**
     * 提交选择服务器
     */
    public void logSelectServer(final String roleLevel, final String userName, final String serverId){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Argument order to the SDK is level, user name, server id, the same order Unity
                // passes them.
                SsjjEVDEVAN.getInstance().logSelectServer(roleLevel, userName, serverId);
            }
        });
    }

    /**
     * 提交创建角色
     */
    public void logCreateRole(final String roleId, final String roleName, final String serverId, final String serverName){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjEVDEVAN.getInstance().logCreateRole(roleId, roleName, serverId, serverName);
            }
        });
    }

    /**
     * 提交进入游戏
     */
    public void logEnterGame(final String roleId, final String roleName, final String roleLevel, final String serverId, final String serverName){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjEVDEVAN.getInstance().logEnterGame(roleId, roleName, roleLevel, serverId, serverName);
            }
        });
    }

    /**
     * 提交等级变化
     */
    public void logRoleLevel(final String roleLevel, final String serverId){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjEVDEVAN.getInstance().logRoleLevel(roleLevel, serverId);
            }
        });
    }

    /**
     * 实名注册
     */
    public void qihooRegRealName(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Every SsjjFNSpecial wrapper from here to momoFeedback does nothing when
                // isSurportApi returns false, and sends Unity no event in that case either.
                if(SsjjFNSpecial.getInstance().isSurportApi(SsjjFNTag.API_qihooRegRealName))
                {
                    // The value handed to onCompleted is not forwarded anywhere.
                    SsjjFNSpecial.getInstance().qihooRegRealName(UnityPlayer.currentActivity, new SsjjFNSpecialAdapter.QihooRegRealNameListener() {
                        @Override
                        public void onCompleted(String value) {
                        }
                    });
                }
            }
        });
    }

    public void qihooQueryAntiAddiction(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(SsjjFNSpecial.getInstance().isSurportApi(SsjjFNTag.API_qihooQueryAntiAddiction))
                {
                    // The listener's value is compared only against "0", "1" and "2"; Unity
                    // receives no event from this call.
                    SsjjFNSpecial.getInstance().qihooQueryAntiAddiction(UnityPlayer.currentActivity, new SsjjFNSpecialAdapter.QihooQueryAntiAddictionListener() {
                        @Override
                        public void onCompleted(String value) {
                            if( "0".equals(value) ){
                            }
                            else if( "1".equals(value) ){
                            }
                            else if( "2".equals(value) ){
                            }
                        }
                    });
                }
            }
        });
    }

    public void ucShowVipPage(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(SsjjFNSpecial.getInstance().isSurportApi(SsjjFNTag.API_ucShowVipPage))
                {
                    // Both outcomes of the VIP page are received but not forwarded to Unity.
                    SsjjFNSpecial.getInstance().ucShowVipPage(UnityPlayer.currentActivity, new SsjjFNSpecialAdapter.UCShowVipPageListener() {
                        @Override
                        public void onExitPage() {

                        }

                        @Override
                        public void onFailed() {

                        }
                    });
                }
            }
        });
    }

    public void momoGetFriendList(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(SsjjFNSpecial.getInstance().isSurportApi(SsjjFNTag.API_momoGetFriendList))
                {
                    // Indeterminate and not cancelable, so the user cannot close it. Only the
                    // success or failure callback dismisses it, and it stays on screen if neither
                    // fires.
                    final ProgressDialog progDialog = ProgressDialog.show(UnityPlayer.currentActivity, "朋友信息", "正在获取朋友信息，请稍后...", true, false);
                    int modeTag = 0;
                    SsjjFNSpecial.getInstance().momoGetFriendList(modeTag, new SsjjFNSpecialAdapter.MomoFriendListListener() {
                        @Override
                        public void onFriendListSuccess(ArrayList<SsjjFNSpecialAdapter.MomoUserInfo> friendList) {
                            // Each friend name is followed by a newline, so friends "a" and "b"
                            // give "a\nb\n", and an empty list shows an empty dialog. The result
                            // dialog is shown before the progress dialog is dismissed.
                            StringBuffer sb = new StringBuffer();
                            for (SsjjFNSpecialAdapter.MomoUserInfo info : friendList) {
                                sb.append(info.name).append("\n");
                            }
                            new AlertDialog.Builder(UnityPlayer.currentActivity).setTitle("朋友资料").setMessage(sb.toString()).show();
                            progDialog.dismiss();
                        }

                        @Override
                        public void onFriendListFailed() {
                            progDialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    public void momoGetUserInfo(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(SsjjFNSpecial.getInstance().isSurportApi(SsjjFNTag.API_momoGetUserInfo))
                {
                    // 获取自己的信息
                    final ProgressDialog progDialog = ProgressDialog.show(UnityPlayer.currentActivity, "信息", "正在获取信息，请稍后...", true, false);
                    SsjjFNSpecial.getInstance().momoGetUserInfo(new SsjjFNSpecialAdapter.MomoGetUserInfoListener() {
                        @Override
                        public void onGetInfoSuccess(SsjjFNSpecialAdapter.MomoUserInfo userInfo) {
                            // The dialog body is userInfo.toString(), so what it lists depends
                            // entirely on that class's toString.
                            new AlertDialog.Builder(UnityPlayer.currentActivity)
                                .setTitle("个人资料")
                                .setMessage(userInfo.toString())
                                .show();
                            progDialog.dismiss();
                        }

                        @Override
                        public void onGetInfoFailed() {
                            Toast.makeText(UnityPlayer.currentActivity, "获取用户信息失败", Toast.LENGTH_SHORT).show();
                            progDialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    public void momoGetUserInfo(final String other){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(SsjjFNSpecial.getInstance().isSurportApi(SsjjFNTag.API_momoGetUserInfo))
                {
                    // A null id shows a toast and makes no request or progress dialog. An empty
                    // string is not caught here and goes to the SDK.
                    if (other == null) {
                        Toast.makeText(UnityPlayer.currentActivity, "请先获取好友列表资料。", Toast.LENGTH_SHORT).show();
                    } else {
                        final ProgressDialog progDialog = ProgressDialog.show(UnityPlayer.currentActivity, "信息", "正在获取信息，请稍后...", true, false);
                        SsjjFNSpecial.getInstance().momoGetUserInfo(other, new SsjjFNSpecialAdapter.MomoGetUserInfoListener() {
                            @Override
                            public void onGetInfoSuccess(SsjjFNSpecialAdapter.MomoUserInfo userInfo) {
                                // Same flow as the parameterless overload, but for another user's
                                // id and with a different dialog title.
                                new AlertDialog.Builder(UnityPlayer.currentActivity).setTitle("他人资料").setMessage(userInfo.toString()).show();
                                progDialog.dismiss();
                            }

                            @Override
                            public void onGetInfoFailed() {
                                Toast.makeText(UnityPlayer.currentActivity, "获取用户信息失败", Toast.LENGTH_SHORT).show();
                                progDialog.dismiss();
                            }
                        });
                    }
                }
            }
        });
    }

    public void momoGetShareWithUiItent(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(SsjjFNSpecial.getInstance().isSurportApi(SsjjFNTag.API_momoGetShareWithUiItent))
                {
                    final ProgressDialog progDialog = ProgressDialog.show(UnityPlayer.currentActivity, "分享", "正在分享，请稍后...", true, false);
                    int shareType = 2;
                    String content = "分享内容";
                    // Content, image path, share type and entrance id are all fixed here rather
                    // than taken from Unity. The image path points at test.png in the root of
                    // external storage.
                    String imgPath = Environment.getExternalStorageDirectory().getPath() + "/test.png";
                    String entranceID = "U678";
                    SsjjFNSpecial.getInstance().momoGetShareWithUiItent(UnityPlayer.currentActivity, shareType, content, imgPath, entranceID, new SsjjFNSpecialAdapter.MomoShareListener() {
                        @Override
                        public void onShareSuccess() {
                            // All three outcomes toast directly with Toast.makeText, so they show
                            // whatever the mIsDebug setting, and each one closes the progress
                            // dialog.
                            Toast.makeText(UnityPlayer.currentActivity, "分享成功", Toast.LENGTH_SHORT).show();
                            progDialog.dismiss();
                        }

                        @Override
                        public void onShareFailed() {
                            Toast.makeText(UnityPlayer.currentActivity, "分享失败", Toast.LENGTH_SHORT).show();
                            progDialog.dismiss();
                        }

                        @Override
                        public void onShareCancel() {
                            Toast.makeText(UnityPlayer.currentActivity, "分享取消", Toast.LENGTH_SHORT).show();
                            progDialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    public void momoShareToFeed(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(SsjjFNSpecial.getInstance().isSurportApi(SsjjFNTag.API_momoShareToFeed))
                {
                    final ProgressDialog progDialog = ProgressDialog.show(UnityPlayer.currentActivity, "分享到留言板", "正在分享，请稍后...", true, false);
                    String content = "分享内容";
                    // A null image file is passed, so this feed share has text only.
                    File imgPath = null;
                    String entranceID = "U678";
                    SsjjFNSpecial.getInstance().momoShareToFeed(UnityPlayer.currentActivity, content, imgPath, entranceID, new SsjjFNSpecialAdapter.MomoShareListener() {
                        @Override
                        public void onShareSuccess() {
                            Toast.makeText(UnityPlayer.currentActivity, "分享成功", Toast.LENGTH_SHORT).show();
                            progDialog.dismiss();
                        }

                        @Override
                        public void onShareFailed() {
                            Toast.makeText(UnityPlayer.currentActivity, "分享失败", Toast.LENGTH_SHORT).show();
                            progDialog.dismiss();
                        }

                        @Override
                        public void onShareCancel() {
                            Toast.makeText(UnityPlayer.currentActivity, "分享取消", Toast.LENGTH_SHORT).show();
                            progDialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    public void momoShareToFriend(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(SsjjFNSpecial.getInstance().isSurportApi(SsjjFNTag.API_momoShareToFriend))
                {
                    final ProgressDialog progDialog = ProgressDialog.show(UnityPlayer.currentActivity, "分享到好友", "正在分享，请稍后...", true, false);
                    // The target uid is an empty string, so the recipient is left to the SDK.
                    String uid = "";
                    String content = "分享内容";
                    String entranceID = "U678";
                    SsjjFNSpecial.getInstance().momoShareToFriend(UnityPlayer.currentActivity, uid, content, entranceID, new SsjjFNSpecialAdapter.MomoShareListener() {
                        @Override
                        public void onShareSuccess() {
                            Toast.makeText(UnityPlayer.currentActivity, "分享成功", Toast.LENGTH_SHORT).show();
                            progDialog.dismiss();
                        }

                        @Override
                        public void onShareFailed() {
                            Toast.makeText(UnityPlayer.currentActivity, "分享失败", Toast.LENGTH_SHORT).show();
                            progDialog.dismiss();
                        }

                        @Override
                        public void onShareCancel() {
                            Toast.makeText(UnityPlayer.currentActivity, "分享取消", Toast.LENGTH_SHORT).show();
                            progDialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    public void momoShowUserCenterLogo(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(SsjjFNSpecial.getInstance().isSurportApi(SsjjFNTag.API_momoShowUserCenterLogo))
                {
                    int displayTag = 2;
                    // displayTag is passed to the SDK unchanged.
                    SsjjFNSpecial.getInstance().momoShowUserCenterLogo(UnityPlayer.currentActivity, displayTag);
                }
            }
        });
    }

    public void momoHideUserCenterLogo(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(SsjjFNSpecial.getInstance().isSurportApi(SsjjFNTag.API_momoHideUserCenterLogo))
                {
                    SsjjFNSpecial.getInstance().momoHideUserCenterLogo(UnityPlayer.currentActivity);
                }
            }
        });
    }

    public void momoShowUserCenter(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(SsjjFNSpecial.getInstance().isSurportApi(SsjjFNTag.API_momoShowUserCenter))
                {
                    SsjjFNSpecial.getInstance().momoShowUserCenter(UnityPlayer.currentActivity);
                }
            }
        });
    }

    public void momoFeedback(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(SsjjFNSpecial.getInstance().isSurportApi(SsjjFNTag.API_momoFeedback))
                {
                    SsjjFNSpecial.getInstance().momoFeedback(UnityPlayer.currentActivity);
                }
            }
        });
    }

    /**
     * 配置是否支持特定功能
     * @param funcName String,功能名称，以FNTag中的常量为准
     * @return true/false
     */
    private boolean isSurportFunc(String funcName)
    {
        // Queries the main SDK, not SsjjFNSpecial, so it answers for FUNC_* tags and not for the
        // API_* tags used by the special wrappers.
        return SsjjEVDEVAN.getInstance().isSurportFunc(funcName);
    }

    /**
     * 初始化支持的功能，并返回给unity层
     */
    public void initSupportFuncCallBackUnity()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Ten names are queried at runtime: eight SsjjFNTag constants plus "uploadVoice"
                // and "downloadVoice", which map to the voice methods in this class.
                String[] funcArray = new String[] { SsjjFNTag.FUNC_hideFloatBar,
                        SsjjFNTag.FUNC_logout,
                        SsjjFNTag.FUNC_showBBS,
                        SsjjFNTag.FUNC_showFloatBar,
                        SsjjFNTag.FUNC_showGameCenter,
                        SsjjFNTag.FUNC_showPlatformExitDialog,
                        SsjjFNTag.FUNC_showUserCenter,
                        SsjjFNTag.FUNC_switchUser,

                        "uploadVoice", "downloadVoice"
                };

                String ret = "";
                // The loop covers every entry but the last, and the block after it handles the
                // last entry the same way. Each of the ten therefore adds name, separator, flag,
                // separator.
                for(int i=0; i< funcArray.length-1; i++)
                {
                    boolean bResult = SsjjEVDEVAN.getInstance().isSurportFunc(funcArray[i]);
                    if(bResult)
                    {
                        ret += funcArray[i] + separator + "true" + separator;
                    }
                    else
                    {
                        ret += funcArray[i] + separator + "false" + separator;
                    }
                }
                {
                    boolean bResult = SsjjEVDEVAN.getInstance().isSurportFunc(funcArray[funcArray.length-1]);
                    if(bResult)
                    {
                        ret += funcArray[funcArray.length-1] + separator + "true" + separator;
                    }
                    else
                    {
                        ret += funcArray[funcArray.length-1] + separator + "false" + separator;
                    }
                }

                // Thirteen features handled inside this class are always reported as true. With
                // the ten queried ones that makes 23 name/flag pairs, or 46 fields when split on
                // the separator.
                ret += "showSpeakerSync" +separator + "true"+separator;
                ret += "ShareTo"+separator+"true"+separator;
                ret += "GetShareData"+separator+"true"+separator;
                ret += "SaveFileToPhotoLib"+separator+"true"+separator;
                ret += "GetAllProcessName"+separator+"true"+separator;
                ret += "GetFreeMemory"+separator+"true"+separator;
                ret += "IsLowMemory"+separator+"true"+separator;
                ret += "GetUsedMemory"+separator+"true"+separator;
                ret += "GetLocalPush"+separator+"true"+separator;
                ret += "GetSaveCaptrue"+separator+"true"+separator;
                ret += "showSpeaker"+separator+"true"+separator;
                ret += "playSpeechSynth"+separator+"true"+separator;
                // The last pair has no trailing separator. If only uploadVoice were supported, the
                // string would run
                // "...uploadVoice␁true␁downloadVoice␁false␁showSpeakerSync␁true␁...CopyToClipBoard␁true",
                // where ␁ is the separator.
                ret += "CopyToClipBoard"+separator+"true";

                AndroidCallbackUnity.getInstance().Callback("AndroidSdkInitSupprotFunction", ret);
                log(ret);
            }
        });
    }


    /**
     * 分享回调
     */
    private FNShareListener shareListener = new FNShareListener() {
        // Shared by both share paths in ShareTo. Outcomes are only logged and toasted, never sent
        // to Unity. The fail and success toasts call Toast directly, so they ignore mIsDebug.
        @Override
        public void onCancel(FNShareItem shareItem) {
            log("分享取消");
        }

        @Override
        public void onFail(FNShareItem shareItem, String msg) {
            log(String.format("分享失败，msg=%s", msg));
            Toast.makeText(EvdeVanUnityActivity.this, msg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSucceed(FNShareItem shareItem) {
            // shareType and shareTo come from the item the share module hands back, which may
            // differ from the share_to value Unity asked for when the whole support list was
            // offered.
            log(String.format("分享成功，type=%s，share_to=%s", shareItem.shareType, shareItem.shareTo));
            Toast.makeText(EvdeVanUnityActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
        }

    };

    /**
     * 获取分享数据
     */
    public void GetShareData(  final String uid,
                               final String role_id,
                               final String role_name,
                               final String role_level,
                               final String server_id,
                               final String server_name,
                               final String callback_info
    ){
        // The support check runs on the caller's thread before anything is posted. When it fails
        // the method returns with no AndroidSdkGetShareDataResult event, so Unity waits without a
        // reply.
        if(!SsjjEVDEVAN.getInstance().isSurportFunc("getShareUrl"))
        {
            log("SsjjEVDEVAN 不支持 getShareUrl");
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                SsjjFNParams sendParams = new SsjjFNParams();
                // The snake_case arguments are sent under the camelCase keys the SDK's getShareUrl
                // call reads.
                sendParams.add("uid", uid);
                sendParams.add("roleId", role_id);
                sendParams.add("roleName", role_name);
                sendParams.add("roleLevel", role_level);
                sendParams.add("serverId", server_id);
                sendParams.add("serverName", server_name);
                sendParams.add("callbackInfo", callback_info); // 用户自定义透传字段

                log(String.format("获取分享数据: %s,%s,%s,%s,%s,%s,%s", uid, role_id, role_name, role_level, server_id, server_name, callback_info));

                SsjjEVDEVAN.getInstance().invoke(EvdeVanUnityActivity.this, "getShareUrl", sendParams, new SsjjFNListener() {
                    @Override
                    public void onCallback(int code, String msg, SsjjFNParams returnParams) {
                        log(String.format("获取分享数据返回: code=%s,msg=%s", code, msg));
                        // Code 0 sends a JSON object with url, qrdata, fullurl, title, desc and
                        // support_list. Any other code sends the same event with an empty payload,
                        // so an empty string means failure.
                        if (code == 0) {
                            JSONObject jo = new JSONObject();

                            try
                            {
                                jo.put("url", returnParams.get("url"));
                                jo.put("qrdata", returnParams.get("qrdata"));
                                jo.put("fullurl", returnParams.get("fullurl"));
                                jo.put("title", returnParams.get("title"));
                                jo.put("desc", returnParams.get("desc"));
                                // support_list is the share module's list at the moment of the
                                // callback, so Unity learns the share targets that ShareTo will
                                // fall back to.
                                jo.put("support_list", new JSONArray(FNShare.getInstance().getSurportList()));
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }

                            AndroidCallbackUnity.getInstance().Callback("AndroidSdkGetShareDataResult", jo.toString());
                        }
                        else
                        {
                            AndroidCallbackUnity.getInstance().Callback("AndroidSdkGetShareDataResult", "");
                        }
                    }
                });
            }
        });
    }

    /**
     * 保存图片到系统图库
     */
    public void SaveFileToPhotoLib(final String filePath)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                String file_path = null;
                try
                {
                    // insertImage copies the file into the media store and returns a content URI
                    // string. The query below then reads that entry's DATA column to get a
                    // filesystem path for the scan broadcast.
                    String uri = MediaStore.Images.Media.insertImage(getContentResolver(),
                            new File(filePath).getAbsolutePath(), "", "");

                    Cursor cur = getContentResolver().query(Uri.parse(uri), null, null, null, null);
                    if (cur != null)
                    {
                        // Only the first row is read; the URI names a single image.
                        cur.moveToFirst();
                        file_path = cur.getString(cur.getColumnIndex(MediaStore.MediaColumns.DATA));
                        cur.close();
                    }

                    log("图片"+filePath+"成功保存至" + (uri == null ? "(图库插入失败)" : uri));
                    // Payload "0" means the insert and lookup finished without throwing; even when
                    // the cursor is null, no path is found and no broadcast is sent, this still
                    // reports "0".
                    AndroidCallbackUnity.getInstance().Callback("AndroidSdkSaveFileToPhotoLibResult", "0");
                }
                catch (Exception e)
                {
                    log(e.getMessage());
                    // Any exception from the insert or the lookup gives payload "2".
                    AndroidCallbackUnity.getInstance().Callback("AndroidSdkSaveFileToPhotoLibResult", "2");
                }

                // 广播刷新图库：
                if(file_path != null)
                {
                    // Runs only when a filesystem path was found, and after the try block, so a
                    // failure that set no path also skips the broadcast.
                    log("刷新图库：" + file_path);
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file_path)));
                    sendBroadcast(intent);
                }

            }
        });
    }

    /**
     * 复制到系统剪切板
     */
    public void CopyToClipBoard(final String strText)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                log("复制至系统粘贴板："+strText);
                // The application context's clipboard service is used, so the copy does not depend
                // on this activity staying alive.
                ClipboardManager cm = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip's label is an empty string; only the text itself matters to paste
                // targets.
                ClipData clipData = ClipData.newPlainText("", strText);//复制内容
                cm.setPrimaryClip(clipData);//将内容放入粘贴管理器,在别的地方长按选择"粘贴"即可
            }
        });
    }

    /**
     * 分享到指定平台
     */
    public void ShareTo(final String dataFromUnity, final String uid, final String roleId, final String roleName, final String serverId, final String shareScene, final String action)
    {
        // Runs on the caller's thread, with no runOnUiThread. Any missing JSON key makes
        // getString, getInt or getBoolean throw, and the catch at the end swallows it, so nothing
        // is shared or counted.
        try {
            JSONObject jo = new JSONObject(dataFromUnity);

            // 此处指定分享数据的类型，然后创建不同的分享数据的实例
            FNShareItem shareItem = null;
            String share_type = jo.getString("type");
            // Type "link" needs title, desc, url and path; "image" needs path and desc; every
            // other type, including unknown ones, becomes a text share built from desc.
            if("link".equals(share_type)) {
                shareItem = FNShareFactory.createLink(
                        jo.getString("title"),
                        jo.getString("desc"),
                        jo.getString("url"),
                        jo.getString("path"));
            } else if("image".equals(share_type)) {
                String desc = jo.getString("desc");
                // An empty desc gives a plain image share; non-empty text gives image plus
                // caption. For example {"type":"image","desc":"","path":"/x.png",...} calls
                // createImage("/x.png").
                if(desc == null || desc.isEmpty()) {
                    shareItem = FNShareFactory.createImage(jo.getString("path"));
                } else {
                    shareItem = FNShareFactory.createImageWithText(jo.getString("path"),desc);
                }
            } else {
                shareItem = FNShareFactory.createText(jo.getString("desc"));
            }

            // Every branch above assigns an item, so the role and scene fields are set here
            // whatever the type.
            shareItem.uid = uid;
            shareItem.roleId = roleId;
            shareItem.roleName = roleName;
            shareItem.serverId = serverId;
            shareItem.shareScene = shareScene;
            shareItem.action = action;

            // 然后指定要分享到的平台
            String share_to = jo.getString("share_to");
            // share_to, status and log_only are read after the item is built. A JSON missing any
            // of them still aborts before the stat call below.
            int status = jo.getInt("status");
            boolean log_only = jo.getBoolean("log_only");

            // 记录日志
            log(String.format("ShareTo: uid=%s,role_id=%s,role_name=%s,server_id=%s,share_scene=%s,action=%s", shareItem.uid, shareItem.roleId, shareItem.roleName, shareItem.serverId, shareItem.shareScene, shareItem.action));
            log(String.format("FNShareItem: type=%s,share_to=%s,title=%s,desc=%s,link=%s,path=%s,status=%d,log_only=%b", shareItem.shareType, share_to, shareItem.title, shareItem.desc, shareItem.link, shareItem.thumbPath, status, log_only));

            // 仅仅统计分享
            ShareStat.getInstance().shareStat(this, shareItem, status);

            // 统计而已
            if(log_only)
            {
                // The stat call above has already run, so log_only true records the share without
                // opening any share UI or platform.
                return;
            }

            // 直接调用分享api即可分享，分享到指定平台;
            if(share_to != null && !share_to.isEmpty())
            {
                // A non-empty share_to targets that one platform. An empty share_to offers the
                // share module's full support list, the same list GetShareData reports as
                // support_list.
                FNShare.getInstance().share(this, share_to, shareItem, shareListener);
            }
            else
            {
                FNShare.getInstance().share(this, FNShare.getInstance().getSurportList(),shareItem,shareListener);
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Returns nothing, so neither a skipped copy nor a failed one can be seen by the caller. The
     * copyFile1 to copyFile11 log lines are the only trace of which branch was taken.
     */
    public void copyFile(String oldPath, String newPath, boolean isOverlay) {
        log("copyFile1");
        File oldFile = new File(oldPath);
        log("copyFile2");
        // A missing source, or a source that is a directory, returns before the target is touched.
        if (!oldFile.exists()) {
            log("copyFile3");
            return;
        } else if (!oldFile.isFile()) {
            log("copyFile4");
            return;
        }
        File targetFile = new File(newPath);
        log("copyFile5");
        // Deleting the existing target only happens when overwriting is allowed. If the delete
        // fails, or overwriting is not allowed, the copy is skipped.
        if (targetFile.exists()) {
            // 文件已存在
            if (isOverlay) {
                log("copyFile6");
                // 允许覆盖
                if (!targetFile.delete()) {
                    log("copyFile7");
                    return;   // 删除失败
                }
            } else {
                return;   // 不允许覆盖
            }
        } else {
            // Parent directories are created only when the target did not already exist; an
            // existing target implies its directory exists.
            if (!targetFile.getParentFile().exists()) {
                log("copyFile8");
                // 目录不存在，创建目录
                if (!targetFile.getParentFile().mkdirs()) {
                    log("copyFile9");
                    return;   // 创建失败
                }
            }
        }

        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(oldFile);
            out = new FileOutputStream(targetFile);

            // Copies in 8192-byte chunks and writes only the bytes actually read, so a 20000-byte
            // file goes over as 8192, 8192 and 3616 bytes, with two log lines per chunk.
            byte[] buffer = new byte[8192];
            int byteread = 0; 
            while ((byteread = in.read(buffer)) != -1) {
                log("copyFile10");
                out.write(buffer, 0, byteread);
                log("copyFile11");
            }
        } catch (Exception ex) {
            // Errors are printed and swallowed. If writing fails partway, the partly written
            // target stays on disk.
            ex.printStackTrace();
        } finally {
            // Each stream closes in its own try, so a failure closing the output still lets the
            // input be closed.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void saveCaptureToAlbum(String imagePath){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The name is the current epoch millisecond count plus ".png". Two calls in the
                // same millisecond get the same name, and because isOverlay is true the second
                // copy replaces the first.
                String albumPic = System.currentTimeMillis() + ".png";
                String albumpath = Environment.getExternalStorageDirectory()+ "/Pictures/Screenshots/" + albumPic;
                log("albumpath:"+albumpath);
                copyFile(imagePath, albumpath, true);
                log("copyFile12");
                // The scan broadcast is sent even if copyFile skipped or failed, since copyFile
                // reports nothing; Unity gets no event from this method.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(new File(albumpath));
                intent.setData(uri);
                sendBroadcast(intent);

            }
        });
    }

    /**
     * 上传语音
     */
    public void uploadVoice(final String role_id, final String server_id, final String path) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("uploadVoice() role_id="+role_id+",server_id="+server_id+",path="+path);

                SsjjFNParams sendParams = new SsjjFNParams();
                // Sent under the keys roleId, serverId and voicePath, which the SDK's uploadVoice
                // call reads.
                sendParams.add("roleId", role_id);
                sendParams.add("serverId", server_id);
                sendParams.add("voicePath", path);

                SsjjEVDEVAN.getInstance().invoke(EvdeVanUnityActivity.this, "uploadVoice", sendParams, new SsjjFNListener() {
                    @Override
                    public void onCallback(int code, String msg, SsjjFNParams returnParams) {
                        // Code 0 sends the returned vcode as the AndroidSdkOnSpeechUpload payload;
                        // any other code sends an empty string, so empty means failure.
                        if(code == 0)
                        {
                            String vcode = returnParams.get("vcode");
                            log("uploadVoice() success,code="+code+",vcode="+vcode);
                            AndroidCallbackUnity.getInstance().Callback("AndroidSdkOnSpeechUpload", vcode);
                        }
                        else
                        {
                            log("uploadVoice() error,code="+code+",msg="+msg);
                            AndroidCallbackUnity.getInstance().Callback("AndroidSdkOnSpeechUpload", "");
                        }
                    }
                });
            }
        });
    }

    /**
     * 下载语音
     */
    public void downloadVoice(final String vcode, final String server_id, final String path) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("downloadVoice() vcode="+vcode+",server_id="+server_id+",path="+path);

                SsjjFNParams sendParams = new SsjjFNParams();
                sendParams.add("serverId", server_id);
                sendParams.add("vcode", vcode);
                sendParams.add("savePath", path);
                SsjjEVDEVAN.getInstance().invoke(EvdeVanUnityActivity.this, "downloadVoice", sendParams, new SsjjFNListener() {
                    @Override
                    public void onCallback(int code, String msg, SsjjFNParams returnParams) {
                        if(code == 0)
                        {
                            // These locals shadow the method's parameters. The payload uses the
                            // vcode and savePath the SDK returns, not the ones Unity passed in.
                            String vcode = returnParams.get("vcode");
                            String path = returnParams.get("savePath");
                            log("downloadVoice() success,code="+code+",vcode="+vcode+",path="+path);
                            // The payload is vcode and path joined by '|', for example
                            // "abc|/sdcard/v.amr". A failure sends an empty string instead.
                            AndroidCallbackUnity.getInstance().Callback("AndroidSdkOnSpeechDownload", vcode+"|"+path);
                        }
                        else
                        {
                            log("downloadVoice() error,code="+code+",msg="+msg);
                            AndroidCallbackUnity.getInstance().Callback("AndroidSdkOnSpeechDownload", "");
                        }
                    }
                });
            }
        });
    }

    /**
     * 图片上传
     */
    public void uploadImage(final String imagePath) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                SsjjFNParams sendParams = new SsjjFNParams();
                sendParams.add("imagePath", imagePath);

                SsjjEVDEVAN.getInstance().invoke(EvdeVanUnityActivity.this, "uploadImage", sendParams, new SsjjFNListener() {
                    @Override
                    public void onCallback(int code, String msg, SsjjFNParams returnParams) {
                        if(code == 0)
                        {

                            // Both outcomes start with the numeric code and a '|', so Unity can
                            // split on the first '|': "0|<url>" on success, "<code>|<message>" on
                            // failure.
                            AndroidCallbackUnity.getInstance().Callback("AndroidSdkImageUploadResult", code+"|"+returnParams.get("url"));
                        }
                        else
                        {
                            AndroidCallbackUnity.getInstance().Callback("AndroidSdkImageUploadResult", code+"|"+msg);
                        }
                    }
                });
            }
        });
    }

    /**
     * @param imagePath 图片绝对路径
     * @param scaleX 宽度缩放
     * @param scaleY 高度缩放
     */
    public void cropImage(final String imagePath, final String scaleX, final String scaleY, final String outX, final String outY) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The output name is the input path plus a suffix, so "/a/b.png" crops to
                // "/a/b.png_crop.jpg" in the same directory.
                String outputPath = imagePath + "_crop.jpg";

                SsjjFNParams sendParams = new SsjjFNParams();
                sendParams.add("inputPath", imagePath);
                sendParams.add("outputPath", outputPath);
                // scaleX and scaleY are passed as the crop's aspect width and height, as strings.
                sendParams.add("aspectW", scaleX);
                sendParams.add("aspectH", scaleY);

                // An output size is sent only when both outX and outY are non-null and non-empty;
                // if either is missing, the SDK picks the output size.
                if((outX != null) && (outY != null) && !outX.isEmpty() && !outY.isEmpty())
                {
                    sendParams.add("outputW", outX);
                    sendParams.add("outputH", outY);
                }

                SsjjEVDEVAN.getInstance().invoke(EvdeVanUnityActivity.this, "pickImageFromCrop", sendParams, new SsjjFNListener() {
                    @Override
                    public void onCallback(int code, String msg, SsjjFNParams returnParams) {
                        if(code == 0)
                        {
                            // On success the reply carries the outputPath the SDK returns, which
                            // is expected to match the one built above.
                            AndroidCallbackUnity.getInstance().Callback("AndroidSdkImageCropResult", code + "|" + returnParams.get("outputPath"));
                        }
                        else
                        {
                            AndroidCallbackUnity.getInstance().Callback("AndroidSdkImageCropResult", code + "|" + msg);
                        }
                    }
                });
            }
        });
    }

    /**
     * 从相机拍照获取图片
     */
    public void takePhoto(final String prefix)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // DCIM/Camera on external storage is created if missing. The result of mkdirs is
                // not checked, so a failed create shows up only in the SDK's reply.
                File savePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera");
                if (!savePath.exists()) {
                    savePath.mkdirs();
                }
                // A non-empty prefix gets an underscore. Prefix "avatar" gives "avatar_" followed
                // by the 14-digit yyyyMMddHHmmss time, then ".jpg"; a null or empty prefix gives
                // the time alone.
                String outputFileName = ((prefix == null || prefix.isEmpty()) ? "" : prefix + "_")
                        + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                String outputPath = savePath + "/" + outputFileName + ".jpg";

                SsjjFNParams sendParams = new SsjjFNParams();
                sendParams.add("outputPath", outputPath);

                SsjjEVDEVAN.getInstance().invoke(EvdeVanUnityActivity.this, "pickImageFromCamera", sendParams, new SsjjFNListener() {
                    @Override
                    public void onCallback(int code, String msg, SsjjFNParams returnParams) {
                        if(code == 0)
                        {
                            // Same "code|value" payload scheme as uploadImage and cropImage, with
                            // the saved photo's path on success.
                            AndroidCallbackUnity.getInstance().Callback("AndroidSdkImageTakePhotoResult", code+"|"+returnParams.get("outputPath"));
                        }
                        else
                        {
                            AndroidCallbackUnity.getInstance().Callback("AndroidSdkImageTakePhotoResult", code+"|"+msg);
                        }
                    }
                });
            }
        });
    }

    /**
     * 选取本地图片
     */
    public void pickPhoto()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty parameter set is sent; the SDK chooses the picker and returns the
                // chosen file as outputPath.
                SsjjFNParams sendParams = new SsjjFNParams();
                SsjjEVDEVAN.getInstance().invoke(EvdeVanUnityActivity.this, "pickImageFromLocal", sendParams, new SsjjFNListener() {
                    @Override
                    public void onCallback(int code, String msg, SsjjFNParams returnParams) {
                        if(code == 0)
                        {
                            AndroidCallbackUnity.getInstance().Callback("AndroidSdkImagePickPhotoResult", code+"|"+returnParams.get("outputPath"));
                        }
                        else
                        {
                            AndroidCallbackUnity.getInstance().Callback("AndroidSdkImagePickPhotoResult", code+"|"+msg);
                        }
                    }
                });
            }
        });
    }

    /**
     * 设置oauthdata
     */
    public void setOauthData(final String oauth_data)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Passes the string to the SDK unchanged; no result or event comes back.
                SsjjEVDEVAN.getInstance().setOauthData(EvdeVanUnityActivity.this, oauth_data);
            }
        });
    }

    /**
     * 版本更新回调
     */
    private SsjjFNUpdateListener mSsjjFNUpdateListener = new SsjjFNUpdateListener() {
        // Every callback except onCancelForceUpdate sends AndroidCheckUpdate with the callback's
        // own name as payload, for example "onNetWorkError". Every one except onNotNewVersion also
        // shows a debug toast.
        @Override
        public void onNotSDCard() {
            String msg = "未发现SD卡";
            log(msg);
            toast(msg);
            AndroidCallbackUnity.getInstance().Callback("AndroidCheckUpdate", "onNotSDCard");
        }

        @Override
        public void onNotNewVersion() {
            String msg = "未发现新版本";
            log(msg);
            AndroidCallbackUnity.getInstance().Callback("AndroidCheckUpdate", "onNotNewVersion");
        }

        @Override
        public void onNormalUpdateLoading() {
            String msg = "普通更新加载中...";
            log(msg);
            toast(msg);
            AndroidCallbackUnity.getInstance().Callback("AndroidCheckUpdate", "onNormalUpdateLoading");
        }

        @Override
        public void onNetWorkError() {
            String msg = "检查更新网络错误";
            log(msg);
            toast(msg);
            AndroidCallbackUnity.getInstance().Callback("AndroidCheckUpdate", "onNetWorkError");
        }

        @Override
        public void onForceUpdateLoading() {
            String msg = "强制更新加载中...";
            log(msg);
            toast(msg);
            AndroidCallbackUnity.getInstance().Callback("AndroidCheckUpdate", "onForceUpdateLoading");
        }

        @Override
        public void onException(String message) {
            // The SDK's message argument is not forwarded; Unity sees only "onException".
            String msg = "更新异常";
            log(msg);
            toast(msg);
            AndroidCallbackUnity.getInstance().Callback("AndroidCheckUpdate", "onException");
        }

        @Override
        public void onCheckVersionFailure() {
            String msg = "检测版本失败";
            log(msg);
            toast(msg);
            AndroidCallbackUnity.getInstance().Callback("AndroidCheckUpdate", "onCheckVersionFailure");
        }

        @Override
        public void onCancelNormalUpdate() {
            String msg = "用户取消普通更新";
            log(msg);
            toast(msg);
            AndroidCallbackUnity.getInstance().Callback("AndroidCheckUpdate", "onCancelNormalUpdate");
        }

        @Override
        public void onCancelForceUpdate() {
            // This is the one update outcome that sends no event. Cancelling a forced update goes
            // straight to releaseSDKAndExitApp, which ends the process once the SDK finishes exit.
            String msg = "用户取消强制更新";
            log(msg);
            toast(msg);

            // 强制更新，取消退出
            releaseSDKAndExitApp();
        }
    };
    /**
     * 检测版本更新
     */
    public void checkUpdate()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Every check reuses the same listener field, so all update checks report through
                // the same AndroidCheckUpdate event.
                SsjjEVDEVAN.getInstance().checkAndUpdateVersion(UnityPlayer.currentActivity, mSsjjFNUpdateListener);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Each lifecycle override calls super first and then forwards the same callback to the
        // SDK.
        SsjjEVDEVAN.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every request code goes to the SDK; this class handles no activity results itself.
        SsjjEVDEVAN.getInstance().onActivityResult(requestCode, resultCode, intent);
    }
    @Override
    protected void onStart() {
        super.onStart();
        SsjjEVDEVAN.getInstance().onStart();
    }
    @Override
    protected void onResume() {
        super.onResume();
        SsjjEVDEVAN.getInstance().onResume();
    }
    @Override
    protected void onStop() {
        super.onStop();
        SsjjEVDEVAN.getInstance().onStop();
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        SsjjEVDEVAN.getInstance().onRestart();
    }
    @Override
    protected void onPause() {
        super.onPause();
        SsjjEVDEVAN.getInstance().onPause();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The SDK is released first, then the voice module, then the share module initialized in
        // onCreate.
        SsjjEVDEVAN.getInstance().onDestroy();
        IflytekManager.getInstance().onDestroy();
        FNShare.getInstance().release(this);
    }

    private void log(String s)
    {

        // Every line gets the marker. "a\nb" logs as "【evdevan】a" and "【evdevan】 b", with a space
        // after the marker on continuation lines, and null logs as the text "null".
        Log.i(TAG, "【evdevan】" + (s == null?"null":s.replace("\n", "\n【evdevan】 ")));
    }

    /**
    * 获取内存中所有进程的名字
    * @return 所有进程名字并以'#'分割返回
    */
    public String GetAllProcessName()
    {       
        // Runs synchronously and fetches its own ActivityManager rather than using mAM.
        ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
        if (am != null)
        {
            List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();

            String processName = "";
            for (ActivityManager.RunningAppProcessInfo item : list)
            {
                // Every name, the last included, is followed by '#', so two processes "p1" and
                // "p2" give "p1#p2#". A missing service gives "".
                processName += item.processName + "#";
            }
            return processName;
        }
        return "";
    }

    /** 
     * 获取系统剩余内存
     * @return 返回系统剩余内存，单位MB，返回 -1 表示出错
     */
    public int GetFreeMemory()
    {
        if (mAM == null)
            return -1;
        mAM.getMemoryInfo(mMI);
        // 0x100000 is 1048576 bytes per MB, and the division truncates: 1610612736 available bytes
        // give 1536, and 1.5 MB gives 1.
        return (int) (mMI.availMem / 0x100000L);
    }

    /**
     * 获取当前APP进程使用的内存
     * @return 返回当前APP进程使用的内存，单位MB，返回 -1 表示出错
     */
    public int GetUsedMemory()
    {
        if (mAM == null)
            return -1;
        int[] pids = new int[1];
        pids[0] = android.os.Process.myPid();
        // A one-element pid array asks only about this process; the length check covers an empty
        // reply.
        Debug.MemoryInfo[] arrMI = mAM.getProcessMemoryInfo(pids);
        if (arrMI.length > 0)
            return arrMI[0].getTotalPss() / 1024;
        return -1;
    }

    /**
     * 获取系统内存状态
     * @return 返回系统内存是否处于低内存状态，并不具备可信度
     */
    public boolean IsLowMemory()
    {
        if (mAM == null)
            return false;
        mAM.getMemoryInfo(mMI);
        // Returns the system's low-memory flag as of this query. A null mAM also gives false, so
        // callers cannot tell a missing service from normal memory.
        return mMI.lowMemory;
    }

    public void toast(final String msg)
    {
        // The Thread object is used only as a Runnable: runOnUiThread calls its run method on the
        // UI thread and no new thread is started.
        runOnUiThread(new Thread() 
        {
            public void run() 
            {
                // mIsDebug is read when the runnable runs, not when toast() is called, so a
                // setDebug in between decides whether the message shows.
                if(mIsDebug)
                {
                    Toast.makeText(EvdeVanUnityActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
