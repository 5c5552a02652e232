package com.taobao.statistic;

/**
 * Implemented by components that push their buffered data onward when asked.
 */
interface Flushable
{
	public abstract void flush();
}
