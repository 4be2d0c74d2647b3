/*
 * Screen that lists time zones, filters them by a search query and returns the chosen one to the
 * caller. onCreate reads the current zone from the "time_zone_seleted" extra. loadAllZones then
 * reads the full list from ConfigLoader on an io thread. Back on the main thread, it moves the
 * current zone to the top and copies the list into displayedZones, which the adapter shows. Each
 * query change filters a snapshot of allZones off the main thread and replaces displayedZones.
 * Picking a row returns RESULT_OK with the zone under "change_time_zone" and finishes.
 */
package com.sollavex.timer.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sollavex.timer.R;
import com.sollavex.timer.config.ConfigLoader;
import com.sollavex.timer.entity.FestivalTimeZone;
import com.sollavex.timer.util.FestivalZoneFilter;
import com.sollavex.timer.util.LogUtil;
import com.sollavex.timer.ui.adapter.TimeZoneAdapter;
import com.sollavex.timer.view.LeRecyclerView;
import com.sollavex.timer.view.LeSearchView;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Iterator;

public class SeleteTimeZoneActivity extends BaseActivity implements TimeZoneAdapter.OnTimeZoneSelectListener {
    @BindView(R.id.time_zone_srarch_view)
    LeSearchView mSearchView;
    @BindView(R.id.time_zone_list)
    LeRecyclerView mDataView;

    private TimeZoneAdapter adapter;
    private FestivalTimeZone selectedZone;

    /**
     * Backing list handed to TimeZoneAdapter; both loaders change it on the main thread and then
     * call notifyDataSetChanged.
     */
    ArrayList<FestivalTimeZone> displayedZones = new ArrayList<>();
    /**
     * Full list from ConfigLoader, reordered so the selected zone comes first; filterZones filters
     * copies of it.
     */
    ArrayList<FestivalTimeZone> allZones = new ArrayList<>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seletetimezone);
        ButterKnife.bind(this);
        // May be null, in which case the list keeps ConfigLoader's order.
        selectedZone = getIntent().getParcelableExtra("time_zone_seleted");
        initViews();
    }

    public void initViews() {
        mSearchView.getTextView().setHintTextColor(getResources().getColor(R.color.searchview_query_hint));
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setFocusable(false);
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                // A blank or whitespace-only query becomes the empty string before filtering, so "
                // " is filtered as "".
                if (s == null || TextUtils.isEmpty(s.trim())) {
                    s = "";
                }
                filterZones(s);

                // Returning false leaves SearchView's default handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }
        });

        mDataView.setLinearLayoutManager();
        mDataView.setDivider(getResources().getColor(R.color.item_time_zone_divider));
        adapter = new TimeZoneAdapter(this, displayedZones, this);
        mDataView.setAdapter(adapter);
        loadAllZones();
    }

    private void filterZones(final String query) {
        // The io thread filters a copy, since the main thread may still be filling allZones.
        final ArrayList<FestivalTimeZone> zones = new ArrayList<>(allZones);
        Observable.create((ObservableOnSubscribe<ArrayList>) e -> {
            e.onNext(FestivalZoneFilter.filterTimeZones(zones, query));
            e.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(list->{
                    displayedZones.clear();
                    // A null or empty result leaves the list empty. The LinkedHashSet drops
                    // entries that FestivalTimeZone's equals treats as duplicates and keeps the
                    // filter's order.
                    if(list != null && list.size() > 0){
                        LinkedHashSet<FestivalTimeZone> set = new LinkedHashSet<>(list);
                        displayedZones.addAll(set);
                    }
                    adapter.notifyDataSetChanged();
                });
    }

    private void loadAllZones() {
        Observable.create((ObservableOnSubscribe<ArrayList>) e -> {
            e.onNext(ConfigLoader.getInstance().loadTimeZones());
            e.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(list->{
                    // Clearing first makes a repeated load replace the list rather than append to
                    // it.
                    allZones.clear();
                    allZones.addAll(list);

                    //将默认时区放在第一位
                    if(selectedZone != null){
                        FestivalTimeZone defaultTimeZone = null;
                        boolean isFind = false;

                        Iterator<FestivalTimeZone> iterator = allZones.iterator();
                        while(iterator.hasNext()){
                            FestivalTimeZone zone = iterator.next();
                            // The first pass needs both zone id and country to match the selected
                            // zone; the second pass below settles for the id alone and takes the
                            // first such zone in list order.
                            if(zone.zoneId.equals(selectedZone.zoneId) && zone.country.equals(selectedZone.country)){
                                defaultTimeZone = zone;
                                // The chosen entry gets daylight set to true; it is the same
                                // object the adapter will show.
                                defaultTimeZone.daylight = true;
                                // The zone is removed here and reinserted at index 0, so it
                                // appears once: with [A, B, C] and B selected, the list becomes
                                // [B, A, C].
                                iterator.remove();
                                isFind = true;
                                break;
                            }
                        }

                        if(!isFind){
                            //未找到精确匹配的时区
                            iterator = allZones.iterator();
                            while (iterator.hasNext()){
                                FestivalTimeZone zone  = iterator.next();
                                if(zone.zoneId.equals(selectedZone.zoneId)){
                                    defaultTimeZone = zone;
                                    defaultTimeZone.daylight = true;
                                    iterator.remove();
                                    break;
                                }
                            }
                        }

                        if(defaultTimeZone != null){
                            allZones.add(0, defaultTimeZone);
                        }
                    }

                    // The whole reordered list is shown until the user types a query.
                    displayedZones.addAll(allZones);
                    adapter.notifyDataSetChanged();
                });
    }

    /**
     * Back button in the layout; it finishes without setting a result, so the caller gets
     * RESULT_CANCELED and no zone.
     */
    @OnClick(R.id.btn_back)
    public void onViewClicked(View view) {
        finish();
    }

    @Override
    public void onTimeZoneSelected(FestivalTimeZone entity) {
        LogUtil.debug(tag, "onItemClick");
        Intent intent = new Intent();
        intent.putExtra("change_time_zone", entity);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
