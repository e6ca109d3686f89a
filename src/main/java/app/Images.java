/*
 * Holds every image the game draws, plus a shared font, level offset tables and the last score, in
 * static fields that other classes read directly. The constructor allocates the brick and theme
 * arrays and loads the player sprites, the rainbow background, the menu background and ten brick
 * images. The static load methods fill the remaining groups on demand. Each loader wraps its whole
 * group in one try block, so a failed resource stops that group at the failing line, prints a
 * message and leaves the later fields of the group unset. loadThemeImages writes into the array
 * the constructor creates, so an instance must be built before it is called.
 */
package app;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class Images {

    // Sprites
    public static Image frontSprite;
    public static Image leftSprite;
    public static Image rightSprite;
    public static Image carrot;
    public static Image boostUpSprite;
    //Level 1 images.
    public static Image bomb;
    
    //Backgrounds.
    public static Image bgLevel1;
    public static Image bgLevel2;
    public static Image bgRiver;
    public static Image bgRainbow;

    //Bricks
    public static Image crackBrick;
    public static Image secCrackBrick;
    public static Image crackBrick2;
    public static Image secCrackBrick2;
    
    //Teleporters
    public static Image teleporter1;
    public static Image teleporter2;
    public static Image numberOneImage;
    public static Image[] brickImages;

    // Theme selection screen images.
    
    public static Image[] themeImages;    
    
    
    //Menu Images.
    public static Image buttonSmall;
    public static Image buttonUnselected;
    public static Image logo;
    public static Image splash;
    public static Image playButton;
    public static Image pauseButton;
    public static Image backButton;
    public static Image backSmall;
    public static Image playSmall;
    public static Image playUnselected;
    
    public static Image optionSmall;
    public static Image optionUnselected;
    
    public static Image exitSmall;
    public static Image exitUnselected;
    
    public static Image freeAppSmall;
    public static Image freeAppUnselected;
    // Main Menu Backround image
    public static Image menuBackground;
    
    // Theme Selection Screen images
    public static Image themeTopPart;
    public static Image themeBottomPart;
    public static Image levelLockedImage;
    
    // Clouds
    public static Image cloud1;    
    public static Image cloud1Copy;
    public static Image hutCloud;    
    public static Image hutCloudCopy;
    public static Image rainbowCloud;  
    public static Image rainbowCloudCopy;
    public static Image riverCloud;  
    public static Image riverCloudCopy;
    
   // Game over Images
    public static Image gameOverBackground;
    public static Image gameOverTitle;
    public static Image mainMenuSmall;
    public static Image mainMenuUnselected;
    public static Image replaySmall;
    public static Image replayUnselected;
    public static Image yourScoreTitle;
    public static Image submitSmall;
    public static Image submitUnselected;
    
    //Offset positions for levels.
    public static int[] xOffsets = {9,91,196,18};
    public static int[] yOffsets = {45,97,193,190};
    public static int lastScore = 0; 
    
    /**
     * Created once when the class loads and shared as the small bold monospace font.
     */
    public static final Font boldFont = Font.getFont( Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL );
    
    /**
     * Package-private, so only code in app can create one; the instance holds no state, and its
     * work is filling the static fields.
     */
    Images() {
        
        try {

        	
			// All ten brick slots are filled below, while the five theme slots are left for
			// loadThemeImages.
			brickImages = new Image[10];
			themeImages = new Image[5];
			
					frontSprite = Image.createImage("/Front_Sprite.png");
					leftSprite = Image.createImage("/Left_Sprite.png");
					rightSprite = Image.createImage("/Right_Sprite.png");
					boostUpSprite = Image.createImage("/Boost_Up_Sprite.png");
					numberOneImage = Image.createImage("/1.png");
					bgRainbow = Image.createImage("/Background_Rainbow.jpg");	
					menuBackground = Image.createImage("/themeSelection/Background.jpg");
					// Each pass calls createImage again, so the ten slots hold separate Image
					// objects decoded from the same file rather than one shared reference.
					for( int i = 0; i < 10; i++) {
						brickImages[i] = Image.createImage("/Brick_Normal.png");
						
						
					}			
				
		} catch (Exception e ) {
			
			// Any failure, including a missing resource, is swallowed after this message, and the
			// constructor returns with the fields after the failing line still null.
			System.out.println("Exception in Image Loading---------------------");
		}
	
    }
    
   /**
    * Loads carrot and then bomb; if carrot fails, bomb is never attempted and stays null.
    */
   public static void loadLevel1Sprites(){
	   
	try {
		carrot = Image.createImage("/Carrot.png");
		bomb = Image.createImage("/Bomb.png");
		} catch ( Exception e) {
			System.out.println("error in level 1");
	}
   }   
    
   public static void loadLevel2Sprites(){
	   
		try {
			
			// Each cracked brick file is decoded twice, so the plain and 2 fields hold distinct
			// Image objects with the same pixels.
			crackBrick = Image.createImage("/CrackBrick.png");
			crackBrick2 = Image.createImage("/CrackBrick.png");
			secCrackBrick = Image.createImage("/secCrackBrick.png");
			secCrackBrick2 = Image.createImage("/secCrackBrick.png");
			
		} catch ( Exception e) {
				System.out.println("error in level 2");
		}
	   }   
   
   	public static void loadLevel2Background(){
	   
		try {
			
			bgLevel2 = Image.createImage("/BG_2.jpg");
	
		} catch ( Exception e) {
				System.out.println("error in level 2");
		}
	   }  

   	public static void loadLevel1Background(){

		try {		
			bgLevel1 = Image.createImage("/BG_1.jpg");
	
		} catch ( Exception e) {
				System.out.println("error in level 2");
		}
	   }  

   	public static void loadTeleporters(){
	   
		try {
		
		teleporter1 = Image.createImage("/Teleporters_01.png");
		teleporter2 = Image.createImage("/Teleporters_02.png");

		} catch ( Exception e) {
				System.out.println("error in level 1");
		}
	   }  	    
 

   	public static void loadRiverBackground(){

		try {		
			bgRiver = Image.createImage("/Background_River.jpg");
	
		} catch ( Exception e) {
				System.out.println("error in level 1");
		}
	   }  

   	
   	/**
   	 * Each cloud is decoded twice, into an original and a Copy field, giving two independent Image
   	 * objects per cloud; the two println calls mark progress after the first cloud loads.
   	 */
   	public static void loadMainMenuClouds(){

		try {		
			
			cloud1 = Image.createImage("/clouds/1.png");
			System.out.println("111111111111");
			cloud1Copy = Image.createImage("/clouds/1.png");
			System.out.println("in 222222222222222" );
		hutCloud = Image.createImage("/clouds/Hut_Cloud.png");
		hutCloudCopy = Image.createImage("/clouds/Hut_Cloud.png");
		rainbowCloud = Image.createImage("/clouds/Rainbow_Cloud.png");
		rainbowCloudCopy = Image.createImage("/clouds/Rainbow_Cloud.png");
		riverCloud = Image.createImage("/clouds/River_Cloud.png");
		riverCloudCopy = Image.createImage("/clouds/River_Cloud.png");
		
		} catch ( Exception e) {
				System.out.println("Exception in main menu image loading");
		}
	   }  
   	
   	/**
   	 * Loads button faces in pairs, an _S and a _US file per button, plus the logo, splash, and
   	 * play, pause and back buttons; a failure stops the rest of the list.
   	 */
   	public static void loadMenuImages(){

		try {		
		
		buttonSmall = Image.createImage("/menu/Button_S.png");
		buttonUnselected = Image.createImage("/menu/Button_US.png");
		logo = Image.createImage("/menu/Logo.png");
		splash = Image.createImage("/menu/Splash.jpg");
		Image.createImage("/menu/Black.png");
		
		playButton = Image.createImage("/menu/Play_Button.png");
		pauseButton = Image.createImage("/menu/Pause_Button.png");
		backButton = Image.createImage("/menu/Back_Button.png");
		backSmall = Image.createImage("/menu/Back_S.png");
		playSmall = Image.createImage("/menu/Play_S.png");
		playUnselected = Image.createImage("/menu/Play_US.png");
		
		optionSmall = Image.createImage("/menu/Option_S.png");
		optionUnselected = Image.createImage("/menu/Option_US.png");
		
		exitSmall = Image.createImage("/menu/Exit_S.png");
		exitUnselected = Image.createImage("/menu/Exit_US.png");

		freeAppSmall = Image.createImage("/menu/Free_App_S.png");
		freeAppUnselected = Image.createImage("/menu/Free_App_US.png");
		
		} catch ( Exception e) {
				System.out.println("Exception in main menu image loading");
		}
	   }  
   	
   	/**
   	 * Loads the game over background and titles, plus S/US pairs for main menu, replay and submit,
   	 * stopping at the first failure.
   	 */
   	public static void loadGameOverImages(){
   		
   		try {		
   		
   		gameOverBackground = Image.createImage("/gameOver/BG.png");
		gameOverTitle = Image.createImage("/gameOver/Game_Over.png");
		mainMenuSmall = Image.createImage("/gameOver/Main_Menu_S.png");
		mainMenuUnselected = Image.createImage("/gameOver/Main_Menu_US.png");
		replaySmall = Image.createImage("/gameOver/Replay_S.png");
		replayUnselected = Image.createImage("/gameOver/Replay_US.png");
		yourScoreTitle = Image.createImage("/gameOver/Your_Score.png");
		submitSmall = Image.createImage("/gameOver/Submit_S.png");
		submitUnselected = Image.createImage("/gameOver/Submit_US.png");
		
		} catch ( Exception e) {
				System.out.println("Exception in main menu image loading");
		}
	   }  	 
  
   	public static void loadThemeImages(){

		try {	
			
			// Starts at 1, filling slots 1 to 4 from /themeSelection/1.png to 4.png, while slot 0
			// keeps its constructed value. If themeImages has not been allocated yet, the first
			// store throws, and the catch skips every image in this method.
			for ( int i = 1 ; i < 5 ; i++) {
				
				themeImages[ i ] = Image.createImage("/themeSelection/" + i + ".png");
			}
		
			themeTopPart = Image.createImage("/themeSelection/Top_Bg_Part.png");
			themeBottomPart = Image.createImage("/themeSelection/Bottom_BG_Part.png");
			levelLockedImage = Image.createImage("/themeSelection/Level_Locked_Image.png");
		
		} catch ( Exception e) {
				System.out.println("Exception in theme election image loading");
		}
	   }  	 
  
	
	
}
