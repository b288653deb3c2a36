/*
 * Plain stand-in for the QQ connect SDK's Tencent Weibo client: only its type is used.
 */
package com.tencent.open.t;

public class Weibo {
}
