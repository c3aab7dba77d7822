package com.torratro.ro.apps;

/**
 * Which main section is selected: first = live, second = movies, third = series, fourth = the
 * catch-up tile on the home screen.
 */
public enum FocusStatus {
    first,
    second,
    third,
    fourth
}
