/*
 * Builds the numerology reading screen from values saved earlier in the "Reading" preferences.
 * onCreateView reads the five numbers and the reading text, then fills each title and description
 * from the static text arrays using that number. Soul and karma numbers are also passed to
 * PersonalSadhna, and displayChallenge shows one or two challenge slots. Pressing a challenge
 * button saves its set name to the "clicked_kriya" preferences before the host activity swaps in
 * the store screen, which then reads that name.
 */
package com.minevik.numerology;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minevik.flatdesign.MainActivity;
import com.minevik.flatdesign.StoreListingFragment;
import com.minevik.privotor.R;

import java.util.List;

public class ReadingFragment extends Fragment {

    /**
     * Challenge slot buttons and labels are kept as fields because displayChallenge and setFields
     * fill them after onCreateView has found them in the layout.
     */
    Button cButton1;
    Button cButton2;

    TextView challenge1;
    TextView challenge2;

    MainActivity mainActivity;

    /**
     * A convenience method to switch the content fragment of the hosting MainActivity
     */
    private void switchFragment(Fragment fragment) {

        // A detached fragment has no activity, so a click that arrives then does nothing instead
        // of failing.
        if (getActivity() == null)
            return;

        // Only a MainActivity host offers switchContent; under any other host the switch is
        // skipped without notice.
        if (getActivity() instanceof MainActivity)
        {
            MainActivity mActivity = (MainActivity) getActivity();
            mActivity.switchContent(fragment);
        }
    }

    /**
     * Inflates the View from the XML layout
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LinearLayout theLayout;

        // With no parent container the fragment supplies no view at all.
        if (container == null) {
            return null;
        }

        theLayout =
                (LinearLayout)inflater.inflate(
                        R.layout.reading, container, false);

        TextView reading = (TextView)theLayout.findViewById(R.id.reading);

        TextView soulTitle = (TextView)theLayout.findViewById(R.id.soulTitle);
        TextView karmaTitle = (TextView)theLayout.findViewById(R.id.karmaTitle);
        TextView giftTitle = (TextView)theLayout.findViewById(R.id.giftTitle);
        TextView destinyTitle = (TextView)theLayout.findViewById(R.id.destinyTitle);
        TextView pathTitle = (TextView)theLayout.findViewById(R.id.pathTitle);

        TextView soulDesc = (TextView)theLayout.findViewById(R.id.soulDesc);
        TextView karmaDesc = (TextView)theLayout.findViewById(R.id.karmaDesc);
        TextView giftDesc = (TextView)theLayout.findViewById(R.id.giftDesc);
        TextView destinyDesc = (TextView)theLayout.findViewById(R.id.destinyDesc);
        TextView pathDesc = (TextView)theLayout.findViewById(R.id.pathDesc);

        cButton1 = (Button)theLayout.findViewById(R.id.cButton1);
        cButton2 = (Button)theLayout.findViewById(R.id.cButton2);

        challenge1 = (TextView)theLayout.findViewById(R.id.challenge1);
        challenge2 = (TextView)theLayout.findViewById(R.id.challenge2);


        // Each number defaults to 1 when its key is absent, which still gives a valid first index
        // of 0.
        SharedPreferences sp = getActivity().getSharedPreferences("Reading", Context.MODE_PRIVATE);

        int soulNumber = sp.getInt("soulNumber", 1);
        int karmaNumber = sp.getInt("karmaNumber", 1);
        int giftNumber = sp.getInt("giftNumber", 1);
        int destinyNumber = sp.getInt("destinyNumber", 1);
        int pathNumber = sp.getInt("pathNumber", 1);

        String readingString = sp.getString("reading", "");


        reading.setText(readingString);

        soulTitle.setText("Soul of " + soulNumber);

        // Soul, karma, destiny and path numbers are shifted down by one to become array indexes,
        // so a stored value outside 1 to 11 throws while the view is being built.
        soulDesc.setText(SoulData.soul[soulNumber-1]);

        karmaTitle.setText("Karma of " + karmaNumber);

        karmaDesc.setText(KarmaData.karma[karmaNumber-1]);

        giftTitle.setText("Gift of " + giftNumber);

        // Unlike the other four lookups, the gift number is used as the index without subtracting
        // one, so the default of 1 reads GiftData.gift at index 1.
        giftDesc.setText(GiftData.gift[giftNumber]);

        destinyTitle.setText("Destiny of " + destinyNumber);

        destinyDesc.setText(DestinyData.destiny[destinyNumber-1]);

        pathTitle.setText("Path of " + pathNumber);

        pathDesc.setText(PathData.path[pathNumber-1]);

        // Gives two challenges when soul and karma differ and one when they are equal.
        List<ChallengeInfo> challengeInfo = PersonalSadhna.getChallengeInfo(soulNumber, karmaNumber);

        displayChallenge(challengeInfo);



        return theLayout;
    }

    /**
     * Fills slot 1 from the first list entry and slot 2 from the second. When soul equals karma
     * the list has one entry, so slot 2 is left as the layout defines it. With three entries, slot
     * 2 takes the third entry and the second is not shown.
     */
    private void displayChallenge(List<ChallengeInfo> challengeInfo)
    {
        int length = challengeInfo.size();

        if (length == 0)
        {

        }
        else if (length==1)
        {
            ChallengeInfo info = challengeInfo.get(0);
            setFields(challenge1, cButton1, info);

        }
        else if (length == 2)
        {
            ChallengeInfo info = challengeInfo.get(0);
            setFields(challenge1, cButton1, info);

            ChallengeInfo info1 = challengeInfo.get(1);
            setFields(challenge2, cButton2, info1);


        }
        else if (length == 3)
        {
            ChallengeInfo info = challengeInfo.get(0);
            setFields(challenge1, cButton1, info);

            ChallengeInfo info1 = challengeInfo.get(2);
            setFields(challenge2, cButton2, info1);
        }
    }

    /**
     * Sets the text on both views and makes them visible. A slot that never reaches this keeps the
     * visibility it had from the layout. The button opens the store on its set, which the store
     * reads from the "clicked_kriya" preferences.
     */
    private void setFields(TextView tv, Button btn, final ChallengeInfo ci)
    {
        tv.setText(ci.title);
        tv.setVisibility(View.VISIBLE);
        btn.setText(ci.set);
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // commit writes the name before the fragment switch, so the store screen created
                // next can already read it.
                getActivity().getSharedPreferences("clicked_kriya", Context.MODE_PRIVATE).edit().putString("name", ci.set).commit();
                switchFragment(new StoreListingFragment());
            }
        });
    }

}
