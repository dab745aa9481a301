package jalsaza.pack.durak;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows the result of a finished game. Closing it, by its continue button or by Back, lets
 * Panel's dismiss listener deal the next game.
 */
public class DialogNewGame extends Dialog {

	public DialogNewGame(Activity activity, String winStatus, int gameCount,
			String interstitialUnitId) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout ln_ver = new LinearLayout(activity);
		ln_ver.setOrientation(LinearLayout.VERTICAL);
		ln_ver.setGravity(Gravity.CENTER);

		TextView txtWinStatus = new TextView(activity);
		txtWinStatus.setText(winStatus);
		txtWinStatus.setTextColor(Color.WHITE);
		txtWinStatus.setTextSize(26f);
		txtWinStatus.setGravity(Gravity.CENTER);
		// As wide as most of the panel, so that the whole result shows on one line.
		ln_ver.addView(txtWinStatus, Singletone.screenWidthPanel * 80 / 100,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		Button btnContinue = new Button(activity);
		btnContinue.setBackgroundResource(R.drawable.btn_continue);
		// Same size as the game's buttons.
		ln_ver.addView(btnContinue, Singletone.screenWidthPanel * 22 / 100,
				Singletone.screenHeightPanel * 8 / 100);

		btnContinue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		setContentView(ln_ver);
	}
}
