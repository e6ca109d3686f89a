package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

/*
 * ----------------------------------------------------------------------
 * Class :	AdHttpClient
 * ----------------------------------------------------------------------
 * Purpose :	The one HTTP helper of the engine and the game: GETs a URL
 * ----------------------------------------------------------------------
 */
public final class AdHttpClient
{
	// true when the last connection got an answer from the server
	boolean serverReached = false;

	// the body of the answer, or "Nodata" when there is none
	public final String request(String url)
	{
		// read returns null both on failure and on a non-200 answer, so both give "Nodata"; an
		// empty 200 body gives "" instead.
		byte[] body = read(url);
		if (body == null)
			return "Nodata";
		try {
			return new String(body, "UTF-8");
		} catch (Exception e) {
			// Falls back to the platform default encoding when the UTF-8 decoding throws.
			return new String(body);
		}
	}

	final Image requestImage(String url)
	{
		byte[] body = read(url);
		try {
			// A body that can't be decoded as an image gives null, the same as a failed request.
			return body == null ? null : Image.createImage(body, 0, body.length);
		} catch (Exception e) {
			return null;
		}
	}

	private byte[] read(String url)
	{
		HttpConnection connection = null;
		InputStream input = null;
		// Cleared first so a failure before the response code leaves it false.
		serverReached = false;
		try {
			connection = (HttpConnection) Connector.open(url);
			connection.setRequestMethod(HttpConnection.GET);
			int code = connection.getResponseCode();
			// Set once any status code arrives, even one that returns null below.
			serverReached = true;
			if (code != HttpConnection.HTTP_OK)
				return null;
			input = connection.openInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[512];
			int read;
			while ((read = input.read(buffer)) != -1)
				out.write(buffer, 0, read);
			return out.toByteArray();
		} catch (Exception e) {
			System.out.println("AdHttpClient: " + url + " : " + e);
			return null;
		} finally {
			try {
				if (input != null)
					input.close();
				if (connection != null)
					connection.close();
			} catch (Exception e) {
			}
		}
	}
}
