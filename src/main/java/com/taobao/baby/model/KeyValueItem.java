/*
 * A mutable pair of two strings, key and value.
 */
package com.taobao.baby.model;

public class KeyValueItem {
    public String key;
    public String value;
}
