/*
 * Holds a fixed-size grid of bytes addressed by column x and row y, stored row by row so every
 * accessor indexes the array as [y][x]. Cells are written with set or clear and read with get or
 * through the shared backing array.
 */
package com.syrovia.d.c.b;

public final class ByteMatrix {
    private final byte[][] bytes;
    private final int width;
    private final int height;

    public ByteMatrix(int width, int height) {
        // The outer index is the row, so the array holds height rows of width bytes each; swapping
        // x and y in a call reads or writes the wrong cell or overruns a row.
        bytes = new byte[height][width];
        this.width = width;
        this.height = height;
    }

    public final int height() {
        return this.height;
    }

    public final int width() {
        return this.width;
    }

    public final byte get(int x, int y) {
        return this.bytes[y][x];
    }

    /**
     * Returns the backing array itself, so writes through it change this matrix.
     */
    public final byte[][] getArray() {
        return this.bytes;
    }

    public final void set(int x, int y, int value) {
        this.bytes[y][x] = (byte) value;
    }

    public final void set(int x, int y, boolean value) {
        this.bytes[y][x] = (byte) (value?1:0);
    }

    public final void clear(byte value) {
        for (int y = 0; y < this.height; ++y) {
            for (int x = 0; x < this.width; ++x) {
                this.bytes[y][x] = value;
            }
        }

    }

    @Override
    public final String toString() {
        StringBuilder result = new StringBuilder(2 * width * height + 2);
        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                // Cells holding 0 or 1 print as a space plus the digit; any other value, for
                // example -1, prints as two spaces, so columns stay aligned.
                switch (bytes[y][x]) {
                    case 0: result.append(" 0"); break;
                    case 1: result.append(" 1"); break;
                    default: result.append("  "); break;
                }
            }
            result.append('\n');
        }
        return result.toString();
    }
}
