package com.torratro.ro.utils;

import android.content.Context;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

/**
 * Player building blocks shared by the player screens.
 */
public class DemoUtil {

    /**
     * HTTP (and local) data source sending the given user agent.
     */
    public static DataSource.Factory getDataSourceFactory(Context context, String userAgent) {
        DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory().setUserAgent(userAgent);
        return new DefaultDataSource.Factory(context.getApplicationContext(), httpFactory);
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
