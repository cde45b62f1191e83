/*
 * Reads unsigned bytes and 16-bit and 32-bit integers from a wrapped stream, in the byte order set
 * by littleEndian, which starts as true. Every value read goes through read(), which passes the
 * call to in. At end of stream the reading methods set eof instead of throwing. They then return
 * -1 for bytes and shorts, or Integer.MAX_VALUE for ints, so callers must check eof after each
 * read. Nothing in this class clears eof after construction.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * An InputStream that can read little or big endian values.
 */
public class EndianInputStream extends InputStream
{
	public InputStream in;
	public boolean littleEndian;
	public boolean eof;

	public EndianInputStream(InputStream in)
	{
		this.in = in;
		this.littleEndian = true;
		this.eof = false;
	}

	public int readUnsignedByte()
		throws IOException
	{
		int b = read();
		if(b == -1)
		{
			eof = true;
		}
		return b;
	}

	public int readUnsignedShort()
		throws IOException
	{
		int ch1 = read();
		if(ch1 == -1)
		{
			eof = true;
			return -1;
		}
 
		int ch2 = read();
		if(ch2 == -1)
		{
			eof = true;
			return -1;
		}

		// Which byte is the high one depends on littleEndian.
		return littleEndian ? (ch2 * 256 + ch1) : (ch2 + ch1 * 256);
	}

	public int readShort()
		throws IOException
	{
		int i = readUnsignedShort();
		// The -1 end-of-stream result passes through without sign conversion.
		if(eof)
		{
			return i;
		}
		if(i > Short.MAX_VALUE)
		{
			// Subtracts 65536, mapping 32768..65535 onto -32768..-1; for example, 65535 (bytes FF
			// FF) becomes -1.
			i -= Short.MAX_VALUE + Short.MAX_VALUE + 2;
		}
		return i;
	}

	public int readInt()
		throws IOException
	{
		// The bytes are held as longs, so the products above 2^31 cannot overflow before the final
		// cast.
		long ch1 = read();
		if(ch1 == -1)
		{
			eof = true;
			return Integer.MAX_VALUE;
		}
		long ch2 = read();
		if(ch2 == -1)
		{
			eof = true;
			return Integer.MAX_VALUE;
		}
		long ch3 = read();
		if(ch3 == -1)
		{
			eof = true;
			return Integer.MAX_VALUE;
		}
		long ch4 = read();
		if(ch4 == -1)
		{
			eof = true;
			return Integer.MAX_VALUE;
		}

		// The cast keeps the low 32 bits, so bytes FF FF FF FF give -1. Bytes 01 00 00 00 give 1
		// in little-endian order and 16777216 in big-endian order.
		long i = littleEndian ? (((ch4 * 256 + ch3) * 256 + ch2) * 256 + ch1) : (ch4 + 256 * (ch3 + 256 * (ch2 + ch1 * 256)));
		return (int)i;
	}

	public int read()
		throws IOException
	{
		return in.read();
	}

	public void close()
		throws IOException
	{
		in.close();
	}

	public void mark(int count)
	{
		in.mark(count);
	}

	public void reset()
		throws IOException
	{
		in.reset();
	}
}
