/*
 * Keeps emoticon keys intact when text is typed inside them, and shows how many characters remain
 * out of 1000. beforeTextChanged spots an insertion that would split a key listed in
 * EmotionMaps.faceImages and records the insertion range in start, end and pending.
 * afterTextChanged then reorders the text, re-renders it with emoticon images and places the
 * cursor after the insert.
 */
package com.taobao.baby.ui.media;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.taobao.baby.text.EmoticonStringBuilder;
import com.taobao.baby.util.EmotionMaps;
import com.taobao.baby.util.LogUtil;

/**
 * 输入限制
 * 
 * 处理了 表情和emoji 被截断导致的乱码问题
 * 
 */
public class ContentLimitWatcher implements TextWatcher {

	private EditText editText;

	private TextView counter;

	private boolean pending;

	private int start;

	private int end;

	/**
	 * 编辑框EditText控件
	 * 
	 * @param editText 编辑框
	 * @param counter 统计件数
	 */
	public ContentLimitWatcher(EditText editText, TextView counter) {
		this.editText = editText;
		this.counter = counter;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Moves the character just after the inserted text in front of it. For example, "q/abz"
		// with "12" typed at 3 becomes "q/a12bz", then "q/ab12z", which rejoins the key "/ab".
		if (pending) {
			// Removed while the text is replaced so setText does not re-enter this watcher; it is
			// added back before setSelection.
			editText.removeTextChangedListener(this);
			final String raw = editText.getText().toString();
			StringBuilder sb = new StringBuilder();
			sb.append(raw.substring(0, start)).append(raw.charAt(end))
					.append(raw.substring(start, end));
			LogUtil.info("sb_body_sb", sb.toString());
			
			// The cursor goes right after the moved inserted text, before the remaining tail.
			int cursor = sb.length();
			if (end + 1 < raw.length()) {
				sb.append(raw.substring(end + 1));
			}
			
			EmoticonStringBuilder builder = new EmoticonStringBuilder(sb);
			builder.setEmoticonSize(editText.getTextSize());
			editText.setText(builder);
			pending = false;
			editText.addTextChangedListener(this);
			editText.setSelection(cursor);
		}
		// Uses the length of s; 990 characters shows 10, and longer text shows a negative number.
		final int restrictNum = 1000 - s.length();
		this.counter.setText(String.valueOf(restrictNum));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		LogUtil.info("sb_s",String.valueOf(s));
		LogUtil.info("sb_start",String.valueOf(start));
		LogUtil.info("sb_count",String.valueOf(count));
		LogUtil.info("sb_after",String.valueOf(after));
		pending = false;	
		
		// Insertions at the end of the text cannot split a key, whether detected by start or by
		// the cursor position.
		if (s.length() <= 0 || start >= s.length()) {
			return;
		}
		if(editText.getSelectionStart() == s.length()){
			return;
		}
		
		// look back for the '/' that opens an emoticon key
		int index = start - 1;
		while (index > 0 && s.charAt(index) != '/') {
			index--;
		}
		if (index <= 0) {
			return;
		}
		
		LogUtil.info("sb//","-----");
		
		// The key runs from the '/' through the character at start, which the insertion would push
		// to the right.
		String key = String.valueOf(s.subSequence(index, start + 1));
		LogUtil.info("sb_key",key);
		if(EmotionMaps.faceImages.get(key) != null){
			LogUtil.info("sb_key","-------success------");
			pending = true;
			this.start = start;
			end = start + after;
		}
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

}
