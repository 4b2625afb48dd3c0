/*
 * ListView in which horizontal swipes reveal or hide a per-row delete view. Every touch goes to
 * both the GestureDetector and ListView's own handling: onScroll decides on a swipe, mDelView
 * holds the single row button currently shown, and deleteItem and back hide it. The delete
 * listener can refuse rows through isCandelete and hears onBack when a button is hidden.
 */
package com.example.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.belrimex.qiyunbaoshipper.app.R;

/**
 * 条目左滑显示删除按钮（条目中id为del_slide_delete的View），右滑或单击收回
 */
public class DelSlideListView extends ListView implements GestureDetector.OnGestureListener {
	private GestureDetector mDetector;
	private OnDeleteListioner mDeleteListener;
	private ListViewonSingleTapUpListenner mTapListener;
	private View mDelView; // 当前显示的删除按钮
	/**
	 * Minimum horizontal travel for a swipe, 30dp in pixels: 45px at density 1.5.
	 */
	private float mSlide;

	public DelSlideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDetector = new GestureDetector(context, this);
		mSlide = 30 * getResources().getDisplayMetrics().density;
	}

	public void setDeleteListioner(OnDeleteListioner listener) {
		mDeleteListener = listener;
	}

	public void setSingleTapUpListenner(ListViewonSingleTapUpListenner listener) {
		mTapListener = listener;
	}

	/** 删除完成后复位滑开的条目 */
	public void deleteItem() {
		if (mDelView != null) {
			mDelView.setVisibility(View.GONE);
			mDelView = null;
		}
	}

	private void back() {
		deleteItem();
		if (mDeleteListener != null) {
			mDeleteListener.onBack();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		mDetector.onTouchEvent(ev);
		// The detector's result is ignored, so normal list scrolling and item clicks keep working
		// alongside swipes.
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		float dx = e1 == null ? 0 : e2.getX() - e1.getX();
		// A short move, or one more vertical than horizontal, is left to the list: at density 1,
		// dx -50 with dy 60 is ignored.
		if (Math.abs(dx) < mSlide || Math.abs(dx) < Math.abs(e2.getY() - e1.getY())) {
			return false;
		}
		// A right swipe hides any open button.
		if (dx > 0) {
			if (mDelView != null) back();
			return true;
		}
		// Only one row shows its button at a time; further left swipes are consumed without
		// change.
		if (mDelView != null && mDelView.getVisibility() == View.VISIBLE) {
			return true; // 已有滑开的条目
		}
		// Uses the gesture's start point, so the row is the one where the finger went down.
		int pos = pointToPosition((int) e1.getX(), (int) e1.getY());
		if (pos != INVALID_POSITION
				&& (mDeleteListener == null || mDeleteListener.isCandelete(pos))) {
			// getChildAt counts only visible children, hence the subtraction of the first visible
			// position.
			View row = getChildAt(pos - getFirstVisiblePosition());
			mDelView = row == null ? null : row.findViewById(R.id.del_slide_delete);
			if (mDelView != null) mDelView.setVisibility(View.VISIBLE);
		}
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// A tap first closes an open button and then informs the tap listener; returning false
		// lets ListView still handle the click.
		if (mDelView != null) back();
		if (mTapListener != null) mTapListener.onSingleTapUp();
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}
}
