/*
 * SpannableStringBuilder whose editing methods return this type so that calls chain, and which can
 * replace emoticon codes with scaled images. setEmoticonSize scans the current text and hands each
 * match to an EmoticonMatchHandler, which sets a span on this builder.
 */
package com.taobao.baby.text;

import android.text.SpannableStringBuilder;

import com.taobao.baby.util.EmotionMaps;
import com.taobao.baby.util.StringUtil;

import java.util.regex.Pattern;

public class EmoticonStringBuilder extends SpannableStringBuilder {

   /**
    * Matches "@", 1 to 25 word or CJK characters, an opening round or square bracket, 1 to 25 more
    * such characters, a comma, digits and a closing bracket.
    */
   public static final Pattern EMOTICON_PATTERN = Pattern.compile("\\@(\\w|[\\u4e00-\\u9fa5]){1,25}?(\\(|\\[)(\\w|[\\u4e00-\\u9fa5]){1,25}?,\\d+(\\)|\\])");
   private final EmoticonMatchListener handler = new EmoticonMatchHandler(this);

   public EmoticonStringBuilder() {
      this("");
   }

   public EmoticonStringBuilder(CharSequence s) {
      this(s, 0, StringUtil.lengthOf(s));
   }

   public EmoticonStringBuilder(CharSequence s, int start, int end) {
      super(StringUtil.nullToEmpty(s), start, end);
   }

   private void parseEmoticons(EmoticonMatchListener listener, Object ...params) {
       String s = this.toString();

       // Stops one short of the end because each step also reads the next character.
       for(int i = 0; i < s.length() - 1; ++i) {
          char c1 = s.charAt(i);
          char c2 = s.charAt(i + 1);
          if(c1 == '/' && c2 == ':') {
             // Longest lengths are tried first, so a longer code wins over a shorter one it begins
             // with. For example, with lengths 5 down to 3 and "/:" at index 2 of "ab/:xyz", it
             // tries [2,7), then [2,6), then [2,5).
             for(int j = EmotionMaps.maxCodeLength; j >= EmotionMaps.minCodeLength; --j) {
                int nextIndex = i + j;
                // Skips lengths that would run past the end of the text.
                if(nextIndex <= s.length()) {
                   String code = s.substring(i, nextIndex);
                   String file = EmotionMaps.faceImages.get(code);
                   if(file != null) {
                      listener.onMatch(code, file, i, nextIndex, params);
                      break;
                   }
                }
             }
          }
       }

   }

	@Override
	public EmoticonStringBuilder append(char text) {
		super.append(text);
		return this;
	}

   /**
    * Works only on the text present now; text added later gets no images until this is called
    * again.
    */
   public EmoticonStringBuilder setEmoticonSize(float scale) {
      this.parseEmoticons(this.handler, new Object[]{Float.valueOf(scale)});
      return this;
   }

	@Override
	public EmoticonStringBuilder delete(int start, int end) {
		super.delete(start, end);
		return this;
	}

   public EmoticonStringBuilder replace(int start, int end, CharSequence tb) {
      super.replace(start, end, tb);
      return this;
   }

   public EmoticonStringBuilder replace(int start, int end, CharSequence tb, int tbstart, int tbend) {
      super.replace(start, end, tb, tbstart, tbend);
      return this;
   }

   public EmoticonStringBuilder insert(int where, CharSequence tb) {
      super.insert(where, tb);
      return this;
   }

   public EmoticonStringBuilder insert(int where, CharSequence tb, int start, int end) {
      super.insert(where, tb, start, end);
      return this;
   }

   public EmoticonStringBuilder append(CharSequence text) {
      super.append(text);
      return this;
   }

   public EmoticonStringBuilder append(CharSequence text, int start, int end) {
      super.append(text, start, end);
      return this;
   }
}
