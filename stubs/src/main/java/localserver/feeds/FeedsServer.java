// Replacement server for the video feed API the Feeds tab reads (GET <base>/v2/feed, and
// v2/feed?date=&num= for the next page), on 127.0.0.1. The app reaches it when the system
// property feeds.base.url is set to baseUrl(). It holds the cards published to it, each with its
// release date; a page is the num newest cards released before date (all dates when absent, num
// PAGE when absent), with a nextPageUrl for the cards before the page's last while any remain.
package localserver.feeds;

import localserver.LocalServer;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class FeedsServer {
    /** Cards per page when the request names no num. */
    public static final int PAGE = 2;

    public final LocalServer http = new LocalServer();
    /** Published cards by release date (ms): an item of the feed as JSON, {"type":..,"data":{..}}. */
    private final TreeMap<Long, String> cards = new TreeMap<>();

    public FeedsServer() {
        http.on("/api/v2/feed", request -> {
            String date = request.query.get("date");
            String num = request.query.get("num");
            int count = num == null ? PAGE : Integer.parseInt(num);
            List<String> page = new ArrayList<>();
            Long last = null;
            synchronized (cards) {
                for (Long released : cards.headMap(date == null ? Long.MAX_VALUE : Long.parseLong(date), false).descendingKeySet()) {
                    if (page.size() == count) {
                        break;
                    }
                    page.add(cards.get(released));
                    last = released;
                }
                boolean more = last != null && cards.lowerKey(last) != null;
                return LocalServer.Reply.text(200, "{\"issueList\":[{\"itemList\":[" + String.join(",", page)
                        + "]}],\"nextPageUrl\":" + (more ? "\"/api/v2/feed?date=" + last + "&num=" + count + "\"" : "null") + "}");
            }
        });
    }

    /** Publishes a card released at the date (ms). */
    public void publish(long date, String item) {
        synchronized (cards) {
            cards.put(date, item);
        }
    }

    /**
     * The base URL the app's Retrofit client takes, ending in "/api/".
     */
    public String baseUrl() {
        return http.baseUrl() + "/api/";
    }

    public void stop() {
        http.stop();
    }
}
