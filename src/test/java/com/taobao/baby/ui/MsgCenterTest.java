package com.taobao.baby.ui;

import static com.taobao.mtop.components.MtopTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.taobao.baby.AppTesting;
import com.taobao.baby.R;
import com.taobao.baby.image.BabyInfoManager;
import com.taobao.baby.image.CommentManager;
import com.taobao.baby.image.ShareManager;
import com.taobao.baby.model.BabyInfo;
import com.taobao.baby.model.ShareInfo;
import com.taobao.baby.ui.activity.MsgCenterActivity;
import com.taobao.baby.ui.activity.SettingActivity;
import com.taobao.baby.ui.activity.ShareDetailInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MsgCenterTest {

	private final AppTesting t = new AppTesting();

	private MsgCenterActivity openFromSettings() {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.message_center).performClick();
		Intent opened = shadowOf(settings).getNextStartedActivity();
		assertEquals(MsgCenterActivity.class.getName(), opened.getComponent().getClassName());
		return Robolectric.buildActivity(MsgCenterActivity.class, opened).setup().get();
	}

	/** The rows shown: the list less its two headers and its paging footer. */
	private static int rows(ListView list) {
		// Two headers and one footer sit around the rows, so an adapter count of 13 means 10 rows
		// shown.
		return list.getAdapter().getCount() - 3;
	}

	private static void scrollToBottom(ListView list) {
		AbsListView.OnScrollListener pull = (AbsListView.OnScrollListener) list;
		// The list is its own scroll listener. Reporting every item as visible puts the last item,
		// the paging footer, in view, which asks for the next page.
		pull.onScroll(list, 0, list.getAdapter().getCount(), list.getAdapter().getCount());
		// The idle state comes after onScroll, so the list already knows the bottom was reached
		// when scrolling stops.
		pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void sentAndReceivedCommentsArePagedAndARowOpensItsDiaryEntry() {
		t.login("mama-msg");
		BabyInfo mama = BabyInfoManager.getInstance().registerBabyInfo("豆豆", null, "2012-05-01", "1", "2", "0");
		ShareInfo diary = new ShareInfo();
		diary.content = "会走路了";
		diary.category = 1;
		ShareManager.getInstance().saveAndPublishShareInfo(diary);
		long shareId = ((ShareInfo) ((List) ShareManager.getInstance().getShareInfoList(mama.babyId, 10, 1).data).get(0)).id;
		t.login("papa-msg");
		for (int i = 0; i < 12; i++) {
			assertEquals(0, CommentManager.getInstance().commentShareInfo(shareId, mama.babyId, "好棒" + i).code);
		}

		MsgCenterActivity msg = openFromSettings();
		ListView list = msg.findViewById(android.R.id.list);
		TextView none = msg.findViewById(R.id.noDataText);
		// papa has no baby: nothing received
		waitUntil(() -> none.getVisibility() == View.VISIBLE);
		assertEquals(msg.getString(R.string.without) + msg.getString(R.string.receive_comment), none.getText().toString());

		RadioGroup types = msg.findViewById(R.id.rgMessage);
		types.getChildAt(1).performClick(); // the sent tab, tapped
		// Only the first page comes back at first: 10 of the 12 comments. The remaining 2 come
		// with the next page.
		waitUntil(() -> rows(list) == 10);
		scrollToBottom(list);
		waitUntil(() -> rows(list) == 12);
		// After the last page the footer is hidden but keeps its place.
		assertEquals(View.INVISIBLE, list.findViewWithTag("TAG_FOOTER_VIEW").getVisibility());

		// Position 2 is the first row after the two headers. The newest comment, the last of the
		// 12 sent, is listed first.
		View newest = list.getAdapter().getView(2, null, list);
		assertEquals("好棒11", ((TextView) newest.findViewById(R.id.tvCommentContent)).getText().toString());
		assertEquals("评论人:papa-msg", ((TextView) newest.findViewById(R.id.tvCommentorName)).getText().toString());
		list.performItemClick(newest, 2, 0);
		Intent entry = shadowOf(msg).getNextStartedActivity();
		assertEquals(ShareDetailInfoActivity.class.getName(), entry.getComponent().getClassName());
		// The row carries the ids as serializable extras. babyId is a string on the model but is
		// sent as a long.
		assertEquals(shareId, entry.getSerializableExtra("shareId"));
		assertEquals(Long.parseLong(mama.babyId), entry.getSerializableExtra("babyId"));

		t.login("mama-msg");
		ListView received = openFromSettings().findViewById(android.R.id.list);
		// mama received all 12 comments, but only the first page of 10 is loaded on opening.
		waitUntil(() -> rows(received) == 10);
	}
}
