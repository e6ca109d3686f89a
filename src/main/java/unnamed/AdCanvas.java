package unnamed;

import java.util.Timer;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * ----------------------------------------------------------------------
 * Class :	AdCanvas (Subclass of Canvas Class)
 * ----------------------------------------------------------------------
 * Purpose :	It is Used To Display Full Screen Ads
 * -----------------------------------------------------------------------
 */
public final class AdCanvas extends Canvas implements CommandListener
{
	private int			dotTick;
	private String		dots			= ".";
	private Timer		timer;
	private DotsTimerTask dotsTask;
	private Displayable	previousDisplayable;
	private Display		display;
	private Font		headerFont, textFont;
	private String		statusText		= "";
	private boolean		loading			= false;
	private boolean		adShown			= false;
	private AdEngine 		engine;	
	private Image 		adImage			= null;
	private String		clickUrl		= "";
	private String		adKey			= "";
	/**
	 * Defaults of 3 shown ads and 5 skips per ad; fetchAd overwrites both with the server's limit
	 * and interval.
	 */
	private int 		adLimit 		= 3;
	private int 		adInterval	    = 5;
	private int 		shownCount		= 0;
	private int 		skipCount 		= 0;
	private Command 	clickCommand;
	private Command 	skipCommand;
	private boolean		autoReturn		= false;
	private AdHttpClient 		httpClient;
	private AdResponseParser	responseParser;
	/*
	 * ---------------------------------------------------------------------
	 * Function	: AdCanvas() Constructor
	 * ---------------------------------------------------------------------
	 * Input	: display : the <code>Display</code> to show the ad on
	 * 			  engine : the owning <code>AdEngine</code>
	 * ---------------------------------------------------------------------
	 * Output	: It Creates Reference of <code>AdHttpClient</code> and 
	 * 			   <code>AdResponseParser</code> classes, and initialize 
	 * 			   <code>Command</code>s
	 * ---------------------------------------------------------------------
	 */
	public AdCanvas(Display display , AdEngine engine)
	{
		headerFont = Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN, Font.SIZE_SMALL);
		textFont   = Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_ITALIC, Font.SIZE_MEDIUM);
		this.display = display;
		this.engine = engine;
		clickCommand = new Command ("Click", Command.OK, 1);
		skipCommand = new Command ("Skip", Command.BACK, 1);
		httpClient = new AdHttpClient();
		responseParser = new AdResponseParser();
	}
	/*
	 * ---------------------------------------------------------------------
	 * Function	: public void startLoading(Displayable current) 
	 * ---------------------------------------------------------------------
	 * Input	: <code  >Displayable</code> :It is a MIDP object 
	 * 			  responsible for rendering a User Interface 
	 * 			  Screen on device display
	 * ---------------------------------------------------------------------
	 * Output	: Set the AdCanvas object to the display so that
	 *              now it come on screen, and starts the 
	 *			   <code>AdFetchTask</code> thread
	 * ---------------------------------------------------------------------
	 */
	public final void startLoading(Displayable current) 
	{
		dotTick = 0;
		previousDisplayable = current;
		statusText = "Fetching data";
		adShown = false;
		display.setCurrent(this);
		// The canvas becomes current before loading is set, so paint draws the status text and
		// dots from the first repaint on.
		loading = true;
		(new Thread(new AdFetchTask(this))).start();
		if(timer == null)
			timer = new Timer();
		// Cancelling the old task first keeps only one dot animation on the shared timer, even
		// when a load starts before the last one closed.
		if(dotsTask != null)
			dotsTask.cancel();
		dotsTask = new DotsTimerTask(this);
		// No delay, one tick every 100 ms; the timer itself is kept and reused by later loads.
		timer.scheduleAtFixedRate(dotsTask, 0 , 100);
		System.gc();	
	}
	/*
	 * ---------------------------------------------------------------------
	 * Function	: public void showAd(Displayable current, boolean custom)
	 * ---------------------------------------------------------------------
	 * Input	: <code>Displayable</code> : It is a MIDP object
	 * 			  responsible for rendering a User Interface  
	 * 			  Screen on device display
	 * 			  custom : Boolean variable flag to indicate 
	 * 			  Midlet state.
	 * ---------------------------------------------------------------------
	 * Output	: It shows the ads with out any condition
	 * ---------------------------------------------------------------------
	 */
	public final void showAd(Displayable current, boolean custom) 
	{
		startLoading(current);
		// This is set after loading starts, and it decides whether closeAd quits the app or
		// returns to the previous screen.
		autoReturn = custom;
	}
	/*
	 * ---------------------------------------------------------------------
	 * Function	: public void skipAd(Displayable current)
	 * ---------------------------------------------------------------------
	 * Input	: <code>Displayable</code> : It is a MIDP object
	 * 			  responsible for rendering a User Interface 
	 * 			  Screen on device display
	 * ---------------------------------------------------------------------
	 * Output	: It shows the ads if the condition is true other wise
	 * 			  Set the current Displayable object to the display.
	 * ---------------------------------------------------------------------
	 */
	public final void skipAd(Displayable current) 
	{
		skipCount ++;
		// Only an exact match triggers a load, and the skip count resets only when it does. With
		// interval 5 and limit 3, every fifth skip shows an ad until 3 have been shown. Other
		// skips just go back to the given screen.
		if(skipCount == adInterval && shownCount < adLimit){
			shownCount++;
			skipCount = 0;
			startLoading(current);
		}
		else {
			display.setCurrent(current);
		}	
	}
	/*
	 * ---------------------------------------------------------------------
	 * Function	: protected void hideNotify() 
	 * ---------------------------------------------------------------------
	 * Input	: none
	 * ---------------------------------------------------------------------
	 * Output	: It receives a notification that this instance in not shown
	 * 			  anymore
	 * ---------------------------------------------------------------------
	 */
	protected final void hideNotify() 
	{
	}
	/*
	 * ---------------------------------------------------------------------
	 * Function	: public void paint(Graphics g)
	 * ---------------------------------------------------------------------
	 * Input	: <code>Graphics</code> : It provides simple 2-D geometric 
	 * 			  rendering capability
	 * ---------------------------------------------------------------------
	 * Output	: It draws text and image on the screen and fills color in 
	 * 			  rectangle
	 * ---------------------------------------------------------------------
	 */
	public final void paint(Graphics g) 
	{
		g.setColor(0x000000);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setFont(headerFont);
		g.setColor(0xffffff);
		g.drawString("[Advt.]" , getWidth() / 2, 10, Graphics.HCENTER | Graphics.TOP);
		g.setFont(textFont);
		
		if(loading) {	
			g.drawString(statusText, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
			// The dots start at the right edge of the centred status text. With width 240 and text
			// 100 px wide, they are drawn at x = 170.
			g.drawString(dots, getWidth() / 2 + textFont.stringWidth(statusText) / 2, getHeight() / 2, Graphics.LEFT | Graphics.TOP);
		}
			
		// The image is drawn last, so it covers the status text if both are present.
		if(adImage != null)
			g.drawImage(adImage, getWidth()/2, getHeight()/2, Graphics.VCENTER | Graphics.HCENTER);
	}
	/*
	 * ---------------------------------------------------------------------
	 * Function	: public void commandAction(Command command, 
	 * 										Displayable displayable)
	 * ---------------------------------------------------------------------
	 * Input	: <code>Command</code> : It represents an action and Encapsulates
	 * 			  the semantic information of an action.
	 * 			  displayable:It is a MIDP object responsible for rendering a 
	 *			  User Interface Screen on device display
	 * ---------------------------------------------------------------------
	 * Output	: It performs specified action
	 * ---------------------------------------------------------------------
	 */
	public final void commandAction(Command command, Displayable displayable) 
	{
		System.out.println("Command Action called....");
		if (command == clickCommand) {
			// Click and Skip do nothing until the fetch has finished.
			if(! loading)
				openClickUrl();
		}
		else if(command == skipCommand) {
			if(!loading)
				closeAd();
		}	
	}
	/*
	 * ---------------------------------------------------------------------
	 * Function	: public void pointerPressed(int x, int y) 
	 * ---------------------------------------------------------------------
	 * Input	: x:Canvas coordinate of the event
	 * 			  y:Canvas coordinate of the event
	 * ---------------------------------------------------------------------
	 * Output	: It is used for get the User input from the device cursor
	 * ---------------------------------------------------------------------
	 */
	public final void pointerPressed(int x, int y) 
	{
		// Unlike the commands, a tap does not check loading; openClickUrl still returns when no
		// click URL is set.
		openClickUrl();
		repaint();
	}
	/*
	 * ---------------------------------------------------------------------
	 * Function	: private void openClickUrl()
	 * ---------------------------------------------------------------------
	 * Input	: none
	 * ---------------------------------------------------------------------
	 * Output	: It open the ad url on the device screen and pass the required
	 * 			  parameters to update ads
	 * ---------------------------------------------------------------------
	 */	
	private void openClickUrl() 
	{
		if(AppFacade.isEngineReady()){
			try {
				if (clickUrl.length () <= 0)
					return;
					
				// A true result means the MIDlet must exit before the platform can handle the
				// request. The click report below is still attempted after notifyDestroyed.
				if(AppFacade.midlet.platformRequest(clickUrl)){
					AppFacade.midlet.notifyDestroyed();
				}
				
				// For this ad key the click opens the URL but is not reported.
				if(adKey.trim().equalsIgnoreCase("9999migital"))
					return;
				
				String publisher = AdEngine.publisherId.trim();
				String duc = AdEngine.clientId.trim();
				String clickedUrl = clickUrl.trim();
				String version = AdEngine.version;
				String strUrlUpdate;
			 	try 
		        {
					
		        	strUrlUpdate = "http://ads.example/Java/FullAd/AdsFullClick.aspx?offset=" + publisher + "&DUC=" + duc + "&Target=" +  app.ScoreCanvas.urlEncode(clickedUrl)
					+ "&version=" + version;
		        	httpClient.request(strUrlUpdate);
					
		        }
		        catch (Exception  exp)
		        {
					// A failed click report is only logged. The outer handlers show errors for
					// failures of the platformRequest above.
					System.out.println("In updateAdsClick: " + exp);
					return;
		        }
		        
		    } catch (ConnectionNotFoundException e) {
			  engine.showError("::Error::", "Please check connection permission settings.");
		    } catch (SecurityException e) {
		      engine.showError("::Error::", "Please check connection permission settings.");
		    } catch (Exception ioe) {
			  engine.showError("::Error::", "Please check connection permission settings.");
		    }	
		}
	}
	/*
	 * ---------------------------------------------------------------------
	 * Function	: private void closeAd() 
	 * ---------------------------------------------------------------------
	 * Input	: none
	 * ---------------------------------------------------------------------
	 * Output	: If the condition is true it exit from Ad Engine otherwise 
	 * 			  set the display to the previous displayable screen.
	 * ---------------------------------------------------------------------
	 */
	private void closeAd() 
	{
		if(autoReturn)
			AdEngine.quitApp();
		else 
			display.setCurrent(previousDisplayable);
	
		// The screen is switched first; then all ad state is cleared, so a later fetch starts with
		// no image, URL, key or commands.
		adImage = null;
		clickUrl = "";
		adKey = "";
		removeCommand(clickCommand);
		removeCommand(skipCommand);
		adShown = false;
		loading = false;
		// Only the dot task is cancelled; the timer stays alive for the next load.
		if(dotsTask != null)
			dotsTask.cancel();
		dotsTask = null;
	}
	/*
	 * ---------------------------------------------------------------------
	 * Function	: void animateDots(AdCanvas adsCanvas) 
	 * ---------------------------------------------------------------------
	 * Input	: adsCanvas : the canvas to animate
	 * ---------------------------------------------------------------------
	 * Output	: It advances the loading dots by one step and repaints
	 * ---------------------------------------------------------------------
	 */
	static void animateDots(AdCanvas adsCanvas) 
	{
		if(adsCanvas.dotTick == 0)
			adsCanvas.dots = ".";
		else if(adsCanvas.dotTick == 1)
			adsCanvas.dots = "..";
		else if(adsCanvas.dotTick == 2)
			adsCanvas.dots = "...";
		else if(adsCanvas.dotTick == 3)
			adsCanvas.dots = "....";
		else if(adsCanvas.dotTick == 4) {
			// After five dots the tick resets to 0 and is then incremented to 1. The cycle is
			// therefore . .. ... .... ..... .. ... and so on, and the single dot appears only on
			// the first tick.
			adsCanvas.dots = ".....";
			adsCanvas.dotTick = 0;
		}
		adsCanvas.dotTick ++;
		adsCanvas.repaint();
		
	}
	/*
	 * ---------------------------------------------------------------------
	 * Function	: void fetchAd(AdCanvas adsCanvas)
	 * ---------------------------------------------------------------------
	 * Input	: adsCanvas : the canvas to fill with the ad
	 * ---------------------------------------------------------------------
	 * Output	: It collect data from server and pass it to response parser
	 * 			  to manipulat according to its component like Image,URL etc
	 * ---------------------------------------------------------------------
	 */
	static void fetchAd(AdCanvas adsCanvas) 
	{
		String response;
		try {
			String strUrl = ("http://ads.example/Java/FullAd/AdsFullReq.aspx?Duc=") ;
				strUrl += AdEngine.clientId.trim() + "&PID=" +
				       AdEngine.publisherId.trim() + "&W=" +
				       AdEngine.width  + "&H=" + AdEngine.height +
				       "&TotAds=2&AdsId=" + AdEngine.adsId
				       + "&SessionId=" + AdEngine.sessionId
				       + "&IMEI=" + DeviceIdentity.imei 
				       ;
			       
			       strUrl += "&b="    + AdEngine.appId
			       		 + "&version=" + AdEngine.version
			       ;    
			System.out.println("Before URL: "+ strUrl);       
			
		    // A body of "Nodata", or one not starting with "<Ads>", closes the ad without parsing.
		    // Any exception below does the same.
		    if((response = adsCanvas.httpClient.request(strUrl)).trim().equals("Nodata")
		    || !response.trim().startsWith("<Ads>")) {
		    	adsCanvas.closeAd();
		    	return;
		    }	
		    else 
		    	adsCanvas.responseParser.parse(response);
		    
			adsCanvas.adImage = adsCanvas.responseParser.image;
			
			adsCanvas.clickUrl = adsCanvas.responseParser.clickUrl;
			adsCanvas.adKey = adsCanvas.responseParser.adKey;
			// The server's limit and interval replace the defaults used by skipAd.
			adsCanvas.adLimit = adsCanvas.responseParser.limit;
			adsCanvas.adInterval = adsCanvas.responseParser.interval;
			
		    // Commands are added only after a successful parse, so Click and Skip never appear for
		    // a failed or empty fetch.
		    adsCanvas.loading = false;
			adsCanvas.addCommand(adsCanvas.clickCommand);
			adsCanvas.addCommand(adsCanvas.skipCommand);
			adsCanvas.setCommandListener(adsCanvas);
		} catch (Exception e) {
			adsCanvas.closeAd();
		}
		adsCanvas.repaint();
	}
}
