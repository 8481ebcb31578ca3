/*
 * Parses a string into a DOM with the default DocumentBuilderFactory; any exception, such as on
 * text that isn't well-formed XML, is logged under photohunt and gives null.
 */
package th.torsavia.photohunt_valentine;

import android.util.Log;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class XMLParser {

	/** the DOM parsed from xml, null when it isn't XML **/
	public Document getDomElement(String xml) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			Log.d("photohunt", "XMLParser: " + e);
			return null;
		}
	}
}
