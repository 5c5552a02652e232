/*
 * Base for screens that post a comment on a target. startReply opens TextEnterActivity under
 * request code 101. onActivityResult turns the returned "content" text into a CommentInfo for
 * targetId, and SendCommentTask sends it. Subclasses set targetId and targetName, and override
 * createResult and onCommentResult to build and show the posted result.
 */
package com.taobao.baby.ui.activity;

import android.content.Intent;
import android.view.View;

import com.taobao.baby.BabyApplication;
import com.taobao.baby.model.CommentInfo;
import com.taobao.baby.model.ShareResult;
import com.taobao.baby.util.StringUtil;

public class BaseCommentActivity extends BaseActivity {
    
    protected long targetId;
    protected String targetName;
    
    /**
     * Shared listener that calls startReply with the clicked view's tag, but only for a logged-in
     * user.
     */
    protected View.OnClickListener clickListener = new CommentClickListener(this);

    protected void onCommentResult(ShareResult result) {
        
    }

    /**
     * With a non-empty name, the editor is prefilled with a reply prefix around it; otherwise it
     * opens blank.
     */
    protected void startReply(String text) {
        Intent intent = new Intent(this, TextEnterActivity.class);
        if (!StringUtil.isEmpty(text)) {
            intent.putExtra("content", "回复 "+text+"：");
        }
        startActivityForResult(intent, 101);
    }
    
    protected ShareResult createResult() {
        return null;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        BabyApplication.setCurrentActivity(this);
        // The code 101 must match the one used in startReply. A cancelled or empty entry sends
        // nothing.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            String text = data.getStringExtra("content");

            if (!StringUtil.isEmpty(text)) {
                CommentInfo info = new CommentInfo();
                info.targetId = targetId;
                info.content = text;
                new SendCommentTask(this).execute(info);
            }
        }
    }
}
