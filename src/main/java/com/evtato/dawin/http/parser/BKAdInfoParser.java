/*
 * Parses an ad XML string into a DOM and hands its root element to the section parsers, whose
 * results parse() bundles into one AdInfos. BasicInfoParser runs first. The icon, media file,
 * tracking and additional-info parsers are built only when the XML parsed and its ad id is not
 * "-1". Every failure is caught and printed, so parse() can pass null parsers to AdInfos.
 */
package com.evtato.dawin.http.parser;

import com.evtato.dawin.objects.AdInfos;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class BKAdInfoParser {
	public static final String ATTRIBUTE_SKIP = "skip";
	public static final String ATTRIBUTE_FIRST_QUARTILE = "firstQuartile";
	public static final String ATTRIBUTE_MID_POINT = "midpoint";
	public static final String ATTRIBUTE_THIRD_QUARTILE = "thirdQuartile";
	public static final String ATTRIBUTE_COMPLETE = "complete";
	
    private Element mXmlObject;
    
    private BasicInfoParser mBasicInfos;
	private TrackingInfoParser mTrackingInfos;
	private MediaFileInfoParser mMediaFileInfos;
    private IconInfoParser mIconInfos;
    private AdditionalInfoParser mAddInfos;
    
	public BKAdInfoParser(String xmlObject) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			try {
				// Turns off external entity loading where the parser supports these features; if
				// it rejects them, parsing proceeds without them.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// the platform parser does not support these features
			}
			factory.setExpandEntityReferences(false);
			DocumentBuilder documentBuilder = factory.newDocumentBuilder();
			// Encode as UTF-8, the XML default, rather than the platform default charset.
			InputStream is = new ByteArrayInputStream(xmlObject.getBytes("UTF-8"));
			Document doc = documentBuilder.parse(is);
			mXmlObject = doc.getDocumentElement();
			is.close();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Built even when parsing failed and mXmlObject is null, because BasicInfoParser handles a
		// null root itself.
		mBasicInfos = new BasicInfoParser(mXmlObject);
		
		// With a null root the ad id stays "", so the second test is the one that returns; with an
		// empty or missing id value the id is "-1" and the first test returns.
		if(mBasicInfos.getAdId().equals("-1") || mXmlObject == null)
			return;

		try {
			mIconInfos = new IconInfoParser(mXmlObject.getElementsByTagName("Icons"));
			mMediaFileInfos = new MediaFileInfoParser(mXmlObject.getElementsByTagName("MediaFiles"));
			mTrackingInfos = new TrackingInfoParser(mXmlObject.getElementsByTagName("TrackingEvents"));

            // Created only if the three constructors above did not throw; its init methods run
            // only for the sections that appear in the document.
            mAddInfos = new AdditionalInfoParser();
            if(mXmlObject.getElementsByTagName("SnsShareIcons").getLength() > 0)
                mAddInfos.initSnsShareInfo(mXmlObject.getElementsByTagName("SnsShareIcons"));
            if(mXmlObject.getElementsByTagName("TickerAds").getLength() > 0)
                mAddInfos.initTickerInfo(mXmlObject.getElementsByTagName("TickerAds"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public AdInfos parse() {
		return new AdInfos(mBasicInfos, mTrackingInfos, mMediaFileInfos, mIconInfos, mAddInfos);
	}
}
