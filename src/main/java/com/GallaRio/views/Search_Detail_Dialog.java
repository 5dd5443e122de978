/*
 * Shows one search result as a dialog. It binds a ChannelListItem to the dialog_search_detail
 * layout and turns hashtags in the body into links that open SearchActivity2. Channel, comment,
 * bookmark and share taps go to a Search_DetailDialg_ClickListener, together with the list
 * position given at construction. Like and subscribe taps are handled here: each changes the UI
 * and the item at once, then a background request confirms the change, and a failure undoes it.
 * The item is changed in place, so the object the caller passed in ends up holding the new like
 * count and subscribe state.
 */
package com.GallaRio.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.GallaRio.R;
import com.GallaRio.activity.SearchActivity2;
import com.GallaRio.data.ChannelListItem;
import com.GallaRio.data.LikeData;
import com.GallaRio.model.LoginDataManager;
import com.GallaRio.model.PriorityAsyncTask;
import com.GallaRio.network.RequestLike;
import com.GallaRio.network.RequestSubscribe;
import com.GallaRio.utils.LogUtil;
import com.GallaRio.views.custom.RoundedImageView;
import com.androidquery.AQuery;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

public class Search_Detail_Dialog extends Dialog {
	private Context mContext;
	private RoundedImageView mchannel_dialog_channel_img;
	private TextView mchannel_dialog_channel_name;
	private RelativeLayout mchannel_dialog_subscrbe_btn_y;
	private RelativeLayout mchannel_dialog_subscrbe_btn_n;
	private TextView mchannel_dialog_title;
	private TextView mchannel_dialog_text;
	private LinearLayout mchannel_dialog_vod_layout;
	private RelativeLayout mchannel_dialog_channel_info_layout;
	private ImageView mchannel_dialog_like_icon;
	private TextView mchannel_dialog_like_count;
	private LinearLayout mchannel_dialog_like_btn;
	private TextView mchannel_dialog_comment_count;
	private LinearLayout mchannel_dialog_comment_btn;
	private LinearLayout mchannel_dialog_favor_add_btn;
	private LinearLayout mchannel_dialog_share_btn;
	private ChannelListItem item;
	private int position;
	private Search_DetailDialg_ClickListener mListener;

	/**
	 * Cache flags passed to AQuery for the channel thumbnail: the memory cache is off and the file
	 * cache is on.
	 */
	private boolean memCache = false;
	private boolean fileCache = true;

	private AQuery aq;

	/**
	 * Field initializers such as mClickListener and likeHandler have already run when the
	 * constructor body calls initLayouts, so the listeners it attaches are non-null. likeHandler
	 * binds to the constructing thread's Looper, so the dialog must be built on a thread that has
	 * one, normally the UI thread.
	 */
	public Search_Detail_Dialog(Context context, int position, ChannelListItem item, Search_DetailDialg_ClickListener listener) {
		super(context);
		mContext = context;
		this.position = position;
		this.item = item;
		mListener = listener;
		aq = new AQuery(context);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background, so only the layout's own drawables show.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setCanceledOnTouchOutside(true);
		setContentView(R.layout.dialog_search_detail);
		initLayouts();
	}

	private void initLayouts() {
		mchannel_dialog_vod_layout = (LinearLayout) findViewById(R.id.channel_dialog_vod_layout);
		mchannel_dialog_channel_info_layout = (RelativeLayout) findViewById(R.id.channel_dialog_channel_info_layout);
		mchannel_dialog_channel_img = (RoundedImageView) findViewById(R.id.channel_dialog_channel_img);
		mchannel_dialog_channel_name = (TextView) findViewById(R.id.channel_dialog_channel_name);
		mchannel_dialog_subscrbe_btn_y = (RelativeLayout) findViewById(R.id.channel_dialog_subscrbe_btn_y);
		mchannel_dialog_subscrbe_btn_n = (RelativeLayout) findViewById(R.id.channel_dialog_subscrbe_btn_n);
		mchannel_dialog_title = (TextView) findViewById(R.id.channel_dialog_title);
		mchannel_dialog_text = (TextView) findViewById(R.id.channel_dialog_text);
		mchannel_dialog_like_btn = (LinearLayout) findViewById(R.id.channel_dialog_like_btn);
		mchannel_dialog_like_count = (TextView) findViewById(R.id.channel_dialog_like_count);
		mchannel_dialog_like_icon = (ImageView) findViewById(R.id.channel_dialog_like_icon);
		mchannel_dialog_comment_btn = (LinearLayout) findViewById(R.id.channel_dialog_comment_btn);
		mchannel_dialog_comment_count = (TextView) findViewById(R.id.channel_dialog_comment_count);
		mchannel_dialog_favor_add_btn = (LinearLayout) findViewById(R.id.channel_dialog_favor_add_btn);
		mchannel_dialog_share_btn = (LinearLayout) findViewById(R.id.channel_dialog_share_btn);
		
		mchannel_dialog_channel_img.setOnClickListener(mClickListener);
		mchannel_dialog_channel_name.setOnClickListener(mClickListener);
		mchannel_dialog_subscrbe_btn_y.setOnClickListener(mClickListener);
		mchannel_dialog_subscrbe_btn_n.setOnClickListener(mClickListener);
		mchannel_dialog_like_btn.setOnClickListener(mClickListener);
		mchannel_dialog_comment_btn.setOnClickListener(mClickListener);
		mchannel_dialog_favor_add_btn.setOnClickListener(mClickListener);
		mchannel_dialog_share_btn.setOnClickListener(mClickListener);
		
		// Exactly one of the two subscribe buttons is visible, chosen from the item's current
		// state; subscribe() later swaps them.
		if (item.isSubscribe()) {
			mchannel_dialog_subscrbe_btn_y.setVisibility(View.VISIBLE);
			mchannel_dialog_subscrbe_btn_n.setVisibility(View.GONE);
		} else {
			mchannel_dialog_subscrbe_btn_y.setVisibility(View.GONE);
			mchannel_dialog_subscrbe_btn_n.setVisibility(View.VISIBLE);
		}

		mchannel_dialog_title.setText(item.getTitle());

		if (item.getBody() != null) {
			String body = item.getBody();
			SpannableString ss = new SpannableString(body);
			// Matches a '#' followed by one or more Hangul jamo or syllables, ASCII letters,
			// digits, underscores or hyphens. The span includes the '#': in "hi #cat!" it covers
			// "#cat", from index 3 to 7.
			String mRegex = "#([ㄱ-ㅎ가-힣A-Za-z0-9_-]+)";
			Matcher matcher = Pattern.compile(mRegex).matcher(item.getBody());
			while (matcher.find()) {
				// Each match gets its own span instance. The click reads the tag text from the
				// span's own start and end in the TextView, because the matcher has already moved
				// past the match by the time of the click.
				ClickableString clickableSpan = (new ClickableString() {
					@Override
					public void onClick(View widget) {

						TextView tv = (TextView) widget;
						Spanned s = (Spanned) tv.getText();
						int start = s.getSpanStart(this);
						int end = s.getSpanEnd(this);
						LogUtil.d(s.subSequence(start, end) + "");
						Intent i = new Intent(mContext, SearchActivity2.class);
						// The whole tag, '#' included, becomes the Intent data, and the dialog
						// closes once the search screen has been started.
						i.setData(Uri.parse(s.subSequence(start, end).toString()));
						mContext.startActivity(i);

						CloseDialog();
					}
				});
				ss.setSpan(clickableSpan, matcher.start(), matcher.end(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			}
			// LinkMovementMethod is what delivers touches on the text to the spans' onClick;
			// without it the tags would be coloured but not tappable.
			mchannel_dialog_text.setMovementMethod(LinkMovementMethod.getInstance());
			mchannel_dialog_text.setText(ss);
		} else {
			mchannel_dialog_text.setText("");
		}

		mchannel_dialog_channel_name.setText(item.getChannelName());
		mchannel_dialog_channel_name.setSelected(true);
		mchannel_dialog_channel_name.requestFocus();

		// A liked item whose count is 0 is raised to 1 and written back to the item, so the shown
		// count never contradicts the liked icon.
		if (item.isUserLike()) {
			mchannel_dialog_like_icon.setBackgroundResource(R.drawable.btn_like_focus);
			if (item.getVoteCnt() == 0) {
				item.setVoteCnt(1);
			}
		} else {
			mchannel_dialog_like_icon.setBackgroundResource(R.drawable.btn_like_none);
		}
		mchannel_dialog_like_count.setText("" + item.getVoteCnt());

		// Loads the uploader thumbnail from the file cache or the network, falls back to img_mych
		// and fades in with fade_in_300.
		aq.id(mchannel_dialog_channel_img).image(item.getUserThumb(), memCache, fileCache, 0, R.drawable.img_mych, null, R.anim.fade_in_300);
		mchannel_dialog_comment_count.setText("" + item.getMentCnt());
	}

	/**
	 * Implemented by the screen that opened the dialog; every call receives the position passed to
	 * the constructor. This dialog never calls onMoreClick.
	 */
	public interface Search_DetailDialg_ClickListener {
		void onChannelClick(int postion);

		void onBookmarkClick(int postion);

		void onShareClick(int position);

		void onCommentClick(int position);

		void onMoreClick(int postion);

	}

	/**
	 * Channel image, channel name, comment, bookmark and share each call the listener and then
	 * close the dialog. Like and subscribe keep the dialog open.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.channel_dialog_channel_img:
				mListener.onChannelClick(position);
				dismiss();
				break;
			case R.id.channel_dialog_channel_name:
				mListener.onChannelClick(position);
				dismiss();
				break;

			// Both subscribe buttons call the same subscribe(), which decides the direction from
			// item.isSubscribe() and not from which button was tapped.
			case R.id.channel_dialog_subscrbe_btn_n:   //구독이 아닐때 버튼
				String chUserId2 = item.getUserId();
				String channelName2 = item.getChannelName();
				subscribe(channelName2, chUserId2);
				break;
				
			case R.id.channel_dialog_subscrbe_btn_y:   //구독중일때 버튼
				String chUserId = item.getUserId();
				String channelName = item.getChannelName();
				subscribe(channelName, chUserId);
				break;
			// The button stays disabled until the like task's onPostExecute re-enables it.
			case R.id.channel_dialog_like_btn:
				like(position);
				mchannel_dialog_like_btn.setEnabled(false);
				break;
			case R.id.channel_dialog_comment_btn:
				mListener.onCommentClick(position);
				dismiss();
				break;
			case R.id.channel_dialog_favor_add_btn:
				mListener.onBookmarkClick(position);
				dismiss();
				break;
			case R.id.channel_dialog_share_btn:
				mListener.onShareClick(position);
				dismiss();
				break;
			default:
				break;
			}
		}
	};

	private void CloseDialog() {
		this.dismiss();
	}
	
	/**
	 * Delays like requests and merges repeated ones; each message uses the list position as its
	 * what value.
	 */
	Handler likeHandler = new Handler(new LikeHandler());

	/**
	 * Optimistic toggle: with 5 votes and not yet liked, the icon switches to btn_like_focus,
	 * userLike becomes true, and 6 is stored and shown. The server call follows 200 ms later
	 * through likeHandler.
	 */
	private void like(int pos) {
		int cnt = item.getVoteCnt();
		if (item.isUserLike()) {
			mchannel_dialog_like_icon.setBackgroundResource(R.drawable.btn_like_none);
			item.setUserLike(false);
			cnt--;
			item.setVoteCnt(cnt);
		} else {
			mchannel_dialog_like_icon.setBackgroundResource(R.drawable.btn_like_focus);
			item.setUserLike(true);
			cnt++;
			item.setVoteCnt(cnt);
		}
		mchannel_dialog_like_count.setText("" + cnt);
		mchannel_dialog_like_btn.setEnabled(false);

		// Pending messages for the same position are removed first, so at most one request per
		// position is queued within the 200 ms window.
		likeHandler.removeMessages(pos);
		Message msg = new Message();
		msg.what = pos;
		likeHandler.sendMessageDelayed(msg, 200);
	}

	/**
	 * Runs on the handler's thread and only starts the network task. It ignores the message's
	 * contents; the task reads everything from the dialog's item.
	 */
	class LikeHandler implements Handler.Callback {
		@Override
		public boolean handleMessage(Message msg) {
			PriorityAsyncTask<String, String, String> task = new PriorityAsyncTask<String, String, String>() {
				private LikeData likeData;
				private boolean failed;

				@Override
				protected String doInBackground(String... params) {
					String prgId = item.getPrgId();
					String uploadUserId = item.getUploadUserId();
					String userId = LoginDataManager.getInstance().getLoginData(mContext).getUserId();
					try {
						likeData = new RequestLike(mContext).like(prgId, userId, uploadUserId, "0");
					} catch (JSONException e) {
						e.printStackTrace();
						failed = true;
					}
					return null;
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					// On failure the same toggle as in like() runs again and reverses it: 6 and
					// liked goes back to 5 and not liked. The button is re-enabled whether or not
					// the request failed.
					if (failed) {
						int cnt = item.getVoteCnt();
						if (item.isUserLike()) {
							mchannel_dialog_like_icon.setBackgroundResource(R.drawable.btn_like_none);
							item.setUserLike(false);
							cnt--;
						} else {
							mchannel_dialog_like_icon.setBackgroundResource(R.drawable.btn_like_focus);
							item.setUserLike(true);
							cnt++;
						}
						item.setVoteCnt(cnt);
						mchannel_dialog_like_count.setText("" + cnt);
					}
					mchannel_dialog_like_btn.setEnabled(true);
				}
			};
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			return true;
		}
	}

	/**
	 * Swaps the visible button at once: the new one fades in with fade_in_300 and the old one
	 * fades out with fade_out_100. Both buttons stay disabled until the request returns, so a
	 * second tap cannot start an overlapping request.
	 */
	private void subscribe(String channelName, String chUserId) {
		mchannel_dialog_subscrbe_btn_y.setEnabled(false);
		mchannel_dialog_subscrbe_btn_n.setEnabled(false);

		// This is the state before the tap; item.isSubscribe() changes only in onPostExecute,
		// after a successful request.
		boolean result = item.isSubscribe();
		Animation fadeIn = AnimationUtils.loadAnimation(mContext, R.anim.fade_in_300);
		Animation fadeOut = AnimationUtils.loadAnimation(mContext, R.anim.fade_out_100);
		if (!result) {
			mchannel_dialog_subscrbe_btn_y.setVisibility(View.VISIBLE);
			// INVISIBLE keeps the hidden button's space during the animation; the failure path
			// later uses GONE instead.
			mchannel_dialog_subscrbe_btn_n.setVisibility(View.INVISIBLE);
			mchannel_dialog_subscrbe_btn_y.startAnimation(fadeIn);
			mchannel_dialog_subscrbe_btn_n.startAnimation(fadeOut);
		} else {
			mchannel_dialog_subscrbe_btn_y.setVisibility(View.INVISIBLE);
			mchannel_dialog_subscrbe_btn_n.setVisibility(View.VISIBLE);
			mchannel_dialog_subscrbe_btn_y.startAnimation(fadeOut);
			mchannel_dialog_subscrbe_btn_n.startAnimation(fadeIn);
		}

		// Runs on AsyncTask's default serial executor; only a JSONException sets failed.
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			boolean result;
			boolean failed;

			@Override
			protected String doInBackground(String... params) {
				String userId = LoginDataManager.getInstance().getLoginData(mContext).getUserId();

				try {
					result = new RequestSubscribe(mContext).subscribe(userId, chUserId);
				} catch (JSONException e) {
					e.printStackTrace();
					failed = true;
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				// On failure the buttons are rebuilt from item.isSubscribe(), which still holds
				// the old value, so the optimistic swap is undone.
				if (failed) {
					mchannel_dialog_subscrbe_btn_y.setVisibility(item.isSubscribe() ? View.VISIBLE : View.GONE);
					mchannel_dialog_subscrbe_btn_n.setVisibility(item.isSubscribe() ? View.GONE : View.VISIBLE);
				} else {
					// On success the item's state is flipped to match the buttons already on
					// screen.
					item.setSubscribe(!item.isSubscribe());
				}
				mchannel_dialog_subscrbe_btn_y.setEnabled(true);
				mchannel_dialog_subscrbe_btn_n.setEnabled(true);
			}
		};
		task.execute("");
	}

	/**
	 * Base span for hashtags: drawn in a fixed colour with no underline and a transparent
	 * background. Its empty onClick is overridden for each match.
	 */
	private class ClickableString extends ClickableSpan {
		@Override
		public void updateDrawState(TextPaint ds) {
			ds.bgColor = mContext.getResources().getColor(android.R.color.transparent);
			ds.setColor(Color.parseColor("#35BADB"));
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {

		}
	}
}
