package com.ralnetix.base.wxapi;

/**
 * WeChat starts this activity with its pay answer; like WXEntryActivity it hands the answer to
 * ApiWx, which settles the pending NativePayApiWx promise.
 */
public class WXPayEntryActivity extends WXEntryActivity {
}
