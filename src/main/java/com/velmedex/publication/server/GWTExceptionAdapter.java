/*
 * Builds client-side GWTException objects from server failures so that each carries a message,
 * error code, module, a list of stack entries and an ErrorCodeInfo. One overload converts a
 * ServerException's own stack and code info, while the other two synthesize both from a plain
 * Exception or message string. Null strings are replaced with empty strings or defaults so the
 * client receives filled-in fields, and the SUPPORT_NAME contact is used wherever no partner is
 * known. All members are static, and no state is shared between calls.
 */
package com.velmedex.publication.server;

import com.velmedex.report.client.model.ErrorStackInfo;
import com.velmedex.report.client.model.ErrorCodeInfo;
import com.velmedex.report.client.utils.GWTException;
import com.velmedex.server.exception.ServerException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GWTExceptionAdapter {
	
	/**
	 * Module name used by convertErrorCodeInfo when the server code info is absent or names no
	 * module.
	 */
	private static final String PRIINT_SUITE_MODLE = "priint:suite";
	/**
	 * Partner name placed in every synthesized ErrorCodeInfo, and used as the fallback when a
	 * converted one has an empty partner name.
	 */
	private static final String SUPPORT_NAME = "Example Vendor Inc.";

	/**
	 * Private so the class is used only through its static factory methods.
	 */
	private GWTExceptionAdapter() {
	}
	
	public static GWTException createGWTException(ServerException serverException) {
		// Both retrieve calls run before any getter reads the stack or code info, so whatever they
		// set up is in place when the conversions below read it; keep them first.
		serverException.retrieveErrorCodeInfo();
		serverException.retrieveErrorsStack();

		GWTException gwtException = new GWTException(serverException.getExceptionString4GWT());
		gwtException.setErrorCode(serverException.getErrorCode());
		gwtException.setModule(serverException.getModule());
		gwtException.setErrorsStack(convertErrorsStack(serverException.getErrorsStack()));
		gwtException.setErrorCodeInfo(convertErrorCodeInfo(serverException.getErrorCodeInfo()));

		return gwtException;
	}

	/**
	 * Wraps an arbitrary exception, with one stack entry per frame and the exception's message as
	 * the text.
	 */
	public static GWTException createGWTException(int errorCode, String module, Exception exception) {
		GWTException gwtException = new GWTException(exception.getMessage());
		gwtException.setErrorCode(errorCode);
		gwtException.setModule(module);
		gwtException.setErrorsStack(createErrorsStack(module, exception));
		gwtException.setErrorCodeInfo(createErrorCodeInfo(module, exception));
		if ((gwtException.getMessage() == null || (gwtException.getMessage() != null && gwtException.getMessage().trim().isEmpty())) && 
			(gwtException.getErrorCodeInfo() != null && gwtException.getErrorCodeInfo().getErrorMessage() != null))
			gwtException.setMessage(gwtException.getErrorCodeInfo().getErrorMessage());
		return gwtException;
	}

	/**
	 * String-only variant, producing exactly one stack entry holding the given message.
	 */
	public static GWTException createGWTException(int errorCode, String module, String exceptionMessage) {
		GWTException gwtException = new GWTException(exceptionMessage);
		gwtException.setErrorCode(errorCode);
		gwtException.setModule(module);
		gwtException.setErrorsStack(createErrorsStack(module, exceptionMessage));
		gwtException.setErrorCodeInfo(createErrorCodeInfo(module, exceptionMessage));
		// createErrorCodeInfo stores this same string, so this fallback can only copy identical
		// text back.
		if ((gwtException.getMessage() == null || (gwtException.getMessage() != null && gwtException.getMessage().trim().isEmpty())) && 
			(gwtException.getErrorCodeInfo() != null && gwtException.getErrorCodeInfo().getErrorMessage() != null))
			gwtException.setMessage(gwtException.getErrorCodeInfo().getErrorMessage());
		return gwtException;
	}

	/**
	 * Convert the class object from pubserver to the client object
	 */
	private static List<ErrorStackInfo> convertErrorsStack(List<com.priint.pubserver.exception.ErrorStackInfo> errorsStack) {
		// A null list yields Collections.emptyList(), which cannot be modified, rather than a new
		// ArrayList.
		if (errorsStack == null)
			return Collections.emptyList();
		final List<ErrorStackInfo> retValue = new ArrayList<ErrorStackInfo>(errorsStack.size());
		for (final com.priint.pubserver.exception.ErrorStackInfo errorStack: errorsStack) {
			// Null modules become "0" and null messages become "", so client entries never hold
			// null strings; the code is copied unchanged.
			final ErrorStackInfo errorStackInfo = new ErrorStackInfo(
					errorStack.getModule() != null ? errorStack.getModule() : "0", 	// (String)
					errorStack.getCode(), 											// (int)
					errorStack.getMessage() != null ? errorStack.getMessage() : ""	// (String)
					);
			retValue.add(errorStackInfo);
		}
		return retValue;
	}
	
	/**
	 * Produces one entry per stack frame, in stack order, each tagged with the caller's module and
	 * code -1; three frames give three entries.
	 */
	private static List<ErrorStackInfo> createErrorsStack(String module, Exception e) {
		if (e.getStackTrace() == null)
			return Collections.emptyList();
		List<ErrorStackInfo> retValue = new ArrayList<ErrorStackInfo>(e.getStackTrace().length);
		for (final StackTraceElement stackTraceElement: e.getStackTrace()) {
			// Each frame is turned into text by generateErrorMessage, since a synthesized stack
			// has no per-frame error codes.
			final ErrorStackInfo errorStackInfo = new ErrorStackInfo(
					module, 									//(String)
					-1, 										//(int)
					generateErrorMessage(stackTraceElement)		//(String)
					);
			retValue.add(errorStackInfo);
		}
		return retValue;
	}
	
	private static List<ErrorStackInfo> createErrorsStack(String module, String errorMessage) {
		// Capacity 1 because the list always holds exactly the single message entry.
		List<ErrorStackInfo> retValue = new ArrayList<ErrorStackInfo>(1);
		final ErrorStackInfo errorStackInfo = new ErrorStackInfo(
				module, 									//(String)
				-1, 										//(int)
				errorMessage		//(String)
				);
		retValue.add(errorStackInfo);
		return retValue;
	}

	/**
	 * Create an error code info object
	 */
	private static ErrorCodeInfo createErrorCodeInfo(String moduleName, String errorMessage) {
		// Fills every field with a fixed default (partner id 0, module number 0, error number -1,
		// language "en", empty solution list), so only the module name and message vary.
		ErrorCodeInfo errorCodeInfoResult = new ErrorCodeInfo();
		errorCodeInfoResult.setPartnerIdentifier(0);
		errorCodeInfoResult.setPartnerName(SUPPORT_NAME);
		errorCodeInfoResult.setContactPerson("support@vendor.example");
		errorCodeInfoResult.setContactPersonEmail("support@vendor.example");
		errorCodeInfoResult.setModuleName(moduleName);						// Set the name of module
		errorCodeInfoResult.setModuleDescription("");
		errorCodeInfoResult.setModuleConfigFile("");
		errorCodeInfoResult.setModuleNr(0);
		errorCodeInfoResult.setErrorMessage(errorMessage);
		errorCodeInfoResult.setErrorNr(-1);
		errorCodeInfoResult.setErrorLanguage("en");
		errorCodeInfoResult.setSolution(new ArrayList<String>(0));
		return errorCodeInfoResult;
	}

	private static ErrorCodeInfo createErrorCodeInfo(String moduleName, Exception e) {
		ErrorCodeInfo errorCodeInfoResult = new ErrorCodeInfo();
		errorCodeInfoResult.setPartnerIdentifier(0);
		errorCodeInfoResult.setPartnerName(SUPPORT_NAME);
		errorCodeInfoResult.setContactPerson("support@vendor.example");
		errorCodeInfoResult.setContactPersonEmail("support@vendor.example");
		errorCodeInfoResult.setModuleName(moduleName);						// Set the name of module
		errorCodeInfoResult.setModuleDescription("");
		errorCodeInfoResult.setModuleConfigFile("");
		errorCodeInfoResult.setModuleNr(0);

		// For a NullPointerException the text points at the top stack frame instead of the usual
		// message; with an empty stack trace the getMessage() value set on the line below stays in
		// place.
		if (e instanceof NullPointerException) {
			errorCodeInfoResult.setErrorMessage(e.getMessage());
			StackTraceElement[] ste = e.getStackTrace();
			if (ste != null && ste.length > 0)
				errorCodeInfoResult.setErrorMessage(generateErrorMessageForNPE(ste[0]));
		} else {
			errorCodeInfoResult.setErrorMessage(e.getMessage());
		}
		errorCodeInfoResult.setErrorNr(-1);
		errorCodeInfoResult.setErrorLanguage("en");
		errorCodeInfoResult.setSolution(new ArrayList<String>(0));
		return errorCodeInfoResult;
	}
	
	/**
	 * Generate an error message from stack trace element
	 * @return {@code Exception java.lang.Object.method(java.lang.Object.java:123)}
	 */
	private static String generateErrorMessage(StackTraceElement stackTraceElement) {
		String className = (stackTraceElement.getClassName() != null ? stackTraceElement.getClassName() : "");
		String methodName = (stackTraceElement.getMethodName() != null ? stackTraceElement.getMethodName() : "");
		final String errMsg = "Exception " + className + "." + methodName + "(" + className + ".java:" + stackTraceElement.getLineNumber() + ")";
		return errMsg;
	}
	
	/**
	 * Same format as generateErrorMessage, but with the NullPointerException class name after
	 * "Exception".
	 */
	private static String generateErrorMessageForNPE(StackTraceElement stackTraceElement) {
		String className = (stackTraceElement.getClassName() != null ? stackTraceElement.getClassName() : "");
		String methodName = (stackTraceElement.getMethodName() != null ? stackTraceElement.getMethodName() : "");
		final String errMsg = "Exception java.lang.NullPointerException " + className + "." + methodName + "(" + className + ".java:" + stackTraceElement.getLineNumber() + ")";
		return errMsg;
	}
	
	/**
	 * Convert the class object from pubserver to the client object
	 */
	private static ErrorCodeInfo convertErrorCodeInfo(com.priint.pubserver.errorcode.ErrorCodeInfo errorCodeInfo) {
		final String moduleName = PRIINT_SUITE_MODLE;
		// Without server code info a default object is built; unlike the synthesized ones, its
		// message and language are empty strings rather than the exception text and "en".
		if (errorCodeInfo == null) {
			ErrorCodeInfo errorCodeInfoResult = new ErrorCodeInfo();
			errorCodeInfoResult.setPartnerIdentifier(0);
			errorCodeInfoResult.setPartnerName(SUPPORT_NAME);
			errorCodeInfoResult.setContactPerson("support@vendor.example");
			errorCodeInfoResult.setContactPersonEmail("support@vendor.example");
			errorCodeInfoResult.setModuleNr(0);
			errorCodeInfoResult.setModuleName(moduleName);
			errorCodeInfoResult.setModuleDescription("");
			errorCodeInfoResult.setModuleConfigFile("");
			errorCodeInfoResult.setErrorNr(-1);
			errorCodeInfoResult.setErrorMessage("");
			errorCodeInfoResult.setErrorLanguage("");
			errorCodeInfoResult.setSolution(new ArrayList<String>(0));
			return errorCodeInfoResult;
		}
		
		//Internal class converter.
		ErrorCodeInfo errorCodeInfoResult = new ErrorCodeInfo(); 
		errorCodeInfoResult.setPartnerIdentifier(errorCodeInfo.getPartnerIdentifier());
		// Every nullable string from the server object is mapped to "", which lets the isEmpty
		// checks below run without a null check.
		errorCodeInfoResult.setPartnerName(errorCodeInfo.getPartnerName() != null ? errorCodeInfo.getPartnerName() : "");
		errorCodeInfoResult.setContactPerson(errorCodeInfo.getContactPerson() != null ? errorCodeInfo.getContactPerson() : "");
		errorCodeInfoResult.setContactPersonEmail(errorCodeInfo.getContactPersonEmail() != null ? errorCodeInfo.getContactPersonEmail() : "");
		errorCodeInfoResult.setModuleNr(errorCodeInfo.getModuleNo());
		errorCodeInfoResult.setModuleName(errorCodeInfo.getModuleName() != null ? errorCodeInfo.getModuleName() : "");
		// A null or empty server module name both end up as PRIINT_SUITE_MODLE.
		if (errorCodeInfoResult.getModuleName().isEmpty())
			errorCodeInfoResult.setModuleName(moduleName);
		
		//Fall back to the support name 
		//so that when the name of partner from Application server is empty, we show the support person, instead of nothing
		if (errorCodeInfoResult.getPartnerName().isEmpty()) {
			errorCodeInfoResult.setPartnerName(SUPPORT_NAME);
		}
		
		errorCodeInfoResult.setModuleDescription(errorCodeInfo.getModuleDescription() != null ? errorCodeInfo.getModuleDescription() : "");
		errorCodeInfoResult.setModuleConfigFile(errorCodeInfo.getModuleConfigFile() != null ? errorCodeInfo.getModuleConfigFile() : "");
		errorCodeInfoResult.setErrorNr(errorCodeInfo.getErrorNo());
		errorCodeInfoResult.setErrorMessage(errorCodeInfo.getErrorMessage() != null ? errorCodeInfo.getErrorMessage() : "");
		errorCodeInfoResult.setErrorLanguage(errorCodeInfo.getErrorLanguage() != null ? errorCodeInfo.getErrorLanguage() : "");
		// The server's solution list is passed through as is when present; otherwise an empty list
		// is used.
		errorCodeInfoResult.setSolution(errorCodeInfo.getSolution() != null ? errorCodeInfo.getSolution() : new ArrayList<String>(0));

		return errorCodeInfoResult;
	}
}
