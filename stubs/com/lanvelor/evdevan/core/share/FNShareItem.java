// Stand-in for the channel SDK, which cannot be had here; what is shared and by whom.
package com.lanvelor.evdevan.core.share;

public class FNShareItem {
    public String shareType;
    public String shareTo;
    public String title;
    public String desc;
    public String link;
    public String thumbPath;
    public String uid;
    public String roleId;
    public String roleName;
    public String serverId;
    public String shareScene;
    public String action;
}
