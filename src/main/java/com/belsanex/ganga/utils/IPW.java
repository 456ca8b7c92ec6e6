/*
 * Serializes typed fields into a ByteWriter buffer, mostly by delegating. writeI32LE,
 * writeUTF16WithLength and write(IPW) reserve space first and then work on the buffer and pos
 * themselves. The finished bytes come out through toByteArray or writeTo. byteArray returns the
 * writer's own buffer field rather than a copy.
 */
package com.belsanex.ganga.utils;

import com.belsanex.ganga.yj.pay.ByteWriter;

import java.io.OutputStream;

public class IPW
{
  public ByteWriter writer;
  
  public IPW(byte[] array, int off, int length)
  {
    writer = new ByteWriter(array, off, length);
  }
  
  public IPW(byte[] array, int length)
  {
    writer = new ByteWriter(array, 0, length);
  }
  
  public IPW(byte[] array)
  {
    writer = new ByteWriter(array, 0, array.length);
  }
  
  public IPW()
  {
    writer = new ByteWriter();
  }
  
  public byte[] byteArray()
  {
    return writer.buffer;
  }
  
  public void expand(int size)
  {
    writer.grow(size);
  }
  
  public void ensureSize(int size)
  {
    writer.reserve(size);
  }
  
  public void setBigEndian(boolean flag)
  {
    // writeI32LE writes its bytes itself and does not read this flag.
    writer.bigEndian = flag;
  }
  
  public void write(byte[] array, int off, int length)
  {
    writer.write(array, off, length);
  }
  
  public void write(byte[] array)
  {
    writer.write(array);
  }
  
  public void writeI32At(int index, int value)
  {
    writer.writeI32At(index, value);
  }
  
  public void writeI32(int value)
  {
    writer.writeI32(value);
  }
  
  public void writeI32LE(int value)
  {
    ByteWriter w = writer;
    // Reserving first makes room for the four indexed stores. The low byte goes first, so
    // 0x12345678 becomes 78 56 34 12, and pos advances only after all four stores.
    w.reserve(4);
    w.buffer[(w.pos + 3)] = ((byte)(value >> 24));
    w.buffer[(w.pos + 2)] = ((byte)(value >> 16));
    w.buffer[(w.pos + 1)] = ((byte)(value >> 8));
    w.buffer[(w.pos + 0)] = ((byte)(value >> 0));
    w.pos += 4;
  }
  
  /**
   * The unsigned writers here and below reuse the signed ones, because the bit patterns are the
   * same.
   */
  public void writeU32(int value)
  {
    writer.writeI32(value);
  }
  
  public void writeBoolean(boolean value)
  {
    writer.writeI8(value ? 1 : 0);
  }
  
  public void writeU16(int value)
  {
    writer.writeI16(value);
  }
  
  public void writeI16At(int index, int value)
  {
    writer.writeI16At(index, value);
  }
  
  public void writeI16(int value)
  {
    writer.writeI16(value);
  }
  
  public void writeI8(int value)
  {
    writer.writeI8(value);
  }
  
  public void writeU8(int value)
  {
    writer.writeU8(value);
  }
  
  public void writeI64(long value)
  {
    writer.writeI64(value);
  }
  
  public void writeU64(long value)
  {
    writer.writeI64(value);
  }
  
  public void writeUTF16WithLength(String s, int len)
  {
	ByteWriter w = writer;
    // A null string is written as an empty one, so only a zero prefix is written for it.
    if (s == null) {
      s = "";
    }
    // The prefix is the character count s.length(), not a byte count, so "abc" with len 2 writes a
    // 16-bit 3 and then the characters. A len other than 1, 2 or 4 writes no prefix but still
    // writes the characters.
    switch (len)
    {
    case 1: 
      w.writeU8(s.length());
      break;
    case 2: 
      w.writeI16(s.length());
      break;
    case 4: 
      w.writeI32(s.length());
      break;
    }
    w.writeFixedUTF16Array(s, s.length());
  }
  
  public void writeFixedUTF16Array(String s, int decoder)
  {
    writer.writeFixedUTF16Array(s, decoder);
  }
  
  public byte[] toByteArray()
  {
    return writer.toByteArray();
  }
  
  public void writeUTF8WithLength(String s, int len)
  {
    writer.writeUTF8WithLength(s, len);
  }
  
  public int getLength()
  {
    return writer.length();
  }
  
  public void write(IPW that)
  {
    ByteWriter w = writer;
    // Copies getLength() bytes of the other writer, starting at its start index, into this buffer
    // at pos, after reserving room for them.
    int len = that.getLength();
    w.reserve(len);
    System.arraycopy(that.writer.buffer, that.writer.start, w.buffer, w.pos, len);
    w.pos += len;
  }

  public void writeTo(OutputStream out)
  {
    writer.writeTo(out);
  }
  
  public void writeVU64(long value)
  {
    writer.writeVU64(value);
  }
}
