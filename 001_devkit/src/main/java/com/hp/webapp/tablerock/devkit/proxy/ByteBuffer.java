package com.hp.webapp.tablerock.devkit.proxy;

/**
 * A byte array that grows as data is appended to it.
 */
public class ByteBuffer
{
	protected byte[] m_bytes;
	protected int m_length;

	public ByteBuffer()
	{
		m_bytes = new byte[1000];
		m_length = 0;
	}

	/**
	 * Appends the first length bytes of the given array.
	 */
	public void appendBytes(int length, byte[] bytes)
	{
		if (m_length + length > m_bytes.length)
		{
			byte[] newBytes = new byte[Math.max(m_bytes.length * 2, m_length + length)];
			System.arraycopy(m_bytes, 0, newBytes, 0, m_length);
			m_bytes = newBytes;
		}
		System.arraycopy(bytes, 0, m_bytes, m_length, length);
		m_length += length;
	}

	/**
	 * Returns a copy of the bytes appended so far.
	 */
	public byte[] getByteArray()
	{
		byte[] result = new byte[m_length];
		System.arraycopy(m_bytes, 0, result, 0, m_length);
		return result;
	}
}
