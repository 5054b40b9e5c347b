/*
 * Turns a pipe-separated server error string into a module, a code and a message, falling back to
 * fixed codes when the text is null or has no second field.
 */
package com.velmedex.importmodule.client.model;

import com.extjs.gxt.ui.client.data.BaseModel;

public class ServerExceptionModel extends BaseModel {

	private static final long serialVersionUID = 3885518474471141820L;

	public String getErrorCode() {
		return (String) get("errorCode");
	}

	public void setErrorCode(String errorCode) {
		set("errorCode", errorCode);
	}

	public void setServerModule(String serverModule) {
		set("serverModule", serverModule);
	}

	public String getServerModule() {
		return (String) get("serverModule");
	}

	public void setMessage(String message) {
		set("message", message);
	}

	public String getMessage() {
		return (String) get("message");
	}

	public String getErrorMessage() {
		return "[" + getServerModule() + "-" + getErrorCode() + "] " + getMessage();
	}

	// parses an error text of the form "module|code|message"
	public ServerExceptionModel(String e) {
		if(e!=null) {
			// The pipe is escaped because split takes a regex; trailing empty fields are dropped,
			// so "IMP|" yields one part and takes the fallback.
			String[] parts = e.split("\\|");
			if(parts != null && parts.length > 1) {
				String errorCodeStr = parts[1];
				// Left-pads the code with zeros to four characters, so "IMP|7|Bad file" gives
				// "0007"; codes of four or more characters make n zero or less and stay unchanged.
				for(int i=0, n=4-errorCodeStr.length(); i < n; i++) {
						if(errorCodeStr.length()<=4) {
							errorCodeStr = "0" + errorCodeStr;
						}
				}
				setErrorCode(errorCodeStr);
				setServerModule(parts[0]);
			} else {
				setErrorCode("-1");
				setServerModule("PS");
			}
			if(parts != null && parts.length > 2) {
				setMessage(parts[2]);
			} else {
				setMessage(e);
			}
		} else {
			setErrorCode("-2");
			setServerModule("PS");
			setMessage("unknown error");
		}
	}

}
