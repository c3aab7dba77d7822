package com.torratro.ro.helper;

/**
 * Endless-scroll listener for the VOD grids: the same paging as EpisodeRecyclerOnScrollListener
 * (pages of 14 items).
 */
public abstract class RecyclerOnScrollListener extends EpisodeRecyclerOnScrollListener {
}
