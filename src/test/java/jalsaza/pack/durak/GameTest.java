/*
 * Drives whole games through Robolectric: each test opens the menu, presses Play, reaches the
 * Panel and then swaps the random deal for known hands through deal. Helpers read Panel's fields
 * directly, and reach cardList and player2Attack by reflection. Cards are found by name in a map
 * filled from every list before the lists are cleared. drop and press turn card names and button
 * shapes into down, move and up touches, and closeResult and winGame carry a game to its result
 * dialog. Assertions then read the lists, flags and toasts that Panel leaves behind.
 */
package jalsaza.pack.durak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The game's jobs and rules, played by touches on the Panel that MainActivity's Play opens. Cards
 * are named as their pictures without "zz": "6l" is the six of lev, "al" its ace.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {

	Panel panel;
	ArrayList<Graphic> deck;
	/**
	 * Keyed by picture name without its first two characters; deal adds to it and never clears it,
	 * so a card that has left every list is still found by name.
	 */
	Map<String, Graphic> cards = new HashMap<String, Graphic>();
	/**
	 * The one shared client instance, so counts set here are the ones Panel and the menu read.
	 */
	Singletone s = Singletone.getClientInstance();

	@SuppressWarnings("unchecked")
	@Before
	public void play() throws Exception {
		// Building GameActivity from the intent that Play started follows the same path a user
		// takes.
		MainActivity menu = MainActivityTest.menu();
		GameActivity game = Robolectric
				.buildActivity(GameActivity.class, MainActivityTest.click(menu, 1)).setup().get();
		// With no path, at gives the content view's first child, which is the Panel that
		// GameActivity sets.
		panel = (Panel) MainActivityTest.at(game);
		// deck is the Panel's own list object, so changes made through it reach the game directly.
		Field cardList = Panel.class.getDeclaredField("cardList");
		cardList.setAccessible(true);
		deck = (ArrayList<Graphic>) cardList.get(panel);
	}

	List<ArrayList<Graphic>> lists() {
		return Arrays.asList(deck, panel.player1CardList, panel.player2CardList, panel.tableCardList);
	}

	/**
	 * Deals known hands and deck in place of the random deal, with an empty table. Android opens
	 * at once when it attacks, as at the start of a game.
	 */
	void deal(String kozer, int attacker, String player1, String player2, String rest)
			throws Exception {
		// Names are gathered before anything is cleared, so cards placed by an earlier deal are
		// found again.
		for (List<Graphic> list : lists()) {
			for (Graphic card : list) {
				cards.put(card.getPicName().substring(2), card);
			}
		}
		// Index 0 of the table list is the drop spot, not a card; it is kept and put back first so
		// drop can still aim at tableCardList.get(0).
		Graphic shadow = panel.tableCardList.get(0);
		for (List<Graphic> list : lists()) {
			list.clear();
		}
		panel.tableCardList.add(shadow);
		shadow.getCoordinates().setX(panel.xshadow);
		shadow.getCoordinates().setY(panel.yshadow);
		// Hands are laid out from x 20 in steps of 60 on each player's start row; the deck keeps y
		// 0.
		fill(panel.player1CardList, player1, panel.yp1Start);
		fill(panel.player2CardList, player2, panel.yp2Start);
		fill(deck, rest, 0);
		panel.Kozer = kozer;
		panel.playerActive = attacker;
		// Counters and button flags are reset so that nothing from the random deal's opening
		// carries into the set-up round.
		panel.countCardPuttedPalyer2 = panel.countAttackP1 = 0;
		panel.giveMore = panel.isbOkVisible = panel.isbPickVisible = panel.isbTakeVisible = false;
		// The private opening move is invoked by reflection so the table already holds Android's
		// card, as it does after a real deal.
		if (attacker == 2) {
			Method attack = Panel.class.getDeclaredMethod("player2Attack");
			attack.setAccessible(true);
			attack.invoke(panel);
		}
	}

	/**
	 * Blank names from extra spaces are skipped, so "" gives an empty list; "6l 7a 9t" places
	 * cards at x 20, 80 and 140. A name absent from the map makes card null and fails at setX.
	 */
	void fill(List<Graphic> list, String names, int y) {
		int x = 20;
		for (String name : names.split(" ")) {
			if (!name.isEmpty()) {
				Graphic card = cards.get(name);
				card.getCoordinates().setX(x);
				card.getCoordinates().setY(y);
				list.add(card);
				x += 60;
			}
		}
	}

	/**
	 * Events carry zero times and meta state and go straight to onTouchEvent, without view
	 * dispatch.
	 */
	void touch(int action, int x, int y) {
		panel.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** Drags a hand card by its visible corner onto the table spot. */
	void drop(String name) {
		Graphic.Coordinates card = cards.get(name).getCoordinates();
		Graphic.Coordinates spot = panel.tableCardList.get(0).getCoordinates();
		// The press lands one pixel inside the card's top-left corner, and the move and release
		// land on the centre of the drop spot.
		touch(MotionEvent.ACTION_DOWN, card.getX() + 1, card.getY() + 1);
		touch(MotionEvent.ACTION_MOVE, spot.getTouchedX(), spot.getTouchedY());
		touch(MotionEvent.ACTION_UP, spot.getTouchedX(), spot.getTouchedY());
		// Idling runs work posted to the main thread during the touches, so its effects are
		// visible to the assertions that follow.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Taps the centre of the first button whose shape matches; an unknown shape sends no touch at
	 * all, and nothing reports it.
	 */
	void press(String shape) {
		for (Graphic button : panel.buttonList) {
			if (button.getShape().equals(shape)) {
				Graphic.Coordinates at = button.getCoordinates();
				touch(MotionEvent.ACTION_DOWN, at.getTouchedX(), at.getTouchedY());
				touch(MotionEvent.ACTION_UP, at.getTouchedX(), at.getTouchedY());
				return;
			}
		}
	}

	/**
	 * The bitmap matches the configured 480x800 screen; tests that end a game draw once before
	 * they look for the result dialog.
	 */
	void draw() {
		panel.onDraw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
	}

	/**
	 * True only if every named card is in the list; extra cards in the list do not matter.
	 */
	boolean holds(List<Graphic> list, String names) {
		for (String name : names.split(" ")) {
			if (!list.contains(cards.get(name))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The last entry is the card placed most recently, named without the first two characters of
	 * its picture name.
	 */
	String lastOnTable() {
		return panel.tableCardList.get(panel.tableCardList.size() - 1).getPicName().substring(2);
	}

	/** Draws the ended game and closes its result dialog by its button; returns the result. */
	String closeResult() {
		draw();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog's content frame holds the vertical layout, whose child 0 is the result text
		// and child 1 the continue button.
		ViewGroup content = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content))
				.getChildAt(0);
		TextView text = (TextView) content.getChildAt(0);
		// Fails if the laid-out text is taller than its view, meaning the result is cut off.
		assertTrue(text.getLayout().getHeight() <= text.getHeight());
		String result = text.getText().toString();
		((Button) content.getChildAt(1)).performClick();
		// Idling after the click lets the dismiss handling deal the next game before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
		return result;
	}

	/** Player 1 plays out the last card, which Android can not beat and picks up. */
	void winGame() throws Exception {
		// Android holds 6a and 7a and cannot beat al, and the deck is empty, so after Pick player
		// 1 has no cards left.
		deal("yaalom", 1, "al", "6a 7a", "");
		drop("al");
		press("pick");
	}

	@Test
	public void dealGivesSixCardsEachAndTurnsTheTrumpUnderTheDeck() {
		Set<String> dealt = new HashSet<String>();
		for (List<Graphic> list : lists()) {
			for (Graphic card : list) {
				dealt.add(card.getPicName());
			}
		}
		// Removing the drop spot leaves exactly the 36 distinct picture names.
		dealt.remove("zzshadow");
		assertEquals(36, dealt.size());
		assertEquals(24, deck.size());
		assertEquals(6, panel.player1CardList.size());
		// The trump shape is the shape of deck.get(0), the card turned under the deck.
		assertEquals(deck.get(0).getShape(), panel.Kozer);
		assertNotEquals(Arrays.asList("zz6l", "zz6a", "zz6t", "zz6y"),
				Arrays.asList(deck.get(0).getPicName(), deck.get(1).getPicName(),
						deck.get(2).getPicName(), deck.get(3).getPicName()));
		// Android opens at once when it attacks first.
		int opened = panel.playerActive == 2 ? 1 : 0;
		// If Android attacked, it holds 5 cards and the table holds the spot plus 1 card;
		// otherwise it holds 6 and the table holds only the spot.
		assertEquals(6 - opened, panel.player2CardList.size());
		assertEquals(1 + opened, panel.tableCardList.size());
		draw();
	}

	@Test
	public void attackTakesAnyCardThenOnlyRanksOnTheTable() throws Exception {
		// Android beats 6l with 7l. 9t is then refused because no 9 is on the table, while 7a is
		// accepted because a 7 lies there.
		deal("yaalom", 1, "6l 7a 9t", "7l 8a", "6t 7t 8t");
		drop("6l");
		assertEquals("7l", lastOnTable());
		assertTrue(panel.isbOkVisible);

		Graphic nine = cards.get("9t");
		int x = nine.getCoordinates().getX();
		drop("9t");
		assertEquals("Wrong Move", ShadowToast.getTextOfLatestToast());
		assertTrue(panel.player1CardList.contains(nine));
		// A refused card goes back to its own place in the hand, not only back into the list.
		assertEquals(x, nine.getCoordinates().getX());

		// 7 lies on the table as Android's answer.
		drop("7a");
		assertEquals("8a", lastOnTable());
		// The spot, 6l, 7l, 7a and 8a make five entries.
		assertEquals(5, panel.tableCardList.size());
	}

	@Test
	public void okDiscardsTheRoundRefillsPlayerFirstAndAndroidAttacks() throws Exception {
		// After OK the player refills first: 9t plus all four deck cards makes five, so the deck
		// is empty before Android's turn. Android, left with 8a and 10a, opens with 8a.
		deal("yaalom", 1, "6l 9t", "7l 8a 10a", "6a 7a 9a qa");
		drop("6l");
		press("ok");
		assertFalse(panel.player1CardList.contains(cards.get("6l")));
		assertTrue(holds(panel.player1CardList, "9t 6a 7a 9a qa"));
		assertEquals(0, deck.size());
		assertEquals(2, panel.playerActive);
		assertEquals("8a", lastOnTable());
		assertEquals(2, panel.tableCardList.size());
		assertTrue(panel.isbTakeVisible);
	}

	@Test
	public void pickMakesAndroidTakeTheTableAndThePlayerKeepsTheAttack() throws Exception {
		// Android holds no l card and no trump, so it gives up on 6l; the player then adds 6a,
		// whose rank is already on the table.
		deal("yaalom", 1, "6l 6a 9t", "7a 8a 10t", "jl ql kl al");
		drop("6l");
		assertEquals("I am picking up...", panel.txtGiveMore);
		assertTrue(panel.isbPickVisible);
		drop("6a");
		press("pick");
		assertTrue(holds(panel.player2CardList, "6l 6a 7a 8a 10t"));
		assertEquals(1, panel.tableCardList.size());
		assertEquals(1, panel.playerActive);
		assertFalse(panel.isbPickVisible);
		// Only the player refills: 9t plus the four deck cards makes five.
		assertEquals(5, panel.player1CardList.size());
	}

	@Test
	public void defendAndTake() throws Exception {
		// Android opens with 8t, the lower of its two non-trumps. 6l is refused because it does
		// not beat 8t, and 9t beats it.
		deal("yaalom", 2, "6l 9t 9a", "8t 9l", "6a 7a qa ka");
		assertEquals("8t", lastOnTable());
		drop("6l");
		assertEquals("Wrong Move", ShadowToast.getTextOfLatestToast());
		drop("9t");
		// Android adds the 9 that lies on the table.
		assertEquals("9l", lastOnTable());
		assertTrue(panel.isbTakeVisible);

		press("take");
		// Take moves all three table cards into the player's hand, and Android stays the attacker
		// and opens again, so the table holds the spot plus one card.
		assertTrue(holds(panel.player1CardList, "8t 9t 9l"));
		assertEquals(2, panel.playerActive);
		assertEquals(2, panel.tableCardList.size());
	}

	@Test
	public void wonGameIsSavedShownAndANewGameDealt() throws Exception {
		// Starting the win count at zero means the one win below must give exactly 1.
		s.updateWins(0);
		winGame();
		draw();
		// The drawing loop is in a frame while the result is closed; the new game waits for it.
		final int[] deckInFrame = new int[1];
		final CountDownLatch inFrame = new CountDownLatch(1);
		// The thread takes the holder lock that CardThread holds during a frame and keeps it for
		// 500 ms while closeResult runs on the test thread.
		Thread frame = new Thread() {
			@Override
			public void run() {
				synchronized (panel.getHolder()) {
					inFrame.countDown();
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
					}
					// Reading 0 here shows that the new deal did not refill the deck while the
					// lock was held.
					deckInFrame[0] = deck.size();
				}
			}
		};
		frame.start();
		inFrame.await();
		assertEquals("Player 1 Win!!!", closeResult());
		frame.join();
		assertEquals(0, deckInFrame[0]);
		assertEquals(1, s.Wins);
		// Once the lock is released, the new deal leaves 24 cards in the deck.
		assertEquals(24, deck.size());
		// One offer wall request is logged under the AppBrain tag for this game.
		assertEquals(1, MainActivityTest.logged("offer wall"));

		// Clearing the count in memory and reopening the menu shows that the win was saved and
		// read back.
		s.Wins = 0;
		MainActivityTest.menu();
		assertEquals(1, s.Wins);
	}

	@Test
	public void otherEndingsAndTheOfferWallEveryOtherGame() throws Exception {
		// Losses start at 4. Player 1 still holds 6a while Android and the deck are empty, which
		// counts as a loss.
		s.updateLosses(4);
		deal("yaalom", 1, "6a", "", "");
		draw();
		// Back closes the result dialog, and the stored loss count is already 5 after that.
		ShadowDialog.getLatestDialog().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, RuntimeEnvironment.getApplication()
				.getSharedPreferences("losses1", Context.MODE_PRIVATE).getInt("scoreLosses", 0));

		// All hands and the deck empty give the draw result, which leaves Losses at 5.
		deal("yaalom", 1, "", "", "");
		assertEquals("No one win", closeResult());
		assertEquals(5, s.Losses);
		// Two games ended in this test, but only one offer wall request is logged.
		assertEquals(1, MainActivityTest.logged("offer wall"));
		// Closing the result dealt a new game with six cards for the player.
		assertEquals(6, panel.player1CardList.size());
	}

	@Test
	public void eachListenerIsToldOfEachFinishedGame() throws Exception {
		// Each listener must be called once per finished game with this same panel, so two games
		// give 2 to each.
		final int[] told = new int[2];
		for (int i = 0; i < 2; i++) {
			final int listener = i;
			panel.registerGameFinishedListener(new onGameFinishedListener() {
				@Override
				public void onGameFinished(Panel finished) {
					assertEquals(panel, finished);
					told[listener]++;
				}
			});
		}
		winGame();
		closeResult();
		winGame();
		closeResult();
		assertEquals(2, told[0]);
		assertEquals(2, told[1]);
	}

	@Test
	public void drawingLoopMovesCardsUntilTheSurfaceGoes() throws Exception {
		SurfaceHolder holder = panel.getHolder();
		Graphic card = panel.player1CardList.get(0);
		// move sets a stop point and a speed of one tenth of the distance; for example, a card at
		// x 20 heading to 100 moves 8 per step. The card must end exactly on the stop point.
		move(card, 100, 200);
		panel.surfaceCreated(holder);
		waitAt(card, 100, 200);
		panel.surfaceDestroyed(holder);

		// With the loop stopped, nothing moves the card, so x stays at 100 for at least 100 ms.
		move(card, 150, 250);
		Thread.sleep(100);
		assertEquals(100, card.getCoordinates().getX());

		// The card reaching the new stop point shows that moving resumes after a second
		// surfaceCreated.
		panel.surfaceCreated(holder);
		waitAt(card, 150, 250);
		panel.surfaceDestroyed(holder);
	}

	void move(Graphic card, int x, int y) {
		// Changed under the holder lock that CardThread holds around updatePhysics, so a frame
		// never sees a half-set stop point and speed.
		synchronized (panel.getHolder()) {
			card.getCoordinates().stopPointX = x;
			card.getCoordinates().stopPointY = y;
			card.getSpeed().setX((x - card.getCoordinates().getX()) / 10);
			card.getSpeed().setY((y - card.getCoordinates().getY()) / 10);
		}
	}

	void waitAt(Graphic card, int x, int y) throws InterruptedException {
		// Polls every 10 ms for up to 200 tries, about two seconds, before the final check.
		for (int i = 0; i < 200 && !isAt(card, x, y); i++) {
			Thread.sleep(10);
		}
		assertTrue(isAt(card, x, y));
	}

	/** Read under the lock that the drawing loop moves the cards under. */
	boolean isAt(Graphic card, int x, int y) {
		synchronized (panel.getHolder()) {
			return card.getCoordinates().getX() == x && card.getCoordinates().getY() == y;
		}
	}

	/** Whether the player's card beats the card Android attacks with. */
	boolean beats(String defender, String attacker) throws Exception {
		// Android holds only the attacking card and the player only the defending card; the
		// dropped card stays on the table only if it beats the attack.
		deal("yaalom", 2, defender, attacker, "6a 7a");
		drop(defender);
		return panel.tableCardList.contains(cards.get(defender));
	}

	@Test
	public void playerBeatsWithAHigherCardOfTheSuitOrATrump() throws Exception {
		// With this Kozer, y cards act as trumps: 7y beats 9l, but al does not beat 9y. Cards of
		// other suits beat only higher cards of their own suit.
		assertTrue(beats("10l", "9l"));
		assertFalse(beats("6l", "9l"));
		assertFalse(beats("10a", "9l"));
		assertTrue(beats("7y", "9l"));
		assertTrue(beats("10y", "9y"));
		assertFalse(beats("8y", "9y"));
		assertFalse(beats("al", "9y"));
	}

	/** Android's answer to the player's card: the card it beats with, or "" when it gives up. */
	String answer(String attack, String hand) throws Exception {
		// 8t stays behind so the drop does not empty the player's hand.
		deal("yaalom", 1, attack + " 8t", hand, "6a 7a");
		drop(attack);
		// giveMore being true means Android gave up, which is returned as "".
		return panel.giveMore ? "" : lastOnTable();
	}

	@Test
	public void androidBeatsWithTheFirstHigherCardOfTheSuitElseAnyTrump() throws Exception {
		// Android uses the first higher card of the suit in hand order, as 7l over 9l; failing
		// that, a trump, as 7y. Against a trump it needs a higher trump, so 8y gives up on 9y.
		assertEquals("7l", answer("6l", "6y 7l 9l"));
		assertEquals("7y", answer("9l", "6l 7y 8y"));
		assertEquals("10y", answer("9y", "8y 10y"));
		assertEquals("", answer("9y", "6l 8y"));
		assertEquals("", answer("9l", "6l 10a"));
	}

	@Test
	public void androidOpensWithItsLowestNonTrumpAndAddsOnlyRanksOnTheTable() throws Exception {
		// Android opens with its lowest non-trump, 7l rather than 8t; holding only trumps, it
		// opens with its lowest trump, 6y.
		deal("yaalom", 2, "6a", "6y 7l 8t", "");
		assertEquals("7l", lastOnTable());
		deal("yaalom", 2, "6a", "6y 8y", "");
		assertEquals("6y", lastOnTable());

		// After 10l beats 9l, Android adds 10a, whose rank is already on the table.
		deal("yaalom", 2, "10l 6a", "9l 10y 10a", "7a 8a");
		drop("10l");
		assertEquals("10a", lastOnTable());

		// Nothing to add: the round is beaten and the player attacks.
		deal("yaalom", 2, "10l 6a", "9l 7y", "7a 8a");
		// 7y matches no rank on the table, so only the drop spot is left there.
		drop("10l");
		assertEquals(1, panel.playerActive);
		assertEquals(1, panel.tableCardList.size());
		assertFalse(panel.isbTakeVisible);
	}

	@Test
	public void pickIsForcedWhenAndroidHoldsNoMoreCardsThanTheAttack() throws Exception {
		// Android holds one card against one attack card and cannot beat it, so it picks up at
		// once without waiting for more.
		deal("yaalom", 1, "6l 9t", "7a", "8t");
		drop("6l");
		assertTrue(holds(panel.player2CardList, "6l 7a"));
		assertFalse(panel.giveMore);

		// With two cards Android waits, and the second attack card makes the counts equal, so it
		// picks up straight after 6a.
		deal("yaalom", 1, "6l 6a 9t", "7a 8a", "8t");
		drop("6l");
		assertTrue(panel.giveMore);
		drop("6a");
		assertTrue(holds(panel.player2CardList, "6l 6a 7a 8a"));
		assertEquals(1, panel.tableCardList.size());
	}
}
