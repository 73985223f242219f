/*
 * Stand-in for the Sina Weibo SDK (it is not served by a package registry): the share API.
 * Weibo counts as installed when the package manager knows com.sina.weibo; a share starts Weibo's
 * share activity, and Weibo's reply comes back as an intent whose extras carry the result.
 */
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class WeiboShareSDK {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    public static final String SHARE_ACTION = "com.sina.weibo.sdk.action.ACTION_WEIBO_ACTIVITY";
    public static final String ERRCODE = "_weibo_resp_errcode";

    public static IWeiboShareAPI createWeiboAPI(final Context context, final String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean isWeiboAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean registerApp() {
                return isWeiboAppInstalled();
            }

            @Override
            public void registerWeiboDownloadListener(IWeiboDownloadListener listener) {
                // The game shows its own download prompt; nothing here calls the listener.
            }

            @Override
            public boolean sendRequest(SendMultiMessageToWeiboRequest request) {
                context.startActivity(new Intent(SHARE_ACTION).setPackage(WEIBO_PACKAGE)
                        .putExtra("_weibo_appKey", appKey)
                        .putExtra("_weibo_appPackage", context.getPackageName())
                        .putExtra("_weibo_transaction", request.transaction)
                        .putExtra("_weibo_message_text", request.multiMessage.textObject.text)
                        .putExtra("_weibo_message_image", request.multiMessage.imageObject.imageData));
                return true;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (!intent.hasExtra(ERRCODE)) {
                    return false;
                }
                BaseResponse response = new BaseResponse();
                response.errCode = intent.getIntExtra(ERRCODE, 0);
                handler.onResponse(response);
                return true;
            }
        };
    }
}
