package jalsaza.pack.durak;

import android.content.Context;
import android.content.SharedPreferences;

import com.appbrain.AppBrain;

/**
 * Holder shared by the whole process for screen size, score counts and the application context.
 */
public class Singletone {
	protected static Singletone instance = null;
	
	/**
	 * -1 means MainActivity.onCreate has not yet stored the size.
	 */
	public static int screenWidth = -1;
	public static int screenHeight = -1;
	
	/**
	 * Panel size is kept apart from the full screen size and is set through setScreenSizePanel.
	 */
	public static int screenWidthPanel = -1;
	public static int screenHeightPanel = -1;
	
	Context contextForAppBrain;

	public String INTERSTITIAL_UNIT_ID = "";
	public String packageName = "";
	public Context myContext = null;
	/**
	 * -1 until MainActivity loads the saved counts.
	 */
	public int Wins = -1;
	public int Losses = -1;
	public String country = "";

	
	/**
	 * Needs myContext, which is set in MainActivity.onCreate, or this throws. commit() writes
	 * before returning.
	 */
	public void updateWins(int winsArg) {
		Wins = winsArg;
        // get shared preferences instance.
        SharedPreferences settings = myContext.getSharedPreferences("wins1", Context.MODE_PRIVATE);
        // Create sharedPreferences Editor instance
        SharedPreferences.Editor editor = settings.edit();
        // The file "wins1" and key "scoreWins" must match what MainActivity reads at startup.
        editor.putInt("scoreWins", Wins);
        // To save the changes i.e to persist the changes to Android
        // filesystem call editor.commit()
        editor.commit();

    }
	
	public void showAppBrainOfferWall() {
		AppBrain.getAds().showOfferWall(contextForAppBrain); 
	}
	
	public void updateLosses(int LossesArg) {
		Losses = LossesArg;
        // get shared preferences instance.
        SharedPreferences settings = myContext.getSharedPreferences("losses1", Context.MODE_PRIVATE);
        // Create sharedPreferences Editor instance
        SharedPreferences.Editor editor = settings.edit();
        // The file "losses1" and key "scoreLosses" must match what MainActivity reads at startup.
        editor.putInt("scoreLosses", Losses);
        // To save the changes i.e to persist the changes to Android
        // filesystem call editor.commit()
        editor.commit();

    }
	
	/**
	 * Creates the single instance on first call and returns it on every later call.
	 */
	public static Singletone getClientInstance() {
		if (instance == null) {
			instance = new Singletone();
		}
		return instance;
	}
	
	public static void setScreenSize(int screenWidth1, int screenHeight1) {
		screenWidth = screenWidth1;
		screenHeight = screenHeight1;	
	}
	
	public static void setScreenSizePanel(int screenWidth1, int screenHeight1) {
		screenWidthPanel = screenWidth1;
		screenHeightPanel = screenHeight1;		
	}
	
	
}
