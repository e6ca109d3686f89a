package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;

/*
 * ----------------------------------------------------------------------
 * Class :	AdState
 * ----------------------------------------------------------------------
 * Purpose :	The engine's ad state: holds the screen shown with banners
 * 			and loads the top and bottom banners for the engine
 * ----------------------------------------------------------------------
 */
final class AdState
{
	static int status;		// 0 = screen handed on, 1 = banners loaded, -1 = none could be loaded
	Displayable displayable;
	private AdEngine engine;
	private AdHttpClient httpClient = new AdHttpClient();
	private AdResponseParser responseParser = new AdResponseParser();

	AdState(AdEngine engine)
	{
		this.engine = engine;
	}

	final void setDisplayable(Displayable displayable)
	{
		this.displayable = displayable;
	}

	final void start()
	{
		new Thread(new AdLoadTask(this)).start();
	}

	// first load: the banners and the interval the server asks to reload them at
	static void load(AdState state)
	{
		// Only a top fetch that parsed sets the reload interval, taken from the top answer.
		if (fetch(state, "top"))
			state.engine.fetchInterval = String.valueOf(state.responseParser.interval);
		fetch(state, "bottom");
		show(state);
	}

	static void refresh(AdState state)
	{
		fetch(state, "top");
		fetch(state, "bottom");
		show(state);
	}

	private static boolean fetch(AdState state, String position)
	{
		String url = "http://ads.example/Java/Banner/AdsReq.aspx?Duc=" + AdEngine.clientId + "&PID=" + AdEngine.publisherId
				+ "&W=" + AdEngine.width + "&H=25&Pos=" + position + "&IMEI=" + DeviceIdentity.imei;
		String response = state.httpClient.request(url);
		// Parsing and copying image and click URL share one lock, so two fetches on this parser
		// can't mix one answer's image with another's URL.
		synchronized (state.responseParser) {
			// "Nodata", other non-<Ads> answers and failed parses return false and leave the
			// earlier banner and URL in place.
			if (!response.trim().startsWith("<Ads>") || !state.responseParser.parse(response))
				return false;
			if (position.equals("top")) {
				state.engine.banner = state.responseParser.image;
				state.engine.bannerUrl = state.responseParser.clickUrl;
			} else {
				state.engine.footer = state.responseParser.image;
				state.engine.footerUrl = state.responseParser.clickUrl;
			}
			return true;
		}
	}

	private static void show(AdState state)
	{
		// 1 while either banner is set, so a failed refresh still gives 1 if an earlier banner
		// remains.
		status = state.engine.banner != null || state.engine.footer != null ? 1 : -1;
		// Only a Canvas gets a repaint; other screens are left as they are.
		if (state.displayable instanceof Canvas)
			((Canvas) state.displayable).repaint();
	}
}
