/*
 * Shows one video's detail screen, with three tabs (related videos, comments, sharing) that share
 * a single ListView. onCreate runs MakeData to inflate the footer and three header views and pick
 * the video. CreateBody then binds the video and wires every click handler, and CreateRelation
 * fills the first tab. The static video field is the item in view: each screen keeps its own copy
 * in ownvideo and puts it back on resume, because opening a nested detail screen replaces the
 * static field. The status string records the active tab, so tapping the current tab again does
 * nothing.
 */
package com.GallaRio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RatingBar;

import java.net.URLEncoder;

public class ActivityVideoDetail extends ActivityDefault
{
	
	/**
	 * Shared by all instances. MakeData keeps the item already stored here only when the intent
	 * carries a data Uri; otherwise it builds a new item from the intent.
	 */
	static Video.Item video=null;
	
	/** The video this screen shows; copied back into the static field when the screen resumes. */
	Video.Item ownvideo=null;
	
	/**
	 * Related videos are fetched page by page through RelationVideoSet.
	 */
	Video.VideoSet relation=null;
	/**
	 * Comments for this video, keyed by the video's u and i fields.
	 */
	Comment.CommentSet comments=null;
	int index=1;
	
	/**
	 * Holds "relation", "comments" or "share", and starts as "relation" to match the
	 * CreateRelation call made from onCreate.
	 */
	String status="relation";
	
	/**
	 * The "more" footer is handed to whichever list is active. Each tab switch first removes it
	 * from the ListView, so the next list can attach it again.
	 */
	View footerview=null;
	/**
	 * The three headers are added to the ListView once. Switching tabs only shows or hides
	 * sections inside them.
	 */
	View relationheader=null;
	View commentsheader=null;
	View shareheader=null;
	
	boolean first=false;

	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.act_videodetail);
        
        // Must run before ad.set, CreateBody and CreateRelation, because it inflates the headers,
        // including the one holding the ad view, and sets video.
        MakeData();
        
        ad.set(relationheader.findViewById(R.id.adView));
        CreateLogo();
        CreateSearch();
        CreateBody();
        CreateRelation();
    }
    
    @Override 
    public void onStart()
    {
    	super.onStart();    		
		// Logs a page view each time the screen starts. NextDataLoaded logs again for each later
		// page of related videos.
		Log.LogPageView(this,"","-1","0","","1","");
    }
    
    @Override
    public void onResume()
    {
    	super.onResume();
    	// Restores this screen's item, so handlers that read the static field use it again after a
    	// nested detail screen has replaced it.
    	if(ownvideo!=null) video=ownvideo;
    }
    
	void MakeData()
	{
    	footerview=this.getLayoutInflater().inflate(R.layout.more,null,false);
    	relationheader=this.getLayoutInflater().inflate(R.layout.detail_relation_header,null,false);
    	commentsheader=this.getLayoutInflater().inflate(R.layout.detail_comments_header,null,false);
    	shareheader=this.getLayoutInflater().inflate(R.layout.detail_share_header,null,false);
    	
    	Intent intent=this.getIntent();
    	Uri uri=intent.getData();
    	if(uri==null || video==null) video=new Video.Item(intent);
    	ownvideo=video;
    	
    	relation=new RelationVideoSet();
    	comments=new Comment.CommentSet(this,video.u,video.i);
    	
    	// With a data Uri and no stored Twitter access token, tries to complete authorization from
    	// the Uri. On success it opens the share dialog for this video straight away.
    	if(uri!=null && Comm.tw.AccTokenCheck(this)==false)
    	{
	    	if(Comm.tw.AccTokenInit(uri,this)==true)
	    	{
	    		Twitter.TwitterAlert twitteralert=new Twitter.TwitterAlert(this);
	    		twitteralert.Alert(video.u,video.i,video.t);
	    	}
    	}
	}

	void CreateBody()
	{
    	View bodyview=this.findViewById(R.id.body);
    	video.SetView(bodyview);

    	View imageview=this.findViewById(R.id.image);
    	imageview.setOnClickListener(new OnClickListenerVideo());

    	View channel=this.findViewById(R.id.channel);
    	channel.setOnClickListener(new OnClickListenerChannel());
    	
    	View favorite=this.findViewById(R.id.favorite);
    	favorite.setOnClickListener(new OnClickListenerFavorite());
    	
    	View relation=this.findViewById(R.id.relation);
    	relation.setOnClickListener(new OnClickListenerRelation());
    	
    	View comments=this.findViewById(R.id.comments);
    	comments.setOnClickListener(new OnClickListenerComments());
    	
    	View share=this.findViewById(R.id.share);
    	share.setOnClickListener(new OnClickListenerShare());

    	ListView result=(ListView)this.findViewById(R.id.result);
    	// Headers appear in the order added: relation, then share, then comments, all above any
    	// list rows.
    	result.addHeaderView(relationheader);
    	result.addHeaderView(shareheader);

    	View share_twitter=shareheader.findViewById(R.id.share_twitter);
    	share_twitter.setOnClickListener(new OnClickListenerShareTwitter());

    	View share_facebook=shareheader.findViewById(R.id.share_facebook);
    	share_facebook.setOnClickListener(new OnClickListenerShareFacebook());

    	View share_email=shareheader.findViewById(R.id.share_email);
    	share_email.setOnClickListener(new OnClickListenerShareEmail());

    	View share_kakao=shareheader.findViewById(R.id.share_kakao);
    	share_kakao.setOnClickListener(new OnClickListenerShareKakao());
    	
    	Rating.RatingAlert ratingalert=new Rating.RatingAlert(this);
    	RatingBar rating=(RatingBar)commentsheader.findViewById(R.id.comments_star);
    	// An empty string means no rating is stored yet. Otherwise the stored text is parsed and
    	// shown, e.g. "3.5" gives three and a half stars.
    	String s=ratingalert.GetRating(video.u,video.i);
    	if(!s.equals("")) rating.setRating(Float.valueOf(s));
    	
    	result.addHeaderView(commentsheader);

    	View comments_rating=commentsheader.findViewById(R.id.comments_rating);
    	comments_rating.setOnClickListener(new OnClickListenerCommentsRating());

    	View comments_write=commentsheader.findViewById(R.id.comments_write);
    	comments_write.setOnClickListener(new OnClickListenerCommentsWrite());
	}
	
	class OnClickListenerFavorite implements OnClickListener
	{
		public void onClick(View v)
		{
			// SetFavorite reports whether the add worked, and the dialog shows the success or
			// failure message to match.
			boolean result=Comm.db.SetFavorite(video);
			AlertDialog.Builder ab=new AlertDialog.Builder(ActivityVideoDetail.this);
			if(result)
			{
				ab.setMessage(R.string.detail_favorite_add_success);
			}else
			{
				ab.setMessage(R.string.detail_favorite_add_failure);
			}
			ab.setPositiveButton(android.R.string.ok,null);
			ab.show();
		}
	}
	
	class OnClickListenerVideo implements OnClickListener
	{
		public void onClick(View v)
		{
			// On a mobile connection without the 3G setting, the alert asks first. Its Ok starts
			// the same player intent and Cancel does nothing.
			if(Setting3G.isMobile(ActivityVideoDetail.this) && Setting3G.isSetting3G(ActivityVideoDetail.this)==false)
			{
				Setting3GAlert setting3galert=new Setting3GAlert(ActivityVideoDetail.this);
				setting3galert.Alert();
			}else
			{
				Intent intent=new Intent(ActivityVideoDetail.this,ActivityVideo.class);
		        // Reads the static field, which onResume keeps equal to this screen's item.
		        ActivityVideoDetail.video.MakeIntent(intent);
		        ActivityVideoDetail.this.startActivityForResult(intent,0);
			}
		}
		
		class Setting3GAlert extends Setting3G.Setting3GAlert
		{
			Setting3GAlert(Context acontext)
			{
				super(acontext);
			}
			
			void Ok()
			{
				Intent intent=new Intent(ActivityVideoDetail.this,ActivityVideo.class);
		        ActivityVideoDetail.video.MakeIntent(intent);
		        ActivityVideoDetail.this.startActivityForResult(intent,0);
			}
			
			void Cancel()
			{
				
			}
		}
	}
	
	class OnClickListenerChannel implements OnClickListener
	{
		public void onClick(View v)
		{
	    	Intent intent=new Intent(ActivityVideoDetail.this.getApplicationContext(),ActivityChannel.class);
	    	intent.putExtra("userid",video.u);
	    	intent.putExtra("parent","0");
	    	intent.putExtra("join","0");
	    	ActivityVideoDetail.this.startActivity(intent);
		}
	}
	
	class OnClickListenerRelation implements OnClickListener
	{
		public void onClick(View v)
		{
			// A tap on the active tab is ignored. Otherwise the tapped button gets the "on"
			// background and black text, and the other two get "off" and white.
			if(!ActivityVideoDetail.this.status.equals("relation"))
			{
				ActivityVideoDetail.this.status="relation";
				
				Button relation=(Button)ActivityVideoDetail.this.findViewById(R.id.relation);
				Button comments=(Button)ActivityVideoDetail.this.findViewById(R.id.comments);
				Button share=(Button)ActivityVideoDetail.this.findViewById(R.id.share);
				
				relation.setBackgroundResource(R.drawable.center_btn_on);
				comments.setBackgroundResource(R.drawable.center_btn_off);
				share.setBackgroundResource(R.drawable.center_btn_off);
				
				relation.setTextColor(Color.BLACK);
				comments.setTextColor(Color.WHITE);
				share.setTextColor(Color.WHITE);
				
				CreateRelation();
			}
		}
	}
	
	/**
	 * Detaches the footer, gives the ListView to the related-video set, and shows the ad view
	 * while hiding the comment and share header sections.
	 */
	void CreateRelation()
	{
		ListView result=(ListView)this.findViewById(R.id.result);
        result.removeFooterView(footerview);
        relation.SetListView(result,footerview);
        
        relationheader.findViewById(R.id.adView).setVisibility(View.VISIBLE);
    	commentsheader.findViewById(R.id.comments_header).setVisibility(View.GONE);
    	shareheader.findViewById(R.id.share_header).setVisibility(View.GONE);
	}
	
	/**
	 * Loads related videos by searching with this video's title. The first result of the first
	 * page is shown as a featured item in the relation header rather than as a list row.
	 */
	class RelationVideoSet extends Video.VideoSet
	{
		RelationVideoSet()
		{
			super(ActivityVideoDetail.this,0,null);
		}
		
		/**
		 * A 1-based start position for the next request, advanced by 10 per page: 1, then 11, then
		 * 21.
		 */
		int index=1;
		boolean end=false;
		
		boolean CheckEnd()
		{
			return end;
		}
		
		Video.Item item=null;
		
		Video.List NextData()
		{
			Video.List nextdata=new Video.List();
			try
			{
				// Strips bold tags and the characters \ ' ` ! @ from the title. The result is then
				// URL-encoded as UTF-8 and formatted into url_relation together with index.
				String _query=video.t.replace("<b>","").replace("</b>","");
				_query=_query.replace("\\","");
		    	_query=_query.replace("'","");
		    	_query=_query.replace("`","");
		    	_query=_query.replace("!","");
		    	_query=_query.replace("@","");
				String _url=String.format(Comm.url_relation,URLEncoder.encode(_query,"utf-8"),index);
				
    			nextdata.Parse(Util_Http.XmlParse(Comm.http.HttpCallGet(_url)));
    			index+=10;
    			// A page shorter than 10 items sets end, so CheckEnd reports true from then on.
    			if(nextdata.size()<10) end=true;
    			// Only the first page yields a featured item. It is taken out of that page so it
    			// is not listed twice.
    			if(item==null)
    			{
    				item=nextdata.get(0);
    				nextdata.remove(0);
    			}
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			return nextdata;
		}

		void NextDataLoaded()
		{
	    	View itemvideo=relationheader.findViewById(R.id.item);
			// The visibility check binds the featured item once, and later pages leave it alone.
			if(item!=null && itemvideo.getVisibility()!=View.VISIBLE)
			{
		    	item.SetView(itemvideo);
		    	itemvideo.setVisibility(View.VISIBLE);
		    	
		    	View detail=itemvideo.findViewById(R.id.detail);
		        detail.setOnClickListener(new OnClickListenerDetail());
		        View body=itemvideo.findViewById(R.id.body);
		        body.setOnClickListener(new OnClickListenerBody());
			}
			
			// After the first page index is 11, so this logs only from the second page on (21 >
			// 11).
			if(index>11) Log.LogPageView(ActivityVideoDetail.this,"","-1","1","","1","");
		}
		
		class OnClickListenerDetail implements OnClickListener
		{
			public void onClick(View v)
			{
		    	// Opens a new detail screen for the featured item. That screen's MakeData replaces
		    	// the static video, which is why onResume restores it here.
		    	Intent intent=new Intent(ActivityVideoDetail.this,ActivityVideoDetail.class);
		        item.MakeIntent(intent);
		        ActivityVideoDetail.this.startActivity(intent);
			}
		}
		
		class OnClickListenerBody implements OnClickListener
		{
			public void onClick(View v)
			{
				// Applies the same mobile-connection check as the main video, but for the featured
				// item.
				if(Setting3G.isMobile(ActivityVideoDetail.this) && Setting3G.isSetting3G(ActivityVideoDetail.this)==false)
				{
					Setting3GAlert setting3galert=new Setting3GAlert();
					setting3galert.Alert();
				}else
				{
			    	Intent intent=new Intent(ActivityVideoDetail.this,ActivityVideo.class);
			    	item.MakeIntent(intent);
			    	ActivityVideoDetail.this.startActivityForResult(intent,0);
				}
			}
			
			class Setting3GAlert extends Setting3G.Setting3GAlert
			{
				Setting3GAlert()
				{
					super(ActivityVideoDetail.this);
				}
				
				void Ok()
				{
			    	Intent intent=new Intent(ActivityVideoDetail.this,ActivityVideo.class);
			    	item.MakeIntent(intent);
			    	ActivityVideoDetail.this.startActivityForResult(intent,0);
				}
				
				void Cancel()
				{
					
				}
			}
		}
	}
	
	class OnClickListenerComments implements OnClickListener
	{
		public void onClick(View v)
		{
			// Follows the same pattern as the relation tab, with the comments button marked
			// active.
			if(!ActivityVideoDetail.this.status.equals("comments"))
			{
				ActivityVideoDetail.this.status="comments";
				
				Button relation=(Button)ActivityVideoDetail.this.findViewById(R.id.relation);
				Button comments=(Button)ActivityVideoDetail.this.findViewById(R.id.comments);
				Button share=(Button)ActivityVideoDetail.this.findViewById(R.id.share);
				
				relation.setBackgroundResource(R.drawable.center_btn_off);
				comments.setBackgroundResource(R.drawable.center_btn_on);
				share.setBackgroundResource(R.drawable.center_btn_off);
				
				relation.setTextColor(Color.WHITE);
				comments.setTextColor(Color.BLACK);
				share.setTextColor(Color.WHITE);
				
				CreateComments();
			}
		}
	}
	
	class OnClickListenerShare implements OnClickListener
	{
		public void onClick(View v)
		{
			// Follows the same pattern, with the share button marked active.
			if(!ActivityVideoDetail.this.status.equals("share"))
			{
				ActivityVideoDetail.this.status="share";
				
				Button relation=(Button)ActivityVideoDetail.this.findViewById(R.id.relation);
				Button comments=(Button)ActivityVideoDetail.this.findViewById(R.id.comments);
				Button share=(Button)ActivityVideoDetail.this.findViewById(R.id.share);
				
				relation.setBackgroundResource(R.drawable.center_btn_off);
				comments.setBackgroundResource(R.drawable.center_btn_off);
				share.setBackgroundResource(R.drawable.center_btn_on);
				
				relation.setTextColor(Color.WHITE);
				comments.setTextColor(Color.WHITE);
				share.setTextColor(Color.BLACK);
				
				CreateShare();
			}
		}
	}
	
	class OnClickListenerShareTwitter implements OnClickListener
	{
		/**
		 * Built when CreateBody creates this listener, not on each click.
		 */
		Twitter.TwitterAlert twitteralert=new Twitter.TwitterAlert(ActivityVideoDetail.this);
		
		public void onClick(View v)
		{
	        if(!Comm.tw.AccTokenCheck(ActivityVideoDetail.this))
			{
				Comm.tw.Clear(ActivityVideoDetail.this);
				
		        Comm.tw.ReqTokenInit("gallario://share");
		        Intent intent=Comm.tw.AuthIntent();
		        ActivityVideoDetail.this.startActivity(intent);
			}else
			{
		        twitteralert.Alert(video.u,video.i,video.t);
			}
		}
	}
	
	class OnClickListenerShareFacebook implements OnClickListener
	{
	    /**
	     * Computed once when the listener is built, from the static video's u and i at that
	     * moment.
	     */
	    String long_url=String.format(Comm.url_video_share,video.u,video.i);
	    
		public void onClick(View v)
		{       	
	        try
	        {
                // The share link is URL-encoded before posting. Any exception, including from
                // encoding, is only printed.
                Comm.fb.Post(ActivityVideoDetail.this,null,
            		new Util_FacebookShare.Post("",URLEncoder.encode(long_url,"utf-8"),video.l,video.t,"GallaRio",""));
	        }catch(Exception e)
	        {
	        	e.printStackTrace();
	        }
		}
	}
	
	class OnClickListenerShareEmail implements OnClickListener
	{
	    String long_url=String.format(Comm.url_video_share,video.u,video.i);
	    
		public void onClick(View v)
		{
	        Intent intent = new Intent(Intent.ACTION_SEND);
	        intent.putExtra(Intent.EXTRA_SUBJECT,"[GallaRio]"+video.t);
	        // The body is an HTML link whose text is the title, and the subject is the title
	        // prefixed with "[GallaRio]".
	        intent.putExtra(Intent.EXTRA_TEXT,Html.fromHtml("<a href="+long_url+">"+video.t+"</a>"));
	        intent.setType("text/html");
	        ActivityVideoDetail.this.startActivity(Intent.createChooser(intent, "Choose Email Client"));
		}
	}
	
	class OnClickListenerShareKakao implements OnClickListener
	{
		Kakao.KakaoAlert kakaoalert=new Kakao.KakaoAlert(ActivityVideoDetail.this);
		
		public void onClick(View v)
		{
			kakaoalert.Alert(video.u,video.i,video.t);
		}
	}
	
	/**
	 * Mirrors CreateRelation, but attaches the comment list and shows only the comment header
	 * section.
	 */
	void CreateComments()
	{
		ListView result=(ListView)this.findViewById(R.id.result);
        result.removeFooterView(footerview);
        comments.SetListView(result,footerview);
        
        relationheader.findViewById(R.id.adView).setVisibility(View.GONE);
    	commentsheader.findViewById(R.id.comments_header).setVisibility(View.VISIBLE);
    	shareheader.findViewById(R.id.share_header).setVisibility(View.GONE);
	}

	class OnClickListenerCommentsRating implements OnClickListener
	{
		Rating.RatingAlert ratingalert=new Rating.RatingAlert(ActivityVideoDetail.this);
		
		public void onClick(View v)
		{
			String s=ratingalert.GetRating(video.u,video.i);
	    	// The rating dialog opens only while no rating is stored. Once a rating exists,
	    	// further taps do nothing.
	    	if(s.equals(""))
	    	{
				RatingBar rating=(RatingBar)findViewById(R.id.comments_star);
				ratingalert.Alert(video.u,video.i,rating);
	    	}
		}
	}
	
	class CommentAlert extends Comment.CommentAlert
	{
		CommentAlert(Context acontext)
		{
			super(acontext);
		}
		
		/**
		 * After a successful post, the comment list is cleared and NextData is called again so the
		 * list is reloaded.
		 */
		void Success()
		{
			super.Success();
			comments.Clear();
			comments.NextData();
		}
	}
	
	class OnClickListenerCommentsWrite implements OnClickListener
	{
		Comment.CommentAlert commentalert=new CommentAlert(ActivityVideoDetail.this);
		
		public void onClick(View v)
		{
			// Writing a comment needs a login; without one, the login dialog opens instead.
			if(Login.Check())
	    	{
	    		commentalert.Alert(video.u,video.i);
	    	}else
	    	{
	    		new Login.LoginAlert(ActivityVideoDetail.this).Alert();
	    	}
		}
	}
	
	/**
	 * The share tab has no list rows. The adapter is removed, so only the headers remain, with
	 * only the share section visible.
	 */
	void CreateShare()
	{
		ListView result=(ListView)this.findViewById(R.id.result);
        result.removeFooterView(footerview);
        result.setAdapter(null);
        
        relationheader.findViewById(R.id.adView).setVisibility(View.GONE);
    	commentsheader.findViewById(R.id.comments_header).setVisibility(View.GONE);
    	shareheader.findViewById(R.id.share_header).setVisibility(View.VISIBLE);
	}
}
