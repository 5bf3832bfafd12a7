/* Stand-in for the QQ SDK's error (the stand-in reports none). */
package com.tencent.tauth;

public class UiError {
}
