/*
 * Shows a store as a master list with a keyword filter and a detail pane. onCreateView inflates
 * both panes, opens a progress dialog and calls getOnlineListing, which starts InitializeTask only
 * when a connection is found. The task loads lstKriyas off the main thread. Back on the UI thread
 * it drops items whose lowercased name is among the user's owned names in the local Parse
 * datastore, then sets the adapter and item listener. Tapping an item fills the detail pane and
 * sets current_item, which the like and love buttons act on; back, from the button or the host,
 * returns to the list.
 */
package com.minevik.flatdesign;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.minevik.common.ConnectionDetector;
import com.minevik.flatdesign.adapter.StoreListingAdapter;
import com.minevik.flatdesign.model.StoreItem;
import com.minevik.flatdesign.model.StoreList;
import com.minevik.privotor.R;
import com.minevik.utils.Utils;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as its own item-click and button listener, and GoBack lets the host route back presses into
 * goBack.
 */
public class StoreListingFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener, GoBack{

    ListView listView;
    ImageView img;
    TextView tvTitle, tvPrice, tvDesc;
    ImageButton btnBack, btnLike, btnLove;
    View vw_master, vw_detail;
    EditText keyword;
    ImageButton search;
    private Animation mSlideInLeft;
    private Animation mSlideInRight;
    private Animation mSlideOutLeft;
    private Animation mSlideOutRight;
    /**
     * Store list filled by InitializeTask, with owned items removed from it; searchList builds
     * filtered copies, and it stays null until a load succeeds.
     */
    ArrayList<StoreItem> lstKriyas;
    /**
     * Lowercased names from the User_Owned query; userOwned only appends, so calling it again adds
     * duplicates.
     */
    List kriyasOwned = new LinkedList();
    /**
     * Item shown in the detail pane, set in onItemClick and read by the like and love buttons.
     */
    StoreItem current_item;
    /**
     * True while the master list shows and false while the detail pane shows; showView and
     * onBackPressed switch on it.
     */
    boolean _isBack = true;
    /**
     * Bitmap decoded for the detail image, kept in a field so onDestroy can recycle it.
     */
    Bitmap bitmap_other;
    private ProgressDialog ringProgressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        LinearLayout theLayout = null;
        // With no parent container no view is built, so none of the fields below are set and no
        // loading starts.
        if (container == null) {
            return null;
        }
        theLayout = (LinearLayout) inflater.inflate(
                R.layout.activity_master_detail, container, false);

        setupProgress();
        vw_master = theLayout.findViewById(R.id.master);
        vw_detail = theLayout.findViewById(R.id.detail);

        listView = (ListView) vw_master.findViewById(R.id.lst_kriyas);
        tvTitle = (TextView) vw_detail.findViewById(R.id.text_name);
        tvPrice = (TextView) vw_detail.findViewById(R.id.text_price);
        tvDesc = (TextView) vw_detail.findViewById(R.id.text_desc);
        img = (ImageView) vw_detail.findViewById(R.id.image);
        btnBack = (ImageButton) vw_detail.findViewById(R.id.btn_back);
        btnLike = (ImageButton) vw_detail.findViewById(R.id.btn_like);
        btnLove = (ImageButton) vw_detail.findViewById(R.id.btn_love);

        btnBack.setOnClickListener(this);
        btnLike.setOnClickListener(this);
        btnLove.setOnClickListener(this);

        search = (ImageButton) theLayout.findViewById(R.id.btn_search);
        // keyword is assigned a few lines below, which works because this listener reads the field
        // only when clicked.
        search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String word = keyword.getText().toString();
                listView.setAdapter(new StoreListingAdapter(getActivity(),searchList(word)));

            }
        });

        keyword = (EditText) theLayout.findViewById(R.id.keyword);
        // Every edit rebuilds the adapter from searchList, so the list follows the text as it is
        // typed, including text set in onPostExecute.
        keyword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String word = keyword.getText().toString();
                listView.setAdapter(new StoreListingAdapter(getActivity(),searchList(word)));

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Start on the master list, matching the initial true value of _isBack.
        vw_master.setVisibility(View.VISIBLE);
        vw_detail.setVisibility(View.GONE);

        initAnimation();
        Utils.setFontAllView(theLayout);
        // The dialog has to exist before getOnlineListing runs, because that method cancels it at
        // once when offline.
        ringProgressDialog = ProgressDialog.show(getActivity(), "Please wait", "Getting store content...", true);
        ringProgressDialog.setCancelable(true);

        getOnlineListing();

        return theLayout;
    }

    /**
     * Starts InitializeTask when ConnectionDetector reports a connection; otherwise it shows an
     * alert and closes the progress dialog, and no listing is loaded.
     */
    public void getOnlineListing() {
        ConnectionDetector cd = new ConnectionDetector(getActivity());
        if (cd.isConnectingToInternet())
            new InitializeTask().execute();
        else {
            showAlertDialog(getActivity(), "No Internet Connection", "You don't have internet connection.", false);
            ringProgressDialog.cancel();
        }
    }

    /**
     * status only picks the icon, success when true and failure when false; the OK button adds
     * nothing beyond closing the dialog.
     */
    public void showAlertDialog(Context context, String title, String message, Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        // Setting Dialog Title
        alertDialog.setTitle(title);

        // Setting Dialog Message
        alertDialog.setMessage(message);

        // Setting alert dialog icon
        if (status)
            alertDialog.setIcon(R.drawable.cb_checked_green);
        else
            alertDialog.setIcon(R.drawable.fail);

        // Setting OK Button
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Loads the four slide animations that showView plays, so it has to run before the first
     * showView.
     */
    private void initAnimation() {
        mSlideInLeft = AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_in);
        mSlideOutRight = AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_out);
        mSlideInRight = AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_in);
        mSlideOutLeft = AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_out);
    }

    /**
     * The list gets this listener only once InitializeTask has set its adapter.
     */
    @Override
    public void onItemClick(AdapterView<?> adp, View listview, int position,
                            long id) {
        // First the host switches to its second layout and the detail pane is shown, then the
        // second block fills that pane from the tapped item.
        if(adp != null && adp.getAdapter() instanceof StoreListingAdapter) {
            StoreListingAdapter storeAdp = (StoreListingAdapter) adp.getAdapter();

            ((MainActivity)getActivity()).in2ndLayout();
            _isBack = false;
            showView(_isBack);

        }



        if (adp != null && adp.getAdapter() instanceof StoreListingAdapter) {
            StoreListingAdapter storeAdp = (StoreListingAdapter) adp
                    .getAdapter();
            StoreItem itm = storeAdp.getItem(position);

            current_item = itm;

            tvTitle.setText(itm.getName());
            tvPrice.setText("$" + itm.getPrice());
            tvDesc.setText(itm.getDescription());

            // The image is read from an app-private file named by getFull_image_name; if that file
            // is missing the image is cleared, so the previous item's picture is not left showing.
            FileInputStream fIn = null;
            try {
                fIn = getActivity().openFileInput(itm.getFull_image_name());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (fIn != null) {

                bitmap_other = BitmapFactory.decodeStream(fIn);
                try {
                    fIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                img.setImageBitmap(bitmap_other);
            } else {
                img.setImageBitmap(null);
            }
        }
    }

    /**
     * isBack true shows the list and its search controls with slides toward the left pane; false
     * shows the detail pane and hides the search controls. Exceptions thrown here are ignored.
     */
    private void showView(boolean isBack) {
        try {
            if (isBack) {
                vw_master.setVisibility(View.VISIBLE);
                vw_detail.setVisibility(View.GONE);
                vw_detail.startAnimation(mSlideOutRight);
                vw_master.startAnimation(mSlideInLeft);
                keyword.setVisibility(View.VISIBLE);
                search.setVisibility(View.VISIBLE);
            } else {
                vw_master.setVisibility(View.GONE);
                vw_detail.setVisibility(View.VISIBLE);
                vw_master.startAnimation(mSlideOutLeft);
                vw_detail.startAnimation(mSlideInRight);
                keyword.setVisibility(View.GONE);
                search.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }

    }

    /**
     * Acts only while the detail pane is showing: it drops the bitmap reference and flips _isBack
     * back to true to return to the list.
     */
    public void onBackPressed() {
        if (!_isBack) {
            bitmap_other = null;
            _isBack = !_isBack;
            showView(_isBack);
        }
    }

    /**
     * btn_like adds current_item to the local cart, btn_love passes its sku to
     * MainActivity.buyKriya, and any other view, in practice btn_back, returns to the list.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_like){
            Toast.makeText(getActivity(), current_item.getName(),
                    3).show();

            // The cart lives only in the local Parse datastore, and whereContains matches the name
            // as a substring, so a cart entry named "Arc Line Plus" would count as already holding
            // "Arc Line".
            ParseQuery<ParseObject> query = ParseQuery.getQuery("Shopping_Cart");

            query.whereContains("name", current_item.getName());
            query.fromLocalDatastore();
            query.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List results, ParseException e) {
                    // Three outcomes: the query failed, a match already exists, or a new cart
                    // entry is built and pinned locally.
                    if(e != null)
                    {
                        Toast.makeText(getActivity(), "Could not add " + current_item.getName() + " to your shopping cart",
                                3).show();
                    }
                    else if(results.size() > 0)
                    {
                        Toast.makeText(getActivity(), "You have already added " + current_item.getName() + " to your shopping cart",
                                3).show();
                    }
                    else
                    {


                        ParseObject shopping_cart_item = new ParseObject("Shopping_Cart");
                        shopping_cart_item.put("name", current_item.getName());
                        shopping_cart_item.put("sku", current_item.getGoogle_sku());
                        // Any "$" is stripped before parsing, so a price of "$4.99" is stored as
                        // the number 4.99.
                        shopping_cart_item.put("price", Double.parseDouble(current_item.getPrice().replace("$","")));
                        try {
                            // pin runs synchronously inside the callback, and a failure shows the
                            // same message as a query error.
                            shopping_cart_item.pin();
                        } catch (ParseException e1) {
                            e1.printStackTrace();
                            Toast.makeText(getActivity(), "Could not add " + current_item.getName() + " to your shopping cart",
                                    3).show();
                        }
                    }
                }
            });
        }
        else if(v.getId() == R.id.btn_love){
            MainActivity main = (MainActivity) getActivity();
            main.buyKriya(current_item.getGoogle_sku());
        }
        else onBackPressed();

    }

    public void setupProgress(){

    }

    /**
     * Returns a new list of the items whose description or name contains keyword, matched
     * case-sensitively. A null keyword becomes "", which every string contains, so all items come
     * back, and a null lstKriyas gives an empty list. Example: "Mind" keeps "Projective Mind" but
     * not "projective mind".
     */
    public ArrayList<StoreItem> searchList(String keyword) {
        if (keyword == null)
            keyword = "";
        // search list
        ArrayList<StoreItem> keywordKriyas = new ArrayList<>();
        if (lstKriyas != null) {
            for (int i = 0; i < lstKriyas.size(); i++) {
                StoreItem itm = lstKriyas.get(i);
                if (itm.getDescription().contains(keyword)
                        || itm.getName().contains(keyword)) {
                    keywordKriyas.add(itm);
                }
            }
            return keywordKriyas;
        }
        return keywordKriyas;
    }
    /**
     * Asks MainActivity to show another fragment, and does nothing when the fragment is detached
     * or hosted by another activity.
     */
    private void switchFragment(android.support.v4.app.Fragment fragment) {
        if (getActivity() == null)
            return;

        if (getActivity() instanceof MainActivity) {
            MainActivity mActivity = (MainActivity) getActivity();
            mActivity.switchContent(fragment);

        }

    }

    /**
     * Tells the user that the named set is not available yet, in a Holo light dialog whose only
     * button just closes it.
     */
    private void futureRelease(String name) {
        Context context  = this.getActivity();

        String title = "Not Available";
        String button1String = "Okay";

        AlertDialog.Builder ad = new AlertDialog.Builder(new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog));

        ad.setTitle(title);  // заголовок
        ad.setMessage("The yoga set (" + name +") is not currently available. " +
                "Our developers are working hard to set it up. Please check back soon!"); // сообщение
        ad.setNegativeButton(button1String, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
            }

        });
        ad.show();
    }

    /**
     * Generic not-available dialog, shown after a failed or empty load.
     */
    private void futureRelease() {
        Context context  = this.getActivity();

        String title = "Not Available";
        String button1String = "Okay";
        AlertDialog.Builder ad = new AlertDialog.Builder(new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog));
        ad.setTitle(title);  // заголовок
        ad.setMessage("Please check back later!"); // сообщение
        ad.setNegativeButton(button1String, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
            }

        });
        ad.show();
    }


    /**
     * Recycles the bitmaps of the list rows and of the detail image. getChildAt only returns rows
     * that are attached, so later positions give null and the inner catch skips them, as it does
     * rows without a BitmapDrawable.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            for (int i = 0; i < listView.getCount(); i++) {
                View childAt = listView.getChildAt(i);
                try {
                    ImageView iv = (ImageView) childAt.findViewById(R.id.image);
                    ((BitmapDrawable) iv.getDrawable()).getBitmap().recycle();
                } catch (Exception e) {
                }

            }
        } catch (Exception e) {
        }
        if (bitmap_other != null) {
            bitmap_other.recycle();
            bitmap_other = null;
        }
    }

    /**
     * Loads the store list in the background, and every outcome reports back through runOnUiThread
     * because views and dialogs may only be touched on the main thread.
     */
    public class InitializeTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... v) {
            try {
                // Blocking call to StoreList; a ParseException or any other exception leads to the
                // retry toast and the not-available dialog.
                lstKriyas = StoreList.getStoreList();
                if (lstKriyas != null) {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            // userOwned runs a blocking local query, here on the UI thread, and
                            // has to fill kriyasOwned before the filter below.
                            userOwned();
                            if (!kriyasOwned.isEmpty())
                            {
                                for (int i = 0; i < kriyasOwned.size(); i++) {
                                    String itemName = (String) kriyasOwned.get(i);

                                    // Removal goes through the iterator, because removing from
                                    // lstKriyas directly inside this loop would throw
                                    // ConcurrentModificationException. Example: the owned name
                                    // "arc line" removes the store item "Arc Line".
                                    Iterator<StoreItem> iter = lstKriyas.iterator();

                                    while (iter.hasNext()) {
                                        StoreItem current = iter.next();

                                        Log.d("check", itemName + " | "
                                                + current.getName() + " | "
                                                + current.getName().equals(itemName));

                                        // Owned names are already lowercased, so the store name is
                                        // lowercased too, and the whole name must be the same.
                                        if (current.getName().toLowerCase().equals(itemName))
                                            iter.remove();

                                    }
                                }
                            }
                            // The listener is attached only now, so no item can be opened before
                            // the list has loaded.
                            listView.setAdapter(new StoreListingAdapter(
                                    getActivity(), lstKriyas));
                            listView.setOnItemClickListener(StoreListingFragment.this);
                        }
                    });
                } else if (lstKriyas.isEmpty()) {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            ringProgressDialog.cancel();
                            Toast.makeText(getActivity(), "Please try again later", 3).show();
                            futureRelease();
                        }
                    });
                } else
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            ringProgressDialog.cancel();
                            Toast.makeText(getActivity(), "Please try again later", 3).show();
                            futureRelease();
                        }
                    });
            } catch (ParseException e) {

                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        ringProgressDialog.cancel();
                        Toast.makeText(getActivity(), "Please try again later", 3).show();
                        futureRelease();
                    }
                });
                e.printStackTrace();
            } catch (Exception e) {

                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), "Please try again later", 3).show();
                        ringProgressDialog.cancel();
                        futureRelease();
                    }
                });

            }
            // Whatever happened above, a normal return gives true, so onPostExecute takes its
            // branch whenever the task completes.
            return true;
        }

        /**
         * Runs on the main thread after the background work: it closes the dialog and consumes a
         * one-time name stored under "clicked_kriya".
         */
        @Override
        protected void onPostExecute(Boolean s) {
            if (s) {
                ringProgressDialog.cancel();

                SharedPreferences sp = getActivity().getSharedPreferences("clicked_kriya",
                        Context.MODE_PRIVATE);
                String search = sp.getString("name","");

                // Clearing at once means the stored name applies to just one store visit.
                sp.edit().clear().commit();

                // Setting the text fires the TextWatcher, so the list is filtered by that name; an
                // empty name keeps every item.
                keyword.setText(search);

                // For any of these nine names, a not-available dialog naming the set is shown on
                // top of the filtered list.
                if ((search.equals("Soul Body") || search.equals("Protective Mind") || search.equals("Projective Mind") || search.equals("Meditative Mind")
                        || search.equals("Physical Body") || search.equals("Arc Line") || search.equals("Subtle Body") || search.equals("Radiant Body")|| search.equals("Auric Body")))
                    futureRelease(search);




            }

        }
    }

    /**
     * Appends the lowercased kriya_name of each User_Owned row for the current user in the local
     * datastore to kriyasOwned; a failed query is only logged and adds nothing.
     */
    public void userOwned()
    {
        ParseUser user = ParseUser.getCurrentUser();

        ParseQuery<ParseObject> query = ParseQuery.getQuery("User_Owned");

        query.whereEqualTo("user", user);
        query.fromLocalDatastore();

        List<ParseObject> owned;

        try {
            owned = query.find();
            for(int i = 0; i < owned.size(); i++)
            {
                ParseObject item = owned.get(i);

                kriyasOwned.add(((String) item.get("kriya_name")).toLowerCase());
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * Entry point for the host's back handling through GoBack, with the same effect as
     * onBackPressed.
     */
    @Override
    public void goBack() {
       onBackPressed();
    }
}
