/*
 * Sticker subclass that carries a name, moving and selected flags, and two points, a last point
 * and a lock point, stored as PointF but exchanged as two-element float arrays.
 */
package mobi.alriro.squarequick.widget;

import android.graphics.PointF;

import mobi.alriro.lib.sticker.core.Sticker;

public class ImageLockSticker extends Sticker {

	public ImageLockSticker(int baseW) {
		super(baseW);
	}

	public ImageLockSticker(int baseW, int resW) {
		super(baseW, resW);
	}

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	private boolean isMoving;

	public boolean isMoving() {
		return isMoving;
	}

	public void setMoving(boolean isMoving) {
		this.isMoving = isMoving;
	}

	private boolean isSelect;

	public boolean isSelect() {
		return isSelect;
	}

	public void setIsSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	private PointF lastPoint=new PointF();

	/**
	 * Returns a new array on each call, so changing it does not move the stored point.
	 */
	public float[] getLastPoint() {
		return new float[]{lastPoint.x,lastPoint.y};
	}

	/**
	 * A null array or one shorter than two is ignored and the old point stays; elements past index
	 * 1 are ignored.
	 */
	public void setLastPoint(float[] point) {
		if(point!=null&&point.length>=2) {
            this.lastPoint.set(point[0], point[1]);
        }
	}
    
	private PointF lockPoint=new PointF();

	public float[] getLockPoint() {
		return new float[]{lockPoint.x,lockPoint.y};
	}

	public void setLockPoint(float[] point) {
		if(point!=null&&point.length>=2) {
            this.lockPoint.set(point[0],point[1]);
        }
	}
}
