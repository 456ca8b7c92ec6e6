package com.belsanex.ganga.yj.usercenter;

// The user-center server's addresses (settings: the stand-in server's by default) and the AES key of
// each request (bytes 0-15 the IV, 16-31 the key).
public class ApiConstants
{
  public static String USER_INFO_URL = "http://localhost:8090/uc/userinfo";
  public static String ENCRYPTED_URL = "http://localhost:8090/uc/encrypted";
  public static String UNBIND_URL = "http://localhost:8090/uc/unbindphone";
  public static String USER_INFO_KEY = "nPtvP7EqwKeDQqwsY4pNhsQWyESSEgEz";
  public static String ENCRYPTED_KEY = "7dhkcv7CPvRk9HSjGdmUTMEBmii8S6sX";
  public static String UNBIND_KEY = "UcKXqaXUTdMKk4voXAqwgbuS1K4ttgR5";
}
