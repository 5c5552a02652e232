/*
 * Result of the version request: result code, update type, update URL and version text, filled by
 * CommonConfigManager.
 */
package com.taobao.baby.model;

public class CommonConfig {
    public int code;
    public int updateType;
    public String updateUrl;
    public String version;
}
