/*
 * Reads typed fields from a byte range held by a ByteReader, with every read advancing one shared
 * position. Failures are not thrown. The methods that read the buffer directly set the reader's
 * bad flag and return 0 or "" when bytes are short or a length selector is invalid. Callers can
 * read a run of fields and check isBad once at the end. Big-endian and little-endian variants sit
 * side by side, and the length-prefixed skips and reads pick the prefix width from their argument.
 */
package com.belsanex.ganga.utils;

import com.belsanex.ganga.yj.pay.ByteReader;

public class IPR
{
  public ByteReader reader;
  
  public IPR(IPR in, int begin)
  {
    reader = new ByteReader(in.reader, begin);
  }
  
  public IPR(byte[] array, int begin, int length)
  {
    reader = new ByteReader(array, begin, length);
  }
  
  public IPR(byte[] array, int length)
  {
    reader = new ByteReader(array, 0, length);
  }
  
  /**
   * The whole array is the readable range, so a null array throws at array.length.
   */
  public IPR(byte[] array)
  {
    reader = new ByteReader(array, 0, array.length);
  }
  
  public int getPos()
  {
    return reader.pos;
  }
  
  public byte[] byteArray()
  {
    return reader.buffer;
  }
  
  public int remain()
  {
    return reader.remaining();
  }
  
  public void setBad(boolean flag)
  {
    reader.bad = flag;
  }
  
  public boolean isBad()
  {
    return reader.bad;
  }
  
  public void read(byte[] array, int length)
  {
    reader.read(array, 0, length);
  }
  
  public void read(byte[] array, int begin, int length)
  {
    reader.read(array, begin, length);
  }
  
  public long readU64()
  {
    ByteReader r = reader;
    // The high word comes first. The low word is masked with 0xffffffffL so its sign does not
    // spread into the high half. For example, high 1 and low -1 give 0x1FFFFFFFF = 8589934591.
    long high = r.readI32();
    long low = r.readI32();
    return low & 0xffffffffL | high << 32;
  }
  
  public long readU32()
  {
    ByteReader r = reader;
    long result = 0;
    // Needs four bytes. On a shortfall it sets bad and returns 0 without moving pos.
    if (r.pos + 4 > r.limit) {
      r.bad = true;
    } else {
      // The 0xffL mask makes the 24-bit shift happen in long, which keeps the result unsigned, so
      // bytes FF 00 00 01 give 4278190081 rather than a negative value.
      result = ( (r.buffer[r.pos++] & 0xffL) << 24 | 
                 (r.buffer[r.pos++] & 0xff) << 16 | 
                 (r.buffer[r.pos++] & 0xff) << 8 | 
                 (r.buffer[r.pos++] & 0xff) );
    }
    return result;
  }
  
  public int readU16()
  {
    return reader.readU16();
  }
  
  public int readU8()
  {
    return reader.readU8();
  }
  
  public void skip(int length)
  {
    reader.skip(length);
  }
  
  public int readI8()
  {
    return reader.readI8();
  }
  
  public long readI64()
  {
    // Shares readU64, because the signed and unsigned 64-bit values have the same bit pattern.
    return readU64();
  }
  
  public int readI32()
  {
    return reader.readI32();
  }
  
  public boolean readBoolean()
  {
    return reader.readI8() != 0;
  }
  
  public int readI16()
  {
    return reader.readI16();
  }
  
  public long readU64LE()
  {
    return reader.readI64LE();
  }
  
  public long readU32LE()
  {
    return reader.readU32LE();
  }
  
  public int readU16LE()
  {
    ByteReader r = reader;
    int res = 0;
    if (r.pos + 2 > r.limit) {
      r.bad = true;
    } else {
      // The low byte comes first, so bytes 34 12 give 0x1234 = 4660.
      res = ((r.buffer[r.pos++] & 0xff) << 0 | 
                       (r.buffer[r.pos++] & 0xff) << 8);
    }
    return res;
  }
  
  public long readI64LE()
  {
    return reader.readI64LE();
  }
  
  public int readI32LE()
  {
    ByteReader r = reader;
    int result = 0;
    if (r.pos + 4 > r.limit) {
      r.bad = true;
    } else {
       // The last byte is left unmasked so its sign lands in the top bits, and bytes 00 00 00 80
       // give -2147483648.
       result = (
          (r.buffer[r.pos++] & 0xff ) << 0 | 
                        (r.buffer[r.pos++] & 0xff) << 8 | 
                        (r.buffer[r.pos++] & 0xff) << 16 | 
                        (r.buffer[r.pos++]) << 24 );
    }
    return result;
  }
  
  public int readI16LE()
  {
    ByteReader r = reader;
    int result = 0;
    if (r.pos + 2 > r.limit) {
      r.bad = true;
    } else {
      // The high byte is left unmasked, so the result is sign-extended and bytes FF FF give -1.
      result = (
         (r.buffer[r.pos++] & 0xff) << 0 | 
                       (r.buffer[r.pos++]) << 8 );
    }
    return result;
  }
  
  public String readUTF8AsString(int decoder, int len)
  {
    return reader.readUTF8String(decoder, len);
  }
  
  public String readUTF16AsString(int decoder, int len)
  {
    return reader.readUTF16String(decoder, len);
  }
  
  /**
   * len sets the width of the count prefix as 1, 2 or 4 bytes, and the count is the number of
   * bytes to skip, so a count of 5 skips 5 bytes. Any other width sets bad and reads no prefix.
   */
  public void skipWithByteLength(int len)
  {
    ByteReader r = reader;
    int count = 0;
    switch (len)
    {
    case 1: 
      count = r.readU8();
      break;
    case 2: 
       count = r.readU16();
       break;
    case 4: 
       count = r.readI32();
       break;
    default: 
      r.bad = true;
      return;
    }
    r.skip(count);
  }
  
  public void skipWithUTF16Length(int len)
  {
    ByteReader r = reader;
    int count = 0;
    switch (len)
    {
    case 1: 
      count = r.readU8();
      break;
    case 2: 
       count = r.readU16();
       break;
    case 4: 
       count = r.readI32();
       break;
    default: 
      r.bad = true;
      return;
    }
    // The count is in UTF-16 units of two bytes each, so a count of 3 skips 6 bytes.
    r.skip(count * 2);
  }
  
  public String readUTF16AsStringWithByteLength(int decoder, int len)
  {
    int count = 0;
    ByteReader r = reader;
    switch (len) {
	    case 1: 
	      count = r.readU8();
	      break;
	    case 2: 
	       count = r.readU16();
	       break;
	    case 4: 
	       count = r.readI32();
	       break;
	    default: 
	      r.bad = true;
	      return "";
    }
    // The prefix counts bytes, and count >> 1 halves it before it is passed as the length. So 8
    // becomes 4, and an odd 7 becomes 3.
    return r.readUTF16String(decoder, count >> 1);
  }
  
  public String readUTF16AsStringWithLength(int decoder, int len)
  {
    return reader.readUTF16StringWithLength(decoder, len);
  }
  
  public String readUTF16AsStringWithLength(int len)
  {
    return reader.readUTF16StringWithLength(-1, len);
  }
  
  public String readUTF8AsStringWithLength(int decoder, int len)
  {
    return reader.readUTF8StringWithLength(decoder, len);
  }
  
  public String readUTF8AsStringWithLength(int len)
  {
    return reader.readUTF8StringWithLength(-1, len);
  }
  
  /**
   * base 0 measures off from start, 1 from the current pos, and 2 backward from limit. With start
   * 10 and limit 50, seek(5, 0) gives 15 and seek(5, 2) gives 45. An out-of-range result sets bad,
   * but pos has already moved.
   */
  public void seek(int off, int base)
  {
    ByteReader r = reader;
    switch (base)
    {
    case 0: 
      r.pos = r.start + off;
      if (r.pos > r.limit) {
    	  r.bad = true;
      }
      break;
    case 1: 
      r.pos += off;
      if (r.pos > r.limit) {
    	  r.bad = true;
      }
      break;
    case 2: 
      r.pos = (r.limit - off);
      if (r.pos < r.start) {
    	  r.bad = true;
      }
      break;
    default: 
      r.bad = true;
    }
  }
  
  /**
   * Decodes a varint that stores 7 bits per byte, lowest group first, with 0x80 marking that
   * another byte follows. Bytes AC 02 give 0x2C | (2 << 7) = 300. More than 10 bytes, or running
   * out of data, sets bad and returns 0, and the bytes already consumed stay consumed.
   */
  public long readVU64()
  {
    ByteReader r = reader;
    long result = 0;
    boolean bad = false;
    for (int i = 0; ; i++) {
      if (i >= 10 || r.pos >= r.limit) {
        bad = true;
        break;
      }
      int b = r.buffer[r.pos++];
      if ((b & 0x80) == 0)
      {
        result |= (long) (b & 0x7f) << 7 * i;
        break;
      }
      result |= (long) (b & 0x7f) << 7 * i;
    }
    if (bad) {
      r.bad = true;
      result = 0;
    }
    return result;
  }
}
