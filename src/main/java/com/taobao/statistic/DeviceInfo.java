/*
 * Static store of device and app descriptors. Only imei, imsi and appVersion are written to
 * PreferenceStore, and only those three have getters. Each of those getters reloads the value from
 * PreferenceStore when the in-memory field is empty. The remaining setters only overwrite a static
 * field, so those values are lost when the process ends.
 */
package com.taobao.statistic;

import com.taobao.statistic.library.PreferenceStore;
import com.taobao.statistic.util.StringUtils;

class DeviceInfo {
   /**
    * Every field starts as "", which the lazy getters below treat as not set.
    */
   private static String imei = "";
   private static String imsi = "";
   private static String androidId = "";
   private static String osVersion = "";
   private static String deviceModel = "";
   private static String sdkVersion = "";
   private static String buildId = "";
   private static String kernelVersion = "";
   private static String appVersion = "";
   private static String manufacturer = "";
   private static String carrier = "";
   private static String networkType = "";
   private static String resolution = "";
   private static String language = "";
   private static String timezone = "";
   private static String cpuAbi = "";
   private static String totalMemory = "";
   private static String availableMemory = "";

   static String getImei() {
      // Once a non-empty value is loaded it is cached in the field; if PreferenceStore also yields
      // an empty value, each later call looks it up again.
      if(StringUtils.isEmpty(imei)) {
         imei = PreferenceStore.getInstance().getString("imei");
      }
      TBSLog.logDebug("getImei", imei);
      return imei;
   }

   static void setImei(String i) {
      // Writes the field and the "imei" key that getImei falls back to, so both stay in step.
      imei = i;
      PreferenceStore.getInstance().putValue("imei", i);
   }

   static String getImsi() {
      if(StringUtils.isEmpty(imsi)) {
         imsi = PreferenceStore.getInstance().getString("imsi");
      }
      TBSLog.logDebug("getImsi", imsi);
      return imsi;
   }

   static void setImsi(String i) {
      imsi = i;
      PreferenceStore.getInstance().putValue("imsi", i);
   }

   static String getAppVersion() {
      // appVersion follows the same reload rule as imei and imsi, using the "appVersion" key
      // written by setAppVersion.
      if(StringUtils.isEmpty(appVersion)) {
         appVersion = PreferenceStore.getInstance().getString("appVersion");
      }
      TBSLog.logDebug("getAppVersion", appVersion);
      return appVersion;
   }

   static void setAndroidId(String id) {
      // Not persisted, unlike imei, imsi and appVersion.
      androidId = id;
   }

   static void setOsVersion(String v) {
      osVersion = v;
   }

   static void setDeviceModel(String m) {
      deviceModel = m;
   }

   static void setSdkVersion(String v) {
      sdkVersion = v;
   }

   static void setAppVersion(String v) {
      appVersion = v;
      PreferenceStore.getInstance().putValue("appVersion", v);
   }

   static void setManufacturer(String m) {
      manufacturer = m;
   }

   static void setCarrier(String c) {
      carrier = c;
   }

   static void setNetworkType(String t) {
      networkType = t;
   }

   static void setResolution(String r) {
      resolution = r;
   }

   static void setLanguage(String l) {
      language = l;
   }

   static void setTimezone(String t) {
      timezone = t;
   }

   static void setCpuAbi(String abi) {
      cpuAbi = abi;
   }

   static void setTotalMemory(String s) {
      totalMemory = s;
   }

   static void setAvailableMemory(String s) {
      availableMemory = s;
   }
}
