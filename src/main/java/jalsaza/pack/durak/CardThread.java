package jalsaza.pack.durak;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

import java.util.ArrayList;

/**
 * Drawing loop of the game: while running, moves the cards and draws the panel on the surface.
 * Started by Panel.surfaceCreated and stopped by surfaceDestroyed.
 */
public class CardThread extends Thread {

	private SurfaceHolder _surfaceHolder;
	private Panel _panel;
	private volatile boolean _run = false;

	public CardThread(Panel panel, ArrayList<Graphic> player1CardList,
			ArrayList<Graphic> player2CardList, ArrayList<Graphic> tableCardList) {
		_panel = panel;
		// The lists are the panel's own; the panel moves and draws them itself.
		_surfaceHolder = panel.getHolder();
	}

	public void setRunning(boolean run) {
		_run = run;
	}

	public SurfaceHolder getSurfaceHolder() {
		return _surfaceHolder;
	}

	@Override
	public void run() {
		Canvas c;
		while (_run) {
			c = null;
			try {
				c = _surfaceHolder.lockCanvas(null);
				synchronized (_surfaceHolder) {
					_panel.updatePhysics();
					// lockCanvas gives null while the surface is not valid; nothing is drawn then.
					if (c != null) {
						_panel.onDraw(c);
					}
				}
			} finally {
				// Posted in finally so the surface is not left locked if drawing throws.
				if (c != null) {
					_surfaceHolder.unlockCanvasAndPost(c);
				}
			}
		}
	}
}
