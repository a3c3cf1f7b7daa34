/*
 * Shows a list of items as a fragment, lets the user open a row to reveal its second layer, view
 * an item's details, start it, open a setup dialog for it, or mark it as a favorite. The list is
 * loaded once in onCreateView from KriyaList, and the adapter sends its button clicks back to
 * onClick, which finds the item through the Integer position stored in each button's tag.
 * Favorites are held in one Parse object per user, read from the local datastore on start and,
 * after each change, pinned locally, saved later and written as JSON to a private file. Row
 * animations are chained through two listeners that share the previously opened row, so opening a
 * new row slides the old one closed. The detail view and the list swap places through showView,
 * and goBack returns to the list.
 */
package com.minevik.flatdesign;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minevik.flatdesign.adapter.SwipeAdapter;
import com.minevik.flatdesign.model.KriyaItem;
import com.minevik.flatdesign.model.KriyaList;
import com.minevik.privotor.R;
import com.minevik.kriyas.KriyaFragmentActivity;
import com.minevik.utils.Utils;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class SwipeActivity extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, GoBack 
{
	@SuppressWarnings("unused")
	private TextView tvPrice, tvDesc, tvTitle, tvSrc;
	SwipeAdapter swipe;
	/**
	 * Adapter position of the last row opened, or -1 before any row has been opened; onItemClick
	 * turns it into a visible child index.
	 */
	int lastIndex = -1;
	CellAnimationOut cellAnimationOutListener = new CellAnimationOut();
	CellAnimationIn cellAnimationInListener = new CellAnimationIn();
	/**
	 * Set by scrollToBottom and used up by the next onCreateView that loads the list.
	 */
	boolean scrollToBottom = false;

	View kriya_desc;
	ListView listView;
	ArrayList<KriyaItem> lstKriyas;
	
	ImageView btnBack;
	View vw_layout;
	
	/**
	 * Bitmap now shown in the detail image; it is recycled before a new one is decoded and again
	 * in onDestroy.
	 */
	Bitmap bmp;
	private ImageView img;
	
	// slide animations between the list and the detail view
	private Animation mSlideInLeft;
	private Animation mSlideOutRight;
	private Animation mSlideInRight;
	private Animation mSlideOutLeft;
	
	private Animation mCellSlideOutRight;
	private Animation mCellSlideInRight;
	
	ParseUser user;
	ParseObject favorites;
	/**
	 * Titles of the user's favorite items, copied from the Parse object on each toggle and read by
	 * checkFavorites and writeInternalFavorites.
	 */
	List<String> favoritesList;

	/**
	 * The query runs in the background, so favorites stays null until the callback runs; only the
	 * first matching object is kept, and an error or an empty result leaves favorites unchanged.
	 */
	public void getFavorites(){
		// get user info
		user = ParseUser.getCurrentUser();
		
		// get favorites
		ParseQuery<ParseObject> favoritesQuery = ParseQuery.getQuery("Favorites");
		favoritesQuery.whereEqualTo("user", user);
		// Reads only the local datastore, which onClick fills through pin(), so data pinned
		// earlier on this device can be found without the network.
		favoritesQuery.fromLocalDatastore();
		favoritesQuery.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> objects, ParseException exception) {
				if(exception == null && objects.isEmpty() == false){
					// user has favorites already
					favorites = objects.get(0);					
				}
			}
		});		
	}
	
	/**
	 * Only sets a flag; the jump to the last row happens in onCreateView, and only if the list
	 * loads.
	 */
	public void scrollToBottom(){
		scrollToBottom = true;
	}
	
	@Override
	public void goBack() {
		// click on back button from KriyaDetail page
		showView(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// run this as fast as possible
		getFavorites();
		
		if(container==null)
			return null;
			
		vw_layout = inflater.inflate(R.layout.activity_swipe, container, false);
		mCellSlideOutRight = AnimationUtils.loadAnimation(getActivity(), R.anim.cell_right_out);
        mCellSlideInRight = AnimationUtils.loadAnimation(getActivity(), R.anim.cell_right_in);		
        mCellSlideOutRight.setAnimationListener(cellAnimationOutListener);
        mCellSlideInRight.setAnimationListener(cellAnimationInListener);
        
		initAnimation();
		
		// set listView properties
		listView = (ListView) vw_layout.findViewById(R.id.lst_kriyas);
		
		kriya_desc = vw_layout.findViewById(R.id.detail);
		kriya_desc.setVisibility(View.GONE);

		// setting back button
		btnBack = (ImageButton) kriya_desc.findViewById(R.id.btn_back);		
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goBack();				
			}
		});
		btnBack.setVisibility(View.GONE);
		
		tvTitle = (TextView) kriya_desc.findViewById(R.id.text_name);
		tvPrice = (TextView) kriya_desc.findViewById(R.id.text_price);
		tvDesc = (TextView) kriya_desc.findViewById(R.id.text_desc);
		tvSrc = (TextView) kriya_desc.findViewById(R.id.text_source);
		
		img = (ImageView)kriya_desc.findViewById(R.id.image);
		// Recycles the layout's initial image bitmap and sets bmp to null so the first detail load
		// skips another recycle; if the drawable is missing or not a BitmapDrawable, the exception
		// is ignored and bmp keeps its old value.
		bmp = ((BitmapDrawable)img.getDrawable()).getBitmap();
		try{
	        bmp.recycle();
	        bmp = null;
	    }
		catch (Exception e){
			
		}
		try {
			// get the list of kriyas
			lstKriyas = KriyaList.getKriyaList((MainActivity)getActivity(), false); 
		} catch (IOException e) {		
			e.printStackTrace();
		} catch (org.json.simple.parser.ParseException e) {
			e.printStackTrace();
		}
		
		// If loading failed, lstKriyas stays null and no adapter or click listener is set, so the
		// list stays empty.
		if (lstKriyas != null){
			// The fragment is passed to the adapter, which is how button clicks in the rows reach
			// onClick.
			swipe = new SwipeAdapter(getActivity(), lstKriyas, this);
			listView.setAdapter(swipe);
			listView.setOnItemClickListener(this);
			if (scrollToBottom){
				// Jumps to the last row, so a list of 12 items selects position 11.
				listView.setSelection(swipe.getCount()-1);
				scrollToBottom = false;
			}
		}
		Utils.setFontAllView((ViewGroup) vw_layout);
		return vw_layout;
	}
	
	@Override
	public void onItemClick(AdapterView<?> adp, View listview, int position, long id) {
		if (adp != null){
			if (adp.getAdapter() instanceof SwipeAdapter){
				SwipeAdapter swipeAdp = (SwipeAdapter) adp.getAdapter();
				KriyaItem itm = swipeAdp.getItem(position);
				// Premium items start a purchase for users without premium instead of opening the
				// row.
				if (itm.get_premium() && (((MainActivity)getActivity()).getIsPremium() == false)){
					((MainActivity)getActivity()).purchase();
				}else{
					itm.set_selected(!itm.get_selected());
					// Converts adapter positions into child indexes of the visible rows. For
					// example, with no headers, first visible position 5 and a tap on position 7,
					// currentIndex is 2; an earlier lastIndex of 4 becomes -1, which lies outside
					// the visible rows, so the old row is not slid back.
					int currentIndex = position - listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
					lastIndex = lastIndex - listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
					
					// The previous row has scrolled off screen, so its view may be reused by
					// another item and must not be animated.
					if (lastIndex < 0 || lastIndex >= listView.getChildCount()){
						cellAnimationOutListener.setPreviousView(null);
					}
					View cellView = listView.getChildAt(currentIndex);
					
					View vwLayer1 = cellView.findViewById(R.id.view_layer1);
					View vwLayer2 = cellView.findViewById(R.id.view_layer2);
					
					cellAnimationOutListener.setCurrentView(cellView);
					// The out listener's onAnimationStart slides the previous row back in and
					// onAnimationEnd hides this row's first layer, so setCurrentView must be
					// called before this line.
					vwLayer1.startAnimation(mCellSlideOutRight); // slide right the first sub view
					int height = vwLayer1.getHeight();
					int width = vwLayer1.getWidth();
					// Gives the second layer the first layer's size so it covers the same area
					// while the first layer slides away.
					vwLayer2.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
					vwLayer2.setVisibility(View.VISIBLE); // show the second sub view
					
					// Stored as an adapter position, not a child index, so it remains valid after
					// scrolling.
					lastIndex = position;
				}
			}
		}
	}

	private void showView(boolean isBack){
		try{	
			// Visibility is changed before the animations start, so the outgoing view animates
			// while already marked GONE; any exception is swallowed.
			if (isBack){
				listView.setVisibility(View.VISIBLE);
				kriya_desc.setVisibility(View.GONE);
				
				kriya_desc.startAnimation(mSlideOutRight);
				listView.startAnimation(mSlideInLeft);				
			}else{
				listView.setVisibility(View.GONE);
				kriya_desc.setVisibility(View.VISIBLE);

				listView.startAnimation(mSlideOutLeft);
				kriya_desc.startAnimation(mSlideInRight);	
				((MainActivity)getActivity()).in2ndLayout();
				
			}
		}catch (Exception e){    		
		}
	}
	
	@Override
	public void onClick(View v) {
		
		if (v.getId() == R.id.sadhanaIcon) {
			if(!((MainActivity)getActivity()).getIsPremium()) {
				((MainActivity)getActivity()).purchase();
			} else {
				// The tag holds the item's position in lstKriyas, set on the button by the
				// adapter.
				Integer pos = (Integer) v.getTag();
		        
		        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
		        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		        dialog.setContentView(R.layout.sadhana);
		        
		        new SadhanaSetup(dialog, lstKriyas.get(pos).get_title(), getActivity(), lstKriyas.get(pos).get_kriya_content_name(), lstKriyas.get(pos).get_kriya_content_loc());
		        dialog.show();
			}
		}
		
		if (v.getId() == R.id.btn_love){
			Integer pos = (Integer) v.getTag();		
			// There are three cases: no favorites object yet and a logged-in user creates one, an
			// existing object toggles the item, and no object with no user does nothing. Because
			// getFavorites fills favorites in the background, a click made before its callback
			// runs takes the first branch.
			if (favorites == null && user != null){
				// create new favorite object for this user
				favorites = new ParseObject("Favorites");
				favorites.put("user", user);

				// put the favorite
				String kriyaName = lstKriyas.get(pos).get_title();
				List<String> kriyas = new LinkedList<String>();
				kriyas.add(kriyaName);
				favorites.addAll("favorites", kriyas);

				// keep a copy in the local datastore
				try {
					// Pinning keeps the object in the local datastore that getFavorites queries,
					// while saveEventually sends it to the server whenever a connection is
					// available.
					favorites.pin();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				favorites.saveEventually();
				favoritesList = kriyas;
				
				((ImageView)v).setImageResource(R.drawable.ic_action_important);
				// write favorites to internal storage
				writeInternalFavorites();
				// notify the user
				Toast.makeText(getActivity(), kriyaName + " is added to Favorites", Toast.LENGTH_SHORT).show();
			}else if(favorites != null){
				// checkFavorites returns true when the title is absent, so this branch adds the
				// title if it is missing and removes it if it is present.
				favoritesList = favorites.getList("favorites");
				String kriya = lstKriyas.get(pos).get_title();
				if (checkFavorites(kriya)){
					// adding new kriya to your favorites					
					favoritesList.add(kriya);
					// Removing the key and then calling addAll replaces the stored array with the
					// whole edited list rather than appending to the old one.
					favorites.remove("favorites");
					favorites.addAll("favorites", favoritesList);
					try {
						favorites.pin();
					} catch (ParseException e) {
						e.printStackTrace();
					}
					((ImageView)v).setImageResource(R.drawable.ic_action_important);
					favorites.saveEventually();
					
					// notify the user
					Toast.makeText(getActivity(), kriya + " is added to Favorites", Toast.LENGTH_SHORT).show();
					
					// write favorites to internal storage again
					writeInternalFavorites();
				}else{
					// removing kriya from your favorites
					remove(favoritesList, kriya);
					favorites.remove("favorites");
					favorites.addAll("favorites", favoritesList);
					try {
						favorites.pin();
					} catch (ParseException e) {
						e.printStackTrace();
					}
					((ImageView)v).setImageResource(R.drawable.ic_action_not_important);
					favorites.saveEventually();

					// notify the user
					Toast.makeText(getActivity(), kriya + " is removed from Favorites", Toast.LENGTH_SHORT).show();

					// write favorites to internal storage again
					writeInternalFavorites();
				}
			}			
		}
		if (v.getId() == R.id.btn_like){
			Integer pos = (Integer) v.getTag();
			KriyaItem item = lstKriyas.get(pos);
			tvTitle.setText(item.get_title());
			tvDesc.setText(item.get_desc());
			tvPrice.setText("");
			// The source text gets link styling, but the listener below opens a fixed address no
			// matter what the text is.
			tvSrc.setText(item.getSource());
			makeTextViewHyperlink(tvSrc);
			tvSrc.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
			        String url = "http://thesource.garbevia.org/?Click=3812";
			        if (!url.equals("") && url != null){
				        Intent i = new Intent(Intent.ACTION_VIEW);
				        i.setData(Uri.parse(url));
				        getActivity().startActivity(i);
			        }
			    }
			});
		    
		    try {					
				// open the image from internal storage or from the drawable resources
				InputStream input;
				// Images marked "internal" are read from app-private files, and any other image is
				// looked up as a drawable by its name without the extension. An unknown name gives
				// id 0, openRawResource then throws, and the catch clears the image.
				if (item.get_content_loc().equals("internal")){
					input = getActivity().openFileInput(item.get_image());
				}else{
					if (item.get_image().contains(".png")){
						int id = getResources().getIdentifier(item.get_image().replace(".png", ""), "drawable", getActivity().getPackageName());
						input = getResources().openRawResource(id);
					}else{
						int id = getResources().getIdentifier(item.get_image().replace(".jpg", ""), "drawable", getActivity().getPackageName());
						input = getResources().openRawResource(id);
					}
				}
		
				// The old bitmap is recycled before the new one is decoded; on failure, img is
				// cleared so it never shows a recycled bitmap.
				if(bmp != null)
					bmp.recycle();
				bmp = BitmapFactory.decodeStream(input);	
				input.close();
				img.setImageBitmap(bmp);
			    
			} catch (Exception e) {
				e.printStackTrace();
				img.setImageBitmap(null);
			}
			showView(false);
		}
		
		if (v.getId() == R.id.btn_start){
				// Passes the item's title, content name and location to the started activity as
				// the extras "title", "name" and "location".
				Integer pos = (Integer) v.getTag();
				Intent intent = new Intent(getActivity(), KriyaFragmentActivity.class);
				intent.putExtra("title", lstKriyas.get(pos).get_title());
				intent.putExtra("name", lstKriyas.get(pos).get_kriya_content_name());
				intent.putExtra("location", lstKriyas.get(pos).get_kriya_content_loc());
				startActivity(intent);
		}		
	}
	
	/**
	 * Stops after the first match, so duplicate titles are removed one per call.
	 */
	private void remove(List favorite, String kriya){
		for (int i = 0; i < favorite.size(); i++){
			if (kriya.equals(favorite.get(i))){
				favorite.remove(i);
				break;
			}
		}
	}
	
	/** Initialize animation */
	private void initAnimation() {
        mSlideInLeft = AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_in);
    	mSlideOutRight = AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_out);
    	mSlideInRight = AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_in);
    	mSlideOutLeft = AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_out);
    }		
    
    /**
     * Rebuilds the whole favorites file each time. For each favorite title in list order, every
     * item in lstKriyas with that title is appended with a running position, and only the first
     * entry gets open "true". For example, favorites [B, A] with items A, B, C gives B at position
     * 0 and A at position 1. MODE_PRIVATE replaces any earlier content of the file.
     */
    private void writeInternalFavorites(){
    	int position = 0;
    	// get json from kriyas
		JSONObject main = new JSONObject();
		JSONArray array = new JSONArray();
		JSONObject add = new JSONObject();
		String filename = "favorites";

		// get the full list of kriyas for adding to favorites menu
		KriyaItem item;
		String favorite;
		for (int i = 0; i < favoritesList.size(); i++){
			favorite = favoritesList.get(i);
			for (int j = 0; j < lstKriyas.size(); j++)
			{				
				item = lstKriyas.get(j);
				if(item.get_title().equals(favorite))
				{
					add.put("position", ""+position);
					add.put("price", item.get_price() + "");					
					add.put("name", item.get_title());
					add.put("content_loc", item.get_content_loc());
					add.put("full_image_name", item.get_image());
					add.put("description", item.get_desc());
					if(position == 0)
						add.put("open", "true");
					else
						add.put("open", "false");
					add.put("kriya_content_name", item.get_kriya_content_name());
					add.put("kriya_content_loc", item.get_kriya_content_loc());
					
					array.add(add);
					// A new object is needed for each entry because the array keeps a reference to
					// the one that was just added.
					add = new JSONObject();
					position++;
				}
			}
		}
		main.put("kriyas",  array);
		
		try {      
		    FileOutputStream outputStream = getActivity().openFileOutput(filename, Context.MODE_PRIVATE);
		    outputStream.write(main.toJSONString().getBytes());
		    outputStream.close();
		    main.clear();
		    add.clear();
		    array.clear();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	    	
    }
    
	/**
	 * Returns true when the title is not yet a favorite, which means it can be added, and false
	 * when it is already present.
	 */
	private boolean checkFavorites(String kriya){		
		String fav;
		for (int i = 0; i < favoritesList.size(); i++){
			fav = favoritesList.get(i);
			if (kriya.equals(fav)) return false;
		}
		return true;
	}
	
	/**
	 * Runs when a row's first layer has slid back in; it shows that layer again and hides the
	 * second layer, restoring the closed look.
	 */
	public class CellAnimationIn implements Animation.AnimationListener{
		private View currentView;


		public View getCurrentView() {
			return currentView;
		}

		public void setCurrentView(View currentView) {
			this.currentView = currentView;
		}

		@Override
		public void onAnimationStart(Animation animation) {
			
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (currentView != null){
				View layer1 = currentView.findViewById(R.id.view_layer1);
				View layer2 = currentView.findViewById(R.id.view_layer2);
				
				layer1.setVisibility(View.VISIBLE);
				layer2.setVisibility(View.INVISIBLE);
			}
		}
		
	}
	
	/**
	 * Carries the open row between taps: when a new row starts opening, the row saved in
	 * previousView slides closed, and when the opening ends, the current row becomes the next
	 * previousView.
	 */
	public class CellAnimationOut implements Animation.AnimationListener{
		
		private View previousView;
		private View currentView;
		
		public View getPreviousView() {
			return previousView;
		}

		public void setPreviousView(View previousView) {
			this.previousView = previousView;
		}

		public View getCurrentView() {
			return currentView;
		}

		public void setCurrentView(View currentView) {
			this.currentView = currentView;
		}

		@Override
		public void onAnimationStart(Animation animation) {
			if (previousView != null){
				View layer1 = previousView.findViewById(R.id.view_layer1);
				// The in-listener must know which row it restores before the slide-in starts;
				// previousView is then cleared so the row closes only once.
				cellAnimationInListener.setCurrentView(previousView);
				layer1.startAnimation(mCellSlideInRight);
				previousView = null;
			}
			if (currentView != null){
				View layer2 = currentView.findViewById(R.id.view_layer2);
				layer2.setVisibility(View.VISIBLE);
			}
			
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (currentView != null){
				View layer1 = currentView.findViewById(R.id.view_layer1);
				layer1.setVisibility(View.GONE);
				// Saved so that the next row opening slides this one closed; onItemClick clears it
				// when the row is no longer visible.
				previousView = currentView;
			}			
			
		}
		
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		try {
			// getChildAt only returns rows that have a view, so positions without one throw and
			// are skipped by the inner catch, as are rows whose image is not a bitmap.
			for (int i=0; i<listView.getCount(); i++){		    	
		    	View childAt = listView.getChildAt(i);
		    	try{
			    	ImageView iv = (ImageView) childAt.findViewById(R.id.image);
					BitmapDrawable drawable = (BitmapDrawable) iv.getDrawable();
					Bitmap bitmap = drawable.getBitmap();			
					bitmap.recycle();
		    	} catch (Exception e){
		    		
		    	}	    	
		    }
		} catch (Exception e) {
			
		}
		
		// Throws and is ignored when bmp is null.
		try{
	        bmp.recycle();
	    }catch (Exception e){
			
		}
	}
	
	/**
	 * Wraps the view's whole current text in a URLSpan for link styling; the span's target is a
	 * placeholder, and clicks are handled by the view's own click listener.
	 */
	public static void makeTextViewHyperlink(TextView tv) {
		   SpannableStringBuilder ssb = new SpannableStringBuilder();
		   ssb.append(tv.getText());
		   ssb.setSpan(new URLSpan("#"), 0, ssb.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		   tv.setText(ssb, TextView.BufferType.SPANNABLE);

		}
}
