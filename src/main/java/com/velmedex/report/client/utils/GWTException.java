/*
 * Carries a server error across GWT RPC to the client as a numeric code, a server module name, a
 * message, an ErrorCodeInfo and a list of ErrorStackInfo entries. The message lives in its own
 * field, and getMessage and getLocalizedMessage return that field instead of the Throwable detail
 * message, so setMessage changes what callers see.
 */
package com.velmedex.report.client.utils;

import com.google.gwt.user.client.rpc.IsSerializable;
import com.velmedex.report.client.model.ErrorCodeInfo;
import com.velmedex.report.client.model.ErrorStackInfo;

import java.io.Serializable;
import java.util.List;

public class GWTException extends Exception implements IsSerializable ,Serializable{

	private static final long serialVersionUID = 3980236120328989682L;
	/**
	 * Stays 0 unless the three-argument constructor or setErrorCode sets it.
	 */
	private int errorCode = 0;
	private String serverModule = "";
	/**
	 * Returned by getMessage; the no-arg constructor leaves it null, and setMessage replaces it
	 * without touching the detail message given to super.
	 */
	private String message;
	private ErrorCodeInfo errorCodeInfo;
	/**
	 * Null until setErrorsStack is called; the dialog's stack grid treats null as an empty stack.
	 */
	private List<ErrorStackInfo> errorsStack;

	public GWTException() 
	{}

	public GWTException(String errorMessage) 
	{
		super(errorMessage);
		this.message = errorMessage;
	}

	public GWTException(int errorCode ,String serverModule, String errorMessage) {
		super(errorMessage);
		this.errorCode = errorCode;
		this.serverModule = serverModule;
		this.message = errorMessage;
	}

	public int getErrorCode() {
		return this.errorCode;
	}

	public String getServerModule() {
		return serverModule;
	}

	/**
	 * returns the plain error message
	 */
	public String getPlainMessage() {
		return message;
	}

	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public String getLocalizedMessage() {
		return getMessage();
	}

	public List<ErrorStackInfo> getErrorsStack() {
		return errorsStack;
	}

	public void setErrorsStack(List<ErrorStackInfo> errorsStack) {
		this.errorsStack = errorsStack;
	}

	public ErrorCodeInfo getErrorCodeInfo() {
		return errorCodeInfo;
	}

	public void setErrorCodeInfo(ErrorCodeInfo errorCodeInfo) {
		this.errorCodeInfo = errorCodeInfo;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setModule(String module) {
		this.serverModule = module;
	}

}
