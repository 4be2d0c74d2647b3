/*
 * Shows the festival calendar list, where each row is either a fixed festival or a user-added
 * FestivalAdd with extra details. bindItem picks which parts of one shared row layout to show
 * based on the entry's type. Added entries get the next reminder date and time, a note, time zone,
 * advance and repeat texts, and an expandable detail panel. Fixed entries show only a name and a
 * date. Tapping the colour strip flips the FestivalAdd's showDetail flag in the shared list and
 * redraws the row, and edit and delete taps pass the current position to FestivalActionListener.
 */
package com.sollavex.timer.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollavex.timer.R;
import com.sollavex.timer.analytics.Analytics;
import com.sollavex.timer.config.AdvanceTextMapper;
import com.sollavex.timer.entity.Festival;
import com.sollavex.timer.entity.FestivalAdd;
import com.sollavex.timer.util.DateUtils;
import com.sollavex.timer.view.FestivalTimerTextView;
import com.sollavex.timer.view.LeColorCircle;
import com.sollavex.timer.view.LeRecyclerView;
import com.sollavex.timer.view.LeRecyclerView.BaseViewHolder;

import java.util.ArrayList;

/**
 * 节日日历列表适配器
 */
public class FestivalAdapter extends LeRecyclerView.BaseAdapter {

    private final Context context;

    /**
     * Used as passed in and not copied; showDetail toggles are written straight into its
     * FestivalAdd elements.
     */
    private final ArrayList<Festival> festivals;

    /**
     * Receives the adapter position of the tapped row, not the festival object.
     */
    private final FestivalActionListener actionListener;

    public interface FestivalActionListener {
        void onDelete(int position);

        void onEdit(int position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder) holder, position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItem(parent, viewType);
    }

    /**
     * One holder type serves both kinds of row, so bindItem sets the visibility of each part on
     * every bind because holders are reused between kinds.
     */
    class FestivalViewHolder extends BaseViewHolder {
        public TextView dateView;
        public View colorLayout;
        public TextView defaultNameView;
        public FestivalTimerTextView leftTimeView;
        public View moreDetailView;
        public View addedLayout;
        public View moreLayout;
        public TextView addedNameView;
        public TextView addedTimeView;
        public TextView noteView;
        public TextView timeZoneView;
        public TextView timeSetView;
        public TextView remindBeforeView;
        public TextView repeatView;
        public TextView deleteView;
        public TextView editView;
        public View topLine;
        public LeColorCircle colorCircle;
        private AppCompatImageView moreIcon;

        public FestivalViewHolder(View itemView) {
            super(itemView);
            dateView = (TextView) itemView.findViewById(R.id.date_text_view);
            colorLayout = itemView.findViewById(R.id.item_color_layout);
            defaultNameView = (TextView) itemView.findViewById(R.id.item_festival_default_name);
            leftTimeView = (FestivalTimerTextView) itemView.findViewById(R.id.item_left_time);
            moreDetailView = itemView.findViewById(R.id.item_more_detail);
            addedLayout = itemView.findViewById(R.id.added_festival_layout);
            addedNameView = (TextView) itemView.findViewById(R.id.item_added_name);
            addedTimeView = (TextView) itemView.findViewById(R.id.item_added_time_real);
            moreLayout = itemView.findViewById(R.id.item_more_layout);
            noteView = (TextView) itemView.findViewById(R.id.item_text_note);
            timeZoneView = (TextView) itemView.findViewById(R.id.item_text_time_zone);
            timeSetView = (TextView) itemView.findViewById(R.id.item_text_time_set);
            remindBeforeView = (TextView) itemView.findViewById(R.id.item_text_remind_before);
            repeatView = (TextView) itemView.findViewById(R.id.item_text_repeat);
            deleteView = (TextView) itemView.findViewById(R.id.item_festival_delete);
            editView = (TextView) itemView.findViewById(R.id.item_festival_edit);
            topLine = itemView.findViewById(R.id.item_top_line);
            colorCircle = (LeColorCircle) itemView.findViewById(R.id.item_dot);
            moreIcon = (AppCompatImageView) itemView.findViewById(R.id.more_iv);
        }
    }

    public FestivalAdapter(Context context, ArrayList<Festival> festivals,
                           FestivalActionListener actionListener) {
        this.context = context;
        this.festivals = festivals;
        this.actionListener = actionListener;
    }

    @Override
    public BaseViewHolder createItem(ViewGroup parent, int viewType) {
        return new FestivalViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_festival, parent, false));
    }

    @Override
    public void bindItem(BaseViewHolder vh, int position) {
        FestivalViewHolder fvh = (FestivalViewHolder) vh;
        Festival festival = festivals.get(position);
        // Decides which half of the layout is shown and whether edit, delete and toggle listeners
        // are attached.
        boolean isAdded = festival instanceof FestivalAdd;
        // The divider above a row is hidden only for the first row, so no line appears above the
        // top entry.
        if (position == 0) {
            fvh.topLine.setVisibility(View.GONE);
        } else {
            fvh.topLine.setVisibility(View.VISIBLE);
        }

        fvh.leftTimeView.setFestival(festival);

        // A null or empty color falls back to bg_festival_default for both the dot and the strip;
        // otherwise the string must be one Color.parseColor accepts, or binding throws
        // IllegalArgumentException.
        if (TextUtils.isEmpty(festival.color)) {
            fvh.colorCircle
                    .setColor(context.getResources().getColor(R.color.bg_festival_default));
            fvh.colorLayout
                    .setBackgroundColor(context.getResources().getColor(R.color.bg_festival_default));
        } else {
            fvh.colorCircle.setColor(Color.parseColor(festival.color));
            fvh.colorLayout.setBackgroundColor(Color.parseColor(festival.color));
        }
        // The dot radius comes from a dimension resource already in pixels, so no density
        // conversion is done here.
        fvh.colorCircle.setRadius(
                context.getResources().getDimensionPixelSize(R.dimen.view_circle_default_size));

        if (isAdded) {
            // For added entries the date, the time and the set-time text are all derived from the
            // next reminder time, not from a stored date.
            fvh.dateView
                    .setText(DateUtils.formatDateWithWeekday(((FestivalAdd) festival).getNextRemindTime()));
            fvh.addedLayout.setVisibility(View.VISIBLE);
            fvh.moreDetailView.setVisibility(View.VISIBLE);
            fvh.defaultNameView.setVisibility(View.GONE);
            // An untitled entry shows the festival_no_title string instead of a blank name.
            if (TextUtils.isEmpty(festival.name)) {
                fvh.addedNameView
                        .setText(context.getResources().getString(R.string.festival_no_title));
            } else {
                fvh.addedNameView.setText(festival.name);
            }
            fvh.addedTimeView
                    .setText(DateUtils.formatTime(((FestivalAdd) festival).getNextRemindTime()));
            // A null or empty note is passed as "" so the formatted note line never shows the word
            // null.
            fvh.noteView.setText(String.format(context.getString(R.string.note_data),
                    TextUtils.isEmpty(((FestivalAdd) festival).note) ? ""
                            : ((FestivalAdd) festival).note));


            // The first three characters of the short name are dropped and the rest is appended to
            // the zone name. For example, "UTC+5" adds "+5". A short name of three characters or
            // fewer shows an empty zone. A non-null timeZone must have a non-null short name.
            if (festival.timeZone != null && festival.timeZone.shortName.length() > 3) {
                String zoneName = festival.timeZone.name;
                zoneName += festival.timeZone.shortName.substring(3);
                fvh.timeZoneView
                        .setText(String.format(context.getString(R.string.time_zone_data), zoneName));
            } else {
                fvh.timeZoneView
                        .setText(String.format(context.getString(R.string.time_zone_data), ""));
            }
            fvh.timeSetView.setText(String.format(context.getResources().getString(R.string.time_data),
                    DateUtils.formatSetTime(((FestivalAdd) festival).getNextRemindTime())));

            // The advance text comes from the entry itself and is inserted into the before_data
            // format.
            String advanceText = ((FestivalAdd) festival).getBeforeText();

            fvh.remindBeforeView
                    .setText(String.format(context.getString(R.string.before_data), advanceText));
            // repeatType 0 hides the repeat line; any other value is turned into text by
            // AdvanceTextMapper.getRepeatText.
            if (((FestivalAdd) festival).repeatType == 0) {
                fvh.repeatView.setVisibility(View.GONE);
            } else {
                fvh.repeatView.setVisibility(View.VISIBLE);
                String repeatText = AdvanceTextMapper.getRepeatText(((FestivalAdd) festival).repeatType);
                fvh.repeatView.setText(String.format(context.getString(R.string.repeat_data), repeatText));

            }

            // showDetail drives both the panel's visibility and the arrow icon, so the two always
            // match after a bind.
            if (((FestivalAdd) festival).showDetail) {
                fvh.moreLayout.setVisibility(View.VISIBLE);
                fvh.moreIcon.setImageResource(R.drawable.ic_pack_up);
            } else {
                fvh.moreLayout.setVisibility(View.GONE);
                fvh.moreIcon.setImageResource(R.drawable.ic_develop);
            }

            fvh.colorLayout.setTag(festival);
            // Listeners are created on each bind and keep the holder, so every tap looks up the
            // row's position at the moment it happens.
            fvh.colorLayout.setOnClickListener(new MoreToggleClickListener(this, fvh));
            fvh.editView.setOnClickListener(new EditClickListener(this, fvh));
            fvh.deleteView.setOnClickListener(new DeleteClickListener(this, fvh));
        } else {
            // Fixed festivals show only the default name and the date, with every added-entry part
            // hidden.
            fvh.addedLayout.setVisibility(View.GONE);
            fvh.defaultNameView.setVisibility(View.VISIBLE);
            fvh.moreLayout.setVisibility(View.GONE);
            fvh.moreDetailView.setVisibility(View.GONE);
            // localName is preferred, and name is used when it is empty.
            fvh.defaultNameView.setText(TextUtils.isEmpty(festival.localName) ? festival.name : festival.localName);
            // The date of a fixed festival comes from getDuration rather than from a reminder
            // time.
            fvh.dateView
                    .setText(DateUtils.formatDateWithWeekday(festival.getDuration()));
        }
    }

    @Override
    public int getItemCount() {
        return festivals == null ? 0 : festivals.size();
    }

    private static class MoreToggleClickListener implements View.OnClickListener {

        private FestivalAdapter adapter;
        private FestivalViewHolder holder;

        private MoreToggleClickListener(FestivalAdapter adapter, FestivalViewHolder holder) {
            this.adapter = adapter;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            if (adapter.festivals == null) {
                return;
            }

            int position = holder.getAdapterPosition();
            // getAdapterPosition returns a negative value when the holder no longer has a position
            // in the adapter, and the tap is dropped then.
            if (position < 0) {
                return;
            }

            Festival festival = adapter.festivals.get(position);
            // Fixed festivals have no detail panel, so taps on them return before the analytics
            // event is logged.
            if (!(festival instanceof FestivalAdd)) {
                return;
            }
            // Logged only for taps that actually toggle a panel.
            Analytics.getInstance().logEvent("date_page_more");

            ((FestivalAdd) adapter.festivals.get(position)).showDetail =
                    !((FestivalAdd) adapter.festivals.get(position)).showDetail;
            // Redrawing only this row rebinds it with the new panel visibility and arrow icon.
            adapter.notifyItemChanged(position);
        }
    }

    private static class EditClickListener implements View.OnClickListener {

        private FestivalAdapter adapter;
        private FestivalViewHolder holder;

        private EditClickListener(FestivalAdapter adapter, FestivalViewHolder holder) {
            this.adapter = adapter;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            if (adapter.festivals == null) {
                return;
            }

            int position = holder.getAdapterPosition();
            // A negative position means the row cannot be matched to an entry, so no edit is
            // reported.
            if (position < 0) {
                return;
            }
            adapter.actionListener.onEdit(position);
        }
    }

    private static class DeleteClickListener implements View.OnClickListener {

        private FestivalAdapter adapter;
        private FestivalViewHolder holder;

        private DeleteClickListener(FestivalAdapter adapter, FestivalViewHolder holder) {
            this.adapter = adapter;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            if (adapter.festivals == null) {
                return;
            }

            int position = holder.getAdapterPosition();
            // Same position check as for edit, so the listener is never given a negative index.
            if (position < 0) {
                return;
            }
            adapter.actionListener.onDelete(position);
        }
    }

}
