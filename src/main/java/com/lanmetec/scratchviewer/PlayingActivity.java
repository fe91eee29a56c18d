/*
 * Hosts a Scratch project in a WebView and drives it with on-screen buttons that send Android key
 * events. onCreate builds the screen through initLayout, which reuses or creates the WebView,
 * attaches it to the placeholder layout, binds the buttons, starts an ad and schedules a loading
 * task once per second; configureWebView and loadHtml then put the project id into an iframe page
 * and load it. Buttons forward touch down and up through handleTouchKey or sendKeyEvent. Four lock
 * flags record keys held down by long presses until a second touch, releaseAllKeys, unchecking the
 * lock box or onPause sends their key-up. Two remappable buttons take their key codes from
 * KeyBindings, which are edited through two spinners fed by KeyCodeAdapter.
 */
package com.lanmetec.scratchviewer;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import viewer.playing.LoadingIndicator;
import viewer.storage.KeyBindings;

public class PlayingActivity extends AppCompatActivity {
	/**
	 * Created once and kept across initLayout calls, so a configuration change moves the same
	 * loaded page into the new layout instead of reloading it.
	 */
	public WebView webView;
	/**
	 * Static, so its value is shared across instances; loadHtml reads it, and while it is empty
	 * loadedHtml is not rebuilt.
	 */
	public static String projectId = "";
	/**
	 * Both <<idProject>> markers are filled by one String.replace call in loadHtml, which replaces
	 * every occurrence.
	 */
	public String htmlTemplate = "<html><head><title><<idProject>></title></head><body ><iframe allowtransparency=\"true\" height=100% width=100% src=\"https://scratch.mit.edu/projects/<<idProject>>/embed\" frameborder=\"0\" scrolling=\"no\" allowfullscreen></iframe></body></html>";
	/**
	 * Last page built by loadHtml; it starts empty and is passed to loadData even when no project
	 * id is set.
	 */
	public String loadedHtml = "";

	/**
	 * Runs countdownTask; initLayout creates a new executor on each call, so the previous one has
	 * to be shut down first, as onConfigurationChanged and onDestroy do.
	 */
	public ScheduledExecutorService scheduler;
	public Runnable countdownTask;
	public AdView mAdView;
	public AdRequest adRequest;
	public LinearLayout webviewPlace, linearLayoutDPAD, linearLayoutTombolKhusus, linearLayoutNumeric, linearLayoutManageMdp;
	public ViewGroup.LayoutParams paramWeb;
	public TextView loadingText;
	/**
	 * Tracks whether the D-pad, numeric and special-key rows are shown; iBtnShowHide flips it.
	 */
	public boolean controlsVisible=true;
	/**
	 * initLayout sets these to 15 and 0 just before it schedules the LoadingIndicator built from
	 * this activity.
	 */
	public int countdownSeconds = 0;
	public int elapsedSeconds = 0;

	public ImageButton iBtnUpLeft, iBtnUp, iBtnUpRight, iBtnShowHide, iBtnManageMDP, iBtnCenter;
	public ImageButton iBtnLeft, iBtnRight;
	public ImageButton iBtnDownLeft, iBtnDown, iBtnDownRight;

	public  Button buttonY, buttonN, btnSpace, btnMdp1, btnMdp2;
	public  Button btn0, btn1, btn2, btn3;
	public  Button btn4, btn5, btn6;
	public  Button btn7, btn8, btn9, btnShift;
	public  Button btnCtrl, btnSaveMDP;

	/**
	 * Each flag is true while a long press has sent that key's down event with no matching up;
	 * every path that clears a flag sends the key-up first.
	 */
	public boolean upLocked=false, spaceLocked=false, shiftLocked=false, ctrlLocked=false;

	public CheckBox cbxLock;

	/**
	 * Spinner model with one map per key code, each holding a single KEYCODE entry; bindButtons
	 * rebuilds it on each call.
	 */
	public ArrayList<HashMap<String, Integer>> keyCodes;
	public KeyCodeAdapter keyAdapter1, keyAdapter2;
	/**
	 * mdp1KeyCode and mdp2KeyCode hold the spinner picks until Save stores them; selectedKeyIndex
	 * is only used while preselecting the spinners.
	 */
	public int mdp1KeyCode, mdp2KeyCode, selectedKeyIndex = -1;
	public Spinner spinner1, spinner2;

	/**
	 * Blanks and destroys the WebView, shows the shared interstitial ad when it is loaded and
	 * playCount has reached 10 (then resets the count to 0), and stops the scheduler so the
	 * loading task no longer posts to this finished activity.
	 */
	@Override
	public void onDestroy(){
		super.onDestroy();

		if(webView != null){
			// The project page is replaced before destroy so it is unloaded before the view is
			// torn down.
			webView.loadUrl("about:blank");
			webView.destroy();
		}

		if(MainActivity.interstitialAd.isLoaded() & MainActivity.playCount >= 10) {
			MainActivity.playCount = 0;
			MainActivity.interstitialAd.show();
		}

		try{
			// The null check covers an activity whose initLayout failed before creating the
			// scheduler.
			if(scheduler!=null)	scheduler.shutdown();

		}catch (Exception ex){
			ex.printStackTrace();
		}

	}

	/**
	 * Builds the screen in independent try blocks: a failure in one step (layout, WebView,
	 * buttons, ad, scheduler) is printed and the later steps still run. onCreate calls it, and
	 * onConfigurationChanged calls it after every configuration change. Each call reuses the
	 * existing WebView and ad request and creates a new scheduler.
	 */
	public final void initLayout() {
		try {
			setContentView(R.layout.activity_playing);
			loadingText = findViewById(R.id.tvLoading);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {

			// Only the first call creates the WebView; later calls keep the page it already
			// loaded.
			if (webView == null) { webView = new WebView(this); }

			webviewPlace = findViewById(R.id.webviewPlace);
			webviewPlace.setBackgroundColor(Color.LTGRAY);
			// A view can have only one parent, so the placeholder is emptied before the WebView is
			// added; onConfigurationChanged also detaches it from the old layout before this runs.
			webviewPlace.removeAllViews();
			webviewPlace.addView(webView);

			// Read after addView because the parent LinearLayout supplies default layout params
			// when it adds a view that has none; width and height are then forced to fill the
			// placeholder.
			paramWeb = webView.getLayoutParams();
			paramWeb.width = ViewGroup.LayoutParams.MATCH_PARENT;
			paramWeb.height = ViewGroup.LayoutParams.MATCH_PARENT;

			webView.setLayoutParams(paramWeb);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try{
			bindButtons();

		}catch(Exception ex){
			ex.printStackTrace();
		}

		try {

			mAdView = findViewById(R.id.adView);

			// Built once and reused, so repeated initLayout calls only reload the banner with the
			// same request.
			if(adRequest == null){
				adRequest = new AdRequest.Builder().build();
			}

			mAdView.loadAd(adRequest);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {

			scheduler = Executors.newSingleThreadScheduledExecutor();
			countdownSeconds = 15; //15 detik
			// Both counters restart on every initLayout call, so a rotation restarts the loading
			// count.
			elapsedSeconds = 0;
			countdownTask = new LoadingIndicator(this);
			// First run comes after 1 second and then every second; the executor thread only posts
			// the task to the UI thread, so the task may update views.
			scheduler.scheduleAtFixedRate(() -> runOnUiThread(countdownTask), 1, 1, TimeUnit.SECONDS);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Looks up every control in the current layout and attaches its listeners, so it must run
	 * after setContentView; it also reloads KeyBindings and rebuilds keyCodes and both spinner
	 * adapters. Each key button returns true from its touch listener, consuming the event, and
	 * turns a press into a key-down and a lift into a key-up sent to the WebView.
	 */
	public final void bindButtons(){

		btn1 = findViewById(R.id.btn1);
		btn1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent motionEvent) {

				// handleTouchKey maps ACTION_DOWN to a key-down and ACTION_UP to a key-up; moves
				// and other actions send nothing.
				handleTouchKey(motionEvent, KeyEvent.KEYCODE_1);
				return true;
			}
		});
		// Reports the long click as handled; nothing else is done with it for this button.
		btn1.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				return true;
			}
		});

		btn2 = findViewById(R.id.btn2);
		btn2.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent motionEvent) {

				handleTouchKey(motionEvent, KeyEvent.KEYCODE_2);
				return true;
			}
		});
		btn2.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				return true;
			}
		});

		btn3 = findViewById(R.id.btn3);
		btn3.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent motionEvent) {

				handleTouchKey(motionEvent, KeyEvent.KEYCODE_3);
				return true;
			}
		});
		btn3.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				return true;
			}
		});

		btn4 = findViewById(R.id.btn4);
		btn4.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					// Same down and up mapping as handleTouchKey, written inline for the keys 4
					// through 0.
					if(event.getAction() == MotionEvent.ACTION_DOWN && webView != null){
						webView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_4));
					}

					if(event.getAction() == MotionEvent.ACTION_UP && webView != null){
						webView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,  KeyEvent.KEYCODE_4));
					}
				}
				catch (Exception ex){
					ex.printStackTrace();
				}
				return true;
			}
		});
		btn4.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});

		btn5 = findViewById(R.id.btn5);
		btn5.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					if(event.getAction() == MotionEvent.ACTION_DOWN && webView != null){
						webView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5));
					}

					if(event.getAction() == MotionEvent.ACTION_UP && webView != null){
						webView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,  KeyEvent.KEYCODE_5));
					}
				}
				catch (Exception ex){
					ex.printStackTrace();
				}
				return true;
			}
		});
		btn5.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});

		btn6 = findViewById(R.id.btn6);
		btn6.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					if(event.getAction() == MotionEvent.ACTION_DOWN && webView != null){
						webView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_6));
					}

					if(event.getAction() == MotionEvent.ACTION_UP && webView != null){
						webView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,  KeyEvent.KEYCODE_6));
					}
				}
				catch (Exception ex){
					ex.printStackTrace();
				}
				return true;
			}
		});
		btn6.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});

		btn7 = findViewById(R.id.btn7);
		btn7.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					if(event.getAction() == MotionEvent.ACTION_DOWN && webView != null){
						webView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7));
					}

					if(event.getAction() == MotionEvent.ACTION_UP && webView != null){
						webView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,  KeyEvent.KEYCODE_7));
					}
				}
				catch (Exception ex){
					ex.printStackTrace();
				}
				return true;
			}
		});
		btn7.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});

		btn8 = findViewById(R.id.btn8);
		btn8.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					if(event.getAction() == MotionEvent.ACTION_DOWN && webView != null){
						webView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_8));
					}

					if(event.getAction() == MotionEvent.ACTION_UP && webView != null){
						webView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,  KeyEvent.KEYCODE_8));
					}
				}
				catch (Exception ex){
					ex.printStackTrace();
				}
				return true;
			}
		});
		btn8.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});

		btn9 = findViewById(R.id.btn9);
		btn9.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					if(event.getAction() == MotionEvent.ACTION_DOWN && webView != null){
						webView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_9));
					}

					if(event.getAction() == MotionEvent.ACTION_UP && webView != null){
						webView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,  KeyEvent.KEYCODE_9));
					}
				}
				catch (Exception ex){
					ex.printStackTrace();
				}
				return true;
			}
		});
		btn9.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});

		btn0 = findViewById(R.id.btn0);
		btn0.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					if(event.getAction() == MotionEvent.ACTION_DOWN && webView != null){
						webView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0));
					}

					if(event.getAction() == MotionEvent.ACTION_UP && webView != null){
						webView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,  KeyEvent.KEYCODE_0));
					}
				}
				catch (Exception ex){
					ex.printStackTrace();
				}
				return true;
			}
		});
		btn0.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});

		//Y Button
		buttonY = findViewById(R.id.btnY);
		buttonY.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View  v, MotionEvent event) {

				handleTouchKey(event, KeyEvent.KEYCODE_Y);
				return true;
			}
		});
		buttonY.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				return true;
			}
		});

		//N Button
		buttonN = findViewById(R.id.btnN);
		buttonN.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View  v, MotionEvent event) {

				handleTouchKey(event, KeyEvent.KEYCODE_N);
				return true;
			}
		});
		buttonN.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				return true;
			}
		});

		//ShifT Button
		btnShift = findViewById(R.id.btnShift);
		btnShift.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {

				//release locked key when it is touched again
				if(shiftLocked)
				{
					// A touch on a locked Shift first sends the pending key-up and clears the
					// lock, then handleTouchKey forwards the touch: on ACTION_DOWN the page sees
					// an up and then a fresh down, and the lift sends the final up.
					sendKeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT);
					Snackbar.make(view, "Button Released", Snackbar.LENGTH_SHORT).show();
					shiftLocked = false;
				}

				handleTouchKey(event, KeyEvent.KEYCODE_SHIFT_LEFT);
				return true;
			}
		});
		btnShift.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {

				// Locks only while the lock checkbox is ticked: the key-down is sent with no
				// key-up, and shiftLocked records that Shift is held.
				if(cbxLock.isChecked()){
					//lock shift
					shiftLocked = true;
					sendKeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT);
					Snackbar.make(view, "Button Locked", Snackbar.LENGTH_SHORT).show();
				}
				return true;
			}
		});

		//Space Button
		btnSpace = findViewById(R.id.btnSpace);
		btnSpace.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {

				//release locked key when it is touched again
				if(spaceLocked)
				{
					// Same release-then-forward order as Shift, applied to Space.
					sendKeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SPACE);
					Snackbar.make(view, "Button Released", Snackbar.LENGTH_SHORT).show();
					spaceLocked = false;
				}

				handleTouchKey(event, KeyEvent.KEYCODE_SPACE);
				return true;
			}
		});
		btnSpace.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {

				if(cbxLock.isChecked()){
					//lock space
					spaceLocked = true;
					sendKeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE);
					Snackbar.make(view, "Button Locked", Snackbar.LENGTH_SHORT).show();
				}
				return true;
			}
		});

		//Ctrl Button
		btnCtrl = findViewById(R.id.btnCtrl);
		btnCtrl.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {

				//release locked key when it is touched again
				if(ctrlLocked)
				{
					sendKeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CTRL_LEFT);
					Snackbar.make(view, "Button Released", Snackbar.LENGTH_SHORT).show();
					ctrlLocked = false;
				}

				handleTouchKey(event, KeyEvent.KEYCODE_CTRL_LEFT);
				return true;
			}
		});
		btnCtrl.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {

				if(cbxLock.isChecked()){
					//lock ctrl
					ctrlLocked = true;
					sendKeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CTRL_LEFT);
					Snackbar.make(view, "Button Locked", Snackbar.LENGTH_SHORT).show();
				}
				return true;
			}
		});

		//Up Button
		iBtnUp = findViewById(R.id.iBtnUp);
		iBtnUp.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {

				//release locked key when it is touched again
				if(upLocked) {
					// Same release-then-forward order as Shift, applied to the Up arrow.
					sendKeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP);
					Snackbar.make(view, "Button Released", Snackbar.LENGTH_SHORT).show();
					upLocked = false;
				}

				handleTouchKey(event, KeyEvent.KEYCODE_DPAD_UP);

				return true;
			}
		});
		iBtnUp.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				// Up is the only arrow that can be locked; its key stays down until a touch on Up
				// or Center, unchecking the box, or onPause.
				if(cbxLock.isChecked()){
					//lock up
					upLocked = true;
					sendKeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP);
					Snackbar.make(view, "Button Locked", Snackbar.LENGTH_SHORT).show();
				}

				return true;
			}
		});

		//Down Button
		iBtnDown = findViewById(R.id.iBtnDown);
		iBtnDown.getSolidColor();
		iBtnDown.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {

				handleTouchKey(event, KeyEvent.KEYCODE_DPAD_DOWN);

				return true;
			}
		});
		iBtnDown.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				return true;
			}
		});

		//Down Left Button
		iBtnDownLeft = findViewById(R.id.iBtnDownLeft);
		iBtnDownLeft.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Diagonals send two keys per event: a press sends Down then Left key-downs, and
				// the lift sends both key-ups in the same order.
				handleTouchKey(event, KeyEvent.KEYCODE_DPAD_DOWN);
				handleTouchKey(event, KeyEvent.KEYCODE_DPAD_LEFT);
				return true;
			}
		});
		iBtnDownLeft.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				return true;
			}
		});

		//Down Right Button
		iBtnDownRight = findViewById(R.id.iBtnDownRight);
		iBtnDownRight.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				handleTouchKey(event, KeyEvent.KEYCODE_DPAD_DOWN);
				handleTouchKey(event, KeyEvent.KEYCODE_DPAD_RIGHT);
				return true;
			}
		});
		iBtnDownRight.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				return true;
			}
		});

		//Left Button
		iBtnLeft = findViewById(R.id.iBtnLeft);
		iBtnLeft.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {

				handleTouchKey(event, KeyEvent.KEYCODE_DPAD_LEFT);

				return true;
			}
		});
		iBtnLeft.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				return true;
			}
		});

		//Center Button
		iBtnCenter = findViewById(R.id.iBtnCenter);
		iBtnCenter.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {

				releaseAllKeys(view); //user release long-press click button, then lock key will release automatically.

				// Forwarded after releaseAllKeys, so the up events of locked keys reach the page
				// before Center's own key event.
				handleTouchKey(event, KeyEvent.KEYCODE_DPAD_CENTER);

				return true;
			}
		});
		iBtnCenter.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				return true;
			}
		});

		//Right Button
		iBtnRight = findViewById(R.id.iBtnRight);
		iBtnRight.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				handleTouchKey(event, KeyEvent.KEYCODE_DPAD_RIGHT);
				return true;
			}
		});
		iBtnRight.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				return true;
			}
		});

		//Up Left Button
		iBtnUpLeft = findViewById(R.id.iBtnUpLeft);
		iBtnUpLeft.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				handleTouchKey(event, KeyEvent.KEYCODE_DPAD_UP);
				handleTouchKey(event, KeyEvent.KEYCODE_DPAD_LEFT);
				return true;
			}
		});
		iBtnUpLeft.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				return true;
			}
		});

		//Up Right Button
		iBtnUpRight = findViewById(R.id.iBtnUpRight);
		iBtnUpRight.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				handleTouchKey(event, KeyEvent.KEYCODE_DPAD_UP);
				handleTouchKey(event, KeyEvent.KEYCODE_DPAD_RIGHT);
				return true;
			}
		});
		iBtnUpRight.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				return true;
			}
		});

		//MDP1 Button
		KeyBindings.loadKeyCodes();
		// Starts the spinner-edited fields from the bindings that loadKeyCodes just read.
		mdp1KeyCode = KeyBindings.mdp1KeyCode;
		mdp2KeyCode = KeyBindings.mdp2KeyCode;
		btnMdp1 = findViewById(R.id.btnMdp1);
		btnMdp1.getSolidColor();
		// Labels drop the KEYCODE_ prefix, so KEYCODE_SPACE shows as SPACE.
		btnMdp1.setText(KeyBindings.mdp1KeyName.replace("KEYCODE_", ""));
		btnMdp1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Reloads the bindings on each touch and sends KeyBindings.mdp1KeyCode; the
				// mdp1KeyCode field that spinner1 writes is not read here, so a spinner pick alone
				// does not change what this button sends.
				KeyBindings.loadKeyCodes();
				handleTouchKey(event, KeyBindings.mdp1KeyCode);
				return true;
			}
		});
		btnMdp1.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				return true;
			}
		});

		//btn mdp2 Button
		btnMdp2 = findViewById(R.id.btnMdp2);
		btnMdp2.setText(KeyBindings.mdp2KeyName.replace("KEYCODE_", ""));
		btnMdp2.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				KeyBindings.loadKeyCodes();
				// Same as btnMdp1, reading KeyBindings.mdp2KeyCode after a reload on each touch.
				handleTouchKey(event, KeyBindings.mdp2KeyCode);
				return true;
			}
		});
		btnMdp2.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				return true;
			}
		});

		//Layout stuff
		linearLayoutDPAD = findViewById(R.id.linearLayoutDPAD);
		linearLayoutNumeric = findViewById(R.id.linearLayoutNumeric);
		linearLayoutTombolKhusus = findViewById(R.id.linearLayoutTombolKhusus);
		linearLayoutManageMdp = findViewById(R.id.linearLayoutManageMDP);
		// The key-mapping panel starts hidden and only iBtnManageMDP opens it.
		linearLayoutManageMdp.setVisibility(View.GONE);

		iBtnShowHide = findViewById(R.id.iBtnShowHide);
		iBtnShowHide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Only the three key rows are toggled; the manage panel and the ad keep their own
				// visibility.
				if(controlsVisible){
					controlsVisible = false;
					linearLayoutDPAD.setVisibility(View.GONE);
					linearLayoutNumeric.setVisibility(View.GONE);
					linearLayoutTombolKhusus.setVisibility(View.GONE);
				}
				else{
					controlsVisible=true;
					linearLayoutDPAD.setVisibility(View.VISIBLE);
					linearLayoutNumeric.setVisibility(View.VISIBLE);
					linearLayoutTombolKhusus.setVisibility(View.VISIBLE);
				}

				linearLayoutNumeric.refreshDrawableState();
				linearLayoutTombolKhusus.refreshDrawableState();
				linearLayoutDPAD.refreshDrawableState();
			}
		});

		//Key code Stuff
		keyCodes = new ArrayList<HashMap<String, Integer>>();
		// KEYCODE_0 (7) through KEYCODE_SHIFT_RIGHT (60) gives 54 entries, and index i holds key
		// code i + 7; for example index 22 holds KEYCODE_A (29).
		for(int i=KeyEvent.KEYCODE_0; i<=KeyEvent.KEYCODE_SHIFT_RIGHT; i++){
			HashMap<String, Integer> item = new HashMap<String, Integer>();
			item.put("KEYCODE", i);
			keyCodes.add(item);
		}

		keyAdapter1 = new KeyCodeAdapter();
		keyAdapter2 = new KeyCodeAdapter();

		spinner1 = findViewById(R.id.spinner1);
		spinner1.setAdapter(keyAdapter1);
		spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				// The position maps back to a key code through keyCodes, so position 0 gives
				// KEYCODE_0 (7).
				mdp1KeyCode = keyCodes.get(i).get("KEYCODE");
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});

		spinner2 = findViewById(R.id.spinner2);
		spinner2.setAdapter(keyAdapter2);
		spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				mdp2KeyCode = keyCodes.get(i).get("KEYCODE");
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});

		//mdp manage stuff
		iBtnManageMDP = findViewById(R.id.iBtnManageMdp);
		iBtnManageMDP.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opening the panel reloads the stored bindings and moves each spinner to the
				// matching position, which the selection listeners then copy into mdp1KeyCode and
				// mdp2KeyCode.
				linearLayoutManageMdp.setVisibility(View.VISIBLE);

				KeyBindings.loadKeyCodes(); //reloading default keyCode
				selectedKeyIndex = indexOfKeyCode(KeyBindings.mdp1KeyCode);

				// A stored code outside 7 to 60 yields -1, and spinner1 then keeps its current
				// position.
				if(selectedKeyIndex!=-1)
					spinner1.setSelection(selectedKeyIndex);

				selectedKeyIndex = indexOfKeyCode(KeyBindings.mdp2KeyCode);
				spinner2.setSelection(selectedKeyIndex);
			}
		});

		btnSaveMDP = findViewById(R.id.btnSaveMDP);
		btnSaveMDP.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Stores each pick as a decimal string, for example Space (62) as "62", then
				// reloads the bindings and relabels both buttons from the reloaded names before
				// hiding the panel.
				KeyBindings.upsertSetting("mdp1", String.valueOf(mdp1KeyCode));
				KeyBindings.upsertSetting("mdp2", String.valueOf(mdp2KeyCode));
				KeyBindings.loadKeyCodes();

				btnMdp1.setText(KeyBindings.mdp1KeyName.replace("KEYCODE_", ""));
				btnMdp2.setText(KeyBindings.mdp2KeyName.replace("KEYCODE_", ""));

				linearLayoutManageMdp.setVisibility(View.GONE);
			}
		});

		//Lock Checkbox
		cbxLock = findViewById(R.id.cbxLock);
		cbxLock.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				// Checking the box only shows the hint; unchecking it releases every locked key at
				// once, so no key stays held after locking is turned off.
				if(b) {
					Snackbar.make(compoundButton, "You can lock Space, Ctrl, Shift and Up Button by Long Click", Snackbar.LENGTH_LONG).show();
				}
				else {
					releaseAllKeys(compoundButton);
				}
			}
		});
	}

	/**
	 * Linear search of keyCodes for the entry whose KEYCODE equals keyCode, giving its position or
	 * -1 when the code is absent or the list is empty; because the list is contiguous, code c is
	 * found at c - 7, so 62 gives 55.
	 */
	public int indexOfKeyCode(Integer keyCode){
		int index = 0, result = -1;

		if(keyCodes.size() > 0) {

			for(HashMap<String, Integer> item : keyCodes){
				if(keyCode.equals(item.get("KEYCODE"))){
					result = index;
					break;
				}

				index++;
			}

		}

		return result;
	}

	/**
	 * Sends one key-down or key-up of keycode straight to the WebView, apart from any touch; other
	 * action values and a null WebView send nothing, and dispatch exceptions are printed.
	 */
	public final void sendKeyEvent(int action, int keycode){
		try {
			if(action == KeyEvent.ACTION_DOWN
					& webView != null
					){
				webView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keycode));

			}

			if(action == KeyEvent.ACTION_UP
					& webView != null
					){
				webView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keycode));

			}

		}
		catch (Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Turns one touch event into a key event for keycode: ACTION_DOWN sends a key-down, ACTION_UP
	 * sends a key-up, and other actions such as ACTION_MOVE send nothing. A null WebView is
	 * skipped and exceptions are printed.
	 */
	public final void handleTouchKey(MotionEvent event, int keycode){
		try {

			if(event.getAction() == MotionEvent.ACTION_DOWN
					& webView!=null
					)
			{
				webView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keycode));

			}

			if(event.getAction() == MotionEvent.ACTION_UP
					& webView != null
					)
			{
				webView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keycode));

			}

		}
		catch (Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Sends a key-up for each locked key and clears its flag, showing one "All Button Released"
	 * message when at least one was locked; with nothing locked it has no effect. The view is only
	 * the anchor for the Snackbar.
	 */
	public final void releaseAllKeys(View view){
		if (shiftLocked | spaceLocked | ctrlLocked | upLocked)
			Snackbar.make(view, "All Button Released", Snackbar.LENGTH_SHORT).show();

		if(shiftLocked)
		{
			sendKeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT);
			shiftLocked = false;
		}

		if(spaceLocked)
		{
			sendKeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SPACE);
			spaceLocked = false;
		}

		if(ctrlLocked)
		{
			sendKeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CTRL_LEFT);
			ctrlLocked = false;
		}

		if(upLocked)
		{
			sendKeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP);
			upLocked = false;
		}
	}

	/**
	 * Rebuilds the layout for the new configuration while keeping the same WebView: it is detached
	 * from the old placeholder so the new one can take it, and the old scheduler stops before
	 * initLayout starts a new one, so one loading task runs at a time.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		webviewPlace.removeAllViews();
		scheduler.shutdown();

		super.onConfigurationChanged(newConfig);
		initLayout();
	}

	/**
	 * initLayout runs first because it creates the WebView; configuration and loading happen only
	 * when that worked, and a failure there is logged instead of ending the activity.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initLayout();

		try {
			if (webView != null) {
				configureWebView();
				Log.d("Scratch", "onCreate: Sukse configure webview");
				loadHtml();

			}

		}
		catch (Exception ex){
			Log.e("Scratch", "webView: " + ex.getMessage() + "\r\n" + ex.getStackTrace());
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Locked keys are released before pausing so the page does not go on treating them as
		// held; the WebView also anchors the release message.
		releaseAllKeys(webView);
		if(webView != null){
			// pauseTimers is process-wide and halts JavaScript timers in every WebView until
			// onResume calls resumeTimers.
			webView.pauseTimers();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(webView != null) {
			webView.resumeTimers();
		}
	}

	/**
	 * Sets up the WebView for the iframe page built by loadHtml: JavaScript, DOM storage and
	 * databases on, the cache bypassed, cookies accepted, http and https navigations kept out of
	 * the view, and console output logged. onCreate calls it before loadHtml so the first load
	 * uses these settings.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public final void configureWebView(){
		webView.setBackgroundColor(Color.TRANSPARENT);
		WebSettings webSettings = webView.getSettings();

		webSettings.setPluginState(WebSettings.PluginState.ON);

		//fitur javascript enabled on
		webSettings.setJavaScriptEnabled(true);

		//fitur perbesar diperkecil dihilangkan
		webSettings.setBuiltInZoomControls(false);
		webSettings.setDisplayZoomControls(true);
		webSettings.setLoadWithOverviewMode(false);
		webSettings.setUseWideViewPort(false);

		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAppCacheEnabled(true);
		// LOAD_NO_CACHE sends every request to the network instead of reading the cache.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		CookieManager.setAcceptFileSchemeCookies(true);
		CookieManager cookieManager = CookieManager.getInstance();
		// From Lollipop on, third-party cookies are set per WebView, so they are enabled for the
		// scratch.mit.edu iframe inside the inline page; older versions accept cookies only
		// through the global setting.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
			cookieManager.setAcceptThirdPartyCookies(webView, true);
		} else {
			cookieManager.setAcceptCookie(true);
		}

		// onPageFinished calls CookieSyncManager.getInstance, which needs this instance to exist
		// first.
		CookieSyncManager.createInstance(this);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true tells the WebView the app handled the URL, so the navigation is
				// dropped; other schemes return false and load in the view.
				boolean result = false;

				// http(s) navigations are not loaded inside the WebView
				if(
						url!= null
								&& (url.startsWith("http://") || url.startsWith("https://"))
						){
					result = true;
				}
				else {
					result = false;
				}
				return result;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Log.e("Scratch", description);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Flushes cookies to storage after each page finishes loading.
				CookieSyncManager.getInstance().sync();
				String[] as = url.split("/");

				String lastStr = as[as.length-1];
				String spLastStr = lastStr.split("\\?")[0];
			}
		});

		webView.requestFocus(View.FOCUS_DOWN);
		webSettings.setAllowFileAccess(true);

		// These two settings exist from Jelly Bean on and let pages loaded from file URLs read
		// other files and remote content.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			webSettings.setAllowUniversalAccessFromFileURLs(true);
			webSettings.setAllowFileAccessFromFileURLs(true);
		}

		webSettings.setAllowContentAccess(true);

		Log.i("Scratch", "Configurating webChromeClient");
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

				// Every console message is logged at error level with its source and line;
				// returning true marks it handled.
				Log.e("Scratch", "JavaScript log, " + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + ", " + consoleMessage.message());
				return true;
			}
		});
	}

	/**
	 * Puts the project id into the template and loads the result as inline HTML with loadData.
	 * Uri.encode percent-escapes the id, so an id such as 12/3 becomes 12%2F3 and cannot change
	 * the embed path. With an empty projectId the previous loadedHtml is loaded again.
	 */
	public final void loadHtml(){
		try{
			if(!"".equals(projectId)) {
				loadedHtml = htmlTemplate.replace("<<idProject>>", Uri.encode(projectId));
			}
			webView.loadData(loadedHtml, "text/html", "UTF-8");

		}
		catch(Exception ex){
			Log.e("Scratch", "reloadUrl: " + ex.getMessage() + "\r\n" + ex.getStackTrace());
		}
	}

	/**
	 * Spinner adapter over the outer keyCodes field, read on each call, so it follows whichever
	 * list bindButtons built last. Views are not recycled: each getView or getDropDownView call
	 * makes a new TextView showing the key name without KEYCODE_, for example 62 as SPACE.
	 * Observers are ignored, all items share id 0 and one view type, and isEmpty reports false
	 * whatever the list size.
	 */
	public class KeyCodeAdapter implements SpinnerAdapter {

		@Override
		public int getCount() {
			return keyCodes.size();
		}

		@Override
		public Object getItem(int i) {
			return keyCodes.get(i);
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver dataSetObserver) {

		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

		}

		@Override
		public View getDropDownView(int i, View view, ViewGroup viewGroup){
			TextView drawn = new TextView(getApplicationContext());
			int keyCode = keyCodes.get(i).get("KEYCODE");
			String lbl = KeyEvent.keyCodeToString(keyCode).replace("KEYCODE_", "");
			drawn.setText(lbl);
			return drawn;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			TextView drawn = new TextView(getApplicationContext());
			int keyCode = keyCodes.get(i).get("KEYCODE");
			String lbl = KeyEvent.keyCodeToString(keyCode).replace("KEYCODE_", "");
			drawn.setText(lbl);
			return drawn;
		}

		@Override
		public int getItemViewType(int i) {
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public boolean isEmpty() {
			return false;
		}
	}
}
