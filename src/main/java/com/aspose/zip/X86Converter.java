/*
 * Rewrites, in place, the 32-bit operand after each E8 or E9 byte whose top operand byte is 0x00
 * or 0xFF. Encoding adds the address just past the 5-byte instruction, and decoding subtracts it.
 * Callers pass consecutive chunks with the stream position as ip, and convert returns how many
 * leading bytes are final. The tail after that count must be passed again at the start of the next
 * chunk. prevMask carries state between calls, so one instance must see one stream in order.
 */
package com.aspose.zip;

/**
 * Converts the relative addresses of x86 CALL/JMP (E8/E9) instructions
 * to absolute ones and back.
 */
class X86Converter
{
    /**
     * Bits for recent E8/E9 bytes left unconverted, shifted right one bit per byte moved past;
     * reset to 0 once more than two bytes separate them.
     */
    private long prevMask = 0;

    public X86Converter()
    {
    }

    // True for 0x00 and 0xFF, the possible high bytes of a near displacement
    private static boolean isSignByte(byte b)
    {
        // For -1, adding one gives 0, and for 0 it gives 1; both are cleared by 0xFE, while any
        // other byte leaves a higher bit set.
        return ((b + 1) & 0xFE) == 0;
    }

    public final int convert(BytePointer data, int size, long ip, boolean encoding)
    {
        if (size <= 0)
        {
            return 0;
        }

        int pos = 0;
		long mask = prevMask & 0xffffffffL & 7 & 0xffffffffL;
        // Opcodes are taken only before size - 4, so all four operand bytes lie inside the chunk;
        // a size of 4 or less gives limit 0 and a return of 0.
        int limit = size > 4 ? size - 4 : 0;
        // Address after a 5-byte instruction at offset 0; adding pos gives it for the instruction
        // at pos.
        long ipBase = ((ip & 0xffffffffL) + 5) & 0xffffffffL;
        while (pos <= limit)
        {
            BytePointer p = data.add(pos);
            BytePointer end = data.add(limit);

			for (; p.getOffset() < end.getOffset() && (p.get(0) & 0xFE) != 0xE8; p = p.add(1));
			int distance = (int) (p.getOffset() - data.getOffset() - pos);
			pos = (int) (p.getOffset() - data.getOffset());
            if (p.getOffset() >= end.getOffset())
            {
				// No opcode before limit: shift the history by the bytes skipped so the next call,
				// which restarts here, continues it.
				prevMask = distance > 2 ? 0 : (mask & 0xffffffffL) >> distance;
                return pos;
            }

            if (distance > 2)
            {
				mask = 0;
            }
            else
            {
				mask = (mask & 0xffffffffL) >> distance & 0xffffffffL;
				// Skip this opcode if the history holds several recent opcodes (mask above 4 or
				// equal to 3), or if the byte it selects is 0x00 or 0xFF: p[1] for mask 1, p[2]
				// for mask 2, p[3] for mask 4.
				if ((mask & 0xffffffffL) != 0 && ((mask & 0xffffffffL) > 4 || (mask & 0xffffffffL) == 3 || isSignByte(p.get(((mask & 0xffffffffL) >> 1 & 0xffffffffL) + 1))))
                {
					mask = ((mask & 0xffffffffL) >> 1 & 0xffffffffL | 4) & 0xffffffffL;
                    pos++;
                    continue;
                }
            }

            if (isSignByte(p.get(4)))
            {
				// Little-endian operand from p[1] to p[4].
				long src = ((((long)(p.get(4) & 0xff) << 24 & 0xffffffffL | (long)(p.get(3) & 0xff) << 16 & 0xffffffffL) & 0xffffffffL | (long)(p.get(2) & 0xff) << 8 & 0xffffffffL) & 0xffffffffL | p.get(1) & 0xff) & 0xffffffffL;
				long dest = (ipBase & 0xffffffffL) + (pos & 0xffffffffL) & 0xffffffffL;
                pos += 5;
				long value;

                if (encoding)
                {
					value = (src & 0xffffffffL) + (dest & 0xffffffffL) & 0xffffffffL;
                }
                else
                {
					value = (src & 0xffffffffL) - (dest & 0xffffffffL) & 0xffffffffL;
                }

                if ((mask & 0xffffffffL) != 0)
                {
					// Mask 2 gives shift 8; if that byte of the result is 0x00 or 0xFF, the low 16
					// bits are inverted (xor 0xFFFF) and the address is applied again.
					long shift = (mask & 0xffffffffL & 6 & 0xffffffffL) << 2 & 0xffffffffL;
					if (isSignByte((byte)((value & 0xffffffffL) >> (int)shift & 0xffffffffL)))
                    {
						long adjusted = (value & 0xffffffffL ^ (256 << ((int)shift & 0x1F) & 0xffffffffL) - 1) & 0xffffffffL;
                        if (encoding)
                        {
							value = (adjusted & 0xffffffffL) + (dest & 0xffffffffL) & 0xffffffffL;
                        }
                        else
                        {
							value = (adjusted & 0xffffffffL) - (dest & 0xffffffffL) & 0xffffffffL;
                        }
                    }

					mask = 0;
                }

                p.set(1, (byte)value);
				p.set(2, (byte)((value & 0xffffffffL) >> 8 & 0xffffffffL));
				p.set(3, (byte)((value & 0xffffffffL) >> 16 & 0xffffffffL));
				// Top byte is bit 24 spread out, 0x00 if clear and 0xFF if set, so the stored
				// operand still passes isSignByte.
				p.set(4, (byte)(0 - ((value & 0xffffffffL) >> 24 & 0xffffffffL & 1 & 0xffffffffL) & 0xffffffffL));
            }
            else
            {
				// The operand's top byte rules it out, so remember the opcode in the history and
				// step one byte.
				mask = ((mask & 0xffffffffL) >> 1 & 0xffffffffL | 4) & 0xffffffffL;
                pos++;
            }
        }

		// Bytes after pos go back to the caller unconverted, and the history survives only if at
		// most two of them follow.
		int distance = size - pos;
		prevMask = distance > 2 ? 0 : (mask & 0xffffffffL) >> distance;
        return pos;
    }
}
