/*
 * Pulls the click URL, key, limit and interval out of an ad server answer by plain substring
 * search, then loads the named image through its own HTTP client; parse reports whether an image
 * came back.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/*
 * ----------------------------------------------------------------------
 * Class :	AdResponseParser
 * ----------------------------------------------------------------------
 * Purpose :	Parses an <Ads> answer of the ad server:
 * 			<Ads><Image>url</Image><Url>url</Url><Key>k</Key>
 * 			<Limit>n</Limit><Interval>n</Interval></Ads>
 * ----------------------------------------------------------------------
 */
final class AdResponseParser
{
	Image image;
	String clickUrl = "";
	String adKey = "";
	int limit = 3;
	int interval = 5;
	private AdHttpClient httpClient = new AdHttpClient();

	// true when the answer held an image that could be loaded
	final boolean parse(String response)
	{
		clickUrl = tag(response, "Url", "");
		adKey = tag(response, "Key", "");
		// If Limit parses but Interval does not, limit keeps the new value and interval keeps its
		// previous one.
		try {
			limit = Integer.parseInt(tag(response, "Limit", "3"));
			interval = Integer.parseInt(tag(response, "Interval", "5"));
		} catch (NumberFormatException e) {
		}
		String imageUrl = tag(response, "Image", "");
		image = imageUrl.length() > 0 ? httpClient.requestImage(imageUrl) : null;
		return image != null;
	}

	private static String tag(String response, String name, String fallback)
	{
		int start = response.indexOf("<" + name + ">");
		int end = response.indexOf("</" + name + ">");
		if (start == -1 || end < start)
			return fallback;
		// Skips the name plus its two angle brackets: for "<Key>ab</Key>", start+5 lands on "ab".
		return response.substring(start + name.length() + 2, end).trim();
	}
}
