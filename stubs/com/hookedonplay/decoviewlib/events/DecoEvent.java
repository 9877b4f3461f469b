// Part of the DecoView stand-in (see DecoView.java): an event shows the series or moves one to a new position.
package com.hookedonplay.decoviewlib.events;

public class DecoEvent {

    /**
     * Only these two types here; DecoView also has EVENT_HIDE, EVENT_EFFECT and
     * EVENT_COLOR_CHANGE.
     */
    public enum EventType { EVENT_SHOW, EVENT_MOVE }

    public interface ExecuteEventListener {
        void onEventStart(DecoEvent decoEvent);

        void onEventEnd(DecoEvent decoEvent);
    }

    public final EventType eventType;
    public final boolean show;
    public final float endPosition;
    /** The series the event changes; -1 for all of them. */
    public final int index;
    public final long delay;
    public final long duration;
    public final ExecuteEventListener listener;

    private DecoEvent(Builder builder) {
        eventType = builder.eventType;
        show = builder.show;
        endPosition = builder.endPosition;
        index = builder.index;
        delay = builder.delay;
        duration = builder.duration;
        listener = builder.listener;
    }

    public static class Builder {
        private final EventType eventType;
        private boolean show;
        private float endPosition;
        private int index = -1;
        private long delay;
        private long duration = 1000;
        private ExecuteEventListener listener;

        public Builder(EventType eventType, boolean show) {
            this.eventType = eventType;
            this.show = show;
        }

        /** Moves the series to endPosition. */
        public Builder(float endPosition) {
            this.eventType = EventType.EVENT_MOVE;
            this.endPosition = endPosition;
        }

        public Builder setIndex(int index) {
            this.index = index;
            return this;
        }

        public Builder setDelay(long delay) {
            this.delay = delay;
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder setListener(ExecuteEventListener listener) {
            this.listener = listener;
            return this;
        }

        public DecoEvent build() {
            return new DecoEvent(this);
        }
    }
}
