// Stand-in for the channel SDK, which cannot be had here; a signed-in account.
package com.lanvelor.evdevan.core.entity;

public class SsjjFNUser {
    public String name;
    public String uid;
    public String ext;
}
