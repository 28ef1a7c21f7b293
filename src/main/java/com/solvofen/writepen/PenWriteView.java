package com.solvofen.writepen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.text.Selection;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ink.InkListener;
import app.ink.InkPoint;
import app.ink.InkTrail;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

public class PenWriteView extends LinearLayout implements InkListener {

	public Bitmap drawingBitmap = null;
	public Bitmap bitmap = null;

	public final String logTag = "PenWriteView";

	public int mode = 1;
	public InkTrail page = null;

	/** 手写文本 */
	public boolean isDrawTextBitmap = false;
	public Bitmap textBitmap = null;

	public int width = 0;
	public int height = 0;

	public boolean needsRedraw = true;
	public final Handler handler = new Handler();

	public StrokeRenderer2 eraserHandler;
	public StrokeRenderer2 touchHandler;

	public TextView writeTarget = null;
	public TextCommitListener hwCallback = null;
	public Paint textPaint = null;

	public float textStartX = -1.0F;
	public float textStartY = -1.0F;

	public float downX = -1.0F;
	public float downY = -1.0F;

	public boolean textCommitPending = false;
	public boolean needsLayout = true;
	public int penColor = Color.BLACK;
	public int eraseRectColor = Color.GRAY;
	public boolean writeTextMode = false;
	public long downTime = -1L;
	public boolean delayEnabled = false;

	public OnQuickClickListener quickClickListener = null;

	public int eraseSize = 30;
	public final ArrayList<TextItem> textItems = new ArrayList<>();
	public final RedrawTask redrawTask = new RedrawTask();
	public final ResetFlagTask resetTask;

	public MotionEvent lastDownEvent = null;
	public InkPoint touchTracker = new InkPoint(this);

	public PenWriteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TextCommitHandler commitHandler = new TextCommitHandler();
		this.resetTask = new ResetFlagTask();
		this.touchHandler = new StrokeRenderer2(null, this);
		this.touchHandler.listener = commitHandler;
		this.textPaint = new Paint();
		this.textPaint.setTextSize(24.0F);
	}

	public void setOnFinishedCreatListerner(OnFinishedCreateListener finishedCreatListerner) {
	}

	public void setOnQuickClickedListenr(OnQuickClickListener onQuickClickedListenr) {
		this.quickClickListener = onQuickClickedListenr;
	}

	public void setHWCallback(TextCommitListener callback) {
		this.hwCallback = callback;
	}

	public void setHWCallback(HandwritingCallback callback) {
	}

	public void setWriteTarget(TextView target) {
		this.writeTarget = target;
	}

	public void setIsDrawTextBitmap(boolean isDrawTextBitmap) {
		this.isDrawTextBitmap = isDrawTextBitmap;
	}

	public void setOnChildTouchListenr(OnChildTouchListener listener) {
	}

	public void setMode(int mode) {
		this.mode = mode;
		if (this.bitmap != null) {
			Canvas c = new Canvas(this.bitmap);
			c.drawBitmap(this.drawingBitmap, 0.0F, 0.0F, null);
			this.drawingBitmap.eraseColor(this.penColor & 16777215);
		}

	}

	public void setWriteText(boolean writeTextMod) {
		this.writeTextMode = writeTextMod;
	}

	public void setWriteTextPen(Paint writeTextPen) {
		if (writeTextPen != null) {
			this.textPaint = writeTextPen;
		}

	}

	@Override
	public final void invalidateRectF(RectF rect) {
		this.handler.removeCallbacks(this.redrawTask);
		LinkedList<StrokeRenderer> l = this.page.strokes;
		ListIterator<StrokeRenderer> it = l.listIterator();

		while (it.hasNext()) {
			StrokeRenderer stroke = it.next();
			if (new RectF(stroke.left, stroke.top, stroke.right, stroke.bottom).intersect(rect)) {
				l.remove(stroke);
				break;
			}
		}

		this.handler.postDelayed(this.redrawTask, 200L);
	}

	@Override
	public final void onStrokeAdded(StrokeRenderer stroke) {
		this.page.strokes.add(stroke);
	}

	@Override
	public final void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if ((this.needsRedraw && !this.textCommitPending || this.needsLayout) && this.drawingBitmap != null) {
			View parent = (View) this.getParent();

			this.needsLayout = false;
		}

		if (this.writeTextMode) {
			for (TextItem title : this.textItems) {
				canvas.drawText(title.text, title.originX, title.originY + this.textPaint.getTextSize(), this.textPaint);
			}
		}

		canvas.drawBitmap(this.bitmap, 0.0F, 0.0F, null);
		canvas.drawBitmap(this.drawingBitmap, 0.0F, 0.0F, null);
		if (this.mode == 1 && this.isDrawTextBitmap && this.textBitmap != null) {
			canvas.drawBitmap(this.textBitmap, 0.0F, 0.0F, null);
		}

		this.needsRedraw = true;
	}

	@Override
	public final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.width = this.getWidth();
		this.height = this.getHeight();
		StringBuilder sb = new StringBuilder();
		sb.append("onSizeChanged w is ");
		sb.append(w);
		sb.append(" h is ");
		sb.append(h);
		sb.append(" mWidth is ");
		sb.append(this.width);
		sb.append(" mHeight is ");
		sb.append(this.height);
		Log.i(this.logTag, sb.toString());
		if (this.width > 0 && this.height > 0) {
			if (this.bitmap != null) {
				new Canvas(this.bitmap).drawBitmap(this.drawingBitmap, 0.0F, 0.0F, null);
				this.drawingBitmap.eraseColor(this.penColor & 16777215);
			}

			if (this.drawingBitmap != null) {
				this.drawingBitmap.recycle();
			}

			if (this.textBitmap != null) {
				this.textBitmap.recycle();
			}

			Bitmap oldBitmap = this.bitmap;
			this.drawingBitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
			this.drawingBitmap.eraseColor(this.penColor & 16777215);
			this.textBitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
			this.textBitmap.eraseColor(this.penColor & 16777215);
			this.bitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
			this.bitmap.eraseColor(this.penColor & 16777215);
			if (oldBitmap != null) {
				new Canvas(this.bitmap).drawBitmap(oldBitmap, 0.0F, 0.0F, null);
				this.reset();
				oldBitmap.recycle();
			}

			System.gc();
			if (this.page == null) {
				this.page = new InkTrail();
			}

			this.page.strokes.clear();
			System.gc();
			this.touchHandler.inputBitmap = this.drawingBitmap;
			StrokeRenderer2 renderer = this.touchHandler;
			Bitmap target;
			if (!renderer.hwMode) {
				target = renderer.inputBitmap;
				if (target != null) {
					renderer.drawBitmap = target;
				}
			} else {
				target = renderer.textBitmap;
				if (target != null) {
					renderer.drawBitmap = target;
				}
			}

			this.touchHandler.textBitmap = this.textBitmap;
			renderer = this.touchHandler;
			if (renderer.hwMode && renderer.textBitmap != null) {
				renderer.drawBitmap = renderer.textBitmap;
			}

			this.eraserHandler = new StrokeRenderer2(this.bitmap, new InkListener() {
				@Override
				public final void reset() {
					PenWriteView.this.reset();
				}

				@Override
				public final void invalidateRectF(RectF rect) {
				}

				@Override
				public final void invalidateRect(Rect rect) {
					PenWriteView.this.invalidateRect(rect);
				}

				@Override
				public final void onStrokeAdded(StrokeRenderer stroke) {
				}
			});
			this.eraserHandler.inputBitmap = this.bitmap;
			renderer = this.eraserHandler;
			if (!renderer.hwMode) {
				target = renderer.inputBitmap;
				if (target != null) {
					renderer.drawBitmap = target;
				}
			} else {
				target = renderer.textBitmap;
				if (target != null) {
					renderer.drawBitmap = target;
				}
			}

			this.eraserHandler.setColor(0);
			this.eraserHandler.setPenWidth(this.eraseSize);
		}

	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		boolean shouldDraw = false;
		if (this.mode == 1) {
			this.handler.removeCallbacks(this.resetTask);
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				this.lastDownEvent = event;
				this.downTime = event.getEventTime();
				this.downX = event.getX();
				this.downY = event.getY();
				if (this.isDrawTextBitmap && this.writeTextMode && this.textStartX == -1.0F && this.textStartY == -1.0F) {
					this.textStartX = event.getX();
					this.textStartY = event.getY();
				}
			}

			if (event.getAction() == MotionEvent.ACTION_UP) {
				this.lastDownEvent = null;
			}

			double distance = Math.hypot(event.getX() - this.downX, event.getY() - this.downY);
			long dtime = event.getEventTime() - this.downTime;
			if (event.getAction() == MotionEvent.ACTION_UP && this.delayEnabled && !this.touchHandler.pendingRecognition) {
				StringBuilder sb = new StringBuilder();
				sb.append(" ======= dtime is ");
				sb.append(dtime);
				sb.append(" mDelayTime is 300");
				Log.i(this.logTag, sb.toString());
				if (dtime < 300L) {
					if (this.quickClickListener != null) {
						Log.i(this.logTag, " ======= mOnQuickClickedListenr.onQuickClicked");
						this.quickClickListener.onQuickClicked(this.downX, this.downY);
					}

					return true;
				}
			}

			if (!this.delayEnabled || distance > 15.0D || this.downTime >= 0L && dtime > 300L || this.touchHandler.pendingRecognition) {
				shouldDraw = true;
			}

			if (shouldDraw && this.touchHandler != null) {
				View parent = (View) this.getParent();
				if (this.lastDownEvent != null) {
					this.lastDownEvent = null;
				}

				StrokeRenderer2 renderer = this.touchHandler;
				int actionMasked = event.getActionMasked();
				StrokeRenderer2.StrokeState[] pointers = renderer.strokes;
				StrokeRenderer2.PointHistory samples = renderer.pointHistory;
				if (actionMasked != MotionEvent.ACTION_MOVE) {
					if (actionMasked != MotionEvent.ACTION_DOWN && actionMasked != MotionEvent.ACTION_POINTER_DOWN) {
						if (actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_POINTER_UP) {
							int actionIndex = event.getActionIndex();
							float x = event.getX(actionIndex);
							float y = event.getY(actionIndex);
							int pointerId = event.getPointerId(event.getActionIndex());
							float pressure = pointers[pointerId].pressure;
							// a pressure of 3/255 marks a palm touch, 2/255 a finger while the stylus has priority
							if (pressure != 0.011764707F && (!renderer.stylusPriority || pressure != 0.007843138F)) {
								if (renderer.hwMode) {
									renderer.addPoint(x, y);
									int count = renderer.inkCount;
									if (count <= 4092) {
										short[] hwPoints = renderer.inkBuffer;
										hwPoints[count] = -1;
										renderer.inkCount = count + 2;
										hwPoints[count + 1] = 0;
									}
								}

								renderer.flushStroke(pointerId);

								pointers[pointerId].size = 0;
								if (renderer.hwMode) {
									Log.i("TouchHandlerPassivePen", "isHwMode handler.postDelayed ------");
									renderer.handler.postDelayed(renderer.recognizeTask, renderer.recognizeDelay);
								}
							}
						}
					} else {
						int actionIndex = event.getActionIndex();
						float x = event.getX(actionIndex);
						float y = event.getY(actionIndex);
						int pointerId = event.getPointerId(actionIndex);
						pointers[pointerId].pressure = event.getPressure(actionIndex);
						float pressure = pointers[pointerId].pressure;
						if (pressure == 0.011764707F) {
							Log.i("TouchHandlerPassivePen", "======= touch_down\u638c\u89e6");
						} else if (!renderer.stylusPriority || pressure != 0.007843138F) {
							long eventTime = event.getEventTime();
							StrokeRenderer2.StrokeState pointer = pointers[pointerId];
							pointer.justDown = true;
							if (renderer.hwMode) {
								renderer.addPoint(x, y);
								renderer.addPoint(x + 1.0F, 1.0F + y);
							}

							samples.xs[0] = x;
							samples.ys[0] = y;
							samples.timestamps[0] = eventTime;
							samples.count = 1;
							pointer.lastTime = eventTime;
							pointer.lastX = x;
							pointer.lastY = y;
							float[] first = pointer.controlPoints[0];
							first[0] = x;
							first[1] = y;
							first[2] = 0.1F;
							pointer.size = 1;
							pointer.startTime = eventTime;
							float penWidth = renderer.penWidth;
							renderer.strokeLeft = x - penWidth;
							renderer.strokeTop = y - penWidth;
							renderer.strokeRight = x;
							renderer.strokeBottom = y;
						}
					}
				} else {
					renderer.pendingRecognition = true;
					int historySize = event.getHistorySize();
					int pointerCount = event.getPointerCount();
					for (int historyIndex = 0; historyIndex <= historySize; historyIndex++) {
						for (int pointerIndex = 0; pointerIndex < pointerCount; pointerIndex++) {
							int pointerId = event.getPointerId(pointerIndex);
							if (pointers[pointerId].pressure == 0.011764707F) {
								continue;
							}

							float samplePressure = historyIndex < historySize ? event.getHistoricalPressure(pointerIndex, historyIndex) : event.getPressure(pointerIndex);
							if (samplePressure == 0.011764707F) {
								pointers[pointerId].pressure = samplePressure;
								continue;
							}

							if (renderer.stylusPriority && pointers[pointerId].pressure == 0.007843138F) {
								continue;
							}

							float historicalX = historyIndex < historySize ? event.getHistoricalX(pointerIndex, historyIndex) : event.getX(pointerIndex);
							float historicalY = historyIndex < historySize ? event.getHistoricalY(pointerIndex, historyIndex) : event.getY(pointerIndex);
							long historicalEventTime = historyIndex < historySize ? event.getHistoricalEventTime(historyIndex) : event.getEventTime();
							if (renderer.hwMode) {
								renderer.addPoint(historicalX, historicalY);
							}

							StrokeRenderer2.StrokeState pointer = pointers[pointerId];
							float moved = (float) Math.hypot(historicalX - pointer.lastX, historicalY - pointer.lastY);
							int[] colors = renderer.colors;
							// cycle through the colour list every 30 pixels of stroke
							if (colors != null && (pointers[pointerId].colorDistance += moved) > 30.0F) {
								renderer.colorIndex %= colors.length;
								int color = colors[renderer.colorIndex % colors.length];
								renderer.color = color;
								renderer.alpha = color >> 24 & 0xff;
								renderer.red = color >> 16 & 0xff;
								renderer.green = color >> 8 & 0xff;
								renderer.blue = color & 0xff;
								renderer.paint.setColor(color);
								renderer.colorIndex++;
								pointers[pointerId].colorDistance = 0.0F;
							}

							pointer = pointers[pointerId];
							boolean justDown = pointer.justDown;
							if (!justDown && moved < 1.0F) {
								continue;
							}

							if (moved < 0.1F) {
								moved = 0.1F;
							}

							float elapsed;
							float factor;
							if (justDown) {
								elapsed = historicalEventTime - pointer.lastTime;
								factor = 3.0F;
							} else {
								elapsed = historicalEventTime - pointer.lastTime;
								factor = 2.0F;
							}

							// slower movement gives a higher pressure
							float speedPressure = elapsed / (moved * factor);
							if (speedPressure > 1.0F) {
								speedPressure = 1.0F;
							}

							if (renderer.smoothMode == 0) {
								float minPressure = renderer.minPressure;
								if (speedPressure < minPressure) {
									speedPressure = minPressure;
								}
							}

							pointer.lastTime = historicalEventTime;
							pointer.lastX = historicalX;
							pointer.lastY = historicalY;
							float[][] points = pointer.controlPoints;
							if (justDown) {
								// taper the stroke start in with seven points of rising pressure
								float offset = renderer.penWidth * speedPressure;
								float stepOffset = offset / 7.0F;
								float stepPressure = speedPressure / 10.0F;
								points[0][0] = historicalX - offset;
								points[0][1] = historicalY - offset;
								points[0][2] = 0.0F;
								points[1][0] = historicalX - stepOffset * 5.0F;
								points[1][1] = historicalY - stepOffset * 5.0F;
								points[1][2] = 1.0F * stepPressure;
								points[2][0] = historicalX - 4.0F * stepOffset;
								points[2][1] = historicalY - 4.0F * stepOffset;
								points[2][2] = stepPressure * 2.0F;
								points[3][0] = historicalX - stepOffset * 3.0F;
								points[3][1] = historicalY - stepOffset * 3.0F;
								points[3][2] = 3.0F * stepPressure;
								points[4][0] = historicalX - 2.0F * stepOffset;
								points[4][1] = historicalY - 2.0F * stepOffset;
								points[4][2] = 4.0F * stepPressure;
								points[5][0] = historicalX - stepOffset;
								points[5][1] = historicalY - stepOffset;
								points[5][2] = 5.0F * stepPressure;
								points[6][0] = historicalX;
								points[6][1] = historicalY;
								pointer.size = 7;
								points[6][2] = stepPressure * 6.0F;
								pointer.justDown = false;
							}

							int count = pointer.size;
							if (count >= 7 || count > 1 && historicalEventTime - pointer.startTime > 5L) {
								float[] point = points[count];
								point[0] = historicalX;
								point[1] = historicalY;
								pointer.size = count + 1;
								point[2] = speedPressure;
								if (pointer.segmentCount >= 1024) {
									renderer.flushStroke(pointerId);
								}

								StrokeRenderer2.StrokeState stroke = pointers[pointerId];
								float[] start = stroke.controlPoints[0];
								Rect bounds = new Rect((int) start[0], (int) start[1], (int) (start[0] + 1.0F), (int) (start[1] + 1.0F));
								int strokeCount = stroke.size;
								float[][] strokePoints = stroke.controlPoints;
								for (int index = 0; index < strokeCount; index++) {
									float[] current = strokePoints[index];
									int left = (int) current[0];
									if (left < bounds.left) {
										bounds.left = left;
									}

									int right = (int) (current[0] + 1.0F);
									if (right > bounds.right) {
										bounds.right = right;
									}

									int top = (int) current[1];
									if (top < bounds.top) {
										bounds.top = top;
									}

									int bottom = (int) (current[1] + 1.0F);
									if (bottom > bounds.bottom) {
										bounds.bottom = bottom;
									}
								}

								stroke.bounds = bounds;
								float[][] interpolated = stroke.samples;
								int remaining = interpolated.length - 1 - 1;
								float[][] copy = new float[strokeCount][3];
								float[] first = strokePoints[0];
								System.arraycopy(first, 0, interpolated[0], 0, 3);
								System.arraycopy(first, 0, copy[0], 0, 3);
								int srcId = 1;
								int destId = 1;
								// insert intermediate points every 4 pixels
								while (remaining > 0 && srcId < strokeCount) {
									System.arraycopy(strokePoints[srcId], 0, copy[srcId], 0, 3);
									float[] current = strokePoints[srcId];
									float[] previous = strokePoints[srcId - 1];
									float dx = current[0] - previous[0];
									float dy = current[1] - previous[1];
									float length = (float) Math.hypot(dx, dy);
									int stepCount;
									float stepX;
									float stepY;
									float stepPressure;
									if (remaining > 0) {
										stepCount = (int) (length / 4.0F);
										if (stepCount > 1) {
											float steps = stepCount;
											stepX = dx / steps;
											stepY = dy / steps;
											stepPressure = (strokePoints[srcId][2] - strokePoints[srcId - 1][2]) / steps;
										} else {
											stepY = 0.0F;
											stepX = 0.0F;
											stepPressure = 0.0F;
										}
									} else {
										stepCount = 0;
										stepY = 0.0F;
										stepX = 0.0F;
										stepPressure = 0.0F;
									}

									for (int step = 1; remaining > 0 && step < stepCount; remaining--, step++) {
										float[] target = interpolated[destId];
										float[] before = interpolated[destId - 1];
										target[0] = stepX + before[0];
										target[1] = stepY + before[1];
										target[2] = before[2] + stepPressure;
										destId++;
									}

									try {
										System.arraycopy(strokePoints[srcId], 0, interpolated[destId], 0, 3);
									} catch (Exception e) {
									}

									srcId++;
									destId++;
								}

								stroke.segments[stroke.segmentCount++] = new StrokeRenderer.Brush(srcId, copy);
								int lastPointIndex = destId - 1;
								float lastPressure = interpolated[lastPointIndex][2];
								float firstPressure = interpolated[0][2];
								float pressureStep = stroke.pressureStep = (lastPressure - firstPressure) / lastPointIndex;
								stroke.currentPressure = firstPressure;
								float penBaseWidth = renderer.penBaseWidth;
								float penWidth = renderer.penWidth;
								float startWidth = stroke.width = firstPressure * penWidth + penBaseWidth;
								if ((stroke.widthStep = pressureStep * penWidth) <= 0.0F) {
									Rect dirty = stroke.bounds;
									int grow = (int) (startWidth + 1.0F);
									dirty.left -= grow;
									dirty.top -= grow;
									dirty.right += grow;
									dirty.bottom += grow;
								}

								for (int segmentPoint = 0; segmentPoint < lastPointIndex; segmentPoint++) {
									float[][] segments = stroke.samples;
									if (renderer.smoothMode == 1) {
										if (segmentPoint == 0 || segmentPoint > destId - 2) {
											float startX = segments[segmentPoint][0];
											float startY = segments[segmentPoint][1];
											float endX = segments[segmentPoint + 1][0];
											float endY = segments[segmentPoint + 1][1];
											float width = stroke.width;
											float widthStep = stroke.widthStep;
											if (Math.abs(startX - endX) < 2.0F && Math.abs(startY - endY) < 2.0F) {
												renderer.drawSoftDot(startX, startY, width);
												renderer.drawSoftDot((startX + endX) / 2.0F, (startY + endY) / 2.0F, widthStep / 2.0F + width);
											} else {
												float midX = (startX + endX) / 2.0F;
												float midY = (startY + endY) / 2.0F;
												float halfStep = widthStep / 2.0F;
												renderer.drawCurve(startX, startY, midX, midY, width, halfStep);
												renderer.drawCurve(midX, midY, endX, endY, width + halfStep, halfStep);
											}
										} else {
											renderer.drawCurve(segments[segmentPoint][0], segments[segmentPoint][1], segments[segmentPoint + 1][0], segments[segmentPoint + 1][1], stroke.width, stroke.widthStep);
										}
									} else {
										renderer.drawCurve(segments[segmentPoint][0], segments[segmentPoint][1], segments[segmentPoint + 1][0], segments[segmentPoint + 1][1], stroke.width, stroke.widthStep);
									}

									stroke.width += stroke.widthStep;
									stroke.currentPressure += stroke.pressureStep;
								}

								if (stroke.widthStep >= 0.0F) {
									Rect dirty = stroke.bounds;
									int grow = (int) (stroke.width + 1.0F);
									dirty.left -= grow;
									dirty.top -= grow;
									dirty.right += grow;
									dirty.bottom += grow;
								}

								float[] lastPoint = stroke.samples[lastPointIndex];
								if (renderer.smoothMode == 1) {
									renderer.drawSoftDot(lastPoint[0], lastPoint[1], stroke.width);
								} else {
									renderer.drawFastDot(lastPoint[0], lastPoint[1], stroke.width);
								}

								if (stroke.currentPressure <= 0.0F) {
									stroke.currentPressure = stroke.controlPoints[stroke.size - 1][2];
								}

								InkListener listener = renderer.strokeCallback;
								if (listener != null) {
									listener.invalidateRect(stroke.bounds);
								}

								Rect dirty = stroke.bounds;
								float dirtyLeft = dirty.left;
								if (dirtyLeft < renderer.strokeLeft) {
									renderer.strokeLeft = dirtyLeft;
								}

								float dirtyTop = dirty.top;
								if (dirtyTop < renderer.strokeTop) {
									renderer.strokeTop = dirtyTop;
								}

								float dirtyRight = dirty.right;
								if (dirtyRight > renderer.strokeRight) {
									renderer.strokeRight = dirtyRight;
								}

								float dirtyBottom = dirty.bottom;
								if (dirtyBottom > renderer.strokeBottom) {
									renderer.strokeBottom = dirtyBottom;
								}

								// continue the next batch from the last drawn point
								int tailIndex = stroke.size - 1;
								float tailX = stroke.controlPoints[tailIndex][0];
								float tailY = stroke.controlPoints[tailIndex][1];
								float tailPressure = stroke.currentPressure;
								float[] head = stroke.controlPoints[0];
								head[0] = tailX;
								head[1] = tailY;
								head[2] = tailPressure;
								stroke.size = 1;
								stroke.startTime = historicalEventTime;
							} else {
								float[] point = points[count];
								point[0] = historicalX;
								point[1] = historicalY;
								pointer.size = count + 1;
								point[2] = speedPressure;
							}

							int sampleCount = samples.count;
							int slot = sampleCount % 3;
							samples.xs[slot] = historicalX;
							samples.ys[slot] = historicalY;
							samples.timestamps[slot] = historicalEventTime;
							samples.count = sampleCount + 1;
						}
					}
				}
			}
		} else if (this.mode == 0) {
			InkPoint tracker = this.touchTracker;
			int actionMasked = event.getActionMasked();
			RectF dirty = tracker.bounds;
			if (actionMasked == MotionEvent.ACTION_MOVE) {
				int activePointerId = tracker.pointerId;
				if (activePointerId != -1) {
					int pointerIndex = event.findPointerIndex(activePointerId);
					if (pointerIndex != -1) {
						tracker.currentX = event.getX(pointerIndex);
						float touchY = event.getY(pointerIndex);
						float touchX = tracker.currentX;
						if (touchX < dirty.left) {
							dirty.left = touchX;
						}

						if (touchX > dirty.right) {
							dirty.right = touchX;
						}

						if (touchY < dirty.top) {
							dirty.top = touchY;
						}

						if (touchY > dirty.bottom) {
							dirty.bottom = touchY;
						}

						long eventTime = event.getEventTime();
						if (eventTime - tracker.timestamp > 100L) {
							tracker.timestamp = eventTime;
							tracker.listener.invalidateRectF(dirty);
							dirty.left = event.getX();
							dirty.right = event.getX();
							dirty.top = event.getY();
							dirty.bottom = event.getY();
						}

						tracker.lastX = tracker.currentX;
					}
				}
			} else if (actionMasked == MotionEvent.ACTION_DOWN) {
				tracker.timestamp = event.getEventTime();
				tracker.pointerId = event.getPointerId(0);
				tracker.lastX = tracker.currentX = event.getX();
				float touchY = event.getY();
				dirty.right = dirty.left = tracker.lastX;
				dirty.top = touchY;
				dirty.bottom = touchY;
			} else if (actionMasked == MotionEvent.ACTION_UP) {
				tracker.pointerId = -1;
			}
		} else if (this.mode == 4) {
			if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
				float touchX = event.getX();
				float touchY = event.getY();
				ArrayList<TextItem> tmpList = this.textItems;
				Iterator<TextItem> it = tmpList.iterator();

				while (it.hasNext()) {
					TextItem temp = it.next();
					Rect bounds = new Rect();
					this.textPaint.getTextBounds(temp.text, 0, temp.text.length(), bounds);
					RectF area = new RectF(temp.originX - 2.0F, temp.originY - 2.0F, temp.originX + bounds.width() + 2.0F, this.textPaint.getTextSize() + temp.originY + 2.0F);
					if (area.contains(touchX, touchY)) {
						tmpList.remove(temp);
						this.reset();
						break;
					}
				}
			}
		} else if (this.mode == 5) {
			if (event.getAction() != MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_MOVE) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					this.drawingBitmap.eraseColor(0);
					this.reset();
				}
			} else {
				float touchX = event.getX();
				float touchY = event.getY();
				int eraseSize = this.eraseSize / 2;
				this.drawingBitmap.eraseColor(0);
				Canvas canvas = new Canvas(this.drawingBitmap);
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setColor(this.eraseRectColor);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(3.0F);
				RectF rect = new RectF(touchX - eraseSize, touchY - eraseSize, touchX + eraseSize, touchY + eraseSize);
				canvas.drawRect(rect, paint);

				for (int i = (int) rect.left; i < (int) rect.right; ++i) {
					for (int j = (int) rect.top; j < (int) rect.bottom; ++j) {
						if (i >= 0 && i < this.bitmap.getWidth() && j >= 0 && j < this.bitmap.getHeight()) {
							this.bitmap.setPixel(i, j, 0);
						}
					}
				}

				this.reset();
			}
		}

		return true;
	}

	public void setColors(int[] colors) {
		if (colors != null && colors.length > 0) {
			StrokeRenderer2 renderer = this.touchHandler;
			if (colors.length > 0) {
				int color = colors[0];
				renderer.color = color;
				renderer.alpha = color >> 24 & 0xff;
				renderer.red = color >> 16 & 0xff;
				renderer.green = color >> 8 & 0xff;
				renderer.blue = color & 0xff;
				renderer.paint.setColor(color);
				renderer.colors = colors;
			}

			this.penColor = colors[0];
			if (this.bitmap != null) {
				Canvas c = new Canvas(this.bitmap);
				c.drawBitmap(this.drawingBitmap, 0.0F, 0.0F, null);
				this.drawingBitmap.eraseColor(this.penColor & 16777215);
			}
		}

	}

	public void setColor(int color) {
		this.touchHandler.setColor(color);
		this.penColor = color;
		if (this.bitmap != null) {
			Canvas c = new Canvas(this.bitmap);
			c.drawBitmap(this.drawingBitmap, 0.0F, 0.0F, null);
			this.drawingBitmap.eraseColor(this.penColor & 16777215);
		}

	}

	public void setPenWidth(float width) {
		this.touchHandler.setPenWidth(width);
	}

	public void setMiniPress(float m) {
		this.touchHandler.minPressure = m;
	}

	public void setRecognizeDelay(long delay) {
		this.touchHandler.recognizeDelay = delay;
	}

	public void setEraseRectColor(int color) {
		this.eraseRectColor = color;
	}

	public void setEraseBitmapWidth(int width) {
		this.eraseSize = width;
	}

	public void setDelay(boolean delayDrew) {
		this.delayEnabled = delayDrew;
	}

	public void setPenBaseWidth(float w) {
		this.touchHandler.penBaseWidth = w;
	}

	public void setTextFlag(int flag) {
		if (this.touchHandler != null) {
			this.touchHandler.recogRangeDefault = flag;
		}

	}

	public void setTextMode(int mode) {
		if (this.touchHandler != null) {
			this.touchHandler.recogMode = mode;
		}

	}

	public void setResNum(int resnum) {
		if (this.touchHandler != null) {
			this.touchHandler.resultCount = resnum > 10 ? 10 : resnum;
		}

	}

	public void setPen(int brushType) {
		if (this.touchHandler != null) {
			switch (brushType) {
				case 0:
					this.touchHandler.penBaseWidth = 0.0F;
					this.touchHandler.setPenWidth(3.0F);
					this.touchHandler.smoothMode = 0;
					break;
				case 1:
					this.touchHandler.penBaseWidth = 0.0F;
					this.touchHandler.setPenWidth(8.0F);
					this.touchHandler.smoothMode = 1;
			}
		}

	}

	public void setHwMode(boolean enabled) {
		if (this.touchHandler != null) {
			StrokeRenderer2 renderer = this.touchHandler;
			renderer.hwMode = enabled;
			Bitmap erase = renderer.textBitmap;
			if (erase != null && renderer.inputBitmap != null) {
				erase.eraseColor(0);
				renderer.drawBitmap = enabled ? renderer.textBitmap : renderer.inputBitmap;
			}
		}

		this.isDrawTextBitmap = enabled;
	}

	public void setStylusPriorityMode(boolean enabled) {
		if (this.touchHandler != null) {
			this.touchHandler.stylusPriority = enabled;
		}

	}

	@Override
	public final void reset() {
		this.needsRedraw = false;
		this.invalidate();
	}

	@Override
	public final void invalidateRect(Rect rect) {
		this.needsRedraw = false;
		this.invalidate(rect);
	}

	public Bitmap getBitmap() {
		if (this.bitmap != null) {
			Canvas canvas = new Canvas(this.bitmap);
			canvas.drawBitmap(this.drawingBitmap, 0.0F, 0.0F, null);
			this.drawingBitmap.eraseColor(this.penColor & 16777215);
		}

		return this.bitmap;
	}

	public Bitmap getDrawingBitmap() {
		return this.drawingBitmap;
	}

	public TextView getFouceView() {
		Object last = this;

		while (true) {
			Object view = ((ViewGroup) last).getFocusedChild();
			if (view instanceof TextView) {
				return (TextView) view;
			}

			if (view == null || !(view instanceof ViewGroup)) {
				return null;
			}

			last = view;
		}
	}

	public InkTrail getPage() {
		return this.page;
	}

	public final class TextCommitHandler implements StrokeRenderer2.ResultListener {
		public final PenWriteView penWriteView = PenWriteView.this;

		TextCommitHandler() {
		}

		@Override
		public final void commitText(String str) {
			PenWriteView whiteBoardView = PenWriteView.this;
			whiteBoardView.textCommitPending = false;
			TextView v = whiteBoardView.getFouceView();
			String[] candidates = str.split("\u0000");
			String subString;
			if (whiteBoardView.writeTarget != null) {
				if (candidates != null && candidates.length > 0) {
					if (whiteBoardView.writeTarget instanceof EditText) {
						int start = ((EditText) whiteBoardView.writeTarget).getSelectionStart();
						((EditText) whiteBoardView.writeTarget).getText().insert(((EditText) whiteBoardView.writeTarget).getSelectionStart(), candidates[0]);
						Selection.setSelection(((EditText) whiteBoardView.writeTarget).getText(), start + candidates[0].length());
					} else {
						subString = whiteBoardView.writeTarget.getText().toString();
						whiteBoardView.writeTarget.setText(subString + candidates[0]);
					}
				}
			} else if (v != null && candidates != null && candidates.length > 0 && v instanceof EditText) {
				int start = ((EditText) v).getSelectionStart();
				((EditText) v).getText().insert(((EditText) v).getSelectionStart(), candidates[0]);
				Selection.setSelection(((EditText) v).getText(), start + candidates[0].length());
			}

			if (whiteBoardView.writeTextMode && candidates != null && candidates.length > 0) {
				float startX = whiteBoardView.textStartX;

				for (int i = 0; i < candidates[0].length(); ++i) {
					subString = candidates[0].substring(i, i + 1);
					// snap the text line to a multiple of the text size
					int line = (int) (whiteBoardView.textStartY / whiteBoardView.textPaint.getTextSize() + 0.5D);
					float lineY = line * whiteBoardView.textPaint.getTextSize();
					whiteBoardView.textItems.add(whiteBoardView.new TextItem(subString, startX, lineY));
					Paint p = new Paint();
					p.setTextSize(whiteBoardView.textPaint.getTextSize());
					Rect bounds = new Rect();
					p.getTextBounds(subString, 0, subString.length(), bounds);
					startX += bounds.width() + 2;
				}

				whiteBoardView.textStartX = -1.0F;
				whiteBoardView.textStartY = -1.0F;
			}

			whiteBoardView.handler.removeCallbacks(whiteBoardView.redrawTask);
			(new Handler()).postDelayed(new InvalidateRunnable(this), 100L);
			if (whiteBoardView.hwCallback != null) {
				whiteBoardView.hwCallback.onRecognized(str);
			}

		}
	}

	public final class ResetFlagTask implements Runnable {
		@Override
		public final void run() {
			PenWriteView.this.textCommitPending = false;
		}
	}

	public final class RedrawTask implements Runnable {
		@Override
		public final void run() {
			PenWriteView whiteBoardView = PenWriteView.this;
			whiteBoardView.drawingBitmap.eraseColor(whiteBoardView.penColor & 16777215);
			whiteBoardView.bitmap.eraseColor(whiteBoardView.penColor & 16777215);
			InkTrail data = whiteBoardView.page;
			Bitmap b = whiteBoardView.bitmap;
			if (b != null) {
				Bitmap originalbm = b.copy(b.getConfig(), true);
				Iterator<StrokeRenderer> it = data.strokes.iterator();
				int lastColor = -1;

				while (it.hasNext()) {
					StrokeRenderer info = it.next();
					// strokes of one colour are drawn together, then merged into the bitmap
					if (lastColor != info.color && lastColor != -1) {
						new Canvas(b).drawBitmap(originalbm, 0.0F, 0.0F, null);
						originalbm.eraseColor(0);
					}

					if (originalbm != null) {
						float offset = 0;
						RectF dirty = new RectF(info.left - offset, info.top - offset, info.right - offset, info.bottom - offset);
						if (dirty.intersect(0.0F, 0.0F, originalbm.getWidth(), originalbm.getHeight())) {
							info.offsetX = 0;
							info.offsetY = 0;
							info.bitmap = originalbm;

							for (int i = 0; i < info.segmentCount; i++) {
								StrokeRenderer.Brush segment = info.segments[i];
								float[][] tmpPoints = segment.points;
								info.currentPoints = tmpPoints;
								int pointCount = segment.pointCount;
								info.currentPointCount = pointCount;
								float[][] interpolatedPoints = info.interpolatedPoints;
								int remaining = interpolatedPoints.length - 1 - 1;
								float[][] copy = new float[pointCount][3];
								float[] srcPoint = tmpPoints[0];
								System.arraycopy(srcPoint, 0, interpolatedPoints[0], 0, 3);
								System.arraycopy(srcPoint, 0, copy[0], 0, 3);
								int srcId = 1;
								int destId = 1;

								// insert intermediate points every 6 pixels
								while (remaining > 0 && srcId < pointCount) {
									System.arraycopy(tmpPoints[srcId], 0, copy[srcId], 0, 3);
									float[] current = tmpPoints[srcId];
									float[] previous = tmpPoints[srcId - 1];
									float dx = current[0] - previous[0];
									float dy = current[1] - previous[1];
									float length = (float) Math.hypot(dx, dy);
									int stepCount;
									float stepX;
									float stepY;
									float stepPressure;
									if (remaining > 0) {
										stepCount = (int) (length / 6.0F);
										if (stepCount > 1) {
											float steps = stepCount;
											stepX = dx / steps;
											stepY = dy / steps;
											stepPressure = (tmpPoints[srcId][2] - tmpPoints[srcId - 1][2]) / steps;
										} else {
											stepY = 0.0F;
											stepX = 0.0F;
											stepPressure = 0.0F;
										}
									} else {
										stepCount = 0;
										stepY = 0.0F;
										stepX = 0.0F;
										stepPressure = 0.0F;
									}

									for (int step = 1; remaining > 0 && step < stepCount; remaining--, step++) {
										float[] target = interpolatedPoints[destId];
										float[] before = interpolatedPoints[destId - 1];
										target[0] = stepX + before[0];
										target[1] = stepY + before[1];
										target[2] = before[2] + stepPressure;
										destId++;
									}

									System.arraycopy(tmpPoints[srcId], 0, interpolatedPoints[destId], 0, 3);
									srcId++;
									destId++;
								}

								int lastPointIndex = destId - 1;
								float lastPointPressure = interpolatedPoints[lastPointIndex][2];
								float firstPressure = interpolatedPoints[0][2];
								float pressureStep = info.pressureStep = (lastPointPressure - firstPressure) / lastPointIndex;
								info.currentPressure = firstPressure;
								float minWidth = info.minWidth;
								float maxWidth = info.maxWidth;
								info.currentWidth = firstPressure * maxWidth + minWidth;
								info.widthStep = pressureStep * maxWidth;

								for (int segmentPoint = 0; segmentPoint < lastPointIndex; segmentPoint++) {
									if (info.drawMode == 1) {
										if (segmentPoint == 0 || segmentPoint > destId - 2) {
											float startX = interpolatedPoints[segmentPoint][0];
											float startY = interpolatedPoints[segmentPoint][1];
											float endX = interpolatedPoints[segmentPoint + 1][0];
											float endY = interpolatedPoints[segmentPoint + 1][1];
											float startWidth = info.currentWidth;
											float widthStep = info.widthStep;
											if (Math.abs(startX - endX) < 2.0F && Math.abs(startY - endY) < 2.0F) {
												info.drawAntialiasedDot(startX, startY, startWidth);
												info.drawAntialiasedDot((startX + endX) / 2.0F, (startY + endY) / 2.0F, widthStep / 2.0F + startWidth);
											} else {
												float midX = (startX + endX) / 2.0F;
												float midY = (startY + endY) / 2.0F;
												float halfMaxWidth = widthStep / 2.0F;
												info.drawSegment(startX, startY, midX, midY, startWidth, halfMaxWidth);
												info.drawSegment(midX, midY, endX, endY, startWidth + halfMaxWidth, halfMaxWidth);
											}
										} else {
											info.drawSegment(interpolatedPoints[segmentPoint][0], interpolatedPoints[segmentPoint][1], interpolatedPoints[segmentPoint + 1][0], interpolatedPoints[segmentPoint + 1][1], info.currentWidth, info.widthStep);
										}
									} else {
										info.drawSegment(interpolatedPoints[segmentPoint][0], interpolatedPoints[segmentPoint][1], interpolatedPoints[segmentPoint + 1][0], interpolatedPoints[segmentPoint + 1][1], info.currentWidth, info.widthStep);
									}

									info.currentWidth += info.widthStep;
									info.currentPressure += info.pressureStep;
								}

								if (info.drawMode == 1) {
									info.drawAntialiasedDot(interpolatedPoints[lastPointIndex][0], interpolatedPoints[lastPointIndex][1], info.currentWidth);
								} else {
									info.drawDot(interpolatedPoints[lastPointIndex][0], interpolatedPoints[lastPointIndex][1], info.currentWidth);
								}

								if (info.currentPressure <= 0.0F) {
									info.currentPressure = info.currentPoints[info.currentPointCount - 1][2];
								}
							}
						}
					}

					lastColor = info.color;
				}

				new Canvas(b).drawBitmap(originalbm, 0.0F, 0.0F, null);
				originalbm.recycle();
				System.gc();
			}

			whiteBoardView.reset();
		}
	}

	public interface OnQuickClickListener {
		void onQuickClicked(float x, float y);
	}

	public interface OnFinishedCreateListener {
	}

	public interface OnChildTouchListener {
	}

	public interface HandwritingCallback {
	}

	public interface TextCommitListener {
		void onRecognized(String result);
	}

	public final class TextItem {
		public final String text;
		public final float originX;
		public final float originY;

		public TextItem(String text, float originX, float originY) {
			this.text = text;
			this.originX = originX;
			this.originY = originY;
		}
	}
}
