package de.galtadex.rimatrixs.country;

import android.content.res.XmlResourceParser;

import de.galtadex.rimatrixs.model.Country;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CountryXMLParser {

	/**
	 * Returns null instead of throwing when reading or parsing fails, so callers must handle null.
	 */
	public static List<Country> getCountryList(XmlResourceParser xrp) {
		try {
			return parseXMLCountries(xrp);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Parser for the XML containing the countries
	 * 
	 * @param xrp
	 *            the parser already started to parser the given XML doc
	 * @return the parsed countries
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	private static List<Country> parseXMLCountries(XmlResourceParser xrp)
			throws IOException, XmlPullParserException {
		List<Country> countries = new ArrayList<Country>();

		// The loop ends at the first END_TAG at this level. It assumes the parser is positioned
		// inside the root element, with each "land" element consumed completely by readCountry.
		while (xrp.next() != XmlPullParser.END_TAG) {
			if (xrp.getEventType() == XmlPullParser.START_TAG) {
				String name = xrp.getName();
				if (name.equals("land")) {
					countries.add(CountryXMLParser.readCountry(xrp));
				}
			}

		}
		return countries;
	}

	/**
	 * Parser for one country
	 * 
	 * @param xrp
	 *            the parser already started to parser the given XML doc
	 * @return the parsed country
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	private static Country readCountry(XmlResourceParser xrp)
			throws IOException, XmlPullParserException {
		String countryName = null;
		// Stays -1, and the name stays null, when the element is missing.
		int zone = -1;

		// The END_TAG that ends this loop is the closing "land" tag, because readString consumes
		// the end tag of each child it reads.
		while (xrp.next() != XmlPullParser.END_TAG) {
			if (xrp.getEventType() == XmlPullParser.START_TAG) {
				String name = xrp.getName();
				if (name.equals("name")) {
					countryName = readString(xrp);
				} else if (name.equals("zone")) {
					zone = readInt(xrp);
				}
			}
		}
		return new Country(zone, countryName);
	}

	/**
	 * Gather the text contained in an XML Element as String
	 * 
	 * @param parser
	 *            - currently active parser after the element that should be
	 *            converted was read the first time.
	 * @return - the String content of the element.
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	private static String readString(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		String result = "";
		// An empty element gives "" and the parser stays on its end tag. That end tag then ends
		// the caller's loop too early.
		if (parser.next() == XmlPullParser.TEXT) {
			result = parser.getText();
			parser.nextTag();
		}
		return result;
	}

	/**
	 * Reads an XML Element that can be expressed as Integer
	 * 
	 * @param parser
	 *            - currently active parser after the element that should be
	 *            converted was read the first time.
	 * @return the integer value of the given element
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	private static int readInt(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		// A missing or non-numeric value throws NumberFormatException, which getCountryList does
		// not catch.
		return Integer.parseInt(readString(parser));
	}

}
