package com.jalvirex.android.quotation_push.workers;

public class BaseWorker {
}
