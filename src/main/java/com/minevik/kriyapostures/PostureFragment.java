/*
 * Shows one posture of a kriya as a scrolling list of part blocks, each with numbered
 * instructions, timing, optional breath, mantra, eye focus and comment notes, and an optional "To
 * End" block. It animates the selected block's frames in the image view. onCreateView first
 * resolves every part's animation list from JSON, taken either from a packaged resource or from an
 * app-private file, and then calls setView to build the blocks. The fields currentPart, toEnd and
 * frame choose what run() and initialImage() draw, and layouts keeps the blocks in the same order
 * as the positions that checkParts gives each Part. timerStuff builds a PC or PCDuration
 * controller on the bottom timer views for the selected part, and the posture must be set,
 * directly or from the saved index, before the view is created.
 */
package com.minevik.kriyapostures;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AnalogClock;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.minevik.privotor.PC;
import com.minevik.privotor.PCDuration;
import com.minevik.privotor.ProgressWheel;
import com.minevik.privotor.R;
import com.minevik.kriyas.KriyaFragmentActivity;
import com.minevik.kriyas.Mantras;
import com.minevik.kriyas.Part;
import com.minevik.kriyas.Posture;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * The fragment is its own Runnable, so run() can post itself to mHandler to show the next
 * animation frame after the current frame's duration.
 */
public class PostureFragment extends Fragment implements Runnable {
	public ProgressWheel dialogPw;

	Dialog dialogSetTimer;
	AnimationDrawable kriyaAnimation;
	RelativeLayout trueOverlay;
	LinearLayout playOverlay;
	LinearLayout main;
	KriyaImageView kriyaImage;
	ToggleButton start;
	RelativeLayout bottom_timer;
	TextView remaining;
	Handler mHandler;
	/**
	 * Bitmap now shown in kriyaImage; displayBitmap recycles it before decoding the next frame,
	 * and onDestroy recycles it as well.
	 */
	Bitmap b;
	Dialog dialog;
	/**
	 * Part most recently handed to timerStuff; setUserVisibleHint reports it to the activity when
	 * this page becomes visible.
	 */
	Part presentPart;
	public TextView mainCountDown;
	public TextView mainCountDown2;
	public ImageView startView;
	public ImageView resetView;
	public ProgressWheel mainPw;
	public AnalogClock timerClock;
	public Runnable timerRunnable;
	public Handler timerHandler = new Handler();
	ViewGroup container;
	LayoutInflater inflater;
	public CountDownTimer timer;
	/**
	 * Target width for sampled decoding. Every assignment sets height to 1, so in practice the
	 * width alone limits the sample size.
	 */
	int width;
	int height;
	View vw_layout;
	TextView name;
	TextView text;
	TextView instructionTxt;
	TextView timeTitleTxt;
	TextView timeDetailTxt;
	View line;
	Resources resources;
	ScrollView scroll;
	AnimationDrawable animation;
	public Posture posture;
	Switch modeSwitch;
	/**
	 * Block views in the order they were added to the scroll content; an index here equals the
	 * position that checkParts stores in a Part.
	 */
	List layouts;
	/**
	 * Timer controller for the selected part, replaced on each timerStuff call after the old one
	 * is stopped.
	 */
	PC pc;
	String[] instructionsArray;
	private String postureName;
	private String postureResource;
	private String maxDuration;
	private String minDuration;
	private String durationCount;
	List<Part> parts;
	/**
	 * Index into parts of the block being animated; it comes from the tag of the clicked block.
	 */
	int currentPart;
	/**
	 * Index of the next animation frame for run(); it is reset to 0 whenever another block is
	 * selected.
	 */
	int frame = 0;
	boolean visible = false;
	boolean paused = false;
	/**
	 * When true, run() and initialImage() draw the part's To End frames instead of its main
	 * frames.
	 */
	boolean toEnd = false;
	boolean set = false;
	int sdk = android.os.Build.VERSION.SDK_INT;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The posture object itself is not saved, so only its position is stored; onCreateView
		// uses it to fetch the posture from the activity again after recreation.
		outState.putInt("index", posture.getPosition());
	}

	/**
	 * Must be called before onCreateView, unless the fragment is being restored from a saved
	 * index.
	 */
	public void setPosture(Posture p) {
		posture = p;
		parts = posture.getParts();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		((KriyaFragmentActivity) getActivity()).setPf(this);

		mHandler = new Handler();
		Log.i("PostureFragment", "id " + getId());

		// With no container, nothing is loaded or built and no view is returned.
		if (container != null) {

			this.inflater = inflater;
			this.container = container;
			// After recreation setPosture was not called, so the posture is looked up by the index
			// stored in onSaveInstanceState.
			if (posture == null && savedInstanceState != null) {
				int index = savedInstanceState.getInt("index");
				posture = ((KriyaFragmentActivity) getActivity())
						.getPosture(index);
				parts = posture.getParts();
			}

			Log.d("In Posture:", "I am in posture " + posture.getName());

			// Loads the main animation list of every part before any view is built, because
			// setView and run() read these arrays.
			for (int i = 0; i < parts.size(); i++) {
				String resource_loc;
				Part first_part = parts.get(i);
				// replaceAll takes a regex, so the dot matches any character; for "pose.json" the
				// result is "pose", the name that getIdentifier expects.
				String file_name = first_part.getFile_name().replaceAll(
						".json", "");
				resource_loc = first_part.getFile_location();
				// Any location other than "internal" is used as the resource type for
				// getIdentifier, for example a raw resource folder.
				if (!resource_loc.equals("internal")) {
					int id = getResources().getIdentifier(file_name,
							resource_loc, getActivity().getPackageName());
					getInfo(id, first_part, false);
					Log.d("directory",
							"directory is " + resource_loc + " posture "
									+ posture.getName());
				} else {
					// "internal" means the JSON lies in the app's private files directory under
					// its full file name.
					getInfo(file_name + ".json", first_part, false);
					Log.d("directory",
							"directory is " + resource_loc + " posture "
									+ posture.getName());

				}

				// Each frame gets either a resource id or an app-private ".png" file name; run()
				// later picks between them by checking whether the file name is null.
				for (int j = 0; j < first_part.getAnimationsArray().length; j++) {
					String resource = first_part.getAnimationsArray()[j]
							.getContent();
					String resource_loca = first_part.getAnimationsArray()[j]
							.getContent_loc();
					int duration = Integer.parseInt(first_part
							.getAnimationsArray()[j].getDuration());
					if (!resource_loca.equals("internal")) {
						int id = getResources().getIdentifier(resource,
								resource_loca, getActivity().getPackageName());
						first_part.getAnimationsArray()[j].setResource(id);
					} else {
						first_part.getAnimationsArray()[j]
								.setFilename(resource + ".png");
					}

				}

			}
			// Builds vw_layout, which is then returned as the fragment's view.
			setView();

			return vw_layout;
		}
		return null;
	}

	/**
	 * The number is zero-based and shown one higher, so 0 is labelled "1." and -1 leaves the label
	 * empty for an unnumbered line.
	 */
	public void addInstructions(LinearLayout view, int number, String s) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		LinearLayout fullLayout = new LinearLayout(getActivity());
		params.setMargins(30, 10, 30, 0);
		fullLayout.setLayoutParams(params);

		LinearLayout numberLayout = new LinearLayout(getActivity());
		numberLayout.setOrientation(LinearLayout.VERTICAL);
		numberLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		TextView numberText = new TextView(getActivity());
		numberText.setTextAppearance(getActivity(),
				android.R.style.TextAppearance_DeviceDefault_Medium);
		numberText.setText(number + 1 + ".   ");
		if (number == -1) {
			numberText.setText("");
		}
		numberText.setTextColor(R.color.black);
		numberText.setTextColor(Color.parseColor("#000000"));
		numberLayout.addView(numberText);

		LinearLayout instructionLayout = new LinearLayout(getActivity());
		instructionLayout.setOrientation(LinearLayout.VERTICAL);
		instructionLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		TextView instructionText = new TextView(getActivity());
		instructionText.setTextAppearance(getActivity(),
				android.R.style.TextAppearance_DeviceDefault_Medium);
		instructionText.setText(s);
		// The typeface is loaded from assets on every call, once for each instruction line.
		Typeface f = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/OpenSans-Regular.ttf");
		instructionText.setTypeface(f);
		instructionText.setTextColor(R.color.black);
		instructionText.setTextColor(Color.parseColor("#000000"));

		instructionLayout.addView(instructionText);

		fullLayout.addView(numberLayout);
		fullLayout.addView(instructionLayout);

		view.addView(fullLayout);
	}

	// closes overlay when clicked outside its bounds

	public void closeOverlay() {
		// Tapping outside does nothing while a To End block is selected or on the Tuning In and
		// Closing postures, which have no bottom timer.
		if (toEnd == false && !posture.getName().equals("Tuning In")
				&& !posture.getName().equals("Closing")) {
			bottom_timer.setVisibility(View.VISIBLE);
			trueOverlay.setVisibility(View.GONE);
			playOverlay.setVisibility(View.GONE);
		}
	}

	// converts seconds to minutes

	public String convertSeconds(String time) {
		// Divides the seconds by 60.0 and strips a trailing ".0": "120" gives "2" and "90" gives
		// "1.5". Input that is not an integer throws NumberFormatException.
		int seconds = Integer.parseInt(time);
		return ((seconds / 60.0) + "").replaceAll("\\.0$", "");
	}

	// This method creates the eye focus, mantra, breath, and general
	// comments section
	//
	public LinearLayout createPiece(String type) {
		Typeface f = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/OpenSans-Regular.ttf");
		String printToScreen = "";

		// Joins the posture's entries for the requested section, one per line; comments get a
		// blank line between them, and an unknown type leaves the text empty.
		if (type.equals("Breath")) {
			List thisList = posture.getBreaths();
			for (int i = 0; i < thisList.size(); i++) {
				printToScreen += thisList.get(i) + "\n";
			}
		}

		else if (type.equals("Eye Focus")) {

			List thisList = posture.getEyeFocuses();
			for (int i = 0; i < thisList.size(); i++) {
				printToScreen += thisList.get(i) + "\n";
			}
		}

		else if (type.equals("Mantra")) {

			List thisList = posture.getMantras();
			for (int i = 0; i < thisList.size(); i++) {
				printToScreen += ((Mantras) thisList.get(i)).getName() + "\n";
			}
		}

		else if (type.equals("Comments")) {

			List thisList = posture.getComments();

			for (int i = 0; i < thisList.size(); i++) {
				printToScreen += thisList.get(i) + "\n\n";
			}
		}

		LinearLayout piece = new LinearLayout(getActivity());

		// A weight of 0.5 lets two pieces share a row; comments take the full row with weight 1.
		LinearLayout.LayoutParams parameters = new LinearLayout.LayoutParams(0,
				LayoutParams.WRAP_CONTENT, 0.5f);
		if (type.equals("Comments"))
			parameters = new LinearLayout.LayoutParams(0,
					LayoutParams.WRAP_CONTENT, 1f);

		piece.setLayoutParams(parameters);
		if (type.equals("Comments"))
			piece.setOrientation(LinearLayout.VERTICAL);
		else
			piece.setOrientation(LinearLayout.HORIZONTAL);

		// This reuses the shared timeTitleTxt and timeDetailTxt fields, so after the call they
		// point at the views of the last piece built.
		timeTitleTxt = new TextView(getActivity());

		timeTitleTxt.setPadding(10, 0, 0, 0);

		if (!type.equals("Comments"))
			timeTitleTxt.setText(type + ":");
		else
			timeTitleTxt.setText(type);

		// Small screens get the small text style so that two pieces fit side by side.
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
			timeTitleTxt.setTextAppearance(getActivity(),
					android.R.style.TextAppearance_DeviceDefault_Small);
		} else {
			timeTitleTxt.setTextAppearance(getActivity(),
					android.R.style.TextAppearance_DeviceDefault_Medium);
		}
		timeTitleTxt.setTypeface(Typeface.DEFAULT_BOLD);
		timeTitleTxt.setTextColor(R.color.black);
		timeTitleTxt.setTextColor(Color.parseColor("#000000"));

		piece.addView(timeTitleTxt);

		timeDetailTxt = new TextView(getActivity());

		timeDetailTxt.setTextColor(R.color.black);
		timeDetailTxt.setTypeface(f);
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
			timeDetailTxt.setTextAppearance(getActivity(),
					android.R.style.TextAppearance_DeviceDefault_Small);
		} else {
			timeDetailTxt.setTextAppearance(getActivity(),
					android.R.style.TextAppearance_DeviceDefault_Medium);
		}

		if (type.equals("Comments")) {
			timeDetailTxt.setPadding(10, 0, 10, 20);
		}

		else {
			timeDetailTxt.setPadding(20, 0, 0, 0);
		}
		timeDetailTxt.setTextColor(R.color.black);

		timeDetailTxt.setText(printToScreen);

		// Comments start collapsed; the full text is kept in the tag and each tap toggles between
		// it and the placeholder.
		if (type.equals("Comments")) {
			timeDetailTxt.setTag(printToScreen);
			timeDetailTxt.setText("(Click To Show)");
			timeDetailTxt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (((TextView) v).getText().toString()
							.equals("(Click To Show)"))
						((TextView) v).setText(((TextView) v).getTag()
								.toString());
					else
						((TextView) v).setText("(Click To Show)");
				}
			});
		}
		timeDetailTxt.setTextColor(Color.parseColor("#000000"));
		piece.addView(timeDetailTxt);

		return piece;
	}

	// create the view
	@SuppressLint("NewApi")
	public void setView() {
		// All four weights are loaded from assets once for the whole view build.
		Typeface light = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/OpenSans-Light.ttf");
		Typeface regular = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/OpenSans-Regular.ttf");
		Typeface semibold = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/OpenSans-Semibold.ttf");
		Typeface bold = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/OpenSans-Bold.ttf");

		Log.d("On Create", posture.getName());

		// Selection starts at the first part, which is also the block that receives the initial
		// border below.
		Part first_part = parts.get(0);
		currentPart = 0;
		vw_layout = inflater.inflate(R.layout.yogaposture_rootview, container,
				false);

		// A tap on the root view closes the timer overlay when closeOverlay allows it.
		vw_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				closeOverlay();
			}
		});

		modeSwitch = (Switch) vw_layout.findViewById(R.id.switch1);
		trueOverlay = (RelativeLayout) vw_layout
				.findViewById(R.id.trueOverlay);
		playOverlay = (LinearLayout) vw_layout.findViewById(R.id.playOverlay);
		trueOverlay.setVisibility(View.GONE);
		playOverlay.setVisibility(View.GONE);

		// The switch starts unchecked; checking it hides both overlay layers and unchecking shows
		// them.
		modeSwitch.setChecked(false);

		modeSwitch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							trueOverlay.setVisibility(View.GONE);
							playOverlay.setVisibility(View.GONE);
						} else {
							trueOverlay.setVisibility(View.VISIBLE);
							playOverlay.setVisibility(View.VISIBLE);
						}
					}
				});

		ImageView nextRight = (ImageView) vw_layout
				.findViewById(R.id.next_right);
		nextRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((KriyaFragmentActivity) getActivity()).moveNext();
			}
		});

		// The forward arrow is hidden on the last posture and the back arrow on the first, so the
		// activity is never asked to move past either end.
		if (posture.getPosition() == ((KriyaFragmentActivity) getActivity())
				.getPostureSize() - 1)
			nextRight.setVisibility(View.GONE);

		ImageView nextLeft = (ImageView) vw_layout.findViewById(R.id.next_left);
		nextLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((KriyaFragmentActivity) getActivity()).movePrevious();
			}
		});
		if (posture.getPosition() == 0)
			nextLeft.setVisibility(View.GONE);

		TextView postureNumber = (TextView) vw_layout
				.findViewById(R.id.posture_number);

		// Shows the one-based position over the total, for example "3/10" for position 2 of 10
		// postures.
		postureNumber.setText((posture.getPosition() + 1)
				+ "/"
				+ ((KriyaFragmentActivity) getActivity()).getPostureSize());

		scroll = (ScrollView) vw_layout.findViewById(R.id.scroll);

		bottom_timer = (RelativeLayout) vw_layout
				.findViewById(R.id.bottom_timer);

		bottom_timer.setVisibility(View.VISIBLE);

		name = (TextView) vw_layout.findViewById(R.id.name);

		String nameT = posture.getName();
		if (nameT.contains("("))
			nameT = nameT.substring(0, nameT.indexOf("("));
		name.setText(posture.getName());
		name.setTypeface(regular);
		kriyaImage = (KriyaImageView) vw_layout.findViewById(R.id.image);
		resources = getActivity().getResources();

		LinearLayout mainLayout = (LinearLayout) vw_layout
				.findViewById(R.id.innerScroll);

		layouts = new LinkedList();

		// Builds one main block per part and, when the part has a To End section, a second block
		// straight after it.
		for (int k = 0; k < parts.size(); k++) {
			first_part = parts.get(k);
			String postureName = posture.getName();
			first_part.setPosture_name(postureName);
			LinearLayout first = new LinearLayout(getActivity());
			// The tag carries the part index back to the click handlers; the id marks the kind of
			// block, 0 for a main block and 1 for a To End block.
			first.setTag(k);
			first.setId(0);
			first.setOrientation(LinearLayout.VERTICAL);
			first.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			text = new TextView(getActivity());
			text.setTextColor(R.color.black);
			line = new View(getActivity());

			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, 1);
			p.setMargins(20, 0, 20, 10);
			line.setLayoutParams(p);
			line.setBackgroundColor(Color.parseColor("#80000000"));

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT);
			// The first part has no heading. Other parts show their title with digits removed, so
			// "Part 2" shows as "Part ".
			if (k != 0) {
				text.setText(Html.fromHtml("<b>"
						+ first_part.getTitle().replaceAll("[0-9]", "")
						+ "</b>"));
				text.setTextAppearance(getActivity(),
						android.R.style.TextAppearance_DeviceDefault_Large);
				text.setGravity(Gravity.CENTER);
				text.setPadding(0, 10, 0, 10);
				text.setLayoutParams(params);
				text.setTypeface(bold);

				first.addView(text);

				// drawing the line
				first.addView(line);
			}

			instructionTxt = new TextView(getActivity());
			instructionTxt.setTextColor(R.color.black);
			params.setMargins(20, 10, 20, 0);
			instructionTxt.setLayoutParams(params);
			instructionTxt
					.setTextAppearance(getActivity(),
							android.R.style.TextAppearance_DeviceDefault_Medium);
			instructionTxt.setTextColor(R.color.black);

			// On Tuning In and Closing every block gets the border, and these blocks get no click
			// handler.
			if (posture.getName().equals("Tuning In")
					|| posture.getName().equals("Closing")) {
				if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
					first.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.border));
				} else {
					first.setBackground(getResources().getDrawable(
							R.drawable.border));
				}
			}

			List l = first_part.getInstructions();
			int s = 0;

			while (s < l.size()) {
				addInstructions(first, s, (String) l.get(s));
				s++;
			}

			// Postures other than Tuning In and Closing get a timing row and, for the first part,
			// the note sections.
			if (!posture.getName().equals("Tuning In")
					&& !posture.getName().equals("Closing")) {
				LinearLayout all_content = new LinearLayout(getActivity());

				LinearLayout.LayoutParams allParams = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
						1f);
				all_content.setPadding(0, 40, 20, 0);

				LinearLayout temp = new LinearLayout(getActivity());

				LinearLayout.LayoutParams parameters = new LinearLayout.LayoutParams(
						0, LayoutParams.WRAP_CONTENT, 0.5f);
				temp.setLayoutParams(parameters);
				temp.setOrientation(LinearLayout.HORIZONTAL);

				timeTitleTxt = new TextView(getActivity());

				timeTitleTxt.setPadding(10, 0, 0, 0);

				timeTitleTxt.setText("Time:");

				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					timeTitleTxt.setTextAppearance(getActivity(),
							android.R.style.TextAppearance_DeviceDefault_Small);
				} else {
					timeTitleTxt.setTextAppearance(getActivity(),
							android.R.style.TextAppearance_DeviceDefault_Medium);
				}
				timeTitleTxt.setTypeface(Typeface.DEFAULT_BOLD);
				timeTitleTxt.setTextColor(R.color.black);
				timeTitleTxt.setTextColor(Color.parseColor("#000000"));

				temp.addView(timeTitleTxt);

				timeDetailTxt = new TextView(getActivity());
				timeDetailTxt.setTextColor(R.color.black);
				timeDetailTxt.setTypeface(regular);
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					timeDetailTxt
							.setTextAppearance(
									getActivity(),
									android.R.style.TextAppearance_DeviceDefault_Small);
				} else {
					timeDetailTxt
							.setTextAppearance(
									getActivity(),
									android.R.style.TextAppearance_DeviceDefault_Medium);
				}

				timeDetailTxt.setPadding(20, 0, 0, 0);

				timeDetailTxt.setTextColor(R.color.black);

				// A duration containing "NA" means the part is timed by minimum and maximum
				// seconds. For example, equal values of "60" show "1 minute", and "60" with "180"
				// shows "1 - 3 minutes"; any other duration is a repetition count.
				if (first_part.getDuration().contains("NA")) {
					if (first_part.getMinimum().equals(
							first_part.getMaximum())) {
						if (convertSeconds(first_part.getMaximum()).equals("1"))
							timeDetailTxt.setText(convertSeconds(first_part
									.getMaximum()) + " minute\n");
						else
							timeDetailTxt.setText(convertSeconds(first_part
									.getMaximum()) + " minutes\n");
					} else
						timeDetailTxt.setText(convertSeconds(first_part
								.getMinimum())
								+ " - "
								+ convertSeconds(first_part.getMaximum())
								+ " minutes\n");
				}

				else {
					timeDetailTxt.setText("Repetitions: "
							+ first_part.getDuration() + "\n");
				}

				timeDetailTxt.setTextColor(Color.parseColor("#000000"));
				temp.addView(timeDetailTxt);
				all_content.addView(temp);
				// horizontal means the first row (Time plus one piece) is attached; belowIt1 means
				// the second row holds a piece; belowIt2 means the second row is attached.
				boolean horizontal = false;
				boolean belowIt1 = false;
				boolean belowIt2 = false;

				LinearLayout all_content2 = new LinearLayout(getActivity());
				LinearLayout temp2 = new LinearLayout(getActivity());

				all_content2.setPadding(0, 0, 20, 0);
				temp2.setPadding(0, 0, 20, 0);

				// Only the first part carries the posture-wide notes. With breath, mantra and eye
				// focus all present, breath joins the Time row, while mantra and eye focus fill
				// the second row, which is attached when eye focus is added.
				if (k == 0) {
					allParams = new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT, 1f);
					all_content2.setLayoutParams(allParams);
					all_content2.setOrientation(LinearLayout.HORIZONTAL);

					temp2 = new LinearLayout(getActivity());

					parameters = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
					temp2.setLayoutParams(parameters);
					temp2.setOrientation(LinearLayout.HORIZONTAL);

					if (!posture.getBreaths().isEmpty()) {
						if (!horizontal) {
							all_content.addView(createPiece("Breath"));
							horizontal = true;
							first.addView(all_content);
						}
					}

					if (!posture.getMantras().isEmpty()) {
						if (!horizontal) {
							all_content.addView(createPiece("Mantra"));
							horizontal = true;
							first.addView(all_content);
						}

						else {
							all_content2.addView(createPiece("Mantra"));
							belowIt1 = true;
						}
					}

					if (!posture.getEyeFocuses().isEmpty()) {
						if (!horizontal) {
							all_content.addView(createPiece("Eye Focus"));
							horizontal = true;
							first.addView(all_content);
						} else if (!belowIt1) {
							all_content2.addView(createPiece("Eye Focus"));
							belowIt1 = true;
						} else {
							all_content2.addView(createPiece("Eye Focus"));
							belowIt2 = true;
							first.addView(all_content2);
						}
					}

					// Both note rows are attached before the comments, so the comments always come
					// last in the block.
					if (!posture.getComments().isEmpty()) {
						if (!horizontal) {
							first.addView(all_content);
							horizontal = true;
						}

						if (belowIt1 && !belowIt2) {
							first.addView(all_content2);
							belowIt2 = true;
						}

						LinearLayout comments2 = new LinearLayout(getActivity());
						LinearLayout.LayoutParams commentParam = new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT, 1f);
						comments2.setLayoutParams(commentParam);
						comments2.setOrientation(LinearLayout.HORIZONTAL);

						comments2.addView(createPiece("Comments"));

						first.addView(comments2);
					}

				}

				// Attaches any row not yet attached, for example the Time row alone when the first
				// part has no notes, or for any later part.
				if (!horizontal) {
					first.addView(all_content);
				}

				if (belowIt1 && !belowIt2) {
					first.addView(all_content2);
				}

				// The first part's block is bordered at first to match currentPart being 0.
				if (k == 0) {
					if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
						first.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.border));
					} else {
						first.setBackground(getResources().getDrawable(
								R.drawable.border));
					}
				}

				layouts.add(first);

				first.setOnClickListener(new View.OnClickListener() {
					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						// Only when the overlay is closed does a tap select this block; otherwise
						// the tap just closes the overlay.
						if (trueOverlay.getVisibility() != View.VISIBLE) {
							bottom_timer.setVisibility(View.VISIBLE);
							trueOverlay.setVisibility(View.GONE);
							playOverlay.setVisibility(View.GONE);

							// Clears the border on every block so that only the tapped one is
							// marked as selected.
							for (int k = 0; k < layouts.size(); k++) {
								LinearLayout ll = (LinearLayout) layouts
										.get(k);

								if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN)
									ll.setBackgroundDrawable(null);
								else
									ll.setBackground(null);
							}
							frame = 0;
							if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN)
								v.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.border));
							else
								v.setBackground(getResources().getDrawable(
										R.drawable.border));

							// Rebuilds the timer for the tapped part and tells the activity about
							// it before animation restarts.
							timerStuff(parts.get((Integer) v.getTag()),
									true);
							// Removes any pending frame callback first, so that two frame loops
							// never run at once.
							mHandler.removeCallbacks(PostureFragment.this);

							currentPart = (Integer) v.getTag();
							toEnd = false;
							run();

						} else {
							if (toEnd == false) {
								closeOverlay();
							}
						}

					}
				});

				mainLayout.addView(first);
				// A first To End entry of "NA" means the part has no To End section, and then no
				// second block is built.
				if (!((String) first_part.getToEnd().get(0)).equals("NA")) {
					if (!first_part.getTo_end_file_location()
							.equals("internal")) {
						String file_name = first_part.getTo_end_file_name();
						file_name = file_name.replaceAll(".json", "");
						int id = getResources().getIdentifier(file_name,
								first_part.getTo_end_file_location(),
								getActivity().getPackageName());

						getInfo(id, first_part, true);
					} else {
						String to_end_Name = first_part.getTo_end_file_name();
						getInfo(to_end_Name, first_part, true);
					}

					// Resolves the To End frames in the same way as the main frames in
					// onCreateView.
					for (int j = 0; j < first_part.getToEndanimationsArray().length; j++) {
						String resource = first_part.getToEndanimationsArray()[j]
								.getContent();
						String resource_loca = first_part
								.getToEndanimationsArray()[j].getContent_loc();
						int duration = Integer.parseInt(first_part
								.getToEndanimationsArray()[j].getDuration());
						if (!resource_loca.equals("internal")) {
							int id = getResources().getIdentifier(resource,
									resource_loca,
									getActivity().getPackageName());
							first_part.getToEndanimationsArray()[j]
									.setResource(id);
						} else {
							first_part.getToEndanimationsArray()[j]
									.setFilename(resource + ".png");
						}
					}

					first = new LinearLayout(getActivity());
					first.setOrientation(LinearLayout.VERTICAL);
					first.setLayoutParams(new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT));
					// The To End block shares the part's tag, so selecting it keeps currentPart on
					// the same part and only toEnd changes.
					first.setTag(k);
					first.setId(1);
					text = new TextView(getActivity());
					text.setTextColor(R.color.black);
					LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
							android.view.ViewGroup.LayoutParams.MATCH_PARENT,
							android.view.ViewGroup.LayoutParams.MATCH_PARENT);
					params1.setMargins(0, 10, 0, 10);
					text.setLayoutParams(params1);
					text.setTypeface(bold);
					text.setText(Html.fromHtml("<b>To End</b>"));
					text.setGravity(Gravity.CENTER);
					text.setTextAppearance(getActivity(),
							android.R.style.TextAppearance_DeviceDefault_Large);
					first.addView(text);

					// drawing line
					line = new View(getActivity());
					LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, 1);
					p1.setMargins(20, 0, 20, 10);
					line.setLayoutParams(p1);
					line.setBackgroundColor(Color.parseColor("#80000000"));
					first.addView(line);

					l = first_part.getToEnd();

					s = 0;
					while (s < l.size()) {
						addInstructions(first, s, (String) l.get(s));
						s++;
					}

					if (posture.getName().equals("Tuning In")
							|| posture.getName().equals("Closing")) {
						if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
							first.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.border));
						} else {
							first.setBackground(getResources().getDrawable(
									R.drawable.border));
						}
					}

					// Appends the part's instruction text view, which holds no text, with 50 px
					// bottom padding as space under the To End instructions.
					params1.setMargins(20, 10, 0, 10);
					instructionTxt.setLayoutParams(params1);
					instructionTxt.setPadding(0, 0, 0, 50);
					first.addView(instructionTxt);

					layouts.add(first);

					first.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Selecting a To End block hides the bottom timer and switches the
							// animation to the To End frames without building a timer.
							if (trueOverlay.getVisibility() != View.VISIBLE) {
								bottom_timer.setVisibility(View.GONE);
								playOverlay.setVisibility(View.GONE);
								trueOverlay.setVisibility(View.GONE);

								for (int k = 0; k < layouts.size(); k++) {
									LinearLayout ll = (LinearLayout) layouts
											.get(k);

									if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN)
										ll.setBackgroundDrawable(null);
									else
										ll.setBackground(null);
								}
								frame = 0;
								if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN)
									v.setBackgroundDrawable(getResources()
											.getDrawable(R.drawable.border));
								else
									v.setBackground(getResources()
											.getDrawable(R.drawable.border));
								mHandler.removeCallbacks(PostureFragment.this);
								toEnd = true;
								currentPart = (Integer) v.getTag();
								run();
							} else {
								bottom_timer.setVisibility(View.GONE);
								playOverlay.setVisibility(View.GONE);
								trueOverlay.setVisibility(View.GONE);
							}

						}
					});

					mainLayout.addView(first);
				}

			} else
				mainLayout.addView(first);
		}
		// Must run after layouts is filled, because the positions it assigns are indices into
		// layouts.
		checkParts();
		SharedPreferences pref = getActivity().getSharedPreferences("Layout",
				0);
		// -7 marks a width that has not been stored yet; once a width has been measured, later
		// views reuse it without waiting for layout.
		if (pref.getInt("width", -7) != -7) {
			width = pref.getInt("width", -7);
			height = 1;

			initialImage();

			// Only the first posture starts animating here; other pages start in
			// setUserVisibleHint when they are shown.
			if (posture.getPosition() == 0) {
				run();
			}

		} else
			kriyaImage
					.setOnImageViewSizeChanged(new KriyaImageView.OnImageViewSizeChanged() {
						@Override
						public void invoke(ImageView view, int w, int h) {
							Log.d("Tag", "The width is " + w);
							width = w;
							height = 1;

							initialImage();

							if (posture.getPosition() == 0) {
								run();
							}

							SharedPreferences pref = getActivity()
									.getSharedPreferences("Layout", Context.MODE_PRIVATE);
							pref.edit().putInt("width", width).commit();
						}
					});

		// Tuning In and Closing have no timer, so the timer views and the mode switch are hidden.
		if (posture.getName().equals("Tuning In")
				|| posture.getName().equals("Closing")) {
			bottom_timer.setVisibility(View.GONE);
			modeSwitch.setVisibility(View.GONE);
			trueOverlay.setVisibility(View.GONE);
			playOverlay.setVisibility(View.GONE);
		} else
			timerStuff(parts.get(0), false);

		// The first posture hands its overlay views to the activity straight away, since it can be
		// shown before any page-visibility change.
		if (posture.getPosition() == 0
				&& !posture.getName().equals("Tuning In")) {
			((KriyaFragmentActivity) getActivity()).setOverlayViews(
					trueOverlay, playOverlay, bottom_timer, vw_layout);
		}
	}

	public ImageView getImageView() {
		return kriyaImage;
	}

	/**
	 * Lets the activity supply a measured width; this follows the same steps as the cached-width
	 * path in setView.
	 */
	public void setWidth(int w) {
		width = w;
		height = 1;
		initialImage();

		if (posture.getPosition() == 0) {
			run();
		}
	}

	public void checkParts() {
		int loc = 0;
		// Sets location to the index in parts and position to the index of the main block in
		// layouts. For parts A (no To End), B (with To End) and C, the positions are 0, 1 and 3,
		// and B's To End block sits at 2.
		for (int k = 0; k < parts.size(); k++) {
			Part part = parts.get(k);
			part.setLocation(k);
			part.setPosition(loc);

			// a part with a "To End" section takes two layout slots
			if ((part.getToEnd().size() == 1)
					&& ((String) part.getToEnd().get(0)).equals("NA")) {

			} else
				loc++;
			loc++;

			// Only a final part with no To End section is marked last; a final part with a To End
			// section is not.
			part.setLast(false);
			if (k == parts.size() - 1 && part.getToEnd().size() == 1
					&& ((String) part.getToEnd().get(0)).equals("NA"))
				part.setLast(true);

		}
	}

	@SuppressLint("NewApi")
	public void onWindowFocusChanged(boolean hasFocus) {
		getActivity().onWindowFocusChanged(hasFocus);
	}

	@SuppressLint("NewApi")
	public void changeParts(Part p) {
		boolean isParent;
		Part part = p;
		// A part without a To End section moves selection to the next part's main block, taken at
		// location plus one.
		if ((part.getToEnd().size() == 1)
				&& ((String) part.getToEnd().get(0)).equals("NA")) {
			isParent = false;
			part = parts.get(part.getLocation() + 1);
		} else
			isParent = true;

		LinearLayout v;

		if (isParent == false) {
			v = (LinearLayout) layouts.get(part.getPosition());
			bottom_timer.setVisibility(View.VISIBLE);
			trueOverlay.setVisibility(View.GONE);
			playOverlay.setVisibility(View.GONE);
			toEnd = false;
		} else {
			// A part with a To End section moves selection to its own To End block, one slot after
			// its main block, and hides the timer.
			v = (LinearLayout) layouts.get(part.getPosition() + 1);
			bottom_timer.setVisibility(View.GONE);
			trueOverlay.setVisibility(View.GONE);
			playOverlay.setVisibility(View.GONE);
			toEnd = true;
		}

		for (int k = 0; k < layouts.size(); k++) {
			LinearLayout ll = (LinearLayout) layouts.get(k);

			if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN)
				ll.setBackgroundDrawable(null);
			else
				ll.setBackground(null);
		}
		frame = 0;
		if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN)
			v.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.border));
		else
			v.setBackground(getResources().getDrawable(R.drawable.border));
		// Scrolls so that the newly selected block is at the top of the list.
		scroll.scrollTo(0, v.getTop());
		// Only a move to a main block rebuilds the timer; To End blocks have none.
		if (isParent == false)
			timerStuff(part, true);

		mHandler.removeCallbacks(this);
		// Both kinds of block carry the part index as their tag, so currentPart stays a valid
		// index into parts.
		currentPart = (Integer) v.getTag();
		run();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Hides the overlay layers so that they are not left open when the fragment leaves its
		// activity.
		if (trueOverlay.getVisibility() == View.VISIBLE) {
			trueOverlay.setVisibility(View.GONE);
			playOverlay.setVisibility(View.GONE);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		try {
			// Any failure here is ignored, for example when the image view has no bitmap drawable.
			b = ((BitmapDrawable) kriyaImage.getDrawable()).getBitmap();
			b.recycle();
			b = null;
		} catch (Exception e) {
		}

		// Stops the running timer so that it does not outlive the fragment.
		if (pc != null) {
			pc.stopTimer();

		}

		// Stops the frame loop. run() creates a new handler if it is called again, but it draws
		// nothing once kriyaImage is null.
		if (mHandler != null) {
			mHandler.removeCallbacks(this);
			mHandler = null;

		}

		kriyaImage = null;
		Log.d("On Destroy Posture", "On Destroy Posture");

	}

	public void setPostureName(String Name) {
		postureName = Name;
	}

	public void setPostureResource(String Res) {
		postureResource = Res;
	}

	public void setMinDuration(String d) {
		minDuration = d;
	}

	public void setMaxDuration(String d) {
		maxDuration = d;
	}

	public void setDurationCount(String d) {
		durationCount = d;
	}

	/**
	 * Cancels and forgets the countdown timer that was handed in through setTimer.
	 */
	public void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public void setTimer(CountDownTimer timer) {
		this.timer = timer;
	}

	public void getInfo(int id, Part p, boolean isToEnd) {
		// Reads a packaged resource by id. The JSON gives the frame count in total_content and
		// lists each frame's name, location and duration in animationContent.
		InputStream inputStream = getResources().openRawResource(id);
		InputStreamReader reader = new InputStreamReader(inputStream);

		JSONParser parser = new JSONParser();
		try {
			Object obj = parser.parse(reader);
			reader.close();
			JSONObject jsonObject = (JSONObject) obj;

			String name = (String) jsonObject.get("name");
			String total_content = (String) jsonObject.get("total_content");
			String total_instructions = (String) jsonObject
					.get("total_instructions");

			// The array is sized from total_content, so that value must be at least the number of
			// animationContent entries.
			AnimationContent[] animationArray = new AnimationContent[Integer
					.parseInt(total_content)];
			// Getting Animation Content
			JSONArray media = (JSONArray) jsonObject.get("animationContent");
			Iterator<JSONObject> iterator = media.iterator();
			int i = 0;

			while (iterator.hasNext()) {
				JSONObject animation = (JSONObject) iterator.next();
				String content_name = (String) animation.get("name");
				String content_loc = (String) animation.get("content_loc");
				String duration = (String) animation.get("duration");
				AnimationContent ac = new AnimationContent(content_name,
						content_loc, duration);
				animationArray[i] = ac;
				i++;
			}

			// isToEnd decides whether the frames become the part's main animation or its To End
			// animation.
			if (!isToEnd)
				p.setAnimationsArray(animationArray);
			else
				p.setToEndanimationsArray(animationArray);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	public void getInfo(String file_name, Part p, boolean isToEnd) {
		FileInputStream fis = null;
		try {
			// Opens the file by name from the app's private files directory; apart from the
			// source, parsing matches the resource version above.
			fis = getActivity().openFileInput(file_name);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}

		InputStreamReader reader = new InputStreamReader(fis);

		JSONParser parser = new JSONParser();
		try {
			Object obj = parser.parse(reader);
			reader.close();
			JSONObject jsonObject = (JSONObject) obj;

			String name = (String) jsonObject.get("name");
			String total_content = (String) jsonObject.get("total_content");
			String total_instructions = (String) jsonObject
					.get("total_instructions");

			AnimationContent[] animationArray = new AnimationContent[Integer
					.parseInt(total_content)];
			// Getting Animation Content
			JSONArray media = (JSONArray) jsonObject.get("animationContent");
			Iterator<JSONObject> iterator = media.iterator();
			int i = 0;

			while (iterator.hasNext()) {
				JSONObject animation = (JSONObject) iterator.next();
				String content_name = (String) animation.get("name");
				String content_loc = (String) animation.get("content_loc");
				String duration = (String) animation.get("duration");
				AnimationContent ac = new AnimationContent(content_name,
						content_loc, duration);
				animationArray[i] = ac;
				i++;
			}

			if (!isToEnd)
				p.setAnimationsArray(animationArray);
			else
				p.setToEndanimationsArray(animationArray);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	public void timerStuff(Part part, boolean called) {

		presentPart = part;

		// Only selections made by the user or by changeParts pass true and update the activity's
		// current part.
		if (called)
			((KriyaFragmentActivity) getActivity())
					.setCurrentPart(presentPart);

		// Stops the old controller before its views are handed to a new one, so that two timers
		// never drive the same wheel.
		if (pc != null) {
			pc.stopTimer();
		}
		mainPw = null;
		mainCountDown = null;
		pc = null;
		dialog = null;
		startView = null;

		startView = (ImageView) vw_layout.findViewById(R.id.play_btn);
		// The "start" tag gives the play button its first state for the controller built below.
		startView.setTag("start");

		resetView = null;
		resetView = (ImageView) vw_layout.findViewById(R.id.resetView);

		mainPw = (ProgressWheel) vw_layout.findViewById(R.id.pw_spinner);
		mainPw.setProgress(0);
		mainCountDown = (TextView) vw_layout.findViewById(R.id.main_countdown);
		// Tapping the countdown opens the overlay and hides the bottom timer, and the activity
		// gets the overlay views so it can close them.
		mainCountDown.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				trueOverlay.setVisibility(View.VISIBLE);
				playOverlay.setVisibility(View.VISIBLE);
				bottom_timer.setVisibility(View.GONE);
				((KriyaFragmentActivity) getActivity()).setOverlayViews(
						trueOverlay, playOverlay, bottom_timer, vw_layout);

			}
		});

		// A new timer dialog is built on every call and given to the new controller.
		dialog = new Dialog(getActivity(),
				android.R.style.Theme_Holo_Light_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.timer);

		TextView remaining = (TextView) vw_layout.findViewById(R.id.remaining);

		ImageView bars = (ImageView) vw_layout.findViewById(R.id.bars);
		bars.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((KriyaFragmentActivity) getActivity()).setCustomTimers();

			}
		});

		ProgressWheel pw = (ProgressWheel) dialog
				.findViewById(R.id.pw_spinner);

		SharedPreferences prefs = ((KriyaFragmentActivity) getActivity())
				.getPrefs();

		// time-based or repetition-based timer

		if (part.getDuration().equals("NA")) {
			remaining.setText("time remaining");
			remaining.setTextColor(Color.LTGRAY);

			pc = new PC(mainPw, mainCountDown, dialog, prefs, part, this,
					startView, resetView, vw_layout);
			pc.setPlayButton();

		} else {
			remaining.setText("repetitions remaining");
			remaining.setTextColor(Color.GRAY);

			pc = new PCDuration(mainPw, mainCountDown, dialog, prefs, part,
					this, startView, resetView, vw_layout);
			pc.setPlayButton();

		}

		// Tapping the wheel opens the controller's dialog, starts its timers and gives the
		// activity the text view that shows the countdown.
		mainPw.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pc.getDialog().show();
				dialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				pc.startTimers();
				((KriyaFragmentActivity) getActivity()).setTimer(pc
						.getTextViewTimer());

			}
		});

	}

	public void stopTime() {
		pc.stopTimer();

	}

	public void run() {
		// The handler is recreated here because onDestroy sets it to null.
		if (mHandler == null)
			mHandler = new Handler();

		if (kriyaImage != null) {
			Part part = parts.get(currentPart);

			if (toEnd == false) {
				// Wraps back to the first frame once the index passes the end, so the animation
				// loops.
				if (frame >= part.getAnimationsArray().length)
					frame = 0;
				if (part.getAnimationsArray()[frame].getFilename() == null) {
					displayBitmap(part.getAnimationsArray()[frame].getResource());
					if (frame >= part.getAnimationsArray().length)
						frame = 0;

					// The next call is posted only when there is more than one frame, so a
					// single-frame part shows a still image. The delay is the shown frame's
					// duration in milliseconds: with durations 500 and 800, frame 0 stays for 500
					// ms and frame 1 for 800 ms, and then the loop wraps.
					if (part.getAnimationsArray().length > 1)
						mHandler.postDelayed(this, Integer.valueOf(part
								.getAnimationsArray()[frame].getDuration()));
					frame++;
				}

				else {
					displayBitmap(part.getAnimationsArray()[frame].getFilename());
					if (frame >= part.getAnimationsArray().length)
						frame = 0;

					if (part.getAnimationsArray().length > 1)
						mHandler.postDelayed(this, Integer.valueOf(part
								.getAnimationsArray()[frame].getDuration()));
					frame++;
				}
			}

			else {
				if (frame >= part.getToEndanimationsArray().length)
					frame = 0;

				// A To End animation with one frame is drawn from index 0 without posting another
				// call.
				if (part.getToEndanimationsArray().length > 1) {
					if (part.getToEndanimationsArray()[frame].getFilename() == null) {
						displayBitmap(part.getToEndanimationsArray()[frame]
								.getResource());
						if (frame >= part.getToEndanimationsArray().length)
							frame = 0;

						if (part.getToEndanimationsArray().length > 1)
							mHandler.postDelayed(this, Integer.valueOf(part
									.getToEndanimationsArray()[frame]
									.getDuration()));
						frame++;
					}

					else {
						displayBitmap(part.getToEndanimationsArray()[frame]
								.getFilename());
						if (frame >= part.getToEndanimationsArray().length)
							frame = 0;

						if (part.getToEndanimationsArray().length > 1)
							mHandler.postDelayed(this, Integer.valueOf(part
									.getToEndanimationsArray()[frame]
									.getDuration()));
						frame++;
					}
				} else {
					if (part.getToEndanimationsArray()[0].getFilename() == null)
						displayBitmap(part.getToEndanimationsArray()[0]
								.getResource());
					else {
						displayBitmap(part.getToEndanimationsArray()[0]
								.getFilename());
					}
				}
			}
		}
	}

	/**
	 * Draws the current frame once, choosing it as run() does, without moving frame or posting a
	 * callback; it is used as soon as the width is known.
	 */
	public void initialImage() {
		if (kriyaImage != null) {

			Part part = parts.get(currentPart);

			if (toEnd == false) {
				if (frame >= part.getAnimationsArray().length)
					frame = 0;
				if (part.getAnimationsArray()[frame].getFilename() == null) {
					displayBitmap(part.getAnimationsArray()[frame].getResource());
					if (frame >= part.getAnimationsArray().length)
						frame = 0;
				}

				else {
					displayBitmap(part.getAnimationsArray()[frame].getFilename());
					if (frame >= part.getAnimationsArray().length)
						frame = 0;
				}
			}

			else {
				if (frame >= part.getToEndanimationsArray().length)
					frame = 0;

				if (part.getToEndanimationsArray().length > 1) {
					if (part.getToEndanimationsArray()[frame].getFilename() == null) {
						displayBitmap(part.getToEndanimationsArray()[frame]
								.getResource());
						if (frame >= part.getToEndanimationsArray().length)
							frame = 0;

					}

					else {
						displayBitmap(part.getToEndanimationsArray()[frame]
								.getFilename());

						if (frame >= part.getToEndanimationsArray().length)
							frame = 0;

					}
				}

				else {
					if (part.getToEndanimationsArray()[0].getFilename() == null)
						displayBitmap(part.getToEndanimationsArray()[0]
								.getResource());
					else
						displayBitmap(part.getToEndanimationsArray()[0]
								.getFilename());

				}
			}
		}
	}

	/**
	 * Waits on a background thread until main has a measured width, then stores that width and
	 * starts drawing in the same way as the size-change callback.
	 */
	private class GetLayoutWidth extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... urls) {
			while (main.getMeasuredWidth() <= 0)
				;
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			width = main.getWidth();
			height = 1;

			SharedPreferences pref = getActivity().getSharedPreferences(
					"Layout", 0);
			Editor editor = pref.edit();
			editor.putInt("width", width).commit();

			initialImage();

			if (posture.getPosition() == 0) {
				run();
			}

		}
	}

	private void displayBitmap(int id) {
		// The previous bitmap is recycled before decoding, so only one decoded frame is held at a
		// time.
		if (b != null && !b.isRecycled()) {
			try {
				b.recycle();

			} catch (Exception e) {
			}
			System.gc();
		}

		// Decodes at a reduced size based on the current width, to limit the memory that each
		// frame uses.
		b = decodeSampledBitmapFromResource(width, height, getActivity()
				.getResources(), id);
		if (b != null) {
			kriyaImage.setImageBitmap(b);
		}
	}

	private void displayBitmap(String filename) {
		if (b != null && !b.isRecycled()) {
			try {
				b.recycle();

			} catch (Exception e) {
			}
			System.gc();
		}
		try {
			// Frames marked "internal" are read as PNG files from the app's private files
			// directory.
			InputStream frame = getActivity().openFileInput(filename);
			b = decodeSampledBitmapFromStream(width, height, frame);
			frame.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (b != null) {
			kriyaImage.setImageBitmap(b);
		}
	}

	/**
	 * Asks the activity to page forward from this posture's position and resets the overlay so the
	 * bottom timer shows.
	 */
	public void nextView() {
		((KriyaFragmentActivity) getActivity())
				.nextView(posture.getPosition());

		bottom_timer.setVisibility(View.VISIBLE);
		trueOverlay.setVisibility(View.GONE);
		playOverlay.setVisibility(View.GONE);

	}

	public static Bitmap decodeSampledBitmapFromResource(int reqWidth,
			int reqHeight, Resources res, int resID) {

		// The first pass reads only the image bounds; the second pass decodes pixels using the
		// sample size worked out from those bounds.
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resID, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resID, options);
	}

	public static Bitmap decodeSampledBitmapFromStream(int reqWidth,
			int reqHeight, InputStream is) {

		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// buffered, so that the second pass reads the stream again from its start
		is = new BufferedInputStream(is);
		// The mark limit is as large as possible, so reset can return to the start however many
		// bytes the bounds pass has read.
		is.mark(Integer.MAX_VALUE);
		BitmapFactory.decodeStream(is, null, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		try {
			is.reset();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return BitmapFactory.decodeStream(is, null, options);
	}

	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Only images larger than the request are sampled. With reqHeight 1, the width sets the
		// result: a 2000x1500 image with reqWidth 500 halves to 1000x750, 1000/1 is over 500 so
		// the size doubles to 2, and 1000/2 is not over 500, so the result is 2.
		if (height > reqHeight || width > reqWidth) {

			// Half of the raw height and width
			final int heightRatio = height / 2;
			final int widthRatio = width / 2;

			// Largest power of two that keeps both halved dimensions above
			// the requested height and width
			while (heightRatio / inSampleSize > reqHeight
					&& widthRatio / inSampleSize > reqWidth)
				inSampleSize *= 2;
		}

		return inSampleSize;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// Becoming visible registers this page's overlay views and current part with the activity
		// and starts the frame loop.
		if (isVisibleToUser) {
			((KriyaFragmentActivity) getActivity()).setOverlayViews(
					trueOverlay, playOverlay, bottom_timer, vw_layout);

			((KriyaFragmentActivity) getActivity())
					.setCurrentPart(presentPart);
			run();
			visible = true;
		}

		else {
			visible = false;
			// When hidden, the page stops its frame loop and lets the controller stop its timer,
			// so hidden pages do no work.
			if (mHandler != null)
				mHandler.removeCallbacks(this);
			if (pc != null)
				pc.stopTimerOnInvisible();
		}
	}

	public void close() {
		// Returns to the normal layout, with the bottom timer shown and both overlay layers
		// hidden.
		bottom_timer.setVisibility(View.VISIBLE);
		trueOverlay.setVisibility(View.GONE);
		playOverlay.setVisibility(View.GONE);
	}
}
