/*
 * Draws the harp overlay using the scanner's projection: lines joining the nine notes, a laser-dot
 * image at each note, the tracked hand spans on the first scan line, and a center mark and
 * velocity mark for each hand. Note positions are percentages (0–100) of the view, scaled by
 * width/100 and height/100. Touches pass through a TouchDispatcher: a press picks a nearby note,
 * and a drag moves it within limits, mirrors it about x=50, recomputes the layout offsets and
 * clears the scan lines. Nothing is drawn until drawHarp(scanner, notes, counter) supplies a
 * scanner.
 */
package nl.veltabex.laserharp;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.List;

import nl.veltabex.laserharp.handtracking.CurveMapper;
import nl.veltabex.laserharp.handtracking.HandPosition;
import nl.veltabex.laserharp.handtracking.HandScanner;
import nl.veltabex.laserharp.handtracking.ScanLine;
import nl.veltabex.laserharp.release.R;
import nl.veltabex.touch.TouchDispatcher;
import nl.veltabex.touch.TouchRegistry;
import nl.veltabex.touch.TouchView;

public class HandPositionView extends View implements TouchView {

	private HandScanner harp;
	private Drawable laserDot;
	private NoteLayout noteLayout;
	private Note touchedPoint;
	private TouchRegistry touchInput;
	private int touchRadius;
	Paint linePaint = new Paint();
	private TextView scansCounter;
	private long lastFrameTime;
	/**
	 * Rate shown in the counter; refreshed only once every 22 timed draws, from that single draw's
	 * interval.
	 */
	private long scansPerSecond;
	private String scansLabel;
	private long frameCounter;
	/**
	 * When true, hand data is projected into the top half of the view only.
	 */
	private boolean isPreview;

	public HandPositionView(Context context) {
		super(context);
		initView(null, 0);
	}

	public HandPositionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(attrs, 0);
	}

	public HandPositionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(attrs, defStyle);
	}

	private void initView(AttributeSet attrs, int defStyle) {
		setWillNotDraw(false);
		scansLabel = getContext().getString(R.string.scans_per_second);

		linePaint.setStyle(Paint.Style.FILL);
		linePaint.setColor(Color.BLACK);

		// onDraw returns early in edit mode, so the drawable is never needed there.
		if (!isInEditMode()) {
			laserDot = getContext().getDrawable(R.drawable.laserdot);
		}

		// Load attributes
		final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.HandPositionView, defStyle, 0);
		a.recycle();

		// Routes touch events into this view's TouchView callbacks, with the whole view as the
		// touch area.
		touchInput = new TouchDispatcher(getContext(), this);
		touchInput.addTarget(this, 0);
	}

	private void drawHarp(HandScanner scanner, Canvas canvas) {
		if (scanner != null) {
			Paint p = new Paint();
			p.setStyle(Paint.Style.FILL);
			p.setColor(0xFFFF8800);
			linePaint.setColor(Color.BLACK);

			CurveMapper proj = scanner.getProjection();
			// The projection uses the preview height, so in preview mode hands are placed within
			// the upper half.
			proj.setSize(getWidth(), getPreviewHeight());

			List<ScanLine> lines = scanner.getScanLines();

			// Pixels per percent unit; for example, a width of 1080 gives 10.8.
			float scw = getWidth() / 100.0f;
			float sch = getHeight() / 100.0f;
			
			for (int lineIdx = 0; lineIdx < 1; lineIdx++) {
				ScanLine line = lines.get(lineIdx);

				float linez = line.getOffset();

				// draw line
				for (int pointIdx = 0; pointIdx < 9; pointIdx++) {
					Note zp = noteLayout.getNote(pointIdx);
					canvas.drawLine(zp.getX()*scw, zp.getY()*sch, zp.getNextX()*scw, zp.getNextY()*sch,
							linePaint);
					// Each note draws a line to its next neighbor, and note 0 also draws one to
					// its previous neighbor.
					if (pointIdx == 0) {
						canvas.drawLine(zp.getX()*scw, zp.getY()*sch, zp.getPrevX()*scw, zp.getPrevY()*sch,
								linePaint);
					}
				}

				// Each tracked span is filled as a quadrilateral: low to high at the line's
				// offset, then high and low at the offset plus 10.
				for (HandPosition hp : line.getTracked()) {

					float xl = proj.getX(hp.getLow(), linez);
					float yl = proj.getY(hp.getLow(), linez);
					float xh = proj.getX(hp.getHigh(), linez);
					float yh = proj.getY(hp.getHigh(), linez);

					float xl10 = proj.getX(hp.getHigh(), linez + 10);
					float yl10 = proj.getY(hp.getHigh(), linez + 10);
					float xh10 = proj.getX(hp.getLow(), linez + 10);
					float yh10 = proj.getY(hp.getLow(), linez + 10);

					Path path = new Path();
					path.moveTo(xl, yl);
					path.lineTo(xh, yh);
					path.lineTo(xl10, yl10);
					path.lineTo(xh10, yh10);

					canvas.drawPath(path, p);
				}
			}

			for (HandPosition hp : scanner.getPositions()) {
				hp = hp.getTracked();

				// center-position: slightly transparent
				p.setStyle(Paint.Style.FILL);
				p.setColor(0x6600FF00);
				// A semi-transparent green line through the hand center, running from depth -20 to
				// 20.
				canvas.drawLine(proj.getX(hp.getCenter(), -20), proj.getY(hp.getCenter(), -20), proj
						.getX(hp.getCenter(), 20), proj.getY(hp.getCenter(), 20), p);

				// velocity
				float x = proj.getX(hp.getCenter(), 0.0f);
				float y = proj.getY(hp.getCenter(), 0.0f);
				p.setColor(Color.RED);
				// A red line running 40 units before and after the center along the hand's
				// velocity.
				canvas.drawLine(VectorMath.offsetX(x, hp.getVelocity(), -40), VectorMath.offsetY(y, hp.getVelocity(), -40),
						VectorMath.offsetX(x, hp.getVelocity(), 40), VectorMath.offsetY(y, hp.getVelocity(), 40), p);
			}
		}
	}

	/**
	 * Returns the first of the nine notes whose square of half-width touchRadius around its pixel
	 * position contains (x, y), or null. The radius is a quarter inch: 480 dpi gives 120 px. If no
	 * window manager is found, the metrics stay unset and the radius is 0.
	 */
	private Note findTargetAt(float x, float y) {
		if (noteLayout != null) {
			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
			if (wm != null)
				wm.getDefaultDisplay().getMetrics(metrics);

			// determine a touch radius as a quarter of an inch
			touchRadius = (int) (metrics.densityDpi * 0.25f);
			for (int i = 0; i < 9; i++) {
				Note p = noteLayout.getNote(i);
				float px = (p.getX() * getWidth()) / 100.0f;
				float py = (p.getY() * getHeight()) / 100.0f;
				if ((x >= (px - touchRadius)) && (x <= (px + touchRadius)) && (y >= (py - touchRadius))
						&& (y <= (py + touchRadius)))
					return p;
			}
			return null;
		} else {
			return null;
		}
	}

	/**
	 * Sets the hand scanner, the note layout and the view that shows the scan rate.
	 */
	public void drawHarp(HandScanner scanner, NoteLayout notes, TextView counter) {
		noteLayout = notes;
		harp = scanner;
		scansCounter = counter;
		// Requests a redraw with the new scanner and layout.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Drawing after this point needs both a scanner and a note layout.
		if (isInEditMode() || harp == null)
			return;
		drawHarp(harp, canvas);

		CurveMapper proj = harp.getProjection();
		proj.setSize(getWidth(), getPreviewHeight());

		// draw laserdots
		int ldw = getWidth() / 20;
		int ldh = ldw;

		for (int i = 0; i < 9; i++) {
			Note note = noteLayout.getNote(i);

			float py = (note.getY() * getHeight()) / 100.0f;
			float px = (note.getX() * getWidth()) / 100.0f;

			// Moves to the dot's center, turns it by a random angle, scales it by a random
			// 0.5–0.65 and shifts back half a dot, so each dot jitters around its note. Restoring
			// keeps transforms from building up across notes.
			canvas.save();
			canvas.translate(px - ldw / 2.0f, py - ldh / 2.0f);
			canvas.translate(ldw / 2.0f, ldh / 2.0f);
			canvas.rotate((int) (Math.random() * 360.0));
			float s = 0.5f + (float) Math.random() * 0.15f;
			canvas.scale(s, s);
			canvas.translate(ldw / -2.0f, ldh / -2.0f);
			laserDot.setBounds(0, 0, ldw, ldh);
			laserDot.draw(canvas);
			canvas.restore();
		}

		long t = System.currentTimeMillis();
		if (lastFrameTime != 0) {
			long delta = t - lastFrameTime;

			// An interval of 0 ms gives 0 rather than dividing by zero; 40 ms gives 25.
			long spf = (delta == 0) ? 0 : 1000 / delta;
			// Post-increment: the check passes when the counter was 21, then the counter goes back
			// to 0.
			if (frameCounter++ > 20) {
				frameCounter = 0;
				scansPerSecond = spf;
			}

			if (scansCounter != null)
				scansCounter.setText(scansLabel + scansPerSecond);
		}
		lastFrameTime = t;

	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onPress(float x, float y) {
		// A drag acts only while this holds a note; null means the press missed every note.
		touchedPoint = findTargetAt(x, y);
	}

	@Override
	public void onRelease(float x, float y) {
		// on release
		touchedPoint = null;
	}

	@Override
	public void onScale(float x) {
	}

	@Override
	public void onScaleStart() {
	}

	@Override
	public void onDragStart(float x, float y) {
	}

	@Override
	public void onDragEnd(float x, float y) {
	}

	@Override
	public void getTouchBounds(Rect rect) {
		rect.left = 0;
		rect.right = getWidth();
		rect.top = 0;
		rect.bottom = getHeight();
	}

	@Override
	public void onTap(float x, float y) {
	}

	@Override
	public void onLongPress(float x, float y) {
	}

	/**
	 * Returns the height of the actual part of the view that is to be used for displaying the hand data.
	 */
	private int getPreviewHeight() {
		// For example, a 1200 px tall preview view uses 600 px.
		return getHeight() / (isPreview ? 2 : 1);
	}

	@Override
	public void onDrag(float xOld, float yOld, float xNew, float yNew) {
		// Converts the finger to percent and clamps x to 2 units inside the neighbors' x, or to 1
		// and 99 at the end notes. For example, index 3 with neighbors at 30 and 45 is kept within
		// 32–43. The y limits use the neighbors' y, with the order swapped between the two sides.
		// The center note is fixed at x=50, with y between 40 and 99.
		if (touchedPoint != null) {
			int index = touchedPoint.type;
			float px = xNew / (getWidth() / 100.0f);
			float py = yNew / (getHeight() / 100.0f);
			float minx = touchedPoint.getPrevX() + ((index == 0) ? 0 : 2);
			float maxx = touchedPoint.getNextX() - ((index == 8) ? 0 : 2);
			float priy = (index < 4) ? touchedPoint.getPrevY() : touchedPoint.getNextY();
			float secy = (index < 4) ? touchedPoint.getNextY() : touchedPoint.getPrevY();
			if (index == 0)
				minx = 1.0f;
			else if (index == 8)
				maxx = 99.0f;
			
			if (index == 4) {
				px = 50;
				minx = px;
				maxx = px;
			
				priy = 99;
				secy = 40.0f;
			}

			if (px < minx)
				px = minx;
			else if (px > maxx)
				px = maxx;

			if (py > priy)
				py = priy;
			else if (py < secy)
				py = secy;

			touchedPoint.setPosition(px, py);

			// update mirror positions (x only)
			if (index != 4) {
				// Mirror index is 8 - index and mirror x is 100 - px for both sides; for example,
				// note 2 at x 30 moves note 6 to x 70 at the same y.
				int mi = 4 - index + 4;
				float mx = (index >= 4) ? (50 - (px - 50)) : (50 - px + 50);
				noteLayout.getNote(mi).setPosition(mx, py);
			}
			
			// Offsets must be recomputed after positions change and before the scan lines are
			// rebuilt.
			noteLayout.computeOffsets();

			// refresh lines
			harp.clearScanLines();
		}
	}

	public void setIsPreview(boolean isPreview) {
		this.isPreview = isPreview;
	}
}
