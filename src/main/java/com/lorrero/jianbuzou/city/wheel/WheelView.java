/*
 * Draws a vertical picker whose selected index sits in the middle row; a finger drag scrolls it,
 * and a tap picks a neighbour. The adapter supplies row views, and buildItems renders a strip of
 * rows centred on currentItem into itemsLayout. onDraw shifts that strip by scrollingOffset so
 * dragging moves it smoothly. doScroll turns the accumulated drag distance into whole-row index
 * changes and notifies the change listeners each time; release snaps back by clearing the offset.
 * Any change of data, index or size sets itemsDirty, so the next draw rebuilds the strip.
 */
package com.lorrero.jianbuzou.city.wheel;

import java.util.LinkedList;
import java.util.List;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 竖直滚轮选择控件：当前项显示在中间，上下拖动切换，松手后停在最近的一项。
 * 项目视图由 WheelViewAdapter 提供，上下两端画渐变阴影，中间一项上下各画一条线。
 */
public class WheelView extends View {

	/** 默认可见项数 */
	private static final int DEF_VISIBLE_ITEMS = 5;

	/** 适配器没有数据时的默认项高（dp） */
	private static final int DEF_ITEM_HEIGHT_DP = 40;

	/** 中间项上下分隔线的颜色 */
	private static final int CENTER_LINE_COLOR = 0xffcccccc;

	/** 阴影颜色：边缘、过渡、中间 */
	private int[] shadowColors = new int[]{
			0xf0ffffff, 0xd0ffffff, 0x3fffffff
	};

	private GradientDrawable topShadow;
	private GradientDrawable bottomShadow;
	private Paint linePaint;

	private WheelViewAdapter viewAdapter;

	/** 当前项 */
	private int currentItem = 0;

	/** 项高，0 表示尚未计算 */
	private int itemHeight = 0;

	/** 当前已生成的项视图及其第一项的下标 */
	private LinearLayout itemsLayout;
	/**
	 * Index of the adapter item shown by the strip's first child. It may be negative, in which
	 * case blank padding rows stand in.
	 */
	private int firstItem;
	/**
	 * Set by changes of data, index and size; onDraw rebuilds the strip only while this is true.
	 */
	private boolean itemsDirty = true;

	/** 拖动中的偏移（向下为正） */
	private int scrollingOffset;
	/**
	 * True once a drag has passed the touch slop; on release it decides between ending a scroll
	 * and handling a tap.
	 */
	private boolean isScrollingPerformed;
	private float downY;
	private float lastTouchedY;
	private int touchSlop;

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();
	private List<OnWheelClickedListener> clickingListeners = new LinkedList<OnWheelClickedListener>();

	/** 适配器数据变化时重建项视图 */
	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			onDataChanged();
		}

		@Override
		public void onInvalidated() {
			onDataChanged();
		}
	};

	public WheelView(Context context) {
		super(context);
		initData(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initData(context);
	}

	private void initData(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		linePaint = new Paint();
		linePaint.setColor(CENTER_LINE_COLOR);
		linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
		createShadows();
	}

	private void createShadows() {
		topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);
		bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadowColors);
	}

	/**
	 * 设置上下阴影的颜色（从边缘到中间）
	 */
	public void setShadowColor(int start, int middle, int end) {
		shadowColors = new int[]{
				start, middle, end
		};
		createShadows();
		invalidate();
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	/**
	 * 设置适配器；当前项超出新数据范围时退到最后一项
	 */
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		// The old adapter is detached first, so its later changes no longer reach this wheel.
		if (this.viewAdapter != null) {
			this.viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		this.viewAdapter = viewAdapter;
		if (this.viewAdapter != null) {
			this.viewAdapter.registerDataSetObserver(dataObserver);
		}
		onDataChanged();
	}

	private void onDataChanged() {
		int count = getItemsCount();
		// Clamps an index that is now out of range, without notifying listeners: with 3 items,
		// index 5 becomes 2; with 0 items it becomes 0.
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		scrollingOffset = 0;
		itemHeight = 0;
		itemsDirty = true;
		requestLayout();
		invalidate();
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private boolean isValidItemIndex(int index) {
		return index >= 0 && index < getItemsCount();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * 设置当前项；下标超出范围时不做处理。当前项先更新，再通知 OnWheelChangedListener。
	 * animated 为 true 时同样立即跳到该项。
	 */
	public void setCurrentItem(int index, boolean animated) {
		if (!isValidItemIndex(index)) {
			return;
		}
		// Any partial drag offset is dropped so the new item lands exactly in the centre.
		scrollingOffset = 0;
		changeCurrentItem(index);
		invalidate();
	}

	private void changeCurrentItem(int index) {
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		itemsDirty = true;
		invalidate();
		// Listeners see the new index already stored, and the copy lets them add listeners while
		// being notified.
		for (OnWheelChangedListener listener : new LinkedList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, old, currentItem);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	/** 项高，未能从项视图量出时用默认值 */
	private int getItemHeight() {
		if (itemHeight > 0) {
			return itemHeight;
		}
		// Falls back to 40dp (80 pixels at density 2) until a row has been measured.
		return (int) (DEF_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
	}

	/**
	 * 按当前项重建中间及上下若干项（超出范围的位置用空白项填充），并量出项高
	 */
	private void buildItems(int width) {
		int widthSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		itemsLayout = new LinearLayout(getContext());
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		if (viewAdapter == null) {
			itemsDirty = false;
			return;
		}
		int rows = DEF_VISIBLE_ITEMS;
		// Enough rows to cover the view's height plus one, never fewer than five; for example,
		// height 400 with 40-pixel rows gives 11.
		if (getHeight() > 0 && getItemHeight() > 0) {
			rows = Math.max(rows, getHeight() / getItemHeight() + 1);
		}
		// half rows are built on each side of the current item. 5 rows give half 3, so 7 views run
		// from currentItem-3 to currentItem+3, and the extra rows cover a partial drag.
		int half = rows / 2 + 1;
		firstItem = currentItem - half;
		for (int i = firstItem; i <= currentItem + half; i++) {
			View view = isValidItemIndex(i) ? viewAdapter.getItem(i, null, itemsLayout)
					: viewAdapter.getEmptyItem(null, itemsLayout);
			if (view == null) {
				view = new View(getContext());
				view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getItemHeight()));
			}
			itemsLayout.addView(view);
		}
		itemsLayout.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// Child half is always the current item, so its height becomes the row height used for
		// centring and scrolling.
		int h = itemsLayout.getChildAt(half).getMeasuredHeight();
		if (h > 0) {
			itemHeight = h;
		}
		// Laid out by hand because itemsLayout is never attached to the view tree; onDraw only
		// draws it.
		itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
		itemsDirty = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		buildItems(0);
		int contentWidth = Math.max(itemsLayout.getMeasuredWidth(), getSuggestedMinimumWidth());
		int width;
		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else if (widthMode == MeasureSpec.AT_MOST) {
			width = Math.min(contentWidth, widthSize);
		} else {
			width = contentWidth;
		}
		// Asks for five rows of height unless the parent fixes the height.
		int height = resolveSize(getItemHeight() * DEF_VISIBLE_ITEMS, heightMeasureSpec);
		setMeasuredDimension(width, height);
		// The strip measured here used width 0, so it is rebuilt at the real width when drawn.
		itemsDirty = true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		itemsDirty = true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		if (getItemsCount() > 0) {
			if (itemsDirty || itemsLayout == null) {
				buildItems(width);
			}
			int itemH = getItemHeight();
			// 当前项居中
			float top = (height - itemH) / 2f - (currentItem - firstItem) * itemH + scrollingOffset;
			canvas.save();
			canvas.clipRect(0, 0, width, height);
			canvas.translate(0, top);
			itemsLayout.draw(canvas);
			canvas.restore();

			float centerTop = (height - itemH) / 2f;
			canvas.drawLine(0, centerTop, width, centerTop, linePaint);
			canvas.drawLine(0, centerTop + itemH, width, centerTop + itemH, linePaint);
		}
		// Each shadow covers one and a half rows, but never more than half the view.
		int shadowHeight = Math.min(height / 2, (int) (1.5 * getItemHeight()));
		topShadow.setBounds(0, 0, width, shadowHeight);
		topShadow.draw(canvas);
		bottomShadow.setBounds(0, height - shadowHeight, width, height);
		bottomShadow.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false lets touches pass on while the wheel is disabled or empty, and keeps
		// doScroll from ever running with zero items.
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		float y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN :
				downY = y;
				lastTouchedY = y;
				if (getParent() != null) {
					// Stops a parent container from taking over the vertical gesture.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;

			case MotionEvent.ACTION_MOVE :
				if (!isScrollingPerformed && Math.abs(y - downY) > touchSlop) {
					isScrollingPerformed = true;
					for (OnWheelScrollListener listener : new LinkedList<OnWheelScrollListener>(scrollingListeners)) {
						listener.onScrollingStarted(this);
					}
				}
				if (isScrollingPerformed) {
					doScroll((int) (y - lastTouchedY));
				}
				lastTouchedY = y;
				break;

			case MotionEvent.ACTION_UP :
			case MotionEvent.ACTION_CANCEL :
				if (isScrollingPerformed) {
					// 松手停在最近的一项
					isScrollingPerformed = false;
					// Clearing the leftover offset snaps to the current item, which doScroll has
					// already moved to the nearest row.
					scrollingOffset = 0;
					invalidate();
					for (OnWheelScrollListener listener : new LinkedList<OnWheelScrollListener>(scrollingListeners)) {
						listener.onScrollingFinished(this);
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// 点击：按点击位置换算出被点的项
					int itemH = getItemHeight();
					// Rounds the tap's distance from the centre to whole rows. With height 200 and
					// row 40: y 150 gives 50+20=70, one row below; y 110 gives 30, the current
					// item; y 70 gives -50, one row above.
					int distance = (int) y - getHeight() / 2;
					distance += distance > 0 ? itemH / 2 : -itemH / 2;
					int item = currentItem + distance / itemH;
					if (isValidItemIndex(item)) {
						for (OnWheelClickedListener listener : new LinkedList<OnWheelClickedListener>(clickingListeners)) {
							listener.onItemClicked(this, item);
						}
					}
				}
				break;

			default :
				break;
		}
		return true;
	}

	/**
	 * 拖动 delta 像素：偏移超过半项时切换当前项，两端最多多拖半项
	 */
	private void doScroll(int delta) {
		int itemH = getItemHeight();
		int count = getItemsCount();
		scrollingOffset += delta;
		// Rounds the offset to the nearest whole row, and a downward (positive) drag moves to
		// earlier items. Row 40 with offset 25 gives items 1, pos currentItem-1 and a remaining
		// offset of -15.
		int items = (scrollingOffset + (scrollingOffset > 0 ? itemH / 2 : -itemH / 2)) / itemH;
		int pos = currentItem - items;
		// At either end the index is pinned, and items is recomputed so the leftover offset stays
		// consistent with it.
		if (pos < 0) {
			items = currentItem;
			pos = 0;
		} else if (pos >= count) {
			items = currentItem - count + 1;
			pos = count - 1;
		}
		int offset = scrollingOffset - items * itemH;
		// Overscroll past the first or last item is capped at half a row: at item 0, an offset of
		// 25 with row 40 is cut to 20.
		if (pos == 0 && offset > itemH / 2) {
			offset = itemH / 2;
		} else if (pos == count - 1 && offset < -itemH / 2) {
			offset = -itemH / 2;
		}
		// The index changes first because that marks the strip dirty; the remaining offset is then
		// drawn relative to the new item.
		changeCurrentItem(pos);
		scrollingOffset = offset;
		invalidate();
	}
}
