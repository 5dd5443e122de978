/*
 * Reads the icon section of an ad response, given as DOM nodes, and keeps per-icon settings such
 * as image URL, click-through and click-tracking URLs, show time, availability and whether to show
 * at once. The constructor walks each icon element, reads its program and vt attributes, and hands
 * the element's children to the matching init or get method for that icon type. Those methods fill
 * the private fields, and the init methods also set the action mode. After construction the object
 * is read-only: the public lookups take one of the ICON_ codes and return the stored value for
 * that type.
 */
package com.evtato.dawin.http.parser;

import com.evtato.dawin.objects.AdInfos;
import com.evtato.dawin.util.BKLog;
import com.evtato.dawin.util.CommonUtils;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class IconInfoParser {

	/**
	 * Service codes taken by the public lookup methods; a code that no switch case lists gets the
	 * lookup's default value instead.
	 */
	public static final int ICON_FACEBOOK 						= 100;
	public static final int ICON_TWITTER 						= 200;
	public static final int ICON_SKIP 							= 400;
	public static final int ICON_SKIP_DESCRIPTION				= 401;
	public static final int ICON_EVENT 							= 500;
	public static final int ICON_MAP 							= 600;
	public static final int ICON_DOWNLOAD 						= 700;
	public static final int ICON_CALL 							= 800;
	public static final int ICON_SNS_SHARE 						= 900;
	public static final int ICON_SNS_CANCEL 					= 910;
	
	/**
	 * Set by whichever init method ran last while parsing; stays ACTION_MODE_NONE when no
	 * facebook, twitter, event, download, map or call icon was found, since the skip and SNS share
	 * handlers never touch it.
	 */
	private int mActionMode										= AdInfos.ACTION_MODE_NONE;
	
	private boolean mIsFacebookAvailable 						= false;
	private boolean mIsFacebookShowDirectly 					= false;
	private String mFacebookIconUrl 							= "";	//facebook icon image url
	private String mFacebookClickThrough 						= "";	//facebook click through
	private String mFacebookClickTracking 						= "";	//facebook click tracking

	/**
	 * Show times are in milliseconds after the constructor's conversion; 0 means the icon is shown
	 * directly, and -1 stands for any negative vt.
	 */
	private int mFacebookShowTime 								= 0;
	
	private boolean mIsTwitterAvailable 						= false;
	private boolean mIsTwitterShowDirectly 						= false;
	private String mTwitterIconUrl 								= "";	//twitter icon image url
	private String mTwitterClickThrough 						= "";	//twitter click through
	private String mTwitterClickTracking 						= "";	//twitter click tracking
	
	private int mTwitterShowTime 								= 0;
	
	private boolean mIsEventAvailable 							= false;
	private boolean mIsEventShowDirectly 						= false;
	private String mEventIconUrl								= "";	//event icon url
	private String mEventClickThrough					 		= "";	//event click through
	private String mEventClickTracking 							= "";	//event click tracking
	
	private int mEventShowTime 									= 0;
	
	private boolean mIsMapAvailable 							= false;
	private boolean mIsMapShowDirectly 							= false;
	private String mMapIconUrl 									= "";	//map icon url
	private String mMapClickThrough 							= "";	//map click through
	private String mMapClickTracking 							= "";	//map click tracking
	
	private int mMapShowTime 									= 0;
	
	private boolean mIsDownloadAvailable						= false;
	private boolean mIsDownloadShowDirectly						= false;
	private String mDownloadIconUrl								= "";
	private String mDownloadClickThrough						= "";
	private String mDownloadClickTracking						= "";
	
	private int mDownloadShowTime								= 0;

	private boolean mIsCallAvailable 							= false;
	private boolean mIsCallShowDirectly							= false;
	private String mCallIconUrl 								= "";	//call icon url
	private String mCallClickThrough 							= "";	//call click through
	private String mCallClickTracking 							= "";	//call click tracking
	
	private int mCallShowTime 									= 0;

	
	private String mSkipIconUrl									= "";
	/**
	 * Starts at -1 rather than 0, so getIconShowTime returns -1 for skip and SNS share icons
	 * absent from the response, unlike the other types, which return 0.
	 */
	private int mSkipShowTime									= -1;
	private boolean mIsSkipAvailable							= false;
	private boolean mIsSkipShowDirectly							= false;
	
	private String mSkipDescriptionIconUrl						= "";
	private int mSkipDescriptionShowTime						= -1;
	private boolean mIsSkipDescriptionAvailable					= false;
	private boolean mIsSkipDescriptionShowDirectly				= false;
	
	private String mSnsShareButtonIconUrl						= "";
	private int mSnsShareButtonShowTime							= -1;
	private boolean mIsSnsShareAvailable						= false;
	private boolean mIsSnsShareShowDirectly						= false;
	
	private String mSnsShareCancelIconUrl						= "";
	private int mSnsShareCancelIconShowTime						= -1;
	private boolean mIsSnsShareCancelIconAvailable				= false;
	private boolean mIsSnsShareCancelIconShowDirectly			= false;
	
	/**
	 * Set on a null list or on any exception during parsing; fields filled before the failure keep
	 * their values.
	 */
	private boolean mIsParsingProblemOccured					= false;
	
	/**
	 * Parses every icon element once, in document order; if two elements share a program, the
	 * later one overwrites the earlier one's fields.
	 */
	public IconInfoParser(NodeList iconList) {
		if(iconList != null) {
			try {
				// Only the first node of the list is read, and its children are the icon elements;
				// an empty list makes item(0) return null, and the resulting exception is caught
				// below and marks a parsing problem.
				NodeList snsList = iconList.item(0).getChildNodes();
				for(int i=0; i<snsList.getLength(); i++) {
					// Skips children with no child nodes, such as whitespace text between
					// elements, so only elements with content reach the attribute read.
					if(snsList.item(i).getFirstChild() != null) {
						NamedNodeMap attrMap = snsList.item(i).getAttributes();
						String program = "";	//program - icon type
						int showTime = 0;		//show time(milliseconds) vt
						
						for(int j=0; j<attrMap.getLength(); j++) {
							if(attrMap.item(j).getNodeName().equals("program")){
								program = attrMap.item(j).getNodeValue();
							} else if(attrMap.item(j).getNodeName().equals("vt")) {
								if(CommonUtils.isNumber(attrMap.item(j).getNodeValue())) {
									showTime = Integer.parseInt(attrMap.item(j).getNodeValue());
								} else {
									showTime = 0;
								}
								
								// Converts seconds to milliseconds and folds every negative value
								// to -1: vt="5" gives 5000, vt="-3" gives -1, and vt="0" or a
								// missing vt stays 0.
								if(showTime > 0) {
									showTime *= 1000;
								} else if(showTime < 0) {
									showTime = -1;
								}
							}
						}
					
						// A program value matching none of these branches, including a missing
						// program attribute (left as ""), leaves the element ignored.
						if(program.equals("facebook")) {					//facebook
							mFacebookShowTime = showTime;
							
							initFacebook(snsList.item(i).getChildNodes());
							
							if(showTime == 0){
								mIsFacebookShowDirectly = true;
							}
						} else if(program.equals("twitter")) {			//twitter
							mTwitterShowTime = showTime;
							
							initTwitter(snsList.item(i).getChildNodes());
							
							if(showTime == 0){
								mIsTwitterShowDirectly = true;
							}
						} else if(program.equals("skip")) {
							// The show time must be stored before getSkipIcon runs, because that
							// method reads mSkipShowTime to decide availability; the same order
							// holds for the skip description and SNS share branches.
							mSkipShowTime = showTime;
							
							getSkipIcon(snsList.item(i).getChildNodes());
							
							if(showTime == 0){
								mIsSkipShowDirectly = true;
							}
						} else if(program.equals("skip_description")) {
							mSkipDescriptionShowTime = showTime;
							
							getSkipDescriptionIcon(snsList.item(i).getChildNodes());
							
							if(showTime == 0){
								mIsSkipDescriptionShowDirectly = true;
							}
						} else if(program.equals("event") || program.equals("url_home") || program.equals("url_click") || program.equals("url_download")) {		//event
							mEventShowTime = showTime;
							
							initEvent(snsList.item(i).getChildNodes());
							
							if(showTime == 0){
								mIsEventShowDirectly = true;
							}
						} else if(program.equals("download")) {			//download
							mDownloadShowTime = showTime;
							
							initDownload(snsList.item(i).getChildNodes());
							
							if(showTime == 0){
								mIsDownloadShowDirectly = true;
							}
							
						} else if(program.equals("map")) {				//map
							mMapShowTime = showTime;
							
							initMap(snsList.item(i).getChildNodes());
							
							if(showTime == 0){
								mIsMapShowDirectly = true;
							}
						} else if(program.equals("call")) {				//call
							mCallShowTime = showTime;
							
							initCall(snsList.item(i).getChildNodes());
							
							if(showTime == 0){
								mIsCallShowDirectly = true;
							}
						} else if(program.equals("snsShare")) {			//sns share	
							mSnsShareButtonShowTime = showTime;
							
							getSnsShareIcon(snsList.item(i).getChildNodes());
							
							if(showTime == 0){
								mIsSnsShareShowDirectly = true;
							}
						} else if(program.equals("snsShareCancel")) {	//sns share cancel
							mSnsShareCancelIconShowTime = showTime;
							
							getSnsShareCancelIcon(snsList.item(i).getChildNodes());
							
							if(showTime == 0){
								mIsSnsShareCancelIconShowDirectly = true;
							}
						}
					}
				}
			} catch(Exception e) {
				// Any failure, including a NullPointerException thrown inside the init or get
				// methods, ends the loop here, so icons after the failing element are never
				// parsed.
				e.printStackTrace();
				mIsParsingProblemOccured = true;
			}
		} else {
			// A null list is treated the same as a failed parse, and all fields keep their
			// defaults.
			mIsParsingProblemOccured = true;
		}
	}
	
	/**
	 * Marks the icon available before reading any child, so it counts as available even when no
	 * Resource or IconClicks element is present and its URLs stay "".
	 */
	private void initFacebook(NodeList facebookNodeList) throws Exception {
		mActionMode = AdInfos.ACTION_MODE_SNS;
		
		mIsFacebookAvailable = true;
		for(int i=0; i<facebookNodeList.getLength(); i++){
			if(facebookNodeList.item(i) != null) {
				if(facebookNodeList.item(i).getNodeName().equals("Resource")){
					NodeList resourceNodeList = facebookNodeList.item(i).getChildNodes();
					for(int j=0; j<resourceNodeList.getLength(); j++){
						// Only the first StaticResource inside a Resource is used; the break stops
						// the scan there.
						if(resourceNodeList.item(j).getNodeName().equals("StaticResource")){
							// The text is taken as is, without the trimming applied to the click
							// URLs; an empty StaticResource element has no first child, and the
							// NullPointerException propagates to the constructor's catch.
							mFacebookIconUrl = resourceNodeList.item(j).getFirstChild().getNodeValue();
							BKLog.i("static resource : " + mFacebookIconUrl);
							break;
						}
					}
				}
				else if(facebookNodeList.item(i).getNodeName().equals("IconClicks")){
					NodeList iconClicksNodeList = facebookNodeList.item(i).getChildNodes();
					for(int j=0; j<iconClicksNodeList.getLength(); j++){
						if(iconClicksNodeList.item(j).getNodeName().equals("IconClickThrough")) {
							mFacebookClickThrough = iconClicksNodeList.item(j).getTextContent().trim();
							BKLog.i("icon click through : " + mFacebookClickThrough);
						} else if(iconClicksNodeList.item(j).getNodeName().equals("IconClickTracking")){
							mFacebookClickTracking = iconClicksNodeList.item(j).getTextContent().trim();
							BKLog.i("icon click tracking : " + mFacebookClickTracking);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Same walk as initFacebook, filling the twitter fields and setting the SNS action mode.
	 */
	private void initTwitter(NodeList twitterNodeList) throws Exception {
		mActionMode = AdInfos.ACTION_MODE_SNS;
		
		mIsTwitterAvailable = true;
		for(int i=0; i<twitterNodeList.getLength(); i++){
			if(twitterNodeList.item(i) != null) {
				if(twitterNodeList.item(i).getNodeName().equals("Resource")){
					NodeList resourceNodeList = twitterNodeList.item(i).getChildNodes();
					for(int j=0; j<resourceNodeList.getLength(); j++){
						if(resourceNodeList.item(j).getNodeName().equals("StaticResource")){
							mTwitterIconUrl = resourceNodeList.item(j).getFirstChild().getNodeValue();
							BKLog.i("static resource : " + mTwitterIconUrl);
							break;
						}
					}
				}
				else if(twitterNodeList.item(i).getNodeName().equals("IconClicks")){
					NodeList iconClicksNodeList = twitterNodeList.item(i).getChildNodes();
					for(int j=0; j<iconClicksNodeList.getLength(); j++){
						if(iconClicksNodeList.item(j).getNodeName().equals("IconClickThrough")) {
							mTwitterClickThrough = iconClicksNodeList.item(j).getTextContent().trim();
							BKLog.i("icon click through : " + mTwitterClickThrough);
						} else if(iconClicksNodeList.item(j).getNodeName().equals("IconClickTracking")){
							mTwitterClickTracking = iconClicksNodeList.item(j).getTextContent().trim();
							BKLog.i("icon click tracking : " + mTwitterClickTracking);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Same walk as initFacebook, filling the event fields and setting the event action mode; this
	 * runs for the event, url_home, url_click and url_download programs.
	 */
	private void initEvent(NodeList eventNodeList) throws Exception {
		mActionMode = AdInfos.ACTION_MODE_EVENT;
		
		mIsEventAvailable = true;
		for(int i=0; i<eventNodeList.getLength(); i++){
			if(eventNodeList.item(i) != null) {
				if(eventNodeList.item(i).getNodeName().equals("Resource")){
					NodeList resourceNodeList = eventNodeList.item(i).getChildNodes();
					for(int j=0; j<resourceNodeList.getLength(); j++){
						if(resourceNodeList.item(j).getNodeName().equals("StaticResource")){
							mEventIconUrl = resourceNodeList.item(j).getFirstChild().getNodeValue();
							BKLog.i("static resource : " + mEventIconUrl);
							break;
						}
					}
				}
				else if(eventNodeList.item(i).getNodeName().equals("IconClicks")){
					NodeList iconClicksNodeList = eventNodeList.item(i).getChildNodes();
					for(int j=0; j<iconClicksNodeList.getLength(); j++){
						if(iconClicksNodeList.item(j).getNodeName().equals("IconClickThrough")) {
							mEventClickThrough = iconClicksNodeList.item(j).getTextContent().trim();
							BKLog.i("icon click through : " + mEventClickThrough);
						} else if(iconClicksNodeList.item(j).getNodeName().equals("IconClickTracking")){
							mEventClickTracking = iconClicksNodeList.item(j).getTextContent().trim();
							BKLog.i("icon click tracking : " + mEventClickTracking);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Same walk as initFacebook, filling the download fields and setting the download action mode.
	 */
	private void initDownload(NodeList downloadNodeList) throws Exception {
		mActionMode = AdInfos.ACTION_MODE_DOWNLOAD;
		
		mIsDownloadAvailable = true;
		for(int i=0; i<downloadNodeList.getLength(); i++){
			if(downloadNodeList.item(i) != null) {
				if(downloadNodeList.item(i).getNodeName().equals("Resource")){
					NodeList resourceNodeList = downloadNodeList.item(i).getChildNodes();
					for(int j=0; j<resourceNodeList.getLength(); j++){
						if(resourceNodeList.item(j).getNodeName().equals("StaticResource")){
							mDownloadIconUrl = resourceNodeList.item(j).getFirstChild().getNodeValue();
							BKLog.i("download icon static resource : " + mDownloadIconUrl);
							break;
						}
					}
				}
				else if(downloadNodeList.item(i).getNodeName().equals("IconClicks")){
					NodeList iconClicksNodeList = downloadNodeList.item(i).getChildNodes();
					for(int j=0; j<iconClicksNodeList.getLength(); j++){
						if(iconClicksNodeList.item(j).getNodeName().equals("IconClickThrough")) {
							mDownloadClickThrough = iconClicksNodeList.item(j).getTextContent().trim();
							BKLog.i("icon click through : " + mDownloadClickThrough);
						} else if(iconClicksNodeList.item(j).getNodeName().equals("IconClickTracking")){
							mDownloadClickTracking = iconClicksNodeList.item(j).getTextContent().trim();
							BKLog.i("icon click tracking : " + mDownloadClickTracking);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Same walk as initFacebook, filling the map fields and setting the map action mode.
	 */
	private void initMap(NodeList mapNodeList) throws Exception {
		mActionMode = AdInfos.ACTION_MODE_MAP;
		
		mIsMapAvailable = true;
		for(int i=0; i<mapNodeList.getLength(); i++){
			if(mapNodeList.item(i) != null) {
				if(mapNodeList.item(i).getNodeName().equals("Resource")){
					NodeList resourceNodeList = mapNodeList.item(i).getChildNodes();
					for(int j=0; j<resourceNodeList.getLength(); j++){
						if(resourceNodeList.item(j).getNodeName().equals("StaticResource")){
							mMapIconUrl = resourceNodeList.item(j).getFirstChild().getNodeValue();
							BKLog.i("static resource : " + mMapIconUrl);
							break;
						}
					}
				}
				else if(mapNodeList.item(i).getNodeName().equals("IconClicks")){
					NodeList iconClicksNodeList = mapNodeList.item(i).getChildNodes();
					for(int j=0; j<iconClicksNodeList.getLength(); j++){
						if(iconClicksNodeList.item(j).getNodeName().equals("IconClickThrough")) {
							mMapClickThrough = iconClicksNodeList.item(j).getTextContent().trim();
							BKLog.i("icon click through : " + mMapClickThrough);
						} else if(iconClicksNodeList.item(j).getNodeName().equals("IconClickTracking")){
							mMapClickTracking = iconClicksNodeList.item(j).getTextContent().trim();
							BKLog.i("icon click tracking : " + mMapClickTracking);
						}
					}
				}
			}
		}
	}

	/**
	 * Same walk as initFacebook, filling the call fields and setting the call action mode.
	 */
	private void initCall(NodeList callNodeList) throws Exception {
		mActionMode = AdInfos.ACTION_MODE_CALL;
		
		mIsCallAvailable = true;
		for(int i=0; i<callNodeList.getLength(); i++){
			if(callNodeList.item(i) != null) {
				if(callNodeList.item(i).getNodeName().equals("Resource")){
					NodeList resourceNodeList = callNodeList.item(i).getChildNodes();
					for(int j=0; j<resourceNodeList.getLength(); j++){
						if(resourceNodeList.item(j).getNodeName().equals("StaticResource")){
							mCallIconUrl = resourceNodeList.item(j).getFirstChild().getNodeValue();
							break;
						}
					}
				}
				else if(callNodeList.item(i).getNodeName().equals("IconClicks")){
					NodeList iconClicksNodeList = callNodeList.item(i).getChildNodes();
					for(int j=0; j<iconClicksNodeList.getLength(); j++){
						if(iconClicksNodeList.item(j).getNodeName().equals("IconClickThrough")) {
							mCallClickThrough = iconClicksNodeList.item(j).getTextContent().trim();
							BKLog.i("icon click through : " + mCallClickThrough);
						} else if(iconClicksNodeList.item(j).getNodeName().equals("IconClickTracking")){
							mCallClickTracking = iconClicksNodeList.item(j).getTextContent().trim();
							BKLog.i("icon click tracking : " + mCallClickTracking);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Callers should check this before trusting the lookups, because a failed parse can leave some
	 * icons filled and others at their defaults.
	 */
	public boolean isParsingProblemOccured() {
		return mIsParsingProblemOccured;
	}
	
	/**
	 * Availability depends on the show time set just before the call: a negative vt (stored as -1)
	 * makes the skip icon unavailable, and its Resource children are then not read at all.
	 */
	private void getSkipIcon(NodeList skipButtonNodeList) throws Exception {
		if(mSkipShowTime < 0){
			mIsSkipAvailable = false;
		} else {
			mIsSkipAvailable = true;
			for(int i=0; i<skipButtonNodeList.getLength(); i++){
				if(skipButtonNodeList.item(i) != null) {
					if(skipButtonNodeList.item(i).getNodeName().equals("Resource")){
						NodeList resourceNodeList = skipButtonNodeList.item(i).getChildNodes();
						for(int j=0; j<resourceNodeList.getLength(); j++){
							if(resourceNodeList.item(j).getNodeName().equals("StaticResource")){
								mSkipIconUrl = resourceNodeList.item(j).getFirstChild().getNodeValue();
								break;
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Same rule as getSkipIcon, applied to the skip description icon's show time and URL.
	 */
	private void getSkipDescriptionIcon(NodeList skipDescriptionNodeList) throws Exception {
		if(mSkipDescriptionShowTime < 0){
			mIsSkipDescriptionAvailable = false;
		} else {
			mIsSkipDescriptionAvailable = true;
			for(int i=0; i<skipDescriptionNodeList.getLength(); i++){
				if(skipDescriptionNodeList.item(i) != null) {
					if(skipDescriptionNodeList.item(i).getNodeName().equals("Resource")){
						NodeList resourceNodeList = skipDescriptionNodeList.item(i).getChildNodes();
						for(int j=0; j<resourceNodeList.getLength(); j++){
							if(resourceNodeList.item(j).getNodeName().equals("StaticResource")){
								mSkipDescriptionIconUrl = resourceNodeList.item(j).getFirstChild().getNodeValue();
								break;
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Same rule as getSkipIcon, applied to the SNS share button.
	 */
	private void getSnsShareIcon(NodeList snsShareNodeList) throws Exception {
		if(mSnsShareButtonShowTime < 0){
			mIsSnsShareAvailable = false;
		} else {
			mIsSnsShareAvailable = true;
			for(int i=0; i<snsShareNodeList.getLength(); i++){
				if(snsShareNodeList.item(i) != null) {
					if(snsShareNodeList.item(i).getNodeName().equals("Resource")){
						NodeList resourceNodeList = snsShareNodeList.item(i).getChildNodes();
						for(int j=0; j<resourceNodeList.getLength(); j++){
							if(resourceNodeList.item(j).getNodeName().equals("StaticResource")){
								mSnsShareButtonIconUrl = resourceNodeList.item(j).getFirstChild().getNodeValue();
								break;
							}
						}
					}
				}
			}
		}
		// Logs even when the button is unavailable, so the printed URL may be "" in that case.
		BKLog.e("################################################################################");
		BKLog.e("sns share icon!! : " + mSnsShareButtonIconUrl);
		BKLog.e("################################################################################");
	}
	
	/**
	 * Same rule as getSkipIcon, applied to the SNS share cancel icon; the log below runs whether
	 * or not it is available.
	 */
	private void getSnsShareCancelIcon(NodeList snsShareCancelNodeList) throws Exception {
		if(mSnsShareCancelIconShowTime < 0){
			mIsSnsShareCancelIconAvailable = false;
		} else {
			mIsSnsShareCancelIconAvailable = true;
			for(int i=0; i<snsShareCancelNodeList.getLength(); i++){
				if(snsShareCancelNodeList.item(i) != null) {
					if(snsShareCancelNodeList.item(i).getNodeName().equals("Resource")){
						NodeList resourceNodeList = snsShareCancelNodeList.item(i).getChildNodes();
						for(int j=0; j<resourceNodeList.getLength(); j++){
							if(resourceNodeList.item(j).getNodeName().equals("StaticResource")){
								mSnsShareCancelIconUrl = resourceNodeList.item(j).getFirstChild().getNodeValue();
								break;
							}
						}
					}
				}
			}
		}
		BKLog.e("################################################################################");
		BKLog.e("sns share cancel icon!! : " + mSnsShareCancelIconUrl);
		BKLog.e("################################################################################");
	}
	
	/**
	 * check whether icon is available or not
	 * @param iconService one of the ICON_ constants
	 * @return true if the icon is available
	 */
	public boolean isAvailable(int iconService)
	{
		boolean isAvailable = false;
		
		// An unlisted code returns false.
		switch(iconService)
		{
		case ICON_FACEBOOK:
			isAvailable = mIsFacebookAvailable;
			break;
		case ICON_TWITTER:
			isAvailable = mIsTwitterAvailable;
			break;
		case ICON_EVENT:
			isAvailable = mIsEventAvailable;
			break;
		case ICON_DOWNLOAD:
			isAvailable = mIsDownloadAvailable;
			break;
		case ICON_MAP:
			isAvailable = mIsMapAvailable;
			break;
		case ICON_CALL:
			isAvailable = mIsCallAvailable;
			break;
		case ICON_SKIP:
			isAvailable = mIsSkipAvailable;
			break;
		case ICON_SKIP_DESCRIPTION:
			isAvailable = mIsSkipDescriptionAvailable;
			break;
		case ICON_SNS_SHARE:
			isAvailable = mIsSnsShareAvailable;
			break;
		case ICON_SNS_CANCEL:
			isAvailable = mIsSnsShareCancelIconAvailable;
			break;
		}
		
		return isAvailable;
	}
	
	/**
	 * True only when the icon's parsed show time was exactly 0, which includes a missing, zero or
	 * non-numeric vt; unlisted codes and icons never parsed return false.
	 */
	public boolean isIconShowDirectly(int iconService) {
		boolean isShowDirectly = false;
		
		switch(iconService)
		{
		case ICON_FACEBOOK:
			isShowDirectly = mIsFacebookShowDirectly;
			break;
		case ICON_TWITTER:
			isShowDirectly = mIsTwitterShowDirectly;
			break;
		case ICON_EVENT:
			isShowDirectly = mIsEventShowDirectly;
			break;
		case ICON_DOWNLOAD:
			isShowDirectly = mIsDownloadShowDirectly;
			break;
		case ICON_MAP:
			isShowDirectly = mIsMapShowDirectly;
			break;
		case ICON_CALL:
			isShowDirectly = mIsCallShowDirectly;
			break;
		case ICON_SKIP:
			isShowDirectly = mIsSkipShowDirectly;
			break;
		case ICON_SKIP_DESCRIPTION:
			isShowDirectly = mIsSkipDescriptionShowDirectly;
			break;
		case ICON_SNS_SHARE:
			isShowDirectly = mIsSnsShareShowDirectly;
			break;
		case ICON_SNS_CANCEL:
			isShowDirectly = mIsSnsShareCancelIconShowDirectly;
			break;
		}
		
		return isShowDirectly;
	}
	
	public String getIconUrl(int iconService)
	{
		String iconUrl = null;
		
		// Listed codes for icons not found in the response return "", while an unlisted code
		// returns null.
		switch(iconService)
		{
		case ICON_FACEBOOK:
			iconUrl = mFacebookIconUrl;
			break;
		case ICON_TWITTER:
			iconUrl = mTwitterIconUrl;
			break;
		case ICON_EVENT:
			iconUrl = mEventIconUrl;
			break;
		case ICON_DOWNLOAD:
			iconUrl = mDownloadIconUrl;
			break;
		case ICON_MAP:
			iconUrl = mMapIconUrl;
			break;
		case ICON_CALL:
			iconUrl = mCallIconUrl;
			break;
		case ICON_SKIP:
			iconUrl = mSkipIconUrl;
			break;
		case ICON_SKIP_DESCRIPTION:
			iconUrl = mSkipDescriptionIconUrl;
			break;
		case ICON_SNS_SHARE:
			iconUrl = mSnsShareButtonIconUrl;
			break;
		case ICON_SNS_CANCEL:
			iconUrl = mSnsShareCancelIconUrl;
			break;
		}
		
		return iconUrl;
	}
	
	/**
	 * Returns milliseconds, or -1 for a negative vt; an unlisted code returns 0, and so do the six
	 * types whose fields start at 0 when they are absent from the response.
	 */
	public int getIconShowTime(int iconService) {
		int showTime = 0;
		
		switch(iconService) {
		case ICON_FACEBOOK:
			showTime = mFacebookShowTime;
			break;
		case ICON_TWITTER:
			showTime = mTwitterShowTime;
			break;
		case ICON_EVENT:
			showTime = mEventShowTime;
			break;
		case ICON_DOWNLOAD:
			showTime = mDownloadShowTime;
			break;
		case ICON_MAP:
			showTime = mMapShowTime;
			break;
		case ICON_CALL:
			showTime = mCallShowTime;
			break;
		case ICON_SKIP:
			showTime = mSkipShowTime;
			break;
		case ICON_SKIP_DESCRIPTION:
			showTime = mSkipDescriptionShowTime;
			break;
		case ICON_SNS_SHARE:
			showTime = mSnsShareButtonShowTime;
			break;
		case ICON_SNS_CANCEL:
			showTime = mSnsShareCancelIconShowTime;
			break;
		}
		
		return showTime;
	}
	
	public String getClickThrough(int iconService)
	{
		String clickThrough = null;
		
		// Only the six icon types with IconClicks parsing have click-through URLs; the skip, skip
		// description and SNS share codes fall through and return null.
		switch(iconService)
		{
		case ICON_FACEBOOK:
			clickThrough = mFacebookClickThrough;
			break;
		case ICON_TWITTER:
			clickThrough = mTwitterClickThrough;
			break;
		case ICON_EVENT:
			clickThrough = mEventClickThrough;
			break;
		case ICON_DOWNLOAD:
			clickThrough = mDownloadClickThrough;
			break;
		case ICON_MAP:
			clickThrough = mMapClickThrough;
			break;
		case ICON_CALL:
			clickThrough = mCallClickThrough;
			break;
		}
		
		return clickThrough;
	}
	
	public String getTrackingUrl(int iconService)
	{
		String trackingUrl = null;
		
		// Covers the same six types as getClickThrough; any other code returns null, and a parsed
		// icon without IconClickTracking returns "".
		switch(iconService)
		{
		case ICON_FACEBOOK:
			trackingUrl = mFacebookClickTracking;
			break;
		case ICON_TWITTER:
			trackingUrl = mTwitterClickTracking;
			break;
		case ICON_EVENT:
			trackingUrl = mEventClickTracking;
			break;
		case ICON_DOWNLOAD:
			trackingUrl = mDownloadClickTracking;
			break;
		case ICON_MAP:
			trackingUrl = mMapClickTracking;
			break;
		case ICON_CALL:
			trackingUrl = mCallClickTracking;
			break;
		}
		
		return trackingUrl;
	}
	
	/**
	 * Reflects only the last action-mode icon parsed, so a response carrying both a map and a call
	 * icon reports whichever appeared later.
	 */
	public int getActionButtonMode() {
		return mActionMode;
	}
}
