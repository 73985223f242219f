/*
 * Shares a screenshot saved by the game to the WeChat timeline. The constructor registers the app
 * with the WeChat API and makes a Handler on the main looper. It also stores itself in a static
 * field, so the static entry point reaches the most recently built instance. A share is posted to
 * the main thread, where it either sends an image request or shows a dialog asking the user to
 * install WeChat.
 */
package com.dortero.zplusgame;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class wechatActivity {
	private Handler mainHandler;
	/**
	 * Set by each constructor; s_shareToSocialMedia dereferences it, so an instance must be built
	 * before the static call.
	 */
	private static wechatActivity me=null;
	private final String APP_ID="YOUR_WECHAT_APP_ID"; 
	private IWXAPI api;
    Context cx;
	public wechatActivity(Context context){
		me=this;
		cx=context;
	    api = WXAPIFactory.createWXAPI(cx, null);
	    api.registerApp(APP_ID);
		// Posting through this handler lets callers on any thread share, since the dialog below
		// has to be shown on the main thread.
		mainHandler=new Handler(cx.getMainLooper());
	
	}

		
	public void shareToSocialMedia(){
		Log.d("","Wechat Send");
		Runnable myRunnable = new Runnable(){
		@Override
		public void run() {
		 if(api.isWXAppInstalled()){
			 // The screenshot file must already have been written to the app's files directory
			 // before a share is requested.
			 Bitmap bm=BitmapFactory.decodeFile("/data/data/com.dortero.zplusgame/files/screenshot.png");
			 WXImageObject imgObj = new WXImageObject(bm);		
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;		
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("img");
			req.message = msg;
		    req.scene = SendMessageToWX.Req.WXSceneTimeline;
		    api.sendReq(req);
		 }else{
			AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(cx);
			MyAlertDialog.setTitle("WeChat");
			MyAlertDialog.setMessage("Please install wechat.");
			MyAlertDialog.setNeutralButton("OK", null);
			MyAlertDialog.show();	              
		 }
		}
		};mainHandler.post(myRunnable);
		// Logged right after posting, before the runnable has actually run.
		Log.d("","Wechat Finish");
	}
	
	public static void s_shareToSocialMedia(){
		me.shareToSocialMedia();
	}
	private String buildTransaction(final String type) { 
		// Makes a unique request id by appending the current milliseconds; for example, "img" at
		// 12345 ms gives "img12345", and a null type gives just "12345".
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis(); 
	}
}
