package com.taobao.mtop.components.sdk.wappay;

public class TBWapPay$Param {
	
	public TBWapPay$Param(String url, int webviewId, WapPayLoadListener loadProg) {
		this.url = url;
		this.webviewId = webviewId;
		this.loadProg = loadProg;
	}
	
	public String url;
	
	public int webviewId;
	
	public WapPayLoadListener loadProg;
}
