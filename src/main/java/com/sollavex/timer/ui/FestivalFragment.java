/*
 * Shows the user's festival dates in a list sorted by effective date and handles adding, editing
 * and deleting them. A delayed load fetches festivals from the application's data manager on an io
 * thread, sorts them there, and refills the shared festivals list on the main thread;
 * onDataChanged from the data manager triggers the same delayed load. Add and edit open
 * AddFestivalActivity with request code 256, and onActivityResult inserts the saved festival at
 * its sorted place or re-sorts after an edit. Deletes go through a confirmation dialog that
 * updates the data manager, the database and the list.
 */
package com.sollavex.timer.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sollavex.timer.LeApplication;
import com.sollavex.timer.R;
import com.sollavex.timer.ads.interstitial.StaticInterstitialAdManager;
import com.sollavex.timer.analytics.Analytics;
import com.sollavex.timer.data.DataChangeListener;
import com.sollavex.timer.db.dao.FestivalManager;
import com.sollavex.timer.entity.Festival;
import com.sollavex.timer.entity.FestivalAdd;
import com.sollavex.timer.entity.Timeable;
import com.sollavex.timer.ui.adapter.FestivalAdapter;
import com.sollavex.timer.view.LeDialog;
import com.sollavex.timer.view.LeRecyclerView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FestivalFragment extends BaseFragment implements DataChangeListener, FestivalAdapter.FestivalActionListener {
    /**
     * Backing list shared with the adapter: it is cleared and refilled in place and only assigned
     * in setupList, so the adapter keeps seeing the same object.
     */
    private ArrayList<Festival> festivals;
    private FestivalAdapter adapter;
    @BindView(R.id.festival_list_view) LeRecyclerView mListView;
    @BindView(R.id.add_festival_view) ImageView mAddView;
    /**
     * Main-thread handler used for the delayed list load and for the scroll after an insert.
     */
    Handler handler = new Handler();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_festival, container, false);
        ButterKnife.bind(this, v);

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        setupList();
        // This registration pairs with removeListener in onDetach.
        LeApplication.getInstance().getDataManager().addListener(this);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LeApplication.getInstance().getDataManager().removeListener(this);
    }

    private void setupList() {
        mListView.setLinearLayoutManager();
        festivals = new ArrayList<>();
        adapter = new FestivalAdapter(getActivity(), festivals, this);
        mListView.setAdapter(adapter);
        // The list starts empty and is filled about one second later by scheduleLoad.
        scheduleLoad();
    }

    private void scheduleLoad() {
        // Each call posts its own runnable, so several calls in a row each run a load after 1000
        // ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadFestivals();
            }
        }, 1000);
    }

    private void loadFestivals() {
        // sortFestivals runs on an io thread, and its result is delivered to the Consumer on the
        // main thread, where the shared list and the adapter are touched.
        Observable.create((ObservableOnSubscribe<Object>) emitter -> sortFestivals(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) {
                        // The raw Object is cast back to the list emitted by sortFestivals.
                        updateList((ArrayList<Festival>) o);
                    }

                    void updateList(ArrayList<Festival> list) {
                        festivals.clear();
                        festivals.addAll(list);
                        adapter.notifyDataSetChanged();
                        // A date handed over in the arguments on first launch is highlighted once.
                        Bundle args = getArguments();
                        // The parcelable under "timeable" is passed to highlightFestival, which
                        // matches it against the rows by id.
                        if (args != null && args.containsKey("timeable")) {
                            highlightFestival(args.getParcelable("timeable"));
                            args.remove("timeable");
                        }
                    }
                });
    }

    // Runs in non-UI thread
    private void sortFestivals(ObservableEmitter<Object> e) {
        ArrayList<Festival> list = LeApplication.getInstance().getDataManager().getFestivals();
        // When getFestivals returns null, e.onNext is skipped and only e.onComplete is called.
        if (list != null) {
            // Sort them by date and remind date.
            Collections.sort(list, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareFestivals((Festival) o1, (Festival) o2);
                }

                // The effective date is the next remind time for a repeating FestivalAdd,
                // otherwise the date; order is ascending.
                int compareFestivals(Festival o1, Festival o2) {
                    // Example: a plain festival dated 200 against a repeating FestivalAdd whose
                    // next remind time is 100 gives diff -100, so 1 is returned and the repeating
                    // one sorts first.
                    long d1 = o1.getDuration();
                    if (o1 instanceof FestivalAdd) {
                        FestivalAdd f = (FestivalAdd) o1;
                        if (f.repeatType != 0) {
                            d1 = f.getNextRemindTime();
                        }
                    }

                    long d2 = o2.getDuration();
                    if (o2 instanceof FestivalAdd) {
                        FestivalAdd f = (FestivalAdd) o2;
                        if (f.repeatType != 0) {
                            d2 = f.getNextRemindTime();
                        }
                    }

                    long diff = d2 - d1;
                    if (diff > 0) {
                        return -1;
                    } else if (diff == 0) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            });

            e.onNext(list);
        }

        // onComplete follows in both branches, so the subscription ends even when nothing was
        // emitted.
        e.onComplete();
    }

    @Override
    public void onDelete(int position) {
        // onPositiveClick looks this festival up again when the user confirms, since a reload may
        // have moved it.
        final Festival festival = festivals.get(position);
        if (festival != null) {
            Analytics.getInstance().logEvent("date_more_delete");
            LeDialog dialog = new LeDialog(getActivity());
            dialog.setPositiveText(R.string.delete);
            dialog.setNegativeText(R.string.cancel);
            dialog.setMessage(R.string.confirm_delete_festival);
            dialog.setListener(new LeDialog.DialogClickListener() {
                @Override
                public void onNegativeClick() {
                    dialog.dismiss();
                }

                @Override
                public void onPositiveClick(String content) {
                    // indexOf returns -1 when a reload has dropped this object; then the data
                    // manager and database are still updated, but no row is removed from the list.
                    int index = festivals.indexOf(festival);
                    LeApplication.getInstance().getDataManager().removeFestival(festival);
                    FestivalManager.deleteFestival(festival.id);

                    if (index >= 0) {
                        festivals.remove(index);
                        adapter.notifyItemRemoved(index);
                    }
                    Analytics.getInstance().logEvent("date_delete_sure");
                }
            });
            dialog.show();
        }
    }

    @OnClick(R.id.add_festival_view)
    public void addFestival() {
        Intent intent = new Intent(getActivity(), AddFestivalActivity.class);
        // 256 is the request code onActivityResult checks for both add and edit.
        startActivityForResult(intent, 256);

        Analytics.getInstance().logEvent("date_page_add");

        StaticInterstitialAdManager.load(getContext(), "YOUR_INTERSTITIAL_PLACEMENT_ID", false);
    }

    @Override
    public void onEdit(int position) {
        // The row is cast to FestivalAdd and sent as the festival_added extra, under the same
        // request code as an add.
        FestivalAdd f = (FestivalAdd) festivals.get(position);
        if (f == null) {
            return;
        }

        Analytics.getInstance().logEvent("date_more_edit");
        Intent intent = new Intent(getActivity(), AddFestivalActivity.class);
        intent.putExtra("festival_added", f);
        startActivityForResult(intent, 256);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The interstitial is shown on every activity result, before the request code is checked.
        StaticInterstitialAdManager.show("YOUR_INTERSTITIAL_PLACEMENT_ID");

        if (requestCode == 256) {
            if (resultCode == Activity.RESULT_OK) {
                // Add result
                // Update list.
                if (data != null) {
                    // The extras festival_saved_is_add and festival_saved tell an add from an edit
                    // and carry the saved festival.
                    boolean isAdd = data.getBooleanExtra("festival_saved_is_add", false);
                    FestivalAdd f = data.getParcelableExtra("festival_saved");

                    if (isAdd) {
                        // Calculate the position of new added festival.
                        int count = festivals.size();
                        // The index defaults to the end of the list, which is used when no row has
                        // a later date.
                        int index = count;
                        // Dates as in compareFestivals: a repeating FestivalAdd counts its next
                        // remind time, every other row its date.
                        long newDate = f.repeatType != 0 ? f.getNextRemindTime() : f.getDuration();
                        for (int i = 0; i < festivals.size(); i++) {
                            Festival fes = festivals.get(i);
                            long d = fes.getDuration();
                            if (fes instanceof FestivalAdd && ((FestivalAdd) fes).repeatType != 0) {
                                FestivalAdd fa = (FestivalAdd) fes;
                                d = fa.getNextRemindTime();
                            }

                            // Strict less-than places a new festival after rows with an equal
                            // date: dates 10, 20, 30 with a new date of 25 give index 2, and a new
                            // date of 35 keeps index 3.
                            if (newDate < d) {
                                index = i;
                                break;
                            }
                        }

                        festivals.add(index, f);

                        LeApplication.getInstance().getDataManager().addFestival(f);

                        // Notify UI and scroll to the new item
                        adapter.notifyItemInserted(index);

                        // scrollPosition is a final copy of index so the posted runnable can
                        // capture it.
                        final int scrollPosition = index;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mListView.smoothScrollToPosition(scrollPosition);
                            }
                        }, 60);
                    } else {
                        // Edit result
                        // Remove the festival and add it again
                        for (Festival temp : festivals) {
                            // Rows are matched by id; the edited copy is shown expanded only
                            // when an old row is found and removed.
                            if (temp instanceof FestivalAdd && f.id.equals(((FestivalAdd) temp).id)) {
                                f.showDetail = true;
                                festivals.remove(temp);
                                break;
                            }
                        }

                        // The data manager is updated even when no matching row was found, and the
                        // edited festival is appended either way.
                        LeApplication.getInstance().getDataManager().replaceFestival(f);

                        festivals.add(f);
                        // Re-sorting with the static compareFestivals uses the same effective-date
                        // order as the load, so the appended row moves into place;
                        // Collections.sort is stable, so equal dates keep their list order.
                        Collections.sort(festivals, (o1, o2) -> compareFestivals(o1, o2));

                        adapter.notifyDataSetChanged();
                    }

                    ((BaseActivity) (getActivity())).hideKeyboard();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns a negative value when o1's effective date is earlier, where a repeating FestivalAdd
     * uses getNextRemindTime and every other row uses getDuration, the same order as the
     * comparator in sortFestivals.
     */
    private static int compareFestivals(Festival o1, Festival o2) {
        long d1 = o1.getDuration();
        if (o1 instanceof FestivalAdd) {
            FestivalAdd f = (FestivalAdd) o1;
            if (f.repeatType != 0) {
                d1 = f.getNextRemindTime();
            }
        }

        long d2 = o2.getDuration();
        if (o2 instanceof FestivalAdd) {
            FestivalAdd f = (FestivalAdd) o2;
            if (f.repeatType != 0) {
                d2 = f.getNextRemindTime();
            }
        }

        long diff = d2 - d1;
        if (diff > 0) {
            return -1;
        } else if (diff == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onDataChanged() {
        // adapter is only set in setupList, so a data change before the list is set up schedules
        // no load.
        if (adapter != null) {
            scheduleLoad();
        }
    }

    /**
     * With no id match, nothing scrolls; only FestivalAdd rows are expanded (showDetail) and get a
     * rebind.
     */
    public void highlightFestival(Timeable t) {
        // index advances with the loop, so it equals the adapter position of the matched row.
        int index = 0;
        for (Festival f : festivals) {
            if (f.id.equals(t.id)) {
                mListView.smoothScrollToPosition(index);
                if (f instanceof FestivalAdd) {
                    ((FestivalAdd) f).showDetail = true;
                    adapter.notifyItemChanged(index);
                }
                break;
            }
            index++;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
