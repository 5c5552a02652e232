/*
 * A ShareResult that also carries an uploaded file's URL, width and height as strings.
 */
package com.taobao.baby.model;

public class UploadResult extends ShareResult {
    public String url;
    public String width;
    public String height;
}
