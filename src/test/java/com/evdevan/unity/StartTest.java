/*
 * Checks what launching the activity from ActivityTestBase has already set up: the crash
 * reporter's app id, UnityPlayer.currentActivity, the init-success call to Unity, an FNShare.init
 * call among the recorded SDK calls, and the speech service.
 */
package com.evdevan.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.iflytek.cloud.SpeechUtility;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;

public class StartTest extends ActivityTestBase {
    @Test
    public void launchingInitialisesCrashReporterSdkShareAndVoice() {
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
        assertEquals(activity, UnityPlayer.currentActivity);
        assertTrue(unity().contains("GameRoot.AndroidSdkInitSuccess()"));
        assertTrue(sdk().toString(), sdk().toString().contains("FNShare.init"));
        assertNotNull(SpeechUtility.getUtility());
    }
}
