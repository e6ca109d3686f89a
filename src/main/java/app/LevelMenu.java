/*
 * Level-selection screen drawn for the owning menu canvas. It paints level tiles 1 to 4 starting
 * at firstVisible, marks tiles locked from the stored scores of earlier levels, and starts the
 * chosen level on a game screen it reuses. Keys move selectedIndex and shift firstVisible, and
 * negative indices plus the facade's banner and footer focus act as extra stops around the list.
 * The pointer drags the tile column, and paint hit-tests the pointer. Lock flags are written in
 * paint and read in enterSelected, so a tile's lock is the one from the last paint that drew it.
 */
package app;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import unnamed.AppFacade;

public final class LevelMenu
{


	/**
	 * Tiles use indices 1 to itemCount-1. Index 0 selects no tile, and pointerPressed sets it so
	 * that paint's hit-test can choose one.
	 */
	private int itemCount;
	private int itemTop;
	private int itemSpacing;
	public int selectedIndex = 0;
	 GameScreen gameScreen;
	private MenuCanvas owner;
	private int screenWidth;
	private int screenHeight;
	private int itemWidth;
	private int itemHeight;
	/**
	 * Pixel shift added to every tile's y. pointerDragged keeps it between -180 and 60.
	 */
	int scrollOffset;
	private int lockIconWidth;
	/**
	 * Recomputed in paint from GameScreen's level scores and read by enterSelected to refuse a
	 * locked level.
	 */
	private boolean level2Locked;
	private boolean level3Locked;
	private boolean level4Locked;
	/**
	 * True means the shared sprites are still to be built. The first enterSelected builds them and
	 * clears the flag.
	 */
	private boolean spritesLoaded;
	/**
	 * Values stored in currentLevel. Each is one less than the tile index that selects it.
	 */
	public static int LEVEL_1 = 0;
	public static int LEVEL_2 = 1;
	public static int LEVEL_3 = 2;
	public static int LEVEL_4 = 3;
	
	public static int currentLevel;
	public int firstVisible;
	private int visibleCount;
	private int pointerX;
	private int pointerY;
	/**
	 * The y of the last press. Drags compare against it to choose the scroll direction.
	 */
	private int pointerStartY;
	/**
	 * Set when the back key is pressed and acted on at release. While it is set, paint draws the
	 * small back image.
	 */
	private boolean backPressed;
	/**
	 * These flags are static, so each level background loads at most once even across LevelMenu
	 * instances.
	 */
	private static boolean imagesLoaded = false;
	private static boolean level2Loaded;
	private static boolean level3Loaded;
	private static boolean level4Loaded;
	
	
	
	/**
	 * Creates the game screen that every level reuses and reloads the owner's high-score store.
	 * The list starts with tile 1 painted first and selectedIndex 0.
	 */
	LevelMenu(MenuCanvas menuCanvas, int width, int height)
	{
		owner = menuCanvas;
		selectedIndex = 0;
		itemCount = 5;
		screenWidth = width;
		screenHeight = height;
		itemSpacing = 15;
		scrollOffset = 0;
		spritesLoaded=true;
		gameScreen = new GameScreen(owner.midlet);
		owner.scoreDb.loadScores();
		level2Locked = false;
		level3Locked=false;
		level4Locked=false;
		firstVisible = 1;
		visibleCount = 2; 
		selectedIndex = 0;
	}
	
	/**
	 * Tile size comes from the first tile image, and itemTop restarts at screenHeight / 8 on every
	 * call. Each drawn tile then moves it down by itemHeight + 15. For example, with 40-pixel
	 * tiles, a 320-pixel screen and firstVisible 1, tiles land at y 40, 95, 150 and 205 plus
	 * scrollOffset.
	 */
	public final void paint(Graphics g)
	{
		itemWidth = Images.themeImages[1].getWidth();
		itemHeight = Images.themeImages[1].getHeight();
		lockIconWidth = Images.levelLockedImage.getWidth();
		itemTop = screenHeight / 8;
		g.setColor(0);
		g.fillRect(0, 0, owner.width, owner.height);
		g.drawImage(Images.menuBackground, owner.width / 2, owner.height / 2, Graphics.HCENTER | Graphics.VCENTER);
		System.out.println(new StringBuffer("value of start is**************/").append(this.firstVisible).toString());
	   for(int k = firstVisible ; k < itemCount ; k++)
		{
			// A tile is highlighted if it is selected or the pointer lies strictly inside its
			// rectangle. A pointer hit also makes it the selection, which pointerReleased then
			// enters.
			if((selectedIndex == k) ||( (pointerX > ((screenWidth / 2) - (itemWidth / 2))) && (pointerX < ((screenWidth / 2) + (itemWidth / 2))) &&
					(pointerY > (itemTop + scrollOffset)) && (pointerY < (itemTop + itemHeight + scrollOffset))))
			{
				selectedIndex = k;
				g.setColor(0);
				g.drawRoundRect(((screenWidth / 2) - (itemWidth / 2)) - 5, ((itemTop + scrollOffset) - 5), itemWidth + 10, itemHeight + 10, 10, 10);
			}
			g.drawImage(Images.themeImages[k], (screenWidth / 2) - (itemWidth / 2), itemTop + scrollOffset, Graphics.TOP | Graphics.LEFT);
			// Tile 2 needs firstLevelScore 10000, tile 3 needs secondLevelScore 15000, and tile 4
			// needs thirdLevelScore 20000. A flag is refreshed only when its tile is painted, so a
			// tile before firstVisible keeps its old flag.
			if(k >= 2)
			{
				if(GameScreen.firstLevelScore < 10000 && k==2)
				{
					level2Locked = true;
					g.drawImage(Images.levelLockedImage, (screenWidth / 2) - (lockIconWidth / 2), (itemTop  + 5)+ scrollOffset, Graphics.TOP | Graphics.LEFT);
				} else if(GameScreen.firstLevelScore >= 10000 && k==2)
				{
					level2Locked = false;
				}
				if(GameScreen.secondLevelScore  < 15000 && k==3)
				{
					level3Locked = true;
					g.drawImage(Images.levelLockedImage, (screenWidth / 2) - (lockIconWidth / 2), (itemTop + 5) + scrollOffset, Graphics.TOP | Graphics.LEFT);
				} else if(GameScreen.secondLevelScore >= 15000 && k==3)
				{
					level3Locked = false;
				}
				if(GameScreen.thirdLevelScore  < 20000 && k==4)
				{
					level4Locked = true;
					g.drawImage(Images.levelLockedImage, (screenWidth / 2) - (lockIconWidth / 2), (itemTop + 5) + scrollOffset, Graphics.TOP | Graphics.LEFT);
				} else if(GameScreen.thirdLevelScore >= 20000 && k==4)
				{
					level4Locked = false;
				}
			}
			itemTop += itemHeight + itemSpacing;
		}
		g.drawImage(Images.themeTopPart, 0, 0, Graphics.TOP | Graphics.LEFT);
		g.drawImage(Images.themeBottomPart, 0, screenHeight - Images.themeBottomPart.getHeight(), Graphics.TOP | Graphics.LEFT);
		// The large back image is drawn unless the back key is held or the pointer is inside the
		// back button's rectangle. In those cases the smaller image is drawn at the same spot.
		if(!backPressed && ((pointerX >= 10 + Images.backButton.getWidth()) || (pointerX <= 10) ||
				(pointerY <= owner.height - Images.backButton.getHeight() - owner.topOffset) ||
				(pointerY >= owner.height - owner.topOffset)))
		{
			g.drawImage(Images.backButton, 10, owner.height - Images.backButton.getHeight() - owner.topOffset, Graphics.TOP | Graphics.LEFT);
		} else
		{
			g.drawImage(Images.backSmall, 10, owner.height - Images.backButton.getHeight() - owner.topOffset, Graphics.TOP | Graphics.LEFT);
		}
	}

	protected final void pointerPressed(int px, int py)
	{
		pointerStartY = py;
		selectedIndex = 0; // paint picks the level under the pointer, if any
		pointerX = px;
		pointerY = py;
	}

	protected final void pointerReleased(int px, int py)
	{
		// A release inside the same back rectangle that paint tests returns to the owner menu. Any
		// other release enters the tile that paint last matched, and no level starts if none
		// matched, because selectedIndex is then 0.
		if(px < 10 + Images.backButton.getWidth() && px > 10 &&
				py > owner.height - Images.backButton.getHeight() - owner.topOffset &&
				py < owner.height - owner.topOffset)
		{
			System.out.println("----back---");
			owner.state = 0;
			
			// With the ad engine ready, the owner's banner gets focus and the owner index becomes
			// -1. Otherwise the owner index becomes 0.
			if(AppFacade.isEngineReady()) {
			    AppFacade.setBannerFocus(true);
			    owner.selectedIndex = -1;
    		}else
			owner.selectedIndex = 0;
			backPressed = false;
			firstVisible = 1;
			owner.selectedItem = -1;
			owner.showScreen(owner);
		} else {
		System.out.println("befire handle ok***************************");
			enterSelected();
		}
		// Moving the pointer off-screen stops the next paint from hit-testing a stale position.
		pointerX = -10;
		pointerY = -10;
	}

	protected final void pointerDragged(int px, int py)
	{
		pointerX = px;
		pointerY = py;
		// Each drag event moves the tiles 10 pixels: up when the pointer is above the press point,
		// down otherwise. For example, six downward events from 0 reach the 60 cap.
		if(pointerStartY > pointerY)
		{
			scrollOffset -= 10;
		} else
		{
			scrollOffset += 10;
		}
		if(scrollOffset >= 60)
		{
			scrollOffset = 60;
			return;
		}
		if(scrollOffset <= -180)
			scrollOffset = -180;
	}

	public final void keyPressed(int key)
	{
		  
	    /* UP Key */
		  if (key == -1 || key == Canvas.KEY_NUM2) {
			      	 --selectedIndex;
			    	// With the ad engine ready, going above tile 1 walks through the ad slots. It
			    	// goes to the banner if present and nothing has focus, and to the footer when
			    	// the index goes negative. From a focused slot it goes back to the bottom tile
			    	// or on to the footer, depending on which slots exist.
			    	if(AppFacade.isEngineReady())
					{
			    		if(selectedIndex < 1 && AppFacade.hasBanner() && !AppFacade.isBannerFocused() && !AppFacade.isFooterFocused())
						{
							AppFacade.setBannerFocus(true);
							AppFacade.setFooterFocus(false);
							firstVisible = 1;
							return;
						}
			    
					if(selectedIndex < 0 && AppFacade.hasFooter() && !AppFacade.isFooterFocused())
					{
						AppFacade.setBannerFocus(false);
						AppFacade.setFooterFocus(true);
						firstVisible = 1;
					    return;
					}else if(selectedIndex < 1 && !AppFacade.isBannerFocused() && AppFacade.isFooterFocused())
					   {
						AppFacade.setBannerFocus(false);
						AppFacade.setFooterFocus(false);
						if(itemCount > visibleCount)
						{
							selectedIndex = itemCount-1;
							firstVisible =  itemCount - visibleCount;
						}else
						{
							selectedIndex  = visibleCount;
							firstVisible = 1;
						}
						if(selectedIndex < firstVisible){
							firstVisible= firstVisible-1;
							return;
						}
					   }else if(selectedIndex < 1 && AppFacade.isBannerFocused() && AppFacade.hasFooter() && !AppFacade.isFooterFocused())
					   {
							AppFacade.setBannerFocus(false);
							AppFacade.setFooterFocus(true);
							firstVisible = 1;
					        return;
					   }
					   else if(selectedIndex < 1 && AppFacade.isBannerFocused() && !AppFacade.hasFooter())
					   {
							AppFacade.setBannerFocus(false);
							AppFacade.setFooterFocus(false);
							if(itemCount > visibleCount)
							{
								selectedIndex = itemCount-1;
								firstVisible =  itemCount - visibleCount;
							}else
							{
								selectedIndex  = visibleCount;
								firstVisible = 1;
							}
							if(selectedIndex < firstVisible){
								firstVisible= firstVisible-1;
								return ;
							}
					   }else if(selectedIndex < 1 && AppFacade.isFooterFocused())
					   {
							AppFacade.setBannerFocus(false);
							AppFacade.setFooterFocus(false);
							selectedIndex  = visibleCount;
							firstVisible = itemCount - visibleCount;
							return;
					   }
					   else if (selectedIndex >= 1 && selectedIndex < firstVisible) {
						            firstVisible = firstVisible - 1;
						            return;
					                }
					
					
					} else
					{
					// Without ads, UP from tile 1 wraps to tile 4 with firstVisible 3. Otherwise
					// the window follows the selection: from tile 3 with firstVisible 3, tile 2
					// becomes the first painted.
					if(selectedIndex < 1)
					{
						selectedIndex = itemCount - 1;
						firstVisible = itemCount - visibleCount;
					}
					if( selectedIndex < firstVisible ){
						firstVisible--;
					}	    
					}
		    /* DOWN Key */
				  
		} else if ((key == -2) || (key == Canvas.KEY_NUM8) /* key == DOWN */) {
					  System.out.println("DOWN KEY===========");
					  ++selectedIndex;

					if(AppFacade.isEngineReady())
						{
					    	// A non-negative index means the list has focus, so both ad slots lose
					    	// focus first.
					    	if(selectedIndex >= 0){
								AppFacade.setBannerFocus(false);
								AppFacade.setFooterFocus(false);						
								System.out.println("---selected index---/"+selectedIndex);
				
								// Past tile 4, the index wraps to -2 when a footer exists, and the
								// first branch below turns that into footer focus. Otherwise it
								// wraps to 0 with a banner, or to tile 1 without ads.
								if(selectedIndex > itemCount - 1) { 
									firstVisible = 1;
									if(AppFacade.hasFooter()){
										selectedIndex = -2;
									}else if(AppFacade.hasBanner()){		
										selectedIndex = 0;
									}else
									   selectedIndex =  1;
									  
								}
							    // The window follows the selection. With firstVisible 1 and two
							    // visible tiles, moving to tile 3 gives 3 + 1 > 1 + 2, so
							    // firstVisible becomes 2.
							    if(selectedIndex + 1 > firstVisible + visibleCount){
							      firstVisible = firstVisible + 1;
							    }
								
					    	}
			    	// Negative indices come from the ad slots. This chain picks the next stop from
			    	// which slots exist and which one has focus, and leaving a focused banner
			    	// lands on tile 1.
			    	if( selectedIndex < 0 && AppFacade.hasFooter() && !AppFacade.isFooterFocused() && !AppFacade.isBannerFocused()){
					        System.out.println("---OK 0000");
						AppFacade.setBannerFocus(false);
						AppFacade.setFooterFocus(true);
						
						firstVisible = 1;
						selectedIndex = -2;
						return;
					} else if( selectedIndex < 0 && AppFacade.hasBanner() && !AppFacade.isBannerFocused() ){
						System.out.println("---OK 1111");
						AppFacade.setBannerFocus(true);
						AppFacade.setFooterFocus(false);
						firstVisible = 1;
						selectedIndex = 0;
						return;
					} else if( selectedIndex < 0 && !AppFacade.hasBanner() && !AppFacade.hasFooter()){
						System.out.println("---OK 2222");
						AppFacade.setBannerFocus(false);
						AppFacade.setFooterFocus(false);
						selectedIndex = 0;
						firstVisible = 1;
						return;
					} else if( selectedIndex < 0 && AppFacade.isFooterFocused() && AppFacade.hasBanner() && !AppFacade.isBannerFocused() ) {
						System.out.println("---OK 3333");
						AppFacade.setBannerFocus(true);
						AppFacade.setFooterFocus(false);
						firstVisible = 1;
						selectedIndex = -1;
						return;
					} else if( selectedIndex < 0 && AppFacade.isFooterFocused() && !AppFacade.hasBanner()){
						System.out.println("---OK 4444");	
						AppFacade.setBannerFocus(true);
						AppFacade.setFooterFocus(false);
						selectedIndex = 0;
						firstVisible = 1;
						return;
					} else if( selectedIndex < 0 && AppFacade.isBannerFocused()){
						System.out.println("---OK 5555");
						AppFacade.setBannerFocus(false);
						AppFacade.setFooterFocus(false);
						selectedIndex = 1;
						firstVisible = 1;
						return;
					}
			  } else {
					// Without ads, DOWN wraps from tile 4 to tile 1 and resets the window.
					if(selectedIndex > itemCount - 1) {
						selectedIndex = 1;
						 firstVisible = 1;
					}
				    if(selectedIndex + 1 > firstVisible + visibleCount){
				      firstVisible = firstVisible + 1;
				    }
			  }
		} else if ((key == -3) || (key == Canvas.KEY_NUM4) /* key == LEFT */) {
		    // LEFT steps back with the same wrap from tile 1 to tile 4 but leaves firstVisible
		    // unchanged.
		    selectedIndex--;
		    if (selectedIndex < 1)
		      selectedIndex = (itemCount - 1);
		} else if ((key == -5) || (key == Canvas.KEY_NUM5)) {
		   
		 
			   // Select opens a focused ad slot at once. Entering a level waits for keyReleased.
			   if(AppFacade.isBannerFocused()){
				    if(AppFacade.hasBanner()) {
						System.out.println("--------TOP HIT----");
						 AppFacade.openBanner();
					}
					}else if( AppFacade.isFooterFocused() && AppFacade.hasFooter() ) {
						AppFacade.openFooter();
						return;
					}
		  
		} else if ((key == -6) || (key == Canvas.KEY_NUM1)) {// soft key: back
			backPressed = true;
		}

	}

    /**
     * Releasing select runs enterSelected. While an ad slot has focus the index is 0 or negative,
     * which matches no level.
     */
    public final void keyReleased(int key) {
	if(key == -5 || key == Canvas.KEY_NUM5 )
	      {
		enterSelected();
	}
	      // Back restores the owner menu as the on-screen back button does, but sets the display
	      // directly instead of calling showScreen.
	      if (backPressed) {
	    	  if(AppFacade.isEngineReady()) {
	    		    AppFacade.setBannerFocus(true);
	    		    owner.selectedIndex = -1;
	    		}else
	    			owner.selectedIndex =  0;
	    		
		firstVisible = 1;
		backPressed = false;
		owner.state=0;
		owner.midlet.display.setCurrent(owner);
	    	 }
    }
    
	/**
	 * Resets the game screen to its initial state, then starts the level for the selected tile,
	 * with tiles 1 to 4 mapping to LEVEL_1 to LEVEL_4. A tile flagged locked by the last paint
	 * shows an alert instead.
	 */
	private void enterSelected()
	{
		gameScreen.state = gameScreen.initialState;
		
		// the shared level sprites are built on the first entry only
		if(spritesLoaded){
		 spritesLoaded = false;
		 Images.loadLevel1Sprites();
		 Images.loadLevel2Sprites();
		 Images.loadTeleporters();
		 // The brick sheets are cut into equal frames: two across crackBrick and crackBrick2, and
		 // three across secCrackBrick and secCrackBrick2.
		 SpriteManager spritemanager = gameScreen.spriteManager;
		 spritemanager.upperSprite = new Sprite(Images.carrot);
		 spritemanager.lowerSprite = new Sprite(Images.bomb);
		 spritemanager.bombSprite = new Sprite(Images.crackBrick, Images.crackBrick.getWidth() / 2, Images.crackBrick.getHeight());
		 spritemanager.carrotSprite = new Sprite(Images.secCrackBrick, Images.secCrackBrick.getWidth() / 3, Images.secCrackBrick.getHeight());
		 spritemanager.carrotBurstSprite = new Sprite(Images.secCrackBrick2, Images.secCrackBrick2.getWidth() / 3, Images.secCrackBrick2.getHeight());
		 spritemanager.bombBurstSprite = new Sprite(Images.crackBrick2, Images.crackBrick2.getWidth() / 2, Images.crackBrick2.getHeight());
		 spritemanager.signSprite = new Sprite(Images.teleporter1);
		 spritemanager.extraSprite =new Sprite(Images.teleporter2);
		}
		
		
		if (selectedIndex == 1) {
			    currentLevel = LEVEL_1;
			    // Backgrounds load once through the static flags, while startLevel and
			    // spriteManager.reset run on every entry.
			    if(!imagesLoaded){
			    System.out.println("inside level 1 image loading");
			    Images.loadLevel1Background();
			    imagesLoaded = true;
			    }
			    gameScreen.startLevel();
			    gameScreen.spriteManager.reset();
				// Level 1 is shown through the display directly; the other levels use
				// owner.showScreen.
				owner.midlet.display.setCurrent(gameScreen);
			
				}
		   
		// The level checks are separate ifs rather than one else chain, and each one fires only
		// for its own selectedIndex.
		if (level2Locked && selectedIndex == 2) {
			showAlert("Score at least 10000 in the first level to unlock this level.");
			} else if ((selectedIndex == 2) && (!level2Locked))
			{
				currentLevel = LEVEL_2;
				if(!level2Loaded){
					 Images.loadLevel2Background();
					 level2Loaded = true;
				}
				gameScreen.startLevel();
				gameScreen.spriteManager.reset();
				owner.showScreen(gameScreen);
			}
			if (level3Locked && selectedIndex == 3)
			{
				showAlert("Score at least 15000 in the second level to unlock this level.");
				} else
				if ((selectedIndex == 3) && (!level3Locked))
				{
					currentLevel =LEVEL_3;
					if(!level3Loaded){
						level3Loaded = true;
					}
					gameScreen.startLevel();
					gameScreen.spriteManager.reset();
					owner.showScreen(gameScreen);
				}
			   if (level4Locked && selectedIndex == 4)
				{
				showAlert("Score at least 20000 in the third level to unlock this level.");
				return;
				}
		   if ((selectedIndex == 4) && (!level4Locked)) {
					currentLevel = LEVEL_4;
					if(!level4Loaded){
						Images.loadRiverBackground();
						level4Loaded = true;
	    		 }
				gameScreen.startLevel();
				gameScreen.spriteManager.reset();
				owner.showScreen(gameScreen);
			}
	}

	private void showAlert(String message)
	{
		System.out.println("In alert screen");
		Alert alert = new Alert("Note", message, null, AlertType.INFO);
		// The alert stays up for 1500 ms, then the display returns to the owner canvas, not the
		// game screen.
		alert.setTimeout(1500);
		owner.midlet.display.setCurrent(alert, owner);
	}

}
