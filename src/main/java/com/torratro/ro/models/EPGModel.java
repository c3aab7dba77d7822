/*
 * Holds one programme-guide entry (title, description, channel id, and start and end times) as a
 * Realm-persisted object that can also pass between Android components as a Parcelable. Every
 * public getter and setter goes through a matching realmGet$/realmSet$ method, so a Realm proxy
 * subclass can redirect reads and writes to the stored row while a plain instance uses the fields.
 * writeToParcel and the Parcel constructor must keep the same field order. getDuration, isCurrent
 * and getProgress treat start_time and end_time as epoch milliseconds, because isCurrent and
 * getProgress compare them with System.currentTimeMillis.
 */
package com.torratro.ro.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.torratro.ro.utils.Utils;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.iptv_player_pro_models_EPGModelRealmProxyInterface;

public class EPGModel extends RealmObject implements Parcelable, iptv_player_pro_models_EPGModelRealmProxyInterface {

    private long uid;
    private String connection_id;
    private String programme_title;
    private String programme_desc;
    private String epg_channel_id;
    /**
     * The string times startTime/endTime and the numeric start_time/end_time are stored
     * separately, and no setter updates one pair from the other. The time calculations below read
     * only the long pair, so a caller must keep both pairs in step.
     */
    private String startTime;
    private String endTime;
    private long start_time;
    private long end_time;
    /**
     * selected is carried through the Parcel but is left out of toString.
     */
    private boolean selected;

    public EPGModel() {
        // A Realm proxy subclass needs its object context injected before any accessor runs; a
        // plain instance made with new skips this.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    protected EPGModel(Parcel in) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Fields are read in exactly the order writeToParcel writes them: uid, the six strings,
        // the two longs, then the selected byte. Reordering either side shifts every later value
        // into the wrong field.
        realmSet$uid(in.readLong());
        realmSet$connection_id(in.readString());
        realmSet$programme_title(in.readString());
        realmSet$programme_desc(in.readString());
        realmSet$epg_channel_id(in.readString());
        realmSet$startTime(in.readString());
        realmSet$endTime(in.readString());
        realmSet$start_time(in.readLong());
        realmSet$end_time(in.readLong());
        // A byte of 0 means false and any other value means true, matching the 1/0 written by
        // writeToParcel.
        realmSet$selected(in.readByte() != 0);
    }

    public int getDuration() {
        // Gives the minutes between start and end, truncated by integer division. Start 0 and end
        // 5,400,000 ms gives 90, and a 119,999 ms gap gives 1. An end before the start gives zero
        // or a negative count.
        return (int) ((getEnd_time() - getStart_time()) / 1000 / 60);
    }

    public String getConnection_id() {
        return realmGet$connection_id();
    }

    public String getEndTime() {
        return realmGet$endTime();
    }

    public long getEnd_time() {
        return realmGet$end_time();
    }

    public String getEpg_channel_id() {
        return realmGet$epg_channel_id();
    }

    public String getProgramme_desc() {
        return realmGet$programme_desc();
    }

    public String getProgramme_title() {
        return realmGet$programme_title();
    }

    public String getStartTime() {
        return realmGet$startTime();
    }

    public long getStart_time() {
        return realmGet$start_time();
    }

    public long getUid() {
        return realmGet$uid();
    }

    public boolean isSelected() {
        return realmGet$selected();
    }

    public void setConnection_id(String connection_id) {
        realmSet$connection_id(connection_id);
    }

    public void setEndTime(String endTime) {
        realmSet$endTime(endTime);
    }

    public void setEnd_time(long end_time) {
        realmSet$end_time(end_time);
    }

    public void setEpg_channel_id(String epg_channel_id) {
        realmSet$epg_channel_id(epg_channel_id);
    }

    public void setProgramme_desc(String programme_desc) {
        realmSet$programme_desc(programme_desc);
    }

    public void setProgramme_title(String programme_title) {
        realmSet$programme_title(programme_title);
    }

    public void setSelected(boolean selected) {
        realmSet$selected(selected);
    }

    public void setStartTime(String startTime) {
        realmSet$startTime(startTime);
    }

    public void setStart_time(long start_time) {
        realmSet$start_time(start_time);
    }

    public void setUid(long uid) {
        realmSet$uid(uid);
    }

    /**
     * These realmGet$/realmSet$ methods touch the fields directly. A Realm proxy overrides them,
     * which is why the public accessors above call them instead of reading the fields.
     */
    public String realmGet$connection_id() {
        return this.connection_id;
    }

    public String realmGet$endTime() {
        return this.endTime;
    }

    public long realmGet$end_time() {
        return this.end_time;
    }

    public String realmGet$epg_channel_id() {
        return this.epg_channel_id;
    }

    public String realmGet$programme_desc() {
        return this.programme_desc;
    }

    public String realmGet$programme_title() {
        return this.programme_title;
    }

    public boolean realmGet$selected() {
        return this.selected;
    }

    public String realmGet$startTime() {
        return this.startTime;
    }

    public long realmGet$start_time() {
        return this.start_time;
    }

    public long realmGet$uid() {
        return this.uid;
    }

    public void realmSet$connection_id(String connection_id) {
        this.connection_id = connection_id;
    }

    public void realmSet$endTime(String endTime) {
        this.endTime = endTime;
    }

    public void realmSet$end_time(long end_time) {
        this.end_time = end_time;
    }

    public void realmSet$epg_channel_id(String epg_channel_id) {
        this.epg_channel_id = epg_channel_id;
    }

    public void realmSet$programme_desc(String programme_desc) {
        this.programme_desc = programme_desc;
    }

    public void realmSet$programme_title(String programme_title) {
        this.programme_title = programme_title;
    }

    public void realmSet$selected(boolean selected) {
        this.selected = selected;
    }

    public void realmSet$startTime(String startTime) {
        this.startTime = startTime;
    }

    public void realmSet$start_time(long start_time) {
        this.start_time = start_time;
    }

    public void realmSet$uid(long uid) {
        this.uid = uid;
    }

    /**
     * Joins the two times, each formatted by Utils.formatClock, with " - ".
     */
    public String getProgramTime() {
        return Utils.formatClock(getStart_time(), true) + " - " + Utils.formatClock(getEnd_time(), true);
    }

    public boolean isCurrent() {
        long now = System.currentTimeMillis();

        // Both ends are inclusive, so a programme whose end_time equals the current millisecond
        // still counts as current.
        return now >= getStart_time() && now <= getEnd_time();
    }

    public int getProgress() {
        // Gives the percentage elapsed: start 1,000, end 3,000 and now 2,000 gives (1,000 × 100) /
        // 2,000 = 50. The result is not clamped, so it is negative before the start and above 100
        // after the end. Equal start and end times make the long division throw
        // ArithmeticException.
        return (int) ((System.currentTimeMillis() - getStart_time()) * 100 / (getEnd_time() - getStart_time()));
    }

    @Override
    public String toString() {
        // Reads through realmGet$ rather than the fields, so a Realm proxy prints its stored
        // values.
        return "EPGModel{" +
                "uid=" + realmGet$uid() +
                ", connection_id=" + realmGet$connection_id() +
                ", programme_title='" + realmGet$programme_title() + '\'' +
                ", programme_desc='" + realmGet$programme_desc() + '\'' +
                ", epg_channel_id='" + realmGet$epg_channel_id() + '\'' +
                ", startTime='" + realmGet$startTime() + '\'' +
                ", endTime='" + realmGet$endTime() + '\'' +
                ", start_time=" + realmGet$start_time() +
                ", end_time=" + realmGet$end_time() +
                '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(realmGet$uid());
        dest.writeString(realmGet$connection_id());
        dest.writeString(realmGet$programme_title());
        dest.writeString(realmGet$programme_desc());
        dest.writeString(realmGet$epg_channel_id());
        dest.writeString(realmGet$startTime());
        dest.writeString(realmGet$endTime());
        dest.writeLong(realmGet$start_time());
        dest.writeLong(realmGet$end_time());
        dest.writeByte((byte) (realmGet$selected() ? 1 : 0));
    }

    /**
     * Android uses this creator to rebuild entries from a Parcel through the Parcel constructor,
     * and to allocate arrays of them.
     */
    public static final Creator<EPGModel> CREATOR = new Creator<EPGModel>() {
        @Override
        public EPGModel createFromParcel(Parcel in) {
            return new EPGModel(in);
        }

        @Override
        public EPGModel[] newArray(int size) {
            return new EPGModel[size];
        }
    };
}
