/*
 * Username picker for the login screen. A drop button opens a dialog list and an
 * AutoCompleteTextView suggests names; both get their names from the saved user records in
 * UserInfoData. createChildControls() must run first: it finds the views in the hosting activity,
 * wires the listeners and calls loadData(), which builds the shared userNames list. AddUserName()
 * saves a new name, appends it and refreshes both lists, or for a known name only updates its
 * stored load time.
 */
package com.taobao.mtop.components.comp.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.taobao.mtop.components.security.TBSessionData;
import com.taobao.mtop.components.system.data.UserInfoData;
import com.taobao.mtop.components.system.domain.UserInfoDO;
import com.taobao.mtop.components.util.TBResUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉框
 *         下拉框管理自己的数据
 *         1.默认有一些数据（是从userinfo表中读取出来的）
 *         2.读取时，必须按照登陆的session=0/1之分，读取
 *         3.当有用户登录成功之后，需要将loginui这存放过来，add  
 */

public class TaoBaoCombox extends FrameLayout {
    private Activity activity;

    private ArrayAdapter adapter;

    private ImageButton dropButton = null;

    AutoCompleteTextView inputView = null;

    private UserSelectListener listener;

    /**
     * Shared by the dialog items and the adapter; after loadData() its indexes match userInfos.
     */
    List userNames; // 用户名

    private List userInfos;

    private UserInfoData userInfoData;

    AlertDialog.Builder dialogBuilder;

    private TBSessionData sessionData;

    public TaoBaoCombox(Context context) {
        super(context);
    }

    public TaoBaoCombox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 加载下列表数据
     */
    final void loadData() {
        // Names keep the order getAll() returns, so getFirstUserName() gives whichever record
        // comes first.
        userInfoData = new UserInfoData(sessionData);
        userInfos = userInfoData.getAll();
        userNames = new ArrayList();
        UserInfoDO userInfo = null;
        int count = userInfos.size();
        // The array goes to the dialog and the list to the adapter; one loop fills both, so they
        // keep the same order.
        String[] user_list = new String[count];
        for (int i = 0; i < count; i++) {
            userInfo = (UserInfoDO)userInfos.get(i);
            user_list[i] = userInfo.userName;
            userNames.add(userInfo.userName);
        }

        dialogBuilder.setItems(user_list, listener);

        // The adapter is given the userNames list itself, which is why AddUserName() only adds to
        // the list and then calls notifyDataSetChanged().
        adapter = new ArrayAdapter(activity, android.R.layout.simple_dropdown_item_1line, userNames);
        inputView.setAdapter(adapter);
    }

    /**
     * Linear search with compareTo, so matching is exact and case-sensitive; the loop ends with i
     * == count only when no name matched.
     */
    public void AddUserName(String name) {
        int i = 0;
        int count = userNames.size();
        for (i = 0; i < count; i++) {
            if (((String)userNames.get(i)).compareTo(name) == 0) {
                break;
            }
        }

        if (i == count) {
            UserInfoDO item = new UserInfoDO();
            item.userName = name;
            // A negative result from addUserInfo() counts as a failed insert, and then neither
            // list changes.
            int re = (int)userInfoData.addUserInfo(item);
            if (re >= 0) {
                userNames.add(name);
                adapter.notifyDataSetChanged();
                // The dialog needs an array, so it is rebuilt from the updated list.
                String[] user_list = (String[])userNames.toArray(new String[userNames.size()]);
                dialogBuilder.setItems(user_list, listener);
                // Shows the button again if createChildControls() hid it for an empty list.
                dropButton.setVisibility(View.VISIBLE);
            }
        } else {
            // A known name is not added again; only the load time of its record is refreshed.
            userInfoData.updateLoadTime(name);
        }
    }

    /**
     * The session's context must be the Activity whose layout holds btn_username and
     * edit_username; otherwise the cast fails, or a missing view causes a NullPointerException.
     */
    public void createChildControls(TBSessionData sessionData) {
        this.sessionData = sessionData;
        activity = (Activity)sessionData.getContext();
        dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setTitle(activity.getResources().getString(TBResUtils.getStringResId(activity, "username_sler")));
        dropButton = (ImageButton)activity.findViewById(TBResUtils.getIdResId(activity, "btn_username"));
        inputView = (AutoCompleteTextView)activity.findViewById(TBResUtils.getIdResId(activity, "edit_username"));
        listener = new UserSelectListener(this);
        dropButton.setOnClickListener(new DropButtonClickListener(this));
        // Threshold 1 shows suggestions after the first character typed.
        inputView.setThreshold(1);
        inputView.setDropDownAnchor(TBResUtils.getIdResId(activity, "anchor"));
        loadData();

        if (this.userNames.size() == 0) {
            dropButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns an empty string, not null, before loadData() has run or when no names are stored.
     */
    public String getFirstUserName() {
        if (userNames != null && userNames.size() > 0) {
            return (String)userNames.get(0);
        }
        return "";
    }

    public String getText() {
        return inputView.getText().toString();
    }

    public int getUserNameCount() {
        if (userNames != null) {
            return userNames.size();
        }
        return 0;
    }

    public void setText(String text) {
        inputView.setText(text);
        // Moves the cursor to the end of the new text; a null text skips this.
        if (text != null) {
            inputView.setSelection(text.length());
        }
    }

}
