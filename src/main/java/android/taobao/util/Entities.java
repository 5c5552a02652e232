/*
 * Turns an HTML 4.0 entity name into its character code by trying commons-text's basic, ISO-8859-1
 * and extended unescape tables in turn.
 */
package android.taobao.util;

import org.apache.commons.text.translate.EntityArrays;

import java.util.Map;

/** HTML 4.0 entity names, looked up in commons-text's tables. */
class Entities {

    static final Entities HTML40 = new Entities();

    int getEntityValue(String name) {
        // For "amp" the key is "&amp;", which the basic table maps to "&", so 38 is returned; a
        // name found in no table gives -1.
        String key = "&" + name + ";";
        for (Map<CharSequence, CharSequence> table : new Map[] { EntityArrays.BASIC_UNESCAPE,
                EntityArrays.ISO8859_1_UNESCAPE, EntityArrays.HTML40_EXTENDED_UNESCAPE }) {
            CharSequence value = table.get(key);
            if (value != null) {
                return value.charAt(0);
            }
        }
        return -1;
    }
}
