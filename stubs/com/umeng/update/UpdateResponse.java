// Stand-in for Umeng auto-update: the description of an available update (opaque to the app).
package com.umeng.update;

public class UpdateResponse {
}
