package jalsaza.pack.durak;

/**
 * Callback fired when a game ends, receiving the Panel of that game.
 */
public interface onGameFinishedListener {
	/**
	 * Event called when a game is finished.
	 */
	void onGameFinished(Panel panel);

}
