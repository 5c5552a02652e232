/*
 * Handles a tap on an emoticon cell. The item's key text becomes an emoticon span, sized to the
 * owner's captured text size, and is inserted at the cursor of the owner's EditText; the resulting
 * text is then logged.
 */
package com.taobao.baby.ui.adapter;

import android.view.View;

import com.taobao.baby.model.KeyValueItem;
import com.taobao.baby.text.EmoticonStringBuilder;
import com.taobao.baby.util.LogUtil;
import com.taobao.statistic.CT;
import com.taobao.statistic.w;

class EmotionClickListener implements View.OnClickListener {
    final EmotionAdapter owner;
    private KeyValueItem emotion;

	public EmotionClickListener(EmotionAdapter owner, KeyValueItem emotion) {
        this.owner = owner;
		this.emotion = emotion;
	}

	@Override
	public void onClick(View v) {
		w.a(CT.Button, "选择表情");
		// 把关键字的key部分放进输入框
		int startPos = owner.editText.getSelectionStart();
		EmoticonStringBuilder sb = new EmoticonStringBuilder(emotion.key);
		sb.setEmoticonSize(owner.textSize);
		// Inserts at the selection start without deleting anything, so any selected text is kept
		// after the new span.
		owner.editText.getText().insert(startPos, sb);
		
		LogUtil.info("inputEditText", owner.editText.getText().toString());
	}

}
