/*
 * Shows the rules of Durak as one block of white text inside a scrolling view over the help
 * background, so the long text can be scrolled on small screens.
 */
package jalsaza.pack.durak;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Explains the game, built in code like the main menu. Back returns to the menu.
 */
public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A ScrollView accepts a single direct child, so the TextView is its only content; adding
		// more views would need a layout placed inside it.
		ScrollView scroll = new ScrollView(this);
		scroll.setBackgroundResource(R.drawable.helpbg);

		TextView txtHelp = new TextView(this);
		txtHelp.setTextColor(Color.WHITE);
		txtHelp.setTextSize(18f);
		// Padding is given in pixels, not scaled by density, and keeps the text off the screen
		// edges.
		txtHelp.setPadding(20, 20, 20, 20);
		// Each arrow button is named with its label in parentheses; MainActivityTest looks for
		// these exact phrases, such as Left arrow (OK), so rewording them breaks that test.
		txtHelp.setText("Durak is played against Android with 36 cards, from 6 up to the ace. "
				+ "Each player holds 6 cards. The card turned under the deck shows the trump suit.\n\n"
				+ "To attack, drag a card from your hand onto the table spot. The first card "
				+ "can be any card; after it you may only add cards whose rank is already on "
				+ "the table.\n\n"
				+ "To beat a card, drag onto it a higher card of the same suit, or a trump. A "
				+ "trump is beaten only by a higher trump.\n\n"
				+ "Left arrow (OK): the round is beaten. The cards on the table are discarded, "
				+ "the hands are filled up to 6 and the other player attacks.\n\n"
				+ "Up arrow (Pick): Android could not beat your card and gave up. You may add "
				+ "more cards of the ranks on the table, then Android picks up the table.\n\n"
				+ "Down arrow (Take): you can not beat Android's card, so you take the cards "
				+ "on the table and Android attacks again.\n\n"
				+ "When the deck is empty, whoever runs out of cards first wins. The last one "
				+ "holding cards is the durak, the fool, and loses.");

		scroll.addView(txtHelp);
		setContentView(scroll);
	}
}
