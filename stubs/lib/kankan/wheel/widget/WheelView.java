// Stand-in for the kankan wheel library: a vertical picker; a drag moves the current item one per item height.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	private ArrayWheelAdapter<?> adapter;
	private int currentItem;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float downY;
	private int downItem;
	private boolean dragging;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/** Keeps the current index, within the new adapter's items. */
	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		// Clamps the index into the new adapter's range and throws on a null adapter, while the
		// library's setViewAdapter accepts null and leaves the index as it is.
		currentItem = Math.max(0, Math.min(currentItem, adapter.getItemsCount() - 1));
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Ignores an index outside the adapter; tells the changing listeners when the item changes. */
	public void setCurrentItem(int index) {
		if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		invalidate();
		for (OnWheelChangedListener l : changingListeners) {
			l.onChanged(this, old, index);
		}
	}

	private float textPx() {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, adapter == null ? 18 : adapter.getTextSize(),
				getResources().getDisplayMetrics());
	}

	private int itemHeight() {
		return (int) (textPx() * 2.2f);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
				resolveSize(itemHeight() * VISIBLE_ITEMS, heightSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int h = itemHeight();
		float cy = getHeight() / 2f;
		paint.setColor(0x22000000);
		canvas.drawRect(0, cy - h / 2f, getWidth(), cy + h / 2f, paint);
		if (adapter == null) {
			return;
		}
		paint.setTextSize(textPx());
		float base = cy - (paint.ascent() + paint.descent()) / 2;
		int n = getHeight() / h / 2 + 1;
		for (int i = currentItem - n; i <= currentItem + n; i++) {
			CharSequence text = adapter.getItemText(i);
			if (text != null) {
				paint.setColor(i == currentItem ? Color.BLACK : Color.GRAY);
				canvas.drawText(text.toString(), getWidth() / 2f, base + (i - currentItem) * h, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || adapter == null) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = event.getY();
				downItem = currentItem;
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = downY - event.getY(); // finger up brings later items to the middle
				if (!dragging) {
					if (Math.abs(dy) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
						break;
					}
					dragging = true;
					for (OnWheelScrollListener l : scrollingListeners) {
						l.onScrollingStarted(this);
					}
				}
				int last = adapter.getItemsCount() - 1;
				// The drag moves only in whole items, with no smooth offset and no fling, unlike
				// the library, which scrolls smoothly and flings on release.
				int target = Math.max(0, Math.min(last, downItem + (int) (dy / itemHeight())));
				while (currentItem != target) { // one step at a time, each one told
					setCurrentItem(Math.max(0, Math.min(last, currentItem + (target > currentItem ? 1 : -1))));
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Finish is reported as soon as the finger lifts, while the library reports it
				// after its fling and settling scroll end.
				if (dragging) {
					dragging = false;
					for (OnWheelScrollListener l : scrollingListeners) {
						l.onScrollingFinished(this);
					}
				}
				break;
		}
		return true;
	}
}
