/*
 * Empty package-private class with no fields or methods.
 */
package com.taobao.statistic;

class Reserved
{
}
