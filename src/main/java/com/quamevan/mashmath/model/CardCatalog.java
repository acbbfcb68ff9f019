/*
 * Builds the list of four calculator cards. Each card pairs a title resource, an icon taken from
 * Settings, an intent for its calculator activity and two transition id strings. Settings comes
 * from Koin's root scope through a lazy delegate. The constructor reads the icons right away, so
 * Settings must already be resolvable in Koin when a CardCatalog is created.
 */
package com.quamevan.mashmath.model;

import android.content.Context;
import android.content.Intent;

import com.quamevan.mashmath.R;
import com.quamevan.mashmath.calculators.Calc1BevTempActivity;
import com.quamevan.mashmath.calculators.Calc2BoilTempActivity;
import com.quamevan.mashmath.calculators.Calc3AddWaterActivity;
import com.quamevan.mashmath.calculators.Calc4BrixActivity;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;

import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

import java.util.ArrayList;

public final class CardCatalog implements KoinComponent {

    private final ArrayList<CalcCard> cards;


    public final ArrayList<CalcCard> getCards() {
        return cards;
    }

    private final Lazy settingsDelegate;


    public CardCatalog(final Context context) {
        this.cards = new ArrayList<CalcCard>();

        // Settings are resolved lazily from the Koin root scope
        final Scope scope = getKoin().getScopeRegistry().getRootScope();
        // The lazy wrapper defers the Koin lookup until getSettings is first called; later calls
        // return the same instance.
        this.settingsDelegate = LazyKt.lazy(() -> scope.get(Reflection.getOrCreateKotlinClass(Settings.class), (Qualifier) null, (Function0) null));

        this.cards.clear();

        // Cards are added in calculator order one to four and keep that order in the list returned
        // by getCards.
        this.cards.add(new CalcCard(context, R.string.bev_calc_card_title, getSettings().getCalc1Icon(), new Intent(context, Calc1BevTempActivity.class), "calc_bev_temp_text", "calc_bev_temp_picture"));

        this.cards.add(new CalcCard(context, R.string.calc2_card_title, getSettings().getCalc2Icon(), new Intent(context, Calc2BoilTempActivity.class), "calc_boil_temp_text", "calc_boil_temp_picture"));

        this.cards.add(new CalcCard(context, R.string.calc3_card_title, getSettings().getCalc3Icon(), new Intent(context, Calc3AddWaterActivity.class), "calc_water_text", "calc_boil_temp_picture"));

        this.cards.add(new CalcCard(context, R.string.calc4_card_title, getSettings().getCalc4Icon(), new Intent(context, Calc4BrixActivity.class), "calc_brix_text", "calc_boil_temp_picture"));
    }

    public final Settings getSettings() {
        return (Settings) settingsDelegate.getValue();
    }

    @Override
    public Koin getKoin() {
        return KoinComponent.DefaultImpls.getKoin(this);
    }

}
