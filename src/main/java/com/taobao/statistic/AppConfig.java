/*
 * Holds app-wide settings in static fields. The ttid, channel, app key and app secret setters keep
 * the value in memory and also write it to PreferenceStore. Their getters reload from
 * PreferenceStore under the same key when the field is empty or, except for ttid, still the "-"
 * default. Session id, device id and the initialized, restart and debug flags are kept only in
 * memory.
 */
package com.taobao.statistic;

import com.taobao.statistic.library.PreferenceStore;
import com.taobao.statistic.util.StringUtils;

class AppConfig {
   /**
    * "-" marks a value as not yet set, and getAppKey treats it the same as empty; the app secret
    * and channel fields below follow the same rule in their getters.
    */
   private static String appKey = "-";
   private static String appSecret = "-";
   private static String channel = "-";
   private static String sessionId = "-";
   private static String deviceId = "-";
   private static boolean initialized = false;
   /**
    * Starts as "" rather than "-", so getTtid checks only for emptiness.
    */
   private static String ttid = "";
   private static boolean restartEnabled = false;
   private static boolean debugMode = false;

   static void setTtid(String t) {
      ttid = t;
      PreferenceStore.getInstance().putValue("ttid", ttid);
   }

   public static void setDebugMode(boolean mode) {
      debugMode = mode;
   }

   public static boolean isDebugMode() {
      return debugMode;
   }

   static void setChannel(String c) {
      channel = c;
      PreferenceStore.getInstance().putValue("channel", c);
   }

   static void setRestartEnabled(boolean enabled) {
      restartEnabled = enabled;
   }

   static boolean isRestartEnabled() {
      return restartEnabled;
   }

   static String getTtid() {
      if(StringUtils.isEmpty(ttid)) {
         // The loaded value replaces the field, so later calls skip the lookup unless
         // PreferenceStore returned an empty value, in which case every call repeats it.
         ttid = PreferenceStore.getInstance().getString("ttid");
      }
      TBSLog.logDebug("getTtid", ttid);
      return ttid;
   }

   static void setSessionId(String s) {
      sessionId = s;
   }

   static void setDeviceId(String id) {
      deviceId = id;
   }

   static boolean isInitialized() {
      return initialized;
   }

   static void markInitialized() {
      initialized = true;
   }

   static void setAppKey(String ak) {
      appKey = ak;
      // Stored under "appkey", the same key getAppKey reads back, so renaming one side breaks the
      // fallback.
      PreferenceStore.getInstance().putValue("appkey", ak);
   }

   static String getChannel() {
      if(StringUtils.isEmpty(channel) || channel.equals("-")) {
         channel = PreferenceStore.getInstance().getString("channel");
      }
      TBSLog.logDebug("getChannel", channel);
      return channel;
   }

   static void setAppSecret(String as) {
      appSecret = as;
      PreferenceStore.getInstance().putValue("appSecret", as);
   }

   static String getSessionId() {
      return sessionId;
   }

   static String getDeviceId() {
      return deviceId;
   }

   static String getAppKey() {
      // A non-empty in-memory value always wins over PreferenceStore, even if the stored value
      // differs.
      if(StringUtils.isEmpty(appKey) || appKey.equals("-")) {
         appKey = PreferenceStore.getInstance().getString("appkey");
      }
      TBSLog.logDebug("getAppkey", appKey);
      return appKey;
   }

   static String getAppSecret() {
      if(StringUtils.isEmpty(appSecret) || appSecret.equals("-")) {
         appSecret = PreferenceStore.getInstance().getString("appSecret");
      }
      TBSLog.logDebug("getAppSecret", appKey);
      return appSecret;
   }
}
