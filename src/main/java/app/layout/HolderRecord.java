/*
 * obtain reuses one of at most 20 pooled records, or else allocates a new one. A reused record
 * keeps its old flags and infos, so callers must set them. Flags combine: 4 | 8 = 12 marks both
 * pre and post.
 */
package app.layout;

import androidx.core.util.Pools;
import androidx.recyclerview.widget.RecyclerView;

/**
 * What is known of a view holder across a layout: flag bits (1 disappeared, 4 pre, 8 post) and the
 * item infos before and after. Records are pooled.
 */
public final class HolderRecord {
    public static final Pools.SimplePool<HolderRecord> pool = new Pools.SimplePool<>(20);

    public int flags;
    public RecyclerView.ItemAnimator.ItemHolderInfo preInfo;
    public RecyclerView.ItemAnimator.ItemHolderInfo postInfo;

    public static HolderRecord obtain() {
        HolderRecord record = pool.acquire();
        return record == null ? new HolderRecord() : record;
    }
}
