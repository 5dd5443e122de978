/*
 * Extracts the basic fields of an ad (id, ad system, title, description, error URL, duration,
 * video click URLs and browser mode) from the root element of a parsed ad document. All the work
 * happens in the constructor, and the getters return what it stored, which defaults to "". A null
 * root or any exception while reading raises a flag that isParsingProblemOccured reports. Other
 * fields are read only when the id is not "-1".
 */
package com.evtato.dawin.http.parser;

import com.evtato.dawin.util.BKLog;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BasicInfoParser {

    private String mAdSystem = "";

    /**
     * Holds "-1" when the Ad element's attribute value is empty or null, and stays "" when the
     * root is null or the Ad element is missing.
     */
    private String mAdId = "";

    private String mAdTitle = "";

    private String mDescription = "";

    private String mErrorUrl = "";

    private String mAdDuration = "";

    private String mVideoClickThrough = "";

    private String mVideoClickTracking = "";

    private String mBrowserMode = "";

    private boolean mIsParsingProblemOccured = false;

    public BasicInfoParser(Element xmlObject) {

        if (xmlObject != null) {
        try {
            // Takes the value at index 0 of the first Ad element's attribute map; a missing Ad
            // element throws here, and the catch below flags a parsing problem.
            mAdId = xmlObject.getElementsByTagName("Ad").item(0).getAttributes().item(0).getNodeValue();
            // Set only after the id was read, so it stays "" if the line above throws.
            mBrowserMode = "0";

            if (mAdId == null || mAdId.equals("")) {
                mAdId = "-1";
            }

            if(!mAdId.equals("-1")) {
                    NodeList adSystem = xmlObject.getElementsByTagName("AdSystem");
                    NodeList adTitle = xmlObject.getElementsByTagName("AdTitle");
                    NodeList description = xmlObject.getElementsByTagName("Description");
                    NodeList error = xmlObject.getElementsByTagName("Error");
                    NodeList adDuration = xmlObject.getElementsByTagName("Duration");
                    // A missing VideoClicks element throws here, before any loop runs, so every
                    // field below keeps its "" default while the problem flag is raised.
                    NodeList videoClick = xmlObject.getElementsByTagName("VideoClicks").item(0).getChildNodes();
                    NodeList browserMode = xmlObject.getElementsByTagName("BrowserMode");

                    // getElementsByTagName matches at any depth, and each loop overwrites its
                    // field, so the last matching element with content wins.
                    for (int i = 0; i < adSystem.getLength(); i++) {
                        if (adSystem.item(i).getFirstChild() == null)
                            continue;

                        mAdSystem = adSystem.item(i).getFirstChild().getNodeValue();
                    }

                    for (int i = 0; i < adTitle.getLength(); i++) {
                        if (adTitle.item(i).getFirstChild() == null)
                            continue;

                        mAdTitle = adTitle.item(i).getFirstChild().getNodeValue();
                    }

                    for (int i = 0; i < description.getLength(); i++) {
                        if (description.item(i).getFirstChild() == null)
                            continue;

                        mDescription = description.item(i).getFirstChild().getNodeValue();
                    }

                    for (int i = 0; i < error.getLength(); i++) {
                        if (error.item(i).getFirstChild() == null)
                            continue;

                        mErrorUrl = error.item(i).getFirstChild().getNodeValue();
                    }

                    for (int i = 0; i < adDuration.getLength(); i++) {
                        if (adDuration.item(i).getFirstChild() == null)
                            continue;

                        mAdDuration = adDuration.item(i).getFirstChild().getNodeValue();
                    }

                    for (int i = 0; i < videoClick.getLength(); i++) {
                        if (videoClick.item(i).getFirstChild() == null)
                            continue;

                        String attrName = videoClick.item(i).getNodeName();
                        // Trimmed whole text content, unlike the other fields, which take the
                        // first child's raw value.
                        String value = videoClick.item(i).getTextContent().trim();

                        if(attrName.equals("ClickThrough"))
                            mVideoClickThrough = value;
                        else if(attrName.equals("ClickTracking"))
                            mVideoClickTracking = value;
                    }

                    // Keeps the "0" set above unless some BrowserMode element has content.
                    for (int i = 0; i < browserMode.getLength(); i++) {
                        if (browserMode.item(i).getFirstChild() == null)
                            continue;

                        mBrowserMode = browserMode.item(i).getFirstChild().getNodeValue();
                        BKLog.d("##### Browser Mode : " + mBrowserMode);
                    }
                } else {
                    BKLog.w("Not applicable ad");
                }
            } catch (Exception e) {
                e.printStackTrace();
                mIsParsingProblemOccured = true;
            }

        } else {
            mIsParsingProblemOccured = true;
        }
    }

    public boolean isParsingProblemOccured() {
        return mIsParsingProblemOccured;
    }

    public String getAdId() { return mAdId; }

    public String getAdSystem() { return mAdSystem; }

    public String getAdTitle() { return mAdTitle; }

    public String getAdDescription() { return mDescription; }

    public String getErrorUrl() { return mErrorUrl; }

    public String getAdDuration() { return mAdDuration; }

    public String getVideoClickThrough() { return mVideoClickThrough; }

    public String getVideoClickTracking() { return mVideoClickTracking; }
}
