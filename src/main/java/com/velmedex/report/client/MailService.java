/*
 * Declares a GWT remote service at relative path "mailservice" whose one call takes a session id
 * and a to-do id, returns a list of PersonModel, and can fail with GWTException.
 */
package com.velmedex.report.client;

import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;
import com.velmedex.report.client.model.PersonModel;
import com.velmedex.report.client.utils.GWTException;

import java.util.List;

@RemoteServiceRelativePath("mailservice")
public interface MailService extends RemoteService {
	
	public List<PersonModel> getMailRecipientsForToDo(String sessionId, String todoOId) throws GWTException;
	
}
