package com.aspose.zip;

/**
 * One token from DeflateWindow.compressStep: kind 1 a literal, 2 a match, 3 a literal then a
 * match. The distance is counted from 0, so 0 means the byte just before.
 */
class DeflateSink {
    private int kind;
    private byte literal;
    private int distance;
    private int length;

    public final int getKind() {
        return kind;
    }

    public final void setKind(int value) {
        kind = value;
    }

    public final byte getLiteral() {
        return literal;
    }

    public final void setLiteral(byte value) {
        literal = value;
    }

    public final int getDistance() {
        return distance;
    }

    public final void setDistance(int value) {
        distance = value;
    }

    public final int getLength() {
        return length;
    }

    public final void setLength(int value) {
        length = value;
    }
}
