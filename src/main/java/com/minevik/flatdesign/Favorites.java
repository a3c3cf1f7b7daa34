/*
 * Lists the user's favorite kriyas and lets each one be viewed, started, practised or removed.
 * onCreateView loads the user's Favorites ParseObject from the local datastore, builds the list
 * from KriyaList through a FavoritesAdapter whose row buttons report to onClick, and prepares a
 * hidden detail pane. Tapping a row slides its top layer away through the two cell listeners,
 * which share the open row so that the previously opened one slides back. Removing a favorite
 * edits the Parse object, pins it and queues a save, rewrites the local favorites JSON file, then
 * rebuilds the list.
 */
package com.minevik.flatdesign;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

import com.minevik.flatdesign.adapter.FavoritesAdapter;
import com.minevik.flatdesign.model.KriyaItem;
import com.minevik.flatdesign.model.KriyaList;
import com.minevik.privotor.R;
import com.minevik.kriyas.KriyaFragmentActivity;
import com.minevik.utils.Utils;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

public class Favorites extends SwipeActivity implements GoBack {
    /**
     * Adapter position of the last tapped row, with -1 meaning none yet; the next tap converts it
     * to a child index to find the row to close.
     */
    int lastIndex = -1;
    List<String> favoritesList;
    ListView listView;
    ArrayList<KriyaItem> lstKriyas;
    View vw_layout;
    private Animation mSlideInLeft;
    private Animation mSlideInRight;
    private Animation mSlideOutRight;
    private Animation mSlideOutLeft;

    private Animation mCellSlideOutRight;
    private Animation mCellSlideInRight;
    private TextView tvTitle;
    private TextView tvPrice;
    private TextView tvDesc;
    private TextView tvSrc;
    private ImageView img;
    /**
     * Shared listener instances: the out listener hands the previously opened row to the in
     * listener, so that row's layers are restored when its slide-in ends.
     */
    Favorites.CellAnimationOut cellAnimationOutListener = new Favorites.CellAnimationOut();
    Favorites.CellAnimationIn cellAnimationInListener = new Favorites.CellAnimationIn();
    ParseUser user;

    /**
     * Titles from the Favorites object, set when a favorite is removed and then read by
     * writeInternalFavorites.
     */
    List currentFavorites;

    /**
     * The current user's Favorites record; it stays null when the local query finds none, and
     * removal then does nothing.
     */
    ParseObject favorites;

    /**
     * Takes the first local Favorites row for the current user. An empty result makes get(0)
     * throw; the exception is printed and favorites keeps its earlier value, which is null on the
     * first call.
     */
    @Override
    public void getFavorites(){
        user = ParseUser.getCurrentUser();
        ParseQuery<ParseObject> favoritesQuery = ParseQuery.getQuery("Favorites");
        favoritesQuery.whereEqualTo("user",user);
        favoritesQuery.fromLocalDatastore();
        try {
            favorites = favoritesQuery.find().get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Listener for a row's slide-out. At the start it slides the previously opened row's top layer
     * back in and reveals the new row's lower layer. At the end it hides the new row's top layer
     * and records that row as the one to close next time.
     */
    public class CellAnimationOut implements Animation.AnimationListener {

        private View previousView;
        private View currentView;

        public CellAnimationOut() {

        }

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

        public void onAnimationStart(Animation animation) {
            if (previousView != null) {
                View layer1 = previousView.findViewById(R.id.view_layer1);
                cellAnimationInListener.setCurrentView(previousView);
                layer1.startAnimation(mCellSlideInRight);
                // Cleared so the same row is not slid back twice.
                previousView = null;
            }

            if (currentView != null) {
                View layer2 = currentView.findViewById(R.id.view_layer2);
                layer2.setVisibility(View.VISIBLE);
            }
        }

        public void onAnimationRepeat(Animation animation) {

        }

        public void onAnimationEnd(Animation animation) {
            if (currentView != null) {
                View layer1 = currentView.findViewById(R.id.view_layer1);
                layer1.setVisibility(View.GONE);
                previousView = currentView;
            }
        }

    }

    /**
     * Listener for a row's slide-in: when it ends, the top layer is shown again and the lower
     * layer hidden, returning the row to its closed state.
     */
    public class CellAnimationIn implements Animation.AnimationListener {
        private View currentView;

        public CellAnimationIn() {
        }

        public View getCurrentView() {
            return currentView;
        }

        public void setCurrentView(View currentView) {
            this.currentView = currentView;
        }

        public void onAnimationStart(Animation animation) {

        }

        public void onAnimationRepeat(Animation animation) {

        }

        public void onAnimationEnd(Animation animation) {
            if (currentView != null) {
                View layer1 = currentView.findViewById(R.id.view_layer1);
                View layer2 = currentView.findViewById(R.id.view_layer2);
                layer1.setVisibility(View.VISIBLE);
                layer2.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Slides between the list and the detail pane, used by showView.
     */
    private void initAnimation() {
        mSlideInLeft = AnimationUtils.loadAnimation(getActivity(),
                R.anim.push_left_in);
        mSlideOutRight = AnimationUtils.loadAnimation(getActivity(),
                R.anim.push_right_out);
        mSlideInRight = AnimationUtils.loadAnimation(getActivity(),
                R.anim.push_right_in);
        mSlideOutLeft = AnimationUtils.loadAnimation(getActivity(),
                R.anim.push_left_out);
    }

    /**
     * Back action of the detail pane: returns to the list.
     */
    @Override
    public void goBack() {
        showView(true);
    }

    /**
     * getFavorites runs before the container check, so the query happens even when no view is
     * built.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getFavorites();
        if (container == null) {
            return null;
        }
        vw_layout = inflater.inflate(R.layout.activity_swipe, container, false);


        mCellSlideOutRight = AnimationUtils.loadAnimation(getActivity(), R.anim.cell_right_out);
        mCellSlideInRight = AnimationUtils.loadAnimation(getActivity(), R.anim.cell_right_in);
        // Each cell animation reports to its listener, and those listeners carry the open-row
        // state between taps.
        mCellSlideOutRight.setAnimationListener(cellAnimationOutListener);
        mCellSlideInRight.setAnimationListener(cellAnimationInListener);


        listView = (ListView) vw_layout.findViewById(R.id.lst_kriyas);
        kriya_desc = vw_layout.findViewById(R.id.detail);
        kriya_desc.setVisibility(View.GONE);
        initAnimation();

        tvTitle = (TextView) kriya_desc.findViewById(R.id.text_name);
        tvPrice = (TextView) kriya_desc.findViewById(R.id.text_price);
        tvDesc = (TextView) kriya_desc.findViewById(R.id.text_desc);
        tvSrc = (TextView) kriya_desc.findViewById(R.id.text_source);
        img = (ImageView) kriya_desc.findViewById(R.id.image);
        // The layout's initial image bitmap is recycled and bmp cleared, so the first detail load
        // finds null and does not recycle it again; a failure here is ignored.
        bmp = ((BitmapDrawable) img.getDrawable()).getBitmap();
        try {
            bmp.recycle();
            bmp = null;
        } catch (Exception e) {
        }
        btnBack = (ImageButton) kriya_desc.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        btnBack.setVisibility(View.GONE);

        // On an IO or JSON error lstKriyas keeps its earlier value (null on first creation), and
        // then the list gets no adapter.
        try {
            lstKriyas = KriyaList.getKriyaList((MainActivity) getActivity(), true);
          }

        catch (IOException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (lstKriyas != null) {
            // The fragment is handed to the adapter; onClick expects the row buttons to carry
            // their list position as an Integer tag.
            listView.setAdapter(new FavoritesAdapter(getActivity(),lstKriyas,this));
            listView.setOnItemClickListener(this);
        }


        Utils.setFontAllView((ViewGroup) vw_layout);
        return vw_layout;
    }

    /**
     * Opens the tapped row by sliding its top layer right. Positions are turned into child indices
     * of the visible rows: with first visible position 5 and one header, position 8 maps to child
     * 2. A previous lastIndex of 3 maps to -3, which is out of range, so the scrolled-away row is
     * not slid back.
     */
    public void onItemClick(AdapterView<?> adp, View listview, int position, long id) {

        if (adp != null) {

            if (adp.getAdapter() instanceof FavoritesAdapter) {
                FavoritesAdapter swipeAdp = (FavoritesAdapter) adp.getAdapter();
                KriyaItem itm = swipeAdp.getItem(position);
                itm.set_selected(!itm.get_selected());
                int currentIndex = position - listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
                lastIndex = lastIndex - listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
                if (lastIndex < 0 || lastIndex >= listView.getChildCount()) {
                    cellAnimationOutListener.setPreviousView(null);
                }
                View row = listView.getChildAt(currentIndex);

                final View vwLayer1 = row.findViewById(R.id.view_layer1);
                final View vwLayer2 = row.findViewById(R.id.view_layer2);

                cellAnimationOutListener.setCurrentView(row);
                vwLayer1.startAnimation(mCellSlideOutRight);

                // The lower layer gets the top layer's measured size so it fills the same area
                // when revealed.
                int height = vwLayer1.getHeight();
                int width = vwLayer1.getWidth();
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
                vwLayer2.setLayoutParams(lp);
                vwLayer2.setVisibility(View.VISIBLE);

                // Kept as an adapter position, not a child index, so it can be converted again
                // after scrolling.
                lastIndex = position;
            }
        }
    }

    /**
     * Dispatches on the clicked view's id; each branch reads the list position from the view's
     * Integer tag and indexes lstKriyas with it.
     */
    @Override
    public void onClick(View v) {



        if (v.getId() == R.id.sadhanaIcon) {

            // Non-premium users are sent to purchase; premium users get the practice setup dialog,
            // built from the item's title, content name and content location.
            if(!((MainActivity) getActivity()).getIsPremium()) {
                ((MainActivity) this.getActivity()).purchase();
            }else{
        Integer pos = (Integer) v.getTag();
                Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.sadhana);
        SadhanaSetup setSadhana = new SadhanaSetup(dialog,lstKriyas.get(pos).get_title(),  getActivity(),lstKriyas.get(pos).get_kriya_content_name(),lstKriyas.get(pos).get_kriya_content_loc());
        dialog.show();
            }
        }

        // Fills the detail pane from the item and slides it in over the list.
        if (v.getId() == R.id.btn_like){
            ((MainActivity)getActivity()).in2ndLayout();
            Integer pos = (Integer)v.getTag();
            KriyaItem item = lstKriyas.get(pos.intValue());
            tvTitle.setText(item.get_title());

            tvDesc.setText(item.get_desc());
            tvPrice.setText("");
            tvSrc.setText(item.getSource());

            makeTextViewHyperlink(tvSrc);
            tvSrc.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String url = "http://thesource.garbevia.org/?Click=3812";


                    if (url.equals("") || url == null)
                        return;


                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    getActivity().startActivity(i);

                }
            });
            InputStream input;
            try {
                // Images come from app-private files when content_loc is internal. Otherwise the
                // file name minus its .png or .jpg suffix is looked up as a drawable, so lotus.png
                // becomes drawable lotus. A name that matches nothing gives id 0, openRawResource
                // throws, and the empty catch leaves the previous image in place.
                if (item.get_content_loc().equals("internal")) {

                    input =getActivity().openFileInput(item.get_image());
                } else {
                    if (item.get_image().contains(".png")) {

                        int id = getResources().getIdentifier(item.get_image().replace(".png", ""), "drawable", getActivity().getPackageName());
                        input = getResources().openRawResource(id);
                    }
                    else {
                        int id = getResources().getIdentifier(item.get_image().replace(".jpg", ""), "drawable", getActivity().getPackageName());
                        input = getResources().openRawResource(id);
                    }

                }
                // The old bitmap is freed just before the new one replaces it in the image view.
                if (bmp!=null)
                    bmp.recycle();

                bmp = BitmapFactory.decodeStream(input);
                input.close();
                img.setImageBitmap(bmp);


            }
            catch (Exception e) {

            }


            // Reached even when the image load failed.
            showView(false);

        }

        // Removes the tapped kriya from favorites and refreshes storage and the list; nothing
        // happens when no Favorites record was loaded.
        if (v.getId() == R.id.btn_love) {

            Integer pos = (Integer) v.getTag();

            String name = lstKriyas.get(pos).get_title();


            if(favorites != null){




                currentFavorites =  favorites.getList("favorites");
                // Entries equal to the tapped title are removed in place.
                for(int i =0;i < currentFavorites.size();i++){
                    if(currentFavorites.get(i).equals(name)){
                        currentFavorites.remove(i);

                    }
                }

                // The field is cleared and refilled with the edited list, then pinned locally and
                // queued for upload; a pin failure is printed and the upload is still queued.
                favorites.remove("favorites");
                favorites.addAll("favorites",currentFavorites);
                try {
                    favorites.pin();
                } catch (com.parse.ParseException e) {
                    e.printStackTrace();
                }
                favorites.saveEventually();

                // Runs before lstKriyas is reloaded, so titles are matched against the list shown
                // when the button was tapped.
                writeInternalFavorites();

                try {
                    lstKriyas = KriyaList.getKriyaList((MainActivity) getActivity(), true);
                }

                catch (IOException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // A new adapter is set so the list shows the reloaded items.
                if (lstKriyas != null) {
                    listView.setAdapter(new FavoritesAdapter(getActivity(),lstKriyas,this));
                    listView.setOnItemClickListener(this);
                }

            }





        }



        // Starts the practice screen, passing the item's title, content name and content location
        // as extras.
        if (v.getId() == R.id.btn_start) {

            Integer pos = (Integer) v.getTag();

            Intent kriya = new Intent(getActivity(), KriyaFragmentActivity.class);
            kriya.putExtra("title",lstKriyas.get(pos).get_title());

            kriya.putExtra("name",lstKriyas.get(pos).get_kriya_content_name());
            kriya.putExtra("location",lstKriyas.get(pos).get_kriya_content_loc());


            startActivity(kriya);
        }
    }

    /**
     * Writes the current favorites as JSON to the private file favorites: an object whose kriyas
     * array holds one entry per match between a favorite title and a list item, in favorites
     * order. Position counts matches and is stored as a string, as is price, and only the first
     * entry is open. For favorites [A, C] and list items A, B, C the file gets A at position 0
     * with open true and C at position 1 with open false.
     */
    private void writeInternalFavorites() {

        JSONObject outer = new JSONObject();
        JSONArray  list = new JSONArray();
        JSONObject inner= new JSONObject();


        String FILENAME = "favorites";


        int position = 0;

        for (int i=0;i< currentFavorites.size();i++){
            String item = (String)currentFavorites.get(i);
            for(int j=0;j<lstKriyas.size();j++){
                KriyaItem temp = lstKriyas.get(j);



                if(temp.get_title().equals(item)) {
                    inner.put("position", position +"");
                    inner.put("price",  temp.get_price()+"");
                    inner.put("name",  temp.get_title());
                    inner.put("full_image_name", temp.get_image());
                    inner.put("description", temp.get_desc());
                    inner.put("content_loc",  temp.get_content_loc());

                    if(position == 0)
                        inner.put("open", "true");
                    else
                        inner.put("open", "false");


                    inner.put("kriya_content_name", temp.get_kriya_content_name());
                    inner.put("kriya_content_loc", temp.get_kriya_content_loc());

                    list.add(inner);
                    // A fresh object per entry, since the one just added stays referenced by the
                    // array.
                    inner= new JSONObject();
                    position++;

                }


            }



        }


        outer.put("kriyas",list);

        try {
            FileOutputStream outputStream;



            // MODE_PRIVATE replaces any earlier file content rather than appending.
            outputStream = getActivity().openFileOutput(FILENAME, Context.MODE_PRIVATE);
           outputStream.write(outer.toJSONString().getBytes());
            outputStream.close();

            outer.clear();
            inner.clear();
            list.clear();

        } catch (Exception e) {
            e.printStackTrace();
        }





    }


    /**
     * isBack true shows the list and slides the detail pane out; false does the reverse. Any
     * exception is swallowed.
     */
    private void showView(boolean isBack) {
        try {
            if (isBack) {
                listView.setVisibility(View.VISIBLE);
                kriya_desc.setVisibility(View.GONE);
                kriya_desc.startAnimation(mSlideOutRight);
                listView.startAnimation(mSlideInLeft);

            } else {
                listView.setVisibility(View.GONE);
                kriya_desc.setVisibility(View.VISIBLE);
                listView.startAnimation(mSlideOutLeft);
                kriya_desc.startAnimation(mSlideInRight);

            }
        } catch (Exception e) {
        }
    }

}
