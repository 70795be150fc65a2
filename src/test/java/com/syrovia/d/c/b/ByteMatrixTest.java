/*
 * Checks that ByteMatrix takes x before y, stores rows as the first array index, keeps only the
 * low byte of int values (257 becomes 1, 255 becomes -1), and renders rows as text before and
 * after clear.
 */
package com.syrovia.d.c.b;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ByteMatrixTest {

    @Test
    public void storesRowsFirstAndNarrowsToBytes() {
        ByteMatrix matrix = new ByteMatrix(3, 2);
        matrix.set(2, 1, 257);
        matrix.set(0, 1, true);
        matrix.set(1, 0, 255);
        assertEquals(1, matrix.get(2, 1));
        assertEquals(1, matrix.getArray()[1][0]);
        assertEquals(-1, matrix.get(1, 0));
        assertEquals(" 0   0\n 1 0 1\n", matrix.toString());
        matrix.clear((byte) 0);
        assertEquals(" 0 0 0\n 0 0 0\n", matrix.toString());
    }
}
