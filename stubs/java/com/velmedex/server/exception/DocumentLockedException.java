// Stand-in for the publishing server: a document is locked (held for writing) by another session
package com.velmedex.server.exception;

public class DocumentLockedException extends ServerException {
    public DocumentLockedException(String message) {
        super(message);
    }

    public DocumentLockedException(int errorCode, String module, String message) {
        super(errorCode, module, message);
    }
}
