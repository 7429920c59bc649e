package com.evdevan.unity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Debug;
import android.os.Environment;

import com.iflytek.cloud.SpeechUtility;
import com.lanvelor.evdevan.core.SsjjEVDEVAN;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.*;

public class JobsTest extends ActivityTestBase {
    private static String payload(String event) {
        String m = last();
        assertTrue(m, m.startsWith("GameRoot." + event + "("));
        return m.substring(m.indexOf('(') + 1, m.length() - 1);
    }

    private String[] supportFields() {
        activity.initSupportFuncCallBackUnity();
        idle();
        return payload("AndroidSdkInitSupprotFunction").split("\u0001", -1);
    }

    private String at(String call) {
        return call + " [" + activity + "]";
    }

    private static String toast(Runnable call) {
        ShadowToast.reset();
        call.run();
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static String dialog(Runnable call) {
        call.run();
        idle();
        ShadowAlertDialog d = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        return d.getTitle() + ":" + d.getMessage();
    }

    @Test
    public void initTellsUnityWithUserListenerInPlace() {
        SsjjEVDEVAN.getInstance().setUserListener(null);
        int n = unity().size();
        activity.setAndroidCallbackUnityObjectName("Root2");
        activity.initEVDEVAN();
        activity.login();
        idle();
        assertEquals("Root2.AndroidSdkInitSuccess()", unity().get(n));
        assertTrue(last().startsWith("Root2.AndroidLoginComplete("));
    }

    @Test
    public void loginSwitchAndLogout() {
        activity.login();
        activity.switchUser();
        assertEquals("注销成功", toast(() -> activity.logout()));
        activity.logout();
        idle();
        List<String> u = unity();
        assertEquals(4, u.size());
        assertTrue(u.get(1).startsWith("GameRoot.AndroidLoginComplete({"));
        assertTrue(u.get(2).startsWith("GameRoot.AndroidSwitchUserSuccess({"));
        assertEquals("GameRoot.AndroidLoginOutSuccess(注销成功)", u.get(3));
    }

    private void pay() {
        activity.pay("1", "gem", "60 gems", "6", "1", 10, "p1", "gem", "s1", "hero", "r1", "5", "cb-42");
        idle();
    }

    @Test
    public void payFailsUnpaidAndSucceedsWhenPaid() {
        assertTrue(toast(this::pay).startsWith("订单失败 "));
        assertEquals(1, unity().size());
        SsjjEVDEVAN.getInstance().setPaid(true);
        pay();
        assertEquals("GameRoot.AndroidSdkPaySuccess(cb-42)", last());
    }

    @Test
    public void setDebugHidesAndShowsToasts() {
        activity.setDebug("false");
        assertNull(toast(() -> activity.toast("hidden")));
        activity.setDebug("TRUE");
        assertEquals("shown", toast(() -> activity.toast("shown")));
    }

    @Test
    public void platformScreensReachSdkWithActivity() {
        ShadowLog.clear();
        activity.showUserCenter();
        activity.showBBS();
        activity.showGameCenter();
        activity.showFloatBar();
        activity.hideFloatBar();
        idle();
        assertEquals(Arrays.asList(at("showUserCenter"), at("showBBS"), at("showGameCenter"), at("showFloatBar"),
                at("hideFloatBar")), sdk());
    }

    private void exitDialog(int button) {
        activity.showExitDialog();
        idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出吗？", shadowOf(d).getMessage());
        d.getButton(button).performClick();
        idle();
    }

    @Test
    public void exitDialogCancelStaysExitFinishes() {
        exitDialog(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        exitDialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        EvdeVanUnityActivity other = Robolectric.setupActivity(EvdeVanUnityActivity.class);
        other.releaseSDKAndExitApp();
        idle();
        assertTrue(other.isFinishing());
    }

    @Test
    public void supportFunctionsPairNamesWithSdkAnswers() {
        String[] f = supportFields();
        for (int i = 0; i < f.length; i += 2)
            assertEquals(f[i], String.valueOf(i >= 20 || SsjjEVDEVAN.getInstance().isSurportFunc(f[i])), f[i + 1]);
        assertEquals("showPlatformExitDialog false", f[10] + " " + f[11]);
        assertEquals("CopyToClipBoard", f[44]);
    }

    @Test
    public void supportStringAndLoginJsonFollowTheirRules() {
        String[] f = supportFields();
        assertEquals(46, f.length);
        activity.login();
        idle();
        assertEquals("{\"name\":\"游客1\",\"uid\":\"1\",\"ext\":\"\",\"sychannel\":\"274\",\"fnchannel\":\"4399jm\"}",
                payload("AndroidLoginComplete"));
        activity.switchUser();
        idle();
        assertEquals("{\"name\":\"游客2\",\"uid\":\"2\",\"ext\":\"\"}", payload("AndroidSwitchUserSuccess"));
    }

    @Test
    public void reportsOauthAndUpdateCheck() {
        ShadowLog.clear();
        activity.logLoginFinish("u1");
        activity.logSelectServer("5", "bob", "s1");
        activity.logCreateRole("r1", "hero", "s1", "one");
        activity.logEnterGame("r1", "hero", "5", "s1", "one");
        activity.logRoleLevel("6", "s1");
        activity.setOauthData("oa");
        activity.checkUpdate();
        idle();
        assertEquals(Arrays.asList("logLoginFinish [u1]", "logSelectServer [5, bob, s1]", "logCreateRole [r1, hero, s1, one]",
                "logEnterGame [r1, hero, 5, s1, one]", "logRoleLevel [6, s1]", "setOauthData [" + activity + ", oa]"), sdk());
        assertEquals(Arrays.asList("GameRoot.AndroidCheckUpdate(onNotNewVersion)"), unity());
    }

    @Test
    public void lifecycleReachesSdkAndDestroyReleasesModules() {
        Intent pick = new Intent("pick");
        activity.startActivityForResult(pick, 7);
        ShadowLog.clear();
        controller.pause().stop().restart().resume().newIntent(new Intent("x"));
        shadowOf(activity).receiveResult(pick, -1, null);
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("onPause []", "onStop []", "onRestart []", "onStart []", "onResume []",
                "onNewIntent [Intent { act=x }]", "onActivityResult [7, -1, null]", "onPause []", "onStop []",
                "onDestroy []", at("FNShare.release")), sdk());
        assertNull(SpeechUtility.getUtility());
    }

    // Robolectric reports no process memory (null); this device reports 20 MB
    @Implements(ActivityManager.class)
    public static class PssShadow extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo mi = new Debug.MemoryInfo();
            mi.otherPss = 20480;
            return new Debug.MemoryInfo[] {mi};
        }
    }

    @Test
    @Config(shadows = PssShadow.class)
    public void deviceQueriesReturnWhatTheDeviceReports() {
        ActivityManager am = activity.getSystemService(ActivityManager.class);
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo();
        p.processName = "a";
        shadowOf(am).setProcesses(Arrays.asList(p, p));
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mi.availMem = 3221225472L;
        mi.lowMemory = true;
        shadowOf(am).setMemoryInfo(mi);
        assertEquals("a#a#", activity.GetAllProcessName());
        assertEquals(3072, activity.GetFreeMemory());
        assertTrue(activity.IsLowMemory());
        assertEquals(20, activity.GetUsedMemory());
    }

    @Test
    public void channelSpecials() throws Exception {
        activity.login();
        activity.switchUser();
        activity.switchUser();
        assertEquals("朋友资料:游客1\n游客2\n", dialog(activity::momoGetFriendList));
        assertEquals("个人资料:name=游客3, uid=3", dialog(activity::momoGetUserInfo));
        assertEquals("他人资料:name=游客1, uid=1", dialog(() -> activity.momoGetUserInfo("1")));
        assertEquals("请先获取好友列表资料。", toast(() -> activity.momoGetUserInfo(null)));
        assertEquals("获取用户信息失败", toast(() -> activity.momoGetUserInfo("9")));
        assertEquals("分享成功", toast(activity::momoShareToFeed));
        assertEquals("分享成功", toast(activity::momoShareToFriend));
        assertEquals("分享失败", toast(activity::momoGetShareWithUiItent));
        new File(Environment.getExternalStorageDirectory(), "test.png").createNewFile();
        assertEquals("分享成功", toast(activity::momoGetShareWithUiItent));
        int closed = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ProgressDialog && !d.isShowing()) closed++;
        assertEquals(8, closed);
        ShadowLog.clear();
        activity.qihooRegRealName();
        activity.qihooQueryAntiAddiction();
        activity.ucShowVipPage();
        activity.momoShowUserCenterLogo();
        activity.momoHideUserCenterLogo();
        activity.momoShowUserCenter();
        activity.momoFeedback();
        idle();
        assertEquals(Arrays.asList(at("qihooRegRealName"), at("qihooQueryAntiAddiction"), at("ucShowVipPage"),
                "momoShowUserCenterLogo [" + activity + ", 2]", at("momoHideUserCenterLogo"), at("momoShowUserCenter"),
                at("momoFeedback")), sdk());
    }
}
