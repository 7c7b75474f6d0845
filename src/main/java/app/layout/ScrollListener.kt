/*
 * Turns RecyclerView scroll callbacks into effects on an outside object. For scrollbars, it
 * derives whether each bar is needed and its thumb size and centre from the view's scroll offset
 * and range, then moves the scroller between states. For paging, it compares the visible window
 * with the adapter size and uses a loading flag so that only one load is started at a time.
 */
package app.layout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import galnodex.GalnoDex

/**
 * Kind 0 treats target as a FastScroller and updates its scrollbars; any other kind treats target
 * as an GalnoDex and pages it.
 */
class ScrollListener(val kind: Int, val target: Any) : ScrollListenerBase() {
    override fun onScrolled(view: RecyclerView) {
        when (kind) {
            0 -> {
                // Recomputes which scrollbars are needed and where their thumbs sit
                val horizontalOffset = view.computeHorizontalScrollOffset()
                val verticalOffset = view.computeVerticalScrollOffset()
                val fastScroller = target as FastScroller
                val verticalRange = fastScroller.recyclerView.computeVerticalScrollRange()
                val rHeight = fastScroller.recyclerViewHeight
                // A bar is needed only when the content is longer than the view and the view is at
                // least minimumRange. For example, a range of 4000 with a height of 1000 and a
                // minimumRange of 500 gives true.
                fastScroller.needVerticalScrollbar = verticalRange - rHeight > 0 && rHeight >= fastScroller.minimumRange
                val horizontalRange = fastScroller.recyclerView.computeHorizontalScrollRange()
                val rWidth = fastScroller.recyclerViewWidth
                fastScroller.needHorizontalScrollbar = horizontalRange - rWidth > 0 && rWidth >= fastScroller.minimumRange
                if (fastScroller.needVerticalScrollbar || fastScroller.needHorizontalScrollbar) {
                    if (fastScroller.needVerticalScrollbar) {
                        // Maps the middle of the visible window onto the track. An offset of 1000,
                        // a height of 1000 and a range of 4000 give (500+1000)*1000/4000 = 375.
                        val topOffset = (rHeight / 2f + verticalOffset) * rHeight / verticalRange
                        fastScroller.verticalThumbCenterY = topOffset.toInt()
                        // The thumb is as long as the view's share of the content, capped at the
                        // full height. With the same numbers, 1000*1000/4000 = 250.
                        fastScroller.verticalThumbHeight = Math.min(rHeight, rHeight * rHeight / verticalRange)
                    }
                    if (fastScroller.needHorizontalScrollbar) {
                        val leftOffset = (rWidth / 2f + horizontalOffset) * rWidth / horizontalRange
                        fastScroller.horizontalThumbCenterX = leftOffset.toInt()
                        fastScroller.horizontalThumbWidth = Math.min(rWidth, rWidth * rWidth / horizontalRange)
                    }
                    // Only states 0 and 1 move to 1; any other state is left as it is.
                    if (fastScroller.state == 0 || fastScroller.state == 1) {
                        fastScroller.setState(1)
                    }
                } else {
                    if (fastScroller.state != 0) {
                        fastScroller.setState(0)
                    }
                }
            }
            else -> {
                // Loads the next page once the visible items come within 20 of the end
                val visibleCount = view.layoutManager!!.u()

                val adapter = view.adapter
                val adapterItemCount = adapter?.itemCount ?: 0

                val manager = view.layoutManager as LinearLayoutManager
                val firstVisiblePosition = manager.findFirstVisibleItemPosition()

                val galnoDex = target as GalnoDex
                // For example, a first visible position of 75 plus 10 visible items reaches 85,
                // which is at least 100 - 20 = 80, so a load starts.
                if (!galnoDex.loading && (firstVisiblePosition + visibleCount >= adapterItemCount - 20)) {
                    // The flag is set before loading so that further scrolls start nothing while
                    // it stays true; nothing in this class clears it.
                    galnoDex.loading = true
                    galnoDex.loadHistory(galnoDex.nextOffset)
                }
            }
        }
    }
}

// The laid-out child count, as the copy names it.
private fun RecyclerView.LayoutManager.u() = childCount
