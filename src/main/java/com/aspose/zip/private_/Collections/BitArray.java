/*
 * Packs a fixed number of bits into an int array and exposes them as a read-only collection.
 * getBit, and get which forwards to it, reads one bit; copyTo exports the bits as booleans, packed
 * bytes or raw words; copy and the copy constructor duplicate the storage. Iteration uses the
 * nested Enumerator, which keeps a reference to the array, a position starting at -1 and the
 * version it saw when it was created. Its hasNext advances and caches the bit, and its next
 * returns the cached bit.
 */
package com.aspose.zip.private_.Collections;

import com.aspose.zip.exceptions.ArgumentException;
import com.aspose.zip.exceptions.ArgumentNullException;
import com.aspose.zip.exceptions.ArgumentOutOfRangeException;
import com.aspose.zip.exceptions.InvalidOperationException;
import com.aspose.zip.exceptions.NotImplementedException;
import com.aspose.zip.private_.system.ArrayUtil;
import com.aspose.zip.private_.c.Copyable;

import java.util.Iterator;

public final class BitArray implements ICollection, Copyable
{
    /**
     * Bit storage, 32 bits per int, with the low bit of each int first.
     */
    private int[] words;
    /**
     * Number of valid bits: getBit rejects indexes at or above it, and copyTo sizes its output
     * from it.
     */
    private int bitCount;
    /**
     * Each Enumerator compares this against the value it captured and throws on a mismatch.
     */
    private int version = 0;

    public BitArray(BitArray bits)
    {
        if (bits == null)
            throw new ArgumentNullException("bits");
        bitCount = bits.bitCount;
        // Rounds up to whole words, e.g. 33 bits need (33 + 31) / 32 = 2 words, and 0 bits give an
        // empty array.
        words = new int[(bitCount + 31) / 32];
        if (words.length == 1)
            words[0] = bits.words[0];
        else
            ArrayUtil.arrayCopy(bits.words, 0, words, 0, words.length);
    }

    /**
     * A bit array of bitCount bits held in words, bit i in word i >> 5 at position i & 31.
     */
    public BitArray(int[] words, int bitCount)
    {
        // Keeps the caller's array itself rather than a copy, so later writes to that array change
        // this bit array.
        this.words = words;
        this.bitCount = bitCount;
    }

    /**
     * Reads byte i of the packed storage, taking the low byte of each word first: byte 5 is word 5
     * / 4 = 1, shifted right by (5 % 4) * 8 = 8 bits. The final & 0xFF drops the sign bits that >>
     * brings in for the top byte.
     */
    private byte getByte(int i)
    {
        int wordIndex = i / 4;
        int shift = (i % 4) * 8;
        return (byte)((((words[wordIndex] & (0xff << shift)) >> shift)) & 0xFF);
    }

    @Override
    public int size()
    {
        return bitCount;
    }

    public boolean get(int i)
    {
        return getBit(i);
    }

    /**
     * will always return a BitArray
     */
    @Override
    public Object copy()
    {
        return new BitArray(this);
    }

    @Override
    public void copyTo(ArrayUtil array, int index)
    {
        if (array == null)
            throw new ArgumentNullException("array");
        if (index < 0)
            throw new ArgumentOutOfRangeException("index");
        if (array.getRank() != 1)
            throw new ArgumentException("array", "Array rank must be 1");
        // An index at or past the end is allowed only when there are no bits to copy.
        if (index >= array.getLength() && bitCount > 0)
            throw new ArgumentException("index", "index is greater than array.Length");
        Object realArray = ArrayUtil.unwrap(array);
        // Boolean targets receive one element per bit, so they need bitCount free slots after
        // index.
        if (realArray instanceof Boolean[])
        {
            if ((array.getLength() - index) < bitCount)
                throw new ArgumentException();
            Boolean[] javaArr = (Boolean[])realArray;
            for (int i = 0; i < bitCount; ++i)
                javaArr[index + i] = get(i);
        }
        else if (realArray instanceof boolean[])
        {
            if ((array.getLength() - index) < bitCount)
                throw new ArgumentException();
            boolean[] javaArr = (boolean[])realArray;
            for (int i = 0; i < bitCount; ++i)
                javaArr[index + i] = get(i);
        }
        else if (realArray instanceof Byte[])
        {
            // Byte targets receive packed bytes, rounded up: 10 bits need (10 + 7) / 8 = 2 bytes,
            // and the bits of the last byte beyond bitCount come from the storage unchanged.
            int length = (bitCount + 7) / 8;
            if (array.getLength() - index < length)
                throw new ArgumentException();
            Byte[] javaArr = (Byte[])realArray;
            for (int i = 0; i < length; ++i)
            {
                javaArr[index + i] = getByte(i);
            }
        }
        else if (realArray instanceof byte[])
        {
            int length = (bitCount + 7) / 8;
            if (array.getLength() - index < length)
                throw new ArgumentException();
            byte[] javaArr = (byte[])realArray;
            for (int i = 0; i < length; ++i)
            {
                javaArr[index + i] = getByte(i);
            }
        }
        else if(realArray instanceof Integer[])
        {
            // Int targets receive the raw words, one per 32 bits rounded up, copied through
            // ArrayUtil.copy.
            ArrayUtil.copy(ArrayUtil.wrap(words), 0, array, index, (bitCount + 31) / 32);

        }
        else if (realArray instanceof int[]) {
            ArrayUtil.copy(ArrayUtil.wrap(words), 0, array, index, (bitCount + 31) / 32);
        }
        else
            throw new ArgumentException("array", "Unsupported type");
    }

    public boolean getBit(int i)
    {
        // The check is against bitCount, not words.length, so padding bits in the last word cannot
        // be read. Example: bit 37 is in word 37 >> 5 = 1 under the mask 1 << (37 & 31) = 1 << 5.
        if (i < 0 || i >= bitCount)
            throw new ArgumentOutOfRangeException();
        return (words[i >> 5] & (1 << (i & 31))) != 0;
    }

    /**
     * will always return a BitArray.Enumerator
     */
    @Override
    public IEnumerator getEnumerator()
    {
        return new Enumerator(this);
    }

    /**
     * returns getEnumerator()
     */
    @Override
    public Iterator iterator()
    {
        return this.getEnumerator();
    }

    /**
     * Walks the bits in index order in the .NET style, where hasNext moves the position and next
     * only returns the bit cached by that move.
     */
    private static class Enumerator implements IEnumerator, Copyable
    {
        private BitArray bits;
        private int index;
        private int version;
        private boolean current;

        @Override
        public Object copy() {
            return copyState();
        }

        private Enumerator()
        {
        }

        public Enumerator(BitArray bits)
        {
            // -1 marks an enumerator that has not started, so next throws until hasNext has moved
            // onto bit 0.
            index = -1;
            this.bits = bits;
            version = bits.version;
        }

        @Override
        public Object next()
        {
            if (index == -1)
                throw new InvalidOperationException("Enum not started");
            // hasNext sets index to size() once it runs out, so any later next call fails here.
            if (index >= bits.size())
                throw new InvalidOperationException("Enum Ended");
            return this.current;
        }

        // Advances to the next bit, like a .NET MoveNext
        @Override
        public boolean hasNext()
        {
            checkVersion();

            // Each call moves one bit forward, so callers must call hasNext once before every
            // next, and calling it twice skips a bit.
            if (index < (bits.size() - 1))
            {
                current = bits.get(++index);
                return true;
            }
            else
            {
                // Pinning index at size() keeps later hasNext calls returning false.
                index = bits.size();
                return false;
            }
        }

        @Override
        public void remove()
        {
            throw new NotImplementedException();
        }

        private void checkVersion()
        {
            if (version != bits.version)
                throw new InvalidOperationException();
        }

        /**
         * Copies the position, cached bit and captured version but shares the same BitArray, so
         * the copy resumes from the same place.
         */
        protected Object copyState(){
            Enumerator result = new Enumerator();
            result.bits = bits;
            result.current = current;
            result.index = index;
            result.version = version;
            return result;
        }
    }
}
