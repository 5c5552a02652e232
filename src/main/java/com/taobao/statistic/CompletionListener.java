/*
 * Callback type with one no-argument method, onComplete, for implementers to supply.
 */
package com.taobao.statistic;

interface CompletionListener
{
    public abstract void onComplete();
}
