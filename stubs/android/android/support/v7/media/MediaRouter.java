/*
 * Stand-in for android.support.v7.media.MediaRouter (mediarouter-v7 is not served here): the
 * routes media can be sent over. No cast device is here, so there is no route; the app only
 * names RouteInfo in its cast callbacks.
 */
package android.support.v7.media;

public final class MediaRouter {

    private MediaRouter() {
    }

    public static class RouteInfo {

        private final String mName;

        RouteInfo(String name) {
            mName = name;
        }

        public String getName() {
            return mName;
        }
    }
}
