/*
 * Runs a two-player card game of the Durak kind on a SurfaceView, pitting the touch user (player
 * 1) against a computer hand (player 2), with the deck, both hands, the table and the buttons each
 * held as a list of Graphic objects. The constructor sizes paints and bitmaps from the Singletone
 * screen sizes, and initialize deals and lays out a game. The same lists are handed to a
 * CardThread that surfaceCreated starts and surfaceDestroyed joins. Touches drive play: a card
 * dropped on the shadow card goes to player1Attack, player1Answer or playerToTable, which call
 * player2Attack, bOk, bPick and takeCardsFromKupa in turn. onDraw paints each frame and, once the
 * deck and a hand are empty, opens a DialogNewGame whose dismissal runs btnContinue to score and
 * redeal. pointerToShadow marks where the next table card lands and shifts by shadowMoveX and
 * shadowMoveY as cards arrive.
 */
package jalsaza.pack.durak;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Panel extends SurfaceView implements SurfaceHolder.Callback {
	
	/**
	 * Holds the shape of deck index 0, which doOnStart sets after the deal; player1Answer,
	 * player1Attack and player2Attack compare card shapes against it.
	 */
	String Kozer;
	int buttonHeight, buttonWidth;
	/**
	 * originX and originY keep where the dragged card started, so a rejected drop can put it back;
	 * xshadow and yshadow are the shadow card's home spot after each round.
	 */
	int originX, originY,xp1, yp1,xp2,yp2,xshadow,yshadow;
	/**
	 * Horizontal step between cards in a hand, recomputed by UpdatePlayerCardPlaces as usable
	 * width divided by hand size.
	 */
	int distanceP1;
	int distanceP2;
	int xp1Start,yp1Start,xp2Start,yp2Start;
	/**
	 * Zero means player2Attack opens a fresh lead; any other value makes it add cards matching a
	 * number already on the table.
	 */
	int countCardPuttedPalyer2;
	/**
	 * Incremented once per finished-game dialog; btnContinue checks its parity.
	 */
	int gameCount = 0;
	/**
	 * onDraw sees the end state on every frame, so this flag lets only one dialog be queued; the
	 * dialog's dismiss listener sets it back to true.
	 */
	boolean showDialogNewGame = true;
	
	String  txtGiveMore;
	String  txtWrongMove;
	String wrongMove;
	/**
	 * txtWrongMove is set to wrongMove on a rejected drop and cleared on an accepted one;
	 * onTouchEvent compares the two to decide whether the computer plays on.
	 */
	String winStatus;
	
	private CardThread _thread;
	/**
	 * _currentGraphic is the card being dragged and is set back to the placeholder temp after each
	 * drop; originGraphic is the card found under the finger on ACTION_DOWN.
	 */
	private Graphic _currentGraphic = null , originGraphic = null , temp = null;
	/**
	 * pointerToShadow is the shadow Graphic inside tableCardList, whose coordinates are the drop
	 * target and the landing spot of the next table card; pointerToBlueCard only supplies the
	 * card-back bitmap for player 2's hand and the deck.
	 */
	private Graphic pointerToShadow = null, pointerToBlueCard = null;
	
	/**
	 * Bitmaps keyed by drawable resource id and scaled once in fillBitmapCache, so every card
	 * Graphic shares an already sized bitmap.
	 */
	private Map<Integer, Bitmap> _bitmapCache = new HashMap<Integer, Bitmap>();
	
	private ArrayList<Graphic> _graphics = new ArrayList<Graphic>();
	/**
	 * The deck: index 0 is the card shown turned sideways, and every draw takes from the end of
	 * the list.
	 */
	private ArrayList<Graphic> cardList = new ArrayList<Graphic>();
	ArrayList<Graphic> player1CardList = new ArrayList<Graphic>();
	ArrayList<Graphic> player2CardList = new ArrayList<Graphic>();
	/**
	 * After every reset, index 0 holds the shadow card; cards played in a round follow it.
	 */
	ArrayList<Graphic> tableCardList = new ArrayList<Graphic>(); 
	ArrayList<Graphic> buttonList = new ArrayList<Graphic>(); 

	/**
	 * Set when a button is hit; ACTION_UP clears it when no card was being dragged.
	 */
	boolean buttonClickecd = false;
	/**
	 * True from an ACTION_DOWN that lands on a player 1 card until the matching ACTION_UP.
	 */
	boolean touchedSomething = false;
	Paint textPaint = new Paint(); 
	Paint textPaintBlack = new Paint();
	Paint textPaintRed = new Paint();
	Paint textPaintWhite = new Paint();
	Paint textPaintWhite2 = new Paint();
	
	/**
	 * countAttackP1 counts the cards player 1 has put down in the current attack and is compared
	 * with player 2's hand size to force a pick-up.
	 */
	int shadowMoveX, shadowMoveY,countAttackP1=0,countAttackP2=0;
	
	/**
	 * True once player 2 cannot beat a card; while it holds, player 1's drops go through
	 * playerToTable with no reply, until bPick hands the table to player 2.
	 */
	boolean giveMore = false;
	boolean firstTimeDraw = true,isbOkVisible=false,isbPickVisible=false,isbTakeVisible=false,isBtnContinueVisible=false;
	
	/**
	 * These counters are local; the score drawn on screen comes from s.Wins and s.Losses.
	 */
	int wins=0,losses=0;
	
	String txtWins = "Wins";
	String txtLosses = "Losses";
	
	/**
	 * Built with the view and used to post the wrong-move Toast.
	 */
	Handler handler = new Handler();
	
	Singletone s = Singletone.getClientInstance();
	
	/**
	 * Each listener is called by GameFinished when a finished game's dialog closes.
	 */
	List<onGameFinishedListener> listeners = new ArrayList<onGameFinishedListener>();
	
	 Typeface font;
	 
	 
	 /**
	  * 1 means player 1 attacks and the computer defends; 2 means the computer attacks and player
	  * 1 answers. bOk swaps it at the end of each round.
	  */
	 int playerActive;
	 
	 /**
	  * Sets up paints, picks who starts, fills the bitmap cache, deals a game and builds the
	  * drawing thread. fillBitmapCache has to run before the card-back Graphic and initialize,
	  * because both read bitmaps from the cache and doOnStart reads card heights.
	  */
	 public Panel(Context context) {
		 super(context);
		 Log.i("DURAK", "Alex - The Durak game is starting!");
		 // With screenHeightPanel 480, textSize is 14 (14.4 truncated) and textSizeBig is 33 (33.6
		 // truncated).
		 int textSize = Singletone.screenHeightPanel * 3 / 100;
		 int textSizeBig = Singletone.screenHeightPanel * 7 / 100;
		 font = Typeface.createFromAsset(context.getAssets(), "DroidSerif-Regular.ttf");
		 textPaint.setARGB(205, 154, 10, 250);
		 textPaint.setTextAlign(Align.CENTER);
		 textPaint.setTextSize(textSize);
		 textPaint.setTypeface(font); 
		 
		 textPaintBlack.setColor(Color.BLACK);
		 textPaintBlack.setTextAlign(Align.CENTER);
		 textPaintBlack.setTextSize(textSizeBig);
		 textPaintBlack.setTypeface(font); 
		 
		 textPaintWhite.setColor(Color.WHITE);
		 textPaintWhite.setTextAlign(Align.LEFT);
		 textPaintWhite.setTextSize(textSize);
		 textPaintWhite.setTypeface(font); 
		 
		 textPaintWhite2.setColor(Color.WHITE);
		 textPaintWhite2.setTextAlign(Align.CENTER);
		 textPaintWhite2.setTextSize(textSizeBig);
		 textPaintWhite2.setTypeface(font); 
		 
		 
	     // nextInt(2) gives 0 or 1, so playerActive is 1 or 2; a 2 makes doOnStart open with a
	     // computer attack.
	     playerActive = new Random().nextInt(2) + 1;
	     
	     temp = new Graphic (_bitmapCache.get(R.drawable.zzal)); 
		 originGraphic = new Graphic (_bitmapCache.get(R.drawable.zzal)); 
		 setValues();
		 fillBitmapCache();
		 // Looks the card-back drawable up by name in s.packageName; the id it returns is the key
		 // fillBitmapCache stored the scaled bitmap under.
		 int resID = getResources().getIdentifier("zzbackblue", "drawable", s.packageName);
 	     pointerToBlueCard = new Graphic(this._bitmapCache.get(resID),0,"blue","zzbackblue",0,0);
	 	 initialize();
	 	 // Registering the callback is what makes surfaceCreated start the thread and
	 	 // surfaceDestroyed stop it.
	 	 getHolder().addCallback(this); 
	 	 // The thread gets references to the live hand and table lists, not copies made here.
	 	 _thread = new CardThread(this,player1CardList,player2CardList,tableCardList);	 	 
	 	 setFocusable(true); 
	}
	 
	
	/**
	 * Resets fields, empties both hands and the table, builds and shuffles a 36-card deck, deals
	 * six cards to each player from its end (leaving 24), puts the shadow card at table index 0
	 * and lays everything out. The deck list itself is not cleared here; every caller reaches this
	 * with cardList empty: the constructor, and each btnContinue branch, which all require an
	 * empty deck.
	 */
	private void initialize()
	{
			setValues();
			while (player1CardList.size()>0) 				
			{
				player1CardList.remove(0);
			}
			
			while (player2CardList.size()>0) 
				
			{
				player2CardList.remove(0);
			}
			
			while (tableCardList.size()>0)
			{
				tableCardList.remove(0);
			}
			
			fillCards();
			shuffleArray(cardList);	
			firstFillCardsPlayer(player1CardList,1);	 		
			firstFillCardsPlayer(player2CardList,2);	 		
			 
			
			
			// The shadow card must be table index 0, because doOnStart sets the Y of
			// tableCardList.get(0).
			addCardToTable(tableCardList,"zzshadow",xshadow,yshadow);
			
			
			doOnStart();		
	}
	
	/**
	 * Puts positions, offsets, flags and texts back to their starting values. With
	 * screenWidthPanel 800 and screenHeightPanel 480, shadowMoveX is 56, shadowMoveY is 38 (38.4
	 * truncated) and xshadow is 40. yp1Start and yp2Start start at 0 and are recomputed in
	 * doOnStart from card height.
	 */
	private void setValues()
	{
		originX=0;
		originY=0;
		
		//player 1 start place
		xp1 = 20;
	    yp1 = 350;
	    
	    //player 2 start place
	    xp2 = 20;
	    yp2 = 0;
	    distanceP1 = 20;
	    distanceP2 = 20;
	    xp1Start=20;
		yp1Start=0;
		xp2Start=20;
		yp2Start=0;
		countCardPuttedPalyer2 = 0;
			
		giveMore = false;
		firstTimeDraw = true;
		isbOkVisible=false;
		isbPickVisible=false;
		isbTakeVisible=false;
		shadowMoveX = Singletone.screenWidthPanel * 7 / 100;
		shadowMoveY = Singletone.screenHeightPanel * 8 / 100;
		xshadow = Singletone.screenWidthPanel * 5 / 100;
	    yshadow = 0;
		 
		Kozer = "";
			    
		txtGiveMore = "";
		txtWrongMove="";
		wrongMove ="Wrong move!";
		winStatus = "";
	}
	
	/**
	 * Listeners are appended and never removed; a listener registered twice is called twice.
	 */
	public void registerGameFinishedListener(onGameFinishedListener listener) {
		this.listeners.add(listener);
	}
	
	
	/**
	 * Each listener call is made while holding the lock on the object returned by
	 * _thread.getSurfaceHolder().
	 */
	protected void GameFinished(Panel gameView) {
		 for (onGameFinishedListener listener:listeners)
		 synchronized(_thread.getSurfaceHolder()) {
		 listener.onGameFinished(gameView);
		 };
	}
	
	/**
	 * Checks the three end states first, then paints back to front: background, score label,
	 * give-more text, table cards, player 2 card backs, player 1 faces, the deck and the visible
	 * buttons. Any exception while drawing a group is rethrown unchecked.
	 */
	@Override
	public void onDraw(Canvas canvas) { 
		
		
		
		// Deck empty and player 1 out of cards while player 2 still holds some: player 1 has won.
		// btnContinue later counts this as a win by testing the same condition.
		if (cardList.size() == 0 && player1CardList.size() == 0 && player2CardList.size() > 0) 
		{
			isBtnContinueVisible=true;
			if (showDialogNewGame)
			{
				showDialogNewGame = false;
				
				((Activity)getContext()).runOnUiThread(new Runnable() {
					@Override
	                public void run() {
					gameCount++;
					final DialogNewGame myDialog = new DialogNewGame((Activity)getContext(),"Player 1 Win!!!",gameCount,s.INTERSTITIAL_UNIT_ID);
					
					myDialog.setOnDismissListener(new OnDismissListener() {
						 
						@Override
						public void onDismiss(DialogInterface dialog) {
							// Closing the dialog scores the game and redeals through btnContinue;
							// the flag is reset after that, so the next finished game can show its
							// own dialog.
							btnContinue();
							showDialogNewGame = true;
				    		}
					});
	    	 		
					myDialog.show();
					Window window = myDialog.getWindow();
					window.setBackgroundDrawableResource(R.color.translucent_black);
	    	     }
				});	 
			}
		}
		
		
		// Mirror case: player 2 is out first while player 1 still holds cards, which btnContinue
		// counts as a loss.
		if (cardList.size() == 0 && player2CardList.size() == 0 && player1CardList.size()> 0)
		{
			isBtnContinueVisible = true;
			
			if (showDialogNewGame)
			{
				showDialogNewGame = false;
				
				((Activity)getContext()).runOnUiThread(new Runnable() {
					@Override
	                public void run() {
					 gameCount++;
					final DialogNewGame myDialog = new DialogNewGame((Activity)getContext(),"Android Win!!!",gameCount,s.INTERSTITIAL_UNIT_ID);
			 		
					myDialog.setOnDismissListener(new OnDismissListener() {
						 
						@Override
						public void onDismiss(DialogInterface dialog) {
							btnContinue();
							showDialogNewGame = true;
				    		}
					});
					
					myDialog.show();
					Window window = myDialog.getWindow();
					window.setBackgroundDrawableResource(R.color.translucent_black);
	    	     }
				});	 
			}
		}
		
		
		// Both hands and the deck are empty at once, so no one wins and btnContinue only redeals.
		if (cardList.size() == 0 && player1CardList.size()== 0 && player2CardList.size()== 0)
		{
			isBtnContinueVisible=true;
			if (showDialogNewGame)
			{
				 showDialogNewGame = false;
				
				((Activity)getContext()).runOnUiThread(new Runnable() {
					@Override
	                public void run() {
					 gameCount++;
					final DialogNewGame myDialog = new DialogNewGame((Activity)getContext(),"No one win",gameCount,s.INTERSTITIAL_UNIT_ID);
			 		
					myDialog.setOnDismissListener(new OnDismissListener() {
						 
						@Override
						public void onDismiss(DialogInterface dialog) {
							btnContinue();
							showDialogNewGame = true;
				    		}
					});
					
					myDialog.show();
					Window window = myDialog.getWindow();
					window.setBackgroundDrawableResource(R.color.translucent_black);
	    	     }
				});	 
			}
		}
		
		// The wood bitmap is scaled to the full panel in fillBitmapCache, so drawing it first
		// covers the whole previous frame.
		canvas.drawBitmap(_bitmapCache.get(R.drawable.wood), 0, 0, null);
		
		// With screenWidthPanel 800 and screenHeightPanel 480, the label sits at (560, 336), the
		// wins line at (600, 360) and the losses line at (600, 379).
		int XplaceLabel = Singletone.screenWidthPanel - Singletone.screenWidthPanel * 30 / 100;
		int YplaceLabel = Singletone.screenHeightPanel * 70 / 100;
		
		int XplaceWins = Singletone.screenWidthPanel - Singletone.screenWidthPanel * 25 / 100;
		int YplaceWins =YplaceLabel + Singletone.screenHeightPanel * 5 / 100;
		
		canvas.drawBitmap(_bitmapCache.get(R.drawable.label), XplaceLabel, YplaceLabel, null);
		canvas.drawText(txtWins + ": " + s.Wins, XplaceWins, YplaceWins, textPaintWhite);
		canvas.drawText(txtLosses + ": " + s.Losses, XplaceWins, YplaceWins+  Singletone.screenHeightPanel * 4 / 100, textPaintWhite);
	
		
		canvas.drawText(txtGiveMore, canvas.getWidth()*40/100, 155, textPaintWhite);
			
		try {
			
			for (Graphic g : tableCardList) {
				
				Bitmap bitmap = g.getBitmap();
				Graphic.Coordinates coords = g.getCoordinates();
				canvas.drawBitmap(bitmap,coords.getX(), coords.getY(), null);
				 
			}
			
			
		} catch (Exception e) {
			 
			throw new RuntimeException(e);
		}
			
		try {
			
			// Player 2's cards are drawn with the card-back bitmap at each card's own coordinates,
			// so its faces stay hidden.
			for (Graphic g : player2CardList) {
				
				Graphic.Coordinates coords = g.getCoordinates();
				canvas.drawBitmap(pointerToBlueCard.getBitmap(),coords.getX(), coords.getY(), null);
				 
			}
			
			
		} catch (Exception e) {
			 
			throw new RuntimeException(e);
		}

		try {
			
			for (Graphic g : player1CardList) {
				
				Bitmap bitmap = g.getBitmap();
				Graphic.Coordinates coords = g.getCoordinates();
				canvas.drawBitmap(bitmap,coords.getX(), coords.getY(), null);
				 
			}
			
			
		} catch (Exception e) {
			 
			throw new RuntimeException(e);
		}
		
		
		try {
			// Deck index 0 is drawn rotated by -90 degrees and shifted left by half its width so
			// it shows beside the pile; the rest are drawn as backs shifted right by
			// screenWidthPanel / 40, which is 20 at width 800.
			for(int i = 0 ; i <= cardList.size()-1;i++)
			{
					
				Bitmap bitmap = cardList.get(i).getBitmap();
				Graphic.Coordinates coords = cardList.get(i).getCoordinates();
				
				if(i==0)
				{
						Matrix mat = new Matrix();
					    mat.postRotate(-90);
					    Bitmap bMapRotate = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
					    canvas.drawBitmap(bMapRotate ,coords.getX()-(bitmap.getWidth() / 2) ,coords.getY(), null); 
				}		
				else
				{
					canvas.drawBitmap(pointerToBlueCard.getBitmap() ,coords.getX()+ Singletone.screenWidthPanel / 40, coords.getY(), null);
				}
					
			}
			
			// The number of cards left in the deck is drawn at the touched coordinates of the
			// deck's last card.
			if(cardList.size()>0)
			{
				canvas.drawText(""+cardList.size(), 
						cardList.get(cardList.size()-1).getCoordinates().getTouchedX() + Singletone.screenWidthPanel / 40, 
						cardList.get(cardList.size()-1).getCoordinates().getTouchedY(), textPaintWhite2); 
			}
		
		} catch (Exception e) {
			 
			throw new RuntimeException(e);
		}
		
		 
		try {
			// While the continue state is on, the ok, pick and take buttons are not drawn,
			// matching onTouchEvent, which ignores them then.
			for(Graphic g : buttonList)
			{
					
						if(!isBtnContinueVisible)
						{
							if(g.getShape().equals("ok") && isbOkVisible)
							{
								Bitmap bitmap = g.getBitmap();
								Graphic.Coordinates coords = g.getCoordinates();
								canvas.drawBitmap(bitmap , coords.getX(),coords.getY(), null); 
							}
							
							if(g.getShape().equals("pick") && isbPickVisible)
							{
								Bitmap bitmap = g.getBitmap();
								Graphic.Coordinates coords = g.getCoordinates();
								canvas.drawBitmap(bitmap , coords.getX(),coords.getY(), null); 
							}
							if(g.getShape().equals("take") && isbTakeVisible)
							{
								Bitmap bitmap = g.getBitmap();
								Graphic.Coordinates coords = g.getCoordinates();
								canvas.drawBitmap(bitmap , coords.getX(),coords.getY(), null); 
							}
						}	
						
			}
		} catch (Exception e) {
			
			throw new RuntimeException(e);
		}
		
		
	}
	
	/**
	 * Finishes the deal: places both hands, the shadow card, the buttons and the deck, records
	 * Kozer, and lets the computer lead if it starts. It needs a non-empty player1CardList, since
	 * heights come from its first card.
	 */
	private void doOnStart() {
		
		 
	    int height=Singletone.screenHeightPanel;
	    int width=Singletone.screenWidthPanel;
	    
	     
			 // With screenHeightPanel 480 and a card height of 81, yp2Start is 57, yp1Start is 399
			 // so player 1's cards touch the bottom edge, and yshadow is 297 - 81 = 216.
			 yp2Start = Singletone.screenHeightPanel * 12 /100;
			 yp1Start = height-player1CardList.get(0).getBitmap().getHeight();
			
			 yshadow = Singletone.screenHeightPanel * 62/100-player1CardList.get(0).getBitmap().getHeight();
			 
			 tableCardList.get(0).getCoordinates().setY(yshadow);
			 
			
			 fillButtons();
		
		
		
		UpdatePlayerCardPlaces(player1CardList,1);					
		UpdatePlayerCardPlaces(player2CardList,2);
	    
		firstTimeDraw=false;
		//place the deck; the first card is the trump
		int ScaleX = 0;
		int ScaleY = 0;
	 
		// Each deck card steps right by width/320 and down by height/480 to look stacked. At 800
		// by 480 with 144-pixel-wide cards, card 0 sits at x = 800 - 32 - 216 = 552 and y = 81 + 5
		// + 57 = 143, and each next card is 2 pixels right and 1 pixel down.
		for(int i = 0 ; i <= cardList.size()-1;i++)
		{
			if(i==0)
			{
				Kozer=cardList.get(i).getShape();
			}	
			cardList.get(i).getCoordinates().setX(width-width * 4/100-cardList.get(i).getBitmap().getWidth()*3/2+ScaleX);
			cardList.get(i).getCoordinates().setY(cardList.get(i).getBitmap().getHeight()+5+ScaleY+ Singletone.screenHeightPanel * 12 /100);  
			ScaleX = ScaleX + (width/320);
			ScaleY = ScaleY + (height/480);
		}
		
		// When the computer starts, it leads at once, before player 1 can touch anything.
		if (playerActive == 2) 
		{
			player2Attack();
		}
		
		 
		 // Laid out again because player2Attack may have taken a card from player 2's hand.
		 UpdatePlayerCardPlaces(player1CardList,1);																							
		 UpdatePlayerCardPlaces(player2CardList,2);	 																								
	}

	/**
	 * Whatever picture name is passed, the card gets the zzshadow bitmap, shape "shadow" and
	 * number 0, and becomes the new pointerToShadow, so any earlier shadow object is no longer the
	 * drop target.
	 */
	private void addCardToTable(ArrayList<Graphic> cards, String CardPicName,int x, int y)
	{
		int resID = getResources().getIdentifier("zzshadow", "drawable", s.packageName);
		Graphic a  = new Graphic(this._bitmapCache.get(resID),0,"shadow",CardPicName,x,y);
		
		 
		
		cards.add(a);
    	pointerToShadow = a;
	}
  
	/**
	 * Ends a round with the table discarded: clears the table, puts a new shadow card at its home,
	 * refills both hands and passes the attack. When player 1 was attacking, the computer attacks
	 * straight away; when the computer was attacking, play waits for player 1's next drop.
	 */
	public void bOk() 
	{
			txtWrongMove = "";
			
			while (tableCardList.size() > 0) {
				tableCardList.remove(0);
			}
			
			addCardToTable(tableCardList,"zzshadow",xshadow,yshadow);
			takeCardsFromKupa();
			isbOkVisible = false;
	
			switch (playerActive) 
			{
				case 1: {
					
					countAttackP1 = 0;
					playerActive = 2;
					player2Attack();
					break;
				}
			
				case 2: {
					countAttackP2 = 0;
					playerActive = 1;
					break;
				}
	
				}
		
	}
	
	/**
	 * Only acts after player 1 has won the exchange (giveMore): player 2 takes every table card,
	 * hands are refilled and the attack count starts over. playerActive is left as it is, so
	 * player 1 attacks again.
	 */
	public void bPick() 
	{
		txtWrongMove = "";
		
		if(giveMore==true) 
	  	{
			txtGiveMore = "";
			pickUpCards(player2CardList,2);
			giveMore=false; 
		
			takeCardsFromKupa();
			countAttackP1 = 0;
		}
		isbPickVisible = false;
	}
  	
	/**
	 * Runs while locked on the SurfaceHolder, the same object btnContinue locks, so game state
	 * isn't changed by both at once. ACTION_DOWN checks the buttons and then picks up a card,
	 * ACTION_MOVE drags it, and ACTION_UP decides whether the drop on the shadow card is a legal
	 * move.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) { 

		synchronized (getHolder()){

		if (event.getAction() == MotionEvent.ACTION_DOWN) 
		{					
			try {
					
				 
					for (Graphic btn:buttonList)
					{
						// Hit tests use strict inequalities, so touches exactly on a button edge
						// miss. With a button at x 312 and width 176, x must lie from 313 to 487.
						if (btn.getPicName().equals("btn_continue") && isBtnContinueVisible)
						{	
									int  buttonXStart = btn.getCoordinates().getX(); 
									int  buttonXEnd = btn.getCoordinates().getX() + btn.getBitmap().getWidth();
									int  buttonYStart = btn.getCoordinates().getY(); 
									int  buttonYEnd = btn.getCoordinates().getY() + btn.getBitmap().getHeight();
							  
									if (buttonXStart < (int) event.getX() && (int) event.getX() < buttonXEnd) 
									{ 
										if (buttonYStart < (int) event.getY() && (int) event.getY() < buttonYEnd) 
										{
											buttonClickecd = true; 
											break;
										}
									}
						}
						
						// The ok, pick and take buttons answer only while the continue state is
						// off.
						if(!isBtnContinueVisible)
						{	
							if (btn.getShape().equals("ok") && isbOkVisible)
							{	
									
								int  buttonXStart = btn.getCoordinates().getX(); 
								int  buttonXEnd = btn.getCoordinates().getX() + btn.getBitmap().getWidth();
								int  buttonYStart = btn.getCoordinates().getY(); 
								int  buttonYEnd = btn.getCoordinates().getY() + btn.getBitmap().getHeight();
						  
								if (buttonXStart < (int) event.getX() && (int) event.getX() < buttonXEnd) 
								{ 
									if (buttonYStart < (int) event.getY() && (int) event.getY() < buttonYEnd) 
									{
											buttonClickecd = true; 
											bOk();
											
											break;
									}
								}
							}
							
							
							if (btn.getShape().equals("pick") && isbPickVisible)
							{
								
								int  buttonXStart = btn.getCoordinates().getX(); 
								int  buttonXEnd = btn.getCoordinates().getX() + btn.getBitmap().getWidth();
								int  buttonYStart = btn.getCoordinates().getY(); 
								int  buttonYEnd = btn.getCoordinates().getY() + btn.getBitmap().getHeight();
						  
								if (buttonXStart < (int) event.getX() && (int) event.getX() < buttonXEnd) 
								{ 
									if (buttonYStart < (int) event.getY() && (int) event.getY() < buttonYEnd) 
									{
										buttonClickecd = true; 
										bPick();	
										break;
									}
								}
							}	
							
							
							if (btn.getShape().equals("take") && isbTakeVisible)
							{
								int  buttonXStart = btn.getCoordinates().getX(); 
								int  buttonXEnd = btn.getCoordinates().getX() + btn.getBitmap().getWidth();
								int  buttonYStart = btn.getCoordinates().getY(); 
								int  buttonYEnd = btn.getCoordinates().getY() + btn.getBitmap().getHeight();
						  
								if (buttonXStart < (int) event.getX() && (int) event.getX() < buttonXEnd) 
								{ 
									if (buttonYStart < (int) event.getY() && (int) event.getY() < buttonYEnd) 
									{
										buttonClickecd = true; 
										// Take: player 1 picks up the table.
										// countCardPuttedPalyer2 goes back to 0 so the computer's
										// next attack is a fresh lead, hands are refilled, and the
										// computer attacks again.
										pickUpCards(player1CardList,1);
										isbTakeVisible = false;
										
										countCardPuttedPalyer2 = 0;
										takeCardsFromKupa();
										player2Attack();
										
										break;
									 }
								}
								
							}
						
						}	
					
					}
					
					// Runs even after a button was handled, so a touch may hit a button and pick
					// up a player 1 card in the same press.
					originGraphic =  getGraphic(event.getX(), event.getY());
					if (originGraphic != null)
					{
						originX = originGraphic.getCoordinates().getX();
						originY = originGraphic.getCoordinates().getY();
						_currentGraphic = originGraphic;
						touchedSomething = true; 
					}
					else 
					{
						touchedSomething = false; 
					}									
				} catch (Exception e) {					
					throw new RuntimeException(e);
				}
		}	
		else
		{
			// Dragging within 50 pixels of the top edge snaps the card back to its start;
			// otherwise the finger position is stored through setTouchedX and setTouchedY.
			if (event.getAction() == MotionEvent.ACTION_MOVE)
			{
				try {
					if (touchedSomething)
					{ 
									
							if ((int) event.getY() < 50)
							{  
								_currentGraphic.getCoordinates().setX(originX);
								_currentGraphic.getCoordinates().setY(originY);
							} 
							else
							{
								_currentGraphic.getCoordinates().setTouchedX(((int) event.getX()));
								_currentGraphic.getCoordinates().setTouchedY( ((int) event.getY()));
							}
							 
					}
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
					 
			}
			else if (event.getAction() == MotionEvent.ACTION_UP)
			{
				try {
					
					if (touchedSomething)
					{
							touchedSomething = false;
							
							
							 
							 
						  	// The drop counts only if the dragged card's rectangle overlaps the
						  	// shadow card's rectangle.
						  	boolean cllision = checkCollisionWithShadow(_currentGraphic, pointerToShadow);
						    
						   
						    
						    
							  // Player 1 attacking: the first card of a round is always accepted,
							  // because the table holds only the shadow card (size 1); after that
							  // the card's number must already be on the table.
							  if (cllision && playerActive == 1 && ( isLegalCard(_currentGraphic) || tableCardList.size()==1))
							  {
								  countAttackP1++;
								  txtWrongMove="";
								  _currentGraphic.getCoordinates().setX( pointerToShadow.getCoordinates().getX());
								  _currentGraphic.getCoordinates().setY( pointerToShadow.getCoordinates().getY());
								  
								  // After the computer has given up, each added card goes straight
								  // to the table. Once countAttackP1 reaches player 2's hand size,
								  // bPick runs by itself: for example, with 3 cards in player 2's
								  // hand, the third card added triggers it.
								  if(giveMore == true && playerActive == 1)
								  {
									  playerToTable(_currentGraphic, pointerToShadow);
									  if(player2CardList.size()<=countAttackP1)
									  {
										  bPick();
									  }
								  }
								  else if(playerActive == 1)
								  {
									  player1Attack(_currentGraphic, pointerToShadow);	
								  }  
							  }
							 else if (cllision && playerActive == 2)
							 {
								 player1Answer();
								 
								 if(!txtWrongMove.equals(wrongMove)){	 player2Attack();}
								 else
								 {
									 _currentGraphic.getCoordinates().setX(originX);
									 _currentGraphic.getCoordinates().setY(originY);
								 }
							 }
							 else  
							 {
								 _currentGraphic.getCoordinates().setX(originX);
								 _currentGraphic.getCoordinates().setY(originY);
								 
								 if (cllision)
								 {
										txtWrongMove = wrongMove;
										
										handler.post(new Runnable(){
											
										    @Override
										    public void run()  {
										        Toast toast = Toast.makeText(getContext(),  "Wrong Move", Toast.LENGTH_LONG);
										        toast.setGravity(Gravity.CENTER, 0, 0);
										        toast.show();
										 
										    }
										});
								 }
								
							 }	 
						 	
						 
					   // Swaps in the placeholder so the card just dropped is no longer treated as
					   // dragged.
					   _currentGraphic = temp;	
					 	 
					}
					else 
					{
						buttonClickecd = false;
					}
					
					
						 
					
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
						
			}	
		}	
		return true;
	}
	}
	
	
	
	private void btnContinue() {
		
		// Runs on the UI thread; the lists are refilled under the drawing loop's lock.
		synchronized (getHolder()){
		
		// Every finished game closes its dialog through here, so each listener hears of it once.
		GameFinished(this);
		
		// gameCount has already been raised by the dialog, so this is true after games 1, 3, 5 and
		// so on.
		if((gameCount + 1) % 2 == 0)
		{ 
			s.showAppBrainOfferWall();
		}	
		
		// Only one of these branches can run: the first initialize fills the deck to 24 cards
		// again, so the later conditions, which need an empty deck, become false.
		if ((cardList.size() == 0 && player1CardList.size()== 0 && player2CardList.size() > 0))
		  {  
		    s.updateWins( s.Wins + 1);  
			initialize(); 
		  } 
		  
		  if ((cardList.size() == 0 && player2CardList.size()== 0 && player1CardList.size() > 0))
		  { 
			// losses is a local counter only; the score shown on screen comes from s.updateLosses.
			losses++; 
			s.updateLosses(s.Losses  + 1);  
			initialize();
		  } 
		 
		  if (cardList.size() == 0 && player1CardList.size() == 0 && player2CardList.size() == 0)
		    initialize();
		  
		  
		  
		  // Clearing this brings the ok, pick and take buttons back for both drawing and touch.
		  isBtnContinueVisible = false;
		}
	}


	
	/**
	 * Moves every non-shadow table card into the given hand. The table is then emptied and a new
	 * shadow card made at its home, so the coordinates reset on the old shadow object are
	 * discarded along with it. The hand is then sorted and laid out again.
	 */
	private void pickUpCards(ArrayList<Graphic> playerCards, int playerNumber) 
	{
		int max = tableCardList.size() - 1;
		for (int i = 0; i <= max; i++) 
		{
			Graphic a = tableCardList.get(i);
			
			if (!a.getPicName().equals("zzshadow")) 
			{
				playerCards.add(a);
			} 
			else 
			{
				a.getCoordinates().setX(xshadow);
				a.getCoordinates().setY(yshadow);
			}

		}

		while (tableCardList.size() > 0)
		{
			tableCardList.remove(0);
		}
		
		addCardToTable(tableCardList, "zzshadow", xshadow, yshadow);

		UpdatePlayerCardPlaces(playerCards, playerNumber);
	} 
 
	/**
	 * Sorts the hand by Graphic's natural order and spaces the cards evenly across the screen from
	 * the player's start point, then stores the next free x in xp1 or xp2.
	 */
	private void UpdatePlayerCardPlaces(ArrayList<Graphic> playerCards, int playerNumber) 
	{ 
		int x = 0; 
		int y = 0;
		int distance = 0;
		//check if this affects game
		Collections.sort(playerCards);

		int screenWidth = 0;
		if (playerCards.size() > 0)
		{ 
			// The width left for card origins is the screen width minus one card width minus 3, so
			// the last card stays on screen. At width 800 with 144-pixel cards this is 653; six
			// cards give a step of 108 and origins 20, 128, ..., 560.
			screenWidth = Singletone.screenWidthPanel - playerCards.get(0).getBitmap().getWidth() - 3;	
		}
		
			
		if (playerNumber == 1)
		{
			if (playerCards.size() != 0) {
				
				distanceP1 = screenWidth / playerCards.size();   
			}
			else
			{
				// An empty player 1 hand gets step 1, so there is no division by zero.
				distanceP1 = 1;
			}
			
			distance = distanceP1;
	
		}

		if (playerNumber == 2) 
		{
			distanceP2 = screenWidth / playerCards.size();
			
			distance = distanceP2;
		
		}

		switch (playerNumber)
		{
			case 1: {
				x = xp1Start;
				y = yp1Start;
				break;
			}
			case 2: {
				x = xp2Start;
				y = yp2Start;
				break;
			}
		}

		for (int i = 0; i <= playerCards.size() - 1; i++) {
			Graphic a = playerCards.get(i);
			a.getCoordinates().setX(x);
			a.getCoordinates().setY(y);
			x = x + distance;
		}

		switch (playerNumber) 
		{
			case 1: {
				xp1 = x;
				yp1 = y;
				break;
			}
			case 2: {
				xp2 = x;
				yp2 = y;
				break;
			}
		}
	}
	
	
	
	/**
	 * True when any table card has the same number. The shadow card has number 0 and deck cards
	 * run 6 to 14, so the shadow card never matches.
	 */
	private boolean isLegalCard(Graphic a) //meybe have some mistake here check the logic
	{
		
		boolean numberExistInTable = false;
		
		for(Graphic card :tableCardList)
		{
			if( a.getCardNumber() == card.getCardNumber())
			{
				numberExistInTable = true;
				break;
			}
		}			
		  
		
		 return numberExistInTable;
	}
	
	/**
	 * Moves the matching card, found by picture name, from player 1's hand to the table. While
	 * giveMore holds, the shadow moves right by shadowMoveX so the next added card lands beside
	 * this one.
	 */
	private void playerToTable(Graphic _currentGraphic, Graphic pointerToShadow)
	{
		boolean found = false;
		for (int i = 0 ; i <= player1CardList.size()-1; i++)
		{
			 Graphic a = player1CardList.get(i);
			 
			 if(a.getPicName().equals(_currentGraphic.getPicName()))
			 {
				 tableCardList.add(a); 
				 player1CardList.remove(i);
				 found = true;
				 break;
			 }
		}
		
	 	 
		if (found && giveMore == true)
		{  
			pointerToShadow.getCoordinates().setX( pointerToShadow.getCoordinates().getX() + shadowMoveX);
		} 
		

	}
	
	/**
	 * Computer attack, and a no-op when its hand is empty. A fresh lead plays the first card whose
	 * shape is not Kozer, or card 0 if all are Kozer. A follow-up plays the first non-Kozer card
	 * whose number is on the table. When no follow-up exists, the round ends through bOk.
	 */
	private void player2Attack()
	{
		
		 if (player2CardList.size() > 0)
         {
			boolean foundCardNotKozer = false;
		    
		    
		    if (countCardPuttedPalyer2 == 0)    //first attak startAttack
		     {
		    	int i = 0;
		    	
		    	while (i <=  player2CardList.size() - 1)
		    	{
		    		Graphic a =  player2CardList.get(i);
		    		
		            if (!a.getShape().equals(Kozer)) //try to put not kozer card
		            {
		               
		                tableCardList.add(a);
		                player2CardList.remove(i);
		                
		                int stratPointX =a.getCoordinates().getX();
                		int stratPointY =a.getCoordinates().getY();
                
                		int stopPointX = pointerToShadow.getCoordinates().getX();
                		int stopPointY = pointerToShadow.getCoordinates().getY();
                
                		a.getCoordinates().stopPointX = stopPointX;
                		a.getCoordinates().stopPointY = stopPointY;
                		
                		
                		// The lead card moves a tenth of the distance per updatePhysics step: from
                		// (20, 57) to (40, 216) the speed is x 2 and y 15 (159 / 10 truncated).
                		int diff = stopPointX - stratPointX;
                		int amplitude = diff/10;
                		a.getSpeed().setX(amplitude);
                		
                		amplitude = (stopPointY - stratPointY)/10;
                		a.getSpeed().setY(amplitude);
                		
                		
                		
		                // Moving the shadow down puts player 1's answer below the attack card:
		                // with the shadow at (40, 216), the lead lands there and the shadow goes
		                // to (40, 254).
		                pointerToShadow.getCoordinates().setY( pointerToShadow.getCoordinates().getY() + shadowMoveY);  
		                
		                countCardPuttedPalyer2++;
		                isbTakeVisible = true;
		                foundCardNotKozer = true;
		                break;
		            }
		            i++;
		        }
		    	
		    	if (foundCardNotKozer == false) //all cards are kozer put one kozer
		        {
		    		Graphic a =  player2CardList.get(0);
		    		
		            tableCardList.add(a);
		            player2CardList.remove(0);
		            a.getCoordinates().setX( pointerToShadow.getCoordinates().getX());
		            a.getCoordinates().setY( pointerToShadow.getCoordinates().getY());
		            pointerToShadow.getCoordinates().setY( pointerToShadow.getCoordinates().getY() + shadowMoveY);
		            countCardPuttedPalyer2++;
		            isbTakeVisible = true;
		        }
		    	
		    	return;
		     }
		     else
		     {
		    	// cardFound is set only when a match breaks out of the loop at once, so it never
		    	// carries over to the next hand card.
		    	boolean cardFound = false;
		    	
		    	int i = 0;
		    	 
		    	while (i <=  player2CardList.size() - 1)
		    	{
		    		Graphic a =  player2CardList.get(i);
		    	 
		    		 
		    		for(Graphic graphic:tableCardList) 
		    		{
		    			if( a.getCardNumber() == graphic.getCardNumber() && !a.getShape().equals(Kozer))
		    			{
		    				cardFound = true;
		    				break;
		    			}
		    		}
		    		
		    		if (cardFound==true)
		            {
		            	 
		                tableCardList.add(a);
		                player2CardList.remove(i);
		                a.getCoordinates().setX( pointerToShadow.getCoordinates().getX());
		                a.getCoordinates().setY( pointerToShadow.getCoordinates().getY());
		                pointerToShadow.getCoordinates().setY( pointerToShadow.getCoordinates().getY() + shadowMoveY); 
		                isbTakeVisible = true;
		                
		                break;
		            }
		    		i++;
		    	} 
		    	
				// No card to add: the attack is over. bOk clears the table, refills hands and
				// hands the attack to player 1, because playerActive is 2 here.
				if (!cardFound)
				{ 
					countCardPuttedPalyer2 = 0;
					isbTakeVisible = false;
					
					
					bOk();
					takeCardsFromKupa();
				}	
				
				return;	
		     } 
         }
	}
	
	/**
	 * Checks player 1's dragged card against the last card on the table, the attack to beat. A
	 * Kozer attack needs a higher Kozer. Any other attack needs a higher card of the same shape,
	 * or any Kozer. For example, against a 9 of "lev" with Kozer "ale", a 10 of "lev" or a 6 of
	 * "ale" is accepted and a 14 of "tiltan" is refused.
	 */
	private void player1Answer()
	{
		 
		
		 boolean answerFound = false;
		 for (int i = 0 ; i <= player1CardList.size()-1; i++)
		 {
			 Graphic a = player1CardList.get(i); 
			 
			 int tableCardNumber = tableCardList.get(tableCardList.size()-1).getCardNumber();    //get last card
			 String tableCardShape = tableCardList.get(tableCardList.size()-1).getShape();   //get last card
			 
			 if(a.getPicName().equals(_currentGraphic.getPicName()))
			 {
				 
				 if(tableCardShape.equals(Kozer))
				 {
					if((a.getPicName().equals(_currentGraphic.getPicName())) && a.getCardNumber() > tableCardNumber&& _currentGraphic.getShape().equals(tableCardShape) )
					{
						txtWrongMove ="";
						tableCardList.add(a); 
						player1CardList.remove(i);
						
						answerFound = true;
						
						a.getCoordinates().setX( pointerToShadow.getCoordinates().getX());
					    a.getCoordinates().setY( pointerToShadow.getCoordinates().getY());
						// The shadow moves right and back up, so the next attack starts a new
						// column: after an answer at (40, 254), the shadow goes to (96, 216).
						pointerToShadow.getCoordinates().setX( pointerToShadow.getCoordinates().getX() + shadowMoveX);	
						
						pointerToShadow.getCoordinates().setY( pointerToShadow.getCoordinates().getY() - shadowMoveY);	
						break;
					}	    
				 }
				 else
				 {
		 
						if ((a.getCardNumber() > tableCardNumber && _currentGraphic.getShape().equals(tableCardShape))  || 
							 _currentGraphic.getShape().equals(Kozer) )
						{
							txtWrongMove ="";
							tableCardList.add(a); 
							player1CardList.remove(i);
							
							answerFound = true;
							
							a.getCoordinates().setX( pointerToShadow.getCoordinates().getX());
						    a.getCoordinates().setY( pointerToShadow.getCoordinates().getY());
							pointerToShadow.getCoordinates().setX( pointerToShadow.getCoordinates().getX() + shadowMoveX);	
							
							pointerToShadow.getCoordinates().setY( pointerToShadow.getCoordinates().getY() - shadowMoveY);	
							break;
							
						}	
				 }	
			 }
		 }
		 
	 	 
			// A refused answer leaves txtWrongMove equal to wrongMove, which onTouchEvent reads to
			// send the card back, and the Toast is posted through the view's handler.
			if (!answerFound)
			{
				txtWrongMove =   wrongMove;
				handler.post(new Runnable(){
					
				    @Override
				    public void run()  {
				        Toast toast = Toast.makeText(getContext(),  "Wrong Move", Toast.LENGTH_LONG);
				        toast.setGravity(Gravity.CENTER, 0, 0);
				        toast.show();
				 
				    }
				});
			}
	}
	
	
	/**
	 * Puts player 1's attack card on the table, then has the computer defend. It first tries the
	 * first card in hand order of the same shape and higher number; if the attack isn't Kozer, it
	 * then tries the first Kozer. If it can't beat the card, it switches to pick-up mode.
	 */
	private void player1Attack(Graphic _currentGraphic,Graphic pointerToShadow)
	{
		//1. put the card on the table
		boolean cardExistInPlayerOne = false;
		int i;
		Graphic a;
	    
		
		for (i = 0 ; i <= player1CardList.size()-1; i++)
		{
			a = player1CardList.get(i);
			
			if(a.getPicName().equals(_currentGraphic.getPicName()))
			{
			 	tableCardList.add(a); 
			 	
			 	player1CardList.remove(i);
			 	cardExistInPlayerOne = true;
			}
		}
	      
		if (cardExistInPlayerOne)
		{
			//1. if cardExistInPlayer
			UpdatePlayerCardPlaces(player1CardList,1);  //update the player place
			
			//2. step - check if the player 2 have hagbua
			
			a = tableCardList.get(tableCardList.size() - 1);
			
			boolean cardfound = false;
			boolean isItKozer = false;
			if(a.getShape().equals(Kozer)){isItKozer = true;}
			
			for (i = 0; i <= player2CardList.size() - 1; i++) 
			{
				Graphic b =  player2CardList.get(i);
				if ((b.getShape().equals(a.getShape())) && (b.getCardNumber() > a.getCardNumber()))
				{
					// The shadow goes down for the defence and then back up and right, so the net
					// move is one column right. From (40, 216), the defending card is sent to (40,
					// 254) and the shadow ends at (96, 216).
					pointerToShadow.getCoordinates().setY(pointerToShadow.getCoordinates().getY()+ shadowMoveY);
					cardfound = true;
					tableCardList.add(b);
					player2CardList.remove(i);
					
					int stratPointX =b.getCoordinates().getX();
            		int stratPointY =b.getCoordinates().getY();
            
            		int stopPointX = pointerToShadow.getCoordinates().getX();
            		int stopPointY = pointerToShadow.getCoordinates().getY();
            
            		b.getCoordinates().stopPointX = stopPointX;
            		b.getCoordinates().stopPointY = stopPointY;
            		
            		
            		int diff = stopPointX - stratPointX;
            		int amplitude = diff/10;
            		b.getSpeed().setX(amplitude);
            		
            		amplitude = (stopPointY - stratPointY)/10;
            		b.getSpeed().setY(amplitude);
            		
					
					pointerToShadow.getCoordinates().setX(pointerToShadow.getCoordinates().getX()+ shadowMoveX);
					pointerToShadow.getCoordinates().setY(pointerToShadow.getCoordinates().getY() -shadowMoveY);
					
					// Showing ok lets player 1 end the round after any beaten card instead of
					// adding more.
					isbOkVisible = true;
					break;
				}
			} 
	
			if (!cardfound && isItKozer==false)
			{
		
					for (i = 0; i <= player2CardList.size() - 1; i++) 
					{
						Graphic b =  player2CardList.get(i);
						if(b.getShape().equals(Kozer))
						{
							 
							pointerToShadow.getCoordinates().setY( pointerToShadow.getCoordinates().getY() +shadowMoveY);
							cardfound = true;
							tableCardList.add(b);
							player2CardList.remove(i);
							b.getCoordinates().setX(pointerToShadow.getCoordinates().getX());
							b.getCoordinates().setY( pointerToShadow.getCoordinates().getY());
							pointerToShadow.getCoordinates().setX( pointerToShadow.getCoordinates().getX()+shadowMoveX );	
							pointerToShadow.getCoordinates().setY( pointerToShadow.getCoordinates().getY() -shadowMoveY);
							
							isbOkVisible = true;
							break;
						}
					}
			}
		
			// The computer gives up: pick-up mode lets player 1 keep adding cards through
			// playerToTable. If player 2's hand is already no bigger than countAttackP1, it picks
			// up right away.
			if (!cardfound)   // player 2 cannot beat the card and will pick up
			{
		    	 txtGiveMore = "I am picking up...";
		    	 pointerToShadow.getCoordinates().setX( pointerToShadow.getCoordinates().getX() + shadowMoveX);
		    	 giveMore = true;
		    	 isbPickVisible = true;
		    	 isbOkVisible = false;
		    	 
		    	 
		    	 if(player2CardList.size()<=countAttackP1) 
				  	{bPick();}
					 
			}
		}
	}
	
	/**
	 * Refills hands to six from the end of the deck, player 1 first, so a short deck favours
	 * player 1. With 3 cards left, player 1 holding 4 and player 2 holding 3, player 1 gets 2 and
	 * player 2 gets 1. Only a hand that changed is laid out again.
	 */
	private void takeCardsFromKupa()
	{
		boolean isPlayer1Changed = false;
    	boolean isPlayer2Changed = false;
    	
    	while (cardList.size()>0 && player1CardList.size()<6)
     	{
     		Graphic a = cardList.get(cardList.size()-1);
     		cardList.remove(cardList.size()-1);
     		player1CardList.add(a);
     		isPlayer1Changed = true; 
     	}
     	
     	while (cardList.size()>0&& player2CardList.size()<6)
     	{
     		Graphic a = cardList.get(cardList.size()-1);
     		cardList.remove(cardList.size()-1);
     		player2CardList.add(a);
     		isPlayer2Changed = true;
     		
     	}
     	
     	if (isPlayer1Changed)
     	{
     		UpdatePlayerCardPlaces(player1CardList,1);
     	} 
 
     	if (isPlayer2Changed)
     	{
     		UpdatePlayerCardPlaces(player2CardList,2);
     	} 
	}
	
	/**
	 * Both rectangles use the first card's bitmap size. The check is true when either x edge of
	 * the second lies in the first's x range, edges included, and either y edge lies in its y
	 * range. A card at x 100 with width 144 against a shadow at x 40: 40 is outside 100 to 244 but
	 * 184 is inside, so x overlaps.
	 */
	private boolean checkCollisionWithShadow(Graphic first, Graphic second) 
	{ 
		boolean retValue = false;
		int width = first.getBitmap().getWidth();
		int height = first.getBitmap().getHeight();
		int firstXRangeStart = first.getCoordinates().getX();
		int firstXRangeEnd = firstXRangeStart + width;
		int firstYRangeStart = first.getCoordinates().getY();
		int firstYRangeEnd = firstYRangeStart + height;
		int secondXRangeStart = second.getCoordinates().getX();
		int secondXRangeEnd = secondXRangeStart + width;
		int secondYRangeStart = second.getCoordinates().getY();
		int secondYRangeEnd = secondYRangeStart + height;
		
		if (((secondXRangeStart >= firstXRangeStart && secondXRangeStart <= firstXRangeEnd) || (secondXRangeEnd >= firstXRangeStart&& secondXRangeEnd <= firstXRangeEnd))
				&& ((secondYRangeStart >= firstYRangeStart && secondYRangeStart <= firstYRangeEnd) || (secondYRangeEnd >= firstYRangeStart && secondYRangeEnd <= firstYRangeEnd))) 
		{ 
			retValue = true;
		}
		return retValue;
	}

	/**
	 * Walks player 1's hand from last to first, so where cards overlap the one drawn on top wins;
	 * returns null when the point hits no card.
	 */
	private Graphic getGraphic(float x, float y) {
		Graphic retValue = null;
		
		for (int i = player1CardList.size()-1; i >= 0; i--) 
		{
			int width = player1CardList.get(i).getBitmap().getWidth();
					
			int height = player1CardList.get(i).getBitmap().getHeight();
			
			int firstXRangeStart = player1CardList.get(i).getCoordinates().getX();
			int firstXRangeEnd = firstXRangeStart + width;
			
			int firstYRangeStart = player1CardList.get(i).getCoordinates().getY();
			int firstYRangeEnd = firstYRangeStart + height; 
		
			if (x >= firstXRangeStart && x <= firstXRangeEnd) 
			{
				if (y >= firstYRangeStart && y <= firstYRangeEnd) 
				{
					
					retValue = player1CardList.get(i);
					break;
				}
			}
		}
		return retValue;
	}

	/**
	 * Moves each hand and table card by its speed and stops it at its stop point. Because speed is
	 * a tenth of the distance truncated, a card may never hit the stop point exactly, so a
	 * position threshold also ends the move and snaps the card to the stop point. For the lead
	 * traced in player2Attack, y goes 57, 72 and so on to 192 after 9 steps; that passes 37% of
	 * 480 (177), so the card snaps to (40, 216).
	 */
	public void updatePhysics() {
		for (Graphic g : player1CardList) { 
			Graphic.Coordinates coord = g.getCoordinates();
			Graphic.Speed speed = g.getSpeed();
			coord.setX(coord.getX() + speed.getX());
			coord.setY(coord.getY() + speed.getY());
			
			// Snapping only happens while the card is moving; a card at rest just has its speed
			// zeroed again.
			if (coord.getX() == coord.stopPointX )
			{
				 if (speed.getX()!=0)
				 {
					 coord.setX(coord.stopPointX );
					 coord.setY(coord.stopPointY );
				 }
				 
				 speed.setY(0);
				 speed.setX(0);
			}
			
			 
			if (coord.getY() == coord.stopPointY   ||   coord.getY() > Singletone.screenHeightPanel *50/100 )
			{
				if (speed.getY()!=0)
				{
					 coord.setX(coord.stopPointX );
					 coord.setY(coord.stopPointY );
				}
				speed.setY(0);
				speed.setX(0);
			}
		}
		
		
		for (Graphic g : player2CardList)
		{ 
			Graphic.Coordinates coord = g.getCoordinates();
			Graphic.Speed speed = g.getSpeed();
			coord.setX(coord.getX() + speed.getX());
			coord.setY(coord.getY() + speed.getY());
			
			if (coord.getX() == coord.stopPointX )
			{
				 if (speed.getX()!=0)
				 
				 {
					 coord.setX(coord.stopPointX );
					 coord.setY(coord.stopPointY );
				 }
				 
				 speed.setY(0);
				 speed.setX(0);
			}
			
			 
			if (coord.getY() == coord.stopPointY   ||   coord.getY() > Singletone.screenHeightPanel *50/100 )
			{
				if (speed.getY()!=0)
				{
					 coord.setX(coord.stopPointX );
					 coord.setY(coord.stopPointY );
				}
				speed.setY(0);
				speed.setX(0);
			}
		}
	
		
		
		for (Graphic g : tableCardList)
		{ 
			Graphic.Coordinates coord = g.getCoordinates();
			Graphic.Speed speed = g.getSpeed();
			coord.setX(coord.getX() + speed.getX());
			coord.setY(coord.getY() + speed.getY());
			
			if (coord.getX() == coord.stopPointX )
			{
				 if (speed.getX()!=0)
				 {
					 coord.setX(coord.stopPointX );
					 coord.setY(coord.stopPointY );
				 }
				 
				 speed.setY(0);
				 speed.setX(0);
			}
			
			// Table cards use only the 37% height threshold, not an exact y match.
			if ( coord.getY() > Singletone.screenHeightPanel *37/100)
			{
				if (speed.getY()!=0)
				{
					 coord.setX(coord.stopPointX );
					 coord.setY(coord.stopPointY );
				}
				speed.setY(0);
				speed.setX(0);
				
			}

		}
		
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A Java Thread can be started only once, so a new CardThread on the same lists replaces
		// any one that is not alive.
		if (!_thread.isAlive()) 
		{
			_thread = new CardThread(this,player1CardList,player2CardList,tableCardList);
		}
		_thread.setRunning(true);
	    _thread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		boolean retry = true;
		// Clears the running flag, then blocks until the thread ends, calling join again after
		// each interrupt.
		_thread.setRunning(false);
		while (retry) {
			try {
				_thread.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}
		Log.i("thread", "Thread terminated...");
	}
	

	/**
	 * All four buttons share one spot: x centred using buttonWidth and y one card height plus 13%
	 * of the screen height, so at 800 by 480 they sit at (312, 143). The visibility flags decide
	 * which one shows.
	 */
	private void fillButtons() 
	{
		int screenHeightPanel= Singletone.screenHeightPanel;
		
		int screenWidth = Singletone.screenWidthPanel;
		int cardHeight = player1CardList.get(0).getBitmap().getHeight();
		int y = cardHeight + Singletone.screenHeightPanel * 13 / 100;
		int x = (screenWidth / 2)-(buttonWidth/2);
		addToButtonList(0, "ok", "arrowleft", x, y);
		addToButtonList(0, "pick", "arrowup", x, y);
		addToButtonList(0, "take", "arrowdown", x, y);
		addToButtonList(0, "continue", "btn_continue", x, y);
	}

	private void addToButtonList(int Number,String shape,String picName,int x,int y) {
		int resID = getResources().getIdentifier(picName, "drawable", s.packageName);
		Graphic button1 = new Graphic(this._bitmapCache.get(resID),Number,shape,picName,x,y);
		buttonList.add(button1);
	}
	
	/**
	 * Builds 36 cards, numbers 6 to 14 in each of four shapes, each picture name matching a
	 * drawable cached in fillBitmapCache.
	 */
	private void fillCards(){
		 addToCardList(6,"lev","zz6l",0,0);
		 addToCardList(6,"ale","zz6a",0,0);
		 addToCardList(6,"tiltan","zz6t",0,0);
		 addToCardList(6,"yaalom","zz6y",0,0);
		 
		 addToCardList(7,"lev","zz7l",0,0);
		 addToCardList(7,"ale","zz7a",0,0);
		 addToCardList(7,"tiltan","zz7t",0,0);
		 addToCardList(7,"yaalom","zz7y",0,0); 
		 
		 addToCardList(8,"lev","zz8l",0,0);
		 addToCardList(8,"ale","zz8a",0,0);
		 addToCardList(8,"tiltan","zz8t",0,0);
		 addToCardList(8,"yaalom","zz8y",0,0);
		 
		 addToCardList(9,"lev","zz9l",0,0);
		 addToCardList(9,"ale","zz9a",0,0);
		 addToCardList(9,"tiltan","zz9t",0,0);
		 addToCardList(9,"yaalom","zz9y",0,0); 
		 
		 addToCardList(10,"lev","zz10l",0,0);
		 addToCardList(10,"ale","zz10a",0,0);
		 addToCardList(10,"tiltan","zz10t",0,0);
		 addToCardList(10,"yaalom","zz10y",0,0); 
		 
		 addToCardList(11,"lev","zzjl",0,0);
		 addToCardList(11,"ale","zzja",0,0);
		 addToCardList(11,"tiltan","zzjt",0,0);
		 addToCardList(11,"yaalom","zzjy",0,0);
		 
		 addToCardList(12,"lev","zzql",0,0);
		 addToCardList(12,"ale","zzqa",0,0);
		 addToCardList(12,"tiltan","zzqt",0,0) ;
		 addToCardList(12,"yaalom","zzqy",0,0); 
		 
		 addToCardList(13,"lev","zzkl",0,0);
		 addToCardList(13,"ale","zzka",0,0);
		 addToCardList(13,"tiltan","zzkt",0,0);
		 addToCardList(13,"yaalom","zzky",0,0); 
		 
		 addToCardList(14,"lev","zzal",0,0);
		 addToCardList(14,"ale","zzaa",0,0);
		 addToCardList(14,"tiltan","zzat",0,0);
		 addToCardList(14,"yaalom","zzay",0,0); 
		
		
		 
		 
	}

	/**
	 * The bitmap comes from the cache under the id found for picName; a name that wasn't cached
	 * would give a card with no bitmap.
	 */
	private void addToCardList(int Number,String shape,String picName, int x, int y) {
		int resID = getResources().getIdentifier(picName, "drawable", s.packageName);
		Graphic card = new Graphic(this._bitmapCache.get(resID),Number,shape,picName,x,y);
		cardList.add(card);
	} 

	/**
	 * Takes six cards from the end of the deck and spaces them 40 pixels apart from the player's
	 * start point, so at least six cards must be left. doOnStart lays them out again at their
	 * final places.
	 */
	private void firstFillCardsPlayer(ArrayList<Graphic> cards,int playernumber) {
		
	
		int x = 0;
		int y = 0;
		int distance = 40;
		if (playernumber == 1) {
			x = xp1Start;
			y = yp1Start;
			distanceP1 = distance;
		}
		if (playernumber == 2) {
			x = xp2Start;
			y = yp2Start;
			distanceP2 = distance;
		}

		for (int i = 1; i <= 6; i++) {
			Graphic a = cardList.get(cardList.size() - 1);
			cardList.remove(cardList.size() - 1);
			
			a.getCoordinates().setX(x);
			x = x + distance;
			a.getCoordinates().setY(y);
			cards.add(a);
		}
		if (playernumber == 1) {
			xp1 = x;
			yp1 = y;
		}
		if (playernumber == 2) {
			xp2 = x;
			yp2 = y;
		}
	}
	  
	
	/**
	 * Fisher–Yates shuffle from the end: for each i, j is drawn from 0 to i and the two cards swap
	 * contents (number, picture name, coordinates, shape and bitmap) through a copy, while the
	 * Graphic objects stay at their list positions. Fields not copied, such as speed and stop
	 * points, stay with the position.
	 */
	private void shuffleArray(ArrayList<Graphic> myList) {
		Random r = new Random();

		for (int i = myList.size() - 1; i > 0; i--) {
			int temp = r.nextInt(i + 1);
			int resID = getResources().getIdentifier(myList.get(temp).getPicName(), "drawable", s.packageName);
			Graphic a  = new Graphic(this._bitmapCache.get(resID),myList.get(temp).getCardNumber(),myList.get(temp).getShape(),myList.get(temp).getPicName(),
					myList.get(temp).getCoordinates().getX(),myList.get(temp).getCoordinates().getY());
			
			myList.get(temp).setCardNumber(myList.get(i).getCardNumber());
			myList.get(temp).setPicName(myList.get(i).getPicName());
			myList.get(temp).getCoordinates().setX(myList.get(i).getCoordinates().getX());
			myList.get(temp).getCoordinates().setY(myList.get(i).getCoordinates().getY());
			myList.get(temp).setShape(myList.get(i).getShape());
			
			resID = getResources().getIdentifier(myList.get(i).getPicName(), "drawable", s.packageName);
			myList.get(temp).setBitmap(this._bitmapCache.get(resID));
			
			myList.get(i).setCardNumber(a.getCardNumber()) ; 
			myList.get(i).setPicName(a.getPicName());
			myList.get(i).getCoordinates().setX(a.getCoordinates().getX());
			myList.get(i).getCoordinates().setY(a.getCoordinates().getY());
			myList.get(i).setShape(a.getShape());
			myList.get(i).setBitmap(a.getBitmap());
			 
			 
		}

	}

	
	/**
	 * Decodes and scales every bitmap once. Cards are 17% of screen height by 18% of width, 81 by
	 * 144 at 480 by 800; buttons are 8% by 22%, 38 by 176; the label is 12% by 30%.
	 */
	private void fillBitmapCache() {
		// card size
		int height = Singletone.screenHeightPanel * 17 / 100;
		int width = Singletone.screenWidthPanel * 18 / 100;
		
		
		buttonHeight =  Singletone.screenHeightPanel * 8 / 100;
		buttonWidth = Singletone.screenWidthPanel * 22 / 100;
		
		 _bitmapCache.put(R.drawable.wood,handleChangeSize(R.drawable.wood,Singletone.screenHeightPanel,Singletone.screenWidthPanel));
		 
		 
		_bitmapCache.put(R.drawable.table3,handleChangeSize(R.drawable.table3,Singletone.screenHeightPanel,Singletone.screenWidthPanel));
		 
		 
		// Label image
		 int labelWidth  = (Singletone.screenWidthPanel * 30 / 100);
		 int labelHeight = Singletone.screenHeightPanel * 12 / 100;
		 _bitmapCache.put(R.drawable.label, handleChangeSize(R.drawable.label, labelHeight, labelWidth));
		 
		 // buttons image right
		 _bitmapCache.put(R.drawable.btn_continue, handleChangeSize(R.drawable.btn_continue, buttonHeight,buttonWidth));
		 
		 //buttinos images
		 _bitmapCache.put(R.drawable.arrowleft, handleChangeSize(R.drawable.arrowleft, buttonHeight,buttonWidth));
		 _bitmapCache.put(R.drawable.arrowup, handleChangeSize(R.drawable.arrowup, buttonHeight,buttonWidth));
		 _bitmapCache.put(R.drawable.arrowdown, handleChangeSize(R.drawable.arrowdown, buttonHeight,buttonWidth));
		
		 
		// player 2 back card
		 _bitmapCache.put(R.drawable.zzbackblue, handleChangeSize(R.drawable.zzbackblue, height,width));
		 
		// cards images
		 _bitmapCache.put(R.drawable.zzal, handleChangeSize(R.drawable.zzal, height,width));
		 _bitmapCache.put(R.drawable.zzaa, handleChangeSize(R.drawable.zzaa, height,width));
		 _bitmapCache.put(R.drawable.zzat, handleChangeSize(R.drawable.zzat, height,width));
		 _bitmapCache.put(R.drawable.zzay, handleChangeSize(R.drawable.zzay, height,width));
		 _bitmapCache.put(R.drawable.zz6l, handleChangeSize(R.drawable.zz6l, height,width));
		 _bitmapCache.put(R.drawable.zz6a, handleChangeSize(R.drawable.zz6a, height,width));
		 _bitmapCache.put(R.drawable.zz6t, handleChangeSize(R.drawable.zz6t, height,width));
		 _bitmapCache.put(R.drawable.zz6y, handleChangeSize(R.drawable.zz6y, height,width));
		 _bitmapCache.put(R.drawable.zz7l, handleChangeSize(R.drawable.zz7l, height,width));
		 _bitmapCache.put(R.drawable.zz7a, handleChangeSize(R.drawable.zz7a, height,width));
		 _bitmapCache.put(R.drawable.zz7t, handleChangeSize(R.drawable.zz7t, height,width));
		 _bitmapCache.put(R.drawable.zz7y, handleChangeSize(R.drawable.zz7y, height,width));
		 _bitmapCache.put(R.drawable.zz8l, handleChangeSize(R.drawable.zz8l, height,width));
		 _bitmapCache.put(R.drawable.zz8a, handleChangeSize(R.drawable.zz8a, height,width));
		 _bitmapCache.put(R.drawable.zz8t, handleChangeSize(R.drawable.zz8t, height,width));
		 _bitmapCache.put(R.drawable.zz8y, handleChangeSize(R.drawable.zz8y, height,width));
		 _bitmapCache.put(R.drawable.zz9l, handleChangeSize(R.drawable.zz9l, height,width));
		 _bitmapCache.put(R.drawable.zz9a, handleChangeSize(R.drawable.zz9a, height,width));
		 _bitmapCache.put(R.drawable.zz9t, handleChangeSize(R.drawable.zz9t, height,width));
		 _bitmapCache.put(R.drawable.zz9y, handleChangeSize(R.drawable.zz9y, height,width));
		 _bitmapCache.put(R.drawable.zz10l, handleChangeSize(R.drawable.zz10l, height,width));
		 _bitmapCache.put(R.drawable.zz10a, handleChangeSize(R.drawable.zz10a, height,width));
		 _bitmapCache.put(R.drawable.zz10t, handleChangeSize(R.drawable.zz10t, height,width));
		 _bitmapCache.put(R.drawable.zz10y, handleChangeSize(R.drawable.zz10y, height,width));
		 _bitmapCache.put(R.drawable.zzjl, handleChangeSize(R.drawable.zzjl, height,width));
		 _bitmapCache.put(R.drawable.zzja, handleChangeSize(R.drawable.zzja, height,width));
		 _bitmapCache.put(R.drawable.zzjt, handleChangeSize(R.drawable.zzjt, height,width));
		 _bitmapCache.put(R.drawable.zzjy, handleChangeSize(R.drawable.zzjy, height,width));
		 _bitmapCache.put(R.drawable.zzql, handleChangeSize(R.drawable.zzql, height,width));
		 _bitmapCache.put(R.drawable.zzqa, handleChangeSize(R.drawable.zzqa, height,width));
		 _bitmapCache.put(R.drawable.zzqt, handleChangeSize(R.drawable.zzqt, height,width));
		 _bitmapCache.put(R.drawable.zzqy, handleChangeSize(R.drawable.zzqy, height,width));
		 _bitmapCache.put(R.drawable.zzkl, handleChangeSize(R.drawable.zzkl, height,width));
		 _bitmapCache.put(R.drawable.zzka, handleChangeSize(R.drawable.zzka, height,width));
		 _bitmapCache.put(R.drawable.zzkt, handleChangeSize(R.drawable.zzkt, height,width));
		 _bitmapCache.put(R.drawable.zzky, handleChangeSize(R.drawable.zzky, height,width));
		 _bitmapCache.put(R.drawable.zzshadow, handleChangeSize(R.drawable.zzshadow, height,width));
		 
	}
	
	/**
	 * Decodes the drawable at its own size, then scales it to exactly the size asked for, ignoring
	 * aspect ratio.
	 */
	private Bitmap handleChangeSize(int resID, int height ,int width)
	{
		Bitmap b = BitmapFactory.decodeResource(getResources(), resID);
		return getResizedBitmap(b, height,width);
	}
	
	/**
	 * The scale factor on each axis is new size over old size: a 200-pixel-wide image asked to be
	 * 144 wide scales by 0.72. Filtering is off, and the result is a new Bitmap.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
	    int width = bm.getWidth();
	    int height = bm.getHeight();
	    float scaleWidth = ((float) newWidth) / width;
	    float scaleHeight = ((float) newHeight) / height;
	    // createa a matrix for the manipulation
	    Matrix matrix = new Matrix();
	    // resize the bit map
	    matrix.postScale(scaleWidth, scaleHeight);

	    

	    // recreate the new Bitmap
	    Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
	                      matrix, false);
	    return resizedBitmap;
	}
	
	/**
	 * Builds the same scale-only matrix as getResizedBitmap and returns the scaled copy.
	 */
	public Bitmap getRotatedBitmap(Bitmap bm, int newHeight, int newWidth) {
	    int width = bm.getWidth();
	    int height = bm.getHeight();
	    float scaleWidth = ((float) newWidth) / width;
	    float scaleHeight = ((float) newHeight) / height;
	    // createa a matrix for the manipulation
	    Matrix matrix = new Matrix();
	    // resize the bit map
	    matrix.postScale(scaleWidth, scaleHeight);

	    

	    // recreate the new Bitmap
	    Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
	                      matrix, false);
	    return resizedBitmap;
	}

}
