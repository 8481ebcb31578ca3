package th.torsavia.photohunt_valentine;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/** State shared by the app's screens. **/
public class Center {

	/** one slot a pack: its id, and 1 open or 0 locked **/
	public static int[] current_id = new int[8];
	public static int[] current_status = new int[8];

	public static String EmailUser = "";
	public static String VersionName = "";
	public static String PackageName = "";
	public static final String AppPack = "photohunt_valentine";
	public static boolean OpenFirstApp = false;
	public static int Random_CatLock;

	/**
	 * POST the pairs as a form to URL and return the answer's body; an error answer when it fails.
	 * The system property game.server, when set, replaces the URL's scheme and host.
	 */
	public static String PostData(String URL, String UA, List<NameValuePair> nameValuePairs) {
		try {
			URL url = new URL(URL);
			String server = System.getProperty("game.server");
			if (server != null) {
				url = new URL(server + url.getFile());
			}

			StringBuilder body = new StringBuilder();
			for (NameValuePair pair : nameValuePairs) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}

			URLConnection connection = url.openConnection();
			connection.setDoOutput(true);
			connection.setRequestProperty("User-Agent", UA);
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();

			InputStream in = connection.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length;
			while ((length = in.read(buffer)) > 0) {
				answer.write(buffer, 0, length);
			}
			in.close();
			return answer.toString("UTF-8");

		} catch (IOException e) {
			Log.d("photohunt", "PostData " + URL + " failed: " + e);
			return "<error>PostData failed</error>";
		}
	}
}
