/*
 * Holds settings whose field initialisers are the unrestricted defaults: size and count limits at
 * Integer.MAX_VALUE, lists as empty ImmutableLists, enabled on, and the other numbers and flags at
 * zero or false. Callers set the public fields directly. locale and extras are new empty
 * collections for each instance, so two instances never share them.
 */
package app.model;

import app.collect.Extras;
import app.collect.ImmutableList;
import app.collect.MediaSource;

import java.util.HashMap;
import java.util.HashSet;

/**
 * The settings AppConfig snapshots, before they are frozen: no upper limits, every list empty,
 * the viewport free to turn.
 */
public class PlaylistItem {
    public int maxItems = Integer.MAX_VALUE;
    public int pageSize = Integer.MAX_VALUE;
    public int columns = Integer.MAX_VALUE;
    public int rows = Integer.MAX_VALUE;
    public int timeout = Integer.MAX_VALUE;
    public int retryCount = Integer.MAX_VALUE;
    public boolean enabled = true;
    public ImmutableList header = ImmutableList.of();
    /**
     * limit and offset start at 0, unlike the MAX_VALUE limits around them.
     */
    public int limit;
    public ImmutableList footer = ImmutableList.of();
    public int offset;
    public int padding = Integer.MAX_VALUE;
    public int spacing = Integer.MAX_VALUE;
    public ImmutableList iconStyle = ImmutableList.of();
    public ImmutableList textStyle = ImmutableList.of();
    public int durationMs;
    public int quality;
    public boolean autoplay;
    public boolean repeat;
    public boolean shuffle;
    public HashMap<Object, Object> locale = new HashMap<>();
    public HashSet<Object> extras = new HashSet<>();
}
