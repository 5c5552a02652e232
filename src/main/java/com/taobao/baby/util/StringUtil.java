package com.taobao.baby.util;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import com.taobao.baby.BabyApplication;
import com.taobao.baby.R;
import com.taobao.baby.model.BabyInfo;
import com.taobao.baby.model.CommentInfo;

import java.nio.charset.Charset;
import java.util.List;

public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    /**
     * Two nulls or two blank strings are not equal here; a must be non-blank.
     */
    public static boolean isEqualNonBlank(String a, String b) {
        return isNotBlank(a) && a.equals(b);
    }

    public static boolean isNullOrNullString(String s) {
        // The text "null" in any case, with surrounding spaces, counts as null too.
        return s == null || "null".equalsIgnoreCase(s.trim());
    }

    public static String trimOrNull(String s) {
        return s == null ? null : s.trim();
    }

    public static boolean isDigits(String s) {
        // Java's \d matches only 0-9, so signs, spaces and other digit scripts fail; empty fails.
        return !isEmpty(s) && s.matches("\\d+");
    }

    /**
     * A null list gives ""; null elements are appended as "null".
     */
    public static String joinList(List list, String separator) {
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (i > 0) {
                    sb.append(separator);
                }
                sb.append(list.get(i));
            }
        }
        return sb.toString();
    }

    public static int lengthOf(CharSequence s) {
        return s == null ? 0 : s.length();
    }

    public static CharSequence nullToEmpty(CharSequence s) {
        return s == null ? "" : s;
    }

    // relation: "1" dad, "2" mum
    public static String getFatherOrMother(String relation) {
        // Any relation other than "1", null included, gives mum.
        return "1".equals(relation) ? "爸爸" : "妈妈";
    }

    // the other parent of the one given
    public static String getMotherOrFather(String relation) {
        // Any relation other than "1", null included, gives dad.
        return "1".equals(relation) ? "妈妈" : "爸爸";
    }

    public static String getParentTitle(boolean isFather, String name) {
        // The separator is a full-width colon; a null name leaves only the title.
        return (isFather ? "爸爸" : "妈妈") + "：" + (name == null ? "" : name);
    }

    // sex: "0" boy, "1" girl
    public static String getPrinceOrPrincessTitle(BabyInfo baby) {
        // A null baby, or any sex other than "1", gives the prince title.
        return baby != null && "1".equals(baby.sex) ? "小公主" : "小王子";
    }

    // the commenter's name, highlighted, before the comment
    public static CharSequence highlightLabel(CommentInfo info) {
        // The nick is preferred; an empty nick falls back to the user name. info must not be null.
        String name = isEmpty(info.userNick) ? info.userName : info.userNick;
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (!isEmpty(name)) {
            sb.append(name).append("：");
            // The span covers only the name and colon; exclusive ends keep the content appended
            // after it uncoloured.
            sb.setSpan(new ForegroundColorSpan(Color.rgb(0xf0, 0x6a, 0x8c)), 0, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        sb.append(nullToEmpty(info.content));
        return sb;
    }

    public static boolean checkAndTrimInput(EditText input) {
        String text = input.getText().toString().trim();
        // The trimmed text is written back before the check, so the field holds what the caller
        // validates.
        input.setText(text);
        if (text.length() == 0) {
            ViewUtil.showToastRes(input.getContext(), R.string.input_must_not_empty);
            return false;
        }
        return true;
    }

    public static boolean checkBabyNickname(String nick) {
        if (isBlank(nick)) {
            ViewUtil.showToastRes(BabyApplication.getContext(), R.string.baby_nick_must_not_empty);
            return false;
        }
        // as the nickname field warns: 8 Chinese characters, 16 gb2312 bytes
        if (nick.trim().getBytes(Charset.forName("gb2312")).length > 16) {
            ViewUtil.showToastRes(BabyApplication.getContext(), R.string.baby_nick_too_long);
            return false;
        }
        return true;
    }

    // a name of Chinese characters, letters, digits or "_", up to 12
    public static boolean checkChineseName(String name) {
        if (isBlank(name)) {
            ViewUtil.showToastRes(BabyApplication.getContext(), R.string.name_must_not_empty);
            return false;
        }
        // Java's \w is only [a-zA-Z0-9_]; 12 counts characters, not bytes. The trim happens first,
        // so only inner spaces fail.
        if (!name.trim().matches("[\\u4e00-\\u9fa5\\w]{1,12}")) {
            ViewUtil.showToastRes(BabyApplication.getContext(), R.string.name_invalid);
            return false;
        }
        return true;
    }
}
