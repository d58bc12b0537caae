package com.calriria.agent.message.chat.bean;

/**
 * Constant names may be matched by name against the type text, so renaming one breaks that match.
 */
public enum ChatPublicTypeEnum {
    AD,//广告
    PICTURE_TEXT,//图文
    PICTURE,//图片
    TEXT,//文本
    AUDIO,//音频
    LINK,//链接
}
