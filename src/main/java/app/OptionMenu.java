/*
 * Draws and drives an options screen that a GameScreen shows: four buttons in two columns, plus an
 * ad banner and footer drawn through AppFacade. A touch records a pointer position, paint
 * hit-tests it and sets selectedIndex, and pointerReleased then activates whatever paint chose.
 * Keys move selectedIndex through the items and, when the ad engine is ready, through banner and
 * footer focus. activateItem applies the choice: it toggles the shared soundOn and vibrationOn
 * flags while keeping the labels in step with the main menu canvas, resumes the owner screen, or
 * resets the game and returns to the main menu.
 */
package app;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.AppFacade;

public final class OptionMenu {

	/**
	 * Supplies the screen size and topOffset, and is the route to the midlet, the display and the
	 * menu canvas.
	 */
	private GameScreen owner;
	
	private int screenWidth;
	private int screenHeight;
	
	/**
	 * Layout cursor, reset at the start of each paint and advanced once per item.
	 */
	private int itemX;
	private int itemY;
	private int itemWidth;
	private int itemHeight;
	private int itemGap;
	
	/**
	 * Static, so the setting is shared across instances; true means on.
	 */
	public static boolean soundOn = true;
	public static boolean vibrationOn = true;
	
	/**
	 * Last touch point; it is set to -10 after a release, so no button contains it until the next
	 * press.
	 */
	private int pointerX ;
	private int pointerY ;
	
	/**
	 * Index 1 is vibration and index 2 is sound, mirrored into menuCanvas.menuItems slots 2 and 1.
	 * Each label names the state a press switches to, for example Sound Off while soundOn is true.
	 */
	String [] labels;
	/**
	 * -1 means no item is selected. Key navigation also passes through -1, 4 and 5 while an ad
	 * holds focus.
	 */
	int selectedIndex = -1;
	private Font font;
	
	String [] focusedLabels;
	
	
	public OptionMenu (GameScreen owner){
		
		this.owner = owner;
		
		this.screenWidth = owner.width;
		this.screenHeight = owner.height;
			
		focusedLabels = new String [4];
		labels = new String [4];
		
		focusedLabels[ 0 ] = "Resume";
		focusedLabels[ 2 ] = "Sound Off";
		focusedLabels[ 1 ] = "Vib.Off";
		focusedLabels[ 3 ] = "Main Menu";
		labels[ 0 ] = "Resume";
		labels[ 2 ] = "Sound Off";
		labels[ 1 ] = "Vib.Off";
		labels[ 3 ] = "Main Menu";
		
		
		// Button size comes from the loaded image, so Images.loadMenuImages must have run before
		// construction or this throws a NullPointerException.
		itemWidth = Images.buttonUnselected.getWidth();
		itemHeight = Images.buttonUnselected.getHeight();
		itemGap = 25;
		 font = Font.getFont( Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL );
	

	}
	
	
	public final void paint( Graphics g ) {


		g.setColor( 0x000000 );
		g.fillRect( 0 , 0 , screenWidth , screenHeight );
		
		// Layout trace with gap 25, button height h and width w: item 0 sits at (0, 15+topOffset)
		// and item 1 at (0, 15+topOffset+h+25). The cursor then jumps to x = w+12, y =
		// 25+topOffset for items 2 and 3, forming a second column.
		itemX = 0 ;
		itemY = 15 + owner.topOffset ;
		
		
		g.drawImage( Images.menuBackground , screenWidth / 2 , screenHeight / 2 , Graphics.VCENTER | Graphics.HCENTER );

		for ( int i = 0; i < labels.length; i++ ) {
			
			// Hit testing happens here, so a touch only selects an item once a repaint runs; the
			// strict comparisons leave button edges outside.
			if(  selectedIndex == i || (pointerX > itemX && pointerX < itemX + itemWidth && pointerY > itemY && pointerY < itemY + itemHeight ) ){
				selectedIndex = i;
				g.drawImage( Images.buttonSmall , itemX , itemY , Graphics.LEFT | Graphics.TOP );
				g.setColor( 0xce9100 );
				g.setFont( font );
				// Centres the text by offsetting half the button width minus half the string
				// width, and likewise half the height minus half the font height.
				g.drawString( focusedLabels[ selectedIndex ] , itemX + itemWidth / 2 - font.stringWidth( focusedLabels[ selectedIndex ] ) / 2 , itemY + ( itemHeight / 2 - font.getHeight() / 2 ) , Graphics.LEFT | Graphics.TOP);
			}else{
				g.drawImage( Images.buttonUnselected , itemX , itemY , Graphics.LEFT | Graphics.TOP );
				g.setColor( 0x0392c6 );
				g.setFont( font );
				g.drawString( labels[ i ] , itemX + itemWidth / 2 - font.stringWidth( labels[ i ] ) / 2 , itemY + ( itemHeight / 2 - font.getHeight() / 2 ) , Graphics.LEFT | Graphics.TOP );
			}
			
			itemY += itemHeight + itemGap  ;
			
			
			if ( i == 1 )
			{
				itemX = itemWidth + ( itemGap / 2 );
				itemY = itemGap + owner.topOffset;
			}
			
		}
		
		// Sets the ad viewport to the full screen and caps banner and footer at 40 pixels tall,
		// then paints both over the menu.
		if(AppFacade.isEngineReady()){
			
				AppFacade.setViewport( screenWidth, screenHeight, 0, screenHeight - 2);
				
				if ( AppFacade.getBannerHeight() > 40 ){
					AppFacade.resizeBanner( AppFacade.getBannerWidth(), 40 );
				}
				AppFacade.paintBanner( g );
				
				if ( AppFacade.getFooterHeight() > 40 ) {
					AppFacade.resizeFooter( AppFacade.getFooterWidth(), 40);
				}
				AppFacade.paintFooter( g);
			}
		
		
		
	}
	
	
	protected final void pointerPressed( int x , int y ) {
		
		pointerX = x;
		pointerY = y;
		selectedIndex = -1; // paint picks the item under the pointer, if any
		if( AppFacade.isEngineReady()){
			// A touch in the top strip of banner height focuses the banner, and one in the bottom
			// strip of footer height focuses the footer; a touch elsewhere clears both.
			if ( pointerX > 0  && pointerX < screenWidth && pointerY > 0 && pointerY < AppFacade.getBannerHeight()) {	
	    		if(AppFacade.isEngineReady()){
	    			AppFacade.setBannerFocus( true );
	    			return;
	    		}
	    	} else if ( pointerX > 0 && pointerX < screenWidth && pointerY > screenHeight - AppFacade.getFooterHeight()  && pointerY < screenHeight ) {
	    		if(AppFacade.isEngineReady()){
	    			AppFacade.setFooterFocus( true );
	    			return;
	    		}
	    	} else {	
	    		AppFacade.setBannerFocus( false );
	    		AppFacade.setFooterFocus( false );
	    	}
				
		}	
		
	}


	/**
	 * Opens whichever ad strip the release lands in, then checks the bottom-right back-button
	 * area, which sits topOffset above the screen bottom. activateItem runs afterwards in every
	 * case, using the selectedIndex the last paint chose.
	 */
	protected final void pointerReleased(int x, int y) {
		pointerX = x;
		pointerY = y;
		if( AppFacade.isEngineReady()){
			if ( pointerX > 0  && pointerX < screenWidth && pointerY > 0 && pointerY < AppFacade.getBannerHeight()) {	
	    		if(AppFacade.isEngineReady()){
	    			AppFacade.openBanner();
	    		}
	    		AppFacade.setBannerFocus( false );
	    	}	
			if ( AppFacade.isEngineReady() && pointerX > 0  && pointerX < screenWidth && pointerY > screenHeight - AppFacade.getFooterHeight() && pointerY < screenHeight ) {
				if(AppFacade.isEngineReady()){
					AppFacade.openFooter();
				}		
				AppFacade.setFooterFocus( false );
			}
		}
		if ( pointerX > screenWidth - Images.backButton.getWidth() && pointerX < screenWidth && pointerY > screenHeight - Images.backButton.getHeight() - owner.topOffset && pointerY < screenHeight - owner.topOffset  )
		{
			// Flags the owning screen for reset and drops its frame.
			owner.resetRequested = true;
			owner.gameFrame = null;
		}
		activateItem();
		pointerX = -10 ;
		pointerY = -10 ;
		
		
	}


	public final void keyPressed( int keyCode ) {
		
		System.out.println("inside option keyPressed*********");
		
		
	    if ( keyCode == -1 || keyCode == Canvas.KEY_NUM2 ) {
	    	  
  	    	
  	    	// Moving up past item 0 reaches -1, which focuses the banner if one exists. The next
  	    	// step, -2, hands focus to the footer and parks the index at 4, and one more step
  	    	// lands on 3. Example with both ads: 0, banner (-1), footer (4), 3.
  	    	selectedIndex--;
  	    	
  	    	// indices -1 and 4 move the focus onto the ad areas
  	    	if ( AppFacade.isEngineReady() ) {
  	    		
  	    		if ( selectedIndex == -2 || selectedIndex == 3 )
  	    		{
  	    			AppFacade.setBannerFocus( false );
  	    			AppFacade.setFooterFocus( false );
  	    		}
  	    				  	    				
	  	    	if ( selectedIndex == -1 && AppFacade.hasBanner() && !AppFacade.isBannerFocused() ) {
	  	    		
	  	    		AppFacade.setBannerFocus( true );
	  	    		AppFacade.setFooterFocus( false );
	  	    		
	  	    	} else if ( selectedIndex == -2 &&  AppFacade.hasFooter() && !AppFacade.isFooterFocused() && !AppFacade.isBannerFocused() ) {
	  	    		
	  	    		AppFacade.setBannerFocus( false );
	  	    		AppFacade.setFooterFocus( true );
	  	    		selectedIndex = 4;
	  	    		
	  	    	} else if ( selectedIndex < -1 ) {
	  	    		
	  	    		selectedIndex = 3;
	  	    		
	  	    	} else if ( selectedIndex > 3 ) {
	  	    		
	  	    		AppFacade.setBannerFocus( false );
	  	    		AppFacade.setFooterFocus( false );
	  	    		
	  	    		selectedIndex = 3;	  	    		
	  	    		
	  	    	}
	  	    	
  	    	} else if ( selectedIndex < 0 ) {    	    		
  	    		// Without the ad engine, the index simply wraps from -1 to 3.
  	    		selectedIndex = 3;	    	    		
  	    	}
	  	    	
  	    	
	    	
		} else if ( keyCode == -2 || keyCode == Canvas.KEY_NUM8 ) {
			
			System.out.println("doen keu vbalus is***********");
	    	// Mirrors the up path: 3 to 4 focuses the footer, 4 to 5 moves focus to the banner and
	    	// sets -1, and -1 to 0 clears both focuses; anything past 5 wraps to 0.
	    	selectedIndex++;
	    	
	    	if ( AppFacade.isEngineReady() ) {
	    		
	    		if (   selectedIndex == 0 )
	    		{
	    			AppFacade.setBannerFocus( false );
	    			AppFacade.setFooterFocus( false );
	    		}
	    		
	      	    	if ( selectedIndex == 4 && AppFacade.hasFooter() && !AppFacade.isFooterFocused() && !AppFacade.isBannerFocused() ) {
	      	    		
	      	    		AppFacade.setBannerFocus( false );
	      	    		AppFacade.setFooterFocus( true );
	      	    		
	      	    	} else if ( selectedIndex == 5 && AppFacade.hasBanner() && !AppFacade.isBannerFocused() ) {
	      	    		
	      	    		AppFacade.setBannerFocus( true );
	      	    		AppFacade.setFooterFocus( false );
	      	    		selectedIndex = -1;
	      	    		
	      	    	} else if ( selectedIndex > 5 ) {
	      	    		
	      	    		AppFacade.setBannerFocus( false );
	      	    		AppFacade.setFooterFocus( false );
	      	    		
	      	    		selectedIndex = 0;
	      	    		
	      	    	}
	    		
	    		
	    	
	    	} else if ( selectedIndex > 3 ) {
	    		
	    		// Without the ad engine, 4 wraps to 0.
	    		selectedIndex = 0;
	    	}
	    
	         
		 } else if( keyCode == -5 || keyCode == -6){
			 // Codes -5 and -6 open whichever ad is focused; activating a menu item happens on
			 // release, in keyReleased.
			 if ( AppFacade.isEngineReady() ) {
			 
			 if ( AppFacade.isBannerFocused() ) {
				 
				 AppFacade.openBanner();
				 AppFacade.setBannerFocus( false );
				 
			 } else if ( AppFacade.isFooterFocused() ) {
				 
				 AppFacade.openFooter();
				 AppFacade.setFooterFocus( false );
				 
			 } else {
				 
				 AppFacade.setBannerFocus( false );
				 AppFacade.setFooterFocus( false );
			 }
			
		 }
		 
			
		}
		
	    	
	    	
	}


	public final void keyReleased( int keyCode ) {
		
		System.out.println("inside option keyPressed*********");
		

		
			// Code -5 is handled on both press and release: the press opens a focused ad, and the
			// release activates the selected item.
			if  ( keyCode == -5 || keyCode == Canvas.KEY_NUM5 ) {
				
				 activateItem();
			}
			
	
	}	
	
	private void activateItem(){
		

		// Flips the sound flag and sets both label arrays and main menu item 1 to the state a
		// further press would select.
		if(selectedIndex == 2){
			
			if(!soundOn){
				
				focusedLabels[2] = "Sound Off";
				labels[2] = "Sound Off";
				owner.midlet.menuCanvas.menuItems[1] = "Sound Off";
				soundOn = true;
				
			} else if ( soundOn ){
				
				focusedLabels[2] = "Sound On";
				labels[2] = "Sound On";
				owner.midlet.menuCanvas.menuItems[1] = "Sound On";
				soundOn = false;
			}
			
		}else if(selectedIndex == 1){
			
			// Same toggle for vibration, mirrored into main menu item 2.
			if(!vibrationOn){
				
				focusedLabels[1] = "Vib.Off";
				labels[1] = "Vib.Off";
				
				owner.midlet.menuCanvas.menuItems[2] = "Vib.Off";
				
				vibrationOn = true;
				
			} else if ( vibrationOn ){
				
				focusedLabels[1] = "Vib.On";
				labels[1] = "Vib.On";
				
				owner.midlet.menuCanvas.menuItems[2] = "Vib.On";
				
				vibrationOn = false;
			}
	
		}else if(selectedIndex == 0){
			if ( AppFacade.isEngineReady() ){
    			
    	
    			AppFacade.setBannerFocus( true ) ;
    			
    			
    		}	
			
			
			// Sets the static GameScreen resume flag and restores pausedScreen as the return
			// target before showing the owner again.
			GameScreen.resumeRequested = true;
			owner.returnScreen = owner.pausedScreen;
			owner.midlet.display.setCurrent(owner);
			
			
			
		}else if(selectedIndex == 3 ){
			
			
			
			// Resets through the level menu's game screen reference, then sets the menu state to 0
			// before making the menu canvas current.
			owner.midlet.menuCanvas.levelMenu.gameScreen.resetRequested = true;
			owner.midlet.menuCanvas.levelMenu.gameScreen.gameFrame = null;
			
			owner.midlet.menuCanvas.state = 0 ;
			
			owner.midlet.menuCanvas.midlet.display.setCurrent(owner.midlet.menuCanvas);
		}
		
		
		// Clears the pointer so the next paint does not reselect an item from a stale touch.
		pointerX = -10;
		pointerY = -10;
	}

}
