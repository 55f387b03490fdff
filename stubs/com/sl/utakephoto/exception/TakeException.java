// Stand-in for uTakePhoto's TakeException (not served by any registry): a failed camera or album
// request.
package com.sl.utakephoto.exception;

public class TakeException extends Exception {
}
