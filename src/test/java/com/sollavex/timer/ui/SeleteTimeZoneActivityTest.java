/*
 * Drives the date editor's time-zone choice end to end. AddFestivalActivity is built, a click on
 * its time-zone row yields the Intent it started, and that same Intent builds
 * SeleteTimeZoneActivity, so the picker gets exactly what the editor sent. The picker's list,
 * search box and row tap are tested in turn. The picker's result Intent then goes back to the
 * editor through receiveResult, which Robolectric matches to the request by that Intent.
 */
package com.sollavex.timer.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sollavex.timer.R;
import com.sollavex.timer.entity.FestivalTimeZone;
import com.sollavex.timer.view.LeSearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.TimeZone;

import static com.sollavex.timer.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing a date's time zone (J20). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.sollavex.timer")
public class SeleteTimeZoneActivityTest {

    /** J20: the zones of timezone.json, the device's (Paris) on top; search filters and clearing restores; a tap returns the zone to the editor. */
    @Test
    public void picksAZoneForTheDateEditor() {
        start();
        // Set after start() and before either activity is built, so both see Paris as the device
        // zone; the checks on row 0 depend on it.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
        AddFestivalActivity editor = Robolectric.buildActivity(AddFestivalActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddFestivalActivity.class)).setup().get();
        // Hidden while no zone has been picked; it only becomes visible after the picker's result
        // reaches the editor, which the last assertion checks.
        assertEquals(View.GONE, editor.findViewById(R.id.local_time_zone_text).getVisibility());
        click(editor.getWindow().getDecorView(), R.id.time_zone_layout);
        // The started Intent is kept so the picker is built from it and the later receiveResult
        // pairs the result with this same request.
        Intent request = started();
        SeleteTimeZoneActivity picker = Robolectric.buildActivity(SeleteTimeZoneActivity.class, request).setup().get();
        idle(400);
        RecyclerView zones = picker.findViewById(R.id.time_zone_list);
        assertEquals(86, zones.getAdapter().getItemCount());          // 50 entries, one a city
        assertEquals("Paris (France)", text(row(zones, 0), R.id.item_timezone_city));
        // The item_is_ussing view is shown on the top row only, not on the row below it.
        assertEquals(View.VISIBLE, row(zones, 0).findViewById(R.id.item_is_ussing).getVisibility());
        assertEquals(View.GONE, row(zones, 1).findViewById(R.id.item_is_ussing).getVisibility());

        LeSearchView search = picker.findViewById(R.id.time_zone_srarch_view);
        search.getTextView().setText("japan");
        idle(400);
        // The count is read only after idle(400), so the filtering does not have to happen inside
        // setText itself.
        assertEquals(2, zones.getAdapter().getItemCount());
        // Clearing the text must give back the full list with Paris on top again, not only on the
        // first load.
        search.getTextView().setText("");
        idle(400);
        assertEquals(86, zones.getAdapter().getItemCount());
        assertEquals("Paris (France)", text(row(zones, 0), R.id.item_timezone_city));

        search.getTextView().setText("tokyo");
        idle(400);
        // With "tokyo" typed, row 0 must be Tokyo; tapping it finishes the picker and leaves a
        // FestivalTimeZone under change_time_zone in the result Intent.
        row(zones, 0).performClick();
        assertTrue(picker.isFinishing());
        FestivalTimeZone tokyo = shadowOf(picker).getResultIntent().getParcelableExtra("change_time_zone");
        assertEquals("Asia/Tokyo", tokyo.zoneId);
        // Once the result is handed over, the editor shows the zone as city plus offset in
        // add_time_zome and reveals local_time_zone_text.
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("Tokyo+09:00", text(editor.getWindow().getDecorView(), R.id.add_time_zome));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.local_time_zone_text).getVisibility());
    }
}
