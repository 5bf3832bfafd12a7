/* Replacement of LitePal's unchecked exception for a missing set-up. */
package org.litepal.exceptions;

public class GlobalException extends RuntimeException {
	public GlobalException(String message) {
		super(message);
	}
}
