/*
 * Shows a zoomable network plan image and maps taps on it to the plan's selectable map points.
 * setNetworkPlan stores the plan's coordinate size, falling back to the bitmap's pixel size, then
 * sets the zoom limits and starts an initial zoom. When that first zoom animation completes, the
 * view zooms once more about the plan centre. A tap is converted from view to plan coordinates
 * using the ratio of the displayed bitmap rectangle to the plan size, and the nearest map point is
 * reported to the listener. With logging enabled, onDraw draws debug markers over the image.
 */
package com.quavatra.android.mpo.fragments.plans.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.brivel.entities.stopandline.NetworkPlan;
import com.quavatra.android.brivel.entities.stopandline.SensibleMapPoint;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public class NetworkPlanView extends ImageViewTouch {

  private NetworkPlan plan;
  private Paint markerPaint = new Paint();
  private Paint textPaint = new Paint();
  /**
   * Size of the coordinate space in which the centre and map point positions are given. It can
   * differ from the bitmap's pixel size.
   */
  private float planWidth;
  private float planHeight;
  private boolean hasPlan = false;
  /**
   * Set after the single re-zoom onto the plan centre, so that later zoom animations leave the
   * position alone.
   */
  private boolean initialZoomDone;
  private float minScale = 1.5f;
  private float maxScale = 11.2f;
  private PointF tapPoint;
  private PointF tapPointReal;
  SensibleMapPoint selectedPoint;
  private SensibleMapPointListener listener;

  public NetworkPlanView(Context context) {
    this(context, null);
  }

  public NetworkPlanView(Context context, AttributeSet attrs) {
    super(context, attrs);

    textPaint.setColor(Color.RED);
    textPaint.setTextSize(15);

    markerPaint.setColor(Color.RED);
    markerPaint.setAntiAlias(true);
    markerPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    markerPaint.setStrokeWidth(2);
  }

  public void setNetworkPlan(NetworkPlan plan, BitmapDrawable drawable,
      final SensibleMapPointListener listener) {
    this.plan = plan;
    planWidth =
        plan.getWidth() != null ? plan.getWidth().floatValue() : drawable.getBitmap().getWidth();
    planHeight =
        plan.getHeight() != null ? plan.getHeight().floatValue() : drawable.getBitmap().getHeight();
    hasPlan = true;
    // A plan zoom of 1 or less keeps the limit of 11.2; a zoom of 2 raises it to 22.4.
    setImageDrawable(drawable, null, minScale, plan.getZoom() > 1 ? maxScale * plan.getZoom() : maxScale);

    // A plan zoom of 1 starts at scale 4.5; a plan zoom of 2 starts at scale 9.0.
    float startScale = 4.5f * plan.getZoom();
    zoomTo(startScale, 1);

    invalidate();
    LogFacade.debug("drawable loaded. width: " + planWidth + ", height: " + planHeight + ", zoom: "
        + startScale);

    // The listener is assigned last. Until a plan is set, taps go straight to the superclass with
    // no selection.
    this.listener = listener;
  }

  @Override
  public boolean onSingleTapConfirmed(MotionEvent event) {
    if (listener != null) {
      LogFacade.debug("click at " + event.getX() + "/" + event.getY());

      tapPoint = new PointF(event.getX(), event.getY());
      // tapPoint stays in view coordinates for the overlay, while tapPointReal is in plan
      // coordinates for matching against map points.
      tapPointReal = toImageCoordinates(tapPoint);

      LogFacade.debug("click at real " + tapPointReal.x + "/" + tapPointReal.y);

      selectedPoint = findNearestPoint(tapPointReal);
      if (selectedPoint != null) {
        listener.onPointSelected(selectedPoint);
      } else {
        listener.onNoPointSelected();
      }

      invalidate();
    }
    return super.onSingleTapConfirmed(event);
  }

  @Override
  protected void onZoomAnimationCompleted(float scale) {
    // Runs only for the first zoom animation that completes after a plan is set. initialZoomDone
    // is never reset, so a later setNetworkPlan on the same view does not recentre it.
    if (!initialZoomDone && plan != null) {
      // The plan centre is converted to view coordinates so that the zoom, which keeps the current
      // scale, pivots about it.
      PointF centerPoint =
          toViewCoordinates(new PointF(plan.getCenterX(), plan.getCenterY()));

      mUserScaled = true;
      zoomTo(scale, centerPoint.x, centerPoint.y, 200f);

      invalidate();
      initialZoomDone = true;
    }
  }

  @SuppressLint("DrawAllocation")
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // debug overlay: plan center, map points, tap positions and selected point
    if (LogFacade.isEnabled()) {
      if (hasPlan) {
        PointF center = toViewCoordinates(new PointF(plan.getCenterX(), plan.getCenterY()));
        drawPointMarker(canvas, center);

        if (plan != null && plan.getSensibleMapPoints() != null) {
          for (SensibleMapPoint mapPoint : plan.getSensibleMapPoints()) {
            drawMapPoint(canvas, mapPoint);
          }
        }
      }

      if (tapPoint != null) {
        drawPointMarker(canvas, tapPoint);
      }

      if (tapPointReal != null) {
        PointF p = toViewCoordinates(new PointF(tapPointReal.x, tapPointReal.y));
        drawPointMarker(canvas, p);
      }

      if (selectedPoint != null) {
        PointF p = toViewCoordinates(new PointF(selectedPoint.getX(), selectedPoint.getY()));
        drawPointMarker(canvas, p);
      }
    }
  }

  private void drawPointMarker(Canvas canvas, PointF center) {
    // Draws a 24-pixel cross centred on the point, with its coordinates as a label.
    canvas.drawLine(center.x - 12, center.y - 12, center.x + 12, center.y + 12, markerPaint);
    canvas.drawLine(center.x - 12, center.y + 12, center.x + 12, center.y - 12, markerPaint);
    canvas.drawText("pos:" + center.x + "/" + center.y, center.x + 12, center.y + 12, textPaint);
  }

  private void drawMapPoint(Canvas canvas, SensibleMapPoint mapPoint) {
    PointF p = toViewCoordinates(new PointF(mapPoint.getX(), mapPoint.getY()));
    canvas.drawCircle(p.x, p.y, 8, markerPaint);
    canvas.drawText(mapPoint.getX() + "/" + mapPoint.getY(), p.x + 12, p.y, textPaint);
  }

  /**
   * Changes and returns the given point, so callers pass a new PointF. Example: a plan 1000 units
   * wide shown 3000 px wide with its left edge at 100 maps x = 200 to 200 * 3 + 100 = 700. When
   * there is no bitmap rectangle, the point is returned unchanged.
   */
  private PointF toViewCoordinates(PointF p) {
    RectF bounds = getBitmapRect();
    if (bounds != null) {
      float drawableWidth = bounds.width();
      float drawableHeight = bounds.height();

      float mX = drawableWidth / planWidth;
      float mY = drawableHeight / planHeight;

      p.x *= mX;
      p.y *= mY;
      p.offset(bounds.left, bounds.top);
    }

    return p;
  }

  /**
   * Reverses toViewCoordinates on a copy of the point. With the same bounds, view x = 700 gives
   * (700 - 100) / 3 = 200.
   */
  private PointF toImageCoordinates(PointF p) {
    PointF np = new PointF(p.x, p.y);
    RectF bounds = getBitmapRect();
    float drawableWidth = bounds.width();
    float drawableHeight = bounds.height();

    float mX = drawableWidth / planWidth;
    float mY = drawableHeight / planHeight;

    np.offset(-bounds.left, -bounds.top);
    np.x /= mX;
    np.y /= mY;

    return np;
  }

  // nearest map point within a distance of 50 plan units
  private SensibleMapPoint findNearestPoint(PointF p) {
    SensibleMapPoint nearestPoint = null;
    double nearestDistance = Double.MAX_VALUE;

    if (plan != null && plan.getSensibleMapPoints() != null) {
      for (SensibleMapPoint mapPoint : plan.getSensibleMapPoints()) {
        double distance = mapPoint.distanceTo(p);

        // Both comparisons are strict, so a point exactly 50 away is never chosen, and on equal
        // distances the earlier point in the list wins.
        if (distance < nearestDistance && distance < 50) {
          nearestDistance = distance;
          nearestPoint = mapPoint;
        }
      }
    }

    if (nearestPoint != null) {
      LogFacade.debug("mapped point: " + nearestPoint.getLocation().getName() + " "
          + nearestPoint.getX() + "/" + nearestPoint.getY() + ", distance: " + nearestDistance);
    }

    return nearestPoint;
  }

  public interface SensibleMapPointListener {
    void onPointSelected(SensibleMapPoint p);

    void onNoPointSelected();
  }
}
