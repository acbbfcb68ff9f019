/*
 * Builds the info page: each time its view is created it logs an analytics event, inflates the
 * layout and fills a two-column grid RecyclerView with the cards from a CardCatalog through a
 * CalcMenuAdapter. When the view is destroyed, clearViewCache empties viewCache if it has been
 * set.
 */
package com.quamevan.mashmath.boil;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quamevan.mashmath.R;
import com.quamevan.mashmath.ViewIds;
import com.quamevan.mashmath.menu.CalcMenuAdapter;
import com.quamevan.mashmath.model.CalcCard;
import com.quamevan.mashmath.model.CardCatalog;
import com.quamevan.mashmath.util.AnalyticsKt;

import java.util.ArrayList;
import java.util.HashMap;

public final class InfoFragment extends Fragment implements InfoHost {

    private HashMap viewCache;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Runs on every view creation, so each time the view is rebuilt another event is logged.
        AnalyticsKt.logEvent("FRAG INFO STARTED");
        // attachToRoot is false because the fragment host adds the returned view to the container
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_info, container, false);

        // requireContext throws IllegalStateException if the fragment is not attached, so this
        // only works while the view is being created.
        CardCatalog catalog = new CardCatalog(requireContext());

        ((RecyclerView) rootView.findViewById(ViewIds.infoRecyclerView)).setLayoutManager(new GridLayoutManager(requireContext(), 2));
        ArrayList<CalcCard> cardsList = catalog.getCards();
        ((RecyclerView) rootView.findViewById(ViewIds.infoRecyclerView)).setAdapter(new CalcMenuAdapter(cardsList, requireContext()));

        return rootView;
    }

    /***********************************************************************************************
     * c o d e   b o i l
     **********************************************************************************************/

    public void clearViewCache() {
        // The null check lets this run safely when the cache was never created.
        if (viewCache != null) {
            viewCache.clear();
        }
    }
}
