/*
 * Hosts the native game in one full-screen GL activity and exposes static entry points that native
 * code and helper classes reach through the instance set in the constructor. Lifecycle callbacks
 * fan out to the purchase handler, analytics, sound, music and the native pause and resume hooks.
 * onResume and onPause keep input, rendering and audio in step through isRunning. Store behaviour
 * forks on Const.APP_VERSION: Amazon builds use PurchasingManager with AmazonPurchaseObserver, and
 * the others use PurchaseProxy and resource arrays. Results from the stage-unlock activity and the
 * newsletter subscription come back through onActivityResult.
 */
package com.arellomobile.stickylinky;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.welberex.StickyLinky.R;
import com.welberex.biglib.facades.AnalyticsFacade;
import com.welberex.biglib.utils.newsletter.NewsLetterAdapter;
import com.welberex.biglib.utils.sponsorpay.SponsorPayBuyActivity;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.arellomobile.android.push.PushManager;
import com.arellomobile.callbacks.Achievement;
import com.arellomobile.callbacks.PurchaseProxy;
import com.arellomobile.callbacks.Services;
import com.arellomobile.purchase.PurchaseHandler;
import com.arellomobile.purchase.amazon.AmazonPurchaseObserver;
import com.arellomobile.stickylinky.common.EventsStatistic;
import com.arellomobile.stickylinky.data.Purchases;

import java.util.Arrays;
import java.util.HashSet;

public class GameActivity extends Activity {

	private static final String SENDER_ID = "YOUR_SENDER_ID";
	private static final String PUSHWOOSH_APP_ID = "YOUR_PUSHWOOSH_APP_ID";
	private static final String TAG = "GameActivity";
	private static final int DELTA_CLICK = 3000; // время в mls, в течение которого нельзя повторно нажать на кнопку покупки

	private GameGLSurfaceView gameView = null;
	private GameRenderer gameRenderer = null;

	private PurchaseHandler purchaseHandler = new PurchaseHandler();
	/**
	 * True between onResume and onPause. continueRender reads it to decide whether a new surface
	 * may restart rendering.
	 */
	private boolean isRunning = false;
	/**
	 * Set once native code has received this activity, so nativeInitActivity runs at most once per
	 * GameActivity object.
	 */
	private boolean inited = false;
	
	/**
	 * Time in milliseconds of the last accepted purchase tap. It starts at 0, so the first tap
	 * always passes the DELTA_CLICK check.
	 */
	private long mLastClickOnPurchase;

	public static void canCloseApplication() {
		ExitDialog.ShowDialog();		
	}

	private static native void nativeDone();
	private static native void nativePause();
	private static native void nativeResume();
	private static native void nativeInitActivity(GameActivity a);

	/**
	 * Most recently constructed activity. It is volatile because static helpers read it from other
	 * threads, such as GameRenderer on the GL thread.
	 */
	private static volatile GameActivity instance = null;

	/**
	 * Publishing the object here makes getInstance valid before onCreate runs. A newer activity
	 * object replaces the old one.
	 */
	public GameActivity() {
		instance = this;
	}

	public static void goBackground() {
		getInstance().moveTaskToBack(true);
	}

	public static String getProfilePath() {
		String path = getInstance().getFilesDir().getPath();
		Log.i(TAG, "getProfilePath: " + path);
		return path;
	}

	public static int getScreenWidth() {
		return getInstance().getWindowManager().getDefaultDisplay().getWidth();
	}

	public static int getScreenHeight() {
		return getInstance().getWindowManager().getDefaultDisplay().getHeight();
	}

	/**
	 * Builds the main expansion-file path from the obb_file_number resource. With a value of 3,
	 * the name becomes main.3.<package>.obb under /Android/obb/<package>/.
	 */
	public static String getObbPath() {
		return (android.os.Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/Android/obb/com.welberex.StickyLinky/main."
				+ Integer.toString(getContext().getResources().getInteger(
						R.integer.obb_file_number)) + ".com.welberex.StickyLinky.obb");
	}

	public static String getApkPath() {
		return getContext().getPackageResourcePath();
	}

	static {
		// Loads the native library when the class is first used, so the native methods below are
		// bound before any call to them.
		System.loadLibrary( "stickylinky" );

	}

	protected void onSaveInstanceState(Bundle outState) {

	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		// Native init happens once per object, but the service singletons below are pointed at
		// this activity and its purchase handler on every create.
		if (!inited) {
			purchaseHandler.setActivity(this);
			nativeInitActivity(this);
			inited = true;
		}
		SoundManager.setContext(this);
		Achievement.getInstance().setContext(this);
		Services.getInstance().setContext(this);
		PurchaseProxy.getInstance().setContext(this);
		PurchaseProxy.getInstance().setListener(purchaseHandler);
		purchaseHandler.setActivate(true);
		purchaseHandler.onCreate();
		
		// A fresh object has no view yet. The window feature and flags are set before
		// recreateSurface calls setContentView, which requestWindowFeature requires.
		if (gameView == null) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
												WindowManager.LayoutParams.FLAG_FULLSCREEN);
			recreateSurface();

			// Google Play builds register for push and show any message carried by the launching
			// intent. Partner builds unregister instead. Amazon builds do neither.
			if (Const.APP_VERSION==Const.AppVersion.GOOGLE_PLAY_VERSION) {
				PushManager pushManager = new PushManager(this, PUSHWOOSH_APP_ID, SENDER_ID);
				pushManager.onStartup(this);
				checkMessage(getIntent());
			} else if (Const.APP_VERSION==Const.AppVersion.PARTNER_VERSION) {
				PushManager pushManager = new PushManager(this, PUSHWOOSH_APP_ID, SENDER_ID);
				pushManager.unregister();
			}
			AnalyticsFacade.onActivityCreated(this, savedInstanceState);
		}
	}

	public void onStart() {
		Log.v(TAG, "onStart");
		super.onStart();
		purchaseHandler.onStart();
		AnalyticsFacade.onStart(this);
		// Runs on every start; installApp itself makes sure the event is recorded only once.
		installApp();
	}
	
	
	/**
	 * In partner builds, sends the install event once per installation. The stored flag is
	 * committed before the event is sent, so a failed event is not sent again on the next start.
	 */
	private void installApp() {
		SharedPreferences pref = getSharedPreferences("FLURRY", Context.MODE_PRIVATE);
		if (Const.APP_VERSION==Const.AppVersion.PARTNER_VERSION && !pref.getBoolean("INSTALL_APP", false)) {
			pref.edit().putBoolean("INSTALL_APP", true).commit();
			EventsStatistic.installApp();
		}
	}

	/**
	 * Replaces both the view and the renderer. The new renderer starts with created set to false,
	 * so its first onSurfaceCreated resumes rendering through continueRender.
	 */
	protected void recreateSurface() 
	{
		gameView = new GameGLSurfaceView(this);
		gameRenderer = new GameRenderer();
		gameView.setRenderer( gameRenderer );
		gameView.setKeepScreenOn(true);  
		gameView.setFocusable( true );

		setContentView(gameView);
	}
	
	/**
	 * Reached from GameRenderer.onSurfaceCreated on the GL thread and from onResume. While paused
	 * it does nothing, so a surface created in the background does not restart rendering.
	 */
	public void continueRender(){
		if(isRunning){
			gameView.onResume();
			nativeResume();
		}
		
	}

	@Override
	protected void onResume() {
		Log.v(TAG, "onResume");
		super.onResume();

		isRunning = true;
		// rendering
		if(gameRenderer.IsSurfaceCreated()){
			continueRender();
		}else{
			recreateSurface();
		}

	
		// No MusicChanger exists until one is constructed, so the null check is needed.
		if (MusicChanger.getInstance() != null) 
			MusicChanger.getInstance().resume();
		
		// sound
		SoundManager.resumeAll();
		
		// input
		GameGLSurfaceView.enableInput();
	}

	@Override
	protected void onPause() {
		Log.v(TAG, "onPause");
		super.onPause();

		// Cleared before rendering pauses, so a later continueRender call from a surface callback
		// leaves rendering stopped.
		isRunning = false;

		// input
		GameGLSurfaceView.disableInput();

		// rendering
		gameView.onPause();
		nativePause();

		// sound
		if (MusicChanger.getInstance() != null) 
			MusicChanger.getInstance().pause();
		SoundManager.pauseAll();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		Log.v(TAG, "onStop");
		purchaseHandler.onStop();
		AnalyticsFacade.onStop(this);
	}

	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		
		Log.v(TAG, "onDestroy");

		purchaseHandler.onDestroy();
	}

	/**
	 * Returns null until the first GameActivity has been constructed.
	 */
	public static Context getContext() {
		return instance;
	}

	public static GameActivity getInstance() {
		return instance;
	}


	/**
	 * Only keys the view listens for (back, while input is enabled) are consumed; all others get
	 * the default Activity handling. onKeyUp follows the same rule.
	 */
	public boolean onKeyDown(int keyCode, final KeyEvent event) {
		if (gameView.keyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public boolean onKeyUp(int keyCode, final KeyEvent event) {
		if (gameView.keyUp(keyCode, event)) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The intent is set, checked for a push message, then replaced with an empty one, so a
		// later getIntent call does not show the same message again.
		setIntent(intent);
		checkMessage(intent);
		setIntent(new Intent());
	}

	private void checkMessage(Intent intent) {
		// getExtras is non-null here because hasExtra returned true.
		if (intent != null && intent.hasExtra("PUSH_RECEIVE_EVENT")) {
			showMessage(intent.getExtras().getString("PUSH_RECEIVE_EVENT"));
		}
	}
	
	private void showMessage(String message) {
	    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	
	/**
	 * User id from the Amazon user-id response; null until that lookup succeeds.
	 */
	private String mCurrentUser;
	
	/**
	 * Does nothing before an activity exists. The observer is registered before the requests, so
	 * their responses reach it. Prices then come from the store on Amazon builds or from resources
	 * otherwise.
	 */
	public static void initAmazonPurchase() {
		if (instance != null) {
			PurchasingManager.registerObserver(new AmazonPurchaseObserver(instance));
			PurchasingManager.initiateGetUserIdRequest();
			instance.setPurchasePrice();
		}
	}
	
	public String getCurrentUser() {
		return mCurrentUser;
	}
	
	public void setCurrentUser(String currentUser) {
		mCurrentUser = currentUser;
	}
	
	private void setPurchasePrice() {
		if(Const.APP_VERSION==Const.AppVersion.AMAZON_VERSION) {
			setPurchasePriceForAmazon();
		} else {
			setPurchasePriceForAndroid();
		}
		
	}
	
	private void setPurchasePriceForAmazon() {
		PurchasingManager.initiateItemDataRequest(new HashSet<String>(Arrays.asList(getResources().getStringArray(R.array.amazon_purchase_id))));
	}
	
	/**
	 * The id and price arrays are paired by index, and the price array needs at least as many
	 * entries as ids. For example, ids [a, b] with prices [$1, $2] set a to $1 and b to $2.
	 */
	private void setPurchasePriceForAndroid() {
		String[] id = getResources().getStringArray(R.array.android_purchase_id);
		String[] price = getResources().getStringArray(R.array.android_purchase_price);
		for (int i = 0; i < id.length; i++) {
			SetPurchasePrice(id[i], price[i]);
		}
	}

	public static boolean CheckPurchase()
	{
		return true;
	}

	/**
	 * Debounces purchase taps and needs an existing instance. With DELTA_CLICK at 3000, a tap at
	 * t=10000 ms is accepted, taps before t=13000 are dropped, and only accepted taps move the
	 * timestamp.
	 */
	public static void showPurchase(String id) {
		long curTime = System.currentTimeMillis();
		if (curTime - instance.mLastClickOnPurchase < DELTA_CLICK)
			return;
		
		instance.mLastClickOnPurchase = curTime;
		if (Const.APP_VERSION==Const.AppVersion.AMAZON_VERSION) {
			showPurchaseForAmazon(id);
		} else {
			showPurchaseForAndroid(id);
		}
	}

	public static void showPurchaseForAmazon(String id) {
		PurchasingManager.initiatePurchaseRequest(id);
	}

	public static void showPurchaseForAndroid(String id) {
		PurchaseProxy.getInstance().showPurchase(id); 
		// The unlock statistic is sent only for the full-game id, after the purchase UI has been
		// requested.
		if(id.equals(Purchases.getInstance().getFullGameId())) {
			EventsStatistic.unlockTap();
		}
	}

	/**
	 * Only Amazon builds restore here. All receipts are replayed from the beginning through
	 * onPurchaseUpdatesResponse.
	 */
	public static void restorePurchase() {
		if(Const.APP_VERSION==Const.AppVersion.AMAZON_VERSION) {
			PurchasingManager.initiatePurchaseUpdatesRequest(Offset.BEGINNING);
		}
	}
	
	public static void unlockStage() {
		if (instance != null) {
			Intent i = new Intent(instance, SponsorPayBuyActivity.class);
			i.putExtra("open_one_app", false);
			// The request code 255 is the one onActivityResult matches for this result.
			instance.startActivityForResult(i, 255);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The level pack unlocks only when the activity result is OK, data is present and the
		// result extra equals SponsorPayBuyActivity.Result.OK.
		if (requestCode == 255 && resultCode== Activity.RESULT_OK && data != null) {
			if(data.hasExtra("result") 
					&& SponsorPayBuyActivity.Result.OK == data.getSerializableExtra("result")) {
				Services.nativeUnlockLevelPack();
			}
		} else if (requestCode == NewsLetterAdapter.SUBSCRIBE_REQUEST_CODE) {
			if(resultCode == Activity.RESULT_OK) {
				EventsStatistic.subscribeYes();
			} else {
				EventsStatistic.subscribeNo();
			}
		}
	}

	/**
	 * Implemented in the native library and called by AmazonPurchaseObserver for completed and
	 * restored purchases.
	 */
	public static native void BuyPurchase(String productId);
	/**
	 * Also implemented natively. Both the Amazon item-data response and the resource-based price
	 * setup feed it.
	 */
	public static native void SetPurchasePrice(String productId, String price);
}
