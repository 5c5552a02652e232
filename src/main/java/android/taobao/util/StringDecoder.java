/*
 * Replaces HTML character references in a string: numeric ones such as "&#65;" or "&#x41;", and
 * named ones looked up in an Entities table, which is HTML40 by default. unescape returns the text
 * written by unescapeTo only when at least one reference was decoded, and otherwise returns the
 * input itself. decode is the same as the default-table unescape.
 */
package android.taobao.util;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

public class StringDecoder {

    public static String unescape(Entities entities, String str) {
        if (str == null) return null;
        String result = str;
        try {
            StringWriter writer = new StringWriter(str.length());
            // References that are not recognised are copied through unchanged, so keeping the
            // original string when nothing was translated gives the same text.
            if (unescapeTo(entities, str, writer)) {
                result = writer.toString();
            }
        } catch (IOException ioe) {
        }
        return result;
    }

    public static String unescape(String str) {
        return unescape(Entities.HTML40, str);
    }

    public static String decode(String str) {
        return unescape(str);
    }

    private static boolean unescapeTo(Entities entities, String str, Writer writer) throws IOException {
        if (writer == null) {
            throw new IllegalArgumentException("The Writer must not be null");
        }
        if (str == null) return false;
        int len = str.length();
        boolean translated = false;
        for (int i=0; i<len; i++) {
            char ch = str.charAt(i);
            if (ch == '&') {
                int semi = str.indexOf(';', i+1);
                if (semi == -1 || i+1 >= semi-1) {
                    writer.write(ch);
                } else if (str.charAt(i+1) == '#') {
                    int n = i+2;
                    if (n >= semi) {
                        writer.write(ch);
                        writer.write('#');
                        i++;
                        continue;
                    }
                    int radix = 10;
                    char start = str.charAt(n);
                    // An 'x' or 'X' right after '#' switches to hexadecimal and is skipped. For
                    // example, "&#x41;" parses "41" in radix 16, which gives 65.
                    if (start == 'x' || start == 'X') {
                        radix = 16;
                        n++;
                        if (n >= semi) {
                            writer.write(ch);
                            writer.write('#');
                            i++;
                            continue;
                        }
                    }
                    try {
                        // Character.toChars returns a surrogate pair for code points above 0xFFFF.
                        // A bad number (NumberFormatException is an IllegalArgumentException) or
                        // an out-of-range code point lands in the catch. The catch writes "&#" and
                        // moves i past the '#', so the rest of the reference is copied as plain
                        // text; "&#zz;" comes out as "&#zz;".
                        writer.write(Character.toChars(Integer.parseInt(str.substring(n, semi), radix)));
                        translated = true;
                    } catch (IllegalArgumentException ex) {
                        writer.write(ch);
                        writer.write('#');
                        i++;
                        continue;
                    }
                } else {
                    // The name between '&' and ';' is looked up. With a null table, or a lookup
                    // result of -1, the reference is written back unchanged, so "&foo;" stays
                    // "&foo;".
                    String entity = str.substring(i+1, semi);
                    int value = -1;
                    if (entities != null) {
                        value = entities.getEntityValue(entity);
                    }
                    if (value == -1) {
                        writer.write('&');
                        writer.write(entity);
                        writer.write(';');
                    } else {
                        // write(int) writes the low 16 bits of value as one char.
                        writer.write(value);
                        translated = true;
                    }
                }
                i = semi;
            } else {
                writer.write(ch);
            }
        }
        // True only when at least one numeric or named reference was replaced.
        return translated;
    }
}
