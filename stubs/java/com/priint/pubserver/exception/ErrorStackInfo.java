// Stand-in for the publishing server: one entry of the error stack of a ServerException
package com.priint.pubserver.exception;

public class ErrorStackInfo {
    private int code;
    private String message;
    private String module;

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getModule() { return module; }
    public void setModule(String module) { this.module = module; }
}
