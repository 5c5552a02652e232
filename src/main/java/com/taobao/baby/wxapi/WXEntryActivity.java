/*
 * Receives callbacks that the WeChat Open SDK delivers to this app and turns them into in-app
 * navigation. onCreate and onNewIntent hand the incoming intent to the SDK, which calls onReq with
 * the parsed request. A get-message request opens HomeActivity and records a pending flag and a
 * transaction in AppConfig's shared static fields. A show-message request opens a share detail
 * screen when its extra info names a baby and a share. onCreate finishes the activity right after
 * dispatching.
 */
package com.taobao.baby.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.taobao.baby.ui.activity.BaseActivity;
import com.taobao.baby.ui.activity.HomeActivity;
import com.taobao.baby.ui.activity.ShareDetailInfoActivity;
import com.taobao.baby.util.AppConfig;
import com.taobao.baby.util.StringUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wxApi = WXAPIFactory.createWXAPI(this, AppConfig.wechatAppId, false);
        wxApi.registerApp(AppConfig.wechatAppId);
        wxApi.handleIntent(getIntent(), this);

        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed because extractFromBundle reads getIntent(); without it a repeated
        // request would read the first intent's extras.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                final Intent intent = new Intent(this, HomeActivity.class);
                intent.putExtra("toEveryday", true);
                AppConfig.wechatRequestPending = true;
                AppConfig.extraInfo = extractFromBundle(getIntent().getExtras());
                startActivity(intent);
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                WXAppExtendObject obj = (WXAppExtendObject) ((ShowMessageFromWX.Req) req).message.mediaObject;
                String info = obj.extInfo;
                // extInfo 格式: babyId,shareId
                if (!StringUtil.isEmpty(info)) {
                    // For example extInfo "12,345" opens babyId 12 and shareId 345, while "12" or
                    // "12,ab" fails the checks and nothing is started.
                    String[] params = info.split(",");
                    if (params.length == 2 && StringUtil.isDigits(params[0])
                            && StringUtil.isDigits(params[1])) {
                        Intent i = new Intent(this, ShareDetailInfoActivity.class);
                        i.putExtra("babyId", Long.parseLong(params[0]));
                        i.putExtra("shareId", Long.parseLong(params[1]));
                        startActivityForResult(i, 1);
                    }
                }
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {

    }

    /**
     * Rebuilds the get-message request from the given extras and returns its transaction field.
     */
    private String extractFromBundle(final Bundle data) {
        final GetMessageFromWX.Req bundleReader = new GetMessageFromWX.Req(data);
        return bundleReader.transaction;
    }

    /**
     * Any returning result, such as from the share detail screen, ends this activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        finish();
    }
}
