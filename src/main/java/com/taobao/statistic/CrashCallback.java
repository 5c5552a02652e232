/*
 * Single-method callback whose onCrash takes no arguments and returns nothing.
 */
package com.taobao.statistic;

public interface CrashCallback
{
	public abstract void onCrash();
}
