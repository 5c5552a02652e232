/*
 * Fixed table of 99 chat face emoticons, each pairing a text code that starts with "/:" with the
 * PNG file name that draws it. EmotionMaps reads every constant once in its static block to build
 * a code-to-image lookup and the shortest and longest code lengths. EmotionPanel then turns that
 * lookup into the grid of selectable faces.
 */
package com.taobao.baby.util;

public enum ChatFaceImage {
    /**
     * Constants run from FACE0 to FACE98, and each image name is the constant's number plus
     * ".png". Codes must stay distinct, because a repeated code would overwrite the earlier entry
     * in EmotionMaps.faceImages.
     */
    FACE0("/:^_^", "0.png"), FACE1("/:^$^", "1.png"), FACE2("/:Q", "2.png"), FACE3("/:815", "3.png"), FACE4("/:809", "4.png"), FACE5("/:^O^", "5.png"),
    FACE6("/:081", "6.png"), FACE7("/:087", "7.png"), FACE8("/:086", "8.png"), FACE9("/:H", "9.png"), FACE10("/:012", "10.png"), FACE11("/:806", "11.png"),
    FACE12("/:b", "12.png"), FACE13("/:^x^", "13.png"), FACE14("/:814", "14.png"), FACE15("/:^W^", "15.png"), FACE16("/:080", "16.png"),
    FACE17("/:066", "17.png"), FACE18("/:807", "18.png"), FACE19("/:805", "19.png"), FACE20("/:071", "20.png"), FACE21("/:072", "21.png"), FACE22("/:065", "22.png"),
    FACE23("/:804", "23.png"), FACE24("/:813", "24.png"), FACE25("/:818", "25.png"), FACE26("/:015", "26.png"), FACE27("/:084", "27.png"), FACE28("/:801", "28.png"),
    FACE29("/:811", "29.png"), FACE30("/:?", "30.png"), FACE31("/:077", "31.png"), FACE32("/:083", "32.png"), FACE33("/:817", "33.png"),
    FACE34("/:!", "34.png"), FACE35("/:068", "35.png"), FACE36("/:079", "36.png"), FACE37("/:028", "37.png"), FACE38("/:026", "38.png"),
    /**
     * Escaped quotes count as one character each, so FACE41's code is five characters long. The
     * longest code is FACE44's at nine characters, and the shortest, such as "/:Q", have three.
     */
    FACE39("/:007", "39.png"), FACE40("/:816", "40.png"), FACE41("/:'\"\"", "41.png"), FACE42("/:802", "42.png"), FACE43("/:027", "43.png"),
    FACE44("/:(Zz...)", "44.png"), FACE45("/:*&*", "45.png"), FACE46("/:810", "46.png"), FACE47("/:>_<", "47.png"), FACE48("/:018", "48.png"), FACE49("/:>O<", "49.png"),
    FACE50("/:020", "50.png"), FACE51("/:044", "51.png"), FACE52("/:819", "52.png"), FACE53("/:085", "53.png"), FACE54("/:812", "54.png"), FACE55("/:\"", "55.png"),
    FACE56("/:>M<", "56.png"), FACE57("/:>@<", "57.png"), FACE58("/:076", "58.png"), FACE59("/:069", "59.png"), FACE60("/:O", "60.png"), FACE61("/:067", "61.png"),
    FACE62("/:043", "62.png"), FACE63("/:P", "63.png"), FACE64("/:808", "64.png"),
    FACE65("/:>W<", "65.png"), FACE66("/:073", "66.png"), FACE67("/:008", "67.png"), FACE68("/:803", "68.png"), FACE69("/:074", "69.png"), FACE70("/:O=O", "70.png"),
    FACE71("/:036", "71.png"), FACE72("/:039", "72.png"), FACE73("/:045", "73.png"), FACE74("/:046", "74.png"), FACE75("/:048", "75.png"), FACE76("/:047", "76.png"),
    FACE77("/:girl", "77.png"), FACE78("/:man", "78.png"), FACE79("/:052", "79.png"), FACE80("/:(OK)", "80.png"),
    FACE81("/:8*8", "81.png"), FACE82("/:)-(", "82.png"), FACE83("/:lip", "83.png"), FACE84("/:-F", "84.png"), FACE85("/:-W", "85.png"), FACE86("/:Y", "86.png"),
    FACE87("/:qp", "87.png"), FACE88("/:$", "88.png"), FACE89("/:%", "89.png"), FACE90("/:(&)", "90.png"), FACE91("/:@", "91.png"), FACE92("/:~B", "92.png"),
    FACE93("/:U*U", "93.png"), FACE94("/:clock", "94.png"), FACE95("/:R", "95.png"), FACE96("/:C", "96.png"), FACE97("/:plane", "97.png"),
    FACE98("/:075", "98.png");

    /**
     * Both fields are public and assignable, but EmotionMaps copies their values into its maps
     * when it loads, so later assignments do not reach those maps.
     */
    public String code;
    public String imageName;

    private ChatFaceImage(String code, String imageName) {
        this.code = code;
        this.imageName = imageName;
    }
}
