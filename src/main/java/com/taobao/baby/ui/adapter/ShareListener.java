/*
 * Runs when the menu's share item is chosen. It closes the menu and captures the last tapped photo
 * view as a bitmap. It then passes the bitmap to WechatShareManager with a link built from the
 * photo id, baby id and picture URL. Nothing is shared when the bitmap, the baby info or the
 * selected photo is null.
 */
package com.taobao.baby.ui.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.taobao.baby.BabyApplication;
import com.taobao.baby.image.WechatShareManager;
import com.taobao.baby.model.BabyInfo;
import com.taobao.baby.http.UrlGenerate;
import com.taobao.baby.util.AppConfig;
import com.taobao.baby.util.BitmapUtil;
import com.taobao.baby.util.LogUtil;
import com.taobao.statistic.CT;

import java.io.UnsupportedEncodingException;

class ShareListener implements View.OnClickListener {

    final BigCellMenuListener menuListener;

    ShareListener(BigCellMenuListener listener) {
        menuListener = listener;
    }

    @Override
    public void onClick(View v) {
        com.taobao.statistic.w.a(CT.Button, "执行分享到微信");
        menuListener.menuDialog.dismiss();

        // clickedView is the image the menu listener recorded on the tap that opened this menu.
        Bitmap bitmap = BitmapUtil.getBitmapFromView(menuListener.clickedView);
        BabyInfo baby = BabyApplication.getBabyInfo();
        if (bitmap != null && baby != null && menuListener.selectedPhoto != null) {
            try {
                // When AppConfig.wechatRequestPending is set, shareToWeixinLater is used and the
                // activity is finished right after; otherwise shareToWeixin is called and the
                // activity stays open.
                if (AppConfig.wechatRequestPending) {
                    WechatShareManager.getInstance().shareToWeixinLater("宝宝图片", "这是我们家宝宝", bitmap,
                            UrlGenerate.weixinShareUrl(Long.valueOf(menuListener.selectedPhoto.id), baby.babyId,
                                    menuListener.selectedPhoto.picUrl));
                    menuListener.adapter.activity.finish();
                } else {
                    WechatShareManager.getInstance().shareToWeixin("宝宝图片", "这是我们家宝宝", bitmap,
                            UrlGenerate.weixinShareUrl(Long.valueOf(menuListener.selectedPhoto.id), baby.babyId,
                                    menuListener.selectedPhoto.picUrl));
                }
            } catch (UnsupportedEncodingException e) {
                // If building the link throws UnsupportedEncodingException, the error is only
                // logged and no share happens.
                LogUtil.error("EverydayBigArrayAdapter", "重定向url按照utf-8编码错误" + e);
            }
        }
    }
}
