/*
 * Fills each row of a story feed list from a StoryListItem: author avatar, nickname, date, body
 * text, like and comment counts, the latest comment and a grid of up to four story images. getView
 * inflates a row once, caches its child views in a ViewHolder stored as the row's tag, and rebinds
 * that holder on every call. Image URLs go to the shared ImageLoader with per-view listeners that
 * either show a placeholder drawable or fade the loaded image in. Each bound row gets a fresh
 * MyClickListener holding its holder and position, which turns taps into calls on the
 * StoryListClickListener set through setOnStoryListClickListener.
 */
package com.GallaRio.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.GallaRio.R;
import com.GallaRio.data.StoryCommentListItem;
import com.GallaRio.data.StoryImageListItem;
import com.GallaRio.data.StoryListItem;
import com.GallaRio.views.custom.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

/**
 * The row layout resource passed in must contain every view id that getView looks up, since each
 * lookup result is cast and used directly.
 */
public class StoryListAdapter extends ArrayAdapter<StoryListItem> {
	private Context mContext;
	private int mResId;

	private ImageLoader mLoader;
	private DisplayImageOptions mOptions;

	/**
	 * Indexed by position in getView and again in MyClickListener when the like button is tapped,
	 * so the like state is read at tap time rather than at bind time.
	 */
	private ArrayList<StoryListItem> mListData;
	private StoryListClickListener mListener;
	/**
	 * Overwritten on every getView call; each row keeps its own listener instance through its
	 * views, so this field only holds the most recently created one.
	 */
	private MyClickListener mClickListener;

	public StoryListAdapter(Context context, int resource, ArrayList<StoryListItem> objects) {
		super(context, resource, objects);

		mContext = context;
		mResId = resource;
		mListData = objects;

		// getInstance returns the process-wide loader, which the library requires to be
		// initialised with a configuration before displayImage is used.
		mLoader = ImageLoader.getInstance();
		// Used for comment avatars and story images but not for the author avatar: no memory
		// cache, disk cache on, and RGB_565 decoding at two bytes per pixel instead of four for
		// ARGB_8888, so a 1000x1000 image takes about 2 MB rather than 4 MB. new Handler() binds
		// to the constructing thread's Looper, so the adapter must be built on a thread that has
		// one, normally the main thread.
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer()).handler(new Handler())
				.build();
	}

	/**
	 * Passing null is allowed; every branch of MyClickListener then does nothing on a tap.
	 */
	public void setOnStoryListClickListener(StoryListClickListener l) {
		this.mListener = l;
	}

	/**
	 * -1 is the value of AdapterView.ITEM_VIEW_TYPE_IGNORE, which marks rows that the ListView
	 * should not keep in its recycle bin.
	 */
	@Override
	public int getItemViewType(int position) {
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a newly inflated row performs the view lookups and the avatar rounding; a reused
		// row gets its holder back from the tag, and both setup steps carry over with it.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(mResId, null);

			holder = new ViewHolder();
			holder.infoLayout = (RelativeLayout) convertView.findViewById(R.id.story_list_row_contents_profile_layout);
			holder.profileImg = (RoundedImageView) convertView.findViewById(R.id.story_list_row_contents_profile_img);
			holder.nickname = (TextView) convertView.findViewById(R.id.story_list_row_contents_nickname);
			holder.date = (TextView) convertView.findViewById(R.id.story_list_row_contents_date);
			holder.contents = (TextView) convertView.findViewById(R.id.story_list_row_contents_text);
			holder.more = (TextView) convertView.findViewById(R.id.story_list_row_contents_text_more);
			holder.imgLayoutFor4 = (RelativeLayout) convertView
					.findViewById(R.id.story_list_row_contents_image_layout_for4);
			holder.img1For4 = (ImageView) convertView.findViewById(R.id.story_list_row_contents_image1_for4);
			holder.img2For4 = (ImageView) convertView.findViewById(R.id.story_list_row_contents_image2_for4);
			holder.img3For4 = (ImageView) convertView.findViewById(R.id.story_list_row_contents_image3_for4);
			holder.img4For4 = (ImageView) convertView.findViewById(R.id.story_list_row_contents_image4_for4);
			holder.imgLayoutFor3 = (RelativeLayout) convertView
					.findViewById(R.id.story_list_row_contents_image_layout_for3);
			holder.img1For3 = (ImageView) convertView.findViewById(R.id.story_list_row_contents_image1_for3);
			holder.img2For3 = (ImageView) convertView.findViewById(R.id.story_list_row_contents_image2_for3);
			holder.img3For3 = (ImageView) convertView.findViewById(R.id.story_list_row_contents_image3_for3);
			holder.imgLayoutFor2 = (RelativeLayout) convertView
					.findViewById(R.id.story_list_row_contents_image_layout_for2);
			holder.img1For2 = (ImageView) convertView.findViewById(R.id.story_list_row_contents_image1_for2);
			holder.img2For2 = (ImageView) convertView.findViewById(R.id.story_list_row_contents_image2_for2);
			holder.likeBtn = (LinearLayout) convertView.findViewById(R.id.story_list_row_like_btn);
			holder.likeIcon = (ImageView) convertView.findViewById(R.id.story_list_row_like_icon);
			holder.likeCount = (TextView) convertView.findViewById(R.id.story_list_row_like_count);
			holder.option = (Button) convertView.findViewById(R.id.story_list_row_menu);
			holder.addCommentBtn = (LinearLayout) convertView.findViewById(R.id.story_list_row_comment_btn);
			holder.commentCount = (TextView) convertView.findViewById(R.id.story_list_row_comment_count);
			holder.commentProfileImg = (RoundedImageView) convertView
					.findViewById(R.id.story_list_row_comment_profile_img);
			holder.comment = (TextView) convertView.findViewById(R.id.story_list_row_comment_msg);
			holder.commentNickname = (TextView) convertView.findViewById(R.id.story_list_row_comment_nickname);
			holder.commentLayout = (RelativeLayout) convertView.findViewById(R.id.story_list_row_last_comment_layout);

			/** Round profile images **/
			holder.profileImg.setScaleType(ImageView.ScaleType.FIT_XY);
			// Set once per inflated row; reused rows skip this branch and keep the radius and
			// scale type already applied.
			holder.profileImg.setCornerRadius(100f);

			holder.commentProfileImg.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.commentProfileImg.setCornerRadius(100f);

			// Storing the holder as the tag is what lets the else branch skip every findViewById
			// on reuse.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// position must be a valid index into mListData; the same index is captured later by
		// MyClickListener.
		final StoryListItem item = mListData.get(position);

		// A final copy so the anonymous image listeners and the posted Runnable can reach the
		// holder.
		final ViewHolder holderRef = holder;
		// No options are passed here, so the loader's default options apply to the author avatar
		// instead of mOptions. Only the failure callback acts: it shows the img_mych drawable.
		mLoader.displayImage(item.getProfileImg(), holder.profileImg, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				holderRef.profileImg.setImageResource(R.drawable.img_mych);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});
		/** Latest comment **/
		ArrayList<StoryCommentListItem> commentList = item.getCommentList();
		// A null list and an empty list both hide the comment area; otherwise only element 0 is
		// shown.
		if (commentList != null && commentList.size() > 0) {
			// Visibility is set in both branches because a reused row may still show the previous
			// story's comment area.
			holder.commentLayout.setVisibility(View.VISIBLE);

			// Uses mOptions, so comment avatars are disk-cached but not memory-cached; on failure
			// the same img_mych drawable is shown.
			mLoader.displayImage(item.getCommentList().get(0).getProfileImg(), holder.commentProfileImg, mOptions,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							holderRef.commentProfileImg.setImageResource(R.drawable.img_mych);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {

						}
					});

			holder.commentNickname.setText(item.getCommentList().get(0).getNickname());
			holder.comment.setText(item.getCommentList().get(0).getBody());
		} else {
			holder.commentLayout.setVisibility(View.GONE);
		}

		/** Story contents **/
		final ArrayList<StoryImageListItem> imgList = item.getImageList();

		holder.nickname.setText(item.getNickName());
		holder.contents.setText(item.getBody());

		holder.likeCount.setText(item.getLikeCnt());
		holder.commentCount.setText(item.getCommentCnt());

		/** Limit body lines; fewer when there are no images **/
		holder.more.setVisibility(View.GONE);
		// The body's lines are counted once it is laid out, uncapped.
		holder.contents.setMaxLines(Integer.MAX_VALUE);
		// post defers the check until the TextView has been laid out, when getLineCount reflects
		// the full uncapped text. Example: a 15-line body with images exceeds 12, so it is cut to
		// 12 lines and more is shown; a 5-line body without images is within 7, so more stays
		// hidden. Both inner branches set the same cap, so the cap depends only on whether the
		// story has images.
		holder.contents.post(new Runnable() {
			@Override
			public void run() {
				if (imgList.size() > 0) {
					if (holderRef.contents.getLineCount() > 12) {

						holderRef.contents.setMaxLines(12);
						holderRef.more.setVisibility(View.VISIBLE);
					} else {
						holderRef.contents.setMaxLines(12);
						holderRef.more.setVisibility(View.GONE);
					}
				} else {
					if (holderRef.contents.getLineCount() > 7) {
						holderRef.contents.setMaxLines(7);
						holderRef.more.setVisibility(View.VISIBLE);
					} else {
						holderRef.contents.setMaxLines(7);
						holderRef.more.setVisibility(View.GONE);
					}
				}
			}
		});

		holder.date.setText(item.getDate());

		// Both branches set a drawable so a reused row never keeps the previous story's like icon.
		if (item.isUserLike()) {
			holder.likeIcon.setBackgroundResource(R.drawable.btn_like_focus);
		} else {
			holder.likeIcon.setBackgroundResource(R.drawable.btn_like_none);
		}

		// Picks a grid by image count: 1 and 4 or more use the four-slot layout, 2 and 3 use their
		// own layouts; images past the fourth are not shown.
		if (imgList.size() > 0) {
			// The four-slot layout is the default here; the 2 and 3 branches below switch to their
			// own layouts.
			holder.imgLayoutFor4.setVisibility(View.VISIBLE);
			holder.imgLayoutFor3.setVisibility(View.GONE);
			holder.imgLayoutFor2.setVisibility(View.GONE);

			// A single image goes into the first slot of the four-slot layout with the other three
			// slots hidden.
			if (imgList.size() == 1) {

				holder.img1For4.setVisibility(View.VISIBLE);
				holder.img2For4.setVisibility(View.GONE);
				holder.img3For4.setVisibility(View.GONE);
				holder.img4For4.setVisibility(View.GONE);

				mLoader.displayImage(imgList.get(0).getUrl(), holder.img1For4, mOptions,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								// clearAnimation stops any fade still running on this view before
								// a new fade_in_500 starts; the fade plays each time a load
								// completes.
								holderRef.img1For4.clearAnimation();
								Animation ani = AnimationUtils.loadAnimation(mContext, R.anim.fade_in_500);
								holderRef.img1For4.startAnimation(ani);
							}
						});

			} else if (imgList.size() == 2) {

				holder.imgLayoutFor4.setVisibility(View.GONE);
				holder.imgLayoutFor3.setVisibility(View.GONE);
				holder.imgLayoutFor2.setVisibility(View.VISIBLE);

				mLoader.displayImage(imgList.get(0).getUrl(), holder.img1For2, mOptions,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								holderRef.img1For2.clearAnimation();
								Animation ani = AnimationUtils.loadAnimation(mContext, R.anim.fade_in_500);
								holderRef.img1For2.startAnimation(ani);
							}
						});
				mLoader.displayImage(imgList.get(1).getUrl(), holder.img2For2, mOptions,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								holderRef.img2For2.clearAnimation();
								Animation ani = AnimationUtils.loadAnimation(mContext, R.anim.fade_in_500);
								holderRef.img2For2.startAnimation(ani);
							}
						});

			} else if (imgList.size() == 3) {

				holder.imgLayoutFor4.setVisibility(View.GONE);
				holder.imgLayoutFor3.setVisibility(View.VISIBLE);
				holder.imgLayoutFor2.setVisibility(View.GONE);

				mLoader.displayImage(imgList.get(0).getUrl(), holder.img1For3, mOptions,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								holderRef.img1For3.clearAnimation();
								Animation ani = AnimationUtils.loadAnimation(mContext, R.anim.fade_in_500);
								holderRef.img1For3.startAnimation(ani);
							}
						});
				mLoader.displayImage(imgList.get(1).getUrl(), holder.img2For3, mOptions,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								holderRef.img2For3.clearAnimation();
								Animation ani = AnimationUtils.loadAnimation(mContext, R.anim.fade_in_500);
								holderRef.img2For3.startAnimation(ani);
							}
						});

				mLoader.displayImage(imgList.get(2).getUrl(), holder.img3For3, mOptions,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								holderRef.img3For3.clearAnimation();
								Animation ani = AnimationUtils.loadAnimation(mContext, R.anim.fade_in_500);
								holderRef.img3For3.startAnimation(ani);
							}
						});

			} else if (imgList.size() >= 4) {

				holder.imgLayoutFor4.setVisibility(View.VISIBLE);
				holder.imgLayoutFor3.setVisibility(View.GONE);
				holder.imgLayoutFor2.setVisibility(View.GONE);
				// A recycled single-image row may have hidden these
				holder.img1For4.setVisibility(View.VISIBLE);
				holder.img2For4.setVisibility(View.VISIBLE);
				holder.img3For4.setVisibility(View.VISIBLE);
				holder.img4For4.setVisibility(View.VISIBLE);
				// Each slot first shows a solid ColorDrawable from getBackgroundColor while its
				// image loads. The string must be in a form Color.parseColor accepts, such as
				// #RRGGBB or #AARRGGBB, or parseColor throws IllegalArgumentException and the row
				// fails to bind.
				holder.img1For4.setImageDrawable(new ColorDrawable(Color.parseColor(imgList.get(0).getBackgroundColor())));
				holder.img2For4.setImageDrawable(new ColorDrawable(Color.parseColor(imgList.get(1).getBackgroundColor())));
				holder.img3For4.setImageDrawable(new ColorDrawable(Color.parseColor(imgList.get(2).getBackgroundColor())));
				holder.img4For4.setImageDrawable(new ColorDrawable(Color.parseColor(imgList.get(3).getBackgroundColor())));

				// Each slot gets its own listener so the fade targets the matching view.
				mLoader.displayImage(imgList.get(0).getUrl(), holder.img1For4, mOptions,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								holderRef.img1For4.clearAnimation();
								Animation ani = AnimationUtils.loadAnimation(mContext, R.anim.fade_in_500);
								holderRef.img1For4.startAnimation(ani);
							}
						});
				mLoader.displayImage(imgList.get(1).getUrl(), holder.img2For4, mOptions,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								holderRef.img2For4.clearAnimation();
								Animation ani = AnimationUtils.loadAnimation(mContext, R.anim.fade_in_500);
								holderRef.img2For4.startAnimation(ani);
							}
						});

				mLoader.displayImage(imgList.get(2).getUrl(), holder.img3For4, mOptions,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								holderRef.img3For4.clearAnimation();
								Animation ani = AnimationUtils.loadAnimation(mContext, R.anim.fade_in_500);
								holderRef.img3For4.startAnimation(ani);
							}
						});

				mLoader.displayImage(imgList.get(3).getUrl(), holder.img4For4, mOptions,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								holderRef.img4For4.clearAnimation();
								Animation ani = AnimationUtils.loadAnimation(mContext, R.anim.fade_in_500);
								holderRef.img4For4.startAnimation(ani);
							}
						});

			}

		} else {
			holder.imgLayoutFor4.setVisibility(View.GONE);
			holder.imgLayoutFor3.setVisibility(View.GONE);
			holder.imgLayoutFor2.setVisibility(View.GONE);
		}

		// A new listener per bind captures this holder and position; setting it on every view
		// replaces the listener left from the row's previous position, so taps report the story
		// currently shown.
		mClickListener = new MyClickListener(holder, position);
		holder.infoLayout.setOnClickListener(mClickListener);
		holder.likeBtn.setOnClickListener(mClickListener);
		holder.option.setOnClickListener(mClickListener);
		holder.addCommentBtn.setOnClickListener(mClickListener);
		holder.contents.setOnClickListener(mClickListener);
		holder.commentProfileImg.setOnClickListener(mClickListener);
		holder.comment.setOnClickListener(mClickListener);
		holder.commentNickname.setOnClickListener(mClickListener);
		// Image views of all three layouts get the listener even when their layout is hidden.
		holder.img1For4.setOnClickListener(mClickListener);
		holder.img2For4.setOnClickListener(mClickListener);
		holder.img3For4.setOnClickListener(mClickListener);
		holder.img4For4.setOnClickListener(mClickListener);
		holder.img1For3.setOnClickListener(mClickListener);
		holder.img2For3.setOnClickListener(mClickListener);
		holder.img3For3.setOnClickListener(mClickListener);
		holder.img1For2.setOnClickListener(mClickListener);
		holder.img2For2.setOnClickListener(mClickListener);
		holder.more.setOnClickListener(mClickListener);

		return convertView;
	}

	/**
	 * Public and static because onLikeClick hands the tapped row's holder to the outside listener,
	 * which can then change likeIcon or likeCount directly.
	 */
	public static class ViewHolder {
		public RelativeLayout infoLayout;
		public RoundedImageView profileImg;
		public TextView nickname;
		public TextView date;
		public TextView contents;
		public TextView more;

		public RelativeLayout imgLayoutFor4;
		public ImageView img1For4;
		public ImageView img2For4;
		public ImageView img3For4;
		public ImageView img4For4;

		public RelativeLayout imgLayoutFor3;
		public ImageView img1For3;
		public ImageView img2For3;
		public ImageView img3For3;

		public RelativeLayout imgLayoutFor2;
		public ImageView img1For2;
		public ImageView img2For2;

		public LinearLayout likeBtn;
		public ImageView likeIcon;
		public TextView likeCount;
		public Button option;
		public LinearLayout addCommentBtn;
		public TextView commentCount;

		public RelativeLayout commentLayout;
		public RoundedImageView commentProfileImg;
		public TextView comment;
		public TextView commentNickname;
	}

	/**
	 * Non-static so it can read the adapter's mListener and mListData when a tap arrives.
	 */
	private class MyClickListener implements View.OnClickListener {
		private ViewHolder mHolder;
		private int mPosition;

		public MyClickListener(ViewHolder holder, int position) {
			this.mHolder = holder;
			this.mPosition = position;
		}

		@Override
		public void onClick(View v) {
			// Taps are routed by identity comparison against this holder's views: the author area,
			// comment avatar and comment nickname go to onChannelClick, likeBtn to onLikeClick,
			// option to onMenuClick, and body text, comment button, any image, more and comment
			// text to onBodyClick.
			if (v == mHolder.infoLayout || v == mHolder.commentProfileImg || v == mHolder.commentNickname) {

				if (mListener != null) {
					mListener.onChannelClick(mPosition);
				}
			} else if (v == mHolder.likeBtn) {

				if (mListener != null) {
					// curLike is read from the item at tap time, not from the icon; the holder is
					// passed so the listener can change this row's views without a rebind.
					mListener.onLikeClick(mPosition, mListData.get(mPosition).isUserLike(), mHolder);
				}
			} else if (v == mHolder.option) {

				if (mListener != null) {
					mListener.onMenuClick(mPosition);
				}
			} else if (v == mHolder.contents || v == mHolder.addCommentBtn || v == mHolder.img1For4
					|| v == mHolder.img2For4 || v == mHolder.img3For4 || v == mHolder.img4For4 || v == mHolder.img1For3
					|| v == mHolder.img2For3 || v == mHolder.img3For3 || v == mHolder.img1For2 || v == mHolder.img2For2
					|| v == mHolder.more || v == mHolder.comment) {
				if (mListener != null) {
					mListener.onBodyClick(mPosition);
				}
			}
		}

	}

	/**
	 * Each callback receives the position captured when the tapped row was last bound.
	 */
	public interface StoryListClickListener {
		public void onChannelClick(int position);

		public void onLikeClick(int position, boolean curLike, ViewHolder holder);

		public void onMenuClick(int position);

		public void onBodyClick(int position);
	}

}
