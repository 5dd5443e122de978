/*
 * Loads the detail page of one theme group as packages, each a row of child items, plus a flat
 * list of every parsed child. getThemeVideoData posts the user id, the group id and a fixed item
 * count of 5 with three-second connect and read timeouts. It joins every line of a 200 response
 * and passes the text to parsing. parsing maps each entry's display_rule code to a list type and
 * builds children through the inherited parsing_VideoItem in a way that depends on that type. It
 * copies the package fields onto the first child and gives later children the literal title
 * "null". loadJSONFromAsset reads the bundled theme_detail2.json instead.
 */
package com.GallaRio.network;

import android.content.Context;
import android.os.Build;

import com.GallaRio.data.ChannelListItem;
import com.GallaRio.data.ThemeDetailData;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestThemeDetailList extends PandoraAPI_BaseParser {
	private Context mContext;

	public RequestThemeDetailList(Context context) {
		
		super(context);
		
		mContext = context;
	}
	
	/**
	 * Returns null for a non-200 status, a caught I/O error or a reply with request false, and
	 * JSON errors propagate. The page argument is not placed in the request form.
	 */
	public ThemeDetailData getThemeVideoData(String userid, String groupid, int page) throws JSONException {
		
		ThemeDetailData data = null;
		String response = null;
		HttpPost request = new HttpPost("http://new.streamhub.example/api/main/theme");
		request.addHeader("Accept-Language",Utils.getCountry());
		request.addHeader("User-Device", Build.MODEL);
		request.addHeader("User-OS", Build.VERSION.RELEASE);
		request.addHeader("User-Type", "android");
		request.addHeader("LEVEL-TYPE", "" + LoginDataManager.getInstance().getLoginData(getContext()).getLevelType());
		
		// The timeouts are set on mHttpClient's parameters rather than on this request, so they
		// stay on that client after this call returns.
		mHttpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
		mHttpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 3000);
		
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		
		nameValuePair.add(new BasicNameValuePair("userid", userid));
		nameValuePair.add(new BasicNameValuePair("group_id", groupid));
		nameValuePair.add(new BasicNameValuePair("item_cnt", "5"));
		
		try{			
			request.setEntity(new UrlEncodedFormEntity(nameValuePair,"UTF-8"));
			
			HttpResponse in = mHttpClient.execute(request);
			
			if(in.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				BufferedReader rd = new BufferedReader(new InputStreamReader(in.getEntity().getContent()));			
				
				StringBuilder line = new StringBuilder();
				// Every line is read and joined without separators, so JSON split across lines
				// still reaches parsing whole.
				while((response = rd.readLine()) != null){
					line.append(response);
				}
				
				data = parsing(line.toString());				
			}else{
				LogUtil.e("Error Code = " + in.getStatusLine().getStatusCode());
			}
			
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}catch(ClientProtocolException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}
		
		return data;
	}
	
	public ThemeDetailData parsing(String data) throws JSONException {
		
		ThemeDetailData detailData = new ThemeDetailData();
	
		JSONObject object = new JSONObject(data);
		
		boolean result = object.getBoolean("request");
		
		if(result){
			
			// Neither value is changed in the loop, so a successful result always reports page 0
			// of 0.
			int page = 0;
			int total_page = 0;			
			
			// service_nation is read once and passed to every parsing_VideoItem call below.
			String servicenation = object.getString("service_nation");
			JSONArray arr = object.getJSONArray("data");
    			    			
			ArrayList<ChannelListItem> packageList = new ArrayList<ChannelListItem>();
			ArrayList<ChannelListItem> videoList = new ArrayList<ChannelListItem>();
    			
			for(int i = 0; i < arr.length(); i++){    				
				
				JSONObject dataObject = arr.getJSONObject(i);	
				
				ChannelListItem packageItem = new ChannelListItem();

				ArrayList<ChannelListItem> childList = new ArrayList<ChannelListItem>();
				
				String packagetitle = dataObject.getString("title");
				
    			// A title that fails URL decoding becomes the literal "error" instead of aborting
    			// the whole reply.
    			try {
    				packagetitle = URLDecoder.decode(packagetitle,"utf-8");
    			}catch (Exception e) {
    				packagetitle = "error";
    			}
    			
    			String packageuserthumb = dataObject.getString("thumb_url");
    			
    			String packagelisttype = dataObject.getString("display_rule");
    			
    			String packageuserid = dataObject.getString("userid");
    			
    			// display_rule codes map as 6 to playlist, 7 to playlistfolder, 3 to poster, 8 to
    			// channel and anything else to vod. Only vod, playlist and playlistfolder have
    			// branches below, so poster and channel packages add nothing to either list.
    			if(packagelisttype.equals("6")){
    				packagelisttype = "playlist";
    			}else if(packagelisttype.equals("7")){
    				packagelisttype = "playlistfolder";
    			}else if(packagelisttype.equals("3")){
    				packagelisttype = "poster";
    			}else if(packagelisttype.equals("8")){
    				packagelisttype = "channel";
    			}else{
    				packagelisttype = "vod";
    			}      			
    			
    			packageItem.setPackageTitle(packagetitle);
    			packageItem.setPackageType(packagelisttype);
    			packageItem.setPackageIcon(packageuserthumb);
    			packageItem.setPackageUserid(packageuserid);
    			
    			// dtl_data is read for every package, including poster and channel ones, so a
    			// missing key throws JSONException for the whole reply.
    			JSONArray itemPackage = dataObject.getJSONArray("dtl_data");
    			
    			if(packagelisttype.equals("vod")){
    				
    				for(int j = 0; j < itemPackage.length(); j++){        				
    					   				
    					ChannelListItem childitem = parsing_VideoItem(itemPackage.get(j).toString(), false, servicenation); 
        				childitem.setListType("vod");
    					// Only the first child carries the package title, type, icon and owner;
    					// the others keep only the literal title "null".
    					if(j==0){
    						childitem.setPackageTitle(packagetitle);
    						childitem.setPackageType(packagelisttype);
    						childitem.setPackageIcon(packageuserthumb);
    						childitem.setPackageUserid(packageuserid);
    					}else{
    						childitem.setPackageTitle("null");
    					}
    					
    					childList.add(childitem);
    					videoList.add(childitem);
            		}
					
					// A package joins packageList only when it yields exactly five children,
					// matching the item_cnt of 5 sent in the request. With four entries, the
					// children still go into videoList, but the package itself is dropped.
					if(childList.size() == 5){
						packageItem.setChildList(childList);
						packageList.add(packageItem);
					}	
	        				
    			}else if(packagelisttype.equals("playlist")){		
    				for(int j = 0; j < itemPackage.length(); j++){    					
    					
    					ChannelListItem childitem = parsing_VideoItem(itemPackage.get(j).toString(), false, servicenation);
    					childitem.setListType("playlist");
						if(j==0){
							childitem.setPackageTitle(packagetitle);
							childitem.setPackageType(packagelisttype);
							childitem.setPackageIcon(packageuserthumb);
							childitem.setPackageUserid(packageuserid);
						}else{
							childitem.setPackageTitle("null");
						}
						// These playlist fields come from the package object, not from the child.
						// Every child in one playlist package therefore gets the same folder id,
						// name, count, owner, update time and nickname.
						String playlistuserid  = dataObject.getString("userid");
				    	String playlistusernickname  = dataObject.getString("nickname");
				    	String playlistid  = dataObject.getString("playlist_categ_id");
				    	String playlistname  = dataObject.getString("categ_name");
				    	String playlistitemcnt  = dataObject.getString("categ_prg_cnt");
				    	String playlistlastupdate  = dataObject.getString("last_prg_update");

				    	// The name is decoded first, so either decoding failure sets the name to
				    	// "error" and leaves the nickname in its raw, undecoded form.
				    	try {
				    		playlistname = URLDecoder.decode(playlistname,"utf-8");
				    		playlistusernickname = URLDecoder.decode(playlistusernickname,"utf-8");
						}catch (Exception e) {
							playlistname = "error";
						}

				    	childitem.setPackagePlaylistfolderid(playlistid);
				    	childitem.setPackagePlaylistfolername(playlistname);
				    	childitem.setPackagePlaylistfolderItemcnt(playlistitemcnt);
				    	childitem.setPackagePlaylistfolderUserid(playlistuserid);
				    	childitem.setPackagePlaylistfolderLastupdate(playlistlastupdate);
				    	childitem.setPackagePlaylistfolderNickname(playlistusernickname);
						childList.add(childitem);
						videoList.add(childitem);
    				}
    						
    				if(childList.size() == 5){
						packageItem.setChildList(childList);
						packageList.add(packageItem);    					
    				}					
					
    			}else if(packagelisttype.equals("playlistfolder")){    				
    				for(int j = 0; j < itemPackage.length(); j++){        				
        				// Each playlistfolder entry wraps its video under vodinfo.data and holds
        				// its own title, owner and folder fields. As a result, every child here
        				// describes a different folder.
        				JSONObject childpackage = itemPackage.getJSONObject(j);        				
        				JSONObject childdata = childpackage.getJSONObject("vodinfo");        				        			 										
    					
        				ChannelListItem childitem = parsing_VideoItem(childdata.getJSONObject("data").toString(), false, servicenation);
        				
        				childitem.setListType("playlistfolder");
        				
        				// The decoded entry title replaces the video's own title and also becomes
        				// the folder name.
        				String title = childpackage.getString("title");				
    					try {
    						title = URLDecoder.decode(title,"utf-8");
    					}catch (Exception e) {
    						title = "error";
    					}
    					childitem.setTitle(title);
	        			
	        			// Every child in this branch receives the package owner, so the
	        			// first-child block below sets only title, type and icon.
	        			childitem.setPackageUserid(packageuserid);
	        			
	        			String playlistuserid  = childpackage.getString("userid");
				    	String playlistid  = childpackage.getString("playlist_categ_id");
				    	String playlistitemcnt  = childpackage.getString("categ_prg_cnt");
				    	String playlistlastupdate  = childpackage.getString("last_prg_update");
				    	String playlistusernickname  = childpackage.getString("nickname");

				    	childitem.setPackagePlaylistfolderUserid(playlistuserid);
				    	childitem.setPackagePlaylistfolderNickname(playlistusernickname);
				    	childitem.setPackagePlaylistfolderid(playlistid);
				    	childitem.setPackagePlaylistfolername(title);
				    	childitem.setPackagePlaylistfolderItemcnt(playlistitemcnt);
				    	childitem.setPackagePlaylistfolderLastupdate(playlistlastupdate);
	        			
	        			if(j==0){	
	        				childitem.setPackageTitle(packagetitle);
	        				childitem.setPackageType(packagelisttype);
	        				childitem.setPackageIcon(packageuserthumb);
	        			}else{
	        				childitem.setPackageTitle("null");
	        			}
	        			
	        			childList.add(childitem);            				
						videoList.add(childitem);        				
        			} 
    				
    				// The same five-children rule as the vod branch decides whether this package
    				// is kept.
    				if(childList.size() == 5){
						packageItem.setChildList(childList);
						packageList.add(packageItem);        				
    				}
    			}
			}
    		
			detailData.setThemeVideoList(videoList);
			detailData.setThemePackageList(packageList);
			detailData.setTotalPage(total_page);
		    detailData.setCurrentPage(page);
		}else{
			detailData = null;
		}
		
		return detailData;
	}
	
	public String loadJSONFromAsset() { 
		
	    String json = null; 
	    try { 
	        // Reads the asset the same way as the other loaders: a buffer sized by available(),
	        // one read, then UTF-8 decoding, with null on IOException.
	        InputStream is = mContext.getAssets().open("theme_detail2.json"); 
	        int size = is.available(); 
	        byte[] buffer = new byte[size]; 
	        is.read(buffer); 
	        is.close(); 
	        json = new String(buffer, "UTF-8"); 
	    } catch (IOException ex) { 
	        ex.printStackTrace(); 
	        return null; 
	    } 

	    return json; 
	}

}
