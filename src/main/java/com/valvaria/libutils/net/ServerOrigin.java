package com.valvaria.libutils.net;

import com.android.volley.toolbox.HurlStack;

/**
 * The one setting that points every host the code names at one server: the Java system property
 * {@code server.origin} (for example {@code http://127.0.0.1:8080}). Set, the scheme, host and
 * port of each request's URL are replaced by it where requests leave the app; unset, URLs stay.
 */
public final class ServerOrigin {

    public static final String PROPERTY = "server.origin";

    /** For Volley queues: {@code Volley.newRequestQueue(context, new HurlStack(ServerOrigin.REWRITER))}. */
    public static final HurlStack.UrlRewriter REWRITER = ServerOrigin::rewrite;

    private ServerOrigin() {
    }

    public static String rewrite(String url) {
        String origin = System.getProperty(PROPERTY);
        if (origin == null || origin.isEmpty() || url == null) {
            return url;
        }
        int scheme = url.indexOf("://");
        if (scheme < 0) {
            return url;
        }
        String name = url.substring(0, scheme).toLowerCase(java.util.Locale.ROOT);
        if (!name.equals("http") && !name.equals("https")) {
            return url; // file://, content://, drawable:// ... are not requests to a host
        }
        int path = url.indexOf('/', scheme + 3);
        String rest = path < 0 ? "" : url.substring(path);
        return origin.endsWith("/") ? origin.substring(0, origin.length() - 1) + rest : origin + rest;
    }
}
