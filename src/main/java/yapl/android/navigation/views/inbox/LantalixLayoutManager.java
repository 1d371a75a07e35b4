/*
 * A linear layout manager that smooth-scrolls with a SnapTopLinearSmoothScroller and can tell one
 * listener after a layout pass has completed. smoothScrollToPosition builds the scroller and
 * points it with this manager's scroll vector. If an IllegalArgumentException is thrown while
 * targeting or starting the scroll, it logs an alert with the position and does not let the
 * exception propagate.
 */
package yapl.android.navigation.views.inbox;

import android.content.Context;
import android.graphics.PointF;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import yapl.android.Yapl;

public class LantalixLayoutManager extends LinearLayoutManager

  {
  private OnLayoutCompletedListener onLayoutCompletedListener;

  /**
   * Creates a new LantalixLayoutManager
   */
  public LantalixLayoutManager(Context context)
    {
    super(context);
    }

  @Override public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position)
    {
    RecyclerView.SmoothScroller smoothScroller = new SnapTopLinearSmoothScroller(recyclerView.getContext())
      {
      // The scroller asks this manager which way the target lies, so the direction follows this
      // manager's orientation and current layout.
      @Override public PointF computeScrollVectorForPosition(int targetPosition)
        {
        return LantalixLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }
      };
    try
      {
      smoothScroller.setTargetPosition(position);
      startSmoothScroll(smoothScroller);
      }
    catch (IllegalArgumentException e)
      {
      Yapl.logAlert("Oops I am trying to scroll to a position I shouldn't: " + position);
      }
    }

  @Override public void onLayoutCompleted(RecyclerView.State state)
    {
    super.onLayoutCompleted(state);

    // With no listener set, only the base behaviour runs.
    if (onLayoutCompletedListener == null)
      return;

    // The listener can turn down a pass, and then onLayoutCompleted is not called for it.
    if (!onLayoutCompletedListener.willConsumeEvent())
      return;

    onLayoutCompletedListener.onLayoutCompleted();
    }

  /**
   * Replaces any earlier listener; passing null stops the notifications.
   */
  void setOnLayoutCompletedListener(OnLayoutCompletedListener onLayoutCompletedListener)
    {
    this.onLayoutCompletedListener = onLayoutCompletedListener;
    }

  // Notified after a layout pass, but only when willConsumeEvent() returns true
  interface OnLayoutCompletedListener
    {
    boolean willConsumeEvent();

    void onLayoutCompleted();
    }
  }
