/*
 * Read-only stream that pulls bytes from a base stream and runs the converter in encoding mode,
 * turning relative call operands into absolute ones. Bytes gather in a 4096-byte window, and
 * convert works on the window in place, bounded by the caller's count. Only the bytes it reports
 * as final are copied out. m_streamPosition supplies the instruction address, so reads must be
 * sequential.
 */
package com.aspose.zip;

import com.aspose.zip.exceptions.NotSupportedException;
import com.aspose.zip.private_.io.Stream;
import com.aspose.zip.private_.system.Buffer;
import com.aspose.zip.private_.system.MathUtils;
import com.aspose.zip.private_.system.SystemArray;

class X86EncodeStream extends Stream
{
	private X86Converter m_converter;
	private Stream m_baseStream;
	private boolean m_leaveOpen;
	private byte[] m_buffer;
	private int m_bufferStart;
	private int m_bufferEnd;
	private boolean m_endOfInput;
	private long m_streamPosition;

	public X86EncodeStream(Stream baseStream, boolean leaveOpen)
	{
		m_converter = new X86Converter();
		m_baseStream = baseStream;
		m_buffer = new byte[4096];
		m_leaveOpen = leaveOpen;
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

	@Override
	public void flush()
	{
	}

	@Override
	public int read(byte[] buffer, int offset, int count)
	{
		// An empty window restarts at 0 so reads use the whole array.
		if (m_bufferStart == m_bufferEnd)
		{
			m_bufferStart = 0;
			m_bufferEnd = 0;
		}

		// The converter needs at least 5 bytes (one call instruction) to work on
		while (m_bufferEnd - m_bufferStart < 5)
		{
			// At end of input, the fewer than five remaining bytes are returned unconverted; 0
			// once the window is empty.
			if (m_endOfInput)
			{
				int n = MathUtils.min(m_bufferEnd - m_bufferStart, count);
				SystemArray.copy(SystemArray.wrap(m_buffer), m_bufferStart, SystemArray.wrap(buffer), offset, n);
				m_bufferStart += n;
				return n;
			}

			// Less than five bytes of array after m_bufferStart: slide the pending bytes to the
			// front.
			if (m_buffer.length - m_bufferStart < 5)
			{
				Buffer.blockCopy(SystemArray.wrap(m_buffer), m_bufferStart, SystemArray.wrap(m_buffer), 0, m_bufferEnd - m_bufferStart);
				m_bufferEnd -= m_bufferStart;
				m_bufferStart = 0;
			}

			int n = m_baseStream.read(m_buffer, m_bufferEnd, (m_buffer.length - m_bufferEnd));
			if (n == 0)
			{
				m_endOfInput = true;
			}
			else
			{
				m_bufferEnd += n;
			}
		}

		// Capping size at count keeps the result within the caller's buffer; with five or more
		// bytes available, convert returns 0 only for a count below 5, which then throws.
		int n = m_converter.convert(new BytePointer(m_buffer, m_bufferStart), MathUtils.min(m_bufferEnd - m_bufferStart, count), m_streamPosition & 0xffffffffL, true);
		if (n == 0)
		{
			throw new NotSupportedException();
		}

		Buffer.blockCopy(SystemArray.wrap(m_buffer), m_bufferStart, SystemArray.wrap(buffer), offset, n);
		m_bufferStart += n;
		// The position advances only by converted bytes, keeping ip aligned with the next call.
		m_streamPosition = ((m_streamPosition & 0xffffffffL) + (n & 0xffffffffL));
		return n;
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
	public void close()
	{
		if (!m_leaveOpen)
		{
			m_baseStream.close();
		}

		super.close();
	}
}
