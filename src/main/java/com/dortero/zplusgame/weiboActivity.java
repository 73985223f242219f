/*
 * Logs the player in to Weibo, fetches their profile and friend list, and hands both to
 * socialMediaNative.didRegister; it also shares a text and screenshot post. login runs on the main
 * thread, clears the two stored responses and authorizes through the installed app or the web
 * flow. On a valid token, two asynchronous requests start, and each reply is stored by its own
 * listener. Each listener then calls didRegister, which returns early until both strings are
 * filled, so registration runs on whichever reply arrives second. The static entry points use the
 * most recently constructed instance.
 */
package com.dortero.zplusgame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class weiboActivity{
	IWeiboShareAPI  mWeiboShareAPI = null;
	public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
    public static final String REDIRECT_URL = "http://open.weibo.com/apps/YOUR_WEIBO_APP_KEY/privilege/oauth";

    /**
     * Comma-separated permission list handed to WeiboAuth with the app key and redirect URL.
     */
    public static final String SCOPE = "email,"
        + "direct_messages_read,direct_messages_write,"
        + "friendships_groups_read,friendships_groups_write,"
        + "statuses_to_me_read,follow_app_official_microblog,"
        + "invitation_write";

	Handler mainHandler;
	/**
	 * Overwritten by each constructor; s_login and s_shareToSocialMedia fail unless an instance
	 * has been built first.
	 */
	private static weiboActivity me=null;
	Context cx;
    public Oauth2AccessToken mAccessToken;
    
    public SsoHandler mSsoHandler;
    public WeiboAuth mWeiboAuth;
	public weiboActivity(Context context){
		me=this;
		cx=context;
		mWeiboAuth=new WeiboAuth(this.cx, APP_KEY, REDIRECT_URL, SCOPE);
		mainHandler=new Handler(cx.getMainLooper());
		// Empty strings mean "not received yet" to didRegister.
		userInfo="";
		friendsList="";
	}
	
	public void login(){
		Runnable myRunnable = new Runnable(){
		@Override
		public void run() {
			// A new login waits for its own user and friends replies.
			userInfo="";
			friendsList="";
			// Casts cx to Activity, and the web path casts it to WeiboAuthListener, so the context
			// passed in must be both.
			mSsoHandler = new SsoHandler((Activity)cx, mWeiboAuth);
			// With the app installed, SSO reports to AuthListener; otherwise the web result goes
			// to cx, and AuthListener does not start the profile and friends requests.
			if(mWeiboShareAPI.isWeiboAppInstalled()){
				mSsoHandler.authorize(new AuthListener());
			}else{
	            mWeiboAuth.anthorize((WeiboAuthListener)cx);
			}
		 }
		};mainHandler.post(myRunnable);
	}
	
    class AuthListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);

            // Only a valid session starts the two requests and saves the token through
            // AccessTokenKeeper.
            if (mAccessToken.isSessionValid()) {
            	getUser();
            	getFriends();
                   AccessTokenKeeper.writeAccessToken(cx, mAccessToken);
            }
        }

        /**
         * Cancel and errors are ignored, leaving both responses empty, so didRegister never goes
         * past its guard.
         */
        @Override
        public void onCancel() {
   
        }

        @Override
        public void onWeiboException(WeiboException e) {
        }
    }
    
    String userInfo,friendsList;
    
    public void getUser(){
	    WeiboParameters params = new WeiboParameters();
        // The uid is parsed to a long, so a non-numeric uid throws NumberFormatException before
        // any request is made.
        params.put("uid", Long.parseLong(mAccessToken.getUid()));
        params.put("access_token", mAccessToken.getToken());
        params.put("source", APP_KEY);

        Log.d("","User ID IS:"+mAccessToken.getUid());
        // Runs asynchronously; the reply arrives in mListener, not here.
        AsyncWeiboRunner.requestAsync("https://api.weibo.com/2/users/show.json", params, "GET",mListener);
    }
    
    private RequestListener	mListener = new RequestListener() {
    	@Override
        public void onComplete(String response) {
          // An empty reply is dropped, which keeps userInfo empty and blocks registration.
          if (!TextUtils.isEmpty(response)) {
            userInfo=response;
            Log.d("","Get User Response " + response);
            try {
            	// Parse errors from either response are printed and swallowed here.
            	didRegister();
			} catch (JSONException e) {
				e.printStackTrace();
			}
          }
        }

        @Override
        public void onWeiboException(WeiboException e) {
        }
		};
    
		public void getFriends(){
		    WeiboParameters params = new WeiboParameters();
	        params.put("uid", Long.parseLong(mAccessToken.getUid()));
	        params.put("access_token", mAccessToken.getToken());
	        params.put("source", APP_KEY);

	        Log.d("","User ID IS:"+mAccessToken.getUid());
	        // Same parameters as getUser but a different endpoint; the reply goes to fListener.
	        AsyncWeiboRunner.requestAsync("https://api.weibo.com/2/friendships/friends.json", params, "GET",fListener);

		}
	    
	    private RequestListener	fListener = new RequestListener() {
	    	@Override
	        public void onComplete(String response) {
	          // Mirrors mListener, filling friendsList instead of userInfo.
	          if (!TextUtils.isEmpty(response)) {
	            friendsList=response;
	            Log.d("","Get Friend Response " + response);
	            try {
	            	didRegister();
				} catch (JSONException e) {
					e.printStackTrace();
				}
	          }
	        }

	        @Override
	        public void onWeiboException(WeiboException e) {
	        }
			};
			
		public static void s_login(){
    		me.login();
    	}
		
	public void didRegister() throws JSONException{
			// Both the user and the friends responses are needed
			if(userInfo.isEmpty() || friendsList.isEmpty()){
				return;
			}
			// The user reply is read as an object, and the friends reply as an object holding a
			// "users" array.
			JSONObject userResult = new JSONObject(userInfo);
			JSONArray friendsArray=(new JSONObject(friendsList)).getJSONArray("users");
			
			// Builds a JSON array of id-only objects by string concatenation, with no comma after
			// the last entry; ids 11 and 22 give [{"id":"11"},{"id":"22"}], and no friends gives
			// [].
			String sendJson="[";
			for(int i=0;i<friendsArray.length();i++){
				JSONObject friend=friendsArray.getJSONObject(i);
				sendJson+="{\"id\":\"" + friend.getString("id") + "\"}";
				if(i!=friendsArray.length()-1){
					sendJson+=",";
				}
			}
			sendJson+="]";
			Log.d("","Friends json ID "+ sendJson);
			
			// getString throws JSONException when id, name or avatar_large is absent, and that
			// exception reaches the calling listener.
			String uid = userResult.getString("id");
			String screenName  = userResult.getString("name") ;
			String headImg = userResult.getString("avatar_large"); 
			String share="false";
			// share is always "false" from this path.
			socialMediaNative.didRegister(uid, screenName, headImg, sendJson, share, 4);
	     }
		
	private TextObject getTextObj(){
		TextObject textObject=new TextObject();
		textObject.text="I am playing Z+, it\'s so fun!";
		return textObject;
	}
	
	public void shareToSocialMedia(){
		Runnable myRunnable = new Runnable(){
		@Override
		public void run() {
			AlertDialog.Builder builder;
		// Without the app, a download listener with an empty cancel handler is registered, and a
		// dialog offers the store page.
		if(!mWeiboShareAPI.isWeiboAppInstalled()){
			mWeiboShareAPI.registerWeiboDownloadListener(new IWeiboDownloadListener(){

	                @Override
	                public void onCancel() {
	                    
	                }
	            });
			builder = new AlertDialog.Builder(cx);
			builder.setMessage("Please download sina weibo apk.");
	        builder.setCancelable(true);	 
	        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int id) {
	        		// YES opens the store page through cx and then closes the dialog.
	        		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.sina.weibo&hl=zh_TW"));
	        		cx.startActivity(browserIntent);
	                dialog.cancel();
	            }
	        });	 
	        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int id) {
	                dialog.cancel();
	            }
	        });	 
	        AlertDialog alert11 = builder.create();
	        alert11.show();	           
		} else{
    		Log.d("","Share To Social Media Weibo");
    		// The post carries both the fixed text and the screenshot image.
    		WeiboMultiMessage weiboMessage=new WeiboMultiMessage();
    		weiboMessage.textObject=getTextObj();
    	
    		// Reads the same screenshot file that the WeChat share uses.
    		Bitmap bm=BitmapFactory.decodeFile("/data/data/com.dortero.zplusgame/files/screenshot.png");
    		ImageObject imgObject=new ImageObject();
    		imgObject.setImageObject(bm);
    		weiboMessage.imageObject=imgObject;
    		SendMultiMessageToWeiboRequest  request = new SendMultiMessageToWeiboRequest ();
    		// The transaction id is simply the current milliseconds as a string.
    		request.transaction = String.valueOf(System.currentTimeMillis());
    		request.multiMessage = weiboMessage;
    		mWeiboShareAPI.sendRequest(request);
		}
		}
		};mainHandler.post(myRunnable);

	}
	
	public static void s_shareToSocialMedia(){
		me.shareToSocialMedia();
	}
	

}
