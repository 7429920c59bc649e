// Stand-in for the channel SDK, which cannot be had here; the listeners of the special
// (qihoo, uc, momo) APIs and the momo user record.
package com.lanvelor.evdevan.core;

import com.lanvelor.evdevan.core.entity.SsjjFNUser;

import java.util.ArrayList;

public class SsjjFNSpecialAdapter {
    public interface QihooRegRealNameListener {
        void onCompleted(String value);
    }

    public interface QihooQueryAntiAddictionListener {
        void onCompleted(String value);
    }

    public interface UCShowVipPageListener {
        void onExitPage();

        void onFailed();
    }

    public interface MomoFriendListListener {
        void onFriendListSuccess(ArrayList<MomoUserInfo> friendList);

        void onFriendListFailed();
    }

    public interface MomoGetUserInfoListener {
        void onGetInfoSuccess(MomoUserInfo userInfo);

        void onGetInfoFailed();
    }

    public interface MomoShareListener {
        void onShareSuccess();

        void onShareFailed();

        void onShareCancel();
    }

    public static class MomoUserInfo {
        public String name;
        public String uid;

        MomoUserInfo(SsjjFNUser user) {
            name = user.name;
            uid = user.uid;
        }

        @Override
        public String toString() {
            return "name=" + name + ", uid=" + uid;
        }
    }
}
