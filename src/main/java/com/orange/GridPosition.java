package com.orange;

public final class GridPosition {
    /**
     * Row count for a grid size, row index for a holder.
     */
    public int row;

    /**
     * Column count for a grid size, column index for a holder.
     */
    public int col;

    public int kind;

    public GridPosition(int kind) {
        // Any kind other than 1 becomes 0, so GridPosition(5) is a grid size. types is ignored.
        this(kind != 1 ? 0 : 1, 0);
    }

    public GridPosition(int kind, int types) {
        this.kind = kind;
    }

    @Override
    public String toString() {
        // Kind 0 prints as a grid size; every other kind as a holder.
        switch (kind) {
            case 0:
                return "GridSize{" +
                        "rows=" + row +
                        ", cols=" + col +
                        '}';
            default:
                return "Holder{" +
                        "row=" + row +
                        ", col=" + col +
                        '}';
        }
    }

}
