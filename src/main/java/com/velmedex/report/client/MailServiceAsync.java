/*
 * Callback form of MailService: the same two ids, with the PersonModel list delivered through
 * AsyncCallback.
 */
package com.velmedex.report.client;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.velmedex.report.client.model.PersonModel;

import java.util.List;

public interface MailServiceAsync {

	void getMailRecipientsForToDo(String sessionId, String todoOId, AsyncCallback<List<PersonModel>> callback);

}
