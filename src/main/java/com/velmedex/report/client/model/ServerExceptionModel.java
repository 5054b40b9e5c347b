/*
 * Turns a pipe-separated server error string into module, four-digit code and message properties,
 * which getErrorMessage joins back into one display line.
 */
package com.velmedex.report.client.model;

import com.extjs.gxt.ui.client.data.BaseModel;

public class ServerExceptionModel extends BaseModel {
	
	private static final long serialVersionUID = 3885518474471141820L;
	
	public String getErrorCode() 
	{
		return get("errorCode");
	}
	
	public void setErrorCode(String errorCode) 
	{
		set("errorCode", errorCode);
	}
	
	public void setServerModule(String serverModule)
	{
		set("serverModule", serverModule);
	}	
	
	public String getServerModule()
	{
		return get("serverModule");
	}
	
	public void setMessage(String message)
	{
		set("message", message);
	}

	public String getMessage()
	{
		return get("message");
	}
	
	/**
	 * Module "DB", code "0007" and message "Timeout" give "[DB-0007] Timeout".
	 */
	public String getErrorMessage() 
	{
		return "[" + getServerModule() + "-" + getErrorCode() + "] " + getMessage();
	}
	
	public ServerExceptionModel(String e) 
	{
		String errorCodeStr;
		if (e != null)
		{
			String[] parts = e.split("\\|");
			if(parts != null && parts.length > 1)
			{
				errorCodeStr = parts[1];
				// Left-pads the code with zeros to four characters, so "7" becomes "0007". A code
				// of four or more characters gives a count of zero or less and is kept as it is.
				for (int i = 0, n = 4-errorCodeStr.length(); i < n; i++)
				{
					if(errorCodeStr.length() <= 4)
					{
						errorCodeStr = "0" + errorCodeStr;						
					}
				}
				setErrorCode(errorCodeStr);
				setServerModule(parts[0]);
			}
			else
			{
				setErrorCode("-1");
				setServerModule("PS");	
			}
			
			// With only two parts, such as "DB|7", there is no message part, so the whole input
			// string becomes the message.
			if(parts != null && parts.length > 2)
			{
				setMessage(parts[2]);
			}
			else
			{
				setMessage(e);
			}
		}
		else
		{
				setErrorCode("-1");
				setServerModule("PS");	
				setMessage("");
		}
	}

	
}
