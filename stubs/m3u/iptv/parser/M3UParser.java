// Stand-in for the M3U parser library: a small working replacement, written for this project.
// Reads an extended M3U playlist (UTF-8):
// <pre>
// #EXTM3U
// #EXTINF:-1 tvg-id="news24.uk" tvg-logo="http://host/101.png" group-title="News",News 24
// http://host/live/user/pass/101.ts
// </pre>
// Each #EXTINF line starts an item: its tvg-id, tvg-logo and group-title attributes and the name
// after the first comma outside quotes. The next line that is neither empty nor a comment is the
// item's URL and ends it. A URL line without an #EXTINF before it gives an item with only a URL.
// Other lines starting with '#' (the #EXTM3U header included) are skipped.
package m3u.iptv.parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class M3UParser {

    private static final Pattern ATTRIBUTE = Pattern.compile("([\\w-]+)=\"([^\"]*)\"");

    /** Parses the whole stream; the caller closes it. */
    public List<M3UItem> parse(InputStream in) throws IOException {
        List<M3UItem> items = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        M3UItem item = null;
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.replace("\uFEFF", "").trim();
            if (line.isEmpty()) {
                continue;
            }
            if (line.startsWith("#EXTINF:")) {
                item = parseExtInf(line);
            } else if (!line.startsWith("#")) {
                if (item == null) {
                    item = new M3UItem();
                }
                item.setStreamURL(line);
                items.add(item);
                item = null;
            }
        }
        return items;
    }

    private M3UItem parseExtInf(String line) {
        M3UItem item = new M3UItem();
        int comma = -1;
        boolean quoted = false;
        for (int i = 0; i < line.length() && comma < 0; i++) {
            char c = line.charAt(i);
            if (c == '"') {
                quoted = !quoted;
            } else if (c == ',' && !quoted) {
                comma = i;
            }
        }
        String attributes = comma < 0 ? line : line.substring(0, comma);
        if (comma >= 0) {
            item.setChannelName(line.substring(comma + 1).trim());
        }
        Matcher matcher = ATTRIBUTE.matcher(attributes);
        while (matcher.find()) {
            String value = matcher.group(2).trim();
            switch (matcher.group(1).toLowerCase()) {
                case "tvg-id":
                    item.setChannelId(value);
                    break;
                case "tvg-logo":
                    item.setLogoURL(value);
                    break;
                case "group-title":
                    item.setGroupTitle(value);
                    break;
            }
        }
        return item;
    }
}
