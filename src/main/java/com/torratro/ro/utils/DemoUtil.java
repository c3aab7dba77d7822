package com.torratro.ro.utils;

import android.content.Context;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.torratro.ro.apps.GioTVApp;

/**
 * Player building blocks shared by the player screens.
 */
public class DemoUtil {

    /**
     * HTTP (and local) data source sending the given user agent, reading through the app's media
     * cache. The cache is only read here; players that want streams stored wrap this factory in
     * their own CacheDataSource.
     */
    public static DataSource.Factory getDataSourceFactory(Context context, String userAgent) {
        DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory().setUserAgent(userAgent);
        DataSource.Factory upstreamFactory = new DefaultDataSource.Factory(context.getApplicationContext(), httpFactory);
        return new CacheDataSource.Factory()
                .setCache(GioTVApp.getInstance().simpleCache)
                .setUpstreamDataSourceFactory(upstreamFactory)
                .setCacheWriteDataSinkFactory(null)
                .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
    }

    /**
     * Renderers using the platform decoders, with extension decoders (when present) tried first if
     * preferExtensionDecoders is set, and after the platform ones otherwise.
     */
    public static RenderersFactory buildRenderersFactory(Context context, boolean preferExtensionDecoders) {
        return new DefaultRenderersFactory(context.getApplicationContext())
                .setExtensionRendererMode(preferExtensionDecoders
                        ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
                        : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON);
    }
}
