/*
 * Callback for each emoticon code found, with its image file and character range.
 */
package com.taobao.baby.text;

/**
 * 脸部字符串匹配监听
 */
public interface EmoticonMatchListener {

    void onMatch(String code, String file, int start, int end, Object ...params);
    
}
