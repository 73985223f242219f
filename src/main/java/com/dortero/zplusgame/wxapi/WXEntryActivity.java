package com.dortero.zplusgame.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.dortero.zplusgame.zplusgame;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat delivers its replies only to this class; it hands them to the running game.
 */
public class WXEntryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), zplusgame.szplusgame);
		finish();
	}
}
