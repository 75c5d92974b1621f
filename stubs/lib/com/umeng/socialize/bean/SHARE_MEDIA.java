// Stand-in for Umeng's SHARE_MEDIA (share SDK, not served by any registry): the platforms this app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE
}
