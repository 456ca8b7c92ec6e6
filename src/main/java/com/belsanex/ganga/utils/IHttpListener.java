package com.belsanex.ganga.utils;

/**
 * Reply callback of a ComReq request, called on the main thread. When the server answered, code
 * is the result code it gave (0: handled) and reader is over its reply: the command's answer, or
 * after a non-zero code a message written with a 2-byte length. When the server could not be
 * reached or the reply was not the expected one, code is -1 and reader is null.
 */
public interface IHttpListener {
	void onResult(int code, IPR reader);
}
