/*
 * Turns the SnsShareIcons and TickerAds sections of a parsed ad document into lists of SnsShare
 * and TickerAd objects. Each init method rebuilds its own list from the first node of the NodeList
 * it is given. It keeps a child only when every required field is present, and sets its
 * availability flag from whether the list ended up non-empty. Either init method that keeps at
 * least one entry also raises a shared flag saying some additional info exists. The list getters
 * return null unless the matching init method has run and produced entries, so callers must check
 * the is...Available methods or handle null.
 */
package com.evtato.dawin.http.parser;

import com.evtato.dawin.util.BKLog;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class AdditionalInfoParser {

    /**
     * Set only by initTickerInfo: true when its last run kept at least one ticker, false after an
     * empty result or an exception.
     */
    private boolean mIsTickerAvailable = false;

    private boolean mIsSnsShareAvailable = false;

    /**
     * Raised by either init method when it keeps at least one entry; nothing in this class sets it
     * back to false, so it stays true even if a later call finds nothing.
     */
    private boolean mIsAdditionalInfoAvailable = false;

    /**
     * Null until initSnsShareInfo runs; each call replaces it with a fresh list.
     */
    private ArrayList<SnsShare> mSnsShareList;

    private ArrayList<TickerAd> mTickerList;

    /**
     * Only the first node of snsShare is read. Each of its children that has content becomes at
     * most one SnsShare, added at the first detail child after which program, both click URLs,
     * icon URL and message are all non-empty. Any exception leaves the SNS flag false, so
     * getSnsShareList returns null even if some entries were already added.
     */
    public void initSnsShareInfo(NodeList snsShare) {
        BKLog.i("- sns init -");

        try {
            String program;
            String clickTh;
            String clickTr;
            String iconUrl;
            String message;
            NodeList details;
            NamedNodeMap attributes;

            mSnsShareList = new ArrayList<SnsShare>();
            NodeList snsShareList = snsShare.item(0).getChildNodes();

            for(int i = 0; i < snsShareList.getLength(); i++) {
                // Skips children with no content, such as the whitespace text nodes between
                // elements.
                if(snsShareList.item(i).getFirstChild() == null)
                    continue;

                attributes = snsShareList.item(i).getAttributes();
                // Reset for each child so a value from the previous entry never carries over into
                // this one.
                program = "";
                clickTh = "";
                clickTr = "";
                iconUrl = "";
                message = "";

                for(int x = 0; x < attributes.getLength(); x++ ) {
                    if(attributes.item(x).getNodeName().equals("program")) {
                        program = attributes.item(x).getNodeValue();
                    }
                }

                // An entry without a program attribute is dropped before its details are read.
                if(program == null || program.equals("")) {
                    continue;
                }

                details = snsShareList.item(i).getChildNodes();

                for(int j = 0; j < details.getLength(); j++) {
                    if(details.item(j).getFirstChild() == null)
                        continue;

                    // The icon URL and message are the raw value of the first child node, while
                    // the click URLs below use the whole trimmed text content.
                    if(details.item(j).getNodeName().equals("StaticResource"))
                        iconUrl = details.item(j).getFirstChild().getNodeValue();
                    else if(details.item(j).getNodeName().equals("Message"))
                        message = details.item(j).getFirstChild().getNodeValue();
                    else if(details.item(j).getNodeName().equals("SnsShareIconClicks")) {
                        NodeList snsClickNode = details.item(j).getChildNodes();

                        for(int k = 0; k < snsClickNode.getLength(); k++ ) {
                            if(snsClickNode.item(k).getFirstChild() == null)
                                continue;

                            if(snsClickNode.item(k).getNodeName().equals("SnsShareIconClickThrough")) {
                                clickTh = snsClickNode.item(k).getTextContent().trim();
                            } else if(snsClickNode.item(k).getNodeName().equals("SnsShareIconClickTracking")) {
                                clickTr = snsClickNode.item(k).getTextContent().trim();
                            }
                        }
                    }

                    // The check runs after every detail child, so an entry is complete only once
                    // its last required detail has been seen; with StaticResource, Message and
                    // SnsShareIconClicks in that order, nothing is added until the third child.
                    if(program == null || program.equals("")
                            || clickTh == null || clickTh.equals("")
                            || clickTr == null || clickTr.equals("")
                            || iconUrl == null || iconUrl.equals("")
                            || message == null || message.equals(""))
                        continue;

                    mSnsShareList.add(new SnsShare(program, clickTh, clickTr, iconUrl, message));

                    BKLog.d("sns name : " + program);
                    BKLog.d("click through : " + clickTh);
                    BKLog.d("click tracking : " + clickTr);
                    BKLog.d("icon utl : " + iconUrl);
                    BKLog.d("message : " + message);
                    BKLog.d("##################################################################################################");
                    // Stops reading this entry's details once it is added, so later detail
                    // children can neither change it nor add a second copy.
                    break;
                }
            }

            // Cleared first so that a repeated call which finds no entries reports none.
            mIsSnsShareAvailable = false;
            if(mSnsShareList.size() > 0) {
                mIsSnsShareAvailable = true;
                mIsAdditionalInfoAvailable = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            mIsSnsShareAvailable = false;
        }
    }

    /**
     * Works like initSnsShareInfo, but also reads the positionNumber, sizePercent, startViewSec
     * and endViewSec attributes as integers and sorts the kept tickers by start time. A
     * non-numeric attribute makes Integer.valueOf throw, which abandons the whole call and leaves
     * the ticker flag false.
     */
    public void initTickerInfo(NodeList ticker) {
        BKLog.i("- ticker init -");

        try {
            NodeList details;
            NamedNodeMap attributes;
            String program, clickTh, clickTr, imageUrl;
            int positionNum, sizePer, startTime, endTime;

            mTickerList = new ArrayList<TickerAd>();
            NodeList snsShareList = ticker.item(0).getChildNodes();

            for(int i = 0; i < snsShareList.getLength(); i++) {
                if(snsShareList.item(i).getFirstChild() == null)
                    continue;

                attributes  = snsShareList.item(i).getAttributes();
                program     = "";
                // These starting values fail the check below, so a ticker missing positionNumber,
                // startViewSec, endViewSec or sizePercent is never added.
                positionNum = -1;
                startTime   = -1;
                endTime     = -1;
                sizePer     = 0;
                clickTh     = "";
                clickTr     = "";
                imageUrl    = "";

                for(int x = 0; x < attributes.getLength(); x++ ) {
                    if(attributes.item(x).getNodeName().equals("program")) {
                        program = attributes.item(x).getNodeValue();
                    } else if(attributes.item(x).getNodeName().equals("positionNumber")) {
                        positionNum = Integer.valueOf(attributes.item(x).getNodeValue());
                    } else if(attributes.item(x).getNodeName().equals("sizePercent")) {
                        sizePer = Integer.valueOf(attributes.item(x).getNodeValue());
                    } else if(attributes.item(x).getNodeName().equals("startViewSec")) {
                        startTime = Integer.valueOf(attributes.item(x).getNodeValue());
                    } else if(attributes.item(x).getNodeName().equals("endViewSec")) {
                        endTime = Integer.valueOf(attributes.item(x).getNodeValue());
                    }
                }

                if(program == null || program.equals("")) {
                    continue;
                }

                details = snsShareList.item(i).getChildNodes();

                for(int j = 0; j < details.getLength(); j++) {
                    if(details.item(j).getFirstChild() == null)
                        continue;

                    if(details.item(j).getNodeName().equals("StaticResource"))
                        imageUrl = details.item(j).getFirstChild().getNodeValue();
                    else if(details.item(j).getNodeName().equals("TickerClickThrough"))
                        clickTh = details.item(j).getTextContent().trim();
                    else if(details.item(j).getNodeName().equals("TickerClickTracking"))
                        clickTr = details.item(j).getTextContent().trim();

                    // Requires a positive position, size and end time and a start time of zero or
                    // more; for example startViewSec="0" passes, while endViewSec="0" is rejected.
                    if(program == null || program.equals("")
                            || clickTh == null || clickTh.equals("")
                            || clickTr == null || clickTr.equals("")
                            || imageUrl == null || imageUrl.equals("")
                            || positionNum <= 0
                            || startTime < 0
                            || endTime <= 0
                            || sizePer <= 0)
                        continue;

                    mTickerList.add(new TickerAd(program, positionNum, sizePer, startTime, endTime, imageUrl, clickTh, clickTr));

                    BKLog.d("ticker type : " + program);
                    BKLog.d("click through : " + clickTh);
                    BKLog.d("click tracking : " + clickTr);
                    BKLog.d("image url : " + imageUrl);
                    BKLog.d("size percent : " + sizePer);
                    BKLog.d("start Time : " + startTime);
                    BKLog.d("end time : " + endTime);
                    BKLog.d("position : " + positionNum);
                    BKLog.d("##########################################################################################################");
                    break;
                }
            }

            // Compares start times as zero-padded strings so they collate numerically
            Comparator<TickerAd> comparator = new Comparator<TickerAd>() {
                private final Collator collator = Collator.getInstance();
                @Override
                public int compare(TickerAd lhs, TickerAd rhs) {
                    // The operands are swapped, rhs first, so this comparator orders tickers by
                    // descending start time; the reverse after sorting turns that into ascending
                    // order.
                    String tmp1 = String.valueOf(rhs.getStartViewTime());
                    String tmp2 = String.valueOf(lhs.getStartViewTime());
                    String plus1 = "";
                    String plus2 = "";

                    int tmpLength1 = tmp1.length();
                    int tmpLength2 = tmp2.length();

                    int gap;

                    // Only the shorter string is padded; for 5000 and 30000 the strings become
                    // "05000" and "30000", equal in length, so the comparison is decided by the
                    // first digit that differs.
                    if (tmpLength1 != tmpLength2) {
                        if (tmpLength1 > tmpLength2) {
                            gap = tmpLength1 - tmpLength2;
                            for (int i = 0; i < gap; i++)
                                plus2 += "0";
                        } else {
                            gap = tmpLength2 - tmpLength1;
                            for (int i = 0; i < gap; i++)
                                plus1 += "0";
                        }
                    }

                    return collator.compare(plus1+tmp1, plus2+tmp2);
            }
            };

            // For start times 5000 and 30000 the sort gives 30000, 5000 and the reverse gives
            // 5000, 30000. Because the sort is stable, tickers with equal start times end up in
            // the opposite of their document order.
            Collections.sort(mTickerList, comparator);
            Collections.reverse(mTickerList);

            mIsTickerAvailable = false;
            if(mTickerList.size() > 0) {
                mIsTickerAvailable = true;
                mIsAdditionalInfoAvailable = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            mIsTickerAvailable = false;
        }
    }

    public boolean isAdditionalInfoAvailable() {
        return mIsAdditionalInfoAvailable;
    }

    public boolean isTickerAvailable() {
        return mIsTickerAvailable;
    }

    public boolean isSnsShareAvailable() {
        return mIsSnsShareAvailable;
    }

    public ArrayList<SnsShare> getSnsShareList() {
        // Returns null when the last call found nothing or failed, and also before
        // initSnsShareInfo has ever run.
        return mIsSnsShareAvailable ? mSnsShareList : null;
    }

    public ArrayList<TickerAd> getTickerAdList() {
        return mIsTickerAvailable ? mTickerList : null;
    }

    /**
     * Holds one share entry; as an inner class, each instance belongs to the AdditionalInfoParser
     * that created it.
     */
    public class SnsShare {
        private String snsName = "";
        private String clickThrough = "";
        private String clickTracking = "";
        private String iconUrl = "";
        private String message = "";

        /**
         * A null argument keeps the field's empty-string default, so the getters never return
         * null.
         */
        public SnsShare(String name, String snsClickThrough, String snsClickTracking, String snsIconUrl, String msg) {
            if(name != null)
                snsName = name;
            if(snsClickThrough != null)
                clickThrough = snsClickThrough;
            if(snsClickTracking != null)
                clickTracking = snsClickTracking;
            if(snsIconUrl != null)
                iconUrl = snsIconUrl;
            if(msg != null)
                message = msg;
        }

        public String getSnsName() {
            return snsName;
        }

        public String getClickThrough() {
            return clickThrough;
        }

        public String getClickTracking() {
            return clickTracking;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getMessage() {
            return message;
        }
    }

    public class TickerAd {
        private String program = "";
        private int position = 0;
        private int sizePercent = 0;
        private int startViewSec = -1;
        private int endViewSec = -1;
        private String imageUrl = "";
        private String clickThrough = "";
        private String clickTracking = "";

        public TickerAd(String _program, int _position, int _sizePercent, int _startViewSec, int _endViewSec
                        , String _imageUrl, String _clickThrough, String _clickTracking) {
            program = _program;
            position = _position;
            sizePercent = _sizePercent;
            // Seconds from the XML are stored as milliseconds, so startViewSec="5" makes
            // getStartViewTime return 5000; the comparator in initTickerInfo sorts on these
            // millisecond values.
            startViewSec = _startViewSec * 1000;
            endViewSec = _endViewSec * 1000;
            imageUrl = _imageUrl;
            clickThrough = _clickThrough;
            clickTracking = _clickTracking;
        }

        public String getProgram() {
            return program;
        }

        public int getPosition() {
            return position;
        }

        public int getSizePercent() {
            return sizePercent;
        }

        public int getStartViewTime() {
            return startViewSec;
        }

        public int getEndViewTime() {
            return endViewSec;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getClickThrough() {
            return clickThrough;
        }

        public String getClickTracking() {
            return clickTracking;
        }
    }
}
