// Stand-in for the channel SDK, which cannot be had here; the special (qihoo, uc, momo) APIs.
// qihoo/uc calls log and answer at once, momo user calls read the guest accounts of SsjjEVDEVAN,
// momo shares succeed unless a given image file is missing, and the rest only log.
package com.lanvelor.evdevan.core;

import android.app.Activity;

import com.lanvelor.evdevan.core.SsjjFNSpecialAdapter.MomoGetUserInfoListener;
import com.lanvelor.evdevan.core.SsjjFNSpecialAdapter.MomoShareListener;
import com.lanvelor.evdevan.core.SsjjFNSpecialAdapter.MomoUserInfo;
import com.lanvelor.evdevan.core.entity.SsjjFNTag;
import com.lanvelor.evdevan.core.entity.SsjjFNUser;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class SsjjFNSpecial {
    private static SsjjFNSpecial instance;

    public static SsjjFNSpecial getInstance() {
        if (instance == null) {
            instance = new SsjjFNSpecial();
        }
        return instance;
    }

    public boolean isSurportApi(String api) {
        return Arrays.asList(SsjjFNTag.API_qihooRegRealName, SsjjFNTag.API_qihooQueryAntiAddiction,
                SsjjFNTag.API_ucShowVipPage, SsjjFNTag.API_momoGetFriendList, SsjjFNTag.API_momoGetUserInfo,
                SsjjFNTag.API_momoGetShareWithUiItent, SsjjFNTag.API_momoShareToFeed,
                SsjjFNTag.API_momoShareToFriend, SsjjFNTag.API_momoShowUserCenterLogo,
                SsjjFNTag.API_momoHideUserCenterLogo, SsjjFNTag.API_momoShowUserCenter,
                SsjjFNTag.API_momoFeedback).contains(api);
    }

    public void invoke(Activity activity, String name, SsjjFNParams params, SsjjFNListener listener) {
        SsjjEVDEVAN.log("SsjjFNSpecial.invoke", activity, name, params);
    }

    public void qihooRegRealName(Activity activity, SsjjFNSpecialAdapter.QihooRegRealNameListener listener) {
        SsjjEVDEVAN.log("qihooRegRealName", activity);
        listener.onCompleted("0");
    }

    public void qihooQueryAntiAddiction(Activity activity, SsjjFNSpecialAdapter.QihooQueryAntiAddictionListener listener) {
        SsjjEVDEVAN.log("qihooQueryAntiAddiction", activity);
        listener.onCompleted("0");
    }

    public void ucShowVipPage(Activity activity, SsjjFNSpecialAdapter.UCShowVipPageListener listener) {
        SsjjEVDEVAN.log("ucShowVipPage", activity);
        listener.onExitPage();
    }

    public void momoGetFriendList(int mode, SsjjFNSpecialAdapter.MomoFriendListListener listener) {
        SsjjEVDEVAN sdk = SsjjEVDEVAN.getInstance();
        ArrayList<MomoUserInfo> friends = new ArrayList<>();
        for (SsjjFNUser user : sdk.accounts) {
            if (user != sdk.current) {
                friends.add(new MomoUserInfo(user));
            }
        }
        listener.onFriendListSuccess(friends);
    }

    public void momoGetUserInfo(MomoGetUserInfoListener listener) {
        answer(SsjjEVDEVAN.getInstance().current, listener);
    }

    public void momoGetUserInfo(String uid, MomoGetUserInfoListener listener) {
        SsjjFNUser found = null;
        for (SsjjFNUser user : SsjjEVDEVAN.getInstance().accounts) {
            if (user.uid.equals(uid)) {
                found = user;
            }
        }
        answer(found, listener);
    }

    private void answer(SsjjFNUser user, MomoGetUserInfoListener listener) {
        if (user == null) {
            listener.onGetInfoFailed();
        } else {
            listener.onGetInfoSuccess(new MomoUserInfo(user));
        }
    }

    public void momoGetShareWithUiItent(Activity activity, int shareType, String content, String imgPath, String entranceID, MomoShareListener listener) {
        share(imgPath == null || imgPath.isEmpty() ? null : new File(imgPath), listener);
    }

    public void momoShareToFeed(Activity activity, String content, File img, String entranceID, MomoShareListener listener) {
        share(img, listener);
    }

    public void momoShareToFriend(Activity activity, String uid, String content, String entranceID, MomoShareListener listener) {
        share(null, listener);
    }

    private void share(File img, MomoShareListener listener) {
        if (img != null && !img.isFile()) {
            listener.onShareFailed();
        } else {
            listener.onShareSuccess();
        }
    }

    public void momoShowUserCenterLogo(Activity activity, int displayTag) {
        SsjjEVDEVAN.log("momoShowUserCenterLogo", activity, displayTag);
    }

    public void momoHideUserCenterLogo(Activity activity) {
        SsjjEVDEVAN.log("momoHideUserCenterLogo", activity);
    }

    public void momoShowUserCenter(Activity activity) {
        SsjjEVDEVAN.log("momoShowUserCenter", activity);
    }

    public void momoFeedback(Activity activity) {
        SsjjEVDEVAN.log("momoFeedback", activity);
    }
}
