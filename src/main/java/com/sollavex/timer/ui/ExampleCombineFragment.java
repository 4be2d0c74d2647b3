/*
 * Builds a sample Combine of three 5-second Original timeables run for two rounds, stores it, and
 * hands it to the service bridge when the start view is tapped. The fragment sets itself as the
 * Combine's updateTimer, so progress, per-timeable change and state callbacks arrive here and
 * drive the round, index, remaining-time and gap views. onTimeableChanged shows the gap view and
 * the next onCombineProgress hides it again.
 */
package com.sollavex.timer.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sollavex.timer.LeApplication;
import com.sollavex.timer.R;
import com.sollavex.timer.listener2.CombineListener;
import com.sollavex.timer.db.dao.CombineManager;
import com.sollavex.timer.entity.Combine;
import com.sollavex.timer.entity.Original;
import com.sollavex.timer.entity.Timeable;
import com.sollavex.timer.util.DateUtils;
import com.sollavex.timer.util.IdUtil;
import com.sollavex.timer.util.LogUtil;

import java.util.ArrayList;

public class ExampleCombineFragment extends BaseFragment implements CombineListener {

    @BindView(R.id.combine_example_start) TextView mStartView;
    @BindView(R.id.combine_example_round) TextView mRoundView;
    @BindView(R.id.combine_example_index) TextView mIndexView;
    @BindView(R.id.combine_example_duration) TextView mDurationView;
    @BindView(R.id.combine_example_gap) TextView mGapView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_combine_example, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.combine_example_start)
    void start(View v) {
        Combine c = new Combine();
        // Setting this fragment as updateTimer is what routes the CombineListener callbacks below
        // back to these views.
        c.updateTimer = this;
        // The id gets a serial taken from the current number of stored combines, so it is computed
        // before the insert below.
        c.id = IdUtil.appendSerial("combine", CombineManager.countCombines());
        c.name = "alex";
        c.rounds = 2;

        // Each timeable is bound to the combine id and lasts 5000 ms.
        Original o1 = new Original(c.id, "Swim", 5000L, false, false, null, null, "#ff0000");
        Original o2 = new Original(c.id, "Run", 5000L, false, false, null, null, "#ff00ff");
        Original o3 = new Original(c.id, "Bike", 5000L, false, false, null, null, "#00ff00");

        o1.type = 4;
        o2.type = 4;
        o3.type = 4;

        c.timeables = new ArrayList<>();
        c.timeables.add(o1);
        c.timeables.add(o2);
        c.timeables.add(o3);

        // The insert result and the stored combines are only logged; the start call below runs
        // regardless.
        LogUtil.debug("DEV2", "---r1=" + CombineManager.insertCombine(c));

        // Query
        for (Combine com : CombineManager.queryAllCombines()) {
            LogUtil.debug("DEV2--init ", com.toString());
        }

        LeApplication.getInstance().getServiceBridge().startCombine(c);
    }

    @Override
    public void onCombineProgress(Combine c) {
        LogUtil.debug("ABC456", c.toString());

        // display round
        mRoundView.setText("" + (c.currentRound + 1) + "/" + c.rounds);

        // Round and index are 0-based in the Combine and shown 1-based; the int sum runs before
        // string concatenation, so currentIndex 0 with three timeables shows "1/3", and
        // currentRound 0 of 2 rounds shows "1/2".
        mIndexView.setText(c.currentIndex + 1 + "/" + c.timeables.size());

        Timeable t = c.timeables.get(c.currentIndex);
        mDurationView.setText(DateUtils.formatDuration(t.getRemaining()));

        if (mGapView.getVisibility() != View.GONE) {
            mGapView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTimeableChanged(Combine c, Timeable t) {
        LogUtil.debug("DEV9", "c.id=" + c.id + "," + t.id + "/" + t.duration);

        // Times are whole seconds by integer division, so 3500 ms remaining of 5000 ms shows 3/5;
        // the next timeable's name is appended only when getNextTimeable returns one.
        String tip = "休息一下: " + (t.getRemaining() / 1000L) + "/" + (t.duration / 1000L);
        Timeable next = c.getNextTimeable();
        if (next != null) {
            tip += " Next " + next.name;
        }

        mGapView.setText(tip);

        if (mGapView.getVisibility() != View.VISIBLE) {
            mGapView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCombineStateChanged(Combine c) {
        LogUtil.debug("ABC444", "now state "+c.getState());
    }
}
