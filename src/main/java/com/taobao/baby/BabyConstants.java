/*
 * Declares an empty final class with no fields or methods.
 */
package com.taobao.baby;

public final class BabyConstants {
}
