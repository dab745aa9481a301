/*
 * Checks the main menu by building MainActivity in Robolectric, clicking its views by child-index
 * paths, and then inspecting the intent each click started, the dialog it opened or the AppBrain
 * log lines. The static helpers menu, at, click, answer and logged are shared with GameTest, which
 * uses them to reach the game screen and to count offer wall requests.
 */
package jalsaza.pack.durak;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.appbrain.AppBrainBanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The menu's jobs, each from MainActivity's own buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	/**
	 * setup runs create, start and resume, so the returned menu is laid out and has read its saved
	 * scores.
	 */
	static MainActivity menu() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The menu's view at the given child indices under its content view. */
	static View at(Activity activity, int... path) {
		// Starts from the first child of android.R.id.content, the root of the activity's own
		// views, and each index steps one level down; at(menu, 7, 0, 1) is child 1 of child 0 of
		// child 7.
		View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		for (int i : path) {
			view = ((ViewGroup) view).getChildAt(i);
		}
		return view;
	}

	/** Clicks a menu button and returns the activity it started, or null. */
	static Intent click(Activity activity, int... path) {
		at(activity, path).performClick();
		// getNextStartedActivity takes the intent off the queue, so it returns null when the click
		// started nothing.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Clicks a button of the latest dialog and returns the activity it started, or null. */
	static Intent answer(Activity activity, int which) {
		// Acts on the most recent AlertDialog, so it must follow the click that opened it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		// Idling lets work posted by the button run before the started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	static int logged(String what) {
		int count = 0;
		// Counts the AppBrain-tagged messages that contain the given text.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppBrain")) {
			count += item.msg.contains(what) ? 1 : 0;
		}
		return count;
	}

	@Test
	public void menuShowsItsButtonsAndReadsSavedScores() {
		menu();
		assertEquals(0, Singletone.getClientInstance().Wins);
		assertEquals(0, Singletone.getClientInstance().Losses);

		Context app = RuntimeEnvironment.getApplication();
		// commit writes at once, so the next menu built reads 3 and 2.
		app.getSharedPreferences("wins1", Context.MODE_PRIVATE).edit().putInt("scoreWins", 3).commit();
		app.getSharedPreferences("losses1", Context.MODE_PRIVATE).edit().putInt("scoreLosses", 2)
				.commit();
		MainActivity menu = menu();
		assertEquals(3, Singletone.getClientInstance().Wins);
		assertEquals(2, Singletone.getClientInstance().Losses);
		assertEquals(480, Singletone.screenWidth);

		assertEquals("Play", ((TextView) at(menu, 1)).getText());
		assertEquals("No Ads!!!", ((TextView) at(menu, 3)).getText());
		assertEquals("More Apps", ((TextView) at(menu, 5)).getText());
		assertTrue(at(menu, 9, 0) instanceof AppBrainBanner);
		// The first row starts on screen and the last row ends within the root's height, so
		// nothing is pushed off the 800-high screen.
		assertTrue(at(menu, 0).getTop() >= 0);
		assertTrue(at(menu, 9).getBottom() <= at(menu).getHeight());
		// This test builds two menus and expects two banner messages.
		assertEquals(2, logged("banner"));
	}

	@Test
	public void playOpensTheGameFullScreen() {
		Intent intent = click(menu(), 1);
		assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());

		GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
		assertTrue(at(game) instanceof Panel);
		assertTrue((game.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(480, Singletone.screenWidthPanel);
		assertEquals(800, Singletone.screenHeightPanel);
		assertEquals(game, Singletone.getClientInstance().contextForAppBrain);
	}

	@Test
	public void helpExplainsTheGameAndItsArrows() {
		// Help sits at child 2 of a layout nested in the menu's first row.
		Intent intent = click(menu(), 0, 0, 2);
		assertEquals(HelpActivity.class.getName(), intent.getComponent().getClassName());

		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
		String text = ((TextView) at(help, 0)).getText().toString();
		assertTrue(text.contains("trump"));
		assertTrue(text.contains("Left arrow (OK)"));
		assertTrue(text.contains("Up arrow (Pick)"));
		assertTrue(text.contains("Down arrow (Take)"));
	}

	@Test
	public void mailSendsWhatWasTyped() {
		MainActivity menu = menu();
		// Mail asks first: the click starts nothing, and a negative answer starts nothing either.
		assertNull(click(menu, 7, 0, 1));
		assertNull(answer(menu, DialogInterface.BUTTON_NEGATIVE));

		click(menu, 7, 0, 1);
		// Only a positive answer opens the Email screen.
		Intent intent = answer(menu, DialogInterface.BUTTON_POSITIVE);
		assertEquals(Email.class.getName(), intent.getComponent().getClassName());

		Email email = Robolectric.buildActivity(Email.class, intent).setup().get();
		((EditText) email.findViewById(R.id.editTextTo)).setText("me@example.com");
		((EditText) email.findViewById(R.id.editTextSubject)).setText("Durak");
		((EditText) email.findViewById(R.id.editTextMessage)).setText("Nice game");
		email.findViewById(R.id.buttonSend).performClick();

		// Email sends through a chooser, so the ACTION_SEND intent is read from the chooser's
		// EXTRA_INTENT.
		Intent chooser = shadowOf(email).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("message/rfc822", sent.getType());
		assertArrayEquals(new String[] { "me@example.com" },
				sent.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Durak", sent.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Nice game", sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void rateOpensTheMarketPageOfThisApp() {
		MainActivity menu = menu();
		click(menu, 7, 0, 0);
		// Rate also asks first; a negative answer starts nothing.
		assertNull(answer(menu, DialogInterface.BUTTON_NEGATIVE));
		click(menu, 7, 0, 0);
		Intent intent = answer(menu, DialogInterface.BUTTON_POSITIVE);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The rate link points to the market page of this app's own package.
		assertEquals("market://details?id=jalsaza.pack.durak", intent.getDataString());
	}

	@Test
	public void noAdsOpensTheMarketPageOfTheFullVersion() {
		Intent intent = click(menu(), 3);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// No Ads opens the market page of a separate package without asking first.
		assertEquals("market://details?id=jalsaza.pack.durakfull", intent.getDataString());
	}

	@Test
	public void moreAppsAsksForTheOfferWallAndBackLeavesWithAnInterstitial() {
		MainActivity menu = menu();
		// More Apps starts no activity and logs one offer wall request.
		assertNull(click(menu, 5));
		assertEquals(1, logged("offer wall"));

		// Back logs one interstitial request and finishes the menu.
		menu.onBackPressed();
		assertEquals(1, logged("interstitial"));
		assertTrue(menu.isFinishing());
	}
}
