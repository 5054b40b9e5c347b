// Stand-in for the publishing server: the checked error of the backend (code, module, message, error details)
package com.velmedex.server.exception;

import java.util.ArrayList;
import java.util.List;

import com.priint.pubserver.errorcode.ErrorCodeInfo;
import com.priint.pubserver.exception.ErrorStackInfo;

public class ServerException extends Exception {
    private final int errorCode;
    private final String module;
    private ErrorCodeInfo errorCodeInfo;
    private List<ErrorStackInfo> errorsStack;

    public ServerException(String message) {
        this(-1, "", message);
    }

    public ServerException(String message, Throwable cause) {
        super(message, cause);
        this.errorCode = -1;
        this.module = "";
    }

    public ServerException(int errorCode, String module, String message) {
        super(message);
        this.errorCode = errorCode;
        this.module = module;
    }

    /** The module is the simple class name of the source. */
    public ServerException(int errorCode, Object source, String message) {
        this(errorCode, source != null ? source.getClass().getSimpleName() : "", message);
    }

    public int getErrorCode() { return errorCode; }
    public int getCode() { return errorCode; }
    public String getModule() { return module; }
    public String getServerModule() { return module; }
    public String getExceptionString4GWT() { return getMessage(); }
    public ErrorCodeInfo getErrorCodeInfo() { return errorCodeInfo; }
    public List<ErrorStackInfo> getErrorsStack() { return errorsStack; }

    /** Fills the error code details from code, module and message. */
    public void retrieveErrorCodeInfo() {
        ErrorCodeInfo info = new ErrorCodeInfo();
        info.setPartnerIdentifier(0);
        info.setModuleNo(0);
        info.setModuleName(module);
        info.setErrorNo(errorCode);
        info.setErrorMessage(getMessage());
        info.setErrorLanguage("en");
        info.setSolution(new ArrayList<String>());
        errorCodeInfo = info;
    }

    /** Fills the error stack: this exception first, then each of its causes. */
    public void retrieveErrorsStack() {
        List<ErrorStackInfo> stack = new ArrayList<ErrorStackInfo>();
        for (Throwable t = this; t != null; t = t.getCause()) {
            ErrorStackInfo entry = new ErrorStackInfo();
            entry.setModule(t == this ? module : t.getClass().getName());
            entry.setCode(t == this ? errorCode : -1);
            entry.setMessage(t.getMessage());
            stack.add(entry);
        }
        errorsStack = stack;
    }
}
