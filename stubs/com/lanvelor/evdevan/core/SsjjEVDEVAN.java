// Stand-in for the channel SDK, which cannot be had here; the SDK's main entry. Accounts are
// guests numbered 1, 2, ... in this instance, billing answers unpaid unless a test calls
// setPaid(true), invoke works on local files and the camera/gallery, and the rest logs (FNSDK).
package com.lanvelor.evdevan.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.lanvelor.evdevan.core.entity.SsjjFNProduct;
import com.lanvelor.evdevan.core.entity.SsjjFNTag;
import com.lanvelor.evdevan.core.entity.SsjjFNUser;
import com.lanvelor.evdevan.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.evdevan.core.listener.SsjjFNExitListener;
import com.lanvelor.evdevan.core.listener.SsjjFNInitListener;
import com.lanvelor.evdevan.core.listener.SsjjFNPayListener;
import com.lanvelor.evdevan.core.listener.SsjjFNUpdateListener;
import com.lanvelor.evdevan.core.listener.SsjjFNUserListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class SsjjEVDEVAN {
    private static final int PICK_REQUEST = 0x4E5D;
    private static SsjjEVDEVAN instance;

    final List<SsjjFNUser> accounts = new ArrayList<>();
    SsjjFNUser current;
    private SsjjFNUserListener userListener;
    private boolean paid;
    private Activity pickActivity;
    private String pickOutput;
    private SsjjFNListener pickListener;

    public static SsjjEVDEVAN getInstance() {
        if (instance == null) {
            instance = new SsjjEVDEVAN();
        }
        return instance;
    }

    static void log(String method, Object... values) {
        Log.i("FNSDK", method + " " + Arrays.toString(values));
    }

    /** Only tests call this: true makes pay() answer onSucceed(). */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void init(Activity activity, SsjjFNInitListener listener) {
        listener.onSucceed();
    }

    public void setUserListener(SsjjFNUserListener listener) {
        userListener = listener;
    }

    private SsjjFNUser newGuest() {
        SsjjFNUser user = new SsjjFNUser();
        user.uid = String.valueOf(accounts.size() + 1);
        user.name = "游客" + user.uid;
        user.ext = "";
        accounts.add(user);
        current = user;
        return user;
    }

    public void login(Activity activity) {
        if (current == null) {
            newGuest();
        }
        if (userListener != null) {
            userListener.onLoginSucceed(current);
        }
    }

    public void switchUser(Activity activity) {
        SsjjFNUser user = newGuest();
        if (userListener != null) {
            userListener.onSwitchUser(user);
        }
    }

    public void logout(Activity activity) {
        SsjjFNUser user = current;
        current = null;
        if (userListener == null) {
            return;
        }
        if (user != null) {
            userListener.onLogout();
        } else {
            userListener.onLogoutException("not signed in");
        }
    }

    public void pay(Activity activity, SsjjFNProduct product, SsjjFNPayListener listener) {
        if (paid) {
            listener.onSucceed();
        } else {
            listener.onFailed("unpaid: no billing in this stand-in");
        }
    }

    public boolean isSurportFunc(String func) {
        return Arrays.asList(SsjjFNTag.FUNC_logout, SsjjFNTag.FUNC_switchUser, SsjjFNTag.FUNC_showUserCenter,
                SsjjFNTag.FUNC_showBBS, SsjjFNTag.FUNC_showGameCenter, SsjjFNTag.FUNC_showFloatBar,
                SsjjFNTag.FUNC_hideFloatBar, "getShareUrl", "uploadVoice", "downloadVoice").contains(func);
    }

    public void showUserCenter(Activity activity) {
        log("showUserCenter", activity);
    }

    public void showBBS(Activity activity) {
        log("showBBS", activity);
    }

    public void showGameCenter(Activity activity) {
        log("showGameCenter", activity);
    }

    public void showFloatBar(Activity activity) {
        log("showFloatBar", activity);
    }

    public void hideFloatBar(Activity activity) {
        log("hideFloatBar", activity);
    }

    public void showPlatformExitDialog(SsjjFNExitDialogListener listener) {
        log("showPlatformExitDialog");
    }

    public void exit(SsjjFNExitListener listener) {
        listener.onCompleted();
    }

    public void checkAndUpdateVersion(Activity activity, SsjjFNUpdateListener listener) {
        listener.onNotNewVersion();
    }

    public void setOauthData(Activity activity, String oauthData) {
        log("setOauthData", activity, oauthData);
    }

    public void logLoginFinish(String uid) {
        log("logLoginFinish", uid);
    }

    public void logSelectServer(String roleLevel, String userName, String serverId) {
        log("logSelectServer", roleLevel, userName, serverId);
    }

    public void logCreateRole(String roleId, String roleName, String serverId, String serverName) {
        log("logCreateRole", roleId, roleName, serverId, serverName);
    }

    public void logEnterGame(String roleId, String roleName, String roleLevel, String serverId, String serverName) {
        log("logEnterGame", roleId, roleName, roleLevel, serverId, serverName);
    }

    public void logRoleLevel(String roleLevel, String serverId) {
        log("logRoleLevel", roleLevel, serverId);
    }

    public void invoke(Activity activity, String name, SsjjFNParams params, SsjjFNListener listener) {
        SsjjFNParams ret = new SsjjFNParams();
        try {
            switch (name) {
                case "getShareUrl":
                    String url = shareUrl(params, "uid", "roleId", "serverId", "callbackInfo");
                    ret.add("url", url);
                    ret.add("qrdata", url);
                    ret.add("fullurl", shareUrl(params));
                    ret.add("title", params.get("roleName") + " @ " + params.get("serverName"));
                    ret.add("desc", params.get("roleName") + " Lv." + params.get("roleLevel") + " @ " + params.get("serverName"));
                    break;
                case "uploadVoice":
                case "uploadImage":
                    boolean voice = name.equals("uploadVoice");
                    File src = new File(String.valueOf(params.get(voice ? "voicePath" : "imagePath")));
                    if (!src.isFile()) {
                        throw new IOException("no such file: " + src);
                    }
                    String code = UUID.randomUUID().toString();
                    File copy = new File(store(activity), code);
                    copy.getParentFile().mkdirs();
                    Files.copy(src.toPath(), copy.toPath());
                    ret.add(voice ? "vcode" : "url", voice ? code : Uri.fromFile(copy).toString());
                    break;
                case "downloadVoice":
                    String vcode = params.get("vcode");
                    File stored = vcode == null ? null : new File(store(activity), vcode);
                    if (stored == null || !stored.isFile()) {
                        throw new IOException("unknown vcode: " + vcode);
                    }
                    File save = new File(params.get("savePath"));
                    if (save.getParentFile() != null) {
                        save.getParentFile().mkdirs();
                    }
                    Files.copy(stored.toPath(), save.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    ret.add("vcode", vcode);
                    ret.add("savePath", params.get("savePath"));
                    break;
                case "pickImageFromCamera":
                case "pickImageFromLocal":
                    boolean camera = name.equals("pickImageFromCamera");
                    pickActivity = activity;
                    pickListener = listener;
                    pickOutput = camera ? params.get("outputPath") : null;
                    activity.startActivityForResult(camera
                            ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(pickOutput)))
                            : new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_REQUEST);
                    return;
                case "pickImageFromCrop":
                    crop(params);
                    ret.add("outputPath", params.get("outputPath"));
                    break;
                default:
                    throw new IOException("unsupported: " + name);
            }
        } catch (IOException | RuntimeException e) {
            listener.onCallback(1, e.getMessage(), new SsjjFNParams());
            return;
        }
        listener.onCallback(0, "", ret);
    }

    private static String shareUrl(SsjjFNParams params, String... keys) {
        Uri.Builder builder = Uri.parse("https://share.fnsdk.invalid/" + FNInfo.getFNChannel()).buildUpon();
        for (String key : keys.length > 0 ? Arrays.asList(keys) : params.map.keySet()) {
            builder.appendQueryParameter(key, params.get(key));
        }
        return builder.build().toString();
    }

    private static File store(Context context) {
        return new File(context.getFilesDir(), "fnsdk_store");
    }

    private static void crop(SsjjFNParams params) throws IOException {
        String input = params.get("inputPath");
        Bitmap src = input != null && new File(input).isFile() ? BitmapFactory.decodeFile(input) : null;
        if (src == null) {
            throw new IOException("cannot read image: " + input);
        }
        int w = src.getWidth();
        int h = src.getHeight();
        float aspect = number(params.get("aspectW"), w) / number(params.get("aspectH"), h);
        int cw = Math.max(1, Math.min(w, Math.round(h * aspect)));
        int ch = Math.max(1, Math.min(h, Math.round(w / aspect)));
        Bitmap out = Bitmap.createBitmap(src, (w - cw) / 2, (h - ch) / 2, cw, ch);
        out = Bitmap.createScaledBitmap(out, Math.round(number(params.get("outputW"), cw)),
                Math.round(number(params.get("outputH"), ch)), true);
        try (OutputStream os = new FileOutputStream(params.get("outputPath"))) {
            if (!out.compress(Bitmap.CompressFormat.JPEG, 90, os)) {
                throw new IOException("cannot write JPEG: " + params.get("outputPath"));
            }
        }
    }

    private static float number(String value, float absent) {
        return value == null || value.isEmpty() ? absent : Float.parseFloat(value);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        log("onActivityResult", requestCode, resultCode, intent);
        SsjjFNListener listener = pickListener;
        if (requestCode != PICK_REQUEST || listener == null) {
            return;
        }
        pickListener = null;
        String path = resultCode == Activity.RESULT_OK ? (pickOutput != null ? pickOutput : pickedPath(intent)) : null;
        if (path == null) {
            listener.onCallback(1, resultCode == Activity.RESULT_OK ? "no image picked" : "cancelled", new SsjjFNParams());
        } else {
            SsjjFNParams ret = new SsjjFNParams();
            ret.add("outputPath", path);
            listener.onCallback(0, "", ret);
        }
    }

    private String pickedPath(Intent intent) {
        Uri uri = intent == null ? null : intent.getData();
        if (uri == null || "file".equals(uri.getScheme())) {
            return uri == null ? null : uri.getPath();
        }
        try (Cursor cursor = pickActivity.getContentResolver().query(uri, new String[] {MediaStore.MediaColumns.DATA}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    public void onNewIntent(Intent intent) {
        log("onNewIntent", intent);
    }

    public void onStart() {
        log("onStart");
    }

    public void onResume() {
        log("onResume");
    }

    public void onPause() {
        log("onPause");
    }

    public void onStop() {
        log("onStop");
    }

    public void onRestart() {
        log("onRestart");
    }

    public void onDestroy() {
        log("onDestroy");
    }
}
