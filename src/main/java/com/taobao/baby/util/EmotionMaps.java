/*
 * Lookup tables built once when the class loads. faceImages maps each ChatFaceImage code to its
 * image file name, faceTexts maps each ChatFace code to its text, and two bounds record the
 * shortest and longest ChatFaceImage code lengths.
 */
package com.taobao.baby.util;

import java.util.HashMap;
import java.util.Map;

public class EmotionMaps {
    public static final Map<String, String> faceImages = new HashMap<String, String>();
    public static final Map<String, String> faceTexts = new HashMap<String, String>();
    public static final int maxCodeLength;
    public static final int minCodeLength;

    static {
        int maxLength = Integer.MIN_VALUE;
        int minLength = Integer.MAX_VALUE;

        ChatFaceImage[] chatFaceImages = ChatFaceImage.values();
        for (ChatFaceImage chatFaceImage : chatFaceImages) {
            int length = chatFaceImage.code.length();
            if (length > maxLength) maxLength = length;
            if (length < minLength) minLength = length;
            faceImages.put(chatFaceImage.code, chatFaceImage.imageName);
        }
        // With the current ChatFaceImage table these come out as 9 (the "/:(Zz...)" code) and 3
        // (codes such as "/:Q").
        maxCodeLength = maxLength;
        minCodeLength = minLength;

        ChatFace[] chatFaces = ChatFace.values();
        for (ChatFace chatFace : chatFaces) {
            faceTexts.put(chatFace.code, chatFace.text);
        }
    }
}
