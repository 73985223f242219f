/*
 * Bridges the game's native code to the Facebook SDK for login, friend lookup and photo sharing.
 * The context constructor stores itself in a static instance and builds a main-thread handler, so
 * it must run before the static s_login and s_shareToSocialMedia entry points. Login opens a read
 * session, then fetches the user's profile and friend list in parallel, and didRegister reports to
 * socialMediaNative once both have arrived. A share request sets isShare and either shares at once
 * or logs in first, and the friend-list callback then resumes it.
 */
package com.dortero.zplusgame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.facebook.AppEventsLogger;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;


public class facebookActivity {

    /**
     * Static and replaced by each context constructor; every runnable posted here runs on that
     * context's main looper.
     */
    private static Handler mHandler;
    /**
     * Target of the static entry points; it stays null until the context constructor runs, so
     * calling them earlier throws NullPointerException.
     */
    private static facebookActivity me = null;
    Session facebook;
    GraphUser user;
    List<GraphUser> friends;
    Context cx;
    String imagefile;
    
    private enum PendingAction {
        NONE,
        POST_PHOTO,
        POST_STATUS_UPDATE
    }
    @SuppressLint("Instantiatable")
    public facebookActivity() {
    	
    }
    
    public facebookActivity(Context _cx) {
    	me = this;
    	cx = _cx;
        mHandler = new Handler(cx.getMainLooper());
    	
    	isShare = false;
    }
    public static void init(Handler handler) {
    }
    /**
     * The session work is posted to the main thread, so login returns at once and its results
     * arrive only through the callbacks below.
     */
    public void login() {
    	Runnable myRunnable = new Runnable() {
    		public void run() {
		    	Session s = new Session(cx);
				Session.setActiveSession(s);
				
				// The cast requires the stored context to be an Activity; any other context throws
				// ClassCastException here.
				Session.OpenRequest request = new Session.OpenRequest((Activity) cx);
				request.setPermissions(Arrays.asList("email","user_friends","public_profile"));
				
				request.setCallback(new Session.StatusCallback() {
					public void call(final Session session, SessionState state,
							Exception exception) {

						Log.d("", "Facebook Loading... ");
						// The callback can fire for several state changes, and only an opened
						// session starts the two requests.
						if (session.isOpened()) {
							facebook = session;

							Log.d("", "Facebook Session Opened... ");
							
							Request.newMeRequest(session,
									new Request.GraphUserCallback() {
										public void onCompleted(
												GraphUser _user,
												Response response) {
											if (_user != null){
												Log.d("", "Facebook Logined... ");
												Log.d("", "User Name " + _user.getName());
												Log.d("", "User ID " + _user.getId());
											}
											Log.d("", "Finish Load User");
											// Assigned even when null, in which case didRegister
											// returns without reporting.
											user = _user;
											
											didRegister();
										}
									}).executeAsync();

							// Runs alongside the profile request and may finish before or after
							// it, so both callbacks call didRegister, which waits for both fields.
							Request.newMyFriendsRequest(session,
									new Request.GraphUserListCallback() {
										public void onCompleted(
												List<GraphUser> _friends,
												Response response) {
											Log.d("", "Finish Load Friend");
											friends = _friends;
											didRegister();
											// Resumes a share that had to log in first.
											if (isShare) {
												share();
											}
										}
									}).executeAsync();

						} else {
							Log.d("", "Facebook no open");
							// A cancelled or failed login ends the pending share.
							if (state.isClosed())
								isShare = false;
						}
					}	
				});
				s.openForRead(request);
			}
    	};
    	mHandler.post(myRunnable);
    }
    
    public static void s_login() {
    	// Clearing isShare keeps a plain login from opening a share dialog when the friend list
    	// arrives.
    	me.isShare = false;
    	me.login();
    }
    
	private FacebookDialog.PhotoShareDialogBuilder createShareDialogBuilderForPhoto(
			Bitmap... photos) {
		return new FacebookDialog.PhotoShareDialogBuilder((Activity) cx)
				.addPhotos(Arrays.asList(photos));
	}

	/**
	 * False when no session is active; otherwise true only if the granted permissions include
	 * publish_actions.
	 */
	private boolean hasPublishPermission() {
		Session session = Session.getActiveSession();
		return session != null
				&& session.getPermissions().contains("publish_actions");
	}
	
	private void showPublishResult(String message, GraphObject result,
		FacebookRequestError error) {
	}
	
	public static native void setPackageName(String packageName);
    public boolean isShare;
    
    public void shareToSocialMedia(final String image_file) {
    	Runnable myRunnable = new Runnable() {
    		public void run() {
            	Log.d("", "Facebook Share init Open");
            	// Ignores a new request while one is pending; share clears the flag at its end,
            	// and a closed login session clears it too.
            	if (isShare)
            		return;
            	isShare = true;
            	imagefile = image_file;
    			// With no open session, login runs first and the friends callback later calls
    			// share().
    			if (Session.getActiveSession() != null && Session.getActiveSession().isOpened()) {
    				share();
    			} else {
    	        	login();
    			}
    		}
    	};
    	mHandler.post(myRunnable);
    }
    
    
    public static void s_shareToSocialMedia(String imagefile) {
    	me.shareToSocialMedia(imagefile);
    }
    
    /**
     * Both callbacks call this, and the early return means only the one that completes second
     * reports.
     */
    public void didRegister() {
    	if (user == null || friends == null)
    		return;
    	// Builds a JSON array holding only friend ids: friends with ids 7 and 9 give
    	// [{"id":"7"},{"id":"9"}], and an empty list gives [].
    	String friendsJson = "[";
    	List<String> friendsData = new ArrayList<String>();
    	int i=1;
    	for (GraphUser gu: friends) {
    		friendsJson += "{\"id\":\"" + gu.getId() + "\"";
    		// The counter starts at 1, so only the last element closes without a trailing comma.
    		if (i != friends.size()) 
    			friendsJson += "},";
    		else
    			friendsJson += "}";
    		i++;
    	}
    	friendsJson += "]"; 
    	String _headImage = "https://graph.facebook.com/"
    			+ user.getId() + "/picture?type=large";
    	socialMediaNative.didRegister(user.getId(),user.getName(), _headImage, friendsJson, "false", 1);
    }
    
	/**
	 * Tries three ways in turn: the native photo share dialog, a direct photo upload when publish
	 * permission is held, and otherwise a web feed dialog.
	 */
	public void share(){
		 Bitmap bm = BitmapFactory.decodeFile("/data/data/com.dortero.zplusgame/files/screenshot.png");
         Collection<Bitmap> bms = new ArrayList<Bitmap>();
         bms.add(bm);
        if (canPresentShareDialogWithPhotos) {
        	Log.d("", "Can Share Dialog With Photos");
            FacebookDialog shareDialog = createShareDialogBuilderForPhoto(
            		bm)
                    .build();
            uiHelper.trackPendingDialogCall(shareDialog.present());
        } else if (hasPublishPermission()) {
        	Log.d("", "Dont know what is it");
        	 Request request = Request
                 .newUploadPhotoRequest(Session.getActiveSession(), bm, new Request.Callback() {
                     @Override
                     public void onCompleted(Response response) {
                         showPublishResult("Post Photo", response.getGraphObject(), response.getError());
                     }
                 });
             request.executeAsync();
        } else {
        	// Fall back to a feed dialog that links to the uploaded screenshot
        	String pic_url = "http://images.example/zplus/getimage/index/action/images/directShow/1/name/"+imagefile;
        	Log.d("", "All Error");
        	Bundle params = new Bundle();
        	params.putString("name", "Z+");
        	params.putString("caption", "");
        	params.putString("description", "https://social.example/game");
        	params.putString("picture", pic_url);
        	WebDialog feedDialog = (
        			new WebDialog.FeedDialogBuilder(cx,
        	                Session.getActiveSession(),
        	                params))
        	            .setOnCompleteListener(new WebDialog.OnCompleteListener() {
        	                @Override
        	                public void onComplete(Bundle values,
        	                                       FacebookException error) {
        	                    System.out.println("Complete " + error + "Values " + values);
        	                }
        	            })
        	            .build();
        	    feedDialog.show();
	        }
        // Cleared as soon as the dialog or upload is started, not when it finishes, so a new share
        // request is accepted while one is still showing.
        isShare = false;
    }
	
	public void activateApp(Context _cx) {
		AppEventsLogger.activateApp(_cx);
	}
	public void deactivateApp(Context _cx){
		AppEventsLogger.deactivateApp(_cx);
	}
    private boolean canPresentShareDialog;
    private boolean canPresentShareDialogWithPhotos;
    private UiLifecycleHelper uiHelper;
}
