package com.yixia.videomaster.data;

/**
 * A closed range floor..ceil that a statistic (clip count or duration) is reported under. Nodes
 * sort by span, so when ranges share a bound the narrower one is reported.
 */
public class IntervalNode implements Comparable<IntervalNode> {
    /**
     * Which statistic the node belongs to: 1 capture duration, 2 capture count, 3 edit duration,
     * 4 edit count.
     */
    private final int type;
    private int floor;
    private int ceil;
    private int span;

    public IntervalNode(int type) {
        this.type = type;
    }

    public int getFloor() {
        return floor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public int getCeil() {
        return ceil;
    }

    public void setCeil(int ceil) {
        this.ceil = ceil;
    }

    public void setSpan(int span) {
        this.span = span;
    }

    @Override
    public int compareTo(IntervalNode other) {
        if (span != other.span) {
            return span < other.span ? -1 : 1;
        }
        return floor < other.floor ? -1 : (floor == other.floor ? 0 : 1);
    }

    /**
     * The label sent to the statistics: "1-3", or "10+" for an open range.
     */
    @Override
    public String toString() {
        return ceil == Integer.MAX_VALUE ? floor + "+" : floor + "-" + ceil;
    }
}
