// Stand-in for the channel SDK, which cannot be had here; builds share items of type
// "text", "image" and "link"; an image's path goes in thumbPath.
package com.lanvelor.evdevan.core.share;

public class FNShareFactory {
    public static FNShareItem createText(String desc) {
        return create("text", null, desc, null, null);
    }

    public static FNShareItem createImage(String path) {
        return create("image", null, null, null, path);
    }

    public static FNShareItem createImageWithText(String path, String desc) {
        return create("image", null, desc, null, path);
    }

    public static FNShareItem createLink(String title, String desc, String url, String path) {
        return create("link", title, desc, url, path);
    }

    private static FNShareItem create(String type, String title, String desc, String link, String path) {
        FNShareItem item = new FNShareItem();
        item.shareType = type;
        item.title = title;
        item.desc = desc;
        item.link = link;
        item.thumbPath = path;
        return item;
    }
}
