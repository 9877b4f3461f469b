// Part of the DecoView stand-in (see DecoView.java): one arc, its colour, range and position.
package com.hookedonplay.decoviewlib.charts;

public class SeriesItem {

    public final int color;
    public final float min;
    public final float max;
    public float position;
    public boolean visible;

    private SeriesItem(Builder builder) {
        color = builder.color;
        min = builder.min;
        max = builder.max;
        position = builder.initial;
        visible = builder.visible;
    }

    public static class Builder {
        private final int color;
        private float min = 0;
        private float max = 100;
        private float initial = 0;
        private boolean visible = true;

        public Builder(int color) {
            this.color = color;
        }

        public Builder setRange(float min, float max, float initial) {
            this.min = min;
            this.max = max;
            this.initial = initial;
            return this;
        }

        /** False keeps the arc hidden until an EVENT_SHOW. */
        public Builder setInitialVisibility(boolean visible) {
            this.visible = visible;
            return this;
        }

        public SeriesItem build() {
            return new SeriesItem(this);
        }
    }
}
