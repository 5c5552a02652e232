/*
 * Empty package-private class with no members to call.
 */
package com.taobao.statistic;

class ReservedSlot
{
}
