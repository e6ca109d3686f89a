/*
 * Shows the game's high-score screens: a submit form (mode 0) with a name row and Local, Global
 * and Both targets, and a score table (mode 1) with Local and Global tabs. Touch input works in
 * two steps. pointerPressed stores the position and forces a paint, paint hit-tests it and sets
 * the selection flags, and pointerReleased acts on those flags. Local scores are kept in a
 * RecordStore through HighScores. Global submit and fetch run on worker threads, and while they
 * run, busy blocks submits and touch input; submitScore and loadTopScores clear it when done. Ad
 * banner and footer focus is handled through AppFacade, with a refresh timer that runs only while
 * the canvas is shown.
 */
package app;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import unnamed.AdHttpClient;
import unnamed.AppFacade;

public final class ScoreCanvas
		extends Canvas
		implements CommandListener
{
	private MyMidlet midlet;
	private MenuCanvas displayController;
	/**
	 * 0 is the submit form and 1 is the score table; the constructor starts in 1 and the Save
	 * command switches to 0.
	 */
	public int mode=0;
	/**
	 * Passed to fetchScoresAsync; no code here changes it from "easy".
	 */
	private String difficulty="easy";
	private int width = 0, height = 0;

	/**
	 * Layout units in pixels: margin spaces the submit form, and 4*step (24) is the y of the tab
	 * row in paintScores.
	 */
	private int margin = 10, step = 6;
	/**
	 * -10 is an off-screen sentinel so no hit test matches while no touch is in progress;
	 * pointerReleased restores it after each touch.
	 */
	private int pointerX = -10, pointerY = -10;
	/**
	 * Set by paint while the name row is highlighted, then used and cleared by the OK key or a
	 * release, which open nameForm.
	 */
	private boolean nameFormPending = false;

	/**
	 * True while a network thread runs; it shows "Please wait...", and it blocks touch input and
	 * new submits or fetches.
	 */
	private boolean busy = false;
	private boolean nameSelected = false;
	private boolean globalSelected = false;
	/**
	 * Set when a tab is newly chosen, so that the next release or key handler loads that tab's
	 * data and then clears the flag.
	 */
	private boolean refresh = false;
	private boolean localSelected = true;
	/**
	 * Latched on press of the back button or key and acted on at release, so the menu switch
	 * happens once per press.
	 */
	private boolean backPressed = false;

	private Font titleFont;
	private Font textFont;

	private int waitFrame = 0;
	/**
	 * Submit-form focus: -1 is the name row, 0 to 2 are Local, Global and Both, -2 is the ad
	 * banner and -3 is the ad footer.
	 */
	private int selectedIndex = -2;
	/**
	 * Tab picked by keys or showNotify (0 local, 1 global); a touch resets it to -1 so paintScores
	 * decides by pointer position.
	 */
	private int pendingSelection = -1;
	/**
	 * Parallel to scores and of the same length, with scores held as strings; they are filled by
	 * reloadScores or loadTopScores.
	 */
	private String[] names = {};
	private String[] scores = {};

	public String playerName = "";
    private Image localSelectedImage;
    private Image localUnselected;
    private Image globalSelectedImage;
    private Image globalUnselected;
    private Image name, score;
    private Image backgroundImage;
    private Image black_bg;
    private Form nameForm; 
	public TextField nameField; 
	private Command saveCommand;
	private Command cancelCommand;
    private HighScores scorestorage;
    private AdHttpClient conn;
	private String swapScore;
    private String swapName;
    private Timer timer;
    int refreshTicks = 0;

	protected final void paint(Graphics g)
	{
        // Only portrait is drawn; a landscape canvas gets a notice and nothing else.
        if(this.getWidth() < this.getHeight())
        {
        	g.setColor(255,255,255);
        	g.fillRect(0, 0, getWidth(), getHeight());
		    // width and height are cached in the constructor, so the image stays anchored to the
		    // bottom-right corner of the original size.
		    g.drawImage(Images.bgRainbow, width, height, Graphics.RIGHT | Graphics.BOTTOM);
		    if(mode == 0)
			{
				//just display a rectangle in which enter name and score
				g.drawImage(black_bg,0,0,0);
				// Left edge of the 120-pixel-wide controls, centered: with width 240, 240/2 - 60 =
				// 60, so they span 60 to 180.
				final int xstart = width/2-2*margin*3;
				
				g.setColor(0);
				g.fillRoundRect(margin, 2*margin, width-2*margin, height-5*margin, margin, margin);
				int y = 2*margin+30;
				g.setColor(255,0,0);
				g.setFont(titleFont);
				y = y + 20;
				g.drawString("Submit Score", width/2, y, Graphics.HCENTER | Graphics.TOP);
				y += (titleFont.getHeight() + 5);
				
				g.setFont(textFont);
				g.setColor(0,255,0);
				g.drawString("Enter Name", width/2, y, Graphics.HCENTER | Graphics.TOP);
				
				y += (textFont.getHeight() + 5);
				// Highlighted for keyboard focus (-1) or for a pointer inside the 120x25 box;
				// painting it also arms nameFormPending, so this paint has side effects that the
				// release handler relies on.
				if(selectedIndex == -1 || pointerX > xstart && pointerX < xstart + 120 && pointerY > y && pointerY < y + 25)
				{
					nameFormPending = true;
					nameSelected = false;
					g.setColor(93,93,93);
					g.fillRoundRect(width/2-2*margin*3, y, 120, 25, 5, 5);
					g.setColor(255,255,255);
					// y + 12 - fontHeight/2 centers the text vertically in the 25-pixel-high box.
					g.drawString(playerName, xstart + margin, y + 12 - textFont.getHeight()/2, 0);
				}
				else
				{
					g.setColor(255,255,255);
					g.fillRoundRect(width/2-2*margin*3, y, 120, 25, 5, 5);
					g.setColor(0);
					g.drawString(playerName, xstart + margin, y + 12 - textFont.getHeight()/2, 0);
				}
				y += 30;
				g.setColor(0,255,0);
				y+=10;

				String dropDownList[] = {"Local","Global","Both"};
				
				// Rows sit 30 pixels apart and are 25 high, which leaves a 5-pixel gap between
				// targets.
				for(int i = 0; i < dropDownList.length; i++)
				{
					System.out.println("selected index is*******************/"+selectedIndex);
					if(selectedIndex == i || pointerX > xstart && pointerX < xstart + 120  && pointerY > y + i*30 && pointerY < y + i*30 + 25)
					{
						// A pointer hit is written back into selectedIndex, which lets
						// pointerReleased act on the row by index; this is why pointerPressed
						// forces a paint before the release.
						selectedIndex = i;
						g.setColor(93,93,93);
						g.fillRoundRect(width/2-2*margin*3, y + i*30, 120, 25, 5, 5);
						g.setColor(255,255,255);
						g.drawString(dropDownList[i], width/2, y + i*30 + 12 - textFont.getHeight()/2,Graphics.HCENTER | Graphics.TOP);

					}
					else
					{
						g.setColor(255,255,255);	
						g.fillRoundRect(width/2-2*margin*3, y + i*30, 120, 25, 5, 5);
						g.setColor(0);
						g.drawString(dropDownList[i], width/2, y + i*30 + 12 - textFont.getHeight()/2, Graphics.HCENTER | Graphics.TOP);
					}
				}
				paintBackButton(g, "Back");
			}
			else if(mode == 1)
			{
				paintScores(g);
			}

			// Ads are painted after the content so they overlay it, and banner and footer heights
			// are capped at 25 pixels.
			if(AppFacade.isEngineReady())
            {
            	AppFacade.setViewport(getWidth(), getHeight(), 0, getHeight());
            	if(AppFacade.getBannerHeight() > 25)
            		AppFacade.resizeBanner(AppFacade.getBannerWidth(), 25);
            	if(AppFacade.getFooterHeight() > 25)
            		AppFacade.resizeFooter(AppFacade.getFooterWidth(), 25);
        		
        		AppFacade.paintBanner(g);
                AppFacade.paintFooter(g);
            }
            
            if(busy)
			{
				g.setColor(0);
				g.drawString("Please wait...", getWidth()/2, getHeight() - 60, Graphics.HCENTER | Graphics.TOP);
				// waitFrame counts frames from 0 to 29 and then wraps to 0.
				waitFrame ++;
				if(waitFrame == 30)
					waitFrame = 0;//for displaying Please Wait...
			}
        }
     	else
     	{
     		g.setFont(Images.boldFont);
			g.setColor(0x000000);
     		g.fillRect(0, 0, getWidth(), getHeight());
			g.setColor(0xffffff);
			g.drawString("This application does not", getWidth()/2, getHeight()/2 - Images.boldFont.getHeight(), Graphics.HCENTER | Graphics.BASELINE);
			g.drawString(" support Landscape mode.", getWidth()/2, getHeight()/2, Graphics.HCENTER | Graphics.BASELINE);
			g.drawString("Please shift your device", getWidth()/2, getHeight()/2+Images.boldFont.getHeight(), Graphics.HCENTER | Graphics.BASELINE);
			g.drawString(" to Portrait mode.", getWidth()/2, getHeight()/2+2*Images.boldFont.getHeight(), Graphics.HCENTER | Graphics.BASELINE);
			return;
     	}
	}
	
	private void paintScores(Graphics g)
	{
		// Despite its name, xstart is a y coordinate: the tab row starts at 24 and the variable
		// then moves down through the header and rows.
		int xstart = 4*step;
		int ystart = localSelectedImage.getHeight();
		
		final int xpadding = 10;
		final int ypadding = 4;
		// The table is 200 pixels wide and centered: names are left-aligned from x, and scores are
		// right-aligned at x + 200.
		int x = width/2-100;
		g.drawImage(backgroundImage, width/2, height/2, Graphics.HCENTER | Graphics.VCENTER);
		g.setColor(255,255,255);
		g.setFont(textFont);
		
		// The local tab is chosen by the keys (pendingSelection 0) or by a pointer inside its
		// image; refresh makes the release handler reload local data.
		if(pendingSelection == 0 || pointerX > x && pointerX < x + localSelectedImage.getWidth() && pointerY > xstart && pointerY < xstart + localSelectedImage.getHeight())
		{
			localSelected = true;
			refresh = true;
			globalSelected = false;
		}
		
		if(localSelected)//localselected image will be painted if localselected=true otherwise unselected image
			g.drawImage(localSelectedImage, x, xstart, 0);
		else
			g.drawImage(localUnselected, x, xstart, 0);
		
		// The global hit area runs from width/2 to width/2 + 100, matching the image drawn
		// right-anchored at width/2 + 100.
		if(pendingSelection == 1 || pointerX > width/2 && pointerX < width/2 + 100 && pointerY > xstart && pointerY < xstart + globalSelectedImage.getHeight())
		{
			globalSelected = true;
			refresh = true;
			localSelected = false;
		}
		if(globalSelected)
			g.drawImage(globalSelectedImage, width/2+100, xstart, Graphics.RIGHT | Graphics.TOP);
		else
			g.drawImage(globalUnselected, width/2+100, xstart, Graphics.RIGHT | Graphics.TOP);
		xstart += (globalSelectedImage.getHeight() + ypadding);
		g.setFont(textFont);
						
		g.drawImage(name, x+xpadding , xstart, 0);
		g.drawImage(score, x+200-xpadding, xstart, Graphics.RIGHT | Graphics.TOP);

		xstart += (name.getHeight() + ypadding);
		g.setColor(255,255,255);
		g.setFont(textFont);
		if(names.length > 0)
		{
			int s = names.length;
			// Only the first 10 entries are drawn; with 14 entries, ranks 1 to 10 are shown and
			// the rest are dropped from view.
			if(s > 10)//max 10 rows allow to display of scores
				s = 10;
			else
				s = names.length;
			for(int i = 0; i < s; i++)
			{
				String resultSet = names[i];
				g.setColor(0);
				// Rank is the index plus one, so the order is whatever the arrays currently hold
				// (sorted for global, load order for local).
				g.drawString((i+1) + "." + resultSet, x+xpadding, xstart + textFont.getHeight()*i, 0);
				g.setColor(0);
				g.drawString( scores[i] + "", x+200-xpadding, xstart + textFont.getHeight()*i, Graphics.RIGHT | Graphics.TOP);
					
			}
		}
		else
		{
			g.setColor(0);
			g.drawString("No Data",getWidth()/2, getHeight()/2, Graphics.HCENTER | Graphics.BOTTOM);
		}
		paintBackButton(g, "Back");
	}

	private void paintBackButton(Graphics g, String title)
	{
		if(title.length() > 0)
		{
			// The hit box is the back image's size at the bottom-left, above SplashCanvas.offset;
			// once hit, the latch keeps the pressed image until release.
			if(backPressed || pointerX < Images.backSmall.getWidth() && pointerX > 0 && pointerY > (height - Images.backSmall.getHeight() - SplashCanvas.offset) && pointerY < (height - SplashCanvas.offset))
			{
				backPressed = true;
				g.drawImage(Images.backSmall, 0, height - SplashCanvas.offset, Graphics.LEFT | Graphics.BOTTOM);
			}
			else
				g.drawImage(Images.backButton, 0, height - SplashCanvas.offset, Graphics.LEFT | Graphics.BOTTOM);
		}
	}
    
	public ScoreCanvas(MyMidlet midlet, MenuCanvas displayController)
	{
		// Full-screen mode is set before width and height are read, so the cached size covers the
		// whole screen.
		this.setFullScreenMode(true);

		width = this.getWidth();
		height = this.getHeight();
		this.midlet = midlet;
		this.displayController = displayController;
		scorestorage = new HighScores();
		mode=1;
		titleFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);
		textFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.nameForm = new Form("Please Enter");
        // Input is limited to 15 characters, the same upper bound the Save command enforces after
        // trimming.
        this.nameField = new TextField("Name*", "", 15 , TextField.ANY);
        this.nameField.setString("");
        this.saveCommand = new Command("Save", Command.SCREEN, 4);
        this.cancelCommand = new Command("Cancel",Command.SCREEN,3);
        this.nameForm.append(nameField);
	    this.nameForm.addCommand(saveCommand);
        this.nameForm.addCommand(cancelCommand);
		this.nameForm.setCommandListener(this); 
		// Local scores are loaded before the first paint, so the table has data as soon as it is
		// shown.
		reloadScores();
		conn = new AdHttpClient();
		try
		{
			localSelectedImage = Image.createImage("/score/Local_S.png");
            localUnselected = Image.createImage("/score/Local_US.png");
            globalSelectedImage = Image.createImage("/score/Global_S.png");
            globalUnselected = Image.createImage("/score/Global_US.png");
            backgroundImage =  Image.createImage("/score/Background.png");
            black_bg =  Image.createImage("/menu/Black.png");
            name = Image.createImage("/menu/Name.png");
            score = Image.createImage("/menu/Score.png");
		}
		catch(Exception e)
		{e.printStackTrace();}
	}

	protected final void keyPressed(int keyCode)
    {

     	if(mode==0)
    	{
			// Down key (per the existing comment): focus steps -2 banner, -1 name, 0 to 2 targets;
			// then the footer, or a wrap back to the name row.
			if(keyCode == Canvas.KEY_NUM8 || keyCode == -2)//pressing down
		    {
		    	System.out.println("doen keu vbalus is***********");
		        selectedIndex++;
		        if(AppFacade.isEngineReady())
		        {
		            if(selectedIndex == -1)
		            {
		                AppFacade.setBannerFocus(false);
		                AppFacade.setFooterFocus(false);
		            }
		            
		            // Moving down past Both with a footer focuses the footer and parks the index
		            // at -3, so the next down gives -2 and the banner.
		            if( selectedIndex == 3 && AppFacade.hasFooter() && !AppFacade.isFooterFocused() && !AppFacade.isBannerFocused())
		            {
		                AppFacade.setBannerFocus(false);
                		AppFacade.setFooterFocus(true);
		                selectedIndex = -3;
		                
		            }
		            else if(selectedIndex == -2 && AppFacade.hasBanner() && !AppFacade.isBannerFocused())
		            {
		                AppFacade.setBannerFocus(true);
		                AppFacade.setFooterFocus(false);
		            }
		            else if(selectedIndex > 4)
		            {
		                AppFacade.setBannerFocus(false);
		                AppFacade.setFooterFocus(false);
		                selectedIndex = -1;
		            }
		        }
		        else if(selectedIndex > 2)
		        {
		            selectedIndex = -1;
		        }
		    }
		    else if(keyCode == Canvas.KEY_NUM2 || keyCode == -1)//pressing up
		    {
		        selectedIndex--;
		        if(AppFacade.isEngineReady())
		        {
		            if(selectedIndex >= -1)
		            {
		                AppFacade.setBannerFocus(false);
		                AppFacade.setFooterFocus(false);
		            }
		            if(selectedIndex == -2 && AppFacade.hasBanner() && !AppFacade.isBannerFocused())
		            {
		                AppFacade.setBannerFocus(true);
		                AppFacade.setFooterFocus(false);
		            }
		            else if(selectedIndex == -3 && AppFacade.hasFooter() && !AppFacade.isFooterFocused())
		            {
		                AppFacade.setBannerFocus(false);
                		AppFacade.setFooterFocus(true);
		                selectedIndex = 3;
		            }
		            else if(selectedIndex > 3)
		            {
		                AppFacade.setBannerFocus(false);
		                AppFacade.setFooterFocus(false);
		                selectedIndex = 3;
		            }
		        }
		        else if(selectedIndex < -1)
		        {
		            // Without the ad engine, moving up past the name row wraps to Both.
		            selectedIndex = 2;
		        }
		    }
		    else if(keyCode == Canvas.KEY_NUM5 || keyCode == -5)//ok key
		    {
		        // A focused ad is opened first, and focus is then cleared before the form
		        // selection is acted on.
		        if(AppFacade.isEngineReady())
		        {
		            if(AppFacade.isBannerFocused())
		            {
		                AppFacade.openBanner();
		            }
		            else if(AppFacade.isFooterFocused())
		            {
		                AppFacade.openFooter();
		            }
		            AppFacade.setBannerFocus(false);
		            AppFacade.setFooterFocus(false);
		        }
		        
		        if(!busy && mode==0)
				{
					// The name form opens only if the last paint highlighted the name row, which
					// is what sets nameFormPending.
					if(nameFormPending && selectedIndex==-1)
				    {
				      this.midlet.setScreen(this.nameForm);
				      nameFormPending=false;
				    }
					else if(selectedIndex == 0)
					{
							// Local submit is synchronous: a record is written, sound stops, the
							// table mode is set and an alert returns to the menu canvas.
							if(playerName.length() > 0)
							{
								writeScoreRecord(playerName,Images.lastScore);
								displayController.levelMenu.gameScreen.soundManager.stopAll();

								mode = 1;
								midlet.menuCanvas.state = 0;
								showNoteOn("Submitted successfully",displayController);
							}
							else
								showErrorNote("Please enter name");
					}
					else if(selectedIndex == 1)
					{
							if(playerName.length() > 0)
							{
								// busy is set before the thread starts so a second OK cannot
								// submit twice; submitScore clears it.
								busy = true;
								submitScoreAsync("Global", playerName, Images.lastScore);
							}
							else
								showErrorNote("please enter name");
					}
					else if(selectedIndex == 2)
					{
							if(playerName.length() > 0)
							{
								// Both writes the local record first, so if the network call
								// fails, submitScore can report that the local score was saved.
								writeScoreRecord(playerName, Images.lastScore);
								busy = true;
								submitScoreAsync("Both", playerName, Images.lastScore);
								displayController.levelMenu.gameScreen.soundManager.stopAll();
							}
							else
								showErrorNote("Please enter name");
					}
				}
			}
		}
        else if(mode==1)
        {	
 			// In the table, up and down only move ad focus between banner and footer, or clear it
 			// when neither swap applies.
 			if(keyCode == Canvas.KEY_NUM8 || keyCode == -2)
		    {
		        if(AppFacade.isEngineReady())
		        {
		            if(AppFacade.isBannerFocused() && AppFacade.hasFooter() && !AppFacade.isFooterFocused())
		            {
		                AppFacade.setBannerFocus(false);
                		AppFacade.setFooterFocus(true);
		            }
		            else if(AppFacade.isFooterFocused() && AppFacade.hasBanner() && !AppFacade.isBannerFocused())
		            {
		                AppFacade.setBannerFocus(true);
		            	AppFacade.setFooterFocus(false);
		            }
		            else
		            {
		                AppFacade.setBannerFocus(false);
		            	AppFacade.setFooterFocus(false);
		            }
		        }
 			}
        	else if(keyCode == Canvas.KEY_NUM2 || keyCode == -1)
		    {
		        if(AppFacade.isEngineReady())
		        {
		            if(AppFacade.isBannerFocused() && AppFacade.hasFooter() && !AppFacade.isFooterFocused())
		            {
		                AppFacade.setBannerFocus(false);
                		AppFacade.setFooterFocus(true);
		            }
		            else if(AppFacade.isFooterFocused() && AppFacade.hasBanner() && !AppFacade.isBannerFocused())
		            {
		                AppFacade.setBannerFocus(true);
		            	AppFacade.setFooterFocus(false);
		            }
		            else
		            {
		                AppFacade.setBannerFocus(false);
		            	AppFacade.setFooterFocus(false);
		            }
		        }
		    }
		    else if(keyCode == Canvas.KEY_NUM6 || keyCode == -4)//next: global scores
		    {
		        if(!busy)
        		{
					 // Right selects the global tab; because the flags are set just above, the
					 // global branch below always runs and starts the fetch.
					 pendingSelection = 1;
		             localSelected = false;
		             refresh = true;
		             globalSelected = true;
		             busy = false;
        		
			        if(mode == 1)
					{
						if(localSelected && refresh && pendingSelection == 0)
						{
							globalSelected = false;
							refresh = false;
							reloadScores();
						}
						else if(globalSelected && refresh && pendingSelection == 1)
						{
							localSelected = false;
							refresh = false;
							busy = true;
							fetchScoresAsync(difficulty);
						}
					}
				}
     	   	}
		    else if(keyCode == Canvas.KEY_NUM4 || keyCode == -3)//previous: local scores
		    {
      			if(!busy)
      			{
			   		// Left selects the local tab; the flags just set make the local branch below
			   		// run, which reloads from the RecordStore.
			   		pendingSelection = 0;
		             globalSelected = false;
		             refresh = true;
		             localSelected = true;
		             if(mode == 1)
			   		{
						if(localSelected && refresh && pendingSelection == 0)
						{
							globalSelected = false;
							refresh = false;
							System.out.println("inside local data********");

							reloadScores();
						}
						else if(globalSelected && refresh && pendingSelection == 1)
						{
							localSelected = false;
							refresh = false;
							busy = true;
			               System.out.println("inside global data********");

							fetchScoresAsync(difficulty);
						}
					}
				}
			}
		    else if((keyCode == Canvas.KEY_NUM5 || keyCode == -5) && AppFacade.isEngineReady())
		    {
		        if(AppFacade.isBannerFocused())
		        {
		            AppFacade.openBanner();
		        }
		        else if(AppFacade.isFooterFocused())
		        {
		            AppFacade.openFooter();
		        }
		        AppFacade.setBannerFocus(false);
		        AppFacade.setFooterFocus(false);
		    }
	     }

	    // The back key press only latches the flag; keyReleased performs the navigation.
	    if(keyCode == -6 || keyCode == 49)//back soft key
			backPressed = true;
	    repaint();
    }
    
    protected final void keyReleased(int keyCode)
    {      
	    // Both modes reset the table to the local tab and reload it before leaving, so the next
	    // visit opens on local data.
	    if(keyCode == -6 || keyCode == 49) 
		{
	    	if(mode == 0)
			{
				if(backPressed)
		    	{
					globalSelected = false;
					localSelected = true;
					refresh = false;
					backPressed = false;
					reloadScores();
					// The submit form returns to menu state 0, while the table returns to the
					// menu's stateMenu.
					midlet.menuCanvas.state = 0;
					midlet.menuCanvas.showScreen(displayController);
		    	}
			}
			else if(mode == 1)
			{
				if(backPressed)
		    	{
					globalSelected = false;
					localSelected = true;
					refresh = false;
					backPressed = false;
					reloadScores();
					midlet.menuCanvas.state = midlet.menuCanvas.stateMenu;
					midlet.menuCanvas.showScreen(displayController);
		    	}
			}
		}
    }
    
    protected final void pointerPressed(int x, int y) 
    {
    	// Touches are ignored while a network thread runs.
    	if(!busy)
		{
			 if(mode == 0)
			 {
				pointerX = x;
				pointerY = y;
			 }
			 else if(mode == 1)
			 {	
			 	this.pointerX = x;
				this.pointerY = y;
				// Clearing pendingSelection and refresh means only a tab actually under this
				// touch, found by the forced paint, starts a load on release.
				pendingSelection = -1;
				refresh = false;
				if(AppFacade.isEngineReady())
            	{	
            		// A touch in the top strip as high as the banner focuses the banner; one in
            		// the bottom strip as high as the footer focuses the footer.
            		if(x > 0 && x < getWidth() && y > 0 && y < AppFacade.getBannerHeight())
		            {
		                AppFacade.setBannerFocus(true);
		                AppFacade.setFooterFocus(false);
		            }
		            else if(x > 0 && x < getWidth() && y > getHeight() - AppFacade.getFooterHeight() && y < getHeight() )
		            {
		                AppFacade.setBannerFocus(false);
		                AppFacade.setFooterFocus(true);
		            }
            	}
	       	 }
           repaint();
           serviceRepaints(); // paint picks what is under the pointer before the release comes
		}
    }
    
    
      
    protected final void pointerReleased(int x, int y) 
    {
    	if(AppFacade.isEngineReady())
    	{
    		
    		// Ads are handled even while busy; the banner test uses the press position, and the
    		// footer test uses the release position.
    		if(pointerX > 0 && pointerX < getWidth() && pointerY > 0 && pointerY < AppFacade.getBannerHeight())
            {
                if(AppFacade.isEngineReady())
                {
                    AppFacade.openBanner();
                }
                
                AppFacade.setBannerFocus(false);
                AppFacade.setFooterFocus(false);

            }
            else
            {
            	if(x > 0 && x < getWidth() && y > getHeight() - AppFacade.getFooterHeight() && y < getHeight() )
                	AppFacade.openFooter();
                
                AppFacade.setBannerFocus(false);
                AppFacade.setFooterFocus(false);
            }
    	}
    	
    	if(!busy)
		{
			if(mode == 0)
			{
				// The action comes from state set during the press paint: nameFormPending, or
				// selectedIndex written by the row hit test.
				if ( nameFormPending)
		        {
		          this.midlet.setScreen(this.nameForm);
		          nameFormPending=false;
		        }
					else if(selectedIndex == 0)
					{
							if(playerName.length() > 0)
							{
								writeScoreRecord(playerName, Images.lastScore);
								displayController.levelMenu.gameScreen.soundManager.stopAll();

								mode = 1;
								midlet.menuCanvas.state = 0;
								showNoteOn("Submitted successfully",displayController);
							}
							else
								showErrorNote("Please enter name");
					}
					else if(selectedIndex == 1)
					{
						if(playerName.length() > 0)
						{
							busy = true;
							submitScoreAsync("Global", playerName, Images.lastScore);
						}
						else
							showErrorNote("please enter name");
					}
					else if(selectedIndex == 2)
					{
						if(playerName.length() > 0)
						{
							writeScoreRecord(playerName, Images.lastScore);
							busy = true;
							submitScoreAsync("Both", playerName, Images.lastScore);
							displayController.levelMenu.gameScreen.soundManager.stopAll();
						}
						else
							showErrorNote("Please enter name");
					}
				// Back is checked after the form actions, using the latch that paintBackButton set
				// during the press paint.
				if(backPressed)
	        	{
					globalSelected = false;
					localSelected = true;
					refresh = false;
					backPressed = false;
					reloadScores();
					midlet.menuCanvas.state = 0;
					midlet.menuCanvas.showScreen(displayController);
	        	}
					// Restoring the sentinel stops later paints from treating the old touch as
					// still under the pointer.
					pointerX = -10;
					pointerY = -10;
			}
			else if(mode == 1)
			{
				// refresh here was set by paintScores during the press paint when a tab was hit.
				if(localSelected && refresh)
				{
					globalSelected = false;
					refresh = false;
					reloadScores();
				}
				else if(globalSelected && refresh)
				{
					localSelected = false;
					refresh = false;
					busy = true;
					fetchScoresAsync(difficulty);
				}
				else if(backPressed)
	        	{
					globalSelected = false;
					localSelected = true;
					refresh = false;
					backPressed = false;
					reloadScores();
					midlet.menuCanvas.state = midlet.menuCanvas.stateMenu;
					midlet.menuCanvas.showScreen(displayController);
	        	}
					pointerX = -10;
					pointerY = -10;
			}
			repaint();
		}
    }

    private void submitScoreAsync(String difficulty, String playerName, int score)
    {
    	// Copies are passed to SubmitTask, which gets this canvas for its callback.
    	final int scorefinal = score;
    	final String diff=difficulty;
    	final String name = playerName;
		try
		{
			new Thread(new SubmitTask(this, diff, name, scorefinal)).start();
		}
		catch(Exception e)
        {
			System.out.println("Exception Found in submit score. " + e);
		}
    }
    
    private void fetchScoresAsync(String difficulty)
    {
		try
		{
			final String diff = difficulty;
			// ScoreSaveTask gets this canvas and the difficulty string.
			new Thread(new ScoreSaveTask(this, diff)).start();
		}
		catch(Exception e)
        {
			System.out.println("Exception Found in submit score. " + e);
		}
    }
    
	private void sortScores()
	{
		// Each position j takes the largest remaining score by swapping with any larger later one,
		// which gives descending order with names kept in step. Example: [5,9,7] gives [9,5,7] and
		// then [9,7,5]. A non-numeric score makes Integer.parseInt throw.
		for (int j=0; j<scores.length; j++ )
		{
			for(int i=j+1; i<scores.length; i++ )
			{
		 		if (Integer.parseInt(scores[j]) < Integer.parseInt(scores[i]))
		 		{
		  			swapScore = scores[i];
		            swapName = names[i];
		  			scores[i] = scores[j];
		            names[i] = names[j];
		  			scores[j] = swapScore;
		            names[j] = swapName;
		 		}
      		}
		}
	}
    
    protected final void pointerDragged(int x, int y) 
    {
		// The stored pointer position is not updated here, so highlights still follow the press
		// position.
		repaint();
    }

    public final void commandAction(Command command,Displayable s) 
      {
        if (command == this.saveCommand) 
        {
        	// The name is trimmed before validation, so an all-space entry counts as empty.
        	this.playerName = nameField.getString();
        	this.playerName = playerName.trim();
	        // An empty or over-15-character name brings up an alert that returns to nameForm, so
	        // the user stays in the form.
	        if(this.playerName.length() <= 0 || this.playerName.length() > 15)
	        {
		        Alert note = new Alert("Note", "Please Enter Name", null, AlertType.INFO);
		        this.midlet.display.setCurrent(note, nameForm);
		        return;
	    	} 
	    	else
	    	{
	        	midlet.display.setCurrent(this);
	        	globalSelected = false;
				this.localSelected = true;
				refresh = false;
				reloadScores();
				// A valid name switches this canvas to the submit form (mode 0).
				mode = 0;
				midlet.display.setCurrent(this);
	        	return;
	    	}
        } 
        else if (command == this.cancelCommand) 
        {
        	// Cancel drops the submission: the table returns to the local tab and menu state 0 is
        	// shown.
        	globalSelected = false;
			this.localSelected = true;
			refresh = false;
			reloadScores();
			mode = 1;
			midlet.menuCanvas.state = 0;
			midlet.menuCanvas.showScreen(displayController);
        }
    }

    private void showErrorNote(String msg)
	{
		Alert note = new Alert("Note", msg, null, AlertType.INFO);
		// The alert stays up for 1.5 s and then returns to this canvas.
		note.setTimeout(1500);
		midlet.display.setCurrent(note, this);
	}

	private void showNoteOn(String msg, Displayable next)
	{
		Alert note = new Alert("Note", msg, null, AlertType.INFO);
		note.setTimeout(1500);
		// The same alert, but it moves on to the given displayable instead of this canvas.
		midlet.display.setCurrent(note, next);
	}

	protected final void showNotify()
    {
    	if(AppFacade.isEngineReady())
	    {
		 	// The timer is created at most once per showing and ticks every 500 ms; hideNotify
		 	// cancels it and clears the reference so the next show makes a new one.
		 	if(timer == null)
		        {
		            timer = new Timer();
		            timer.schedule(new AdRefreshTask(this), 1, 500);
		        }
	    	AppFacade.setBannerFocus(true);
	    	// With ads, focus starts on the banner (-2) and the table on the local tab; without
	    	// them, focus starts on the name row.
	    	selectedIndex = -2;
		      pendingSelection = 0;
	    }
	    else
	        selectedIndex = -1;
	    // Reloading on every show picks up records written since the last visit.
	    reloadScores();
    }
    
    protected final void hideNotify()
    {
    	if(timer != null)
        {
            timer.cancel();
            timer = null;
        }
    }

	private void writeScoreRecord(String name,int score)
	{
		RecordStore store = null;
		try
		{
			scorestorage.storeName = "Score_DB_Easy_#&&22";
			// true creates the store if it does not exist.
			store = RecordStore.openRecordStore(scorestorage.storeName, true);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			// The record is a length-prefixed UTF name followed by a 4-byte int score, the layout
			// DataOutputStream writes.
			out.writeUTF(name);
			out.writeInt(score);
			byte[] record = bytes.toByteArray();
			// Each call appends a new record, so the same name can appear several times.
			store.addRecord(record, 0, record.length);
			out.flush();
			bytes.reset();
			bytes.close();
			out.close();
		}
		catch(Exception e)
		{
			System.out.println("Problen in writeScoreRecord=" + e);
		}
		finally
		{
			// The store is closed in finally even when writing failed; store is still null if
			// opening failed.
			HighScores.closeStore(store);
		}
		// Reloaded so the arrays include the new record; this path does not sort.
		reloadScores();
	}
	
	public final void reloadScores()
	{
		// The arrays are rebuilt to the length HighScores reports, with scores turned into
		// strings, in the order loadScores returns them.
		scorestorage.loadScores();
		names = new String[scorestorage.names.length];
		scores = new String[scorestorage.names.length];
		for (int l = 0; l < scorestorage.names.length; l++)
    	{
			names[l] = scorestorage.names[l];
			scores[l] = scorestorage.scores[l] + "";
    	}
	}

  /**
   * Runs on the worker thread and blocks on the HTTP request; busy is cleared only at the end of
   * this method.
   */
  final void submitScore(String difficulty, String playerName, int score)
    {
    	String submitResult = "";
    	String contentUrl = "http://scores.example/java/score.aspx?id=YOUR_APP_ID&name=" + urlEncode(this.playerName) + "&score=" + score;
        submitResult = this.conn.request(contentUrl);
        System.out.println("Response== "+submitResult);
		// The responses "Nodata" and "-1" mean failure: a Global-only submit shows an error and
		// stays on the form, and a Both submit tells the user the local part was saved.
		if(submitResult.equals("Nodata") || submitResult.equals("-1"))
        {
        	mode = 0;
        	if(difficulty == "Global")
        		showErrorNote("Connection Error");
			else
			{            	
        		displayController.state = 0;
    			showNoteOn("Your Local Score has been submitted but we were unable to submit your Global Score due to low connectivity. Please try again later!",displayController);
			}
		}
    	else
    	{
    		// On success, sound stops, the table mode is set and an alert leads to the menu
    		// canvas.
    		displayController.levelMenu.gameScreen.soundManager.stopAll();
        	mode = 1;
        	midlet.menuCanvas.state = 0;
        	showNoteOn("Submitted successfully",displayController);
        }
        busy = false;
    }
  
  final void loadTopScores(String difficulty)
  {
  	String url = "http://scores.example/java/score.aspx?id=YOUR_APP_ID&top=10";
  	String recString = "";
 	 	Vector myVector;
    	try
    	{
	  			recString = conn.request(url);
	  			System.out.println(recString);//entries come as name#score#name#score...
	  			// "Nodata" is compared ignoring case here, and on failure the table returns to the
	  			// local tab.
	  			if(recString.equalsIgnoreCase("Nodata") || recString.equals("-1"))
	  			{
	  					showErrorNote("Connection Error");
	    				localSelected = true;
						globalSelected = false;
						refresh = false;
	  					busy = false;
	  			
	  			}
	  			else
	  			{
	  				// Splits on '#': for example "a#10#b#20" gives the tokens a, 10, b and 20.
	  				char[] charry = recString.toCharArray();
	            	StringBuffer field = new StringBuffer("");
	            	myVector = new Vector();
	    			for(int i = 0; i < charry.length; i++)
	    			{
	    				if(charry[i]=='#')
	                	{
	    					myVector.addElement(field.toString());
	           				System.out.println(field.toString());
					        field.delete(0, field.length());
	                	}
	                	else
	                	{
	    					field.append(charry[i]);
	                	}
	                }
	                // The text after the last '#' is always added, so an empty response becomes a
	                // single empty token and shows as "No Data".
	                myVector.addElement(field.toString());
	                
	                for(int i=0;i<myVector.size();i++)
	                {
	                    System.out.println(myVector.elementAt(i));
	                }
	                // Tokens pair as name then score; an odd trailing token, such as the empty one
	                // after a final '#', is dropped by the /2.
	                names = new String[myVector.size()/2];
	                scores = new String[myVector.size()/2];
	                for(int i = 0; i < myVector.size()/2; i++)
	                {
	                	names[i] = myVector.elementAt(i * 2).toString();
	                	scores[i] = myVector.elementAt(i * 2 + 1).toString();
	                }
	                // Global results are sorted in descending order; for the example, names become
	                // [b,a] and scores [20,10].
	                sortScores();
			        busy = false;
			        if(mode==1)
	    			{
	    				repaint();
	    			}
	    			else
	    			{
	    				// If this arrives while the submit form is showing, the screen switches to
	    				// the table and shows the success note.
	    				mode = 1;
	    				midlet.menuCanvas.state = 0;
	    				showNoteOn("Submitted successfully",displayController);
	    			}
	            }
		}
        catch(Exception e)
        {
        	// Any exception, including a non-numeric score failing in sortScores, is reported as a
        	// connection error and resets to the local tab.
        	showErrorNote("Connection Error");
        	localSelected = true;
			globalSelected = false;
			refresh = false;
			busy = false;
		}
  }

  // percent-encodes a value for use in a URL query parameter
  public static String urlEncode(String value)
  {
  	byte[] bytes;
  	try
  	{
  		// UTF-8 is tried first; if it fails, the platform default encoding is used.
  		bytes = value.getBytes("UTF-8");
  	}
  	catch(Exception e)
  	{
  		bytes = value.getBytes();
  	}
  	StringBuffer out = new StringBuffer();
  	for(int i = 0; i < bytes.length; i++)
  	{
  		// Masking removes the sign of Java's byte, so c is always in 0 to 255.
  		int c = bytes[i] & 0xff;
  		// Letters, digits and - _ . * pass through unchanged; every other byte is percent-encoded.
  		if((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '-' || c == '_' || c == '.' || c == '*')
  			out.append((char) c);
  		else
  			out.append('%').append("0123456789ABCDEF".charAt(c >> 4)).append("0123456789ABCDEF".charAt(c & 0xf));
  	}
  	return out.toString();
  }
}
