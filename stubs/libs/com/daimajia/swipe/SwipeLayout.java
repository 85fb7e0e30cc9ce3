/*
 * Stand-in for AndroidSwipeLayout's SwipeLayout (com.daimajia.swipe), which no package registry
 * serves. It does the library's work for the calls the app makes: its last child is the surface,
 * laid out over the whole layout; a child registered with addDrag(edge, view) is the drag view,
 * kept out of sight beyond that edge. Dragging the surface towards the opposite edge reveals the
 * drag view (PullOut: the drag view moves in with the surface; LayDown: it lies under the surface),
 * and on release the layout snaps open or closed. open()/close() do the same without a drag; a tap
 * on the surface of an open layout closes it.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.EnumMap;
import java.util.Map;

public class SwipeLayout extends FrameLayout {
    public enum ShowMode {
        LayDown, PullOut
    }

    public enum DragEdge {
        Left, Top, Right, Bottom
    }

    public enum Status {
        Middle, Open, Close
    }

    private final Map<DragEdge, View> dragViews = new EnumMap<>(DragEdge.class);
    private final int touchSlop;
    private ShowMode showMode = ShowMode.PullOut;
    private DragEdge currentEdge = DragEdge.Right;
    /** How far the surface is moved, 0 (closed) .. the drag view's size (open). */
    private int offset;
    private float downX;
    private float downY;
    private int downOffset;
    private boolean dragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    /**
     * Only the touch slop is read here: the drag_edge and show_mode XML attributes that the
     * library reads from attrs are ignored, so the edge comes only from addDrag and the mode from
     * setShowMode.
     */
    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ShowMode getShowMode() {
        return showMode;
    }

    public void setShowMode(ShowMode mode) {
        this.showMode = mode;
        requestLayout();
    }

    public void addDrag(DragEdge edge, View child) {
        dragViews.values().remove(child);
        dragViews.put(edge, child);
        currentEdge = edge;
        offset = 0;
        requestLayout();
    }

    public View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    public View getCurrentBottomView() {
        return dragViews.get(currentEdge);
    }

    public DragEdge getDragEdge() {
        return currentEdge;
    }

    public Status getOpenStatus() {
        int range = dragRange();
        if (offset == 0) {
            return Status.Close;
        }
        return offset >= range ? Status.Open : Status.Middle;
    }

    public void open() {
        setOffset(dragRange());
    }

    public void close() {
        setOffset(0);
    }

    public void toggle() {
        if (getOpenStatus() == Status.Open) {
            close();
        } else {
            open();
        }
    }

    private boolean horizontal() {
        return currentEdge == DragEdge.Left || currentEdge == DragEdge.Right;
    }

    private int dragRange() {
        View drag = getCurrentBottomView();
        if (drag == null || drag.getVisibility() == GONE) {
            return 0;
        }
        return horizontal() ? drag.getMeasuredWidth() : drag.getMeasuredHeight();
    }

    /**
     * open(), close(), toggle() and the end of a drag all move the surface here at once, with no
     * animation, and tell no one. The library slides the surface there and calls its
     * SwipeListeners when the layout opens or closes.
     */
    private void setOffset(int value) {
        offset = Math.max(0, Math.min(value, dragRange()));
        requestLayout();
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        View surface = getSurfaceView();
        offset = Math.min(offset, dragRange());
        // the surface, moved away from the open edge by the offset
        int dx = currentEdge == DragEdge.Right ? -offset : currentEdge == DragEdge.Left ? offset : 0;
        int dy = currentEdge == DragEdge.Bottom ? -offset : currentEdge == DragEdge.Top ? offset : 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (child == surface) {
                child.layout(dx, dy, dx + width, dy + height);
                continue;
            }
            DragEdge edge = null;
            for (Map.Entry<DragEdge, View> e : dragViews.entrySet()) {
                if (e.getValue() == child) {
                    edge = e.getKey();
                }
            }
            if (edge == null) {
                child.layout(0, 0, w, h);
                continue;
            }
            boolean shown = edge == currentEdge;
            boolean pullOut = showMode == ShowMode.PullOut;
            int move = shown && pullOut ? offset : (pullOut ? 0 : (shown ? (horizontal() ? w : h) : 0));
            switch (edge) {
                case Right:
                    child.layout(width - move, 0, width - move + w, height);
                    break;
                case Left:
                    child.layout(move - w, 0, move, height);
                    break;
                case Bottom:
                    child.layout(0, height - move, width, height - move + h);
                    break;
                default:
                    child.layout(0, move - h, width, move);
                    break;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downOffset = offset;
                dragging = false;
                // a tap on the surface of an open layout closes it instead of reaching the surface
                return getOpenStatus() == Status.Open && onSurface(ev);
            case MotionEvent.ACTION_MOVE:
                if (dragViews.isEmpty() || dragRange() == 0) {
                    return false;
                }
                float along = horizontal() ? ev.getX() - downX : ev.getY() - downY;
                float across = horizontal() ? ev.getY() - downY : ev.getX() - downX;
                if (Math.abs(along) > touchSlop && Math.abs(along) > Math.abs(across)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private boolean onSurface(MotionEvent ev) {
        View surface = getSurfaceView();
        return surface != null && ev.getX() >= surface.getLeft() && ev.getX() < surface.getRight()
                && ev.getY() >= surface.getTop() && ev.getY() < surface.getBottom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downOffset = offset;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float along = horizontal() ? ev.getX() - downX : ev.getY() - downY;
                if (!dragging && Math.abs(along) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // dragging the surface towards the opposite edge opens the layout
                    int sign = currentEdge == DragEdge.Right || currentEdge == DragEdge.Bottom ? -1 : 1;
                    setOffset(downOffset + Math.round(sign * along));
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    if (offset > dragRange() / 2) {
                        open();
                    } else {
                        close();
                    }
                } else if (getOpenStatus() == Status.Open) {
                    close();
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (offset > dragRange() / 2) {
                    open();
                } else {
                    close();
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
