// Replacement server for the video feed API the Feeds tab reads (GET <base>/v2/feed, and
// v2/feed?date=&num= for the next page), on 127.0.0.1. The app reaches it when the system
// property feeds.base.url is set to baseUrl(). The first page names a next page; that one is last.
package localserver.feeds;

import localserver.LocalServer;

public class FeedsServer {
    public final LocalServer http = new LocalServer();
    /**
     * When not 0, every feed request is answered with this HTTP status.
     */
    public volatile int failStatus = 0;

    public FeedsServer() {
        http.on("/api/v2/feed", request -> {
            if (failStatus != 0) {
                return LocalServer.Reply.text(failStatus, "");
            }
            String date = request.query.get("date");
            String body = date == null
                    ? page(1, "/api/v2/feed?date=1487984400000&num=2")
                    : page(3, null);
            return LocalServer.Reply.text(200, body);
        });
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

    private static String page(int firstId, String nextPageUrl) {
        StringBuilder items = new StringBuilder();
        for (int id = firstId; id < firstId + 2; id++) {
            items.append("{\"type\":\"video\",\"data\":{\"id\":").append(id)
                    .append(",\"title\":\"Video ").append(id).append("\",\"category\":\"Cat")
                    .append(id).append("\",\"duration\":").append(60 + id)
                    .append(",\"author\":{\"icon\":\"\"},\"cover\":{\"feed\":\"\"}}},");
        }
        items.append("{\"type\":\"textCard\",\"data\":{\"id\":99,\"title\":\"not a video\"}}");
        return "{\"issueList\":[{\"itemList\":[" + items + "]}],\"nextPageUrl\":"
                + (nextPageUrl == null ? "null" : "\"" + nextPageUrl + "\"") + "}";
    }
}
