package jalsaza.pack.durak;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

/**
 * The game screen: a full screen Panel with no title bar. Panel sizes everything from the panel
 * size stored here, so it is stored before the Panel is created.
 */
public class GameActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		Display display = getWindowManager().getDefaultDisplay();
		Singletone.setScreenSizePanel(display.getWidth(), display.getHeight());

		// Singletone.showAppBrainOfferWall shows the offer wall over this screen.
		Singletone.getClientInstance().contextForAppBrain = this;

		setContentView(new Panel(this));
	}
}
