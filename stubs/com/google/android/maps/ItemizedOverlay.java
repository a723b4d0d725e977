/*
 * Stand-in for Google Maps v1 (com.google.android.maps), a renderer and service that no registry
 * serves: draws one marker per item and calls onTap(index) for the item
 * whose marker a tap (down and up close together) falls in.
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable marker;
	private final List<Item> items = new ArrayList<Item>();
	private float downX, downY;

	public ItemizedOverlay(Drawable defaultMarker) {
		marker = defaultMarker;
	}

	protected static Drawable boundCenter(Drawable d) {
		int w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
		d.setBounds(-w / 2, -h / 2, w - w / 2, h - h / 2);
		return d;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}

	protected boolean onTap(int index) {
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Point p = new Point();
		for (Item item : items) {
			mapView.getProjection().toPixels(item.point, p);
			canvas.save();
			canvas.translate(p.x, p.y);
			// Every item is drawn with the default marker whatever the shadow flag, whereas the
			// Google Maps v1 class uses an item's own marker when one is set and draws a separate
			// shadow pass.
			marker.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e, MapView mapView) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			downX = e.getX();
			downY = e.getY();
		} else if (e.getAction() == MotionEvent.ACTION_UP) {
			int slop = ViewConfiguration.get(mapView.getContext()).getScaledTouchSlop();
			if (Math.abs(e.getX() - downX) > slop || Math.abs(e.getY() - downY) > slop) {
				return false;
			}
			Point p = new Point();
			for (int i = items.size() - 1; i >= 0; i--) {
				mapView.getProjection().toPixels(items.get(i).point, p);
				if (marker.getBounds().contains((int) e.getX() - p.x, (int) e.getY() - p.y)) {
					return onTap(i);
				}
			}
		}
		return false;
	}
}
