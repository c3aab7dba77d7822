/*
 * Represents one live channel as a Realm database row that can also be passed between Android
 * components as a Parcelable. Every public getter and setter goes through the realmGet$/realmSet$
 * accessor pair for its field, so a Realm proxy subclass can intercept reads and writes.
 * fromM3UItem builds an unmanaged instance from a parsed playlist entry and derives the stream id
 * from the stream URL. The Parcel constructor and writeToParcel must keep the same field order.
 */
package com.torratro.ro.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;
import io.realm.iptv_player_pro_models_EPGChannelRealmProxyInterface;

import java.util.Random;

import m3u.iptv.parser.M3UItem;

public class EPGChannel extends RealmObject implements Parcelable, iptv_player_pro_models_EPGChannelRealmProxyInterface {

    /**
     * Primary key of the Realm row; fromM3UItem never sets it, so channels built there all start
     * with 0.
     */
    @PrimaryKey
    private int num;
    private String name;
    private String category_name;
    private String stream_type;
    private int stream_id;
    private int previous_id;
    private String stream_icon;
    private String epg_channel_id;
    private String category_id;
    private int tv_archive;
    private String cmd;
    private String url;
    /**
     * The flags is_favorite, is_selected and is_lock and the field selected_time are kept on the
     * row alongside the channel data; of these, only selected_time is left out of the Parcel.
     */
    private boolean is_favorite;
    private boolean is_selected;
    private boolean is_lock;
    private long selected_time;

    /**
     * Required no-argument constructor; when this object is a RealmObjectProxy, the object context
     * is injected before any field is touched.
     */
    public EPGChannel() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a mismatch would shift every
     * later value. category_name, url and selected_time are not in the parcel, so they come back
     * as null or 0.
     */
    protected EPGChannel(Parcel in) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$num(in.readInt());
        realmSet$stream_id(in.readInt());
        realmSet$previous_id(in.readInt());
        realmSet$name(in.readString());
        realmSet$stream_type(in.readString());
        realmSet$stream_icon(in.readString());
        realmSet$epg_channel_id(in.readString());
        realmSet$category_id(in.readString());
        realmSet$tv_archive(in.readInt());
        // Booleans travel as one byte each, and any non-zero byte is read as true.
        realmSet$is_favorite(in.readByte() != 0);
        realmSet$is_selected(in.readByte() != 0);
        realmSet$is_lock(in.readByte() != 0);
        realmSet$cmd(in.readString());
    }

    /**
     * Lets Android recreate instances from a Parcel through the protected constructor.
     */
    public static final Creator<EPGChannel> CREATOR = new Creator<EPGChannel>() {
        @Override
        public EPGChannel createFromParcel(Parcel in) {
            return new EPGChannel(in);
        }

        @Override
        public EPGChannel[] newArray(int size) {
            return new EPGChannel[size];
        }
    };

    /**
     * Turns a null category_id into an empty string, so callers can compare or concatenate without
     * a null check; getCmd does the same for cmd, while the other String getters return null as
     * stored.
     */
    public String getCategory_id() {
        if (realmGet$category_id() == null) {
            return "";
        } else {
            return realmGet$category_id();
        }
    }

    public String getCategory_name() {
        return realmGet$category_name();
    }

    public String getCmd() {
        if (realmGet$cmd() == null) {
            return "";
        } else {
            return realmGet$cmd();
        }
    }

    public String getEpg_channel_id() {
        return realmGet$epg_channel_id();
    }

    public String getName() {
        return realmGet$name();
    }

    public int getNum() {
        return realmGet$num();
    }

    public int getPrevious_id() {
        return realmGet$previous_id();
    }

    public long getSelected_time() {
        return realmGet$selected_time();
    }

    public String getStream_icon() {
        return realmGet$stream_icon();
    }

    public int getStream_id() {
        return realmGet$stream_id();
    }

    public String getStream_type() {
        return realmGet$stream_type();
    }

    public int getTv_archive() {
        return realmGet$tv_archive();
    }

    public String getUrl() {
        return realmGet$url();
    }

    public boolean isIs_favorite() {
        return realmGet$is_favorite();
    }

    public boolean isIs_lock() {
        return realmGet$is_lock();
    }

    public boolean isIs_selected() {
        return realmGet$is_selected();
    }

    public void setCategory_id(String category_id) {
        realmSet$category_id(category_id);
    }

    public void setCategory_name(String category_name) {
        realmSet$category_name(category_name);
    }

    public void setCmd(String cmd) {
        realmSet$cmd(cmd);
    }

    public void setEpg_channel_id(String epg_channel_id) {
        realmSet$epg_channel_id(epg_channel_id);
    }

    public void setIs_favorite(boolean is_favorite) {
        realmSet$is_favorite(is_favorite);
    }

    public void setIs_lock(boolean is_lock) {
        realmSet$is_lock(is_lock);
    }

    public void setIs_selected(boolean is_selected) {
        realmSet$is_selected(is_selected);
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public void setNum(int num) {
        realmSet$num(num);
    }

    public void setPrevious_id(int previous_id) {
        realmSet$previous_id(previous_id);
    }

    public void setSelected_time(long selected_time) {
        realmSet$selected_time(selected_time);
    }

    public void setStream_icon(String stream_icon) {
        realmSet$stream_icon(stream_icon);
    }

    public void setStream_id(int stream_id) {
        realmSet$stream_id(stream_id);
    }

    public void setStream_type(String stream_type) {
        realmSet$stream_type(stream_type);
    }

    public void setTv_archive(int tv_archive) {
        realmSet$tv_archive(tv_archive);
    }

    public void setUrl(String url) {
        realmSet$url(url);
    }

    @Override
    public String toString() {
        return "Channel{" +
                "num=" + realmGet$num() +
                ", name='" + realmGet$name() + '\'' +
                ", stream_type='" + realmGet$stream_type() + '\'' +
                ", stream_id='" + realmGet$stream_id() + '\'' +
                ", previous_id='" + realmGet$previous_id() + '\'' +
                ", stream_icon='" + realmGet$stream_icon() + '\'' +
                ", epg_channel_id='" + realmGet$epg_channel_id() + '\'' +
                ", category_id='" + realmGet$category_id() + '\'' +
                ", tv_archive='" + realmGet$tv_archive() + '\'' +
                ", cmd='" + realmGet$cmd() + '\'' +
                '}';
    }

    /**
     * No file descriptors are written, so the flags value is 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes num, stream_id, previous_id, name, stream_type, stream_icon, epg_channel_id,
     * category_id, tv_archive, the three flags as bytes, then cmd; a new field must be added at
     * the same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(realmGet$num());
        dest.writeInt(realmGet$stream_id());
        dest.writeInt(realmGet$previous_id());
        dest.writeString(realmGet$name());
        dest.writeString(realmGet$stream_type());
        dest.writeString(realmGet$stream_icon());
        dest.writeString(realmGet$epg_channel_id());
        // Uses the raw accessor, so a null category_id is written as null rather than the empty
        // string getCategory_id would give.
        dest.writeString(realmGet$category_id());
        dest.writeInt(realmGet$tv_archive());
        dest.writeByte((byte) (realmGet$is_favorite() ? 1 : 0));
        dest.writeByte((byte) (realmGet$is_selected() ? 1 : 0));
        dest.writeByte((byte) (realmGet$is_lock() ? 1 : 0));
        dest.writeString(realmGet$cmd());
    }

    /**
     * Returns null if anything in the conversion throws, for example when item is null. Otherwise
     * each field is taken from item only when the item's value is non-empty, and the rest stay at
     * their defaults.
     */
    public static EPGChannel fromM3UItem(M3UItem item) {
        EPGChannel channel;
        try {
            channel = new EPGChannel();
            // A missing or empty group title becomes the fixed name Unnamed Category, so every
            // converted channel has a category name.
            channel.setCategory_name(TextUtils.isEmpty(item.getGroupTitle()) ? "Unnamed Category" : item.getGroupTitle());
            if (!TextUtils.isEmpty(item.getChannelId())) {
                channel.setEpg_channel_id(item.getChannelId());
            }
            if (!TextUtils.isEmpty(item.getChannelName())) {
                channel.setName(item.getChannelName());
            }
            // Without a stream URL neither url nor stream_id is set, so stream_id stays 0.
            if (!TextUtils.isEmpty(item.getStreamURL())) {
                channel.setUrl(item.getStreamURL());
                // Stream id is taken from the URL path; a random id is used when it can't be parsed
                if (channel.getUrl().contains("live")) {
                    try {
                        String idPart = channel.getUrl().split("/")[6];
                        // An extension is cut at the first dot, so 123.ts becomes 123; a segment
                        // without a dot must parse as a whole.
                        if (idPart.contains(".")) {
                            int stream_id = Integer.parseInt(idPart.split("\\.")[0]);
                            channel.setStream_id(stream_id);
                        } else {
                            int stream_id = Integer.parseInt(idPart);
                            channel.setStream_id(stream_id);
                        }
                    } catch (Exception e2) {
                        try {
                            // Random().nextInt() covers the whole int range, negatives included,
                            // and is not tied to the URL, so the same URL converted twice gets
                            // different ids.
                            int stream_id = new Random().nextInt();
                            channel.setStream_id(stream_id);
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                            return null;
                        }
                    }
                } else {
                    try {
                        int stream_id = Integer.parseInt(channel.getUrl().split("/")[5]);
                        channel.setStream_id(stream_id);
                    } catch (Exception e2) {
                        try {
                            int stream_id = new Random().nextInt();
                            channel.setStream_id(stream_id);
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                            return null;
                        }
                    }
                }
            }
            // stream_icon is only set when a logo URL exists; otherwise it stays null.
            if (!TextUtils.isEmpty(item.getLogoURL())) {
                channel.setStream_icon(item.getLogoURL());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return channel;
    }

    /**
     * Each realmGet$ method returns its field directly; the public getters call these instead of
     * the fields, so an override in a Realm proxy subclass applies to them as well.
     */
    @Override
    public String realmGet$category_id() {
        return category_id;
    }

    @Override
    public String realmGet$category_name() {
        return category_name;
    }

    @Override
    public String realmGet$cmd() {
        return cmd;
    }

    @Override
    public String realmGet$epg_channel_id() {
        return epg_channel_id;
    }

    @Override
    public boolean realmGet$is_favorite() {
        return is_favorite;
    }

    @Override
    public boolean realmGet$is_lock() {
        return is_lock;
    }

    @Override
    public boolean realmGet$is_selected() {
        return is_selected;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public int realmGet$num() {
        return num;
    }

    @Override
    public int realmGet$previous_id() {
        return previous_id;
    }

    @Override
    public long realmGet$selected_time() {
        return selected_time;
    }

    @Override
    public String realmGet$stream_icon() {
        return stream_icon;
    }

    @Override
    public int realmGet$stream_id() {
        return stream_id;
    }

    @Override
    public String realmGet$stream_type() {
        return stream_type;
    }

    @Override
    public int realmGet$tv_archive() {
        return tv_archive;
    }

    @Override
    public String realmGet$url() {
        return url;
    }

    /**
     * Each realmSet$ method stores its value with no validation, so null Strings and any int are
     * accepted as given.
     */
    @Override
    public void realmSet$category_id(String value) {
        category_id = value;
    }

    @Override
    public void realmSet$category_name(String value) {
        category_name = value;
    }

    @Override
    public void realmSet$cmd(String value) {
        cmd = value;
    }

    @Override
    public void realmSet$epg_channel_id(String value) {
        epg_channel_id = value;
    }

    @Override
    public void realmSet$is_favorite(boolean value) {
        is_favorite = value;
    }

    @Override
    public void realmSet$is_lock(boolean value) {
        is_lock = value;
    }

    @Override
    public void realmSet$is_selected(boolean value) {
        is_selected = value;
    }

    @Override
    public void realmSet$name(String value) {
        name = value;
    }

    @Override
    public void realmSet$num(int value) {
        num = value;
    }

    @Override
    public void realmSet$previous_id(int value) {
        previous_id = value;
    }

    @Override
    public void realmSet$selected_time(long value) {
        selected_time = value;
    }

    @Override
    public void realmSet$stream_icon(String value) {
        stream_icon = value;
    }

    @Override
    public void realmSet$stream_id(int value) {
        stream_id = value;
    }

    @Override
    public void realmSet$stream_type(String value) {
        stream_type = value;
    }

    @Override
    public void realmSet$tv_archive(int value) {
        tv_archive = value;
    }

    @Override
    public void realmSet$url(String value) {
        url = value;
    }
}
