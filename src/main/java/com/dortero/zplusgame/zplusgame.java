/*
 * Runs the Cocos2d-x game activity and connects it to Android billing, analytics and social
 * sharing. onCreate builds the Facebook, Weibo and WeChat helpers, starts MiStat page tracking and
 * binds the in-app billing service, whose connection callback fills mService. Billing calls
 * (getPrice, buy, getPurchase) and the purchase result in onActivityResult all go through mService
 * and consume owned items so they can be bought again. Static s_* methods and get_country_code
 * reach the live activity through the static field me. The activity also takes the Weibo and
 * WeChat SDK callbacks and shows a dialog when a share succeeds.
 */
package com.dortero.zplusgame;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;

import com.android.vending.billing.IInAppBillingService;
import com.facebook.Session;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the Weibo auth, Weibo share-response and WeChat event interfaces, so those SDKs
 * report their results back to this activity.
 */
public class zplusgame extends Cocos2dxActivity implements WeiboAuthListener, IWeiboHandler.Response, IWXAPIEventHandler 
{
	/**
	 * Set in onCreate and used by every static entry point, so those methods need an activity to
	 * have been created first.
	 */
	private static zplusgame me = null;
	public static zplusgame szplusgame = null;
	facebookActivity fba;
	weiboActivity wba;
	wechatActivity wea;
	AsyncTask<Void, Void, Void> mRegisterTask;
	IInAppBillingService mService ;

	/**
	 * System property keys read by reflection through getSystemPropertyValue.
	 */
	private static final String SYS_COUNTRY = "persist.sys.country";
	private static final String SYS_LANG  = "persist.sys.language";

	long userInteractionTime = 0;

	static {
		// Runs when the class is initialized, so the native game library is loaded before any
		// activity code can call into it.
		System.loadLibrary("cocos2dcpp");
	}

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        fba = new facebookActivity(this);
        wba = new weiboActivity(this);
        wea = new wechatActivity(this);
        // Publishes this instance for the static bridge methods; a later-created activity replaces
        // the reference.
        me = this;
        szplusgame = this;
        
        // appID and appKey are declared below, but instance field initializers run at
        // construction, so both hold their values by the time onCreate runs.
        MiStatInterface.initialize(this, appID, appKey,"default channel");
        MiStatInterface.setUploadPolicy(0, 0);
        MiStatInterface.recordPageStart(this, "Main");
        
        
        Intent serviceIntent =
                new Intent("com.android.vending.billing.InAppBillingService.BIND");
                serviceIntent.setPackage("com.android.vending");
                // The billing binding is asynchronous: mService stays null until
                // mServiceConn.onServiceConnected fires.
                bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
        Log.d("onCreate","Activity");
        
        wba.mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        
        // The share API is only registered when the Weibo app is present on the device.
        if(wba.mWeiboShareAPI.isWeiboAppInstalled())
        	wba.mWeiboShareAPI.registerApp();
        
        // A Weibo share result is read from the launch intent only when the activity is recreated;
        // results that arrive while it is running come through onNewIntent.
        if (savedInstanceState != null) {
			wba.mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		}
        
        Intent serviceIntent2 =
                new Intent("com.android.vending.billing.InAppBillingService.BIND");
                serviceIntent2.setPackage("com.android.vending");
                bindService(serviceIntent2, mServiceConn, Context.BIND_AUTO_CREATE);
    }
    
	private String appID = "YOUR_MI_APP_ID";
	private String appKey = "YOUR_MI_APP_KEY";
    
	/**
	 * Calls the hidden android.os.SystemProperties.get(key, "") by reflection. If any step fails,
	 * it returns a short error message instead of a property value, so callers cannot tell a
	 * failure from a real value by the return type alone.
	 */
	private String getSystemPropertyValue(String sysPropKey){
		Class<?> pClass = null;
		String value = null;

		try{
			pClass = Class.forName("android.os.SystemProperties");
		} catch (ClassNotFoundException e) {
			return ("SystemProperties class is not found");
		}
	
		// get method
		Method get = null;
		try {
			get = pClass.getMethod("get", new Class[]{String.class, String.class});
			if (get == null) {
				return ("Failure!?");
			}
		} catch (NoSuchMethodException e) {
			return ("SystemProperties.get(String key, String def) method is not found");
		}

		// call static method.get(key, def)
		try {
			// The first argument to invoke is ignored for a static method; the second argument to
			// get is the default returned when the property is unset.
			value = (String)get.invoke(pClass, sysPropKey, "");
			return value;
		} catch (IllegalAccessException e) {
			return ("IllegalAccessException");
		} catch (IllegalArgumentException e) {
			return ("IllegalArgumentException");
		} catch (InvocationTargetException e) {
			return ("InvocationTargetException");
		}
	}
    
	/**
	 * Reads the country system property and passes it to the native layer; if reflection fails,
	 * the error text is passed on instead.
	 */
	public static void get_country_code() {
		String country_code = me.getSystemPropertyValue(SYS_COUNTRY);
		socialMediaNative.setCountry(country_code);
 	}
	
	
    /**
     * Requires mService to be connected. Asks billing API version 3 for details of one SKU and
     * scans DETAILS_LIST for a matching productId. For example, a request for "coins" with a
     * detail {"productId":"coins","price":"$0.99"} returns "$0.99". A non-zero response code, no
     * match, a RemoteException or a JSONException all give "".
     */
    public String getPrice(String str_item)
    {
	   	 ArrayList<String> skuList = new ArrayList<String> ();
	   	    skuList.add(str_item);
	   	    Bundle querySkus = new Bundle();
	   	    querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
	   	    
	   	 try {
			Bundle skuDetails = mService.getSkuDetails(3, getPackageName(), "inapp", querySkus);
			
			int response = skuDetails.getInt("RESPONSE_CODE");
			if (response == 0) {
				ArrayList<String> responseList
					= skuDetails.getStringArrayList("DETAILS_LIST");
				
				for (String thisResponse : responseList) {
					JSONObject object = new JSONObject(thisResponse);
					String sku = object.getString("productId");
					String price = object.getString("price");
					if(str_item.equals(sku))
						return price;
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	   	 return "";
	}
    
    /**
     * Requires mService to be connected. It returns true once the purchase flow has been launched
     * with request code 1002, which onActivityResult matches to finish the purchase. It returns
     * false when the service gives no BUY_INTENT.
     */
    public boolean  buy(final String str_item) throws RemoteException, IntentSender.SendIntentException, JSONException
	{ 
        // consume every owned purchase before starting a new one
        ArrayList<String> InappPurchaseDataList = mService.getPurchases(3, getPackageName(), "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        for(String purchaseData :InappPurchaseDataList){
              JSONObject jo = new JSONObject(purchaseData);
              // Uses the "token" field if present and falls back to "purchaseToken"; if neither is
              // present, an empty string is passed to consumePurchase.
              String purchaseToken = jo.optString("token", jo.optString("purchaseToken"));
        	  mService.consumePurchase(3, getPackageName(), purchaseToken);
        }
				
		Log.d("","Buy Product " + str_item);
		
		Log.d("","Buy Product " + str_item);
			Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(),
					   str_item, "inapp", "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
	  PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
	  if(pendingIntent != null) {
	   startIntentSenderForResult(pendingIntent.getIntentSender(),
	   1002, new Intent(), 0, 0, 0);
          return true;  
	  }
		return false; 
      }
     
	
	/**
	 * Static bridge to the live activity; exceptions from buy propagate to the caller.
	 */
	public static void s_buy(String str_item) throws RemoteException, IntentSender.SendIntentException, JSONException
	{	
		me.buy(str_item);
	}
	
	public static void s_getPrice(String str_item)
	{	
		me.getPrice(str_item);
	}
	
    
	  /**
	   * Reads only the first page of owned in-app items, because the continuation token passed is
	   * null. The method returns true as soon as it logs the first purchase entry, so true means
	   * at least one owned item. An empty list or a non-zero response code returns false.
	   */
	  public boolean getPurchase() throws RemoteException {
		  
		  String continuationToken = null;
		  	  Bundle ownedItems = mService.getPurchases( 3,
		  	  getPackageName(), "inapp", continuationToken);
		  	  int response = ownedItems.getInt("RESPONSE_CODE");
		  	  if (response == 0) {
		  	  ArrayList<String> ownedSkus =
		  	  ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
		  	  ArrayList<String> purchaseDataList =
		  	  ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
		  	  ArrayList<String> signatureList =
		  	  ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE");
		  	  String continuation = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
		  	  for (int i = 0; i < purchaseDataList.size(); ++i) {
		  	     String purchaseData = purchaseDataList.get(i);
		  	     Log.d("",(purchaseData + " is Purchase Data"));
		  	    return true;
			  	}
		     }
			return false;
		}


	    /**
	     * readPage and recordCountEvent both record a MiStat count event, using the same string as
	     * category and key.
	     */
	    public void readPage( final String page)
	    {    	
	    	MiStatInterface.recordCountEvent(page, page);
	    }
	    
	    public void recordCountEvent( final String page)
	    {
	    	MiStatInterface.recordCountEvent(page, page);
	    }
		

	    public static void s_readPage( final String page)
	    {    
	    	me.readPage(page);
	    }
	    public static void s_recordCountEvent( final String page) 
	    {    
	    	me.recordCountEvent(page);
	    }
   
  /**
   * Holds the only assignments of mService: it is set when the billing service connects and
   * cleared on disconnect, so billing calls depend on the current connection state.
   */
  ServiceConnection mServiceConn = new ServiceConnection() {
   @Override
   public void onServiceDisconnected(ComponentName name) {
       mService = null;
   }

   @Override
   public void onServiceConnected(ComponentName name,
      IBinder service) {
       mService = IInAppBillingService.Stub.asInterface(service);
   }
};
  
  @Override
  public Cocos2dxGLSurfaceView onCreateView() {
	    Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
	    // zplusgame should create stencil buffer
	    glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
	    
	    return glSurfaceView;
	}
  
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      Log.d("","onActivityResult1");
      // 1002 is the request code that buy passes to startIntentSenderForResult.
      if (requestCode == 1002) {  
    	  Log.d("","onActivityResult2");
          int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
          String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
          String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
          String sku  = "";
          Log.d("","onActivityResult3");
          
          if (resultCode == RESULT_OK)
          {  
        		  try {
        			  Log.d("","onActivityResult3");
                  JSONObject jo = new JSONObject(purchaseData);
                  Log.d("","onActivityResult4");
                  sku = jo.getString("productId");
                  Log.v("Sucessful", "You have bought the " + sku + ". Excellent choice, adventurer!");
                  Log.d("","onActivityResult5");
                  final String _sku = sku;
                  // Queued on the GL thread so the native finishbuy callback runs on the
                  // renderer's thread, not the UI thread.
                  Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
					
					@Override
					public void run() {
						socialMediaNative.finishbuy(_sku);
					}
				});
                  
                  // After a successful purchase, every owned item is consumed, so consumable SKUs
                  // can be bought again.
                  ArrayList<String> InappPurchaseDataList = mService.getPurchases(3, getPackageName(), "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                  for(String _purchaseData :InappPurchaseDataList){
                  	  JSONObject _jo = new JSONObject(_purchaseData);
                  	  String purchaseToken = _jo.optString("token", _jo.optString("purchaseToken"));
                  	  mService.consumePurchase(3, getPackageName(), purchaseToken);
                  }
          			
              }
              catch (JSONException e) {
            	  	  Log.v("Not Sucessful", "Failed to parse purchase data.");
                      e.printStackTrace();
                  } catch (RemoteException e) {
					e.printStackTrace();
				}
          }
      }
      Log.d("","onActivityResult6");
      // Every result, including the billing one, is also forwarded to the active Facebook session
      // and to the Weibo SSO handler; each checks the request code on its own.
      if (Session.getActiveSession() != null) {
    	  Log.d("","onActivityResult7");
          Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
      }
      Log.d("","onActivityResult Weibo");
      if(wba.mSsoHandler != null)
    	  wba.mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
  }

    
  

	@Override
	public void onCancel() {
		
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onComplete(Bundle values) {
		Log.d("","onComplete");
		 // The token is parsed from the authorization bundle. Only a valid session triggers the
		 // user and friends requests and is written to persistent storage through
		 // AccessTokenKeeper.
		 wba.mAccessToken = Oauth2AccessToken.parseAccessToken(values);
		 if(wba.mAccessToken.isSessionValid()){
			 wba.getUser();
			 wba.getFriends();
			 AccessTokenKeeper.writeAccessToken(this, wba.mAccessToken);
		 }
	}

	@Override
	public void onWeiboException(WeiboException arg0) {
		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.d("","Weibo New Intent");
		// Delivers Weibo share results for intents that arrive while the activity is running; they
		// are reported to onResponse.
		wba.mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		Log.d("","Weibo Share Response");
		// Only error code 0 shows a confirmation; every other code is ignored without notice.
		switch (baseResp.errCode) {
        case 0:
        	{
        		AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);
     		    MyAlertDialog.setTitle("Weibo");
     		    MyAlertDialog.setMessage("Show Off Successful");
     		    MyAlertDialog.setNeutralButton("OK", null);
     		    MyAlertDialog.show();
        	}
        	break;
		}
	}
	
	@Override
	public void onReq(BaseReq req) {}

	@Override
	public void onResp(BaseResp resp) {
		// Only ERR_OK shows a confirmation; failed or cancelled WeChat requests show nothing.
		switch (resp.errCode) {
        case BaseResp.ErrCode.ERR_OK:
        {
    		AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);
 		    MyAlertDialog.setTitle("WeChat");
 		    MyAlertDialog.setMessage("Show Off Successful");
 		    MyAlertDialog.setNeutralButton("OK", null);
 		    MyAlertDialog.show();
 		    break;
        }
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean dispatchOnKeyDown = false;

		switch (keyCode) {
		// For the back key, the exit dialog is shown and the flag is set to true. The || below
		// then short-circuits, so the superclass never handles back and the activity does not
		// close until the user confirms.
		case KeyEvent.KEYCODE_BACK:
			checkExit();
			dispatchOnKeyDown = true;
		}

		dispatchOnKeyDown = dispatchOnKeyDown || super.onKeyDown(keyCode, event);
		
		return dispatchOnKeyDown;
	}
	
    private void checkExit(){
        AlertDialog.Builder builder = new AlertDialog.Builder(zplusgame.this);
        // The dialog is not cancelable, so the user must choose Yes, which finishes the activity,
        // or No, which closes the dialog.
        builder.setMessage("Are you sure you want to exit?")
               .setCancelable(false)
               .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                        finish();
                   }
               })
               .setNegativeButton("No", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                   }
               });
        AlertDialog alert = builder.create();
        alert.show();
    }
    
    @Override
    protected void onResume() {
      super.onResume();
      // Paired with deactivateApp in onPause, so the Facebook helper sees each foreground period
      // start and end.
      fba.activateApp(this);
    }

    @Override
    protected void onPause() {
      super.onPause();
      fba.deactivateApp(this);
    }

}
