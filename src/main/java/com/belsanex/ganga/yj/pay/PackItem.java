package com.belsanex.ganga.yj.pay;

/**
 * One item of a packet: its tag (the command number for a payload) and its bytes.
 */
public class PackItem {
	public int cmd;
	public ByteWriter body;

	public PackItem(int cmd, ByteWriter body) {
		this.cmd = cmd;
		this.body = body;
	}

	public void writeTo(ByteWriter out) {
		out.writeI32(cmd);
		out.writeI32(body.length());
		out.write(body.buffer, body.start, body.length());
	}
}
