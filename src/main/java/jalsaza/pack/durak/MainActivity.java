/*
 * Builds the game's start menu entirely in code, with no layout file, and wires each menu button
 * to the next screen or to an outside page. onCreate first sets up the AppBrain ad service, then
 * fills the shared Singletone with the package name, the application context and the saved win and
 * loss counts. It records the screen size and sizes every view as a percentage of that size. After
 * the views are attached it loads a banner into a bottom container and sets the click handlers.
 */
package jalsaza.pack.durak;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appbrain.AdService;
import com.appbrain.AppBrain;
import com.appbrain.AppBrainBanner;
import com.appbrain.BannerListener;

public class MainActivity extends Activity {

	/**
	 * Shared instance. onCreate sets its myContext here, and Singletone.updateWins and
	 * updateLosses use that context to write preferences, so they depend on this activity having
	 * been created first.
	 */
	Singletone clientSingleton = Singletone.getClientInstance();

	Typeface font;

	private FrameLayout container;

	/**
	 * Stays null if AppBrain setup in onCreate throws, and the More Apps handler then relies on
	 * its own catch.
	 */
	AdService adsb = null;

	@Override
	public void onBackPressed() { // when user clicks on "back" button
		super.onBackPressed();
		// Shows an AppBrain interstitial as the menu is left through the back button.
		AppBrain.getAds().showInterstitial(this);
		finish();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Any failure in ad setup is swallowed so that the menu is still built; in that case adsb
		// keeps its null value.
		try {
			AppBrain.init(this);
			AppBrain.getAds().setPopupBorder(Color.parseColor("#145214"),
					AdService.BorderSize.MEDIUM);
			AppBrain.getSettings();

			adsb = AppBrain.getAds();

		} catch (Exception e) {
		}

		clientSingleton.packageName = getPackageName();
		clientSingleton.myContext = getApplicationContext();

		// -------------read number of wins and number of losses from memory---------------------------

		SharedPreferences settings = getApplicationContext()
				.getSharedPreferences("wins1", Context.MODE_PRIVATE);
		// Reads the same preferences file and key that Singletone.updateWins writes, so saved wins
		// survive restarts; the value is 0 on a first launch.
		clientSingleton.Wins = settings.getInt("scoreWins", 0);

		SharedPreferences settings2 = getApplicationContext()
				.getSharedPreferences("losses1", Context.MODE_PRIVATE);
		clientSingleton.Losses = settings2.getInt("scoreLosses", 0);

		font = Typeface.createFromAsset(getAssets(), "LETRRG.TTF");

		Display display = getWindowManager().getDefaultDisplay(); // get screen height & width
		int screenWidth = display.getWidth(); // deprecated
		int screenHeight = display.getHeight(); // deprecated

		// Publishes the size through static fields; until this call, Singletone.screenWidth and
		// screenHeight hold -1.
		Singletone.setScreenSize(screenWidth, screenHeight);

		// set main Background layout and orientation
		LinearLayout ln_ver = new LinearLayout(this);
		LayoutParams mMainLayoutParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		ln_ver.setLayoutParams(mMainLayoutParams);
		ln_ver.setOrientation(LinearLayout.VERTICAL);
		ln_ver.setBackgroundResource(R.drawable.bg2);
		ln_ver.setGravity(Gravity.CENTER);

		ImageView ivMainPic = new ImageView(this);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.durak512);
		ivMainPic.setImageBitmap(bitmap);

		// rotate image around its center
		RotateAnimation rotation = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotation.setDuration(3000); // Make rotation take 3 seconds.
		// A repeat count of 100 gives 101 runs of 3 seconds, about 303 seconds in all, after which
		// the image stops turning.
		rotation.setRepeatCount(100); // Repeat 100 times
		ivMainPic.startAnimation(rotation);

		// ----------ImageView & help Button------------------------
		LinearLayout ln_IVandButton = new LinearLayout(this);
		LayoutParams mainIVandButtonLayout = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		ln_IVandButton.setLayoutParams(mainIVandButtonLayout);
		ln_IVandButton.setOrientation(LinearLayout.HORIZONTAL);

		// An empty TextView acts as a left spacer. With the image at 55% and the help button at
		// 20%, the row's widths add up to the full screen. For example, a 480-pixel screen gives
		// 120 + 264 + 96 = 480.
		ln_IVandButton.addView(new TextView(this), (screenWidth * 25 / 100),
				(screenHeight * 40 / 100));
		ln_IVandButton.addView(ivMainPic, (screenWidth * 55 / 100),
				(screenHeight * 38 / 100));

		Button btnHelp = new Button(this);
		btnHelp.setBackgroundResource(R.drawable.btn_help);
		ln_IVandButton
				.addView(btnHelp, (screenWidth * 20 / 100),
						(screenHeight * 10 / 100));

		FrameLayout frame_IVandButton = new FrameLayout(this);
		frame_IVandButton.addView(ln_IVandButton);

		ln_ver.addView(frame_IVandButton);

		// The root is attached before the remaining buttons are added; they still appear because
		// they are added to the same ln_ver that is already showing.
		setContentView(ln_ver);

		Button btnStart = new Button(this);

		Button btnNoAds = new Button(this);

		Button btnMoreApps = new Button(this);

		btnStart.setBackgroundResource(R.drawable.custom6);
		btnNoAds.setBackgroundResource(R.drawable.custom6);
		btnMoreApps.setBackgroundResource(R.drawable.custom6);

		btnStart.setText("Play");
		btnStart.setTextColor(Color.parseColor("#F9F89D"));

		btnNoAds.setText("No Ads!!!");
		btnNoAds.setTextColor(Color.parseColor("#F9F89D"));

		btnMoreApps.setText("More Apps");
		btnMoreApps.setTextColor(Color.parseColor("#F9F89D"));

		btnStart.setTextSize(19f);
		btnNoAds.setTextSize(19f);
		btnMoreApps.setTextSize(19f);

		btnStart.setTypeface(font);
		btnMoreApps.setTypeface(font);
		btnNoAds.setTypeface(font);

		// -------------------table menu add buttons-------------------

		ln_ver.addView(btnStart, (screenWidth * 58 / 100),
				(screenHeight * 8 / 100));

		// Empty TextViews serve as vertical gaps of 2% of screen height between the menu buttons.
		// On an 800-pixel-high screen each gap is 16 pixels and each button is 64 pixels.
		ln_ver.addView(new TextView(this), (screenWidth),
				(screenHeight * 2 / 100));
		ln_ver.addView(btnNoAds, (screenWidth * 58 / 100),
				(screenHeight * 8 / 100));

		ln_ver.addView(new TextView(this), (screenWidth),
				(screenHeight * 2 / 100));
		ln_ver.addView(btnMoreApps, (screenWidth * 58 / 100),
				(screenHeight * 8 / 100));

		ln_ver.addView(new TextView(this), (screenWidth),
				(screenHeight * 2 / 100));

		// -------------------Review and Email-------------------------
		LinearLayout ln_emailAndReview = new LinearLayout(this);
		LayoutParams mainReviewLayout = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		ln_emailAndReview.setLayoutParams(mainReviewLayout);
		ln_emailAndReview.setOrientation(LinearLayout.HORIZONTAL);
		Button btnEmail = new Button(this);

		Button btnReview = new Button(this);

		btnReview.setBackgroundResource(R.drawable.star_red);

		btnEmail.setBackgroundResource(R.drawable.mail_red);

		ln_emailAndReview
				.addView(btnReview, (screenWidth * 23 / 100),
						(screenHeight * 11 / 100));
		ln_emailAndReview.addView(btnEmail, (screenWidth * 23 / 100),
				(screenHeight * 11 / 100));

		ln_emailAndReview.setGravity(Gravity.CENTER);

		FrameLayout frame_emailAndReview = new FrameLayout(this);
		frame_emailAndReview.addView(ln_emailAndReview);

		ln_ver.addView(frame_emailAndReview);
		// ----------------------------------------------------------

		ln_ver.addView(new TextView(this), (screenWidth),
				(screenHeight * 8 / 100));

		// The banner container must exist before loadAd runs, because loadAd starts by calling
		// container.removeAllViews().
		container = new FrameLayout(this);
		ln_ver.addView(container, (screenWidth), (screenHeight * 11 / 100));

		loadAd(); // Loads an ad.

		// clicking the Button btnStart will start the GameActivity
		btnStart.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					startActivity(new Intent(MainActivity.this,
							GameActivity.class));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// clicking the Button btnNoAds will open the market page of the
		// version without ads
		btnNoAds.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the store listing of a separate package id. If no app handles the market
				// scheme, startActivity throws, and the exception is printed instead of crashing.
				String myUrl = "market://details?id="
						+ "jalsaza.pack.durakfull";
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(myUrl));
				try {
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		// clicking the Button btnMoreApps will show the AppBrain offer wall
		btnMoreApps.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// If AppBrain setup failed, adsb is null here and the exception is swallowed,
					// so the button simply does nothing.
					adsb.showOfferWall(MainActivity.this);
				} catch (Exception e) {
				}
			}
		});

		// Click on the button btnEmail will load a dialog with the YES/NO
		// answers. If positive - will open the Email activity
		btnEmail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// -------------------------------------------------
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							try {
								// The target activity is resolved by name at run time from the
								// package name plus ".Email". If no such class exists,
								// ClassNotFoundException is printed and no screen opens.
								Class ourClass = Class
										.forName(getPackageName() + ".Email");
								Intent ourIntent = new Intent(MainActivity.this,
										ourClass);
								startActivity(ourIntent);
							} catch (ClassNotFoundException e) {
								e.printStackTrace();
							}
							break;

						case DialogInterface.BUTTON_NEGATIVE:
							// No button clicked
							break;
						}
					}
				};

				AlertDialog.Builder builder = new AlertDialog.Builder(
						MainActivity.this);
				builder.setMessage(
						"We would be very happy if you will help us improving this application!")
						.setPositiveButton("Send E-mail", dialogClickListener)
						.setNegativeButton("Cancel", dialogClickListener)
						.show();
				// ------------------------------------------------

			}
		});

		// clicking the Button btnHelp will show the HelpActivity explaining
		// the Game
		btnHelp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, HelpActivity.class));
			}
		});

		// clicking the Button btnReview will ask the user to rate this
		// application on the market
		btnReview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// -------------------------------------------------
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:

							// Builds the store link from this app's own package id, so the user
							// rates the app that is currently installed.
							String myUrl = "market://details?id="
									+ getPackageName();

							Intent intent = new Intent(Intent.ACTION_VIEW,
									Uri.parse(myUrl));
							try {
								startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}

							break;

						case DialogInterface.BUTTON_NEGATIVE:
							// No button clicked
							break;
						}
					}
				};

				AlertDialog.Builder builder = new AlertDialog.Builder(
						MainActivity.this);
				builder.setMessage(
						"If you liked this application, we would be very happy if you will rate us at the market!")
						.setPositiveButton("Rate", dialogClickListener)
						.setNegativeButton("Cancel", dialogClickListener)
						.show();
				// ------------------------------------------------

			}
		});

	}

	/**
	 * Replaces whatever is in the bottom container with a new AppBrain banner. Clearing the
	 * container first means that calling this again does not stack banners. The listener callbacks
	 * are empty, so a missing ad or a click on the ad changes nothing in this activity.
	 */
	private void loadAd() {

		container.removeAllViews();
		AppBrainBanner banner = new AppBrainBanner(this);
		banner.setBannerListener(new BannerListener() {
			@Override
			public void onAdRequestDone(boolean adAvailable) {
			}

			@Override
			public void onClick() {
			}
		});
		// Assign title, button text, design and colors by index.
		banner.setTitleIndex(0);
		banner.setButtonTextIndex(2);
		banner.setDesign(3);
		banner.setColors(5);
		container.addView(banner);
		// The ad is requested only after the banner has been styled and added to the container.
		banner.requestAd();
	}

}
