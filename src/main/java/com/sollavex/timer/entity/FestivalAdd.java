/*
 * A Festival entry with a reminder schedule. It holds either a one-off time in duration, or a
 * repeating anchor in repeatDuration that is rolled forward by a day, week, month or year while
 * DateUtils.isBeforeToday holds. getDuration, updateRepeatDuration and getNextRemindTime fill a
 * missing timeZone with the device default, and its zone id then converts results through
 * DateUtils. The lead time before a reminder comes from beforeTimes and beforeType, both as
 * milliseconds and as display text. Parcel data continues Festival's layout with the fields
 * declared here.
 */
package com.sollavex.timer.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollavex.timer.config.AdvanceTextMapper;
import com.sollavex.timer.util.DateUtils;
import com.sollavex.timer.util.LogUtil;

import java.util.Calendar;
import java.util.TimeZone;

public class FestivalAdd extends Festival implements Parcelable {
    public String note;
    public long remindTime;
    public long beforeRemindTime;
    public long beforeNoticeTime;
    public int beforeTimes; // 提前量
    public int beforeType; //提前单位
    public int repeatType; // 周期单位
    /**
     * Stored with the zone offset added. updateRepeatDuration strips that offset before stepping,
     * then writes the advanced value back here with the offset restored.
     */
    public long repeatDuration; // 周期
    public boolean showDetail = false;

    /**
     * Scratch Calendar reused by addMonths and addYears. It is not parceled.
     */
    Calendar calendar;

    public FestivalAdd() {
    }

    protected FestivalAdd(Parcel in) {
        super(in);
        note = in.readString();
        remindTime = in.readLong();
        beforeRemindTime = in.readLong();
        beforeNoticeTime = in.readLong();
        beforeTimes = in.readInt();
        beforeType = in.readInt();
        repeatType = in.readInt();
        repeatDuration = in.readLong();
        showDetail = in.readByte() != 0;
    }

    public static final Creator<FestivalAdd> CREATOR = new Creator<FestivalAdd>() {
        @Override
        public FestivalAdd createFromParcel(Parcel in) {
            return new FestivalAdd(in);
        }

        @Override
        public FestivalAdd[] newArray(int size) {
            return new FestivalAdd[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(note);
        dest.writeLong(remindTime);
        dest.writeLong(beforeRemindTime);
        dest.writeLong(beforeNoticeTime);
        dest.writeInt(beforeTimes);
        dest.writeInt(beforeType);
        dest.writeInt(repeatType);
        dest.writeLong(repeatDuration);
        dest.writeByte((byte) (showDetail ? 1 : 0));
    }

    @Override
    public long getPassed() {
        return System.currentTimeMillis();
    }

    /**
     * Sets timeZone to the device's default zone id when missing, before passing duration to
     * DateUtils.adjustForTimeZone, so this call can modify the object.
     */
    @Override
    public long getDuration() {
        if (timeZone == null) {
            timeZone = new FestivalTimeZone();
            timeZone.zoneId = TimeZone.getDefault().getID();
        }
        return DateUtils.adjustForTimeZone(duration, timeZone.zoneId);
    }

    /**
     * Types 1 to 4 step by day, week, month and year. Type 0 returns repeatDuration untouched. Any
     * other value also leaves it as it was, because the offset is subtracted and then added back.
     */
    public long updateRepeatDuration() {
        if (timeZone == null) {
            timeZone = new FestivalTimeZone();
            timeZone.zoneId = TimeZone.getDefault().getID();
        }
        long offset = DateUtils.getTimeZoneOffset(timeZone.zoneId);
        // Stepping works on the offset-free value. For example, with an offset of 3600000, a
        // stored 1000003600000 is stepped from 1000000000000.
        long readDuration = repeatDuration - offset;
        LogUtil.debug("FestivalAdd", "repeatDuration: " + readDuration);
        if (repeatType != 0) {
            switch (repeatType) {
                case 1: {
                    readDuration = addDays(readDuration);
                    break;
                }
                case 2: {
                    readDuration = addWeeks(readDuration);
                    break;
                }
                case 3: {
                    readDuration = addMonths(readDuration);
                    break;
                }
                case 4: {
                    readDuration = addYears(readDuration);
                    break;
                }
            }
            repeatDuration = readDuration + offset;
        }
        return repeatDuration;
    }

    /**
     * A one-off reminder converts duration. A repeating one first advances and stores
     * repeatDuration, so calling this changes that field.
     */
    public long getNextRemindTime() {
        if (timeZone == null) {
            timeZone = new FestivalTimeZone();
            timeZone.zoneId = TimeZone.getDefault().getID();
        }
        if (repeatType == 0) {
            return DateUtils.adjustForTimeZone(duration, timeZone.zoneId);
        } else {
            return DateUtils.adjustForTimeZone(updateRepeatDuration(), timeZone.zoneId);
        }
    }


    /**
     * Advances one calendar month per recursive call until the date is no longer before today.
     * Each step adds a stack frame.
     */
    private long addMonths(long readDuration) {
        LogUtil.debug("FestivalAdd", "month readDuration:" + DateUtils.formatDateTimeMillis(readDuration));
        if (DateUtils.isBeforeToday(readDuration)) {
            calendar = Calendar.getInstance();
            calendar.setTimeInMillis(readDuration);
            int month = calendar.get(Calendar.MONTH);
            int year = calendar.get(Calendar.YEAR);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // December rolls to January of the next year because Calendar months run from 0 to 11.
            if (month == Calendar.DECEMBER) {
                month = Calendar.JANUARY;
                year++;
            }else {
                month++;
            }
            // set(year, month, day) keeps the time of day, and the default lenient Calendar rolls
            // an overflowing day forward. For example, January 31 becomes March 3 in a non-leap
            // year, and the next step starts from that date.
            calendar.set(year, month, day);
            return addMonths(calendar.getTimeInMillis());
        } else {
            return readDuration;
        }
    }

    /**
     * Adds one year per recursive step. A February 29 start lands on March 1 in a following
     * non-leap year under lenient Calendar handling.
     */
    private long addYears(long readDuration) {
        LogUtil.debug("FestivalAdd", "year readDuration:" + DateUtils.formatDateTimeMillis(readDuration));
        if (DateUtils.isBeforeToday(readDuration)) {
            int oldYear;
            calendar = Calendar.getInstance();
            calendar.setTimeInMillis(readDuration);
            int month = calendar.get(Calendar.MONTH);
            oldYear = calendar.get(Calendar.YEAR);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            calendar.set(oldYear + 1, month, day);

            return addYears(calendar.getTimeInMillis());
        } else {
            return readDuration;
        }
    }

    /**
     * Adds DateUtils.MILLIS_PER_DAY per recursive call, so a date far behind takes one call per
     * day. addWeeks below works the same way with MILLIS_PER_WEEK.
     */
    private long addDays(long readDuration) {
        LogUtil.debug("FestivalAdd", "day readDuration:" + DateUtils.formatDateTimeMillis(readDuration));
        if (DateUtils.isBeforeToday(readDuration)) {
            return addDays(readDuration + DateUtils.MILLIS_PER_DAY);
        } else {
            return readDuration;
        }
    }

    private long addWeeks(long readDuration) {
        LogUtil.debug("FestivalAdd", "week readDuration:" + DateUtils.formatDateTimeMillis(readDuration));
        if (DateUtils.isBeforeToday(readDuration)) {
            return addWeeks(readDuration + DateUtils.MILLIS_PER_WEEK);
        } else {
            return readDuration;
        }
    }

    /**
     * Subtracts the lead time from repeatDuration, not duration. It reads timeZone.zoneId
     * directly, so timeZone must already be set, as the lazy fills above ensure once one of them
     * has run.
     */
    public long getBeforeRemindTime() {
        return DateUtils.adjustForTimeZone(repeatDuration - getBeforeMillis(), timeZone.zoneId);
    }

    /**
     * Multiplies a unit by beforeTimes. Type 1 is 60000 ms, 2 is 3600000 ms, 3 is a day and 4 is a
     * week, so type 2 with a count of 3 gives 10800000. A zero type or count, or an unknown type,
     * gives 0.
     */
    private long getBeforeMillis() {
        if (beforeType == 0 || beforeTimes == 0) {
            return 0;
        }
        long time = 0;
        switch (beforeType) {
            case 1: {
                time = 60000L;
                break;
            }
            case 2: {
                time = 3600000L;
                break;
            }
            case 3: {
                time = DateUtils.MILLIS_PER_DAY;
                break;
            }
            case 4: {
                time = DateUtils.MILLIS_PER_WEEK;
                break;
            }
        }
        return time * beforeTimes;
    }

    /**
     * Only another FestivalAdd can be equal, and then by id alone. The name match in
     * Festival.equals does not apply here.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof FestivalAdd) {
            if (obj == this) {
                return true;
            } else {
                return ((FestivalAdd) obj).id.equals(id);
            }
        }
        return false;
    }

    /**
     * With no lead time, the mapper's text for beforeType stands alone. Otherwise the count is
     * prefixed, as in "3 " followed by the unit text.
     */
    public String getBeforeText() {
        if (beforeType == 0 || beforeTimes == 0) {
            return AdvanceTextMapper.getAdvanceText(beforeType);
        }
        return beforeTimes + " " + AdvanceTextMapper.getAdvanceText(beforeType);
    }

    @Override
    public String toString() {
        return "FestivalAdd{" +
                "note='" + note + '\'' +
                ", remindTime=" + remindTime +
                ", beforRemindTime=" + beforeRemindTime +
                ", beforNoticeTime=" + beforeNoticeTime +
                ", beforeTimes=" + beforeTimes +
                ", beforeType=" + beforeType +
                ", repeatType=" + repeatType +
                ", repeatDuration=" + repeatDuration +
                ", showDetail=" + showDetail +
                ", timeZone=" + timeZone +
                ", localName='" + localName + '\'' +
                ", chineseName='" + chineseName + '\'' +
                ", color='" + color + '\'' +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", duration=" + duration +
                ", passed=" + passed +
                ", state=" + state +
                ", sound=" + sound +
                ", vibrate=" + vibrate +
                ", type=" + type +
                '}';
    }
}
