/*
 * Server result of a share request: code, message, a payload of any type, whether more exist, a
 * total count and a send state.
 */
package com.taobao.baby.model;

public class ShareResult {
    public int code;
    public String message;
    public Object data;
    public boolean hasMore;
    public int totalCount;
    public int sendState;
}
