// Stand-in for the M3U parser library's M3UItem: a small working replacement, written for this
// project; only the members the app calls. One playlist entry as M3UParser reads it: the name
// after the comma of its #EXTINF line, its tvg-id, tvg-logo and group-title attributes, and the
// URL line that follows. A value the entry does not carry stays null.
package m3u.iptv.parser;

public class M3UItem {

    private String channelName;
    private String channelId;
    private String logoURL;
    private String groupTitle;
    private String streamURL;

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getLogoURL() {
        return logoURL;
    }

    public void setLogoURL(String logoURL) {
        this.logoURL = logoURL;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    public String getStreamURL() {
        return streamURL;
    }

    public void setStreamURL(String streamURL) {
        this.streamURL = streamURL;
    }
}
