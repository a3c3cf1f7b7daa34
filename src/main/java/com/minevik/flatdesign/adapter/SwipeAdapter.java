/*
 * Binds KriyaItem entries to list rows: each row gets the item's title, a time text, a favorite
 * star, a lock icon and a picture. Its two stacked layers are reset so the first one shows. The
 * constructor loads the current user's favorite names once from the Parse local datastore, and
 * getView checks each title against that list. On every bind getView also reads the item's content
 * file through Parser and writes description, source and link back onto the item, so those fields
 * are filled only as rows are drawn. All four row buttons share one click listener and carry the
 * row position as their tag.
 */
package com.minevik.flatdesign.adapter;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.minevik.flatdesign.MainActivity;
import com.minevik.flatdesign.model.KriyaItem;
import com.minevik.privotor.R;
import com.minevik.processing.Parser;
import com.minevik.utils.Utils;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class SwipeAdapter extends ArrayAdapter<KriyaItem> {
	private final Activity _context;
	private List<KriyaItem> _list;
	/**
	 * Static, so every adapter instance shares it; each constructor replaces it with its own
	 * activity's inflater.
	 */
	private static LayoutInflater _inflater = null;
	private View.OnClickListener _listener = null;
	/**
	 * Favorite names from the first matching Parse object; it stays null when the query fails or
	 * finds nothing, and isInFavorites treats that as empty.
	 */
	List<Object> favorites;
	/**
	 * Holds the love button of the row bound most recently; each detailViewListener call with a
	 * listener overwrites it.
	 */
	public ImageButton star; 
	
	public SwipeAdapter(Activity context, List<KriyaItem> lst, View.OnClickListener listener) {
		super(context, R.layout.row_swipe, lst);
		// Runs before the fields are assigned; it reads only the current Parse user, not the
		// context.
		this.getFavorites();
		_context = context;
		_list = lst;
		_listener = listener;
		_inflater = _context.getLayoutInflater();
	}

	/**
	 * Linear scan with name.equals, so only elements equal to the given String match; name must be
	 * non-null once the list has entries.
	 */
	public boolean isInFavorites(String name) {
		if ((this.favorites == null) || this.favorites.size() == 0)
			return false;
		for (int i = 0; i < this.favorites.size(); i++) {
			if (name.equals(favorites.get(i)))
				return true;
		}
		return false;
	}
	

	
	/**
	 * Queries only the local datastore, so it sees only objects stored there. With no matching
	 * object, get(0) throws IndexOutOfBoundsException, which the catch absorbs, leaving favorites
	 * unchanged; when several objects match, only the first one's list is used.
	 */
	public void getFavorites() {
		ParseUser user = ParseUser.getCurrentUser();
        ParseQuery<ParseObject> favoritesQuery = ParseQuery.getQuery("Favorites");
        favoritesQuery.whereEqualTo("user", user);
        favoritesQuery.fromLocalDatastore();
        
        try {
            List<ParseObject> objects = favoritesQuery.find();
            ParseObject obj = objects.get(0);
            favorites = obj.getList("favorites");
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * With loc "raw" the file name is resolved as a raw resource of this package; any other loc
	 * opens a private app file. getView reads the returned array by index: 0 description, 1 time,
	 * 2 source, 3 link.
	 */
	public String[] getInfo(String file_name, String loc) {
		InputStream inputStream = null;
		if(loc.equals("raw")) {
			int resId = _context.getResources().getIdentifier(file_name, loc, _context.getPackageName());
			inputStream = _context.getResources().openRawResource(resId);
				
		} else {
			try {
				inputStream = _context.openFileInput(file_name);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// the row then shows no description, as for a file that can't be read
				return new String[] {"", "", "", ""};
			}
		}

		InputStreamReader inputreader = new InputStreamReader(inputStream);
		return Parser.getInfo(inputreader);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		View rowView = view;
		if (rowView == null) {
			rowView = _inflater.inflate(R.layout.row_swipe, null);

		}
		
		// Applies the font to the whole parent view tree on every bind, not just to this row.
		Utils.setFontAllView(parent);
		
		KriyaItem kriya = _list.get(position);
		int id = kriya.get_id();
		
		View viewLayer1 = rowView.findViewById(R.id.view_layer1);
		
		View viewLayer2 = rowView.findViewById(R.id.view_layer2);

		TextView name = (TextView) rowView.findViewById(R.id.text_name);
		ImageView iv = (ImageView) rowView.findViewById(R.id.image);
		
		// Favorites are matched by title, not by id; the love image is set in both branches so a
		// recycled row never keeps the previous item's star.
		if(isInFavorites(kriya.get_title())) {

			ImageView love = (ImageView) rowView.findViewById(R.id.btn_love);
			love.setImageResource(R.drawable.ic_action_important);
  	       
  	    } else
			((ImageView) rowView.findViewById(R.id.btn_love)).setImageResource(R.drawable.ic_action_not_important);
		
		rowView.setId(id);
		
		// The content file is opened and parsed again on every bind, so scrolling repeats this
		// work for each row shown.
		String[] ret = getInfo(kriya.get_kriya_content_name(), kriya.get_kriya_content_loc());
			
		kriya.set_desc(ret[0]);

		kriya.setSource(ret[2]);
		kriya.setLink(ret[3]);

		TextView time = (TextView) rowView.findViewById(R.id.time);
		time.setText(ret[1]);
		
		name.setText(kriya.get_title());
		// Lock visibility is set only for non-premium users; for premium users the lock keeps its
		// layout or recycled visibility. The context must be a MainActivity, or the cast throws.
		if(!((MainActivity)_context).getIsPremium()) {
			ImageView iconView = (ImageView) rowView.findViewById(R.id.lock);
			if(!kriya.get_premium()) {
				iconView.setVisibility(View.GONE);
			} 	
			else 
				iconView.setVisibility(View.VISIBLE);
		}
		AssetManager assetsmanager = _context.getAssets();
		try {
			// Internal images use a list-sized variant named by inserting _list before the first
			// dot: "sunrise.png" opens "sunrise_list.png", and "a.b.png" opens "a_list.b.png". A
			// name without a dot makes substring throw, which the catch below absorbs.
			if(kriya.get_content_loc().equals("internal")) {
				String image = kriya.get_image();
				String base_name = image.substring(0, image.indexOf("."));
				String extension = image.substring(image.indexOf("."));
				String image_name = base_name + "_list" + extension;
				Log.d("image","image name is: "+image_name);
				FileInputStream inputStream = _context.openFileInput(image_name);
				iv.setImageBitmap(BitmapFactory.decodeStream(inputStream));
				inputStream.close();
			}
			else {
				// Other locations load the image by its plain name from the assets images folder.
				InputStream istr = assetsmanager.open("images/"
						+ kriya.get_image());
				iv.setImageBitmap(BitmapFactory.decodeStream(istr));
				istr.close();
			}

		} catch (Exception e) {
			// Any failure leaves the ImageView unchanged, so a recycled row may keep its previous
			// picture.
			e.printStackTrace();
		}

		// Listeners are attached on every bind so the tags match the current position; the layers
		// are reset so a recycled row shows the first layer again.
		detailViewListener(position, rowView);
		viewLayer1.setVisibility(View.VISIBLE);
		viewLayer2.setVisibility(View.INVISIBLE);

		return rowView;
	}

	// manage listeners for love, like, start and sadhana buttons
	public void detailViewListener(int pos, View view) {

		// Without a listener the buttons keep whatever listeners and tags they had. Each button's
		// tag is the boxed row position, so the shared listener can read the row from the clicked
		// view.
		if (_listener != null) {

			// set love click
			ImageButton love = (ImageButton) view.findViewById(R.id.btn_love);
			love.setTag(Integer.valueOf(pos));
			love.setOnClickListener(_listener);
			star = love;
			// set like click
			ImageButton like = (ImageButton) view.findViewById(R.id.btn_like);
			like.setTag(Integer.valueOf(pos));
			like.setOnClickListener(_listener);
			
			ImageButton start = (ImageButton) view.findViewById(R.id.btn_start);
			start.setTag(Integer.valueOf(pos));
			start.setOnClickListener(_listener);
			
			ImageButton sadhana = (ImageButton) view.findViewById(R.id.sadhanaIcon);
			sadhana.setTag(Integer.valueOf(pos));
			sadhana.setOnClickListener(_listener);
			

		}
		
		
	}

	/**
	 * This is a two-pass decode. The first pass with inJustDecodeBounds only fills outWidth and
	 * outHeight. The file is then read again from its start for the second pass, which decodes
	 * with the computed inSampleSize.
	 */
	public static Bitmap decodeSampledBitmapFromResource(int reqWidth,
			int reqHeight, FileInputStream inputStream) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This pass only reads the image header into outWidth and outHeight; no pixel memory is
		// allocated.
		BitmapFactory.decodeStream(inputStream, null, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		try {
			// Rewinds the file channel to offset 0 so the second pass reads from the start; if
			// this throws, the second decode continues from where the first pass stopped.
			inputStream.getChannel().position(0);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return BitmapFactory.decodeStream(inputStream, null, options);
	}

	/**
	 * Same two-pass decode for any InputStream, which is buffered so that the second pass reads
	 * it again from its start.
	 */
	public static Bitmap decodeSampledBitmapFromResource(int reqWidth,
			int reqHeight, InputStream inputStream) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		inputStream = new BufferedInputStream(inputStream);
		// A mark limit of Integer.MAX_VALUE keeps the mark valid however many bytes the bounds
		// pass consumes, at the cost of buffering all of them.
		inputStream.mark(Integer.MAX_VALUE);
		BitmapFactory.decodeStream(inputStream, null, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		try {
			inputStream.reset();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return BitmapFactory.decodeStream(inputStream, null, options);
	}

	/**
	 * Example: an image 1000 wide by 2000 high with a request of 100 by 200 halves to 500 and
	 * 1000; the loop doubles 1 to 2, 4 and 8 and stops when 1000/8 = 125 is no longer above 200.
	 * It returns 8, which decodes at 125 by 250. When neither dimension exceeds the request, 1 is
	 * returned.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			// Half of the raw height and width
			final int heightRatio = height / 2;
			final int widthRatio = width / 2;

			// Pick the largest power of 2 that keeps both halved
			// dimensions larger than the requested height and width.
			while ((heightRatio / inSampleSize) > reqHeight
					&& (widthRatio / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

}
