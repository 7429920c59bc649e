/*
 * Tests the activity's sharing and image calls on real files in its cache directory. Most results
 * are read from the latest Unity message, "GameRoot.AndroidSdk<event>(payload)", while share()
 * pairs the latest toast with the SDK log. Gallery answers the activity's media calls once a test
 * registers it under the "media" authority.
 */
package com.evdevan.unity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.database.*;
import android.graphics.*;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;

import com.lanvelor.evdevan.core.*;

import java.io.*;
import java.lang.reflect.Field;
import java.nio.file.*;
import java.text.SimpleDateFormat;
import java.util.*;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

/**
 * Native graphics mode encodes and decodes bitmaps for real, which the width and MIME checks need.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareImageTest extends ActivityTestBase {
    // the device's gallery: row n is the file cache/n
    public static class Gallery extends ContentProvider {
        /**
         * Any uri maps to the cache file named by its last segment, so ".../5" becomes cache/5.
         */
        File file(Uri u) { return new File(getContext().getCacheDir(), u.getLastPathSegment()); }
        @Override public boolean onCreate() { return true; }
        /**
         * Every insert yields id 1, so a saved image ends up in cache/1.
         */
        @Override public Uri insert(Uri u, ContentValues v) { return ContentUris.withAppendedId(u, 1); }
        @Override public ParcelFileDescriptor openFile(Uri u, String m) throws FileNotFoundException {
            return ParcelFileDescriptor.open(file(u), ParcelFileDescriptor.parseMode(m));
        }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // Ignores projection and selection and always returns one row whose DATA column holds
            // the mapped file's path.
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.MediaColumns.DATA});
            c.addRow(new Object[] {file(u).getPath()});
            return c;
        }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 1; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public String getType(Uri u) { return null; }
    }

    private static void sent(String event, String payload) {
        assertEquals("GameRoot.AndroidSdk" + event + "(" + payload + ")", last());
    }

    private String p(String name) { return new File(activity.getCacheDir(), name).getPath(); }

    /**
     * Overwrites cache/in.png with a blank w by h PNG and returns its path.
     */
    private String png(int w, int h) throws Exception {
        try (OutputStream o = new FileOutputStream(p("in.png"))) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return p("in.png");
    }

    /**
     * Writes the string's bytes in the platform charset and returns the path, so a call can be
     * nested as an argument.
     */
    private static String write(String f, String s) throws Exception { Files.write(Paths.get(f), s.getBytes()); return f; }

    private static String read(Object f) throws Exception { return new String(Files.readAllBytes(Paths.get(f.toString()))); }

    /**
     * Builds the media-scanner intent as a URI string, comparable with broadcast().
     */
    private static String scan(String f) { return new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(f))).toUri(0); }

    /**
     * Only the first broadcast is read, so each test may send only one.
     */
    private String broadcast() { return shadowOf(activity.getApplication()).getBroadcastIntents().get(0).toUri(0); }

    @Test
    public void shareData() throws Exception {
        activity.GetShareData("7", "r1", "Ann", "30", "s2", "East", "cb");
        String m = last();
        JSONObject jo = new JSONObject(m.substring(m.indexOf('(') + 1, m.length() - 1));
        assertEquals("[\"wechat\",\"tencent\",\"weibo\"]", jo.getJSONArray("support_list").toString());
        // The url carries the channel and the uid, roleId, serverId and callbackInfo arguments;
        // qrdata must equal it.
        assertEquals("https://share.fnsdk.invalid/4399jm?uid=7&roleId=r1&serverId=s2&callbackInfo=cb", jo.getString("url"));
        assertEquals(jo.getString("url"), jo.getString("qrdata"));
        assertTrue(jo.getString("fullurl").contains("roleName=Ann&roleLevel=30"));
        assertEquals("Ann @ East|Ann Lv.30 @ East", jo.getString("title") + "|" + jo.getString("desc"));
        Field f = SsjjEVDEVAN.class.getDeclaredField("instance");
        f.setAccessible(true);
        // Replaces the SDK singleton with one whose invoke reports code 1; the activity then sends
        // an empty GetShareDataResult.
        f.set(null, new SsjjEVDEVAN() {
            @Override public void invoke(Activity a, String n, SsjjFNParams p, SsjjFNListener l) { l.onCallback(1, "down", p); }
        });
        activity.GetShareData("7", "r1", "Ann", "30", "s2", "East", "cb");
        sent("GetShareDataResult", "");
    }

    // the toast and what the SDK logged
    private String share(String json) {
        // Clearing both first makes the returned "<toast> <sdk log>" reflect this call alone, with
        // "null" when no toast showed.
        ShadowLog.clear();
        ShadowToast.reset();
        activity.ShareTo(json, "7", "r1", "Ann", "s2", "sc", "ac");
        return ShadowToast.getTextOfLatestToast() + " " + sdk();
    }

    @Test
    public void shareTo() {
        String ok = "分享成功 [shareStat [" + activity + ", type=";
        assertTrue(share("{type:link,title:T,desc:D,url:U,path:P,share_to:wechat,status:1,log_only:false}").startsWith(ok
                + "link, title=T, desc=D, link=U, path=P, uid=7, roleId=r1, roleName=Ann, serverId=s2, shareScene=sc, action=ac, status=1]"));
        // An empty desc on an image share is logged as desc=null, while a non-empty one is kept.
        assertTrue(share("{type:image,desc:'',path:P,share_to:weibo,status:1,log_only:false}").startsWith(ok + "image, title=null, desc=null, link=null, path=P"));
        assertTrue(share("{type:image,desc:D,path:P,share_to:tencent,status:1,log_only:false}").startsWith(ok + "image, title=null, desc=D, link=null, path=P"));
        assertTrue(share("{type:text,desc:D,share_to:wechat,status:1,log_only:false}").startsWith(ok + "text, title=null, desc=D, link=null, path=null"));
        // With log_only true, the stat is logged but no toast shows.
        assertTrue(share("{type:text,desc:D,share_to:wechat,status:1,log_only:true}").startsWith("null [shareStat"));
        assertTrue(share("{type:text,desc:D,share_to:qq,status:1,log_only:false}").startsWith("unsupported share platform: qq ["));
        // Without a status, nothing is toasted or logged.
        assertEquals("null []", share("{type:text,desc:D,share_to:wechat,log_only:false}"));
        // An empty share_to shows a chooser dialog instead of a toast; picking item 2 completes
        // the share.
        share("{type:text,desc:D,share_to:'',status:1,log_only:false}");
        assertNull(ShadowToast.getTextOfLatestToast());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveFileToPhotoLib() throws Exception {
        // Registering under "media" makes the activity's MediaStore inserts and opens reach
        // Gallery.
        Robolectric.setupContentProvider(Gallery.class, "media");
        activity.SaveFileToPhotoLib(png(8, 6));
        sent("SaveFileToPhotoLibResult", "0");
        assertEquals(8, BitmapFactory.decodeFile(p("1")).getWidth());
        assertEquals(scan(p("1")), broadcast());
        activity.SaveFileToPhotoLib(p("none.png"));
        // A missing source file reports 2, and a successful save reports 0.
        sent("SaveFileToPhotoLibResult", "2");
    }

    @Test
    public void saveCaptureToAlbum() throws Exception {
        long t0 = System.currentTimeMillis();
        activity.saveCaptureToAlbum(write(p("cap.png"), "img"));
        // The copy goes to external Pictures/Screenshots, named by a millisecond timestamp that
        // must fall between t0 and the check.
        File shot = new File(Environment.getExternalStorageDirectory(), "Pictures/Screenshots").listFiles()[0];
        long t = Long.parseLong(shot.getName().replace(".png", ""));
        assertTrue(shot.getName(), t >= t0 && t <= System.currentTimeMillis());
        assertEquals("img", read(shot));
        assertEquals(scan(shot.getPath()), broadcast());
    }

    @Test
    public void copyToClipBoard() {
        activity.CopyToClipBoard("abc");
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("abc", cm.getPrimaryClip().getItemAt(0).getText());
    }

    @Test
    public void takePhoto() {
        // The fixed-width yyyyMMddHHmmss format makes string comparison match time order for the
        // stamp check.
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
        String t0 = f.format(new Date());
        activity.takePhoto("shot");
        String t1 = f.format(new Date());
        Intent cam = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
        String path = ((Uri) cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera/shot_";
        String stamp = path.replace(dir, "").replace(".jpg", "");
        assertTrue(path, path.equals(dir + stamp + ".jpg") && stamp.compareTo(t0) >= 0 && stamp.compareTo(t1) <= 0);
        shadowOf(activity).receiveResult(cam, Activity.RESULT_OK, null);
        // A camera result of OK reports "0|path", and a cancelled one reports "1|cancelled".
        sent("ImageTakePhotoResult", "0|" + path);
        activity.takePhoto("shot");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        sent("ImageTakePhotoResult", "1|cancelled");
    }

    @Test
    public void pickPhoto() {
        Robolectric.setupContentProvider(Gallery.class, "media");
        activity.pickPhoto();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked uri ends in 5, so Gallery's query resolves it to cache/5.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(pick.getData(), "5")));
        sent("ImagePickPhotoResult", "0|" + p("5"));
    }

    @Test
    public void cropImage() throws Exception {
        String in = png(100, 80), out = in + "_crop.jpg";
        activity.cropImage(in, "1", "1", "64", "64");
        // The cropped output is written next to the input with "_crop.jpg" appended.
        sent("ImageCropResult", "0|" + out);
        BitmapFactory.Options o = new BitmapFactory.Options();
        Bitmap b = BitmapFactory.decodeFile(out, o);
        assertEquals("64x64 image/jpeg", b.getWidth() + "x" + b.getHeight() + " " + o.outMimeType);
        // With empty sizes, the 100 by 80 source gives an output 80 wide.
        activity.cropImage(in, "1", "1", "", "");
        assertEquals(80, BitmapFactory.decodeFile(out).getWidth());
        // A file that is not an image reports "1|cannot read image: " and its path.
        activity.cropImage(write(p("bad.png"), "x"), "1", "1", "64", "64");
        sent("ImageCropResult", "1|cannot read image: " + p("bad.png"));
    }

    @Test
    public void uploadImage() throws Exception {
        activity.uploadImage(write(p("up.png"), "img"));
        String m = last();
        assertTrue(m, m.startsWith("GameRoot.AndroidSdkImageUploadResult(0|file://"));
        assertEquals("img", read(Uri.parse(m.substring(m.indexOf('|') + 1, m.length() - 1)).getPath()));
        activity.uploadImage(p("none.png"));
        sent("ImageUploadResult", "1|no such file: " + p("none.png"));
    }

    @Test
    public void copyFileRules() throws Exception {
        String src = write(p("a"), "new"), dst = p("x/y/b");
        activity.copyFile(p("none"), dst, true);
        // p("") is the cache directory's own path; neither that nor a missing source creates the
        // destination's parent x.
        activity.copyFile(p(""), dst, true);
        assertFalse(new File(p("x")).exists());
        activity.copyFile(src, dst, false);
        assertEquals("new", read(dst));
        // With overwrite false an existing destination keeps "new"; only overwrite true replaces
        // it.
        activity.copyFile(write(src, "newer"), dst, false);
        assertEquals("new", read(dst));
        activity.copyFile(src, dst, true);
        assertEquals("newer", read(dst));
    }
}
