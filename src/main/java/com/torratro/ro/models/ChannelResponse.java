/*
 * Unwraps a response whose channel payload sits under the field js; getChannelData returns it
 * as-is.
 */
package com.torratro.ro.models;

public class ChannelResponse {
    private ChannelData js;

    public ChannelData getChannelData() {
        return js;
    }

    @Override
    public String toString() {
        return "ChannelResponse{" +
                "js=" + js +
                '}';
    }
}
