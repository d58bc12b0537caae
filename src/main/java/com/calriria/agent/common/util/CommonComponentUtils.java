/*
 * Small UI helpers: joining and masking strings, building TagBean chips whose text color and
 * background are resolved from resource ids through the application context in
 * SaasApplicationContext, a short numeric hash, and copying text to the clipboard with a toast.
 * The tag builders differ only in which extra fields they fill (value, selected, type) and whether
 * the text color is a single color or a state list.
 */
package com.calriria.agent.common.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.calriria.agent.common.model.TagBean;

import java.util.Arrays;

public class CommonComponentUtils {

    /**
     * Null or empty tokens are dropped and the delimiter goes only between kept tokens, e.g.
     * joinStr("/", "a", "", null, "b") gives "a/b"; with no kept tokens the result is empty.
     */
    public static String joinStr(String delimiter, String... tokens) {
        StringBuilder sb = new StringBuilder();
        for (String token : tokens) {
            if (!TextUtils.isEmpty(token)) {
                if (sb.length() != 0) {
                    sb.append(delimiter);
                }
                sb.append(token);
            }
        }
        return sb.toString();
    }

    /**
     * 用指定字符替换字符串中的每个字符
     *
     * @param oldStr
     * @return
     */
    public static String genReplaceByChar(String oldStr, char replaceChar) {
        if (TextUtils.isEmpty(oldStr)) {
            return oldStr;
        }
        // The output keeps the input's length, e.g. "1234" with '*' gives "****"; null or empty
        // input is returned as it is.
        char[] encrypt = new char[oldStr.length()];
        Arrays.fill(encrypt, replaceChar);
        return new String(encrypt);
    }

    /**
     * 创建一个tag,颜色统一
     *
     * @param tagContent
     * @return
     */
    public static TagBean createTag(String tagContent, float textSize, int color, int background) {
        // color and background are resource ids resolved here against the application context; the
        // text color is one fixed color, not state-dependent.
        TagBean tag = new TagBean(tagContent);
        tag.tagTextSize = textSize;
        tag.tagTextColor = ContextCompat.getColor(SaasApplicationContext.application, color);
        tag.background = ContextCompat.getDrawable(SaasApplicationContext.application, background);
        return tag;
    }


    /**
     * 创建一个tag
     *
     * @param tagContent
     * @param textSize
     * @param color
     * @param background
     * @param value
     * @return
     */
    public static TagBean createTag(String tagContent, float textSize, int color, int background, Object value) {
        TagBean tag = new TagBean(tagContent);
        tag.tagTextSize = textSize;
        tag.tagTextColor = ContextCompat.getColor(SaasApplicationContext.application, color);
        tag.background = ContextCompat.getDrawable(SaasApplicationContext.application, background);
        // value attaches any caller object to the tag.
        tag.value = value;
        return tag;
    }

    public static TagBean createColorListTag(String tagContent, float textSize, int color, int background) {
        TagBean tag = new TagBean(tagContent);
        tag.tagTextSize = textSize;
        // A ColorStateList resource lets the text color follow view states such as selected,
        // unlike createTag's single color.
        tag.tagTextColorList = ContextCompat.getColorStateList(SaasApplicationContext.application, color);
        tag.background = ContextCompat.getDrawable(SaasApplicationContext.application, background);
        return tag;
    }

    public static TagBean createColorListTag(String tagContent, float textSize, int color, int background, boolean isSelect) {
        TagBean tag = new TagBean(tagContent);
        tag.tagTextSize = textSize;
        tag.tagTextColorList = ContextCompat.getColorStateList(SaasApplicationContext.application, color);
        tag.background = ContextCompat.getDrawable(SaasApplicationContext.application, background);
        // Presets the selected flag, so the state-list color starts in the chosen state.
        tag.selected = isSelect;
        return tag;
    }


    public static TagBean createColorListTag(String tagContent, float textSize, int color, int background, Object value) {
        TagBean tag = new TagBean(tagContent);
        tag.tagTextSize = textSize;
        tag.tagTextColorList = ContextCompat.getColorStateList(SaasApplicationContext.application, color);
        tag.background = ContextCompat.getDrawable(SaasApplicationContext.application, background);
        tag.value = value;
        return tag;
    }

    public static TagBean createColorListTag(String type, String tagContent, float textSize, int color, int background) {
        TagBean tag = new TagBean(tagContent);
        tag.tagTextSize = textSize;
        // Same as the first createColorListTag, plus a type string stored on the tag.
        tag.type = type;
        tag.tagTextColorList = ContextCompat.getColorStateList(SaasApplicationContext.application, color);
        tag.background = ContextCompat.getDrawable(SaasApplicationContext.application, background);
        return tag;
    }

    public static TagBean createColorListTag(String type, String tagContent, float textSize, int color, int background, boolean isSelect) {
        TagBean tag = new TagBean(tagContent);
        tag.tagTextSize = textSize;
        tag.type = type;
        tag.selected = isSelect;
        tag.tagTextColorList = ContextCompat.getColorStateList(SaasApplicationContext.application, color);
        tag.background = ContextCompat.getDrawable(SaasApplicationContext.application, background);
        return tag;
    }

    /**
     * 生成hashCode,超过4位时只取前4位
     *
     * @param token
     * @return
     */
    public static int genHashCode(String token) {
        // Starts at 7 and computes hash*33 + char for each character in wrapping int arithmetic;
        // token must be non-null. Example: "a" gives 7*33+97 = 328, and "ab" gives 328*33+98 =
        // 10922.
        int hash = 7;
        for (int i = 0; i < token.length(); i++) {
            hash = (hash << 5) + hash + token.charAt(i);

        }
        // Results longer than four characters keep their first four: 10922 becomes 1092, and a
        // negative such as -1234567 becomes -123, since the sign counts as a character.
        if (("" + hash).length() > 4) {
            hash = Integer.parseInt(("" + hash).substring(0 , 4));
        }
        return hash;
    }


    /**
     * 拷贝文本
     * @param text
     */
    public static void copyData(String text) {
        // Null or empty text returns before the clipboard is touched; otherwise the text replaces
        // the primary clip as plain text and a short toast confirms it.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        ClipboardManager clipboardManager = (ClipboardManager) SaasApplicationContext.application.getSystemService(Context.CLIPBOARD_SERVICE);
// 将文本内容放到系统剪贴板里。
        ClipData clipData = ClipData.newPlainText("text label", text);
        clipboardManager.setPrimaryClip(clipData);
        Toast.makeText(SaasApplicationContext.application, "复制成功", Toast.LENGTH_SHORT).show();
    }
}
