package com.jalvirex.aqf.openudid;

public class OpenUDIDManager {
}
