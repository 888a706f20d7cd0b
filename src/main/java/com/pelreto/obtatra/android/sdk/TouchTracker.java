package com.pelreto.obtatra.android.sdk;

/**
 * Tells a tap from a drag. Presses count only between start and stop; a press is a tap until the
 * pointer moves more than slop pixels from where it went down, and release ends it.
 */
final class TouchTracker {
  private final float slop;
  private boolean started, pressed, moved;
  private float downX, downY;

  TouchTracker(float slop) {
    this.slop = slop;
  }

  final void start() {
    started = true;
  }

  final void stop() {
    started = false;
    pressed = false;
  }

  final void press(float x, float y) {
    pressed = started;
    moved = false;
    downX = x;
    downY = y;
  }

  final void move(float x, float y) {
    if (Math.abs(x - downX) > slop || Math.abs(y - downY) > slop) {
      moved = true;
    }
  }

  final void release() {
    pressed = false;
  }

  final boolean isTap() {
    return pressed && !moved;
  }
}
