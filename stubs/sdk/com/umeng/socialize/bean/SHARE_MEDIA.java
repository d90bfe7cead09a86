package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng share SDK's platforms: the one the app shares to.
 */
public enum SHARE_MEDIA {
    WEIXIN
}
