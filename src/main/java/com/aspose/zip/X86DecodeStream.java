/*
 * Read-only stream that pulls bytes from a base stream and reverses the x86 call-address
 * conversion by running the converter in decoding mode. Bytes gather in a 4096-byte window and are
 * converted in slices of at most 16 bytes. Each converted slice is staged in m_outBuffer, so a
 * caller asking for fewer bytes gets the rest on later reads. m_streamPosition counts bytes handed
 * on and is the instruction address for the next slice. Because the converter keeps state between
 * slices, reads must be sequential, and seeking, writing and length queries throw.
 */
package com.aspose.zip;

import com.aspose.zip.exceptions.NotSupportedException;
import com.aspose.zip.private_.io.Stream;
import com.aspose.zip.private_.system.Buffer;
import com.aspose.zip.private_.system.MathUtils;
import com.aspose.zip.private_.system.SystemArray;

class X86DecodeStream extends Stream
{
    private Stream m_baseStream;
    private boolean m_leaveOpen;
    private X86Converter m_converter;
    /**
     * Window of bytes read from the base stream; m_bufferStart to m_bufferEnd is the part not yet
     * converted or returned.
     */
    private byte[] m_buffer;
    private int m_bufferStart;
    private int m_bufferEnd;
    private boolean m_endOfInput;
    private long m_streamPosition;
    /**
     * Last converted slice; m_outOffset and m_outCount mark its part not yet returned.
     */
    private byte[] m_outBuffer;
    private int m_outOffset = 0;
    private int m_outCount = 0;

    public X86DecodeStream(Stream baseStream, boolean leaveOpen)
    {
        m_baseStream = baseStream;
        m_leaveOpen = leaveOpen;
        m_buffer = new byte[4096];
        m_outBuffer = new byte[16];
        m_converter = new X86Converter();
    }

    @Override
    public void close()
    {
        if (!m_leaveOpen)
        {
            m_baseStream.close();
        }

        super.close();
    }

    @Override
    protected void dispose(boolean disposing)
    {
    }

	@Override
	public void flush()
	{
	}

    /**
     * Returns bytes from at most one slice per call, so it may give fewer than count; it returns 0
     * only when both the base stream and the window are exhausted.
     */
    @Override
    public int read(byte[] buffer, int offset, int count)
    {
        // Hand out what is left of the last converted block first
        if (m_outCount > 0)
        {
            int n = MathUtils.min(count, m_outCount);
            SystemArray.copy(SystemArray.wrap(m_outBuffer), m_outOffset, SystemArray.wrap(buffer), offset, n);
            m_outOffset += n;
            m_outCount -= n;
            if (m_outCount == 0)
            {
                m_outOffset = 0;
            }

            return n;
        }

        // An empty window restarts at 0, leaving the whole array free for the next read.
        if (m_bufferStart == m_bufferEnd)
        {
            m_bufferStart = 0;
            m_bufferEnd = 0;
        }

        while (true)
        {
            // Fill until five bytes are available, enough for one opcode plus operand, or the base
            // stream reports end.
            if (!m_endOfInput && m_bufferEnd - m_bufferStart < 5)
            {
                // Fewer than five free bytes at the tail: slide the unconsumed bytes to the front
                // to make room.
                if (m_buffer.length - m_bufferEnd < 5 && m_bufferStart > 0)
                {
                    Buffer.blockCopy(SystemArray.wrap(m_buffer), m_bufferStart, SystemArray.wrap(m_buffer), 0, m_bufferEnd - m_bufferStart);
                    m_bufferEnd -= m_bufferStart;
                    m_bufferStart = 0;
                }

                int read = m_baseStream.read(m_buffer, m_bufferEnd, (m_buffer.length - m_bufferEnd));
                // Only a 0 return counts as end of input; any other count loops back to test the
                // fill level again.
                if (read == 0)
                {
                    m_endOfInput = true;
                }
                else
                {
                    m_bufferEnd += read;
                    continue;
                }
            }

            int available = m_bufferEnd - m_bufferStart;
            if (available == 0)
            {
                return 0;
            }

			// For example, a 16-byte slice with no opcode returns 12, leaving 4 bytes to be
			// rescanned with following data.
			int n = MathUtils.min(available, m_outBuffer.length);
            int converted = m_converter.convert(new BytePointer(m_buffer, m_bufferStart), n, m_streamPosition, false);
            // converted is 0 only when fewer than 5 bytes remain, and the fill step leaves that
            // only at end of input.
            if (converted > 0)
            {
                // convert has already rewritten these bytes in m_buffer, so the copy carries
                // decoded values.
                Buffer.blockCopy(SystemArray.wrap(m_buffer), m_bufferStart, SystemArray.wrap(m_outBuffer), 0, converted);
                m_bufferStart += converted;
                m_outOffset = 0;
                m_outCount = converted;
                m_streamPosition = ((m_streamPosition & 0xffffffffL) + (converted & 0xffffffffL));

                int copied = MathUtils.min(count, m_outCount);
                SystemArray.copy(SystemArray.wrap(m_outBuffer), 0, SystemArray.wrap(buffer), offset, copied);

                m_outOffset += copied;
                m_outCount -= copied;
                return copied;
            }

            // Trailing bytes that cannot hold a call instruction are passed through unchanged
            if (m_endOfInput)
            {
                // Fewer than five bytes at end of input hold no instruction and are passed on as
                // they are.
                int copied = MathUtils.min(available, count);
                SystemArray.copy(SystemArray.wrap(m_buffer), m_bufferStart, SystemArray.wrap(buffer), offset, copied);

                m_bufferStart += copied;
                m_streamPosition = ((m_streamPosition & 0xffffffffL) + (copied & 0xffffffffL));
                return copied;
            }
        }
    }

    @Override
    public long seek(long offset, int origin)
    {
        throw new NotSupportedException();
    }

    @Override
    public void setLength(long value)
    {
        throw new NotSupportedException();
    }

    @Override
    public void write(byte[] buffer, int offset, int count)
    {
        throw new NotSupportedException();
    }

    @Override
    public boolean canRead()
    {
        return true;
    }

    @Override
    public boolean canSeek()
    {
        return false;
    }

    @Override
    public boolean canWrite()
    {
        return false;
    }

    @Override
    public long getLength()
    {
        throw new NotSupportedException();
    }

    @Override
    public long getPosition()
    {
        throw new NotSupportedException();
    }

    @Override
    public void setPosition(long value)
    {
        throw new NotSupportedException();
    }
}
