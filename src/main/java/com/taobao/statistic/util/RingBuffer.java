/*
 * Fixed-capacity byte ring buffer shared between a writer and a reader. Two ever-growing counts
 * track the totals written and read. Their difference is the unread amount, and each count modulo
 * the array length gives its array index. write, read and commit are synchronized on the buffer.
 */
package com.taobao.statistic.util;

public class RingBuffer {
    private long writeCount = 0;
    private long readCount = 0;
    private long eofPosition = -1;
    private byte[] buffer;

    public RingBuffer(int size) {
        this.buffer = new byte[size];
    }

    private int readIndex() {
        return (int)(readCount % buffer.length);
    }

    private int writeIndex() {
        return (int)(writeCount % buffer.length);
    }

    public synchronized int write(byte[] bytes, int offset, int length) {
        int bytesToWrite = 0;
        if (eofPosition < 0 && length != 0) {
            // Writes at most the free space and returns how many bytes were taken, or 0 when full.
            bytesToWrite = Math.min(length, free());

            int remaining = bytesToWrite;
            // Copies in up to two pieces, splitting at the array end. With capacity 8, 6 written
            // and 2 read, 4 bytes are free, so a 5-byte write copies 2 bytes to indices 6 and 7,
            // then 2 to indices 0 and 1, and returns 4.
            while (remaining > 0) {
                int index = writeIndex();
                int bytesWritten = Math.min(remaining, buffer.length - index);
                System.arraycopy(bytes, offset, buffer, index, bytesWritten);
                writeCount += bytesWritten;
                remaining -= bytesWritten;
                offset += bytesWritten;
            }
        }

        return bytesToWrite;
    }

    /**
     * Discards any unread data by moving the read position up to the write position.
     */
    public synchronized void commit() {
        readCount = writeCount;
    }

    public int available() {
        return (int)(writeCount - readCount);
    }

    /**
     * Reads from the buffer.
     *
     * @param bytes the bytes.
     * @param offset the offset.
     * @param length the length.
     */
    public synchronized int read(byte[] bytes, int offset, int length) {
        int bytesToRead = 0;

        if (eofPosition < 0 || readCount < writeCount) {
            // Reads at most the unread amount, wrapping at the array end the same way as write.
            bytesToRead = Math.min(length, available());

            int remaining = bytesToRead;
            while (remaining > 0) {
                int count = Math.min(remaining, buffer.length - readIndex());
                System.arraycopy(buffer, readIndex(), bytes, offset, count);
                readCount += count;
                remaining -= count;
                offset += count;
            }
        } else {
            bytesToRead = -1;
        }

        return bytesToRead;
    }

    public int free() {
        return eofPosition < 0 ? buffer.length - available() : 0;
    }

    public int capacity() {
        return buffer.length;
    }
}
