/*
 * Reads a named string resource as a switch: anything but "0" is on.
 */
package com.taobao.mtop.components.util;

import android.content.Context;

public class ResourceFlags {

    public static boolean isEnabled(Context ctx, String flag) {
        return !("0".equals(TBResUtils.getResString(ctx, flag)));
    }

}
