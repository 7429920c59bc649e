/*
 * Drives the activity's speech entry points (recognition, synthesis, playback, voice upload and
 * download) and checks, in order, the speech messages sent to Unity. speech() cuts the shared
 * GameRoot.AndroidSdkOnSpeech prefix from each message, so expectations read like Begin() or
 * Success(text|seconds). Time moves with idleMainLooper, which runs the stub recognizer's and
 * synthesizer's delayed timeouts and completions, so the seconds in each Success follow from how
 * far the looper was advanced. The IflytekManager singleton's private recognizer, recognizer
 * listener and media player are reached by reflection, so tests can feed results or inspect
 * playback directly.
 */
package com.iflytek.unity;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.media.MediaPlayer;
import android.os.Environment;

import com.evdevan.unity.ActivityTestBase;
import com.evdevan.unity.EvdeVanUnityActivity;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.speech.util.JsonParser;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

// Instrumented so that IflytekManager's System.nanoTime() follows Robolectric's clock.
@Config(instrumentedPackages = "com.iflytek.unity")
public class SpeechTest extends ActivityTestBase {
    private static final String ON = "GameRoot.AndroidSdkOnSpeech";

    /**
     * Keeps only the speech messages, in the order unity() lists them, without the prefix:
     * GameRoot.AndroidSdkOnSpeechBegin() becomes Begin().
     */
    private static List<String> speech() {
        List<String> out = new ArrayList<String>();
        for (String m : unity()) if (m.startsWith(ON)) out.add(m.substring(ON.length()));
        return out;
    }

    private String path(String name) {
        return new File(activity.getFilesDir(), name).getPath();
    }

    /**
     * Looks the field up by name on IflytekManager, so renaming _speech_reco, _reco_listener or
     * _media_player there makes these tests fail with NoSuchFieldException.
     */
    private static Object field(String name) throws Exception {
        Field f = IflytekManager.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(IflytekManager.getInstance());
    }

    /**
     * Builds a result with one word and one candidate: words(10, "今天") gives
     * {"sn":10,"ws":[{"cw":[{"w":"今天"}]}]}.
     */
    private static RecognizerResult words(int sn, String w) {
        return new RecognizerResult("{\"sn\":" + sn + ",\"ws\":[{\"cw\":[{\"w\":\"" + w + "\"}]}]}");
    }

    /**
     * Initialises with the given timeout and a recording path in the files dir, then opens a
     * session; the idle() call comes before any assertion or further time advance.
     */
    private void listen(String timeout) {
        activity.initSpeaker(timeout, path("a.pcm"));
        activity.showSpeaker(path("a.amr"));
        idle();
    }

    @Test
    public void initSpeakerSetsUpTheRecognizerOnce() throws Exception {
        activity.initSpeaker("5000", "");
        // The second call must change nothing: only one Init(0) is expected, and the parameters
        // asserted below come from the first call, whose empty path yields the default recording
        // file under external storage.
        activity.initSpeaker("3000", path("a.pcm"));
        idle();
        SpeechRecognizer r = (SpeechRecognizer) field("_speech_reco");
        assertEquals(Arrays.asList("Init(0)"), speech());
        assertEquals("8000", r.getParameter(SpeechConstant.SAMPLE_RATE));
        assertEquals("5000", r.getParameter(SpeechConstant.SPEECH_TIMEOUT));
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                + activity.getPackageName() + "/speech_audio.pcm", r.getParameter(SpeechConstant.ASR_AUDIO_PATH));
    }

    @Test
    public void listeningBeginsAndSucceedsOnCloseOrTimeout() {
        // No initSpeaker has run yet, so there is no recognizer and this call answers
        // Error(ErrorCode=21003).
        activity.showSpeaker(path("a.amr"));
        listen("5000");
        // 2000 ms of listening make the close report 2 seconds; the stub recognizer gives no
        // words, so the text before | is empty.
        idleMainLooper(2000, MILLISECONDS);
        activity.closeSpeaker();
        // the AMR conversion fails (no codec here; then no such folder) and is only logged
        activity.showSpeaker("/no/such/dir/b.amr");
        idle();
        // The stub recognizer's 5000 ms timeout ends this session on its own, sending End() and
        // then Success(|5) with no closeSpeaker.
        idleMainLooper(5000, MILLISECONDS);
        assertEquals(Arrays.asList("Error(ErrorCode=21003)", "Init(0)", "Begin()", "Success(|2)",
                "Begin()", "End()", "Success(|5)"), speech());
        assertTrue(new File(path("a.pcm")).isFile());
    }

    @Test
    public void aRecreatedActivityListensAgain() {
        listen("5000");
        // Destroying the first activity sends no Success; the rebuilt activity is expected to send
        // its own Init(0) before listening.
        controller.pause().stop().destroy();
        activity = Robolectric.buildActivity(EvdeVanUnityActivity.class).setup().get();
        listen("5000");
        // Closed with no time passed, so the spoken time is 0 seconds.
        activity.closeSpeaker();
        idle();
        assertEquals(Arrays.asList("Init(0)", "Begin()", "Init(0)", "Begin()", "Success(|0)"), speech());
    }

    @Test
    public void noRecognizerWithoutTheServiceAnswersNotInitialized() {
        // With the service gone the stub's createRecognizer returns null, so neither Init nor
        // Begin is sent, only the not-initialised error.
        SpeechUtility.getUtility().destroy();
        listen("5000");
        assertEquals(Arrays.asList("Error(ErrorCode=21003)"), speech());
    }

    @Test
    public void stopAfterEndOfSpeechKeepsTheSpokenSeconds() throws Exception {
        listen("60000");
        idleMainLooper(3000, MILLISECONDS);
        ((RecognizerListener) field("_reco_listener")).onEndOfSpeech();
        idleMainLooper(1000, MILLISECONDS);
        activity.closeSpeaker();
        idle();
        assertEquals(Arrays.asList("Init(0)", "Begin()", "End()", "Success(|3)"), speech());
    }

    @Test
    public void syncListeningSendsPartialsOnlyWhenTrue() throws Exception {
        activity.initSpeaker("5000", path("a.pcm"));
        activity.showSpeakerSync(path("a.amr"), "true");
        idle();
        RecognizerListener l = (RecognizerListener) field("_reco_listener");
        // With "true" a partial result is passed on as Sync(text).
        l.onResult(words(1, "你好"), false);
        activity.showSpeakerSync(path("a.amr"), "false");
        idle();
        // After restarting with "false" a partial sends nothing; the restart itself sends Begin()
        // but no Success for the session it replaced.
        l.onResult(words(1, "再见"), false);
        assertEquals(Arrays.asList("Init(0)", "Begin()", "Sync(你好)", "Begin()"), speech());
    }

    @Test
    public void synthesisReportsCompletionOrErrorButNotWhenStopped() {
        // Two characters keep the stub synthesizer busy 400 ms, so the 1000 ms advance completes
        // it and sends SynthResult().
        activity.playSpeechSynth("你好", "xiaoyan");
        idleMainLooper(1000, MILLISECONDS);
        // Empty text fails at once with code 20009 and message "empty text", reported as
        // SynthResult(ErrorCode=20009,empty text).
        activity.playSpeechSynth("", "xiaoyan");
        activity.playSpeechSynth("你好", "");
        // Stopping removes the pending completion of the third call, so that call reports nothing.
        activity.stopSpeechSynth();
        idle();
        idleMainLooper(1000, MILLISECONDS);
        assertEquals(Arrays.asList("SynthResult()", "SynthResult(ErrorCode=20009,empty text)"), speech());
    }

    @Test
    public void playSpeechPlaysTheFileUntilItEndsOrIsStopped() throws Exception {
        String file = path("v.amr");
        // Gives Robolectric's media player a 1000 ms clip for this path to play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MediaPlayer player = (MediaPlayer) field("_media_player");
        activity.playSpeech(file, "1.0", "0.5");
        idle();
        assertTrue(player.isPlaying());
        // The second volume argument, "0.5", is expected as the right-channel volume.
        assertEquals(0.5f, shadowOf(player).getRightVolume(), 0f);
        // The 1000 ms clip ends here and sends the only PlayEnd().
        idleMainLooper(1000, MILLISECONDS);
        activity.playSpeech(file, "1.0", "1.0");
        // Stopping the replay before it ends must not send a second PlayEnd().
        activity.stopSpeech();
        idle();
        idleMainLooper(1000, MILLISECONDS);
        assertFalse(player.isPlaying());
        assertEquals(Arrays.asList("PlayEnd()"), speech());
    }

    @Test
    public void voiceUploadsAndDownloadsTheSameBytes() throws Exception {
        byte[] bytes = {1, 2, 3};
        Files.write(new File(path("up.amr")).toPath(), bytes);
        activity.uploadVoice("r1", "s1", path("up.amr"));
        idle();
        // The voice code is only known from the reply, so it is cut out of Upload(code).
        String vcode = speech().get(0).replaceAll("Upload\\((.*)\\)", "$1");
        activity.downloadVoice(vcode, "s1", path("down.amr"));
        // An unknown code and a missing file both fail, reported as Download() and Upload() with
        // nothing inside.
        activity.downloadVoice("nope", "s1", path("x.amr"));
        activity.uploadVoice("r1", "s1", path("missing.amr"));
        idle();
        assertEquals(Arrays.asList("Upload(" + vcode + ")", "Download(" + vcode + "|" + path("down.amr") + ")",
                "Download()", "Upload()"), speech());
        assertArrayEquals(bytes, Files.readAllBytes(new File(path("down.amr")).toPath()));
    }

    @Test
    public void partialsJoinInOrderRepeatedSnReplacesSecondsRoundUpCappedAt15() throws Exception {
        listen("60000");
        RecognizerListener l = (RecognizerListener) field("_reco_listener");
        // "11" hashes before "10" and "1" (the recognizer's last result): a HashMap would reorder them
        l.onResult(words(10, "今天"), false);
        l.onResult(words(11, "天气"), false);
        // The repeated sn 10 replaces 今天 in its first place, giving 明天天气 rather than 天气明天 or
        // 今天天气明天.
        l.onResult(words(10, "明天"), false);
        // 3200 ms round up to 4 seconds.
        idleMainLooper(3200, MILLISECONDS);
        activity.closeSpeaker();
        // A new session without initSpeaker keeps the 60000 ms timeout and starts with none of the
        // earlier words.
        activity.showSpeaker(path("a.amr"));
        idle();
        // 20000 ms, past 15 s but under the timeout, is reported as 15.
        idleMainLooper(20000, MILLISECONDS);
        activity.closeSpeaker();
        idle();
        assertEquals(Arrays.asList("Init(0)", "Begin()", "Success(明天天气|4)", "Begin()", "Success(|15)"), speech());
    }

    @Test
    public void parseIatResultJoinsFirstCandidateOfEachWord() throws Exception {
        // Only the first candidate of each word is used, so 金天 is dropped.
        assertEquals("今天天气好", JsonParser.parseIatResult(
                "{\"sn\":1,\"ws\":[{\"cw\":[{\"w\":\"今天\"},{\"w\":\"金天\"}]},{\"cw\":[{\"w\":\"天气\"}]},{\"cw\":[{\"w\":\"好\"}]}]}"));
    }
}
